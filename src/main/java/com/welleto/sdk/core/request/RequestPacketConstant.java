/*
 * Groups the string and number constants shared by request-building code: configuration lookup
 * keys and numeric limits, SQL query fragments, JSON body keys, relative service paths and
 * request-parameter names. The nested classes and interfaces only group these values; none has
 * methods or instance state. Fields declared in an interface are implicitly public static final,
 * so those modifiers there change nothing. Several groups reuse one Java name for different wire
 * strings, so the enclosing group decides which string is sent.
 */
package com.welleto.sdk.core.request;

public class RequestPacketConstant {

    /**
     * Holds names of configuration entries, not their values; each string matches its constant's
     * name except ENCODING_ID_KEY, whose string drops the _KEY suffix.
     */
    public final static class VoltronConnectorConfig {
        public static final String ROOT_URL = "ROOT_URL";
        public static final String APP_START_API = "APP_START_API";
        public static final String STORE_BASE_URL = "STORE_BASE_URL";
        public static final String STORE_BASE_URL_ENCRYPTION = "STORE_BASE_URL_ENCRYPTION";
        public static final String ROOT_STORE_ID = "ROOT_STORE_ID";
        public static final String ENABLE_APP_START_API = "ENABLE_APP_START_API";
        public static final String ENCODING_ID_KEY = "ENCODING_ID";
        public static final String ROOT_PREVIEW_STORE_ID = "ROOT_PREVIEW_STORE_ID";
        public static final String NOTIFICATION_BASE_URL = "NOTIFICATION_BASE_URL";
    }

    /**
     * Mixes lookup-key strings with numeric constants. Most keys are spelled like an int further
     * down, e.g. MIN_LENGTH holds "MIN_MSISDN_LENGTH" and MIN_MSISDN_LENGTH holds 6, so a key and
     * its number pair up by matching the string to the int's name. SMS_TIME_OUT breaks the
     * pattern: its number is SMS_TIME_OUT_LIMIT.
     */
    public final static class ConnectorConfig {
        /**
         * The Java name says URL but the string says PATH; search by the string when tracing where
         * this entry is read.
         */
        public static final String CONTENT_BASE_URL = "CONTENT_BASE_PATH";
        public static final String IMAGE_PATH = "IMAGE_PATH";
        public static final String FILE_STREAM_PATH = "FILE_STREAM_PATH";
        public static final String ENABLE_QUEUE = "ENABLE_QUEUE";
        public static final String PREVIEW_PATH = "PREVIEW_PATH";
        public static final String APP_NAME = "APP_NAME";
        public static final String SMS_SHORT_CODE = "SMS_SHORT_CODE";
        public static final String SMS_PREFIX_TEXT = "SMS_PREFIX_TEXT";
        public static final String BASE_URL = "BASE_URL";
        public static final String CATEGORY_TYPE = "CATEGORY_TYPE_LIST";
        public static final String FREEMIUM_TRACK_CATEGORY_ID = "FREEMIUM_TRACK_CATEGORY_ID";
        public static final String FREEMIUM_PLAYLIST_CATEGORY_ID = "FREEMIUM_PLAYLIST_CATEGORY_ID";
        public static final String TNC_FROM_LINK = "TNC_FROM_LINK";
        public static final String TERMS_CONDS_URL = "TERMS_CONDS_URL";
        public static final String DEFAULT_MAX_SIZE_CLIPS = "DEFAULT_MAX_SIZE_CLIPS";
        public static final String SEARCH_PAGE_COUNT = "SEARCH_MAX_PAGE_COUNT";
        public static final String MIN_LENGTH = "MIN_MSISDN_LENGTH";
        public static final String MAX_LENGTH = "MAX_MSISDN_LENGTH";
        public static final String TOP_MAX_SIZE = "TOP_MAX_SIZE_UPPER_LIMIT";
        public static final String SMS_TIME_OUT = "SMS_TIME_OUT";
        public static final String TOP_MAX_OFFSET = "TOP_MAX_OFFSET_LENGTH";
        public static final String SESSION_ENABLE = "SESSION_KEY_ENABLE";
        public static final String MIN_OTP = "MIN_OTP_LENGTH";
        public static final String MAX_OTP = "MAX_OTP_LENGTH";
        public static final String CHARGE_CLASS = "CHARGE_CLASS";
        public static final String HOME_CHART_ID = "HOME_CHART_ID";
        public static final String ENABLE_QA_BUILD = "QABUILD";
        public static final String CHART_HOME = "CHART_HOME";
        public static final String ROOT_CHARTS_ID = "ROOT_CHARTS_ID";
        public static final String CATEGORY_ID_MAX = "CATEGORY_ID_UPPER_LIMIT";
        public static final int CATEGORY_ID_UPPER_LIMIT = 1000000;
        /**
         * Paired bounds: MSISDN length 6 with 15, and OTP length 4 with 8 below; each minimum is
         * smaller than its maximum, and changing one side alone can invert the pair.
         */
        public static final int MIN_MSISDN_LENGTH = 6;
        public static final int MAX_MSISDN_LENGTH = 15;
        public static final int TOP_MAX_SIZE_UPPER_LIMIT = 100;
        public static final int SMS_TIME_OUT_LIMIT = 45000;
        public static final int TOP_MAX_OFFSET_LENGTH = 50;
        public static final int MIN_OTP_LENGTH = 4;
        public static final int MAX_OTP_LENGTH = 8;
        public static final int SEARCH_MAX_PAGE_COUNT = 100;
        /**
         * Six category type codes; the trailing comma after 999 is legal Java and adds no element.
         */
        public static final int CATEGORY_TYPE_LIST[] = {6, 7, 31, 33, 99, 999,};
        public static final String CONNECTOR_FILE_NAME = "Connector-STAR_TEF.jpg";
        /**
         * With these two values a request asks for 10 items from offset 0.
         */
        public static final int DEFAULT_TRACK_LIMIT = 10;
        public static final int DEFAULT_OFFSET_LIMIT = 0;
    }

