/*
 * Stand-in for Google Play services' GCM InstanceIDListenerService (play-services-iid, not served by the registry):
 * a plain Service; no token refresh is ever signalled, so onTokenRefresh is only called if the app calls it.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
