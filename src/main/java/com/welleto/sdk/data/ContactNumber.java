package com.welleto.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of phone type and phone number strings whose identity rests on the number alone.
 * equals and hashCode ignore phoneType, so two entries with the same number but different types
 * count as duplicates in sets and maps.
 */
public class ContactNumber implements Parcelable {
	public String phoneType;
	public String phoneNumber;

	public ContactNumber(String phoneType, String phoneNumber) {
		this.phoneType = phoneType;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (ContactNumber.class != obj.getClass())
			return false;
		ContactNumber other = (ContactNumber) obj;
		// Comparison ignores letter case.
		if (!phoneNumber.equalsIgnoreCase(other.phoneNumber))
			return false;
		return true;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoneType() {
		return phoneType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null number hashes to 0, giving 31*1+0 = 31; otherwise the result is 31 plus the
		// number's own hash.
		result = prime * result + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
		return result;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Type is written before number, and the Parcel constructor reads them in that same order.
		dest.writeString(phoneType);
		dest.writeString(phoneNumber);
	}

	public static final Parcelable.Creator<ContactNumber> CREATOR = new Parcelable.Creator<ContactNumber>() {
		@Override
		public ContactNumber createFromParcel(Parcel source) {
			return new ContactNumber(source);
		}

		@Override
		public ContactNumber[] newArray(int size) {
			return new ContactNumber[size];
		}
	};

	public ContactNumber(Parcel in) {
		phoneType = in.readString();
		phoneNumber = in.readString();
	}

}