    /**
     * Declared as a non-static inner class, yet its fields are compile-time constants, so
     * DatabaseConstants.X is read without any instance of the outer class.
     */
    public class DatabaseConstants {
        public static final String DATABASE_NAME = "rbt_sports.db";
        /**
         * 86400000 equals 24 × 60 × 60 × 1000, the number of milliseconds in a day.
         */
        public static final int DATABASE_TIME_STAMP = 86400000;
        public static final int DATABASE_VERSION = 1;
        /**
         * Type names carry a space on each side so they concatenate straight between a column name
         * and a comma: "id" + DATA_TYPE_INTEGER + QUERY_COMMA gives "id INTEGER ,".
         */
        public static final String DATA_TYPE_INTEGER = " INTEGER ";
        public static final String DATA_TYPE_TEXT = " TEXT ";
        public static final String QUERY_CLOSE_BRACKET = ")";
        public static final String QUERY_COMMA = ",";
        /**
         * Keywords end in a space so a table name can follow directly: QUERY_CREATE + "t" +
         * QUERY_OPEN_BRACKET + "id" + DATA_TYPE_INTEGER + QUERY_CLOSE_BRACKET gives "CREATE TABLE
         * IF NOT EXISTS t(id INTEGER )". IF NOT EXISTS here, like IF EXISTS in QUERY_DROP, lets a
         * repeated run succeed whether or not the table is there.
         */
        public static final String QUERY_CREATE = "CREATE TABLE IF NOT EXISTS ";
        public static final String QUERY_DELETE = "DELETE FROM ";
        public static final String QUERY_DELETE_CMD = "DELETE ";
        public static final String QUERY_DROP = "DROP TABLE IF EXISTS ";
        public static final String QUERY_OPEN_BRACKET = "(";
        public static final String QUERY_SELECT_ALL = "SELECT  * FROM ";
        public static final String QUERY_UPDATE = "UPDATE ";
    }


    /**
     * Keys for JSON request bodies; JSON keys are case-sensitive, so spellings such as "callerID"
     * and "mobileappIP" must stay exactly as written. Some names recur in VoltronRequestParam with
     * other strings: SUBSCRIBER_ID is "subscriberId" here but "userId" there, MAX_RESULTS
     * "maxResults" versus "max", SEARCH_KEY "search" versus "query".
     */
    public interface JsonRequestKeys {
        public static final String PARENT_CATEGORY_ID = "parentId";
        public static final String PAGE_NO = "pageno";
        public static final String SEARCH_CRITERIA = "criteria";
        public static final String SEARCH_KEY = "search";
        public static final String SEARCH_TYPE = "searchtype";
        public static final String MAX_RESULTS = "maxResults";
        public static final String CALL_TYPE = "callType";
        public static final String MOBILE_PORT = "mobilePort";
        public static final String MOBILE_APP_IP = "mobileappIP";
        /**
         * Same string as VoltronRequestParam.REQUEST_OFFSET.
         */
        public static final String PARENT_OFFSET_INDEX = "offset";
        public static final String SUBSCRIBER_ID = "subscriberId";
        public static final String BROWSING_LANGUAGE = "browsingLanguage";
        public static final String CALLER_ID = "callerID";
        public static final String MOBILE_SERVER_NAME = "mobileapp";
    }

    public interface RequestKeys {
        public static final String USER_REQUEST = "userRequest";
    }

    /**
     * Service paths relative to a base URL, since none starts with "/". Paths ending in "/" take
     * an id appended directly, e.g. SERVICE_GET_CONTENT_DETAILS + "123" gives
     * "content/ringback/123".
     */
    public interface VoltronServiceKeys {

