/*
 * Stand-in for Urban Airship (com.urbanairship.android:urbanairship-core, not served by the registry):
 * only the members the app calls; it keeps the opt-in flag and the channel tags in memory and sends nothing.
 */
package com.urbanairship;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static final UAirship INSTANCE = new UAirship();

    private final PushManager pushManager = new PushManager();
    private final Analytics analytics = new Analytics();

    public static UAirship shared() {
        return INSTANCE;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
