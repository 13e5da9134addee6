/*
 * Holds one banner's image path, type string, id and name, and passes them between Android
 * components as a Parcelable. The raw type string is also resolved to a ContentType enum.
 */
package com.welleto.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerDTO implements IContent, Parcelable {
	public String image_url;
	public String type;
	public String id;
	public String name;

	public BannerDTO() {
	}

	public String getBannerId() {
		return this.id;
	}

	public String getBannerName() {
		return this.name;
	}

	public String getBannerPath() {
		return this.image_url;
	}

	public String getConfigStringType() {
		return this.type;
	}

	/**
	 * Scans ContentType values for one whose getContentType() equals type. Returns null when no
	 * value matches, so callers must check.
	 */
	public ContentType getConfigType() {
		for (ContentType contentType : ContentType.values()) {
			if (contentType.getContentType().equals(this.type)) {
				return contentType;
			}
		}
		return null;
	}

	public void setBannerId(String id) {
		this.id = id;
	}

	public void setBannerName(String name) {
		this.name = name;
	}

	public void setBannerPath(String path) {
		this.image_url = path;
	}

	public void setBannerType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order (image_url, type, id, name) must match the read order in the Parcel
		// constructor, or fields come back swapped.
		out.writeString(image_url);
		out.writeString(type);
		out.writeString(id);
		out.writeString(name);
	}

	public static final Parcelable.Creator<BannerDTO> CREATOR = new Parcelable.Creator<BannerDTO>() {
		@Override
		public BannerDTO createFromParcel(Parcel in) {
			return new BannerDTO(in);
		}

		@Override
		public BannerDTO[] newArray(int size) {
			return new BannerDTO[size];
		}
	};

	/**
	 * Called by CREATOR. It reads the fields in the same order writeToParcel wrote them.
	 */
	public BannerDTO(Parcel in) {
		image_url = in.readString();
		type = in.readString();
		id = in.readString();
		name = in.readString();
	}
}