        public static final String SERVICE_CONFIG = "configuration/appconfig";
        public static final String SERVICE_AUTHENTICATION = "authentication/token";
        public static final String SERVICE_AUTHENTICATION_VALIDATE = "authentication/otp/validate";
        /**
         * "user/subscription" is also held by SERVICE_USER_SUBSCRIPTION and SERVICE_SUBSCRIBE, so
         * the path alone cannot tell these requests apart, and editing one constant leaves the
         * others unchanged.
         */
        public static final String SERVICE_CREATE_SUBSCRIPTION = "user/subscription";
        /**
         * Same string as SERVICE_PURCHASE_RINGTONE and SERVICE_GET_PURCHASE_ID.
         */
        public static final String SERVICE_PURCHASE_CONTENT = "payment/purchase";
        public static final String SERVICE_CATALOG_BANNERS = "banners";
        public static final String SERVICE_CATALOG_CHARTS = "charts";
        public static final String SERVICE_CATALOG_SUBSCRIPTION = "subscription";
        public static final String SERVICE_USER = "user";
        public static final String SERVICE_USER_CREDITS = "user/credits";
        public static final String SERVICE_USER_SUBSCRIPTION = "user/subscription";
        public static final String SERVICE_NOTIFICATION = "messages";
        public static final String SERVICE_TAGS = "tags";
        public static final String SERVICE_TRACK = "content/ringback";
        public static final String SERVICE_CHART = "chart";
        public static final String SERVICE_ARTIST = "artist";
        public static final String SERVICE_ARTISTS_LIST = "list/artists";
        /**
         * Differs from SERVICE_PURCHASE_HISTORY_OLD only by the trailing slash.
         */
        public static final String SERVICE_PURCHASE_HISTORY = "user/purchase/history";
        public static final String SERVICE_PURCHASE_HISTORY_OLD = "user/purchase/history/";
        public static final String SERVICE_CONTENT_BUNDLE = "content/bundle/ringback";
        /**
         * $id$ is a placeholder to replace before sending: with "42" this becomes
         * "content/bundle/42/alternate". SERVICE_CONTENT_ALBUM_FROM_ARTIST uses the same token.
         */
        public static final String SERVICE_CONTENT_BUNDLE_ALTERNATE = "content/bundle/$id$/alternate";
        public static final String SERVICE_CONTENT_ALBUM = "content/album";
        public static final String SERVICE_CONTENT_ALBUM_FROM_ARTIST = "artist/$id$/album";
        public static final String SERVICE_DELETE_PURCHASE_CONTENT = "ringback/subs/songs/";
        public static final String SERVICE_SET_PLAYRULE = "payment/purchase/combo";
        /**
         * {caller-id} is a different placeholder syntax from $id$ and {id}, so substitution must
         * target the exact token of each path. The next constant holds the same string.
         */
        public static final String SERVICE_SET_PLAYRULE_CALLERS = "ringback/subs/callers/{caller-id}/playrules";
        public static final String SERVICE_SET_CALLER_PLAYRULES = "ringback/subs/callers/{caller-id}/playrules";
        /**
         * "ringback/subs/callers" is shared by SERVICE_GET_CALLERS_LIST, SERVICE_ADD_CALLER and
         * SERVICE_ADD_CALLER_LIST as well.
         */
        public static final String SERVICE_GET_CALLER_PLAYRULES = "ringback/subs/callers";
        public static final String SERVICE_GET_MSISDN = "getmsisdn";
        public static final String SERVICE_GET_OTP = "authentication/otp/generate";
        public static final String SERVICE_GET_SUBSCRIPTION_DETAILS = "user/allowedsubscriptions";
        public static final String SERVICE_GET_CONTENT_DETAILS = "content/ringback/";
        public static final String SERVICE_GET_ACTIVE_RBTs = "ringback/subs/songs";
        public static final String SERVICE_GET_ACTIVE_SUFFLELIST = "ringback/subs/shufflelist";
        public static final String SERVICE_GET_CALLERS_LIST = "ringback/subs/callers";
        public static final String SERVICE_GET_CALL_LOG = "ringback/subs/log";
        /**
         * SERVICE_ACTIVATE_CONTENT holds the identical string; SERVICE_SMP_SET_PLAYRULE and
         * SERVICE_GET_PLAYRULES hold it without the trailing slash.
         */
        public static final String SERVICE_DELETE_CONTENT = "ringback/subs/playrules/";
        public static final String SERVICE_ACTIVATE_CONTENT = "ringback/subs/playrules/";
        public static final String SERVICE_AUTORENEW_CONTENT = "ringback/subs/songs/";
        public static final String SERVICE_SMP_SET_PLAYRULE = "ringback/subs/playrules";
        public static final String SERVICE_PURCHASE_RINGTONE = "payment/purchase";
        public static final String SERVICE_TRACK_RINGBACK_DETAILS = "content/ringback";
        public static final String SERVICE_TRACK_RINGTONE_DETAILS = "content/realtone";
        public static final String SERVICE_TRACK_MUSIC_DETAILS = "content/track";
        public static final String SERVICE_GET_PURCHASE_ID = "payment/purchase";
        public static final String SERVICE_GET_PLAYRULES = "ringback/subs/playrules";
        public static final String SERVICE_PURCHASE_CONFIRMATION = "payment/content/realtone/confirm";
        public static final String SERVICE_SEARCH_SUGGESTION = "search/suggest";
        public static final String SERVICE_SEARCH_PREDICTIVE = "search/predictive";
        public static final String SERVICE_SEARCH_GENERIC = "search/generic";
        public static final String SERVICE_SEARCH = "search";
        public static final String SERVICE_ADD_SUFFLELIST = "ringback/subs/shufflelist";
        public static final String SERVICE_ADD_CALLER = "ringback/subs/callers";
        /**
         * Carries its own query string ending in "?store_id=", so the store id is appended as text
         * after {id} is replaced.
         */
        public static final String SERVICE_GET_PREVIEW = "media/4:{id}/preview?store_id=";
        public static final String SERVICE_LIKE_CONTENT = "media/{id}/like";
        public static final String SERVICE_SUBSCRIBE = "user/subscription";
        /**
         * {id} here is the same token as in SERVICE_GET_PREVIEW and SERVICE_LIKE_CONTENT.
         */
        public static final String SERVICE_GET_DOWNLOAD = "media/{id}";
        public static final String SERVICE_ADD_CALLER_LIST = "ringback/subs/callers";
    }


