package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents Evernote account model.
 * 
 */
public class EvernoteAccount extends Accounts {

	/**
	 * The Enum UserType.
	 */
	public enum UserType {
		PERSONAL, BUSINESS;
	}

	private String folderName;

	private long expireTime;

	private UserType userType;

	/**
	 * Instantiates a new evernote account.
	 */
	public EvernoteAccount() {
		setAccountType(Type.EVERNOTE);
	}

	/**
	 * Instantiates a new evernote account.
	 *
	 * @param base
	 *            the base
	 */
	EvernoteAccount(Accounts base) {
		super(base);
	}

	/**
	 * Gets the folder name.
	 *
	 * @return the folder name
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * Sets the folder name.
	 *
	 * @param folderName
	 *            the new folder name
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Gets the expiry time.
	 *
	 * @return the expire time
	 */
	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * Sets the expire time.
	 *
	 * @param accessTokenExpire
	 *            the new expire time
	 */
	public void setExpireTime(long accessTokenExpire) {
		this.expireTime = accessTokenExpire;
	}

	/**
	 * Gets the user type.
	 *
	 * @return the user type
	 */
	public UserType getUserType() {
		return userType;
	}

	/**
	 * Sets the user type.
	 *
	 * @param userType
	 *            the new user type
	 */
	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");

		buffer.append("\n").append("accountId : ").append(getAccountId());
		buffer.append(", \n").append("accountName : ").append(accountName);
		buffer.append(", \n").append("accountType : ").append(getAccountType());
		buffer.append(", \n").append("folderName : ").append(folderName);
		buffer.append(", \n").append("expireTime : ").append(expireTime);
		buffer.append(", \n").append("userType : ").append(userType);
		buffer.append("\n").append("}");

		return buffer.toString();
	}
}
