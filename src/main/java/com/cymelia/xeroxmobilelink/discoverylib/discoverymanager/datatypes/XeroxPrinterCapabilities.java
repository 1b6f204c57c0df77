/*
 * Collects a printer's supported values and defaults for orientation, colour mode, resolution,
 * quality, sides, collation and media, and moves them through a Parcel. writeToParcel and
 * readFromParcel walk the same eighteen values in the same order, so a change to one must be
 * mirrored in the other. DeviceMediaSupported, DeviceFinishingsSupported and devCapsObtained are
 * not written. A copy rebuilt from a parcel therefore holds null for those two lists and false for
 * the flag.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class XeroxPrinterCapabilities implements Parcelable {

	public List<DeviceMedia> DeviceMediaReady;

	public List<String> DeviceMediaTypeSupported;

	public List<String> DeviceMediaColorSupported;

	public List<String> DeviceMediaSourceSupported;

	public List<DeviceMediaSize> DeviceMediaSizeSupported;

	public List<String> DeviceOrientationSupported;
	
	public DeviceMedia DeviceMediaDefault;
	
	public String DeviceOrientationDefault; 

	public List<String> DevicePrintColorModeSupported;
	
	public String DevicePrintColorModeDefault;

	public List<DeviceResolution> DeviceResolutionSupported;	
	
	public DeviceResolution DeviceResolutionDefault;

	public List<Integer> DevicePrintQualitySupported;
	
	public int DevicePrintQualityDefault;

	public List<String> DeviceMediaSupported;

	public List<String> DeviceSheetCoolateSupported;
	
	public String DeviceSheetCollateDefault;

	public List<String> DeviceSidesSupported;
	
	public String DeviceSidesDefault;

	public List<Integer> DeviceFinishingsSupported;

	/**
	 * Defaults to false and is not parcelled, so a parcelled copy always reads false.
	 */
	public boolean devCapsObtained = false;

	/**
	 * Quality starts at 0; the parcel constructor then overwrites it with the parcelled value.
	 */
	public XeroxPrinterCapabilities() {
		DevicePrintQualityDefault = 0;
	}
	
	public XeroxPrinterCapabilities(Parcel src){
		this();
		readFromParcel(src);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() { 
        public XeroxPrinterCapabilities createFromParcel(Parcel in) { 
            return new XeroxPrinterCapabilities(in); 
        }

        public XeroxPrinterCapabilities[] newArray(int size) { 
            return new XeroxPrinterCapabilities[size]; 
        } 
    }; 
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.DeviceOrientationDefault);
		// writeList writes each element with its type, so lists of Strings, Integers and this
		// package's parcelables all use one call; a null list is written as a marker and reads
		// back as null.
		dest.writeList(this.DeviceOrientationSupported);
		dest.writeString(this.DevicePrintColorModeDefault);
		dest.writeList(this.DevicePrintColorModeSupported);
		// A single parcelable is written with its class name and may be null.
		dest.writeParcelable(this.DeviceResolutionDefault, flags);
		dest.writeList(this.DeviceResolutionSupported);
		dest.writeInt(this.DevicePrintQualityDefault);
		dest.writeList(this.DevicePrintQualitySupported);
		dest.writeString(this.DeviceSidesDefault);
		dest.writeList(this.DeviceSidesSupported);
		dest.writeString(this.DeviceSheetCollateDefault);
		dest.writeList(this.DeviceSheetCoolateSupported);
    	dest.writeList(this.DeviceMediaReady);
    	dest.writeParcelable(this.DeviceMediaDefault,flags);
    	dest.writeList(this.DeviceMediaTypeSupported);
    	dest.writeList(this.DeviceMediaSourceSupported);
    	dest.writeList(this.DeviceMediaColorSupported);
    	dest.writeList(this.DeviceMediaSizeSupported);
	}
	
	private void readFromParcel(Parcel src){
		this.DeviceOrientationDefault = src.readString();
		// A null loader is enough for String and Integer elements; lists of this package's
		// parcelables pass their own class loader so their classes can be found.
		this.DeviceOrientationSupported = src.readArrayList(null);
        this.DevicePrintColorModeDefault = src.readString(); 
        this.DevicePrintColorModeSupported = src.readArrayList(null);
        this.DeviceResolutionDefault = src.readParcelable(DeviceResolution.class.getClassLoader()); 
        // Each element is rebuilt through DeviceResolution.CREATOR into a fresh ArrayList.
        this.DeviceResolutionSupported = src.readArrayList(DeviceResolution.class.getClassLoader()); 
    	this.DevicePrintQualityDefault = src.readInt();
    	this.DevicePrintQualitySupported = src.readArrayList(null); 
    	this.DeviceSidesDefault = src.readString();
    	this.DeviceSidesSupported = src.readArrayList(null); 
    	this.DeviceSheetCollateDefault = src.readString();
    	this.DeviceSheetCoolateSupported = src.readArrayList(null); 
    	this.DeviceMediaReady = src.readArrayList(DeviceMedia.class.getClassLoader());
    	this.DeviceMediaDefault = src.readParcelable(DeviceMedia.class.getClassLoader()); 
    	this.DeviceMediaTypeSupported = src.readArrayList(null);
    	this.DeviceMediaSourceSupported = src.readArrayList(null);
    	this.DeviceMediaColorSupported = src.readArrayList(null);
    	// This is the last value; anything added to writeToParcel after DeviceMediaSizeSupported
    	// must be read after this line.
    	this.DeviceMediaSizeSupported = src.readArrayList(DeviceMediaSize.class.getClassLoader());
    }
}
