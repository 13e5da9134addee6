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
}
