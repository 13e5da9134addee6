package com.welleto.sdk.data;

/**
 *<b>Description : </b> To get type of content which you want to search for. 
 */
public enum SearchType {
	/* To search for track. */
	TRACK("track"),
	/* To search for album. */
	ALBUM("album"),
	/* To search for ringback. */
	RINGBACK("ringback"),
	/* To search for realtone. */
	RINGTONE("realtone"),
	/* To search for artist. */
	ARTIST("artist"),
	/* To search for bundle. */
	BUNDLE("bundle");

	/**
	 * This is the string getContentType returns. RINGTONE maps to "realtone", not "ringtone".
	 */
	public String contentType;
	private SearchType(String type) {
		contentType = type;
	}

	public String getContentType() {
		return contentType;
	}

}
