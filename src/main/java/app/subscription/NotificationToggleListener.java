/*
 * Keeps the notification setting in step with a switch on the settings screen. Each change is
 * stored under user_notification_enabled and passed to NotificationHelper. Turning it on runs a
 * fresh NotificationPrompt, and turning it off clears the saved notification key.
 */
package app.subscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.welleto.smp.application.SMPApplication;

import deeplink.NotificationHelper;

import com.core.app.state.AppState;

public class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsFragment settings;

    public NotificationToggleListener(SettingsFragment settingsFragment) {
        this.settings = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Written before the prompt runs, so registerIfEnabled reads the new value.
        SMPApplication.getInstance().preferences.edit()
                .putBoolean("user_notification_enabled", isChecked)
                .apply();

        if (isChecked) {

            NotificationHelper.setNotificationEnabled(true);
            new NotificationPrompt().showIfNeeded(settings.getActivity());
        } else {
            NotificationHelper.setNotificationEnabled(false);
            SharedPreferences sharedPreferences = AppState.context
                    .getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("notification_key", null);
            // commit writes synchronously, unlike the apply calls used elsewhere.
            editor.commit();
        }
    }
}
