package com.core.app.state;

import android.content.Context;

/**
 * Application-wide state kept in the "LWMMUSICSTORE" preferences: the terms acceptance and the
 * notification prompt flag. {@link #context} is set by the Application when it starts.
 */
public class AppState {

    public static Context context;

    public static boolean isTermsAccepted() {
        return context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE)
                .getBoolean("tnc_dialog_accepted", false);
    }

    public static boolean isNotificationPreferenceDialogDone() {
        return context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE)
                .getBoolean("notification_preference_dialog_done", false);
    }

    public static void setPromptShown(boolean shown) {
        context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE).edit()
                .putBoolean("notification_preference_dialog_done", shown).apply();
    }
}
