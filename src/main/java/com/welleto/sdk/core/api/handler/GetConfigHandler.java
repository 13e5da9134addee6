/*
 * Fetches one piece of configuration content, such as FAQ, terms or privacy text, stores it in
 * SDKParamCache under a key chosen by methodName, and posts the result to a UI callback. parser
 * checks for an empty body, calls parse to build a TermsDTO, calls updateCache on the calling
 * thread and then posts the DTO through mHandler. isLink decides whether the value is treated as a
 * URL or as text, both when the DTO is built and when the cache value is chosen.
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
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONObject;

public class GetConfigHandler implements IHTTPResponceParser {

    public IUIResponseHandler<TermsDTO> uiResponseHandler = null;
    public IConnector mConnector;
    public String TAG = "GetConfigHandler";
    public static final String VERSION = "version";
    public static final String ITEMS_CONFIG = "cfg";
    /**
     * When true, the parsed value is stored and cached as a URL; otherwise as text.
     */
    public boolean isLink = false;

    public static String FAQ = "faq";
    public static String TERMS = "terms";
    public static String PRIVACY = "privacyPolicy";
    public String methodName = null;
    public Handler mHandler;

    /**
     * isLink is a string flag; only "true", in any case, sets the boolean, and any other value or
     * null leaves it false.
     */
    public GetConfigHandler(String methodName, String isLink, IConnector connector,
                            IUIResponseHandler<TermsDTO> responseHandler) {
        this((methodName ==null?null:methodName), connector, responseHandler);
        if (isLink != null && isLink.equalsIgnoreCase("true"))
            this.isLink = true;
    }

    public GetConfigHandler(String methodName, IConnector connector,
                            IUIResponseHandler<TermsDTO> responseHandler) {
        uiResponseHandler = responseHandler;
        mConnector = connector;
        mHandler = new Handler();
        this.methodName = methodName;


    }

    /**
     * Maps methodName "terms", "privacy" or "faq" to its preferences key, then caches either the
     * URL or the text from the DTO depending on isLink. The return value is always true.
     */
    private boolean updateCache(TermsDTO termsDTO) {

        SDKLog.d(TAG, "updateCache() ", Log.DEBUG);

        String key = null;
        switch (methodName) {
            case "terms":
                key = "prefs_terms_url";
                break;
            case "privacy":
                key = "prefs_privacy_url";
                break;
            case "faq":
                key = "prefs_faq_url";
                break;
            default:

                break;
        }

        String message = null;
        if (isLink) {
            message = termsDTO.getTermsUrl();
        } else {
            message = termsDTO.getTermsText();
        }

        SDKParamCache.setCachedParams(mConnector.getApplicationContext(), key, message);
        return true;
    }

    @Override
    public void handelException(int responseCode, final RBTConnectorException exception) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                uiResponseHandler.handleException(exception);
            }
        });
    }

    /**
     * Reads an optional integer version and one content string. The keys are checked in order faq,
     * terms, privacyPolicy, each later match replacing the earlier, so a body with both "faq" and
     * "terms" keeps the terms value. If none is present the content is null. A non-integer version
     * or malformed JSON returns null.
     */
    public TermsDTO parse(String response) {
        String configData = null;
        int version = 0;
        try {
            JSONObject root = new JSONObject(response);

            if (root.has(VERSION)) {
                SDKLog.d(TAG, "VERSION-->:" + root.getString(VERSION),
                        Log.DEBUG);
                version = root.getInt(VERSION);
            }
            configData = root.has(FAQ) ? root.getString(FAQ) : null;
            configData = (root.has(TERMS) ? root.getString(TERMS) : configData);
            if(root.has(PRIVACY)){
                configData = root.getString(PRIVACY);
            }
        } catch (Exception e) {

            Logger.logError(e, Logger.message("got Exception--->"), TAG);
            return null;
        }
        // The two-argument constructor is used for links and the three-argument one with a null
        // first argument for text, matching what updateCache later reads.
        if (isLink) {
            return new TermsDTO(configData, version);

        } else {
            return new TermsDTO(null, configData, version);

        }
    }

    @Override
    public void parser(int responseCode, String response, Headers imdoHttpResponse) {
        if (StringUtils.isEmpty(response)) {
            handelException(responseCode, new RBTConnectorException(
                    ResponseConstant.getString(4210),
                    4210));
            return;
        }
        // Always true here because the empty check above already returned, so the else branch is
        // not reached.
        if (response.length() > 0) {

            SDKLog.d(TAG, "parser ->" + response, Log.DEBUG);
            final TermsDTO termsObject = parse(response);
            if (termsObject == null) {
                handelException(responseCode,
                        new RBTConnectorException(ResponseConstant.getString(4000),
                                4000));
                return;
            }
            // Runs before the UI is notified, so the cached value is already stored when the
            // callback fires.
            updateCache(termsObject);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    uiResponseHandler.handleResponse(termsObject);
                }
            });

        } else {
            SDKLog.d(TAG,
                    "parser response is null or empty:", Log.DEBUG);
            handelException(
                    responseCode,
                    new RBTConnectorException(ResponseConstant.getString(4000),
                            4000));
        }
    }

}
