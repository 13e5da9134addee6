/*
 * Carries an artist's name, id, album count and track count between Android components as a Parcel
 * or through Java serialization.
 */
package com.welleto.smp.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArtistDTO implements Serializable, Parcelable {

	public String artistName;
	
	public int artistId;
	
	public int numberOfAlbums;
	public int numberOfTracks;

	public ArtistDTO() {
		
	}
	
	public int getArtistId() {
		return artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public int getNumberOfAlbums() {
		return numberOfAlbums;
	}

	public int getNumberOfTracks() {
		return numberOfTracks;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as name, album count, track count, id, and the Parcel constructor
		// reads them in that same order; reordering only one side would swap the counts and the
		// id.
		dest.writeString(artistName);
		dest.writeInt(numberOfAlbums);
		dest.writeInt(numberOfTracks);
		dest.writeInt(artistId);
		
	}
	
	public ArtistDTO(int artistId,String artistName ,int numberOfAlbums,
			int numberOfTracks) {
		super();
		this.numberOfAlbums = numberOfAlbums;
		this.artistName = artistName;
		this.numberOfTracks = numberOfTracks;
		this.artistId = artistId;
	}

	

	public ArtistDTO(Parcel in) {
		artistName = in.readString();
		numberOfAlbums = in.readInt();
		numberOfTracks = in.readInt();
		artistId = in.readInt();

	}

	/**
	 * Android calls this to rebuild single ArtistDTO objects and arrays when reading them from a
	 * Parcel.
	 */
	public static final Creator<ArtistDTO> CREATOR = new Creator<ArtistDTO>() {
		public ArtistDTO createFromParcel(Parcel in) {
			return new ArtistDTO(in);
		}

		public ArtistDTO[] newArray(int size) {
			return new ArtistDTO[size];
		}
	};
	

}
