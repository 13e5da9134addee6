/*
 * Reads a start-up message reply and delivers it to a UI callback as a Response. The reply is a
 * JSON array whose first object may hold message_title, message_type and message_body. parser()
 * posts whatever parse() returns, including null, to handleResponse on mHandler, and an empty body
 * is reported as 4210. handelException forwards each exception unchanged, without reading any
 * sub-code.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartAppStaticsHandler implements IHTTPResponceParser {

    public IUIResponseHandler<Response> uiResponseHandler = null;
    public IConnector mConnector = null;
    public Handler mHandler;
    public String TAG = "StartAppStaticsHandler";

    /**
     * These are the JSON keys read from the first array element; they are mutable statics, so
     * reassigning one changes parsing for every instance.
     */
    public static String message_title = "message_title";
    public static String message_body = "message_body";
    public static String message_type = "message_type";

    public StartAppStaticsHandler(IConnector connector, IUIResponseHandler<Response> uiResponseHandler) {
        this.uiResponseHandler = uiResponseHandler;
        this.mConnector = connector;
        mHandler = new Handler();
    }

    @Override
    public void handelException(int statuscode, final RBTConnectorException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiResponseHandler.handleException(e);
            }
        });
        return;
    }

    /**
     * Example: [{"message_title":"Hi","message_body":"Welcome"}] gives a Response with code 9000,
     * text Welcome and title Hi. Without message_body, or for text that is not a JSON array, the
     * result is null; message_type is only logged.
     */
    public Response parse(String responsStr) {

        String configData = null;
        Response response = null;
        String title = null;
        try {
            JSONArray jsonObject = new JSONArray(responsStr);
            JSONObject jsonObject1 = null;
            // On an empty array get(0) throws JSONException, which the catch below absorbs,
            // leaving configData null.
            if (jsonObject.get(0) != null) {
                jsonObject1 = jsonObject.getJSONObject(0);
                if (jsonObject1.has(message_title)) {
                    SDKLog.d(TAG, "message_title-->:" + jsonObject1.getString(message_title), Log.DEBUG);
                    title = jsonObject1.getString(message_title);
                }
                if (jsonObject1.has(message_type)) {
                    SDKLog.d(TAG, "message_type-->:" + jsonObject1.getString(message_type), Log.DEBUG);
                }
                if (jsonObject1.has(message_body)) {
                    SDKLog.d(TAG, "message_body-->:" + jsonObject1.getString(message_body), Log.DEBUG);
                    configData = jsonObject1.getString(message_body);
                }
            }
            String configMessage = "configData .--->" + configData;


        } catch (Exception e) {
            // Any parse failure is logged, and fields read before it are kept.
            SDKLog.d(TAG, "got Exception--->" + e.getMessage(), Log.DEBUG);
        }
        // A title is attached only alongside a body; a title on its own is dropped.
        if (configData != null) {
            response = new Response(9000,configData);
            if(title!=null) {
                response.setmResultTitleString(title);
            }
        }
        return response;
    }

    @Override
    public void parser(int statuscode, String responsStr, Headers response) {
        if(!StringUtils.isEmpty(responsStr)) {
            if (responsStr.length() > 0) {
                SDKLog.d(TAG, "parser ->" + responsStr, Log.DEBUG);
                final Response result = parse(responsStr);
                // A null result from parse() is still posted, so the callback must accept null.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handleResponse(result);
                    }
                });
            } else {
                SDKLog.d(TAG, "parser response is null or empty:", Log.DEBUG);
                handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4000), 4000));
            }
        }else{
            handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4210), 4210));
        }
        return;
    }
}
