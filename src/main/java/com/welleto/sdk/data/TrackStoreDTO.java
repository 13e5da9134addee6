/*
 * Models one catalog item, such as a track, ringback, album or bundle as coded by TrackSubType,
 * with paths, ids, pricing and label data, and moves it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one fixed field order, and CREATOR
 * connects that constructor to the Parcel framework. Equality matches by track id, ignoring any
 * prefix up to the first ':', and falls back to the preview path when either id is missing;
 * hashCode is constant so it agrees with that rule. setIndividualBuyId also changes trackSubtype
 * for one specific buy id.
 */
package com.welleto.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackStoreDTO implements Parcelable, ITrackStore {

	public String trackId;
	public String trackName;
	public String trackArtistName;
	public String trackImagePath;
	public String trackPreviewPath;
	public String trackCompletePreviewPath;
	public long trackDuration;
	/**
	 * Starts at -1 rather than 0; only the Parcel constructor and setStartBytes change it.
	 */
	public long StartBytes = -1;
	public long endBytes;
	public int trackType;
	public int trackSubtype;
	public String trackCategoryId;
	public String trackGenreId;
	public String subCategory;
	public String albumName;
	public String labelName;
	/**
	 * Starts at 0, which equals DEFAULT_STATUS_ACTIVE; setDefaultStatus accepts any int without
	 * checking it against the two constants below.
	 */
	public int defaultStatus = 0;
	public boolean parentalAdvisory = false;
	public long lastFeatched;
	public String availability;
	/**
	 * Defaults to the text "Info" rather than null; subclasses that do not parcel price, such as
	 * PlayTrackDTO, get this value back after a round trip.
	 */
	public String price = "Info";
	public String buyId = null;
	public String currency = null;
	  /**
	   * lableName is a separate field from labelName: getLabelName returns labelName, and both are
	   * parceled at different positions.
	   */
	  public String lableId ;
	  public String lableName; 
	  public String lableSpecificId;
	  public boolean isExplicit; 
	  public String isrc; 
	  public String albumId; 
	  public String artistId; 
	  public String genreName; 
	  public int tracksCount; 
	
	
	
	
	

	public static final int DEFAULT_STATUS_ACTIVE = 0;
	public static final int DEFAULT_STATUS_PENDING = 1;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String getAlbumId() {
		return albumId;
	}
	@Override
	public String getAlbumName() {
		return albumName;
	}
	public String getArtistId() {
		return artistId;
	}
	public String getAvailability() {
		return availability;
	}
	public String getCurrency() {
		return currency;
	}
	@Override
	public int getDefaultStatus() {
		return defaultStatus;
	}
	@Override
	public long getEndBytes() {
		return endBytes;
	}
	public String getGenreName() {
		return genreName;
	}
	public String getIndividualBuyId() {
		return buyId;
	}
	public String getIsrc() {
		return isrc;
	}
	@Override
	public String getLabelName() {
		return labelName;
	}
	public String getLableId() {
		return lableId;
	}
	public String getLableSpecificId() {
		return lableSpecificId;
	}
	@Override
	public long getLastFeatched() {
		return lastFeatched;
	}
	/**
	 * Returns the text after the first ':', or the input unchanged when it is null or has no
	 * colon. Example: "store:123" gives "123", "a:b:c" gives "b:c", and "abc:" gives an empty
	 * string. It reads no instance state; equals applies it to both ids.
	 */
	public String getNormalizedID(String id) {
		String val = id;
		if (id != null) {
			if (id.contains(":")) {
				val = id.substring(id.indexOf(":") + 1, id.length());
			}

		}
		return val;
	}
	@Override
	public String getPrice() {
		return price;
	}
	@Override
	public long getStartBytes() {
		return StartBytes;
	}
	@Override
	public String getSubCategory() {
		return subCategory;
	}
	@Override
	public String getTrackArtistName() {
		return trackArtistName;
	}
	@Override
	public String getTrackCategoryId() {
		return trackCategoryId;
	}
	@Override
	public String getTrackCompletePreviewPath() {
		return trackCompletePreviewPath;
	}
	@Override
	public long getTrackDuration() {
		return trackDuration;
	}
	@Override
	public String getTrackGenreId() {
		return trackGenreId;
	}
	@Override
	public String getTrackId() {
		return trackId;
	}
	@Override
	public String getTrackImagePath() {
		return trackImagePath;
	}
	@Override
	public String getTrackName() {
		return trackName;
	}
	@Override
	public String getTrackPreviewPath() {
		return trackPreviewPath;
	}
	@Override
	public int getTrackSubType() {
		return trackSubtype;
	}
	@Override
	public int getTrackType() {
		return trackType;
	}
	@Override
	public int getTracksCount() {
		return tracksCount;
	}
	public boolean isExplicit() {
		return isExplicit;
	}
	@Override
	public boolean isParentalAdvisory() {
		return parentalAdvisory;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}
	public void setAvailability(String availability) {
		this.availability = availability;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	@Override
	public void setDefaultStatus(int status) {
		this.defaultStatus = status;
	}
	public void setEndBytes(long endBytes) {
		this.endBytes = endBytes;
	}
	public void setExplicit(boolean isExplicit) {
		this.isExplicit = isExplicit;
	}
	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}
	/**
	 * Besides storing the id, sets trackSubtype to 14 (TrackSubType.TRACK_NOTIFICATION) when the
	 * id is exactly "MESSAGETONE.PROMO.FREE". Any other id, including null, leaves trackSubtype as
	 * it was, so a later call with a different id does not reset it.
	 */
	public void setIndividualBuyId(String buyId) {
		this.buyId = buyId;
		String msg = "setIndividualBuyId: " + buyId;
		if ("MESSAGETONE.PROMO.FREE".equals(buyId)) {
			setTrackSubType(14);
		}

	}
	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public void setLableId(String lableId) {
		this.lableId = lableId;
	}
	public void setLableSpecificId(String lableSpecificId) {
		this.lableSpecificId = lableSpecificId;
	}
	public void setLastFeatched(long lastFeatched) {
		this.lastFeatched = lastFeatched;
	}
	public void setParentalAdvisory(boolean parentalAdvisory) {
		this.parentalAdvisory = parentalAdvisory;

	}
	public void setPrice(String price) {
		this.price = price;
	}
	@Override
	public void setStartBytes(long startBytes) {
		StartBytes = startBytes;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
	public void setTrackArtistName(String trackArtistName) {
		this.trackArtistName = trackArtistName;
	}
	public void setTrackCategoryId(String trackCategoryId) {
		this.trackCategoryId = trackCategoryId;
	}
	@Override
	public void setTrackCompletePreviewPath(String trackCompletePreviewPath) {
		this.trackCompletePreviewPath = trackCompletePreviewPath;
	}
	public void setTrackDuration(long trackDuration) {
		this.trackDuration = trackDuration;
	}
	public void setTrackGenreId(String trackGenreId) {
		this.trackGenreId = trackGenreId;
	}
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	public void setTrackImagePath(String trackImagePath) {
		this.trackImagePath = trackImagePath;
	}
	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}
	public void setTrackPreviewPath(String trackPreviewPath) {
		this.trackPreviewPath = trackPreviewPath;
	}
	public void setTrackSubType(int trackSubType) {
		this.trackSubtype = trackSubType;
	}

	public void setTrackType(int trackType) {
		this.trackType = trackType;
	}
	public void setTracksCount(int tracksCount) {
		this.tracksCount = tracksCount;
	}

	/**
	 * Integer codes for trackSubtype. The class is a non-static inner class, but its members are
	 * compile-time constants, so they are read as TrackStoreDTO.TrackSubType.X without an
	 * instance.
	 */
	public class TrackSubType {

		public static final int DEFAULT = 0;
		public static final int RINGBACK_MUSIC = 1;
		public static final int RINGBACK_COOL = 2;
		public static final int RINGBACK_NAME = 3;
		public static final int RINGBACK_STATUS = 4;
		public static final int RINGBACK_DEVOTION = 5;
		public static final int ALBUM = 6;
		public static final int TRACK = 7;
		public static final int PLAYLIST = 8;
		public static final int BUNDLE = 9;
		public static final int TRACK_RINGBACK = 10;
		public static final int TRACK_RINGTONE = 11;
		public static final int TRACK_MUSIC = 12;
		public static final int CHART = 13;
		public static final int TRACK_NOTIFICATION = 14;
	}

	/**
	 * Integer codes 1 to 4, held as compile-time constants in the same way as TrackSubType.
	 */
	public class TrackStoreType {
		public static final int NORMAL = 1;
		public static final int RECORD = 2;
		public static final int CUT = 3;
		public static final int DEFAULT_STORE = 4;

	}

	/**
	 * Writes 30 values in a fixed order that the Parcel constructor reads back one for one;
	 * booleans are written as ints 1 or 0. A new field must go at the same position in both
	 * methods. lastFeatched and availability are not written, so they come back as 0 and null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(trackId);
		dest.writeString(trackName);
		dest.writeString(trackArtistName);
		dest.writeString(trackImagePath);
		dest.writeString(trackPreviewPath);
		dest.writeString(trackCompletePreviewPath);

		dest.writeLong(trackDuration);
		dest.writeLong(StartBytes);
		dest.writeLong(endBytes);

		dest.writeInt(trackType);
		dest.writeInt(trackSubtype);
		dest.writeString(trackCategoryId);
		dest.writeString(trackGenreId);
		dest.writeString(subCategory);
		dest.writeString(albumName);
		dest.writeString(labelName);

		dest.writeInt(defaultStatus);
		dest.writeInt(parentalAdvisory ? 1 : 0);

		dest.writeString(price);
		dest.writeString(buyId);
		dest.writeString(currency);

		dest.writeString(lableId);
		dest.writeString(lableName);
		dest.writeString(lableSpecificId);
		dest.writeInt(isExplicit ? 1 : 0);
		dest.writeString(isrc);
		dest.writeString(albumId);
		dest.writeString(artistId);
		dest.writeString(genreName);
		dest.writeInt(tracksCount);

	}

	public TrackStoreDTO() {
	}

	/**
	 * Sets the basic descriptive fields; trackSubtype stays 0 (TrackSubType.DEFAULT). The next
	 * constructor is the same but also sets the subtype.
	 */
	public TrackStoreDTO(String trackId, String trackName,
			String trackArtistName, String trackImagePath,
			String trackPreviewPath, long trackDuration, int trackType,
			String trackGenreId, String trackCategoryId, String albumName,
			String labelName) {
		this.trackId = trackId;
		this.trackName = trackName;
		this.trackArtistName = trackArtistName;
		this.trackImagePath = trackImagePath;
		this.trackPreviewPath = trackPreviewPath;
		this.trackDuration = trackDuration;
		this.trackType = trackType;

		this.trackGenreId = trackGenreId;
		this.trackCategoryId = trackCategoryId;
		this.albumName = albumName;
		this.labelName = labelName;

	}

	public TrackStoreDTO(String trackId, String trackName,
			String trackArtistName, String trackImagePath,
			String trackPreviewPath, long trackDuration, int trackType,
			String trackGenreId, String trackCategoryId, String albumName,
			String labelName, int trackSubType) {
		this.trackId = trackId;
		this.trackName = trackName;
		this.trackArtistName = trackArtistName;
		this.trackImagePath = trackImagePath;
		this.trackPreviewPath = trackPreviewPath;
		this.trackDuration = trackDuration;
		this.trackType = trackType;

		this.trackGenreId = trackGenreId;
		this.trackCategoryId = trackCategoryId;
		this.albumName = albumName;
		this.labelName = labelName;

		this.trackSubtype = trackSubType;

	}

	/**
	 * Field initializers run before this body, and every field they set is overwritten here.
	 * Booleans are read as readInt() == 1, so a stored 0 or any other value becomes false.
	 */
	public TrackStoreDTO(Parcel p) {
		trackId = p.readString();
		trackName = p.readString();
		trackArtistName = p.readString();
		trackImagePath = p.readString();
		trackPreviewPath = p.readString();
		trackCompletePreviewPath = p.readString();
		trackDuration = p.readLong();
		StartBytes = p.readLong();
		endBytes = p.readLong();
		trackType = p.readInt();
		trackSubtype = p.readInt();
		trackCategoryId = p.readString();
		trackGenreId = p.readString();
		subCategory = p.readString();
		albumName = p.readString();
		labelName = p.readString();
		defaultStatus = p.readInt();
		parentalAdvisory = p.readInt() == 1;
		price = p.readString();
		buyId = p.readString();
		currency = p.readString();
		lableId = p.readString();
		lableName = p.readString();
		lableSpecificId = p.readString();
		isExplicit = p.readInt() == 1;
		isrc = p.readString();
		albumId = p.readString();
		artistId = p.readString();
		genreName = p.readString();
		tracksCount = p.readInt();

	}

	/**
	 * Android finds this static field by name to rebuild instances. It always builds a
	 * TrackStoreDTO, so a subclass without its own CREATOR comes back as the base type.
	 */
	public static final Parcelable.Creator<TrackStoreDTO> CREATOR = new Parcelable.Creator<TrackStoreDTO>() {

		@Override
		public TrackStoreDTO createFromParcel(Parcel source) {
			return new TrackStoreDTO(source);
		}

		@Override
		public TrackStoreDTO[] newArray(int size) {
			return new TrackStoreDTO[size];
		}

	};

	// Tracks match by id (also ignoring any prefix up to ':'), else by preview path
	@Override
	public boolean equals(Object o) {
		super.equals(o);
		// The cast comes before any check, so o must be a non-null TrackStoreDTO or subclass.
		TrackStoreDTO trackStoreDTO = (TrackStoreDTO) o;

		// Ids are compared only when both sides have one. Example: "cat:55" and "55" differ as raw
		// strings, but both normalize to "55", so they are equal.
		if ((getTrackId() != null) && (trackStoreDTO.getTrackId() != null)) {

			boolean result = getTrackId().equals(trackStoreDTO.getTrackId())
					|| getNormalizedID(getTrackId()).equals(
							getNormalizedID(trackStoreDTO.getTrackId()));

			return result;
		} else {

			// Reached when either id is null; the items then match only when both preview paths
			// are non-null and equal.
			if ((getTrackPreviewPath() != null)
					&& (trackStoreDTO.getTrackPreviewPath() != null)) {
				return getTrackPreviewPath().equals(
						trackStoreDTO.getTrackPreviewPath());
			} else {
				return false;
			}
		}
	}


	/**
	 * A constant 0 keeps equal objects at equal hashes whichever rule matched, but it puts every
	 * instance in the same bucket of a HashMap or HashSet, so lookups there go through equals
	 * element by element.
	 */
	@Override
	public int hashCode() {
		super.hashCode();
		// equals may match by normalized id or by preview path, so no field-based hash is consistent with it
		return 0;
	}



}
