/*
 * Reads the current default tone of a given type from the media store, assigns a track file as a
 * contact's custom ringtone or as the system default tone, and lists a contact's phone numbers.
 * getDefaultRingtoneInfo resolves the default tone URI, picks the external or internal audio table
 * from it, and hands the URI's last segment to readMediaInfo, which fills a ToneInfo's path and
 * title. setRingtone finds a media URI for the track in two steps: first by matching the track
 * name against the titles in the RingtoneManager list, then by looking up the track's file path in
 * the external audio table. It then writes that URI into the matched contact or sets it as the
 * default for the tone type. The class keeps no instance state, so calls can come in any order.
 */
package app.ringtone;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.dto.ContactNumber;

import java.util.ArrayList;

public class RingtoneHandler
{
    public RingtoneHandler()
    {
        String[] permissions = new String[]{Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.WRITE_SECURE_SETTINGS};
    }

    /**
     * ringtoneType is a RingtoneManager type constant such as TYPE_RINGTONE. Returns null when no
     * default is set or when any exception is thrown; otherwise it returns readMediaInfo's result,
     * which can itself be null.
     */
    public ToneInfo getDefaultRingtoneInfo(int ringtoneType, Context ctx)
    {
        ToneInfo toneInfo = new ToneInfo();
        try
        {
            String key = "getCurrentDefaultToneDetails - >" + ringtoneType;
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, ringtoneType);
            if (uri != null)
            {
                String key1 = "actualDefaultRingtoneUri is not null- >" + uri.toString();
                toneInfo.uri = uri.toString();
                boolean datapath = toneInfo.uri.contains("external");
                // 0 selects the external media table, 1 the internal one
                int externalOrInternal = datapath ? 0 : 1;
                // The last segment is taken as the row _ID; a segment that matches no row makes
                // readMediaInfo return null.
                String toneUriPath = uri.getLastPathSegment();
                return readMediaInfo(toneUriPath, externalOrInternal, ctx, toneInfo);
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Queries all columns of the row whose _ID equals ringToneID, and copies the DATA column into
     * path and the TITLE column into the passed toneInfo, which it mutates and returns. Returns
     * null on a null cursor or zero rows; on an exception it logs and returns toneInfo as filled
     * so far. The cursor is closed in finally on every path.
     */
    public ToneInfo readMediaInfo(String ringToneID, int externalOrInternal, Context ctx, ToneInfo toneInfo)
    {
        Uri ringTonesMediaExtermalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri ringTonesMediaInternalUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        Cursor cur = null;
        String _Idenification = MediaStore.Audio.Media._ID + "=?";
        String[] idArgs = new String[]{String.valueOf(ringToneID)};
        // 0 selects the external table; every other value selects the internal one.
        Uri mediaStoreUri = externalOrInternal == 0 ? ringTonesMediaExtermalUri : ringTonesMediaInternalUri;
        try
        {
            cur = ctx.getContentResolver().query(mediaStoreUri, null, _Idenification, idArgs, null);
            if (cur == null)
            {
                Log.e("RingtoneHandler", "### getMediaDBValuesFromURI cur is null-->");
                return null;
            }
            if (cur.getCount() != 0)
            {
                int nTableColCount = cur.getColumnCount();
                if (cur.moveToFirst())
                {
                    // Every matching row is visited, so if several rows match, the values from the
                    // last row remain.
                    do
                    {
                        for (int nTableColIdx = 0; nTableColIdx < nTableColCount; nTableColIdx++)
                        {
                            String strCurColValue = cur.getString(nTableColIdx);
                            String strCurColName = cur.getColumnName(nTableColIdx);
                            // Column names are compared ignoring case; a null column value leaves
                            // the field null.
                            if (strCurColName.equalsIgnoreCase(MediaStore.MediaColumns.DATA))
                            {
                                toneInfo.path = strCurColValue;
                                String message = "found tonePath here-->" + strCurColValue;
                            }
                            if (strCurColName.equalsIgnoreCase(MediaStore.MediaColumns.TITLE))
                            {
                                toneInfo.title = strCurColValue;
                                String message = "found title here-->" + strCurColValue;
                            }
                        }
                    } while (cur.moveToNext());
                }
            }
            else
            {
                Log.e("RingtoneHandler", "### getMediaDBValuesFromURI getCount is 0-->");
                return null;
            }
        } catch (Exception e)
        {
            Log.e("RingtoneHandler", "### getMediaDBValuesFromURI Exception-->" + e.getMessage());
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
        return toneInfo;
    }

    /**
     * Sets the track as ringtone of the contact with the given phone number, or as the
     * default tone of the given type when no single contact is named.
     */
    public boolean setRingtone(Context ctx, TrackStoreDTO trackStoreDTO, int ringToneType, String phoneNumber)
    {
        String key = "setRingToneFromFile  " + ringToneType;
        // The track must have a preview path; if it is null, the method returns false before any
        // lookup or permission check.
        String path = trackStoreDTO.getTrackCompletePreviewPath();
        if (path == null)
        {
            return false;
        }
        // Any non-null number other than "all" (in any case) takes the contact branch. A null
        // number or "all" falls through to setting the system default for ringToneType.
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("all"))
        {
            String key1 = "setRingToneForContact  " + phoneNumber;
            String toneFilePath = trackStoreDTO.getTrackCompletePreviewPath();
            key1 = "setRingToneForContact  " + trackStoreDTO.getTrackName() + ": " + toneFilePath;
            if (toneFilePath != null)
            {
                // PhoneLookup matches the number against the stored contacts; only the first
                // matching contact is used, via its _ID and lookup key.
                Uri phoneLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        phoneNumber);
                String[] phoneLookupProjection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract
                        .PhoneLookup.LOOKUP_KEY,};
                // The same values object, holding the media columns plus CUSTOM_RINGTONE, is later
                // written to the contact's lookup URI.
                ContentValues values = new ContentValues();
                Cursor phoneLookupCursor = ctx.getContentResolver().query(phoneLookupUri, phoneLookupProjection, null, null, null);
                if (phoneLookupCursor != null && phoneLookupCursor.moveToFirst())
                {
                    phoneLookupCursor.moveToFirst();
                    long userId = phoneLookupCursor.getLong(0);
                    String lookupKey = phoneLookupCursor.getString(1);
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(userId, lookupKey);
                    values.put(MediaStore.MediaColumns.DATA, toneFilePath);
                    values.put(MediaStore.MediaColumns.TITLE, trackStoreDTO.getTrackName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    try
                    {
                        Uri mediaStoreUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        String msg = "toneFilePath mediaStoreUri --->" + mediaStoreUri.getPath();
                        Uri finalSuccessfulUri = null;
                        String title = trackStoreDTO.getTrackName();
                        // Walks the RingtoneManager cursor from its first row and stops at the
                        // first TITLE equal to the track name, ignoring case. The URI is the
                        // external audio URI plus that row's _ID; for example, a match with _ID 17
                        // gives .../external/audio/media/17.
                        RingtoneManager ringtoneManager = new RingtoneManager(ctx);
                        Cursor ringToneCursor = ringtoneManager.getCursor();
                        ringToneCursor.moveToFirst();
                        do
                        {
                            // This check at the top of the loop ends the walk both on an empty
                            // cursor and after the last row.
                            if (ringToneCursor.isAfterLast())
                            {
                                break;
                            }

                            String currentTitle = ringToneCursor.getString(ringToneCursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                            boolean isTitleSame = title.compareToIgnoreCase(currentTitle) == 0;
                            if (isTitleSame)
                            {
                                int toneUriId = ringToneCursor.getInt(ringToneCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                Uri acutalToneUriCandidate = Uri.withAppendedPath(mediaStoreUri, "" +
                                        toneUriId);
                                finalSuccessfulUri = acutalToneUriCandidate;
                                break;
                            }
                            ringToneCursor.moveToNext();
                        } while (true);

                        if (finalSuccessfulUri == null)
                        {
                            // Fallback when no title matched: the track's file path is matched
                            // against the DATA column of the external audio table, and the first
                            // row's _ID builds the URI. With no row, the flow reaches the final
                            // return false.
                            Cursor mediaCursor = ctx.getContentResolver().query(MediaUris.contentUri, new String[]{MediaStore.Audio.Media._ID},
                                    MediaStore.MediaColumns.DATA + " = ?", new String[]{toneFilePath}, null);
                            if (mediaCursor.getCount() > 0)
                            {
                                mediaCursor.moveToFirst();
                                int mId = mediaCursor.getInt(0);
                                mediaCursor.close();
                                Uri mUri = Uri.withAppendedPath(MediaUris.contentUri, Integer.toString(mId));
                                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mUri.toString());
                                String msg1 = "Uri String for " + ContactsContract.Contacts.CONTENT_URI;
                                // The updated-row count is not checked; true is returned whatever
                                // it is.
                                int rowId = ctx.getContentResolver().update(lookupUri, values, null, null);
                                key1 = rowId + ": done set contcat ringtone finalSuccessfulUri->" +
                                        mUri;

                                return true;
                            }
                            mediaCursor.close();
                        }
                        else
                        {
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, finalSuccessfulUri.toString());
                            String msg1 = "Uri String for " + ContactsContract.Contacts.CONTENT_URI;
                            ctx.getContentResolver().update(lookupUri, values, null, null);
                            key1 = ": done set the OnmoRingtoneManager finalSuccessfulUri->" + finalSuccessfulUri;
                            return true;
                        }
                    } catch (SecurityException securityExc)
                    {
                        Log.e("RingtoneHandler", "SecurityException->" + securityExc.getMessage());
                    } catch (Exception e)
                    {
                        Log.e("RingtoneHandler", "Exception->" + e.getMessage());
                    }
                    phoneLookupCursor.close();
                }
                else
                {
                    // Shown when the number matches no contact; the method then returns false.
                    Toast.makeText(ctx, "Contact not available", Toast.LENGTH_LONG).show();
                }
            }
            return false;
        }
        Uri finalSuccessfulUri = null;
        boolean hasRingtonePermission = true;
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        String permissionMsg = "checkRingtonePermission --->" + SDK_INT;
        // From API 23, writing system settings needs the user-granted WRITE_SETTINGS access.
        // Without it, the system screen for this package is opened and false is returned, so
        // nothing is set on this call.
        if (SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                String msg = "checkRingtonePermission M and above--->" + SDK_INT;
                if (!Settings.System.canWrite(ctx))
                {
                    hasRingtonePermission = false;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + ctx.getPackageName()));
                    // NEW_TASK is required because ctx may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    ctx.startActivity(intent);
                }
            } catch (Exception e)
            {
                Log.e("RingtoneHandler", "error at checkRingtonePermission --->" + e.getMessage());
                // If the check itself throws, permission is assumed so that setting the tone is
                // still attempted.
                hasRingtonePermission = true;
            }

        }
        if (!hasRingtonePermission)
        {
            return false;
        }
        String key1 = "setRingToneFromFile  getTitle--->" + trackStoreDTO.getTrackName() +
                ", path -->" + path;
        try
        {
            // Chooses the internal or external audio table from where the file path lies; the
            // title-match URI is built on this table.
            Uri mediaStoreUri = MediaStore.Audio.Media.getContentUriForPath(path);
            String msg = "toneFilePath mediaStoreUri --->" + mediaStoreUri.getPath();
            String title = trackStoreDTO.getTrackName();
            RingtoneManager ringtoneManager = new RingtoneManager(ctx);
            Cursor ringToneCursor = ringtoneManager.getCursor();
            ringToneCursor.moveToFirst();
            int columnCount = ringToneCursor.getColumnCount();
            do
            {
                if (ringToneCursor.isAfterLast())
                {
                    break;
                }

                String currentTitle = ringToneCursor.getString(ringToneCursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                boolean isTitleSame = title.compareToIgnoreCase(currentTitle) == 0;
                if (isTitleSame)
                {
                    int toneUriId = ringToneCursor.getInt(ringToneCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri acutalToneUriCandidate = Uri.withAppendedPath(mediaStoreUri, "" +
                            toneUriId);
                    finalSuccessfulUri = acutalToneUriCandidate;
                    break;
                }
                ringToneCursor.moveToNext();
            } while (true);

            if (finalSuccessfulUri != null)
            {
                // Writes the system default for ringToneType; this needs the WRITE_SETTINGS access
                // checked above.
                RingtoneManager.setActualDefaultRingtoneUri(ctx, ringToneType, finalSuccessfulUri);
                key1 = ": done set the OnmoRingtoneManager finalSuccessfulUri->" + finalSuccessfulUri;
                return true;
            }
            else
            {
                // The same path-based fallback as in the contact branch; returns true as soon as a
                // row's _ID yields a URI.
                Cursor mediaCursor = ctx.getContentResolver().query(MediaUris.contentUri,
                        new String[]{MediaStore.Audio.Media._ID}, MediaStore.MediaColumns.DATA
                                + " = ?", new String[]{path}, null);
                if (mediaCursor.getCount() > 0)
                {
                    mediaCursor.moveToFirst();
                    int mId = mediaCursor.getInt(0);
                    mediaCursor.close();
                    Uri mUri = Uri.withAppendedPath(MediaUris.contentUri, Integer.toString(mId));
                    key1 = "else case find entry here -->" + mUri.toString();
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, ringToneType, mUri);
                    key1 = ":else block done set the OnmoRingtoneManager finalSuccessfulUri->" + mUri;
                    return true;
                }
                mediaCursor.close();
            }
        } catch (SecurityException securityExc)
        {
            Log.e("RingtoneHandler", "SecurityException->" + securityExc.getMessage());
        } catch (Exception e)
        {
            Log.e("RingtoneHandler", "Exception->" + e.getMessage());
        }
        return false;
    }

    /**
     * Collects the phone numbers stored for contactId, each paired with a display label for its
     * type. The normalized number is used when present, otherwise the raw number. An entry equal
     * (by contains) to one already added is skipped. Returns an empty list when the query returns
     * null or no rows.
     */
    public ArrayList<ContactNumber> getContactNumbers(Context ctx, Long contactId)
    {
        ArrayList<ContactNumber> contactNumbers = new ArrayList<>();

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        Uri contactPhoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String filter = "contact_id= ? ";
        String[] filterWhereClause = new String[]{Long.toString(contactId)};
        Cursor phones = ctx.getContentResolver().query(contactPhoneUri, projection,
                filter, filterWhereClause, null);

        if (phones != null)
        {
            while (phones.moveToNext())
            {
                int typeInt = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                // Converts the numeric type code, such as mobile or home, into its localized
                // label; "" is passed as the custom label.
                String contactNumberType = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(ctx.getResources(), typeInt, "");

                String contactNumberNormalized = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                // NORMALIZED_NUMBER is null when the provider could not normalize the number, so
                // the raw NUMBER column is used instead.
                if (contactNumberNormalized != null)
                {
                    String msg = "Contact number normalized is " + contactNumberNormalized;
                    ContactNumber contactNumber = new ContactNumber(contactNumberType, contactNumberNormalized);
                    if (!contactNumbers.contains(contactNumber))
                    {
                        contactNumbers.add(contactNumber);
                    }

                }
                else
                {
                    String contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String msg = "Contact number normalized is null " + contactNumber;
                    ContactNumber contactNumberObj = new ContactNumber(contactNumberType, contactNumber);
                    if (!contactNumbers.contains(contactNumberObj))
                    {
                        contactNumbers.add(contactNumberObj);
                    }
                }
            }
            phones.close();
        }

        return contactNumbers;
    }


    /**
     * Holds the external audio table URI that both path-based fallbacks in setRingtone query and
     * append IDs to.
     */
    public static final class MediaUris
    {
        /**
         * @see MediaStore.Audio.Media#EXTERNAL_CONTENT_URI
         */
        public static final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }
}
