/*
 * Stand-in for Urban Airship's Analytics (urbanairship-core, not served by the registry): keeps the flag, sends nothing.
 */
package com.urbanairship.analytics;

public class Analytics {

    private boolean autoTrackAdvertisingIdEnabled;

    public void setAutoTrackAdvertisingIdEnabled(boolean enabled) {
        autoTrackAdvertisingIdEnabled = enabled;
    }
}
