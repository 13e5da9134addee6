/*
 * Holds a playlist's name, id and track count, which can be changed through setters and passed
 * between Android components as a Parcel.
 */
package com.welleto.smp.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistDTO implements Parcelable {

	public String name;
	public int tracksCount;
	public int playlistId;

	/**
	 * Reads the track count, then the id, then the name, matching the order in writeToParcel; if
	 * the two fall out of step, values land in the wrong fields.
	 */
	public PlaylistDTO(Parcel in) {
		tracksCount = in.readInt();
		playlistId = in.readInt();
		name = in.readString();

	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setTracksCount(int count) {
		this.tracksCount = count;
	}

	public int getTracksCount() {
		return tracksCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tracksCount);
		dest.writeInt(playlistId);
		dest.writeString(name);
	}

	public void setPlaylistId(int id) {
		this.playlistId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String listName) {
		this.name = listName;
	}

	public static final Creator<PlaylistDTO> CREATOR = new Creator<PlaylistDTO>() {
		public PlaylistDTO createFromParcel(Parcel in) {
			return new PlaylistDTO(in);
		}

		public PlaylistDTO[] newArray(int size) {
			return new PlaylistDTO[size];
		}
	};

	/**
	 * Leaves name null and both numbers at 0 until the setters are called.
	 */
	public PlaylistDTO() {
		
	}

}
