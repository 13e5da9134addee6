/*
 * Describes one ringback asset as a mutable bean, with string fields for id, title, preview,
 * status, validdate, artist, type and lang, plus an autoRenew flag and an int listType. Every
 * field is public and also has a getter and setter that read or write it directly, with no checks
 * or conversion. RingbackPlayruleDTO holds one of these as its asset.
 */
package com.welleto.sdk.data.smp;

public class RingbackAssetDTO {

    public String id;

    public String title;

    public String preview;

    public String status;

    public String validdate;

    public String artist;
    
    /**
     * A primitive boolean, so an asset built without setting it reads as false.
     */
    public boolean autoRenew;
    
    public String type;
    
    /**
     * toString leaves listType out, so two assets that differ only here print alike.
     */
    public int listType = 0;
    
    public String lang;

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String getTitle () {
        return title;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public String getPreview () {
        return preview;
    }

    public void setPreview (String preview) {
        this.preview = preview;
    }

    public String getStatus () {
        return status;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public String getValiddate () {
        return validdate;
    }

    public void setValiddate (String validdate) {
        this.validdate = validdate;
    }

    public String getArtist () {
        return artist;
    }

    public void setArtist (String artist) {
        this.artist = artist;
    }

	/**
	 * This getter is named getAutoRenew rather than isAutoRenew, although the field is a boolean.
	 */
	public boolean getAutoRenew() {
		return autoRenew;
	}

	public void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	@Override
	public String toString() {
		return "RingbackAssetDTO [id = " + id + ", title = "
				+ title + ", preview = " + preview + ", status = " + status
				+ ", validdate = " + validdate + ", autoRenew = " + autoRenew
				+ ", artist = " + artist + ", type = " + type + ", lang = " + lang
				+ "]";
	}
    
    
}
