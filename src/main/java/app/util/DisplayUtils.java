package app.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import app.playlist.dialog.TrackOptionsDialog.OptionAction;
import com.sprint.android.musicplus2033.R;

import com.welleto.sdk.dto.ContactNumber;
import com.welleto.sdk.dto.MyContactDTO;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static display and formatting helpers shared by the app.
 */
public class DisplayUtils {

    /** Keeps only the digits of a phone number (drops spaces, dashes, brackets and the leading '+'). */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        return number.replaceAll("[^0-9]", "");
    }

    /** Converts density-independent pixels to pixels. */
    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The label of an option of the options dialog, from R.array.option_labels (in the order of OptionAction). */
    public static String getOptionLabel(OptionAction option, Context context) {
        return context.getResources().getStringArray(R.array.option_labels)[option.ordinal()];
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Name of a FileDownloader status, for the logs. */
    public static String statusToString(int status) {
        switch (status) {
            case 1:
                return "pending";
            case 6:
                return "started";
            case 2:
                return "connected";
            case 3:
                return "progress";
            case 4:
                return "blockComplete";
            case 5:
                return "retry";
            case -1:
                return "error";
            case -2:
                return "paused";
            case -3:
                return "completed";
            case -4:
                return "warn";
            default:
                return "invalid";
        }
    }

    /** A track id without its "prefix:" part (as TrackStoreDTO.getNormalizedID). */
    public static String normalizeId(String id) {
        if (id != null && id.contains(":")) {
            return id.substring(id.indexOf(":") + 1);
        }
        return id;
    }

    /** A name that can be used as a file or folder name. */
    public static String normalizeFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    }

    public static void deleteFiles(String[] paths) {
        for (String path : paths) {
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /** Formats a server date ("yyyy-MM-dd HH:mm:ss Z" or "yyyy-MM-dd") as dd/MM/yyyy. */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
                return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(parsed);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return date;
    }

    /** The music id part of a media id ("category|musicId"), or the media id itself. */
    public static String extractMusicId(String mediaId) {
        if (mediaId != null && mediaId.indexOf('|') >= 0) {
            return mediaId.substring(mediaId.indexOf('|') + 1);
        }
        return mediaId;
    }

    /** The favorite (starred) contacts that have a phone number. */
    public static ArrayList<MyContactDTO> getFavoriteContacts(Context context) {
        ArrayList<MyContactDTO> contacts = new ArrayList<MyContactDTO>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, ContactsContract.CommonDataKinds.Phone.STARRED + "=1", null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(0);
                    String name = cursor.getString(3);
                    contacts.add(new MyContactDTO(contactId,
                            new ContactNumber(String.valueOf(cursor.getInt(2)), cursor.getString(1)),
                            name, name, "",
                            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                            cursor.getString(4)));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    public static ArrayList<MyContactDTO> getContacts(Context context) {
        return getFavoriteContacts(context);
    }

    /** The buy button that waits for its confirming tap; only one at a time (CustomButton). */
    public static com.welleto.smp.custom.CustomButton selectedButton;

    /**
     * The country of the phone (1: the SIM's, else the network's), falling back on the locale's:
     * name = ISO region code, subtitle = country name, image = calling code.
     */
    public static app.model.NameHolder getCountry(Context context, int source) {
        String iso = null;
        android.telephony.TelephonyManager manager =
                (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            iso = source == 1 ? manager.getSimCountryIso() : manager.getNetworkCountryIso();
            if (iso == null || iso.isEmpty()) {
                iso = source == 1 ? manager.getNetworkCountryIso() : manager.getSimCountryIso();
            }
        }
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        iso = iso.toUpperCase(Locale.US);
        return new app.model.NameHolder(iso, new Locale("", iso).getDisplayCountry(),
                String.valueOf(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso)));
    }

    /*
     * Store deep links: <scheme>://<host>/<link type label>?id=..&name=..&contentType=..
     * (labels of deeplink.DeepLinkUtils.LinkType); an explicit numeric "type" parameter wins.
     */

    /** The page type of a deep link: 6 album, 9 bundle, 10 ringback, 11 ringtone, 12 track, 14 notification tone,
     *  1021 genre, 1027 chart, 1028 genre content list, 1033 message; 0 when unknown. */
    public static int getLinkType(android.net.Uri link) {
        if (link == null) {
            return 0;
        }
        String type = link.getQueryParameter("type");
        if (type != null) {
            try {
                return Integer.parseInt(type);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        String label = link.getLastPathSegment() != null ? link.getLastPathSegment() : link.getHost();
        try {
            switch (deeplink.DeepLinkUtils.LinkType.fromText(label)) {
                case ALBUM: return 6;
                case BUNDLE: case STORE_BUNDLE: return 9;
                case RINGBACK: case STORE_RINGBACK: return 10;
                case RINGTONE: case STORE_RINGTONE: return 11;
                case TRACK: return 12;
                case NOTIFICATIONTONE: return 14;
                case GENRE: return 1021;
                case CHART: return 1027;
                case GENRE_CONTENT: return 1028;
                case MESSAGE: return 1033;
                default: return 0;
            }
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The chart or genre a deep link points to. */
    public static com.welleto.sdk.data.ChartsDTO parseGenre(android.net.Uri link) {
        com.welleto.sdk.data.ChartsDTO chart = new com.welleto.sdk.data.ChartsDTO();
        chart.id = link.getQueryParameter("id");
        chart.name = link.getQueryParameter("name");
        chart.contentType = link.getQueryParameter("contentType");
        return chart;
    }

    /** The track (or album, ringtone, ringback, notification tone, bundle) a deep link points to. */
    public static com.welleto.sdk.data.TrackStoreDTO parseTrack(android.net.Uri link) {
        com.welleto.sdk.data.TrackStoreDTO track = new com.welleto.sdk.data.TrackStoreDTO();
        track.setTrackId(link.getQueryParameter("id"));
        track.setTrackName(link.getQueryParameter("name"));
        int linkType = getLinkType(link);
        track.setTrackSubType(linkType);
        if (linkType == 6) {
            track.setAlbumId(link.getQueryParameter("id"));
            track.setAlbumName(link.getQueryParameter("name"));
        }
        return track;
    }

    /** Marks where in the store a deep-link screen belongs. */
    public static void putDestination(deeplink.DeepLinkUtils.StoreDestination destination, android.content.Intent intent) {
        intent.putExtra("store_destination", destination.name());
    }

    /** Logs the deep link a screen was opened with. */
    public static void processDeepLink(android.net.Uri link) {
        android.util.Log.d("DeepLink", "opened from " + link + ", type " + getLinkType(link));
    }
}
