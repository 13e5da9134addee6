/*
 * Holds one phone entry, a type label plus a number, and carries it between Android components as
 * a Parcelable. Identity rests on the number alone: equals compares numbers ignoring case, and
 * hashCode hashes only the number, while the type rides along as data.
 */
package com.welleto.sdk.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactNumber implements Parcelable{

	public String phoneType;
	public String phoneNumber;
	
	public ContactNumber(String phoneType, String phoneNumber) {
		super();
		this.phoneType = phoneType;
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * phoneType plays no part here, so a Mobile entry and a Home entry with the same number 555
	 * are equal.
	 */
	@Override
	public boolean equals(Object object) 
	{
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (ContactNumber.class != object.getClass()) {
			return false;
		}
		
		
			ContactNumber other = (ContactNumber) object;
			
			if(!this.phoneNumber.equalsIgnoreCase(other.phoneNumber))
			{
				return false;
			}
		
		return true;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPhoneType() {
		return phoneType;
	}
	
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
		return result;
	}

	/**
	 * The write order, type then number, must match the read order in the Parcel constructor
	 * below, or the two strings swap on unparceling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phoneType);
		dest.writeString(this.phoneNumber);
	}

	public ContactNumber(Parcel in) {
		this.phoneType = in.readString();
		this.phoneNumber = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public static final Parcelable.Creator<ContactNumber> CREATOR = new Parcelable.Creator<ContactNumber>() {
		public ContactNumber createFromParcel(Parcel source) {
			return new ContactNumber(source);
		}

		public ContactNumber[] newArray(int size) {
			return new ContactNumber[size];
		}
	};
	
}
