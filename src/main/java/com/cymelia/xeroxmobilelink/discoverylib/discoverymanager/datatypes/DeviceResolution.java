/*
 * Pairs a horizontal and a vertical resolution, parcelled as xRes then yRes; both stay -1 until
 * assigned.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceResolution implements Parcelable {

	public int xRes = -1;

	public int yRes = -1;

	/**
	 * The parameters are x then y; assigning y first has no effect on the result.
	 */
	public DeviceResolution(int x, int y) {
		yRes = y;
		xRes = x;
	}

	public DeviceResolution() {

	}

	public DeviceResolution(Parcel src) {
		this();
		readFromParcel(src);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DeviceResolution createFromParcel(Parcel in) {
			return new DeviceResolution(in);
		}

		public DeviceResolution[] newArray(int size) {
			return new DeviceResolution[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.xRes);
		dest.writeInt(this.yRes);

	}

	/**
	 * Must read in the order writeToParcel wrote: xRes, then yRes.
	 */
	private void readFromParcel(Parcel src) {
		this.xRes = src.readInt();
		this.yRes = src.readInt();
	}

}
