/*
 * Checks a subscription reply for an active subscription and reports it to a UI callback. parser()
 * delegates parsing to UpdateSubscriptionHandler.parseSubscription. It stores an active result in
 * AllowedSubscriptionCache as a one-element list and then posts it to handleResponse. A result
 * that is not active or did not parse becomes 4002, and an empty body becomes 4210.
 * handelException turns a JSON error message into either an auth exception or a message-only
 * exception, posted on mHandler like every other callback.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.AllowedSubscriptionCache;
import com.welleto.sdk.core.exception.RBTAuthException;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubscriptionHandler implements IHTTPResponceParser {

    public IUIResponseHandler<UserSubscriptionDTO> uiResponseHandler = null;
    public IConnector mConnector = null;
    public Handler mHandler;
    public static final String ERROR_CODE = "code";
    public static final String DESCRIPTION = "description";
    public static final String ERROR_SUBCODE = "sub_code";
    public String TAG = "SubscriptionHandler";

    public SubscriptionHandler(IConnector connector, IUIResponseHandler<UserSubscriptionDTO>
            uiResponseHandler) {
        this.uiResponseHandler = uiResponseHandler;
        this.mConnector = connector;
        mHandler = new Handler();
    }

    /**
     * An authentication_token_expired code takes precedence and is returned as is; otherwise the
     * description is returned and any other code is ignored. Example:
     * {"code":"other","description":"Bad"} gives Bad, and text that is not JSON gives null.
     */
    private String parseError(String responseString) {
        String error = null;
        try {
            JSONObject json = new JSONObject(responseString);
            if (json.has(ERROR_CODE)) {
                String code = json.getString(ERROR_CODE);
                if (code.equalsIgnoreCase("authentication_token_expired"))
                    return json.getString(ERROR_CODE);
            }
            if (json.has(DESCRIPTION))
                error = json.getString(DESCRIPTION);
        } catch (Exception e) {

        }

        return error;
    }

    @Override
    public void handelException(int statuscode, final RBTConnectorException e) {
        // A null result means nothing usable was found, so the original exception is forwarded.
        final String errorResponse = parseError(e.getMessage());
        if (errorResponse != null) {
            // An expired token is reported as an RBTAuthException carrying message 3001, so the
            // callback can tell it apart from other connector errors by its type.
            if(errorResponse.equalsIgnoreCase(ResponseConstant.ResponseCode.authentication_token_expired.toString())){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException( new RBTAuthException(ResponseConstant.getString(3001)));
                    }
                });
            } else {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(errorResponse));
                    }
                });
            }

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


    @Override
    public void parser(int statuscode, String responsStr, Headers response) {

        if (!StringUtils.isEmpty(responsStr)) {
            SDKLog.d(TAG, " parser response : " + responsStr, Log.DEBUG);
            UpdateSubscriptionHandler handler = new UpdateSubscriptionHandler();
            final UserSubscriptionDTO userSubscriptionDTO = handler.parseSubscription(responsStr);
            // Status must equal active, ignoring case; a null DTO or a null status takes the error
            // branch without throwing.
            if (userSubscriptionDTO != null
                    && userSubscriptionDTO.getStatus() != null && userSubscriptionDTO.getStatus().equalsIgnoreCase("active")) {
                ArrayList<UserSubscriptionDTO> list = new ArrayList<>();
                list.add(userSubscriptionDTO);
                AllowedSubscriptionCache allowedSubscriptionCache = new AllowedSubscriptionCache();
                // The cache is written on the calling thread before the callback is queued.
                allowedSubscriptionCache.updateSubscriptionUserAlreadySubscribe(mConnector.getApplicationContext(), list);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handleResponse(userSubscriptionDTO);
                    }
                });
            } else {
                SDKLog.d(TAG, " parser error : didn't find status active", Log.DEBUG);
                // 4002 covers a null DTO as well as any parsed subscription whose status is not
                // active.
                handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4002), 4002));
            }
        } else {
            handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4210), 4210));
        }
        return;
    }

}
