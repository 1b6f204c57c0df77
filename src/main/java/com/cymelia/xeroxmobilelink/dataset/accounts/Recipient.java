package com.cymelia.xeroxmobilelink.dataset.accounts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recipient (name, e-mail address or fax number, contact photo) of an e-mail or fax account.
 * Parcelable, so that a list of them can travel in an intent (QuickFaxActivity to QuickFax).
 */
public class Recipient implements Parcelable {

	private String name;
	private String address;
	private String photoURI;

	public Recipient() {
	}

	private Recipient(Parcel in) {
		name = in.readString();
		address = in.readString();
		photoURI = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhotoURI() {
		return photoURI;
	}

	public void setPhotoURI(String photoURI) {
		this.photoURI = photoURI;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(photoURI);
	}

	public static final Parcelable.Creator<Recipient> CREATOR = new Parcelable.Creator<Recipient>() {
		@Override
		public Recipient createFromParcel(Parcel in) {
			return new Recipient(in);
		}

		@Override
		public Recipient[] newArray(int size) {
			return new Recipient[size];
		}
	};

	@Override
	public String toString() {
		return "{name : " + name + ", address : " + address + ", photoURI : " + photoURI + "}";
	}
}
