/*
 * Loads the contents of a chart, either one named by ID or a root chart, preferring a cached copy
 * that is less than a day old. getCharts reads ChartsCache first. It sends a live request only
 * when that copy is stale or, depending on the cache criteria, when nothing is cached. The request
 * path comes from the chart name chosen by getRootChartsName, with optional language and user ID
 * parameters, and GetSMPChartsListHandler handles the reply.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetSMPChartsListHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.ChartsCache;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetSMPChartsList extends RBTAPIBaseHandler {

    public static final String TAG = "GetSMPChartsList";

    public IConnector mConnector = null;
    public String mBrowsinglang = null;
    public IContentResponseHandler<ArrayList<IContent>, ContentType> uiHandler = null;

    public String mChartId = null;
    public String mUserId = null;

    /**
     * DEALY_DURATION is 1440 × 60 × 1000 = 86,400,000 milliseconds, the cache age beyond which
     * getCharts goes back to the server.
     */
    public static final long DEALY_MIN = 1440; // 1 day in minutes
    public static final long DEALY_DURATION = DEALY_MIN * 60 * 1000;

    public GetSMPChartsList(IConnector aConnector, String aBrowsinglang, String aChartId, IContentResponseHandler<ArrayList<IContent>, ContentType> aos) {
        super(aConnector, "charts");
        mConnector = aConnector;
        mBrowsinglang = aBrowsinglang;
        uiHandler = aos;
        this.mChartId = aChartId;
        SDKLog.d(TAG, "GetSMPChartsList() " + ERBTActionType.GET_CONTENT, Log.DEBUG);
        // Only this constructor sets mChartId and mUserId; the other leaves both null, so its
        // request uses the root chart name and carries no userId.
        mUserId = new UserProfileCache().getUserId(mConnector.getApplicationContext());
    }

    public GetSMPChartsList(IConnector aConnector, String aBrowsinglang, IContentResponseHandler<ArrayList<IContent>, ContentType> aos) {
        super(aConnector, "charts");
        mConnector = aConnector;
        mBrowsinglang = aBrowsinglang;
        uiHandler = aos;
        SDKLog.d(TAG, "GetSMPChartsList() " + ERBTActionType.GET_CONTENT, Log.DEBUG);
    }

    public void getCharts(CacheCriteriaType aCacheCriteriaType) {

        ArrayList<IContent> cachedResult = null;
        long lastmodifyDate;
        long diff;
        ChartsCache cache = new ChartsCache();
        cachedResult = cache.getCachedData(this.mConnector.getApplicationContext(), mChartId);
        // Any non-empty cached result is handled here whatever the criteria: it is served as
        // cached if fresh, refetched if stale, and never reaches the branches below.
        if (cachedResult != null && cachedResult.size() > 0) {

            SDKLog.d(TAG, "getCharts() got cahed data " + cachedResult.size(), Log.DEBUG);
            // Freshness is judged from the first item's last-updated time only. Example: an update
            // 25 hours ago gives a diff of 90,000,000 ms, which is above 86,400,000, so the server
            // is called.
            lastmodifyDate = cache.getDateFormat(((ChartsDTO) cachedResult.get(0)).getLastUpdated());
            SDKLog.d(TAG, "getCharts() got cahed data lastmodifyDate " + lastmodifyDate, Log.DEBUG);
            diff = System.currentTimeMillis() - lastmodifyDate;
            SDKLog.d(TAG, "getCharts() got cahed data diff lastmodifyDate " + diff, Log.DEBUG);
            if (diff > DEALY_DURATION) {
                SDKLog.d(TAG, "cache data is expire/old data  than " + DEALY_DURATION + " calling to server to get updated", Log.DEBUG);
                initAPIRequest(getRequestPacket(), new GetSMPChartsListHandler(mConnector, mChartId, uiHandler));
            } else {
                SDKLog.d(TAG, "cache data is not expire/old data than " + DEALY_DURATION, Log.DEBUG);
                uiHandler.handelCachedResponse(cachedResult, ContentType.CHARTS);
            }
            return;
        } else if (aCacheCriteriaType == CacheCriteriaType.GET_LIVE_ON_CACHE_NOT_FOUND) {
            // With this criterion a request goes out only when the cache returned an empty list; a
            // null result sends nothing.
            if (cachedResult != null && cachedResult.size() == 0) {
                initAPIRequest(getRequestPacket(), new GetSMPChartsListHandler(mConnector, mChartId, uiHandler));
            }
        } else if (aCacheCriteriaType != CacheCriteriaType.ONLY_CACHED) {
            // Every other criterion except ONLY_CACHED fetches live data when the cache result is
            // null or empty.
            initAPIRequest(getRequestPacket(), new GetSMPChartsListHandler(mConnector, mChartId, uiHandler));
        }
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        // Example: with chart ID "top", the URL is the base URL followed by /top?.
        requestPacket.setUrl(getBaseAPIURL().concat("/" + getRootChartsName(mConnector)) + "?");
        Map<String, String> requestParams = new HashMap<String, String>();
        if (mBrowsinglang != null) {
            requestParams.put("language", mBrowsinglang);
        }
        if(mUserId != null) {
            requestParams.put("userId", mUserId);
        }
        requestParams.put("imageWidth", "300");
        requestPacket.setRequestParam(requestParams);

        return requestPacket;

    }

    public String getRootChartsName(IConnector aConnector) {
        // Precedence is an explicit chart ID, then the ROOT_CHARTS_ID config value, then "express"
        // when neither is set.
        String chartName = "express";
        if (mChartId != null) {
            chartName = mChartId;
            return chartName;
        }
        chartName = (String) aConnector.getConfig("ROOT_CHARTS_ID");
        if (chartName != null) {
            return chartName;
        }
        return "express";
    }

    @Override
    public String getBaseAPIURL() {
        return getBaseURL();
    }
}
