package com.welleto.sdk.core.responce;

/** 
 * <code> ResponseConstant</code> class contains mapping of
 * error codes to error message string.
 * 
 */
public class ResponseConstant {

	/** Marker tag for the service error title. */
	public static final String serviceErrorTitleENDTAG = "$";

	/** Error codes */
	public final class ErrorCode {

		/** Success code  */
		public static final int SUCCESS = 2000;
		/** Connection error code */
		public static final int CONNECTION_ERROR = 4000;
		/** Error code */
		public static final int ERROR = 4001;
		/** General error code */
		public static final int GENERAL_ERROR = 4002;
		/** Invalid operator code */
		public static final int INVALID_OPERATOR = 4100;
		/** Invalid session code */
		public static final int INVALID_SESSION = 4203;
		/** Invalid content id */
		public static final int INVALID_CONTENT_ID = 4205;
		/** Invalid Phone Number */
		public static final int INVALID_PHONE_NUMBER = 4200;
		/** Invalid OTP */
		public static final int INVALID_OTP = 4201;
		/** Invalid clip Id  */
		public static final int INVALID_CLIP_ID = 4208;
		/** Invalid search key  */
		public static final int INVALID_SEARCH_KEY = 4209;
		/** No content available */
		public static final int NO_CONTENT_AVAILABLE = 4210;
		/** No content update available */
		public static final int NO_CONTENT_UPDATE_AVAILABLE = 4211;
		/** Content selection not suppored */
		public static final int CONTENT_SELECTION_NOT_SUPPORTED = 4212;
		/** Cache is empty */
		public static final int CACHE_EMPTY =4213;
		/** Activation Supported Selection Not supported */
		public static final int ACTIVATION_SUPPORTED_SELECTION_NOT_SUPPORTED=4214;
		/** Ephemeral selection not supported */
		public static final int EPHEMERAL_NOT_SUPPORTED=4215;
		/** No more credits found against the user*/
		public static final int NO_MORE_CREDIT = 4216;
		/** User Does not subscribe*/
		public static final int USER_NOT_SUBSCRIBE = 3000;
		/** Track has been already set to default*/
		public static final int TRACK_IS_ALREADY_DEFAULT = 5003;
		/** Track not found*/
		public static final int TRACK_NOT_FOUND = 5004;
		/** Token Expires*/
		public static final int TOKEN_EXPIRED = 3001;
		/** No Cache content Available*/
		public static final int NO_CACHE_CONTENT_AVAILABLE = 4300;

		/**
		 * Has no case in getString, so it is reported as "DEFAULT ERROR".
		 */
		public static final int SMP_SERVER_DOWN = 9000;
	}
	
	/**
	 * Function to get the message string based on error code
	 * 
	 * @param resultCode
	 *            Error code got from server
	 * @return the message string for the error code
	 */
	public static String getString(int resultCode) {
		// Returned for any code without a case below. That includes GENERAL_ERROR,
		// EPHEMERAL_NOT_SUPPORTED, TRACK_NOT_FOUND and NO_CACHE_CONTENT_AVAILABLE.
		String strResult = "DEFAULT ERROR";
		// Case labels must be distinct compile-time constants, so a new ErrorCode that shares a
		// value with one already listed cannot get its own case here.
		switch (resultCode) {

		// Message texts are not uniform: some use spaces and some use underscores. Callers
		// comparing them must match the exact text.
		case ErrorCode.SUCCESS:
			strResult = "SUCCESS";
			break;
		case ErrorCode.ACTIVATION_SUPPORTED_SELECTION_NOT_SUPPORTED:
			strResult = "ACTIVATION_SUPPORTED_SELECTION_NOT_SUPPORTED";
			break;

		case ErrorCode.CACHE_EMPTY:
			strResult = "CACHE_EMPTY";
			break;

		case ErrorCode.CONNECTION_ERROR:
			strResult = "CONNECTION ERROR";
			break;
		case ErrorCode.ERROR:
			strResult = "ERROR";
			break;

		case ErrorCode.INVALID_CLIP_ID:
			strResult = "INVALID CLIP ID";
			break;

		case ErrorCode.INVALID_CONTENT_ID:
			strResult = "INVALID CATEGORY ID";
			break;
		case ErrorCode.INVALID_OPERATOR:
			strResult = "INVALID OPERATOR";
			break;
		case ErrorCode.INVALID_OTP:
			strResult = "INVALID OTP";
			break;
		case ErrorCode.INVALID_PHONE_NUMBER:
			strResult = "INVALID PHONE NUMBER";
			break;
		case ErrorCode.INVALID_SEARCH_KEY:
			strResult = "INVALID SEARCH KEY";
			break;
		case ErrorCode.INVALID_SESSION:
			strResult = "INVALID SESSION";
			break;
		case ErrorCode.NO_CONTENT_AVAILABLE:
			strResult = "NO_CONTENT_AVAILABLE";
			break;
		case ErrorCode.CONTENT_SELECTION_NOT_SUPPORTED:
			strResult = "CONTENT_SELECTION_NOT_SUPPORTED";
			break;
		case ErrorCode.NO_CONTENT_UPDATE_AVAILABLE:
			strResult = "There is no Updated CONTENT";
			break;

		case ErrorCode.NO_MORE_CREDIT:
			strResult = "NO_MORE_CREDIT";
			break;

		case ErrorCode.TOKEN_EXPIRED:
			strResult ="TOKEN_EXPIRED";
			break;

		case ErrorCode.USER_NOT_SUBSCRIBE:
			strResult="USER_NOT_SUBSCRIBE";
			break;
		case ErrorCode.TRACK_IS_ALREADY_DEFAULT:
			strResult = "TRACK_IS_ALREADY_DEFAULT";
			break;
		default:
			break;
		}
		return strResult;
	}

	/**
	 * Values repeat across constants: 2000 for success and active, 4000 for failure,
	 * technical_difficulties and failed, and 4208 for clip_not_exists and clip_expired. A numeric
	 * code therefore cannot be mapped back to a single constant.
	 */
	public enum ResponseCode
    {
        /**
         * Names mix upper and lower case, so a lookup with valueOf must use the exact spelling.
         */
        success(2000),
        failure(4000),
        error(4001),
        technical_difficulties(4000),
        invalid_prefix(4100),
        active(2000),
        clip_not_exists(4208),
        clip_expired(4208),
        GENERAL_ERROR(4002),
        failed(4000),
        invalid_parameter(4205),
        authentication_token_expired(3001),
        SUBDOESNTEXIST(3000),
        PLAYRULENOTEXIST(4210),
        CONTENT_SELECTION_NOT_SUPPORTED(4212),
        ACTIVATION_SUPPORTED_SELECTION_NOT_SUPPORTED(4214),
        EPHEMERAL_NOT_SUPPORTED(4215),
        SUBALREADYOWNSCONTENT(5003);
        // The Id value of the enum
        public int numVal;
        /**
         * Constructor to assign the response code values to enum
         * @param numVal the response code value
         */
        ResponseCode(int numVal) {
            this.numVal = numVal;
        }
        
        /**
         * method to getResponse code values based on enum values.
         * @return the response code value
         */
        public int getNumVal() {
            return numVal;
        }
    }
}
