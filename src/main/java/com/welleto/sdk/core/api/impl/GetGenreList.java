/*
 * Requests one chart by genre id and passes the reply to GetGenreListHandler, optionally
 * delivering cached genres first. getGenres picks the path from a CacheCriteriaType.
 * getRequestPacket builds the URL and query from the constructor fields, and initAPIRequest from
 * the base class sends the request.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetGenreListHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.GenresCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetGenreList extends RBTAPIBaseHandler {
    public IContentResponseHandler<ArrayList<IContent>, ContentType> uiHandler;
    public IConnector mConnector;
    public String mGenreId;
    public String mBrowsinglang;
    public static final String TAG = "GetGenreList";
    public ContentType mType;
    public String mSubscriberID;
    public String mlang;
    public final static long DEALY_MIN = 15L;
    public final static long DEALY_DURATION = 900000L;

    @Override
    public String getBaseAPIURL() {
        return getBaseURL().concat("chart");
    }

    public GetGenreList(
            IConnector connector,
            String subscriberID,
            String genreID,
            String browsingLang,
            IContentResponseHandler<ArrayList<IContent>, ContentType> contentResponseHandler
            ) {
        super(connector);

        mConnector = connector;
        mGenreId = genreID;
        mBrowsinglang = browsingLang;
        mSubscriberID = subscriberID;
        uiHandler = contentResponseHandler;
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        // For genre "pop" this yields getBaseURL() + "chart/pop?"; the trailing "?" lets the query
        // parameters follow directly.
        requestPacket.setUrl(getBaseAPIURL().concat("/" + mGenreId + "?"));
        Map<String, String> reqParam = new HashMap<>();
        // language is sent only when a browsing language was supplied, while imageWidth is always
        // 300.
        if(mBrowsinglang != null){
            reqParam.put("language", mBrowsinglang);
        }
        reqParam.put("imageWidth", "300");
        getSubscriberID();
        requestPacket.setRequestParam(reqParam);
        return requestPacket;
    }

    public String getSubscriberID() {
        return mSubscriberID;
    }

    /**
     * Only ONLY_LIVE and CACHED_AND_LIVE are tested. Any other value, null included, falls through
     * to the plain live request, so no criterion here returns the cache alone.
     */
    public void getGenres(CacheCriteriaType cacheCriteria) {

        if(cacheCriteria == CacheCriteriaType.ONLY_LIVE){
            initAPIRequest(getRequestPacket(), new GetGenreListHandler(mConnector, mGenreId, uiHandler));
        } else
        if(cacheCriteria == CacheCriteriaType.CACHED_AND_LIVE){
            SDKLog.d(TAG, "getGenres() CACHED_AND_LIVE ", Log.DEBUG);
            GenresCache cache = new GenresCache();
            ArrayList<IContent> cachedData = cache.getCachedData(mConnector.getApplicationContext());

            // Cached genres reach the handler as ContentType.CHARTS only when the list is
            // non-empty. The live request is sent afterwards in either case, so the handler can
            // receive two responses.
            if(cachedData != null && cachedData.size() > 0){
                SDKLog.d(TAG, "getGenres() got cached data "+cachedData, Log.DEBUG);
                uiHandler.handelCachedResponse(cachedData, ContentType.CHARTS);
            }
            initAPIRequest(getRequestPacket(), new GetGenreListHandler(mConnector, mGenreId, uiHandler));

        } else {
            //default live request fetch
            SDKLog.d(TAG, "getGenres() calling initAPIRequest "+ ERBTActionType.GET_CONTENT, Log.DEBUG);
            initAPIRequest(getRequestPacket(), new GetGenreListHandler(mConnector, mGenreId, uiHandler));
        }

    }
}
