/*
 * Content kinds, each carrying a string code returned by getContentType. The first thirteen codes
 * equal their constant names; the rest use lower-case codes that differ from the names, e.g.
 * TRACK_RINGTONE carries "realtone", so looking a code up with valueOf fails for them.
 */
package com.welleto.sdk.data;

public enum ContentType {

	CATEGORY("CATEGORY"), 
	SUBCATEGORY("SUBCATEGORY"), 
	TAGS("TAGS"), 
	TRACKS("TRACKS"), 
	CHARTS("CHARTS"), 
	KEYWORDS("KEYWORDS"), 
	PLAYLIST("PLAYLIST"), 
	MOOD("MOOD"), 
	TAG_TRACK("TAG_TRACK"), 
	ALBUM_TRACKS("ALBUM_TRACKS"), 
	BUNDLE_TRACKS("BUNDLE_TRACKS"), 
	CREDITS("CREDITS"), 
	ARTIST_ALBUMS("ARTIST_ALBUMS"),

	BANNERS("banners"), 
	GENRE("genre"), 
	ALBUM("album"), 
	SUBSCRIPTION("subscription"), 
	CHART("chart"), 
	TRACK_MUSIC("track"), 
	TRACK_RINGBACK("ringbck"), 
	TRACK_RINGTONE("realtone"), 
	TRACK_MUSIC_DETAILS("track_details"), 
	TRACK_RINGBACK_DETAILS("ringbck_details"), 
	TRACK_RINGTONE_DETAILS("realtone_details"), 

	NOTIFICATION("notification");

	public String contentType;

	ContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return this.contentType;
	}
}
