/*
 * Holds a printer's state, its state reasons and message, its queued job count and whether it
 * accepts jobs, and parcels them in a fixed order that writeToParcel and readFromParcel share.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/*
 * Report the printer status and job queue length
 */

public class XeroxPrinterStatus implements Parcelable {

    public int DeviceState;
    public List<String> DeviceStateReasons;
    public String DeviceStateMessage;
    public int DeviceQueuedJobCount;
    public Boolean DeviceIsAcceptingJobs;


    /**
     * Leaves every field at its Java default: state and job count are 0, and reasons, message and
     * the accepting flag are null.
     */
    public XeroxPrinterStatus() {
    }

    public XeroxPrinterStatus(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator CREATOR = new Creator() {
        public XeroxPrinterStatus createFromParcel(Parcel in) {
            return new XeroxPrinterStatus(in);
        }

        public XeroxPrinterStatus[] newArray(int size) {
            return new XeroxPrinterStatus[size];
        }
    };

    private void readFromParcel(Parcel in) {
        DeviceState = in.readInt();
        // readList fills an existing list, so one must be present
        DeviceStateReasons = new ArrayList<String>();
        in.readList(DeviceStateReasons, null);
        DeviceStateMessage = in.readString();
        DeviceQueuedJobCount = in.readInt();
        // The flag travels as text, so a null flag is sent as "null", which parseBoolean reads
        // back as false; after a round trip this field is never null.
        DeviceIsAcceptingJobs = Boolean.parseBoolean(in.readString());
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(DeviceState);
        out.writeList(DeviceStateReasons);
        out.writeString(DeviceStateMessage);
        out.writeInt(DeviceQueuedJobCount);
        out.writeString(String.valueOf(DeviceIsAcceptingJobs));
    }

}
