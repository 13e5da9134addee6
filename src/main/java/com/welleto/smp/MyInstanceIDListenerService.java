package com.welleto.smp;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * class that listens for when a token is refreshed.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // get new token
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Fetches a fresh token and registers it again through RegistrationIntentService.
        startService(intent);
    }
}
