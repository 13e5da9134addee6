/*
 * Parcelable album record that adds a track count string to the fields inherited from
 * TrackStoreDTO; both parcel paths handle the parent's fields first and track_count last.
 */
package com.welleto.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumDTO extends TrackStoreDTO {

	public String track_count;

	public AlbumDTO() {
	}

	public AlbumDTO(Parcel in) {
		super(in);
		track_count = in.readString();
	}

	public String getTrackCount() {
		return track_count;
	}

	public void setTrackCount(String track_count) {
		this.track_count = track_count;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(track_count);
	}

	/**
	 * Builds through the parcel constructor, so unparcelling yields an AlbumDTO rather than the
	 * parent type.
	 */
	public static final Parcelable.Creator<AlbumDTO> CREATOR = new Parcelable.Creator<AlbumDTO>() {
		@Override
		public AlbumDTO createFromParcel(Parcel source) {
			return new AlbumDTO(source);
		}

		@Override
		public AlbumDTO[] newArray(int size) {
			return new AlbumDTO[size];
		}
	};
}
