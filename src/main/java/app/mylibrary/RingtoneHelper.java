/*
 * Sets a track as the device's default ringtone or notification sound, and checks the
 * write-settings access needed to do so. setAsDefault picks the RingtoneManager type from the
 * track's sub type and hands the change to RingtoneHandler. On success it shows a toast and saves
 * the track as JSON in preferences. checkRingtonePermission returns true when settings may be
 * written or when the device is older than API 23; otherwise it shows a dialog whose single option
 * opens the system screen for granting that access. Showing the dialog needs the context to be an
 * AppCompatActivity.
 */
package app.mylibrary;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.welleto.sdk.data.TrackStoreDTO;
import com.sprint.android.musicplus2033.R;

import app.prefs.AppPreferences;
import app.ringtone.RingtoneHandler;
import app.subscription.CustomDialogFragment;

public class RingtoneHelper {
    public Context context;
    public AppPreferences defaultToneStore;
    /**
     * This value is kept across calls. A sub type other than 11 or 14 reuses the previous value,
     * or the int default of 0 on a new helper.
     */
    public int targetType;

    public RingtoneHelper(Context context) {
        this.context = context;
        if (defaultToneStore == null)
            defaultToneStore = new AppPreferences(context);
    }

    public boolean setAsDefault(TrackStoreDTO trackDTO, String userId) {
        RingtoneHandler ringtoneHandler = new RingtoneHandler();

        // Track sub type 11 is a ringtone, 14 a notification tone
        if (trackDTO.getTrackSubType() == 11) {
            targetType = RingtoneManager.TYPE_RINGTONE;
        } else if (trackDTO.getTrackSubType() == 14) {
            targetType = RingtoneManager.TYPE_NOTIFICATION;
        }
        // The handler is called for any sub type, and its result alone decides between the success
        // path and the error toast.
        boolean result = ringtoneHandler.setRingtone(context, trackDTO, targetType, userId);
        if (result) {
            Gson gson = new Gson();
            String trackStr = gson.toJson(trackDTO);
            // A successful call for any sub type other than 11 or 14 shows no toast and saves
            // nothing.
            if (trackDTO.getTrackSubType() == 11) {
                Toast.makeText(context, trackDTO.getTrackName() + "- Set as Default ringtone", Toast.LENGTH_SHORT).show();
                // The whole track is stored as a Gson JSON string under the matching ringtone or
                // notification profile.
                defaultToneStore.setRingtoneProfile(trackStr);
            } else if (trackDTO.getTrackSubType() == 14) {
                Toast.makeText(context, trackDTO.getTrackName() + "- Set as Default notification", Toast.LENGTH_SHORT).show();
                defaultToneStore.setNotificationToneProfile(trackStr);
            }
        } else {
            // Every failure reported by the handler shows this same long error toast.
            Toast.makeText(context, R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
        }
        return result;
    }

    public boolean checkRingtonePermission() {
        // Before API 23 there is no runtime check for writing system settings, so the method
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean writeRequired = Settings.System.canWrite(context);
                if (writeRequired)
                    return true;
                else {
                    // Request code 300 is passed through, but the listener below ignores it. Both
                    // button labels use the same string.
                    showPermissionDialog(300, context.getString(R.string.permissions_title),
                            context.getString(R.string.allow_system_override_ringtones), context.getString(R.string.buy_btn_ok),
                            context.getString(R.string.buy_btn_ok));
                    // Returns false while the dialog is showing, because access has not been
                    // granted yet.
                    return false;
                }

            } catch (Exception e) {
                // After an exception is logged, the method falls through to return true.
                Log.e("RingtoneHelper", "error at checkRingtonePermission --->" + e.getMessage());
            }

        } else
            return true;
        return true;
    }

    /**
     * The context is cast to AppCompatActivity to reach its fragment manager. Any other kind of
     * context throws a ClassCastException here.
     */
    public final void showPermissionDialog(int requestCode, String dialogTitle, String message, String posLabel, String negLabel) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

        // Adding the transaction to the back stack means pressing back pops it and removes the
        // dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomDialogFragment dialog = CustomDialogFragment.newInstance(requestCode, dialogTitle, message,
                null, posLabel, negLabel);

        // Every callback except onSingleOptionClicked is empty, so those options do nothing here.
        dialog.listener = new CustomDialogFragment.DialogListener() {
            @Override
            public void onOption1Clicked(DialogFragment dialogFragment, int requestCode) {

            }

            @Override
            public void onOption2Clicked(DialogFragment dialogFragment, int requestCode) {

            }

            @Override
            public void onCheckBoxClicked(DialogFragment dialogFragment, AppCompatCheckBox checkBox, int requestCode) {

            }

            @Override
            public void onOption3Clicked(DialogFragment dialogFragment, int requestCode) {

            }

            @Override
            public void onOption4Clicked(DialogFragment dialogFragment, int requestCode) {

            }

            @Override
            public void onSingleOptionClicked(DialogFragment dialogFragment, int requestCode) {
                dialogFragment.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI opens the write-settings screen for this app directly instead of
                // the general list of apps.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        };

        dialog.show(ft, "dialog1");
    }
}
