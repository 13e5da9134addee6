/*
 * Builds and sends a PUT that updates the user record with the accepted terms and privacy
 * versions. getRequestPacket targets the store base URL followed by "?". Each version is written
 * into the JSON body only when it is non-null, so passing both as null sends an empty object "{}".
 * The query parameters match the subscription calls: cred.token holds the subscriber ID when one
 * is set, and store_id is always present. updateUserInfo hands the packet to initAPIRequest
 * together with a GetUserInfoHandler, so the reply is handled the same way as a user-info fetch
 * and reaches the IUserProfileResponseHandler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.handler.GetUserInfoHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfo extends RBTAPIBaseHandler {
    public static final String TAG = "UpdateUserInfo";

    public IUserProfileResponseHandler<IUserProfile> uiHandler;
    public String mSubscriberID;
    public IConnector mConnector;
    public String mTermsVersion;
    public String mPrivacyVersion;

    /**
     * Either version may be null; a null version is left out of the body rather than sent as an
     * empty value.
     */
    public UpdateUserInfo(IConnector connector, String subscriberID, String mTermsVersion, String mPrivacyVersion,
                          IUserProfileResponseHandler<IUserProfile> iUIResponseHandler) {
        super(connector, "user");
        mConnector = connector;
        mSubscriberID = subscriberID;
        uiHandler = iUIResponseHandler;
        this.mTermsVersion = mTermsVersion;
        this.mPrivacyVersion = mPrivacyVersion;
        SDKLog.d(TAG, "UpdateUserInfo() " + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
    }

    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURL();
    }

    public IRequestPacket getRequestPacket() {
        RequestPacket requestPacket = new RequestPacket();
        String url = getBaseAPIURL().concat("?");
        requestPacket.setUrl(url);

        String method = "put";
        requestPacket.setMethod(method);

        try {
            JSONObject json = new JSONObject();

            // Example: terms "2" with privacy null produces the body {"tnc_version":"2"}.
            if (mTermsVersion != null) {
                json.put("tnc_version", mTermsVersion);
            }

            if (mPrivacyVersion != null) {
                json.put("privacy_version", mPrivacyVersion);
            }

            SDKLog.d(TAG,
                    "getRequestPacket() data--> " + json.toString(), Log.DEBUG);
            requestPacket.setData(json.toString());

        } catch (JSONException e) {
            // On a JSON failure the packet keeps its URL, method and parameters but gets no data.
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        if (mSubscriberID != null) {
            map.put("cred.token", mSubscriberID);
        }
        // getStoreID() goes into a Map of Strings with no conversion, so here it is used as a
        // String.
        map.put("store_id", getStoreID());
        requestPacket.setRequestParam(map);
        return requestPacket;
    }

    public void updateUserInfo() {
        SDKLog.d(TAG,
                "updateUserInfo() calling initAPIRequest " + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
        IRequestPacket requestPacketObj = getRequestPacket();
        GetUserInfoHandler responseHandler = new GetUserInfoHandler(mConnector, uiHandler);
        initAPIRequest(requestPacketObj, responseHandler);
    }
}
