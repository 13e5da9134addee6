/*
 * Turns a notification-subscription reply into a user id for a UI callback. parser() extracts
 * user_id through parse(), caches a non-empty id in UserProfileCache and posts handleResponse. An
 * empty body or a missing id goes to handelException with a fixed code. handelException reports
 * the JSON sub_code found in the exception message, if there is one, instead of the original
 * exception, and every callback is posted to mHandler.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSubscriptionHandler implements IHTTPResponceParser {

    public IUIResponseHandler<String> uiResponseHandler = null;
    public IConnector mConnector = null;
    /**
     * The no-argument Handler constructor binds this to the Looper of the thread that runs the
     * two-argument constructor, so that thread needs a Looper and receives every callback.
     */
    public Handler mHandler;
    public static final String ERROR_SUBCODE = "sub_code";
    public String TAG = "SubscriptionHandler";
    public final String USER_ID="user_id";

    public NotificationSubscriptionHandler(IConnector connector, IUIResponseHandler<String>
            uiResponseHandler) {
        this.uiResponseHandler = uiResponseHandler;
        this.mConnector = connector;
        mHandler = new Handler();
    }

    /**
     * Leaves connector, callback and handler null; parse() uses none of them.
     */
    public NotificationSubscriptionHandler() {
    }

    /**
     * Returns the sub_code string when the text is a JSON object carrying it, else null; text that
     * is not JSON is swallowed and also yields null.
     */
    private String parseError(String responseString) {
        String error = null;
        try {
            JSONObject json = new JSONObject(responseString);
            if (json.has(ERROR_SUBCODE))
                error = json.getString(ERROR_SUBCODE);
        } catch (Exception e) {

        }

        return error;
    }

    /**
     * Example: a message of {"sub_code":"X"} is reported as a new exception built from X alone;
     * any other message forwards e unchanged.
     */
    @Override
    public void handelException(int statuscode, final RBTConnectorException e) {
        final String errorResponse = parseError(e.getMessage());
        if (errorResponse != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    uiResponseHandler.handleException(new RBTConnectorException(errorResponse));
                }
            });
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    uiResponseHandler.handleException(e);
                }
            });
        }

        return;
    }

    /**
     * Yields the user_id value, or null when the field is absent or the text is not a JSON object.
     */
    public String parse(String responseString) {
        String userID = null;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has(USER_ID)) {
                userID = jsonObject.getString(USER_ID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userID;
    }


    @Override
    public void parser(final int statuscode, String responsStr, Headers response) {
        if (!StringUtils.isEmpty(responsStr)) {
            SDKLog.d(TAG, " parser response : " + responsStr, Log.DEBUG);
            final String notificationUserID = parse(responsStr);
            if (notificationUserID != null && !notificationUserID.isEmpty()) {
                UserProfileCache userProfileCache = new UserProfileCache();
                // The id is cached on the calling thread before the callback is queued.
                userProfileCache.cacheNotificationUserId(mConnector.getApplicationContext(),notificationUserID);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handleResponse(notificationUserID);
                    }
                });
            } else {
                SDKLog.d(TAG, " parser error : didn't find status canceled", Log.DEBUG);
                // A reply without a usable id is reported as 4210, while an empty body below is
                // reported as 4002.
                handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4210), 4210));
            }
        } else {
            handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4002), 4002));
        }
        return;
    }

}
