/*
 * Holds deep-link helpers. LinkType maps link labels to constants, StoreDestination names the
 * screens an intent can target, isSupportedLink checks a link's numeric type against a fixed list,
 * and ValueComparator orders notification records by creation time.
 */
package deeplink;

import android.net.Uri;

import app.push.model.NotificationRecord;
import app.util.DisplayUtils;
import app.util.Logger;

import java.util.Comparator;

public class DeepLinkUtils {
    public enum LinkType {
        TRACK("track"),
        ALBUM("album"),
        GENRE("genre"),
        RINGTONE("ringtone"),
        RINGBACK("ringback"),
        BUNDLE("bundle"),
        MESSAGE("message"),
        SUBSCRIPTION("subscription"),
        STORE_RINGTONE("store_ringtone"),
        STORE_RINGBACK("store_ringback"),
        STORE_BUNDLE("store_bundle"),
        CHART("chart"),
        GENRE_CONTENT("genre_content"),
        DYNAMIC_LINK("dynamic_link"),
        HOME(""),NOTIFICATIONTONE("notificationtone");


        public String label;

        LinkType(String label) {
            this.label = label;
        }

        /**
         * Returns the first constant whose label matches, ignoring case. HOME has the empty label,
         * so only an empty string maps to it; null or unknown text throws
         * IllegalArgumentException.
         */
        public static LinkType fromText(String text) {
            for (LinkType type : values()) {
                if (type.label.equalsIgnoreCase(text)) {
                    return type;
                }
            }
            throw new IllegalArgumentException(
                    Logger.concat("No constant with text ", text, " found."));
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum StoreDestination {
        // Links
        STORE_GENRE,
        STORE_GENRE_CONTENT_LIST,
        STORE_MUSIC,
        STORE_RINGTONE,
        STORE_NOTIFICATIONTONE,
        STORE_RINGBACK,
        STORE_BUNDLE,

        // Account
        ACCOUNT_INBOX,
        ACCOUNT_SUBSCRIPTION,
    }

    public static final int[] supportedTypes = {6, 1021, 1028, 1033, 12, 1027};


    /**
     * Returns false when parsing fails, because exceptions are caught and printed. Type 1027
     * ignores the list and passes only when its parsed genre's content type is "track_music"; any
     * other type must appear in supportedTypes. Example: type 12 matches the fifth entry and
     * returns true, while type 11 returns false.
     */
    public static boolean isSupportedLink(String deepLink) {
        boolean isSupported = false;
        try {
            int deeplinkType = DisplayUtils.getLinkType(Uri.parse(deepLink));
            for (int i = 0; i < supportedTypes.length; i++) {
                // genre links count only when they hold music tracks
                if (deeplinkType == 1027) {

                    // A null content type throws here; the catch turns that into false.
                    if (DisplayUtils.parseGenre(Uri.parse(deepLink)).getContentType().equals("track_music")) {
                        isSupported = true;
                        break;
                    }
                } else if (deeplinkType == supportedTypes[i]) {
                    isSupported = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSupported;
    }

    public static class ValueComparator implements Comparator {

        public ValueComparator()

        {

        }

        /**
         * Both arguments must be NotificationRecord, or the casts throw ClassCastException. The
         * result is arg1's createdAt minus arg0's, narrowed to int, so records sort newest first:
         * a later arg1 gives a positive value.
         */
        public int compare(Object arg0, Object arg1)

        {
            NotificationRecord confirmDTO1 = (NotificationRecord) arg0;
            NotificationRecord confirmDTO2 = (NotificationRecord) arg1;
            int i = (int) (confirmDTO2.getCreatedAt() - confirmDTO1.getCreatedAt());
            return i;
        }

    }
}
