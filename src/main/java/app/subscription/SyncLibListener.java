/*
 * Stores the library sync switch's state under settings_sync_lib each time it changes.
 */
package app.subscription;

import android.widget.CompoundButton;

import com.welleto.smp.application.SMPApplication;

public class SyncLibListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The fragment is accepted but not kept, and only preferences are touched.
     */
    public SyncLibListener(SettingsFragment fragment) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SMPApplication.getInstance().preferences.edit()
                .putBoolean("settings_sync_lib", isChecked)
                .apply();
    }
}
