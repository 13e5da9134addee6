/*
 * Fetches a configuration text named by methodName, such as terms, privacy or FAQ, and delivers it
 * as a TermsDTO. getConfig must run first, because it sets the language from LanguageCache and the
 * isLink flag that getFromCache, getFromServer and getRequestPacket all read. The ordinal of the
 * cache criteria then decides whether the value comes from SDKParamCache, from the server through
 * a GetConfigHandler, or from both in turn.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import app.util.Logger;
import com.sprint.android.musicplus2033.R;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetConfigHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

/*****
 * Responsible to call API to get app config
 */
public class GetConfig extends RBTAPIBaseHandler {
    public static final String TAG           = "GetConfig";

    public IConnector                  mConnector;
    /**
     * Default language, replaced by the cached language when LanguageCache has one.
     */
    public String                      mlang         = "en";
    public String                      isLink;
    public String methodName;
    public String mSubscriberID;

    public IUIResponseHandler<TermsDTO> uiHandler;

    public GetConfig(IConnector connector, String userid, String methodName, IUIResponseHandler<TermsDTO> handler) {
        super(connector, methodName);
        this.mConnector = connector;
        this.methodName = methodName;
        this.uiHandler = handler;
        this.mSubscriberID = userid;
        SDKLog.d(TAG, "GetAppConfig()", Log.DEBUG);
    }

    private boolean getFromCache() {
        Logger.log(Logger.message("getAppConfig() calling from cache "), ERBTActionType.GET_CONFIG,TAG,Log.DEBUG);
        String faqUrl = null;
        // Only "terms", "privacy" and "faq" have a cached URL key. Any other method name leaves
        // faqUrl null, so the cache path reports nothing and returns false.
        switch (methodName) {
        case "terms" :
            faqUrl = SDKParamCache.getCachedParams(mConnector.getApplicationContext(), "prefs_terms_url");
            break;
        case "privacy" :
            faqUrl = SDKParamCache.getCachedParams(mConnector.getApplicationContext(), "prefs_privacy_url");
            break;
        case "faq" :
            faqUrl = SDKParamCache.getCachedParams(mConnector.getApplicationContext(), "prefs_faq_url");
            break;
        }
        if (faqUrl != null) {
            TermsDTO text = new TermsDTO(faqUrl, 0);
            // When links are off, the cached value goes in as the second argument of the
            // three-argument TermsDTO constructor, with a null first argument, instead of as the
            // first.
            if (isLink.equalsIgnoreCase("false")) {
                text = new TermsDTO(null, faqUrl, 0);
            }
            uiHandler.handleResponse(text);
            return true;
        }
        return false;
    }

    private void getFromServer() {
        SDKLog.d(TAG, Logger.message("getAppConfig() calling initAPIRequest ").append(ERBTActionType.GET_CONFIG).toString(), Log.DEBUG);
        initAPIRequest(getRequestPacket(), new GetConfigHandler(methodName, isLink, mConnector, uiHandler));
    }

    @Override
    public String getBaseAPIURL() {
        return getBaseURL();
    }

    public void getConfig(CacheCriteriaType type, boolean fromWebLink) {
        LanguageCache cache_ = new LanguageCache();
        String language = cache_.getLanguageString(mConnector.getApplicationContext());
        if (language != null) {
            this.mlang = language;
        }
        mConnector.getApplicationContext().getResources().getString(R.string.authenticate_at_startup);
        // isLink defaults to "false" when the connector has no TNC_FROM_LINK value, and
        // fromWebLink forces it to "true" whatever the config says.
        isLink = mConnector.getConfig("TNC_FROM_LINK");
        if (isLink == null) {
            isLink = "false";
        }
        if (fromWebLink) {
            isLink = "true";
        }
        // cases follow the declaration order of CacheCriteriaType
        switch (type.ordinal()) {
        case 0:
            getFromServer();
            break;
        // Ordinal 1 uses the cache and falls back to the server only when getFromCache found
        // nothing.
        case 1:
            if (!getFromCache()) {
                getFromServer();
            }
            break;
        // Ordinal 3 may answer from the cache and then always asks the server too, so the handler
        // can receive two responses. Other ordinals do nothing.
        case 3:
            Logger.log(Logger.message("getAppConfig() calling from cache "), ERBTActionType.GET_CONFIG,TAG,Log.DEBUG);
            getFromCache();
            getFromServer();
            break;
        }
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        requestPacket.setUrl(getBaseAPIURL().concat("?"));
        Map<String, String> requestParams = new HashMap<String, String>();
        if (mlang != null) {
            requestParams.put("lang", mlang);
        }
        // The link flag is always sent, as the same string getConfig chose, while userId is
        // omitted when null.
        requestParams.put("link", isLink);
        if(mSubscriberID !=null) {
            requestParams.put("userId", mSubscriberID);
        }
        requestPacket.setRequestParam(requestParams);
        return requestPacket;
    }

}
