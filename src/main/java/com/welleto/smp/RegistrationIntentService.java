/*
 * An IntentService, started by MyInstanceIDListenerService when the token refreshes, that fetches
 * a GCM token for the sender id resource on its worker thread and passes it to
 * subscribeNotification on the RBT user session. The handler's callbacks only build strings. If
 * fetching the token throws an IOException, the error is printed and nothing is subscribed.
 */
package com.welleto.smp;

import android.app.IntentService;
import android.content.Intent;

import app.connector.RbtManager;

import com.google.android.gms.iid.InstanceID;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {


    public RegistrationIntentService() {
        // The name comes from a static method because the super constructor call cannot use
        // instance members.
        super(getServiceName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // getToken blocks, which is acceptable because onHandleIntent runs on the service's
            // worker thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            String tokenMessage = "Get GCM token " + token;

            SMPApplication application = (SMPApplication) getApplication();
            RbtManager manager = application.getRbtManager();
            // With no RbtManager, the token is fetched but never sent.
            if (manager != null) {
                IUIResponseHandler<String> handler = new IUIResponseHandler<String>() {
                    @Override
                    public void handleResponse(String response) {
                        String tag = getServiceName();
                        String message = "subscribeNotification response " + response;
                    }

                    @Override
                    public void handleProgress(int i) {

                    }

                    @Override
                    public void handleException(RBTConnectorException exception) {
                        String tag = getServiceName();
                        String message = "subscribeNotification exception " + exception.getMessage();
                    }
                };
                try {
                    manager.getUserSession().subscribeNotification(token, handler);
                } catch (RBTActionNotSupported rbtActionNotSupported) {
                    rbtActionNotSupported.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getServiceName() {
        return "RegistrationIntentService";
    }
}
