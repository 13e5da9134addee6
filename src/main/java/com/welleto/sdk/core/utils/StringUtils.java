package com.welleto.sdk.core.utils;

import app.util.Logger;

import com.welleto.sdk.core.responce.RequestParamValidation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * This class handles String related utilities.
 * 
 */
public class StringUtils {

	/** Log tag. */
	public static final String TAG = StringUtils.class.getSimpleName();
	/** Member variable to store minimum length. */
	public int minLength = 15;
	/** Member variable to store maximum length. */
	public int maxLength = 6;
	/** Member variable to store minimum otp length. */
	public int minLengthotp = 4;
	/** Member variable to store maximum otp length. */
	public int maxLengthotp = 8;

	/** Characters not allowed in numeric input */
	private static Pattern SPECIAL_CHARACTERS = Pattern.compile("[$&+,:;=?@#-().*/N|]");

	/**
	 * Checks the passed {@link String} for empty or null.
	 * 
	 * @param value
	 *            <code>String</code> value to be checked.
	 * @return <li><code>True</code> If <code>value</code> is null, empty, only spaces or "[]".</li>
	 *         <li><code>False</code> otherwise.</li>
	 */
	public static boolean isEmpty(String value) {
		// Trimming comes first, so "  [] " and a string of only spaces also count as empty.
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("[]");
	}

	/**
	 * This function tests whether the MSISDN is valid.
	 * 
	 * @param msisdn
	 *            The MSISDN, optionally prefixed with "+".
	 * 
	 * @return <code>true</code> if the MSISDN is not empty and contains no letters or special
	 *         characters, <code>false</code> otherwise.
	 */
	public static boolean isValidMSISDN(String msisdn) {
		if (null == msisdn) {
			return false;
		}
		if (msisdn.trim().length() == 0) {
			return false;
		}
		// Letters are checked on the full input before any "+" is removed, so "+1a" fails here.
		if (RequestParamValidation.ALPHABETS.matcher(msisdn).find()) {
			return false;
		}
		String digitOnly = msisdn;
		// Only one leading "+" is dropped. A second one, as in "++1", is caught by
		// SPECIAL_CHARACTERS below.
		if (msisdn.startsWith("+")) {
			digitOnly = msisdn.substring(1, msisdn.length());
		}
		// Spaces are not in the pattern, so "123 456" is accepted.
		if (SPECIAL_CHARACTERS.matcher(digitOnly).find()) {
			return false;
		}
		return true;
	}

	/**
	 * Checks that the value contains none of the special characters.
	 * 
	 * @param value
	 *            the value to check.
	 * @return <code>true</code> if no special character is found.
	 */
	public static boolean isValidInteger(String value) {

		// Only characters in SPECIAL_CHARACTERS are rejected. Its "#-(" part is a range that also
		// covers $ % & and ', and letters other than N pass. value must not be null.
		return SPECIAL_CHARACTERS.matcher(value).find() == true ? false : true;
	}
	/**
	 * This function formats the date.
	 * 
	 * @param dateObj
	 *            the date object.
	 * 
	 * @return The string after formatting in pattern format: dd/M/yyyy
	 * 
	 */
	public static String getDateInfoFromDateObj(Date dateObj) {
		if (dateObj != null) {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
			// uses the default locale and time zone. "M" is not padded, so day 5 of month 3 gives
			// "05/3/" followed by the year.
			SimpleDateFormat pattern = new SimpleDateFormat("dd/M/yyyy");
			return pattern.format(dateObj);
		}
		return null;
	}

	/**
	 * This function gets the day of the week from the date.
	 * 
	 * @param dateObj
	 *            the date object.
	 * 
	 * @return The string after formatting in pattern format: EEE
	 * 
	 */
	public static String getDayInfoFromDateObj(Date dateObj) {
		if (dateObj != null) {
			SimpleDateFormat pattern = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
			// "EEE" gives the short day name in the default locale.
			pattern.applyPattern("EEE");
			return pattern.format(dateObj);
		}
		return null;
	}

	/**
	 * This function gets the time from the date.
	 * 
	 * @param dateObj
	 *            the date object.
	 * 
	 * @return The string after formatting in pattern format: hh:mm
	 * 
	 */
	public static String getTimeInfoFromDateObj(Date dateObj) {
		if (dateObj != null) {
			SimpleDateFormat pattern = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
			// "hh" is the 12-hour clock with no AM/PM marker, so 14:30 prints as "02:30".
			pattern.applyPattern("hh:mm");
			return pattern.format(dateObj);
		}
		return null;
	}

