/*
 * Describes one address-book contact, with an id, a ContactNumber, display names, a Uri and a
 * picture string, and moves it between components as a Parcelable. The contact id drives hashing,
 * the id plus the case-insensitive phone number drive equality, and the display name drives
 * sorting through compareTo. Parcel writes and reads run field by field in one fixed order.
 */
package com.welleto.sdk.dto;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MyContactDTO implements Parcelable,Comparable<MyContactDTO> {

	public long contactId;
	
	/**
	 * Neither constructor sets contactMSISDN or contactMSISDNstring; they are filled by direct
	 * field access and still travel through the Parcel.
	 */
	public int contactMSISDN;
	
	public String contactMSISDNstring;
	
	public ContactNumber contactNumber;
	
	public String contactDisplayName;
	
	public String contactDisplayFirstName;
	
	public String contactDisplayLastName;
	
	public Uri contactUri;
	
	public String contactPicture;

	public MyContactDTO(long contactId, ContactNumber contactNumber,
			String contactDisplayName, String contactDisplayFirstName,
			String contactDisplayLastName, Uri contactUri,
			String contactPicture) {
		super();
		this.contactId = contactId;
		this.contactNumber = contactNumber;
		this.contactDisplayName = contactDisplayName;
		this.contactDisplayFirstName = contactDisplayFirstName;
		this.contactDisplayLastName = contactDisplayLastName;
		this.contactUri = contactUri;
		this.contactPicture = contactPicture;
	}


	/**
	 * Leaves every field at its default, so callers fill the public fields directly.
	 */
	public MyContactDTO() {
		super();
	}


	public String getContactDisplayFirstName() {
		return contactDisplayFirstName;
	}


	public String getContactDisplayLastName() {
		return contactDisplayLastName;
	}


	public String getContactDisplayName() {
		return contactDisplayName;
	}


	public long getContactId() {
		return contactId;
	}
	
	/**
	 * @return the contactMSISDN
	 */
	public int getContactMSISDN() 
	{
		return contactMSISDN;
	}


	/**
	 * @return the contactMSISDNstring
	 */
	public String getContactMSISDNstring() 
	{
		return contactMSISDNstring;
	}


	public ContactNumber getContactNumber() {
		return contactNumber;
	}

	public String getContactPicture() {
		return contactPicture;
	}


	public Uri getContactUri() {
		return contactUri;
	}
	
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		// Only the id feeds the hash, cut to its low 32 bits by the cast; contactId 5 gives 31*1+5
		// = 36. Equal objects share an id, so they share a hash.
		result = prime * result + (int) (contactId);
		return result;
	}
	
	@Override
	public boolean equals(Object object) 
	{
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (MyContactDTO.class != object.getClass()) {
			return false;
		}
		
		
			MyContactDTO other = (MyContactDTO) object;
			if(this.contactId != other.contactId)
			{
				return false;
			}
			
			// Both objects must hold a contactNumber here; the comparison goes through
			// ContactNumber.getPhoneNumber and ignores case.
			if(!this.contactNumber.getPhoneNumber().equalsIgnoreCase(other.contactNumber.getPhoneNumber()))
			{
				return false;
			}
		
		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeLong(contactId);
		dest.writeInt(this.contactMSISDN);
		dest.writeString(this.contactMSISDNstring);
		// writeValue tags the value with its type so readValue below can rebuild it; the class
		// loaders passed there let the ContactNumber and Uri types be found.
		dest.writeValue(contactNumber);
		dest.writeString(contactDisplayName);
		dest.writeString(contactDisplayFirstName);
		dest.writeString(contactDisplayLastName);
		dest.writeValue(contactUri);
		dest.writeString(contactPicture);
	}
	
	public MyContactDTO(Parcel in)
	{
		// Reads mirror writeToParcel exactly: id, MSISDN int, MSISDN string, number, three names,
		// Uri, picture; any reordering shifts every later field.
		this.contactId = in.readLong();
		this.contactMSISDN = in.readInt();
		this.contactMSISDNstring = in.readString();
		this.contactNumber = (ContactNumber) in.readValue(ContactNumber.class.getClassLoader());
		this.contactDisplayName = in.readString();
		this.contactDisplayFirstName = in.readString();
		this.contactDisplayLastName = in.readString();
		this.contactUri = (Uri)in.readValue(Uri.class.getClassLoader());
		this.contactPicture = in.readString();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	public static final Parcelable.Creator<MyContactDTO> CREATOR = new Parcelable.Creator<MyContactDTO>() {
		public MyContactDTO createFromParcel(Parcel in) {
			return new MyContactDTO(in);
		}

		public MyContactDTO[] newArray(int size) {
			return new MyContactDTO[size];

		}
	};


	@Override
	public int compareTo(MyContactDTO rbtContactDTO) 
	{
		// Null names sort first: null against Ann gives -1 and two nulls give 0. Otherwise the
		// plain case-sensitive String order applies, so Zoe comes before adam.
		String name = getContactDisplayName();
		String otherName = rbtContactDTO.getContactDisplayName();
		if (name == null) {
			return otherName == null ? 0 : -1;
		}
		if (otherName == null) {
			return 1;
		}
		return name.compareTo(otherName);
	}
}
