/*
 * Parcelable chart record with id, name, parent id, last-updated value and content type, all kept
 * as strings. It is flattened by writeToParcel and rebuilt by the Parcel constructor through
 * CREATOR, and both walk the fields in one fixed order.
 */
package com.welleto.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChartsDTO implements IContent, Parcelable {

	public String id;
	public String name;
	public String parentId;
	public String lastUpdated;
	public String contentType;

	/**
	 * Leaves every field null so callers can fill it through the setters.
	 */
	public ChartsDTO() {

	}

	public String getChartId() {
		return this.id;
	}

	public String getChartName() {
		return this.name;
	}

	public String getContentType() {
		return this.contentType;
	}

	public String getLastUpdated() {
		return this.lastUpdated;
	}

	public String getParentId() {
		return this.parentId;
	}

	public void setChartId(String id) {
		this.id = id;
	}

	public void setChartName(String name) {
		this.name = name;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, name, parentId, lastUpdated, contentType; a new field must go at the same
	 * position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(parentId);
		out.writeString(lastUpdated);
		out.writeString(contentType);
	}

	public static final Parcelable.Creator<ChartsDTO> CREATOR = new Parcelable.Creator<ChartsDTO>() {
		@Override
		public ChartsDTO createFromParcel(Parcel in) {
			return new ChartsDTO(in);
		}

		@Override
		public ChartsDTO[] newArray(int size) {
			return new ChartsDTO[size];
		}
	};

	public ChartsDTO(Parcel in) {
		id = in.readString();
		name = in.readString();
		parentId = in.readString();
		lastUpdated = in.readString();
		contentType = in.readString();
	}

}
