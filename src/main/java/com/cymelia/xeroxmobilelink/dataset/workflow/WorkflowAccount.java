package com.cymelia.xeroxmobilelink.dataset.workflow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This POJO holds the accounts information which is part of the workflow
 * 
 *
 */
public class WorkflowAccount implements Parcelable{
	
	/**
	 * Parcelable requires this creator. It rebuilds an account through the Parcel constructor.
	 */
	public static final Parcelable.Creator<WorkflowAccount>	CREATOR	= new Parcelable.Creator<WorkflowAccount>()
																	{
																		@Override
																		public WorkflowAccount createFromParcel(
																				Parcel source) {
																			return new WorkflowAccount(source);
																		}

																		@Override
																		public WorkflowAccount[] newArray(
																				int size) {
																			return new WorkflowAccount[size];
																		}
																	};
	
	/**
	 * Only set when read back from the database. It is not parcelled, so it is 0 after a parcel
	 * round trip.
	 */
	long id;			//To save the key generated from the DB.
	private long accountId;
	private String destinationURI;
	private String destinationDisplayText;
	private int index;
	/**
	 * May be null. Rows and parcels without a flag leave it null.
	 */
	private ExtraFlag extraFlag;

	// Marks special destinations like Local Storage, 
	// QuickType Fax, QuickType Print and QuickType Email.
	public static enum ExtraFlag{LOCAL_STORAGE,QUICK_TYPE_FAX,
									QUICK_TYPE_EMAIL,QUICK_TYPE_PRINT,
									OTHER};

	/**
	 * Constructor - POJO
	 */
	public WorkflowAccount() {
	}

	/**
	 * Constructor
	 * 
	 * @param accountId
	 * @param destinationURI
	 * @param index
	 */
	public WorkflowAccount(long accountId, String destinationURI, int index) {
		// Defaults the flag to OTHER and the display text to the URI.
		this(accountId, destinationURI, index,ExtraFlag.OTHER);
	}

	/**
	 * Constructor
	 * 
	 * @param accountId
	 * @param destinationURI
	 * @param index
	 * @param flag
	 */
	public WorkflowAccount(long accountId, String destinationURI, int index,ExtraFlag flag) {
		this.accountId = accountId;
		this.destinationURI = destinationURI;
		// The display text starts out equal to the URI.
		this.destinationDisplayText = destinationURI;
		this.index = index;
		this.extraFlag = flag;
	}

	/**
	 * Constructor
	 * 
	 * @param accountId
	 * @param destinationURI
	 * @param destinationDisplayText
	 * @param index
	 * @param flag
	 */
	public WorkflowAccount(long accountId, String destinationURI, String destinationDisplayText, int index,ExtraFlag flag) {
		this.accountId = accountId;
		this.destinationURI = destinationURI;
		this.destinationDisplayText = destinationDisplayText;
		this.index = index;
		this.extraFlag = flag;	
	}

	/**
	 * Constructor - Used in Parcel
	 * 
	 * @param in
	 */
	public WorkflowAccount(Parcel in) {
		// The read order must match writeToParcel: long, string, string, int, string.
		this.accountId = in.readLong();
		this.destinationURI = in.readString();
		this.destinationDisplayText = in.readString();
		this.index = in.readInt();
		
		String str = in.readString();
		if(str!=null){
			// valueOf throws IllegalArgumentException for a name that is not in ExtraFlag. A null
			// name leaves the flag null.
			this.extraFlag = ExtraFlag.valueOf(str);
		}
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the accountId
	 */
	public long getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId
	 *            the accountId to set
	 */
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * @return the destinationURI
	 */
	public String getDestinationURI() {
		return destinationURI;
	}

	/**
	 * @param destinationURI
	 *            the destinationURI to set
	 */
	public void setDestinationURI(String destinationURI) {
		this.destinationURI = destinationURI;
	}

	/**
	 * @return the destinationDisplayText
	 */
	public String getDestinationDisplayText() {
		return destinationDisplayText;
	}

	/**
	 * @param destinationDisplayText
	 *            the destinationDisplayText to set
	 */
	public void setDestinationDisplayText(String destinationDisplayText) {
		this.destinationDisplayText = destinationDisplayText;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public ExtraFlag getExtraFlag() {
		return extraFlag;
	}

	/**
	 * Accepts null, which is stored as NULL in the database.
	 */
	public void setExtraFlag(ExtraFlag flag) {
		this.extraFlag = flag;		
	}

	public String toString(){
		final StringBuffer toString = new StringBuffer();
		toString.append("{");
		toString.append("\nworkflowAccountId : "); toString.append(this.getId());
		toString.append("\naccountId : ");	toString.append(this.accountId);
		toString.append("\ndestinationURI : ");	toString.append(this.destinationURI);
		toString.append("\ndestinationDisplayText : "); toString.append(this.destinationDisplayText);
		toString.append("\nextraFlag : "); toString.append(this.extraFlag);
		toString.append("\nindex : ");	toString.append(this.index);
		toString.append("\n}");
		return toString.toString();
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.accountId);
		dest.writeString(this.destinationURI);
		dest.writeString(this.destinationDisplayText);
		dest.writeInt(this.index);
		// name() is written so that valueOf on the reading side can map it back. A null flag is
		// written as null.
		dest.writeString(this.extraFlag == null ? null : this.extraFlag.name());
	}
}
