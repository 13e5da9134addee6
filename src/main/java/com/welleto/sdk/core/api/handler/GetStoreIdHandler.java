/*
 * Handles the store lookup reply. `parser` receives the HTTP body, and `parse` reads the store id
 * and the comma-separated landing URLs from its JSON and writes them into `SDKParamCache`. The
 * outcome is posted through `mHandler` to the UI response handler. Failures raised by `parser` and
 * exceptions passed in directly both go through `handelException`, which reads the exception
 * message as a JSON error body to choose between `Logger.failure` and a plain `handleException`.
 * Every callback reaches `uiResponseHandler` on the thread whose Looper the handler was built on.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreIdHandler implements IHTTPResponceParser{

    public static final String STORE_ID="store_id";
    public String TAG = GetStoreIdHandler.class.getSimpleName();
    public IUIResponseHandler<Response> uiResponseHandler;
    public IConnector mConnector;
    public Handler mHandler;
    /**
     * Matched case-insensitively against both the code and the sub_code of an error body; a match
     * sends the error to `Logger.failure` instead of `handleException`.
     */
    public static final String ERROR_OPERATOR_NOT_SUPPORTED = "store_not_configured";
    public static final String ERROR_CODE = "code";
    public static final String ERROR_SUBCODE = "sub_code";
    public static final String LANDING_URL ="landing_url";
    public GetStoreIdHandler(IConnector mConnector,IUIResponseHandler<Response> uiResponseHandler){
        this.uiResponseHandler=uiResponseHandler;
        this.mConnector=mConnector;
        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be built on a thread with a Looper, and every posted callback runs there.
        mHandler=new Handler();
    }

    @Override
    public void handelException(final int code, final RBTConnectorException ex) {
        // The exception message is read as a JSON error body; if it is not JSON or has no matching
        // field, `parseError` gives null and the else branch is taken.
        String errorCode = parseError(ex.getMessage());
        if(errorCode !=null  && errorCode.equalsIgnoreCase(ERROR_OPERATOR_NOT_SUPPORTED)){

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.failure("ERROR_OPERATOR_NOT_SUPPORTED",uiResponseHandler);
                }
            });
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    uiResponseHandler.handleException(ex);
                }
            });
        }
    }
    /**
     * Returns code only when it equals store_not_configured, else sub_code if present, else null;
     * e.g. {"code":"x","sub_code":"store_not_configured"} yields store_not_configured via
     * sub_code, {"code":"x"} yields null, and any parse exception is swallowed, leaving null.
     */
    private String parseError(String errorMsg){
        String errorCode= null;
        try {
            JSONObject mainObject = new JSONObject(errorMsg);
            if(mainObject.has(ERROR_CODE) && mainObject.getString(ERROR_CODE).equalsIgnoreCase(ERROR_OPERATOR_NOT_SUPPORTED)){
               return  mainObject.getString(ERROR_CODE);
            }
            if(mainObject.has(ERROR_SUBCODE)){
                errorCode = mainObject.getString(ERROR_SUBCODE);
            }
        }catch (Exception e){
        }
        return  errorCode;
    }
    @Override
    public void parser(final int code, final String httpResponseStr, Headers httpResponse) {
        if(!StringUtils.isEmpty(httpResponseStr)){
            String status = parse(httpResponseStr);
            // `parse` returns failure rather than null, so this comparison always has a value;
            // only success, ignoring case, reaches `handleResponse`, and anything else becomes
            // error 4000.
            if(status.equalsIgnoreCase("success")){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleResponse(new Response(code, httpResponseStr));
                    }
                });
                SDKLog.d(TAG, " parser response : "+httpResponseStr, Log.DEBUG);
            }else {
                SDKLog.d(TAG, "parser response is failure:", Log.DEBUG);
                handelException(code,new RBTConnectorException(ResponseConstant.getString(4000),4000));
            }
        }else {
            // An empty body is reported as code 4210 without any parsing.
            handelException(code,new RBTConnectorException(ResponseConstant.getString(4210),4210));
        }

    }

    private String parse(String httpResponseStr) {
        // Stays failure if any exception is thrown before the assignment at the end of the
        // `landing_url` branch.
        String status="failure";
        try {
            JSONObject mainObject=new JSONObject(httpResponseStr);
            String storeStatus;
            if(mainObject.has(STORE_ID)){
                String storeId = mainObject.getString(STORE_ID);
                // The store id is cached before `landing_url` is checked, so it stays saved even
                // when the overall status ends up failure.
                SDKParamCache.setCachedParams(mConnector.getApplicationContext(),"prefs_store_id",storeId);
                SDKLog.d(TAG, " save store id : " + storeId ,Log.DEBUG);
                storeStatus="success";
            } else {
                storeStatus="failure";
            }
            // The result only counts as success when the landing urls are present as well
            if(mainObject.has(LANDING_URL)){
                String paths = mainObject.getString(LANDING_URL) ;
                // Positions are fixed: index 0 is the store URL, 1 the catalog URL, 2 the made URL
                // and 3 the preview URL; for "s,c,m" this saves s, c and m and leaves the preview
                // entry untouched.
                String[] pathsArray = paths.split(",");
                String storePath = pathsArray[0];
                SDKParamCache.setCachedParams(mConnector.getApplicationContext(),"prefs_store_url",storePath);
                SDKLog.d(TAG, " save store url : " + storePath ,Log.DEBUG);
                // With a single entry, index 1 throws `ArrayIndexOutOfBoundsException`, which the
                // catch turns into failure after the store id and store URL have already been
                // cached.
                String catalogue_url = pathsArray[1];
                SDKParamCache.setCachedParams(mConnector.getApplicationContext(),"prefs_catalog_url",catalogue_url);
                SDKLog.d(TAG, " save catalog url : " + catalogue_url ,Log.DEBUG);
                if(pathsArray.length > 2){
                    String made_with_onmo_url = pathsArray[2] ;
                    SDKParamCache.setCachedParams(mConnector.getApplicationContext(),"prefs_made_url",made_with_onmo_url);
                    SDKLog.d(TAG, " save made url : " + made_with_onmo_url ,Log.DEBUG);
                }
                if(pathsArray.length>3){
                    String preview_url = pathsArray[3];
                    SDKParamCache.setCachedParams(mConnector.getApplicationContext(),"prefs_made_preview_url",preview_url);
                    SDKLog.d(TAG, " save made preview url : " + preview_url ,Log.DEBUG);
                }
                // Copies the store id result, so a reply with `landing_url` but no `store_id`
                // still gives failure.
                status = storeStatus;
            }

        }catch (JSONException | ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return status;
    }
}