	/**
	 * Returns a time stamp format.
	 * 
	 * @return The format with pattern: yyyy-MM-dd HH:mm:ss Z
	 * 
	 */
	public static SimpleDateFormat getRBTTimeStampSample() {
		// Locale.US keeps the digits and the "Z" offset, such as "+0530", in a fixed form whatever
		// the device locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
	}

	/**
	 * Get time of the day request param value.
	 *
	 * @param startHour
	 *            the start hour
	 * @param startMin
	 *            the start min
	 * @param endHour
	 *            the end hour
	 * @param endMin
	 *            the end min
	 * @return the time of the day req value
	 */
	public static String getTimeOfTheDayReqValue(String startHour, String startMin, String endHour,
			String endMin) {
		// Values are joined as given, without encoding, and a null part becomes "null". ("9",
		// "00", "17", "30") gives "&starttime=9:00&endtime=17:30".
		String startTime = "&starttime=" + startHour + ":" + startMin;
		String endTime = "&endtime=" + endHour + ":" + endMin;

		return (startTime + endTime);
	}

	/**
	 * This function gets the difference between the device time and the given server time. <br>
	 * The server's date is given in the format "EEE, dd MMM yyyy HH:mm:ss z"
	 *
	 * @return the difference in milli seconds as a string
	 */
	public static String getDeviceAndServerTimeDiff(String nbpServerTime) {
		String result = "";

		String TAG_NAME = "StringUtils";

		TimeZone tTimeZone = TimeZone.getTimeZone("GMT");
		SimpleDateFormat tGmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		tGmtFormat.setTimeZone(tTimeZone);

		// If parsing fails, including on a null input, this calendar keeps its creation time, so
		// the difference comes out near zero.
		Calendar gmtCal = Calendar.getInstance();
		// To get server Time
		try {
			Date tServerDate = tGmtFormat.parse(nbpServerTime);
			gmtCal.setTime(tServerDate);
			String serverTimeMessage = "getServerTime --->" + gmtCal.getTimeInMillis();

		} catch (Exception e) {
			Logger.logError(e, Logger.message("getServerTime exception--->"), TAG_NAME);
		}

		// To get Device time
		Calendar currentCal = Calendar.getInstance(tTimeZone);
		currentCal.setTimeInMillis(System.currentTimeMillis());
		String currentTimeMessage = "currentCalendar --->" + currentCal.getTimeInMillis();

		// Gets the time difference
		long diff = currentCal.getTimeInMillis() - gmtCal.getTimeInMillis();
		String diffMessage = "diff --->" + diff;
		// Positive when the device clock is ahead of the server. A device 5000 ms ahead gives
		// "5000".
		result = String.valueOf(diff);

		return result;
	}

	/**
	 * This function tests whether the device time and the given server time are close. <br>
	 * The server's date is given in the format "EEE, dd MMM yyyy HH:mm:ss z"
	 *
	 * @return true if difference between the device time and server time is less than
	 *         100 seconds, <br>
	 *         return false otherwise
	 */
	public static boolean getServerTime(String nbpServerTime) {

		boolean result = true;

		String TAG_NAME = "StringUtils";

		TimeZone tTimeZone = TimeZone.getTimeZone("GMT");
		SimpleDateFormat tGmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		tGmtFormat.setTimeZone(tTimeZone);

		// As above, a failed parse leaves this at its creation time, so the check below reports
		// the clocks as close.
		Calendar gmtCal = Calendar.getInstance();
		// To get server Time
		try {
			Date tServerDate = tGmtFormat.parse(nbpServerTime);
			gmtCal.setTime(tServerDate);
			String serverTimeMessage = "getServerTime --->" + gmtCal.getTimeInMillis();

		} catch (Exception e) {
			Logger.logError(e, Logger.message("getServerTime exception--->"), TAG_NAME);
		}

		// To get Device time
		Calendar currentCal = Calendar.getInstance(tTimeZone);
		currentCal.setTimeInMillis(System.currentTimeMillis());
		String currentTimeMessage = "currentCalendar --->" + currentCal.getTimeInMillis();

		// Gets the time difference
		long diff = currentCal.getTimeInMillis() - gmtCal.getTimeInMillis();
		String diffMessage = "diff --->" + diff;

		// Both bounds are exclusive. A gap under 100 seconds either way counts as close, and
		// exactly 100000 ms does not.
		if (diff > -100000 && diff < 100000) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

}
