/*
 * Stores whether downloads must go through Wi-Fi under download_through_wifi each time the switch
 * changes.
 */
package app.subscription;

import android.widget.CompoundButton;

import com.welleto.smp.application.SMPApplication;

public class WifiDownloadListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The passed fragment is not stored, and only the preference is written.
     */
    public WifiDownloadListener(SettingsFragment fragment) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SMPApplication.getInstance().preferences.edit()
                .putBoolean("download_through_wifi", isChecked)
                .apply();
    }
}
