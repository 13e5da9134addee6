/*
 * Defines constant key strings for user profile fields and a UserStatus enum in which each
 * constant carries a fixed status string that it stores and returns, with no other logic.
 */
package com.welleto.sdk.data;

public class UserProfileConstant {

	public static final String ID = "id";
	public static final String TIME_ZONE = "time_zone";
	public static final String TOKEN = "token";
	public static final String MSISDN ="msisdn";
	public static final String GCM_TOKEN = "gcm_token";

	public static final String EXTERNAL_ID = "external_id";
	public static final String TNC_VERSION = "tnc_version";
	public static final String PRIVACY_VERSION = "privacy_version";
	public static final String NUMBER_COUNTRY_CODE = "number_country_code";
	public static final String NUMBER_WITHOUT_COUNTRY_CODE = "number_without_country_code";
	public static final String USER_TYPE = "user_type";
	public static final String STATUS = "status";
	public static final String IN_APP_NOTIFICATION_STATUS = "in_app_notification_status";
	public static final String NOTIFICATION_USER_ID = "notification_user_id";
	public static final String NETWORK = "network";




	/**
	 * Some constants' strings differ from their names: DEACTIVATED carries "CANCELED", ACT_PENDING
	 * "ACTIVATIONPENDING" and GRACE_USER "GRACE". Compare against getStatusString(), not name().
	 */
	public enum UserStatus {
		ACTIVE("ACTIVE"),
		DEACTIVATED("CANCELED"),
		ACT_PENDING("ACTIVATIONPENDING"),
		NEW_USER(""),
		SUSPENDED("SUSPENDED"),
		GRACE_USER("GRACE"),
		EXPIRED("EXPIRED");

		/**
		 * Public, so callers can read it directly; getStatusString() returns this same field.
		 */
		public String statusString;

		/* Stores the status String */
		private UserStatus(String status) {
			statusString = status;
		}

		/* Returns the exact status string from enum */
		public String getStatusString() {
			return statusString;
		}

	}

}
