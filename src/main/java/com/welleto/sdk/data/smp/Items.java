/*
 * Describes one item with track-style fields, many of them sharing names with SMPTrackDTO, as a
 * standalone bean with a getter and setter for every field. Every field except availability is a
 * String or String array, including duration, price, track_number and release_date, so nothing is
 * parsed or range-checked on read or write. Nested Availability entries and the upsell,
 * other_formats and related_content arrays are held by reference. The fields stay public, so the
 * accessors and direct field access reach the same state.
 */
package com.welleto.sdk.data.smp;

public class Items {
    public String preview_url;

    public String album_id;

    public String album_name;

    public String wholesale_price_code;

    public String purchase_url;

    public String label_id;

    public String genre_name;

    public String primary_artist_name;

    public String track_number;

    public String label_specific_id;

    public String caption;

    public String isrc;

    /**
     * The brackets follow the name, but this is still a String array like upsell.
     */
    public String other_formats[];

    public String track_name;

    /**
     * A string rather than a boolean, so this class does not fix its accepted values.
     */
    public String explicit_flag;

    /**
     * Kept as a string, so any numeric use needs parsing by the caller.
     */
    public String duration;

    public String clearance_status_code;

    public String upc;

    public String type;

    /**
     * Plain strings here, whereas SMPTrackDTO.upsell holds Upsell objects with promo and target
     * fields.
     */
    public String[] upsell;

    public String genre_id;

    public String id;

    public String[] related_content;

    /**
     * Also plain text, and nothing here reads it as a duration or a date.
     */
    public String validity_period;

    /**
     * Stored as text, so this class does no currency or decimal handling.
     */
    public String price;

    public String label_name;

    /**
     * A String here but an int on SMPTrackDTO, so moving a value between the two needs explicit
     * parsing or formatting.
     */
    public String primary_artist_id;

    public String primary_image;

    public String release_date;

    public String item_analytics_id;

    /**
     * Each element is a full Availability with its own codec, right and subscription arrays.
     */
    public Availability[] availability;

    public String getPreview_url () {
        return preview_url;
    }

    /**
     * A plain assignment with no trimming or null check, as in every setter in this class.
     */
    public void setPreview_url (String preview_url) {
        this.preview_url = preview_url;
    }

    public String getAlbum_id () {
        return album_id;
    }

