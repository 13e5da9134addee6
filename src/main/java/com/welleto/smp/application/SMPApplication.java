/*
 * Sets up the process-wide state when the app starts: a static instance for global access, the
 * shared preferences, the download library with its completion receiver, and the RbtManager.
 * onCreate only constructs these; initialize() must be called later to start the manager and to
 * run the library migration on a background thread. The static getters read instance, so they
 * depend on onCreate having run. The remaining methods are small helpers for pack-date preference
 * keys and device-kind checks.
 */
package com.welleto.smp.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.core.app.state.AppState;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadBroadcastHandler;
import com.welleto.downloads.DownloadCompletedReceiver;
import com.welleto.sdk.core.api.util.OnmoEncription;

import app.connector.RbtManager;
import app.mylibrary.LwmMigrationTask;
import app.prefs.AppPreferences;

/**
 * The application: holds the one RbtManager (the SDK facade) and the app preferences.
 */
public class SMPApplication extends Application {

    /**
     * Set in onCreate and null before that, so getAppPreferences and isTablet throw if called
     * earlier, and getAppContext returns null.
     */
    public static SMPApplication instance;

    /** The app preferences; {@link #prefs} is the same object. */
    public SharedPreferences preferences;
    public SharedPreferences prefs;

    public AppPreferences appPreferences;
    public RbtManager rbtManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppState.context = this;
        // The reference is discarded, so any effect comes from the constructor itself.
        new OnmoEncription(this);
        preferences = getSharedPreferences("SprintMusicPlus_prefs", Context.MODE_PRIVATE);
        prefs = preferences;
        appPreferences = new AppPreferences(this);
        // FileDownloader.setup must run before the library is used; doing it in onCreate covers
        // every later caller.
        FileDownloader.setup(this);
        // Registered on the application context for the life of the process.
        registerReceiver(new DownloadCompletedReceiver(), new IntentFilter(FileDownloadBroadcastHandler.ACTION_COMPLETED));
        rbtManager = new RbtManager();
    }

    /** Starts the SDK: builds the Connector and the user session from the shipped config. */
    public void initialize() {
        rbtManager.initialize(this);
        // The migration runs on its own plain thread so it does not hold up the caller of
        // initialize.
        new Thread(new LwmMigrationTask(this)).start();
    }

    public static SMPApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    // ---- the one RbtManager

    public RbtManager getRbtManager() {
        return rbtManager;
    }

    // ---- preferences

    public static AppPreferences getAppPreferences() {
        return instance.appPreferences;
    }

    public void setRtPackStart(String value) {
        // apply() writes asynchronously, so the call returns before the value reaches disk, while
        // later reads in this process already see the new value.
        preferences.edit().putString("RT_Pack_Start", value).apply();
    }

    public void setRtPackLast(String value) {
        preferences.edit().putString("RT_Pack_Last", value).apply();
    }

    public void setFtPackStart(String value) {
        preferences.edit().putString("FT_Pack_Start", value).apply();
    }

    public void setFtPackLast(String value) {
        preferences.edit().putString("FT_Pack_Last", value).apply();
    }

    public boolean isShuffleEnabled() {
        return appPreferences.isShuffleEnabled();
    }

    // ---- device

    public static boolean isTablet() {
        // 600dp smallest width is the usual tablet threshold; for example, a phone at 411dp is not
        // a tablet, but a 7-inch tablet at 600dp is.
        return instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A tablet has no telephony: it offers tracks only, no ringtones or ringback tones. */
    public static boolean isTrackOnlyDevice() {
        return isTablet();
    }

    public boolean isSingleDownloadsView() {
        return isTrackOnlyDevice();
    }

    /**
     * Returns false unconditionally.
     */
    public static boolean isContactsDisabled() {
        return false;
    }

    /**
     * Returns false unconditionally.
     */
    public static boolean isChartRedirectEnabled() {
        return false;
    }

    public static boolean isOnWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network counts as not on Wi-Fi, and so does a connected
        // mobile network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
