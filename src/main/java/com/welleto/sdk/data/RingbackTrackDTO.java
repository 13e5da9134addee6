/*
 * Carries a ringback entry with its own id, title, artist, preview, status, valid date, auto-renew
 * flag, type and language. These fields are separate from the inherited trackId, trackName and
 * trackPreviewPath, so setting id leaves trackId unchanged. Parceling and equals come from
 * TrackStoreDTO and use only the inherited fields, so none of the fields declared here are written
 * to a Parcel or used to compare entries.
 */
package com.welleto.sdk.data;

public class RingbackTrackDTO extends TrackStoreDTO{


	public String id;
	public String title;
	public String preview;
	public String status;
	public String validdate;
	public boolean autoRenew;
	public String artist;
	public String type;
	public String lang;
	
	
	public String getArtist() {
		return artist;
	}


	public boolean getAutoRenew() {
		return autoRenew;
	}


	public String getId() {
		return id;
	}


	public String getLang() {
		return lang;
	}


	public String getPreview() {
		return preview;
	}


	public String getStatus() {
		return status;
	}


	public String getTitle() {
		return title;
	}


	public String getType() {
		return type;
	}


	public String getValiddate() {
		return validdate;
	}


	public void setArtist(String artist) {
		this.artist = artist;
	}


	public void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}


	public void setId(String id) {
		this.id = id;
	}


	public void setLang(String lang) {
		this.lang = lang;
	}


	public void setPreview(String preview) {
		this.preview = preview;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setType(String type) {
		this.type = type;
	}


	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}


	@Override
	public String toString()
	{
		return "ClassPojo [id = "+id+", title = "+title+", preview = "+preview+", status = "+status+", validdate = "+validdate+", autoRenew = "+autoRenew+", artist = "+artist+", type = "+type+", lang = "+lang+"]";
	}
}
