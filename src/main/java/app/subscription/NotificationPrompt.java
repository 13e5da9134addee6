/*
 * Asks the user once whether they want notifications and, when notifications are enabled, starts
 * push registration. showIfNeeded stores the activity and checks a flag in the LWMMUSICSTORE
 * preferences. If the flag is unset it shows a yes/no dialog; otherwise it goes straight to
 * registerIfEnabled. Both buttons store the choice under user_notification_enabled, mark the
 * prompt as shown through AppState, update NotificationHelper and post an AboutPlaceholder event,
 * and only yes goes on to registration. registerIfEnabled needs showIfNeeded to have set the
 * activity first.
 */
package app.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welleto.smp.RegistrationIntentService;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import app.connector.RbtManager;
import deeplink.NotificationHelper;
import app.about.AboutPlaceholder;

import com.core.app.state.AppState;

import org.greenrobot.eventbus.EventBus;

/**
 * Class holds the yes/no listeners for enabling/disabling notifications.
 */
public class NotificationPrompt {

    /**
     * Set by showIfNeeded and read by registerIfEnabled; it is null on a new instance until
     * showIfNeeded runs.
     */
    public Activity activity = null;

    public void showIfNeeded(Activity activity) {
        this.activity = activity;
        SharedPreferences preferences = AppState.context.getSharedPreferences(
                "LWMMUSICSTORE", Context.MODE_PRIVATE);
        // Defaults to false, so a missing key shows the dialog.
        boolean promptShown = preferences.getBoolean("notification_preference_dialog_done", false);

        String message = " ->" + promptShown;

        if (!promptShown) {

            AlertDialog.Builder aBuilder = new AlertDialog.Builder(
                    activity);
            aBuilder.setMessage(R.string.notification_dialog_text)
                    .setTitle(R.string.notification_dialog_title);
            DialogInterface.OnClickListener clickListenerForConfirm =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            AppState.setPromptShown(true);

                            // Store the choice in shared preferences
                            SharedPreferences prefs = SMPApplication.getInstance()
                                    .preferences;
                            // The yes path stores true with apply before calling
                            // registerIfEnabled; apply updates the in-memory values at once, so
                            // the read there already sees true.
                            prefs.edit()
                                    .putBoolean("user_notification_enabled", true)
                                    .apply();

                            EventBus.getDefault().post(new AboutPlaceholder());

                            NotificationHelper.setNotificationEnabled(true);

                            // Start the registration service if not already started.
                            registerIfEnabled();

                        }
                    };
            aBuilder.setPositiveButton(R.string.set_rbt_btn_yes,
                    clickListenerForConfirm);

            DialogInterface.OnClickListener clickListenerForCancel =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The no path does the same bookkeeping but stores false and starts no
                            // registration.
                            AppState.setPromptShown(true);
                            EventBus.getDefault().post(new AboutPlaceholder());
                            NotificationHelper.setNotificationEnabled(false);

                            SMPApplication.getInstance().preferences.edit()
                                    .putBoolean("user_notification_enabled", false)
                                    .apply();
                        }
                    };
            aBuilder.setNegativeButton(R.string.set_rbt_btn_no,
                    clickListenerForCancel);
            // The choice arrives later through a button click, and this method returns right after
            // showing the dialog.
            aBuilder.create().show();
        } else {
            registerIfEnabled();
        }
    }

    public final void registerIfEnabled() {

        // Does nothing until an activity is known.
        if (activity == null) return;

        // A resource string acts as a switch, and any value other than "true", ignoring case,
        // turns registration off.
        if(!activity.getResources().getString(R.string.ENABLE_INHOUSE_NOTIFICATION_SERVICE)
                .equalsIgnoreCase("true")) return;

        // Registration starts only when enabled by the user, Play Services are available
        // and no GCM token is stored yet.
        SharedPreferences prefs = SMPApplication.getInstance().preferences;

        if (prefs.getBoolean("user_notification_enabled", false) &&
                (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)) {
            RbtManager rbtManager = ((SMPApplication) activity.getApplication()).getRbtManager();
            // A stored token means registration already happened, so the service is not started
            // again.
            if (!rbtManager.hasGcmToken()) {
                final Intent intent = new Intent(activity, RegistrationIntentService.class);
                activity.startService(intent);
            }
        }
    }
}
