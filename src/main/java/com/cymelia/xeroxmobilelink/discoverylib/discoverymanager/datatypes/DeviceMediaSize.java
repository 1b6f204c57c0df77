/*
 * Holds one media size as x and y dimensions, optional ranges and a name, and parcels them as four
 * ints followed by the name. Numbers left unset stay -1 and the name stays null.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMediaSize implements Parcelable {
	public int xDimension = -1;

	public int yDimension =-1;
	
	public int xDimensionRange = -1;
	
	public int yDimensionRange = -1;
	
	public String mediaName = null;
	
	public DeviceMediaSize() {
		
	}
	
	/**
	 * With this constructor both ranges stay -1.
	 */
	public DeviceMediaSize(int x, int y, String name) {
		xDimension = x;
		yDimension = y;
		mediaName = name;
	}
	
	public DeviceMediaSize(int x, int y, int xRange, int yRange, String name) {
		xDimension = x;
		yDimension = y;
		xDimensionRange = xRange;
		yDimensionRange = yRange;
		mediaName = name;
	}
	
	public DeviceMediaSize(Parcel src){
		this();
		readFromParcel(src);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() { 
        public DeviceMediaSize createFromParcel(Parcel in) { 
            return new DeviceMediaSize(in); 
        }

        public DeviceMediaSize[] newArray(int size) { 
            return new DeviceMediaSize[size]; 
        } 
    }; 
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.xDimension);
		dest.writeInt(this.yDimension);
		dest.writeInt(this.xDimensionRange);
		dest.writeInt(this.yDimensionRange);
		dest.writeString(this.mediaName);
	}
	

	/**
	 * Must read in exactly the order writeToParcel wrote.
	 */
	private void readFromParcel(Parcel src){
    	this.xDimension = src.readInt();
    	this.yDimension = src.readInt();
    	this.xDimensionRange = src.readInt();
    	this.yDimensionRange = src.readInt();
    	this.mediaName = src.readString();
    }
	
	/**
	 * Compares only the two dimensions; ranges and name are ignored, and a null argument throws
	 * NullPointerException. It overloads rather than overrides Object.equals, so List.contains and
	 * hash collections do not call it.
	 */
	public boolean equals(DeviceMediaSize size) {
		return (this.xDimension == size.xDimension && this.yDimension == size.yDimension);
	}
	
	/**
	 * The same test against raw values; e.g. a size with x 210 and y 297 matches equals(210, 297)
	 * whatever its name.
	 */
	public boolean equals(int x, int y) {
		return (this.xDimension == x && this.yDimension == y);
	}
}
