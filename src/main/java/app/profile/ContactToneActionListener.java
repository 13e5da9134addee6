/*
 * Carries out the three popup actions on the contact details screen. Copy records the chosen track
 * and tone type on the activity, then asks SelectContactActivity for a result. Reset clears the
 * device contact's custom ringtone through the contacts provider, and only for row 0. Change tone
 * opens ProfileToneDetailsActivity, also passing the contact itself when its number is known.
 */
package app.profile;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.util.Logger;
import app.profile.ChangeRbtDialog.ChangeRbtActionListener;

import com.welleto.smp.profile.ContactDetailsActivity;
import com.welleto.smp.setrbt.contact.SelectContactActivity;
import com.sprint.android.musicplus2033.R;

public class ContactToneActionListener implements ChangeRbtActionListener {

    public final ContactDetailsActivity activity;

    public ContactToneActionListener(final ContactDetailsActivity activity) {
        this.activity = activity;
    }

    public void onCopyClick(View view, int position) {
        // The track and tone type are stored on the activity so they outlast the contact picker.
        // SetCallerRbtHandler later reads both fields when a caller tone is set.
        activity.selectedTrack = activity.tracks.get(position);
        StringBuilder sb = new StringBuilder();
        sb.append("onCopyToOtherContactClick --->").append(position);
        sb.append(", copy2OtherContact--->").append(activity.selectedTrack.getTrackId());
        sb.append(", getTrackName:").append(activity.selectedTrack.getTrackName());
        sb.toString();


        // The row index becomes the tone type. SetCallerRbtHandler maps 0 to "DEFAULT" and any
        // other value to "SEGMENTOFDAY".
        activity.toneType = position;
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra("contactType", "-012345678987");
        // Request code 1000 identifies this pick when its result comes back to the activity.
        activity.startActivityForResult(intent, 1000);

    }

    public void onResetClick(View view, int position) {
        // Any other row, or a missing contact, makes reset do nothing.
        if (position == 0 && activity.contact != null) {
            String mdn = activity.contact.getContactNumber().getPhoneNumber();
            Logger.log("removeRingToneForContact  ", 1);
            // clear the custom ringtone of the contact matching this number
            Uri filterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, mdn);
            // These two columns, read as indexes 0 and 1 below, are what getLookupUri needs to
            // build a stable URI for the contact.
            String[] projection = new String[]{"_id", "lookup"};
            boolean updated = false;
            ContentValues values = new ContentValues();
            Cursor cursor = activity.getContentResolver().query(filterUri, projection, null, null, null);
            // Only the first matching contact is updated, even when several share the number.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
                values.put("_data", "null");
                values.put("title", "");
                try {
                    // A null custom_ringtone removes the contact's own ringtone, so the device
                    // default rings for that contact.
                    values.put("custom_ringtone", (String) null);
                    String result = ": remove the contact settings is done the OnmoRingtoneManager ->"
                            + (long) activity.getContentResolver().update(lookupUri, values, null, null);
                    updated = true;
                } catch (SecurityException e) {
                    Log.e("RingtoneHandler", new StringBuilder().append("SecurityException->").append(e.getMessage()).toString());
                } catch (Exception e) {
                    Logger.logError(e, new StringBuilder().append("Exception->"), "RingtoneHandler");
                }
            } else {
                // When no contact matches the number, the user gets a toast and nothing is
                // changed.
                Toast.makeText(activity, "File does not exist", Toast.LENGTH_LONG).show();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (updated) {
                Toast.makeText(activity, " Updated ringtone to default ", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onChangeToneClick(View view, int position) {
        new StringBuilder().append("onItemClick calling to ChooseRTActivity --->").append(position).append(", view--->").append(view.getId()).toString();
        Intent intent = new Intent(activity,
                com.welleto.smp.profile.ProfileToneDetailsActivity.class);
        intent.putExtra("title", activity.adapter.profileConfigItemTitles[position]);

        if (activity.contact != null && activity.contact.getContactNumber().getPhoneNumber() !=
                null) {
            intent.putExtra("frag_type", activity.contact.getContactNumber().getPhoneNumber());
            // The full contact object is sent as "caller_data" only alongside the number, unlike
            // the item listener, which sends only the number.
            intent.putExtra("caller_data", activity.contact);
        }


        if (activity.multipleContacts != null && activity.multipleContacts.size() > 0) {
            StringBuilder sb = new StringBuilder().append("onItemClick calling to selectedMultipleContacts --->");
            Logger.appendList(activity.multipleContacts, sb);
            intent.putParcelableArrayListExtra("multiple_caller_data", activity.multipleContacts);
        }

        intent.putExtra("data", activity.tracks.get(position));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
