/*
 * Registers the device for push notifications by POSTing a JSON description of the app, user and
 * device to the "service" path under getNotificationBaseURL, with store_id as a query parameter.
 * callRequest is the entry point. It first reads the device language from LanguageCache, then
 * builds the packet and sends it through initAPIRequest with a NotificationSubscriptionHandler
 * that reports back to the given UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import android.os.Build;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.NotificationSubscriptionHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSubscription extends RBTAPIBaseHandler {

    public IUIResponseHandler<String> mHandler;
    public final String TAG = "NotificationSubscription";
    public IConnector mConnector;

    public String notificationKey;
    public String userId;
    public String userMsisdn;
    public String deviceLanguage;

    public NotificationSubscription(IConnector connector, String userId, String registrationId, String msisdn,
                                    IUIResponseHandler<String> response) {
        // No API path is passed here; getRequestPacket forms the URL from getNotificationBaseURL
        // plus "service".
        super(connector, null);
        this.notificationKey = registrationId;
        this.userId = userId;
        this.userMsisdn = msisdn;
        this.mHandler = response;
        this.mConnector = connector;
    }

    public void callRequest() {
        // deviceLanguage must be set before getRequestPacket runs, because the JSON body reads it.
        // A packet built without going through callRequest finds it null, and the body falls back
        // to "en".
        deviceLanguage = new LanguageCache().getLanguageString(mConnector.getApplicationContext());
        initAPIRequest(getRequestPacket(), new NotificationSubscriptionHandler(mConnector, mHandler));
    }

    @Override
    public String getBaseAPIURL() {
        return getNotificationBaseURL();
    }

    public RequestPacket getRequestPacket() {

        RequestPacket packet = new RequestPacket();
        packet.setUrl(getBaseAPIURL() + "service");

        Map<String, String> requestParam = new HashMap<String, String>();
        packet.setMethod("post");
        try {

            JSONObject subscriptionData = new JSONObject();
            subscriptionData.put("application_identifier", mConnector.getApplicationContext().getPackageName());
            // application_version is the fixed text "1.0" and is not read from the installed
            // package.
            subscriptionData.put("application_version", "1.0");
            if (deviceLanguage == null)
                subscriptionData.put("language", "en");
            else
                subscriptionData.put("language", deviceLanguage);
            subscriptionData.put("external_user_id", userId);
            subscriptionData.put("manufacturer", android.os.Build.MANUFACTURER);
            subscriptionData.put("model", android.os.Build.MODEL);
            subscriptionData.put("msisdn", userMsisdn);
            subscriptionData.put("notification_key", notificationKey);
            subscriptionData.put("os_version", android.os.Build.VERSION.RELEASE);
            JSONArray jsonArray = new JSONArray();
            // registration_types is an array holding one "native" entry. That entry lists the
            // three go_to capabilities and marks the device as enabled and notification capable.
            JSONObject registrationTypes = new JSONObject();
            {
                JSONArray capabilities = new JSONArray();
                capabilities.put("go_to_artist");
                capabilities.put("go_to_content");
                capabilities.put("go_to_store");
                registrationTypes.put("capabilities", capabilities);
                registrationTypes.put("device_notification_capable", true);
                registrationTypes.put("enabled", true);
                registrationTypes.put("type", "native");
                jsonArray.put(registrationTypes);
                subscriptionData.put("registration_types", jsonArray);

            }

            SDKLog.d(TAG, "getRequestPacket() data--> " + subscriptionData.toString(), Log.DEBUG);
            packet.setData(subscriptionData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Concatenating "" turns a null store ID into the text "null" instead of throwing.
        requestParam.put("store_id", getStoreID() +"");
        packet.setRequestParam(requestParam);

        return packet;
    }
}
