/*
 * Requests search suggestions for a query from the search/suggest endpoint and passes the reply
 * through GetSearchSuggestionHandler to a UI handler. The constructor stores the query, the result
 * limit and the browsing language. Calling the GetSearchSuggestion method builds the request from
 * those fields and sends it, so nothing is sent until that method runs.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetSearchSuggestionHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.utils.ContentUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetSearchSuggestion extends RBTAPIBaseHandler {

    public static final String TAG = "GetSearchSuggestion";
    /**
     * Filled from the constructor's mLang argument and sent as the userId parameter when it is
     * non-empty.
     */
    public String userId = null;
    public String mSubscriberID = null;
    public IContentResponseHandler<ArrayList<String>, ContentType> uiHandler = null;
    public String mlang = null;
    public int mOffset = 10;
    public int maxresults = 20;
    public IConnector mConnector = null;
    public String mBrowsinglang = null;
    public String query = null;


    public static final String REQUEST_TYPE = "itemType";
    public static final String REQUEST_SUBTYPE = "itemSubtype";
    public static final String REQUEST_SORT = "sort";
    public static final String REQUEST_FILTER = "filter";
    public static final String REQUEST_MODE = "mode";
    public static final String REQUEST_IMAGE_WIDTH = "imageWidth";
    public static final String REQUEST_SELLABLE = "sellable";
    public static final String REQUEST_QUERY = "query";

    public static final String FILTER_KEYWORDS = "keywords:";
    public static final String FILTER_CATEGORY = "category:";
    public static final String FILTER_MOOD = "mood:";
    public static final String FILTER_SUBCATEGORY = "subcategory:";
    public static final String TONE_STATUS = "ringback_profile";
    public static final String TONE_COOL = "ringback_cooltune";
    public static final String TONE_NAME = "ringback_nametune";
    public static final String TONE_MUSIC = "ringback_musictune";

    public GetSearchSuggestion(IConnector connector, String subScriberID, String mLang, String query, int maxresults, int offset, String browsinglang, IContentResponseHandler<ArrayList<String>, ContentType> searchSuggestionuiHandler)
    {
        super(connector);
        mConnector = connector;
        this.maxresults = maxresults;
        this.userId = mLang;
        this.mOffset = offset;
        this.mBrowsinglang = browsinglang;
        this.mSubscriberID = subScriberID;
        uiHandler = searchSuggestionuiHandler;
        this.query = query;
        SDKLog.d(TAG, "GetSearchSuggestion() "+ ERBTActionType.GET_SEARCH_SUGGESTION, Log.DEBUG);

    }

    /**
     * This is a method, not a constructor, even though it shares the class name; it must be called
     * for the request to be sent.
     */
    public void GetSearchSuggestion()
    {
        SDKLog.d(TAG, "GetSearchSuggestion() calling initAPIRequest"+ ERBTActionType.GET_SEARCH_SUGGESTION, Log.DEBUG);
        this.initAPIRequest(getRequestPacket(query,mOffset,maxresults), new GetSearchSuggestionHandler(mConnector, uiHandler));
    }

    @Override
    public String getBaseAPIURL() {
        return getBaseURL().concat("search/suggest");
    }


    public IRequestPacket getRequestPacket(String query, int offset, int max) {

        IRequestPacket requestPacket = new RequestPacket();
        // Example: query "love" with an accepted max of 5 and no userId or language gives
        // search/suggest? with max=5, itemType=track and query=love.
        requestPacket.setUrl(getBaseAPIURL()+"?");
        Map requestParams = new HashMap();

        // ContentUtils.isValidTopMaxSize decides whether the caller's limit is used; a rejected
        // value is sent as max=10.
        if(ContentUtils.isValidTopMaxSize(max)){
            requestParams.put("max", ""+max);  // Maximum number of results to return.
        }
        else{
            requestParams.put("max", ""+10);  // Maximum number of results to return.
        }
        // userId is left out when null or empty, and language when null; the query is added even
        // if it is null, which HashMap accepts.
        if(userId != null && !userId.isEmpty()) {
            requestParams.put("userId", userId);
        }

        if (this.mBrowsinglang != null) {
            requestParams.put("language", mBrowsinglang);
        }
        // Suggestions are always requested with itemType=track.
        requestParams.put(REQUEST_TYPE, "track");
        requestParams.put("query", query);

        requestPacket.setRequestParam(requestParams);
        return requestPacket;
    }


    /**
     * Returns the subscriber ID stored by the constructor.
     */
    public String getSubscriberID() {
        return mSubscriberID;
    }
}
