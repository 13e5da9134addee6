/*
 * Extends the track model with call-scheduling data (caller, calling party, time window, valid
 * date, schedule and play-rule ids, status, default tone type) and carries it across Android
 * Parcels. Instances are filled through the nine-argument constructor or setters, sent with
 * writeToParcel, and rebuilt by CREATOR through the Parcel constructor, which reads the same
 * fields in the same order. The Parcel layout is this class's own, not the one TrackStoreDTO
 * writes, so a parcel written here can be read back only through PlayTrackDTO.CREATOR.
 */
package com.welleto.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayTrackDTO extends TrackStoreDTO {
	
	public String callerId;
	public String callingparty;
	public String scheduleType;
	public String startTime;
	public String endTime;
	public String validDate;
	public int scheduleId;
	public String playruleId;
	public String status;
	/**
	 * defaultToneType has no getter or setter here; it is assigned directly and travels as the
	 * last int in the Parcel.
	 */
	public int defaultToneType;
	


	public PlayTrackDTO() {
	}

	/**
	 * Sets the same fields as the parent's eleven-argument constructor except albumName and
	 * labelName; trackSubtype, the byte range and every scheduling field keep their defaults, so
	 * StartBytes stays -1.
	 */
	public PlayTrackDTO(String trackId, String trackName,
			String trackArtistName, String trackImagePath,
			String trackPreviewPath, long trackDuration, int trackType,
			String trackGenreId, String trackCategoryId) {
		this.trackId = trackId;
		this.trackName = trackName;
		this.trackArtistName = trackArtistName;
		this.trackImagePath = trackImagePath;
		this.trackPreviewPath = trackPreviewPath;
		this.trackDuration = trackDuration;
		this.trackType = trackType;

		this.trackGenreId = trackGenreId;
		this.trackCategoryId = trackCategoryId;
	}
		
	public String getCallerId() {
		return callerId;
	}


	public String getCallingparty() {
		return callingparty;
	}


	public String getEndTime() {
		return endTime;
	}


	public String getPlayruleId() {
		return playruleId;
	}


	public int getScheduleId() {
		return scheduleId;
	}


	public String getScheduleType() {
		return scheduleType;
	}


	public String getStartTime() {
		return startTime;
	}


	public String getStatus() {
		return status;
	}


	public String getValidDate() {
		return validDate;
	}


	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}


	public void setCallingparty(String callingparty) {
		this.callingparty = callingparty;
	}


	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}


	public void setPlayruleId(String string) {
		this.playruleId = string;
	}


	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}


	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}


	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}


	/**
	 * Writes eleven track fields and then ten scheduling fields; inherited fields such as
	 * trackSubtype, albumName, price and buyId are not written, so after a round trip they hold
	 * their initial values, for example price is "Info".
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(trackId);
		dest.writeString(trackName);
		dest.writeString(trackArtistName);
		dest.writeString(trackImagePath);
		dest.writeString(trackPreviewPath);
		dest.writeLong(trackDuration);
		dest.writeLong(StartBytes);
		dest.writeLong(endBytes);
		dest.writeInt(trackType);
		dest.writeString(trackCategoryId);
		dest.writeString(trackGenreId);
		
		// PlayTrackDTO parameters
		dest.writeString(scheduleType);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(validDate);
		dest.writeInt(scheduleId);
		dest.writeString(callerId);
		dest.writeString(callingparty);
		dest.writeString(playruleId);
		dest.writeString(status);
		dest.writeInt(defaultToneType);

	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<PlayTrackDTO> CREATOR = new Parcelable.Creator<PlayTrackDTO>() {

		@Override
		public PlayTrackDTO createFromParcel(Parcel source) {
			return new PlayTrackDTO(source);
		}

		@Override
		public PlayTrackDTO[] newArray(int size) {
			return new PlayTrackDTO[size];
		}

	};

	/**
	 * The implicit call to the parent no-argument constructor runs the field initializers before
	 * these reads overwrite them; each read must match writeToParcel in order and type, or every
	 * later field shifts and gets the wrong value.
	 */
	public PlayTrackDTO(Parcel p) {
		trackId = p.readString();
		trackName = p.readString();
		trackArtistName = p.readString();
		trackImagePath = p.readString();
		trackPreviewPath = p.readString();
		trackDuration = p.readLong();
		StartBytes = p.readLong();
		endBytes = p.readLong();
		trackType = p.readInt();
		trackCategoryId = p.readString();
		trackGenreId = p.readString();
		
		// PlayTrackDTO parameters
		scheduleType = p.readString();
		startTime = p.readString();
		endTime = p.readString();
		validDate = p.readString();
		scheduleId = p.readInt();
		callerId = p.readString();
		callingparty = p.readString();
		playruleId = p.readString();
		status = p.readString();
		defaultToneType = p.readInt();

	}

}
