package com.welleto.sdk.data;

/**
 * The key values differ from the constant names. For example, DAY_SETTINGS sends DEFAULT, so
 * compare values, not names.
 */
public class Constants {
	/**
	 * Request key constant for shuffle
	 */
	public static final String SHUFFLE_LIST = "SHUFFLELIST";
	/**
	 * Response key constant for the day settings ringtone
	 */
	public static final String DAY_SETTINGS = "DEFAULT";
	/**
	 * Response key constant for the night settings ringtone
	 */
	public static final String NIGHT_SETTINGS = "SEGMENTOFDAY";
	/**
	 * Response key constant for the system default ringtone
	 */
	public static final String DEFAULT_RINGRING = "SYSTEMTONE";
}
