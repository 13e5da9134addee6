/*
 * Keeps small SDK settings as String and int entries in one private SharedPreferences file,
 * through static helpers that each open the file from the given Context. Setters use apply, so
 * readers in the same process see the new value at once while the disk write happens in the
 * background. Both delete methods clear the whole file.
 */
package com.welleto.sdk.core.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SDKParamCache {

	public static final String TAG = "SDKParamCache";
	/**
	 * Every method here uses this file name; changing it leaves values saved under the old name
	 * unread.
	 */
	public static final String PREFS_NAME = "param_cache";
	
	public static final String PREFS_USER_NAME = "prefs_user_name";
	public static final String PREFS_STORE_URL = "prefs_store_url";
	public static final String PREFS_MADE_URL = "prefs_made_url";
	
	public static final String PREFS_PRIVACY_URL = "prefs_privacy_url";
	public static final String PREFS_TERMS_URL = "prefs_terms_url";
	public static final String PREFS_FAQ_URL = "prefs_faq_url";
	public static final String PREFS_CATALOG_URL = "prefs_catalog_url";
	
	public static final String PREFS_STORE_ID = "prefs_store_id";
	public static final String PREFS_SERVER_LAST_TIMESTAMP = "prefs_server_last_request_timestamp";
	public static final String PREFS_DEFAULT_RBT_ID = "prefs_default_rbt_id";
	public static final String PREFS_CREDITS_RINGTONS = "prefs_credits_ringtones";
	public static final String PREFS_CREDITS_TRACKS = "prefs_credits_tracks";
	public static final String PREFS_CREDITS_RINGBACK = "prefs_credits_ringback";
	public static final String PREFS_DEVICE_LAST_LANGUAGE = "prefs_device_last_language";
	public static final String PREFS_MADE_PREVIEW_URL= "prefs_made_preview_url";
	public static final String PREFS_TAGS_LAST_UPDATED = "prefs_tags_last_update";
	public static final String PREFS_TRACK_LAST_UPDATED = "prefs_tracks_last_update";
	public static final String PREFS_CALL_LOG_LAST_DATE = "prefs_call_log_last_date";
	public static final String PREFS_PLAYRULES_LAST_DATE = "prefs_playrules_last_date";
	public static final String PREFS_PLAYRULES_LAST_DAYS_NUMBERS = "prefs_playrules_last_days_number";

	/**
	 * Overwrites any earlier value under the key; a null value removes the key, so getCachedParams
	 * returns null for it again.
	 */
	public static void setCachedParams(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		
		editor.apply();
	}
	
	public static void setIntCachedParams(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		
		editor.apply();
	}
	
	/**
	 * Returns 0 both for an absent key and for a stored 0, so callers can't tell the two apart; a
	 * key holding a String makes getInt throw ClassCastException.
	 */
	public static int getCachedIntParams(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, 0);
	}
	
	/**
	 * Returns null when the key was never set or has been cleared.
	 */
	public static String getCachedParams(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, null);
	}
	
	public static void deleteCachedParams(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		
		editor.apply();
	}
	
	/**
	 * Clears every entry in the file, String ones included, exactly as deleteCachedParams does.
	 */
	public static void deleteIntCachedParams(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		
		editor.apply();
	}
}
