/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base, not served by the registry):
 * reports the services as available, since the stand-in InstanceID serves a local token.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
