/*
 * Describes a track with mostly string fields, nested Upsell and Availability arrays, and string
 * arrays for related content and other formats, and BundleTrackDTO extends it. All fields are
 * public and there are no accessors, so callers read and write them directly.
 */
package com.welleto.sdk.data.smp;

public class SMPTrackDTO {
	public String id;

	public String search_id;
	
	public String item_analytics_id;

	public String purchase_url;

	public String type;

	public String genre_id;

	public Upsell[] upsell;

	public String album_id;

	public String genre_name;

	public String track_name;

	public String duration;

	public String isrc;

	public String label_specific_id;

	public String caption;

	public String preview_url;

	public String label_id;

	public String[] related_content;

	public String explicit_flag;

	public String label_name;

	public String release_date;

	/**
	 * Uses the camelCase name albumName, unlike the underscored album_name on Items.
	 */
	public String albumName;

	public String primary_artist_name;

	public String[] other_formats;

	public String wholesale_price_code;

	public String primary_image;
	/**
	 * Held as an int here, so it reads as 0 when unset, while Items keeps primary_artist_id as a
	 * String.
	 */
	public int primary_artist_id;

	public Availability[] availability;

	@Override
	public String toString () {
		// Array fields are concatenated directly, so they print as Java's default array identity
		// text rather than their elements, and availability is not printed at all.
		return "SMPTrack " + "[explicit_flag = " + explicit_flag + ", isrc = " + isrc + ", preview_url = "
				+ preview_url + ", wholesale_price_code = " + wholesale_price_code + ", label_specific_id = "
				+ label_specific_id + ", type = " + type + ", id = " + id + ", label_name = " + label_name + ", item_analytics_id = " + item_analytics_id
				+ ", search_id = " + search_id + ", "
				+ "upsell = " + upsell + ", track_name = " + track_name + ", genre_id = " + genre_id + ", other_formats = "
				+ other_formats + ", primary_artist_name = " + primary_artist_name + ", purchase_url = " + purchase_url + ", albumName = " + albumName + ", label_id = " + label_id + ", genre_name = " + genre_name + ", caption = "
				+ caption + ", primary_artist_id = " + primary_artist_id + ", album_id = " + album_id + ", duration = "
				+ duration + ", release_date = " + release_date + ", related_content = " + related_content
				+ ", primary_image = " + primary_image + "]";
	}
}
