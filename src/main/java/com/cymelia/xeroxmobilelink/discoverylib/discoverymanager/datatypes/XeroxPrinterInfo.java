/*
 * Carries one discovered printer's identity strings plus its capability and status objects, and
 * lets the whole record move between Android components as a Parcelable. writeToParcel and
 * readFromParcel handle the same thirteen values in the same order, and nest the capability and
 * status objects as parcelables of their own. Equality and hashing look only at PrinterAddress, so
 * two records with one address count as the same printer in sets and maps.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * A class representing a single Xerox printer with its capabilities and status
 */

public class XeroxPrinterInfo implements Parcelable {

    public String PrinterAddress;
    public String PrinterName;
    public String ModelNumber;
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always starts with false here.
     */
    private Boolean updateStatus = false;

    public XeroxPrinterCapabilities DeviceCapabilities;
    public XeroxPrinterStatus DeviceStatus;

    /**
     * Also not written to the parcel, so a record rebuilt from a Parcel has null here, as does one
     * made by the no-argument constructor.
     */
    public XeroxPrinterCapabilities defaultCapabilities;

    public String DeviceIdInfo;
    public String DeviceId;
    public String DeviceMakeAndModel;
    public String DeviceInfo;
    public String DeviceLocation;
    public String DeviceGeoLocation;
    public String DevicePrinterMoreInfoManufacturer;
    public String DevicePrinterDNSSDName;


    /**
     * Starts with empty capability and status objects so callers can fill their fields without
     * null checks; the Parcel constructor replaces both with what it reads.
     */
    public XeroxPrinterInfo() {
        DeviceCapabilities = new XeroxPrinterCapabilities();
        DeviceStatus = new XeroxPrinterStatus();
    }

    public void SetStatusUpdate(Boolean status) {
        updateStatus = status;
    }

    public Boolean ShouldStatusCallback() {
        return updateStatus;
    }

    public XeroxPrinterInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator CREATOR = new Creator() {
        public XeroxPrinterInfo createFromParcel(Parcel in) {
            return new XeroxPrinterInfo(in);
        }

        public XeroxPrinterInfo[] newArray(int size) {
            return new XeroxPrinterInfo[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes, since a Parcel stores no field names; a
     * new field has to go at the same position in both methods.
     */
    private void readFromParcel(Parcel in) {
        PrinterName = in.readString();
        PrinterAddress = in.readString();
        ModelNumber = in.readString();
        DeviceCapabilities = in.readParcelable(XeroxPrinterCapabilities.class.getClassLoader());
        DeviceStatus = in.readParcelable(XeroxPrinterStatus.class.getClassLoader());
        DeviceIdInfo = in.readString();
        DeviceId = in.readString();
        DeviceMakeAndModel = in.readString();
        DeviceInfo = in.readString();
        DeviceLocation = in.readString();
        DeviceGeoLocation = in.readString();
        DevicePrinterMoreInfoManufacturer = in.readString();
        DevicePrinterDNSSDName = in.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(PrinterName);
        out.writeString(PrinterAddress);
        out.writeString(ModelNumber);
        out.writeParcelable(DeviceCapabilities, flags);
        out.writeParcelable(DeviceStatus, flags);
        out.writeString(DeviceIdInfo);
        out.writeString(DeviceId);
        out.writeString(DeviceMakeAndModel);
        out.writeString(DeviceInfo);
        out.writeString(DeviceLocation);
        out.writeString(DeviceGeoLocation);
        out.writeString(DevicePrinterMoreInfoManufacturer);
        out.writeString(DevicePrinterDNSSDName);
    }

    @Override
    public boolean equals (Object o) {

        // Any other field, such as name, status or capabilities, never affects the result, and two
        // records whose addresses are both null are equal.
        if (!(o instanceof XeroxPrinterInfo)) return false;
        String addr = ((XeroxPrinterInfo)o).PrinterAddress;
        return addr == null ? PrinterAddress == null : addr.equals(PrinterAddress);

    }

    @Override
    public int hashCode () {
        // A null address hashes to 0, which keeps hashCode consistent with equals, since equals
        // also treats two null addresses as a match.
        return PrinterAddress == null ? 0 : PrinterAddress.hashCode();
    }


}
