/*
 * Parcelable contact record combining a ContactNumber with display names, a picture string and a
 * content Uri. Equality and hashing rest on contactId alone, so number and names do not affect set
 * or map membership. writeToParcel and the Parcel constructor walk the nine fields in the same
 * order, using writeValue and readValue for the two object fields.
 */
package com.welleto.sdk.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MyContactDTO implements Parcelable {

	public long contactId;
	public int contactMSISDN;
	public String contactMSISDNstring;
	public String contactDisplayName;
	public String contactPicture;
	public ContactNumber contactNumber;
	public String contactDisplayFirstName;
	public String contactDisplayLastName;
	public Uri contactUri;

	/**
	 * contactMSISDN and contactMSISDNstring are not among the parameters and keep their defaults,
	 * 0 and null.
	 */
	public MyContactDTO(long contactId, ContactNumber contactNumber, String contactDisplayName,
			String contactDisplayFirstName, String contactDisplayLastName, Uri contactUri, String contactPicture) {
		this.contactId = contactId;
		this.contactNumber = contactNumber;
		this.contactDisplayName = contactDisplayName;
		this.contactDisplayFirstName = contactDisplayFirstName;
		this.contactDisplayLastName = contactDisplayLastName;
		this.contactUri = contactUri;
		this.contactPicture = contactPicture;
	}

	/**
	 * Leaves contactId at 0, so any two contacts built this way compare equal and share a hash
	 * code.
	 */
	public MyContactDTO(ContactNumber contactNumber, String contactDisplayName) {
		this.contactNumber = contactNumber;
		this.contactDisplayName = contactDisplayName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (MyContactDTO.class != obj.getClass())
			return false;
		MyContactDTO other = (MyContactDTO) obj;
		if (contactId != other.contactId)
			return false;
		return true;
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

	public int getContactMSISDN() {
		return contactMSISDN;
	}

	public String getContactMSISDNstring() {
		return contactMSISDNstring;
	}

	public ContactNumber getContactNumber() {
		return contactNumber;
	}

	public String getContactPicture() {
		return this.contactPicture;
	}

	public Uri getContactUri() {
		return contactUri;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The cast keeps the low 32 bits: id 5 gives 31*1+5 = 36, and id 4294967301 (2^32+5) also
		// casts to 5 and gives 36, though equals still tells the two apart.
		result = prime * result + (int) contactId;
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(contactId);
		dest.writeInt(contactMSISDN);
		dest.writeString(contactMSISDNstring);
		// writeValue tags the value with its type, so readValue can rebuild either the
		// ContactNumber or a null.
		dest.writeValue(contactNumber);
		dest.writeString(contactDisplayName);
		dest.writeString(contactDisplayFirstName);
		dest.writeString(contactDisplayLastName);
		dest.writeValue(contactUri);
		dest.writeString(contactPicture);
	}

	public static final Parcelable.Creator<MyContactDTO> CREATOR = new Parcelable.Creator<MyContactDTO>() {
		@Override
		public MyContactDTO createFromParcel(Parcel in) {
			return new MyContactDTO(in);
		}

		@Override
		public MyContactDTO[] newArray(int size) {
			return new MyContactDTO[size];
		}
	};

	public MyContactDTO(Parcel in) {
		contactId = in.readLong();
		contactMSISDN = in.readInt();
		contactMSISDNstring = in.readString();
		// Reads must follow the write order exactly; the class loader lets readValue resolve the
		// Parcelable ContactNumber.
		contactNumber = (ContactNumber) in.readValue(ContactNumber.class.getClassLoader());
		contactDisplayName = in.readString();
		contactDisplayFirstName = in.readString();
		contactDisplayLastName = in.readString();
		contactUri = (Uri) in.readValue(Uri.class.getClassLoader());
		contactPicture = in.readString();
	}

	public void setContactDisplayName(String contactDisplayName) {
		this.contactDisplayName = contactDisplayName;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setContactPicture(String contactPicture) {
		this.contactPicture = contactPicture;
	}

	public void setContactUri(Uri contactUri) {
		this.contactUri = contactUri;
	}
}
