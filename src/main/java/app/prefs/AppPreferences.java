/*
 * Keeps a few user flags and profile strings in one private SharedPreferences file. Boolean
 * setters pass the shared prefs object to Logger.putBoolean, while the two profile setters write
 * strings through their own editor and apply() them asynchronously. Getters return defaults when a
 * key is absent: first-time-downloads true, shuffle false, repeat mode 0.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.Logger;

public class AppPreferences {

    public SharedPreferences prefs;

    public AppPreferences(Context context) {
        super();
        // MODE_PRIVATE limits the file to this app, and every instance opens the same named file
        // whatever context is passed.
        prefs = context.getSharedPreferences("SprintMusicPlus_prefs",
                Context.MODE_PRIVATE);
    }

    public void setFirstTimeDownloadsOpened(boolean value) {
        Logger.putBoolean(prefs, "first_time_downloads_opened", value);
    }

    public void setShuffleEnabled(boolean value) {
        Logger.putBoolean(prefs, "is_shuffle_enabled", value);
    }

    public boolean isFirstTimeDownloadsOpened() {
        return prefs.getBoolean("first_time_downloads_opened", true);
    }

    public boolean isShuffleEnabled() {
        return prefs.getBoolean("is_shuffle_enabled", false);
    }

    public int getRepeatMode() {
        return prefs.getInt("user_preffered_repeat_mode",
                0);
    }

    public void setNotificationToneProfile(String text) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("notificationtone_profile_dto", text);
        editor.apply();
    }
    public void setRingtoneProfile(String text) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ringtone_profile_dto", text);
        editor.apply();
    }
}
