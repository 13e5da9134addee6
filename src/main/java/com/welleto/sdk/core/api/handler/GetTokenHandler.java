/*
 * Handles the token reply: `parser` checks the body, `parse` pulls the token string out of its
 * JSON, and a found token is saved through `UserProfileCache`. The token is then posted to the UI
 * response handler as a Response carrying the token itself rather than the whole body. An empty
 * body, invalid JSON or a missing token field each end in `handelException` with code 4210, which
 * posts `handleException` on the handler's thread.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenHandler implements IHTTPResponceParser {

    public static final String ITEM_TOKEN = "token";
    public String TAG = GetTokenHandler.class.getSimpleName();
    public IUIResponseHandler<Response> uiResponseHandler;
    public IConnector mConnector;
    public Handler mHandler;
    public GetTokenHandler(IConnector mConnector, IUIResponseHandler<Response> uiResponseHandler) {
        this.uiResponseHandler=uiResponseHandler;
        this.mConnector=mConnector;
        // Binds to the constructing thread's Looper, which must exist; that thread runs every
        // posted callback.
        mHandler=new Handler();
    }

    @Override
    public void handelException(int code, final RBTConnectorException e) {
        // The code argument is ignored; only the exception reaches the UI handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiResponseHandler.handleException(e);
            }
        });
    }

    /**
     * Returns null both when the field is absent and when the text is not valid JSON, so the
     * caller cannot tell the two apart and reports both as 4210.
     */
    public String parse(String httpResponseStr){
        String token = null;
        try {
            JSONObject mainObject=new JSONObject(httpResponseStr);
            if (mainObject.has(ITEM_TOKEN)){
                token = mainObject.getString(ITEM_TOKEN);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return token;
    }

    @Override
    public void parser(final int code, final String httpResponseStr, Headers httpResponse) {
        if(!StringUtils.isEmpty(httpResponseStr)){
            final String token =  parse(httpResponseStr);
            if (token!=null){
                // The cache update happens on the calling thread before the callback is even
                // posted.
                UserProfileCache userProfileCache = new UserProfileCache();
                userProfileCache.updateToken(mConnector.getApplicationContext(),token);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleResponse(new Response(code, token));
                    }
                });
               }else {
                SDKLog.d("com.onmobile.client.core.api.impl.GetTokenHandler.java.parser(httpResponseStr)", "GetTokenHandler response is null or empty: ", Log.DEBUG);
                handelException(code,new RBTConnectorException(ResponseConstant.getString(4210),4210));
            }
        }else {
            handelException(code,new RBTConnectorException(ResponseConstant.getString(4210),4210));
        }
    }
}