    public void setAlbum_id (String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_name () {
        return album_name;
    }

    public void setAlbum_name (String album_name) {
        this.album_name = album_name;
    }

    public String getWholesale_price_code () {
        return wholesale_price_code;
    }

    public void setWholesale_price_code (String wholesale_price_code) {
        this.wholesale_price_code = wholesale_price_code;
    }

    public String getPurchase_url () {
        return purchase_url;
    }

    public void setPurchase_url (String purchase_url) {
        this.purchase_url = purchase_url;
    }

    public String getLabel_id () {
        return label_id;
    }

    public void setLabel_id (String label_id) {
        this.label_id = label_id;
    }

    public String getGenre_name () {
        return genre_name;
    }

    public void setGenre_name (String genre_name) {
        this.genre_name = genre_name;
    }

    public String getPrimary_artist_name () {
        return primary_artist_name;
    }

    public void setPrimary_artist_name (String primary_artist_name) {
        this.primary_artist_name = primary_artist_name;
    }

    /**
     * The track number is text, so sorting by this value orders it lexically, e.g. "10" before
     * "2".
     */
    public String getTrack_number () {
        return track_number;
    }

    public void setTrack_number (String track_number) {
        this.track_number = track_number;
    }

    public String getLabel_specific_id () {
        return label_specific_id;
    }

    public void setLabel_specific_id (String label_specific_id) {
        this.label_specific_id = label_specific_id;
    }

    public String getCaption () {
        return caption;
    }

    public void setCaption (String caption) {
        this.caption = caption;
    }

    public String getIsrc () {
        return isrc;
    }

    public void setIsrc (String isrc) {
        this.isrc = isrc;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to its elements show up in this
     * object.
     */
    public String[] getOther_formats () {
        return other_formats;
    }

    /**
     * Keeps the caller's array by reference, and passing null clears the field.
     */
    public void setOther_formats (String[] other_formats) {
        this.other_formats = other_formats;
    }

    public String getTrack_name () {
        return track_name;
    }

    public void setTrack_name (String track_name) {
        this.track_name = track_name;
    }

    public String getExplicit_flag () {
        return explicit_flag;
    }

    public void setExplicit_flag (String explicit_flag) {
        this.explicit_flag = explicit_flag;
    }

    public String getDuration () {
        return duration;
    }

    public void setDuration (String duration) {
        this.duration = duration;
    }

    public String getClearance_status_code () {
        return clearance_status_code;
    }

    public void setClearance_status_code (String clearance_status_code) {
        this.clearance_status_code = clearance_status_code;
    }

    public String getUpc () {
        return upc;
    }

    public void setUpc (String upc) {
        this.upc = upc;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;
    }

    /**
     * Shares the array as getOther_formats does, so the caller receives the live array.
     */
    public String[] getUpsell () {
        return upsell;
    }

    public void setUpsell (String[] upsell) {
        this.upsell = upsell;
    }

    public String getGenre_id () {
        return genre_id;
    }

    public void setGenre_id (String genre_id) {
        this.genre_id = genre_id;
    }

    /**
     * The id is a string, and this class does no uniqueness check.
     */
    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String[] getRelated_content () {
        return related_content;
    }

    public void setRelated_content (String[] related_content) {
        this.related_content = related_content;
    }

    public String getValidity_period () {
        return validity_period;
    }

    public void setValidity_period (String validity_period) {
        this.validity_period = validity_period;
    }

    public String getPrice () {
        return price;
    }

    public void setPrice (String price) {
        this.price = price;
    }

    public String getLabel_name () {
        return label_name;
    }

    public void setLabel_name (String label_name) {
        this.label_name = label_name;
    }

    public String getPrimary_artist_id () {
        return primary_artist_id;
    }

    public void setPrimary_artist_id (String primary_artist_id) {
        this.primary_artist_id = primary_artist_id;
    }

    public String getPrimary_image () {
        return primary_image;
    }

    public void setPrimary_image (String primary_image) {
        this.primary_image = primary_image;
    }

    /**
     * Returned exactly as stored, since this class does no date parsing.
     */
    public String getRelease_date () {
        return release_date;
    }

    public void setRelease_date (String release_date) {
        this.release_date = release_date;
    }

    public String getItem_analytics_id () {
        return item_analytics_id;
    }

    public void setItem_analytics_id (String item_analytics_id) {
        this.item_analytics_id = item_analytics_id;
    }

    /**
     * Returns the live array, so editing an element changes this item's availability data.
     */
    public Availability[] getAvailability () {
        return availability;
    }

    /**
     * Stores the given array reference without copying it or validating its elements.
     */
    public void setAvailability (Availability[] availability) {
        this.availability = availability;
    }

    @Override
    public String toString () {
        // The output is labelled ClassPojo rather than Items. Array fields are concatenated
        // directly, so they print as Java's default array identity text instead of their elements,
        // and the output cannot show the contents of availability or upsell.
        return "ClassPojo " + "[isrc = " + isrc + ", explicit_flag = " + explicit_flag + ", preview_url = "
                + preview_url + ", wholesale_price_code = " + wholesale_price_code + ", label_specific_id = "
                + label_specific_id + ", type = " + type + ", id = " + id + ", label_name = " + label_name
                + ", item_analytics_id = " + item_analytics_id + ", clearance_status_code = " + clearance_status_code
                + ", upsell = " + upsell + ", album_name = " + album_name + ", validity_period = " + validity_period
                + ", availability = " + availability + ", track_name = " + track_name + ", genre_id = " + genre_id
                + ", other_formats = " + other_formats + ", primary_artist_name = " + primary_artist_name
                + ", purchase_url = " + purchase_url + ", label_id = " + label_id + ", genre_name = " + genre_name
                + ", caption = " + caption + ", upc = " + upc + ", track_number = " + track_number
                + ", primary_artist_id = " + primary_artist_id + ", album_id = " + album_id + ", duration = " + duration
                + ", price = " + price + ", release_date = " + release_date + ", related_content = " + related_content
                + ", primary_image = " + primary_image + "]";
    }
}
