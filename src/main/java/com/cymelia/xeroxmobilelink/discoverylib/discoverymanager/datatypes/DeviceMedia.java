/*
 * Describes one print medium (type, colour, pre-print, coatings, recycled, source, size and four
 * margins) and carries it through an Android Parcel. A Parcel is read back by position, so
 * writeToParcel and readFromParcel must handle the same twelve fields in the same order. A new
 * field must be added at matching positions in both.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMedia implements Parcelable{
	
    public String mediaType;

    public String mediaColor;

    public String mediaPrePrinted;
    
    public String mediaFrontCoating;
    
    public String mediaBackCoating;
    
    public String mediaRecycled;

    public String mediaSource;
	
	public DeviceMediaSize mediaSize;
	
	/**
	 * Each margin starts at -1 and keeps that value unless assigned; it round-trips through the
	 * parcel unchanged.
	 */
	public int bottomMargin = -1;
	
	public int topMargin = -1;
	
	public int leftMargin = -1;
	
	public int rightMargin = -1;
	
	public DeviceMedia(){
		
	}
	
	public DeviceMedia(Parcel src){
		this();
		readFromParcel(src);
	}

	/**
	 * The platform uses this creator to rebuild instances, including inside readParcelable and
	 * readArrayList calls in XeroxPrinterCapabilities.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() { 
        public DeviceMedia createFromParcel(Parcel in) { 
            return new DeviceMedia(in); 
        }

        public DeviceMedia[] newArray(int size) { 
            return new DeviceMedia[size]; 
        } 
    }; 
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mediaType);
		dest.writeString(this.mediaColor);
		dest.writeString(this.mediaPrePrinted);
		dest.writeString(this.mediaFrontCoating);
		dest.writeString(this.mediaBackCoating);
		dest.writeString(this.mediaRecycled);
		dest.writeString(this.mediaSource);
		dest.writeParcelable(this.mediaSize, flags);
		dest.writeInt(this.bottomMargin);
		dest.writeInt(this.topMargin);
		dest.writeInt(this.leftMargin);
		dest.writeInt(this.rightMargin);
		
	}
	
	private void readFromParcel(Parcel src){
        this.mediaType = src.readString();
        this.mediaColor = src.readString(); 
    	this.mediaPrePrinted = src.readString();
    	this.mediaFrontCoating = src.readString();
    	this.mediaBackCoating = src.readString();
    	this.mediaRecycled = src.readString();
    	this.mediaSource = src.readString();
    	// writeParcelable stores the nested size with its class name, so reading it needs
    	// DeviceMediaSize's class loader to find that class; a null size round-trips as null.
    	this.mediaSize = src.readParcelable(DeviceMediaSize.class.getClassLoader());
    	this.bottomMargin = src.readInt();
    	this.topMargin = src.readInt();
    	this.leftMargin = src.readInt();
    	this.rightMargin = src.readInt();
    }
}