    /**
     * Request-parameter names, mostly snake_case with exceptions such as "imageWidth",
     * "lastUpdated", "itemType" and "userId"; the cred.* names contain dots, which are unreserved
     * characters in a URL and need no escaping.
     */
    public interface VoltronRequestParam {

        public static final String LANG = "lang";
        public static final String STORE_ID = "store_id";
        public static final String REQUEST_OFFSET = "offset";
        public static final String RETAILS_PRICE_ID = "retail_price_id";
        public static final String CRED_USER_ID = "cred.user_id";
        public static final String CRED_MSISDN = "cred.msisdn";
        public static final String CRED_TOKEN = "cred.token";
        public static final String START = "start";
        public static final String END = "end";
        public static final String DEFAULT = "Default";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String REVERSE = "reverse";
        public static final String MEDIA_RINGBACK = "ringback";
        public static final String MEDIA_ID = "media_id";
        /**
         * Holds the digit string "4", not a parameter name like MEDIA_ID above it.
         */
        public static final String MEDIA_ID_RINGBACK = "4";
        public static final String START_DATE = "start_date";
        public static final String ITEM_TYPE = "item_type";
        public static final String MAX_RESULTS = "max";
        public static final String TYPE = "type";
        public static final String DELIVERY = "delivery";
        public static final String ENCODE_ID = "encoding_id";
        public static final String PURCHASE = "purchase";
        public static final String PLAYRULES_STATUS = "status";
        public static final String PLAYRULES_TYPE = "callingparty_type";
        public static final String PURCHASE_ID = "purchase_id";
        public static final String CATALOG_SUBSCRIPTION_ID = "catalog_subscription_id";
        /**
         * "language" here, while JsonRequestKeys.BROWSING_LANGUAGE is "browsingLanguage" and LANG
         * above is "lang".
         */
        public static final String BROWSING_LANGUAGE = "language";
        public static final String CAMPAIGN_ID = "campaign_id";
        public static final String CREDIT_ID = "credit_id";
        public static final String ITEM_ANALYTICS_ID = "item_analytics_id";
        public static final String AUTO_RENEW = "auto_renew";
        public static final String MODE = "mode";
        public static final String ID = "id";
        public static final String INITIAL_SET_TIME = "initial_set_time";
        public static final String IMAGE_SIZE = "imageWidth";
        public static final String LAST_UPDATED = "lastUpdated";
        public static final String SEARCH_TYPE = "itemType";
        public static final String CALL_LOG_TYPE = "call_type";
        public static final String LINK = "link";
        /**
         * Sends "userId", while CRED_USER_ID above sends "cred.user_id"; the two are separate
         * names.
         */
        public static final String SUBSCRIBER_ID = "userId";
        public static final String POST_DATA = "post_data";
        /**
         * Search uses "query", "itemType" and "max" here, against "search", "searchtype" and
         * "maxResults" in JsonRequestKeys.
         */
        public static final String SEARCH_KEY = "query";

    }
}
