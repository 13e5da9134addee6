/*
 * Holds one album's title, artist, art path, song count, id and purchase flag so it can move
 * between Android components as a Parcel or through Java serialization. The Parcel constructor and
 * CREATOR rebuild an object by reading the fields in exactly the order writeToParcel writes them,
 * so both sides must change together. Two albums count as equal by title alone, ignoring case.
 */
package com.welleto.smp.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AlbumDTO implements Serializable,
		Parcelable {

	public String albumTitle;
	public int songCount;
	public String artistName;
	public String albumIconUri;
	public int albumId;
	/**
	 * No constructor sets this flag; it is filled only from a Parcel or by direct assignment.
	 */
	public boolean hasPurchased;

	public AlbumDTO() {

	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getAlbumTitle() {
		return this.albumTitle;
	}

	public String getArtistName() {
		return this.artistName;
	}

	public int getSongCount() {
		return this.songCount;
	}

	@Override
	public boolean equals(Object o) {
		super.equals(o);
		AlbumDTO temp = (AlbumDTO) o;
		// A null title on either side makes the albums unequal, even when both titles are null.
		if (getAlbumTitle() != null && temp.getAlbumTitle() != null) {
			return getAlbumTitle().equalsIgnoreCase(temp.getAlbumTitle());
		} else {
			return false;
		}
	}

	public int getAlbumId() {
		return this.albumId;
	}

	@Override
	public int hashCode() {
		super.hashCode();
		// Uses the first non-null of the title and the icon path, and falls back to the numeric
		// id; for example, an album with no title but an art path hashes as that path string.
		if (albumTitle != null) {
			return albumTitle.hashCode();
		} else if (albumIconUri != null) {
			return albumIconUri.hashCode();
		} else {
			return albumId;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("\n");
		sb.append(" albumTitle=").append(this.albumTitle).append("  ");
		sb.append("artistName=").append(this.artistName).append("  ");
		sb.append("albumIconUri").append(this.albumIconUri).append("  ");
		sb.append("albumId=").append(this.albumId).append("  ");
		
		sb.append("songCount=").append(this.songCount).append("  ");
		sb.append("hasPurchased=").append(this.hasPurchased);
		sb.append("\n");

		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		dest.writeString(albumTitle);
		dest.writeString(artistName);
		dest.writeString(albumIconUri);
		dest.writeInt(albumId);
		dest.writeInt(songCount);
		// The flag is written as a single byte, 1 for true and 0 for false, and the reader treats
		// any non-zero byte as true.
		dest.writeByte((byte) (hasPurchased ? 1 : 0));
	}

	public AlbumDTO(int albumId, String albumName, String artistName,
			String albumArtPath, int numberOfSongs) {
		super();
		this.albumTitle = albumName;
		this.artistName = artistName;
		this.albumIconUri = albumArtPath;
		this.songCount = numberOfSongs;
		this.albumId = albumId;
	}

	public String getAlbumIconUri() {
		return albumIconUri;
	}

	/**
	 * Leaves albumId at its default of 0.
	 */
	public AlbumDTO(String albumName, String artistName, String albumArtPath,
			int numberOfSongs) {
		super();

		this.albumTitle = albumName;
		this.artistName = artistName;
		this.albumIconUri = albumArtPath;
		this.songCount = numberOfSongs;
	}

	public AlbumDTO(Parcel in) {
		albumTitle = in.readString();
		artistName = in.readString();
		albumIconUri = in.readString();
		albumId = in.readInt();
		songCount = in.readInt();
		hasPurchased = in.readByte() != 0;

	}

	public static final Creator<AlbumDTO> CREATOR = new Creator<AlbumDTO>() {
		public AlbumDTO createFromParcel(Parcel in) {
			return new AlbumDTO(in);
		}

		public AlbumDTO[] newArray(int size) {
			return new AlbumDTO[size];
		}
	};

}
