/*
 * Interprets the reply to a request that sets a ringback track and maps server error sub-codes to
 * SDK messages for a UI callback. parser() treats a non-empty body containing the text error as
 * failure 4001, any other non-empty body as success 2000, and an empty body as 4210.
 * handelException reads a sub-code from the exception message with the inherited parseError. It
 * compares that sub-code case-insensitively with ResponseConstant.ResponseCode names to choose the
 * reported exception. mTrackSet, the requested track id, is checked against the cached default
 * track, and all results are posted to mHandler.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.DefaultRBTCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

public class SetRBTHandler extends AbstactBaseHandler {

    public IUIResponseHandler<Response> uiResponseHandler = null;
    public IConnector mConnector = null;
    /**
     * Bound to the Looper of the thread running the constructor, where every callback below is
     * delivered.
     */
    public Handler mHandler;
    public String TAG = "SetRBTHandler";
    public String mTrackSet = null;

    public SetRBTHandler(IConnector connector, String trackID, IUIResponseHandler<Response>
            uiResponseHandler) {
        this.uiResponseHandler = uiResponseHandler;
        this.mConnector = connector;
        this.mTrackSet = trackID;
        mHandler = new Handler();
    }


    @Override
    public void handelException(int statuscode, final RBTConnectorException e) {
        // Null means the message yielded no sub-code, and the original exception is forwarded
        // unchanged at the end.
        final String errorResponse = parseError(e.getMessage());
        if (errorResponse != null) {
            // An already-owned error is softened when the cached default track is the one being
            // set: the user gets message 5003 instead of the raw sub-code. A different or missing
            // cached track falls through to the raw sub-code.
            if (errorResponse.equalsIgnoreCase(ResponseConstant.ResponseCode.SUBALREADYOWNSCONTENT.toString())) {
                DefaultRBTCache cached = new DefaultRBTCache();
                TrackStoreDTO track = cached.getCachedData(mConnector.getApplicationContext());
                if (track != null && track.getTrackId().equalsIgnoreCase(mTrackSet)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(5003)));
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
            } else if (errorResponse.equalsIgnoreCase(ResponseConstant.ResponseCode.SUBDOESNTEXIST.toString())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(3000), 3000));
                    }
                });
            } else if(errorResponse.equalsIgnoreCase(ResponseConstant.ResponseCode.authentication_token_expired.toString())){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(3001), 3001));
                    }
                });
            } else if(errorResponse.equalsIgnoreCase(ResponseConstant.ResponseCode.CONTENT_SELECTION_NOT_SUPPORTED.toString())){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(3000), 3000));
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
    public void parser(final int statuscode, String responsStr,Headers response) {

        if (!StringUtils.isEmpty(responsStr)) {
            SDKLog.d(TAG, " parser response : " + responsStr, Log.DEBUG);
            // This is a plain substring test: a body such as {"status":"error"}, or any text
            // containing error anywhere, fails with 4001.
            if (responsStr.contains("error")) {
                handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4001), 4001));
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleResponse(new Response(statuscode, ResponseConstant.getString(2000)));
                    }
                });
            }
        } else {
            handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4210), 4210));
        }

        return;
    }

}
