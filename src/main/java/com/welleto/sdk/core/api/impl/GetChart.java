/*
 * Loads the tracks of one chart category a page at a time and delivers them to a content response
 * handler. The constructor stores the paging values, language and handler, and reads the user ID
 * from UserProfileCache once. getTracks first checks the category ID with isValidId, which reports
 * any failure to the same handler. It then either requests the page from the server or, for the
 * first page under CACHED_AND_LIVE, serves SMPTrackStoreCache data and refreshes it only when
 * stale. Every server request is built by getRequestPacket and answered through a
 * GetSMPTrackHandler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetSMPTrackHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.SMPTrackStoreCache;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.RequestParamValidation;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.ContentUtils;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Class to get the tracks of a chart category
 */
public class GetChart extends RBTAPIBaseHandler {
    public static final String TAG                  = "GetChart";
    public static final long   DEALY_MIN            = 15;                       // 15 mins
    /**
     * 15 minutes in milliseconds: 15 * 60 * 1000 = 900000. Cached chart data older than this
     * triggers a refresh.
     */
    public static final long   DEALY_DURATION       = DEALY_MIN * 60 * 1000;
    public IConnector                  mConnector;
    public String                      mCategoryId;
    public String                      mSubscriberID;
    public String                      mBrowsinglang;
    public String mUserId;
    public ContentType                 mType;
    /**
     * The constructor always overwrites both defaults with its arguments.
     */
    public int                         mOffset              = 10;
    public int                         maxresults           = 20;
    public String                      mlang;

    public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiHandler;

    public GetChart(IConnector connector, String subscriberID, String category, ContentType type, int maxresults, int offset, String browsinglang,
            IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler) {
        super(connector);
        this.mConnector = connector;
        this.mCategoryId = category;
        this.mType = type;
        this.maxresults = maxresults;
        this.mOffset = offset;
        this.mBrowsinglang = browsinglang;
        this.mSubscriberID = subscriberID;
        this.uiHandler = handler;
        SDKLog.d(TAG, Logger.message("GetChart() ").append(ERBTActionType.GET_CONTENT).toString(), Log.DEBUG);
        UserProfileCache userProfileCache = new UserProfileCache();
        // The user ID is read once here, so getRequestPacket sends the user cached at construction
        // time, or no userId when the cache returns null.
        mUserId = userProfileCache.getUserId(mConnector.getApplicationContext());
    }

    @Override
    public String getBaseAPIURL() {
        return getBaseURL().concat("chart");
    }

    /**
     * Methods to get request packet for get chart api
     * 
     * @return IRequestPacket {@link IRequestPacket}
     */
    public IRequestPacket getRequestPacket(int offset, int maxmrows) {
        IRequestPacket requestPacket = new RequestPacket();
        // The category ID forms the last path segment: category "12" gives the base URL followed
        // by "chart/12?".
        requestPacket.setUrl(getBaseAPIURL().concat("/" + mCategoryId + "?"));
        Map<String, String> requestParams = new HashMap<String, String>();
        // When ContentUtils rejects the offset, the request falls back to offset 0 rather than
        // failing; an invalid page size likewise falls back to 10.
        if (ContentUtils.isValidTopOffset(offset)) {
            requestParams.put("offset", "" + offset);
        }
        else {
            requestParams.put("offset", "" + 0);
        }
        if (ContentUtils.isValidTopMaxSize(maxmrows)) {
            requestParams.put("max", "" + maxmrows);
        }
        else {
            requestParams.put("max", "" + 10);
        }
        if (mUserId != null) {
            requestParams.put("userId", mUserId);
        }
        if (mBrowsinglang != null) {
            requestParams.put("language", mBrowsinglang);
        }
        requestParams.put("imageWidth", "300");
        getSubscriberID();
        requestPacket.setRequestParam(requestParams);
        return requestPacket;
    }

    /**
     * Method to get and populate tracks for the chart category
     * 
     * @param criteriaType
     *            {@link CacheCriteriaType}
     */
    public void getTracks(CacheCriteriaType criteriaType) {
        // An invalid category stops here, because isValidId has already passed the error to
        // uiHandler, so no request is made.
        boolean isValidate = isValidId(mCategoryId, uiHandler);
        if (isValidate) {
            // ONLY_LIVE always asks the server. Any criteria other than ONLY_LIVE and
            // CACHED_AND_LIVE makes no request and no callback.
            if (criteriaType == CacheCriteriaType.ONLY_LIVE) {
                Logger.log(Logger.message("getTracks() calling initAPIRequest"),ERBTActionType.GET_CONTENT,TAG,Log.DEBUG);
                // A zero offset marks the first page and selects the GetSMPTrackHandler
                // constructor that takes the extra true flag; later pages use the other
                // constructor.
                if (mOffset == 0) {
                    initAPIRequest(getRequestPacket(mOffset, maxresults), new GetSMPTrackHandler(mCategoryId, true, mType, mConnector, uiHandler));

                }
                else {
                    initAPIRequest(getRequestPacket(mOffset, maxresults), new GetSMPTrackHandler(mCategoryId, mConnector, mType, uiHandler));
                }
            }
            else if (criteriaType == CacheCriteriaType.CACHED_AND_LIVE) {
                SDKLog.d(TAG, "getTracks() CACHED_AND_LIVE ", Log.DEBUG);
                // Only the first page is looked up in the cache; for other offsets,
                // CACHED_AND_LIVE behaves like a plain live request.
                if (mOffset == 0) {
                    SMPTrackStoreCache cache = new SMPTrackStoreCache();
                    ArrayList<ITrackStore> cachedData = cache.getCachedData(mConnector.getApplicationContext(), mCategoryId, mOffset, maxresults);
                    if (cachedData != null && cachedData.size() > 0) {
                        Logger.log(cachedData, Logger.message("getTracks() got some tracks from cache "),TAG,Log.DEBUG);
                        // Cached tracks are shown at once through handelCachedResponse, tagged as
                        // TRACKS regardless of mType.
                        uiHandler.handelCachedResponse(cachedData, ContentType.TRACKS);
                        // refresh from the server once the cached data is older than DEALY_DURATION
                        long cachedTime = ((TrackStoreDTO) cachedData.get(0)).getLastFeatched();
                        long diffIndealy = System.currentTimeMillis() - cachedTime;
                        SDKLog.d(TAG, "diffIndealy -->" + diffIndealy, Log.DEBUG);
                        // Example: data fetched 20 minutes ago gives a difference of 1200000 ms,
                        // which is above 900000, so a refresh is requested. At 10 minutes (600000
                        // ms), the cached page is all the UI gets.
                        if (diffIndealy > DEALY_DURATION) {
                            initAPIRequest(getRequestPacket(mOffset, maxresults),
                                    new GetSMPTrackHandler(mCategoryId, (mOffset == 0) ? true : false, mType, mConnector, uiHandler));
                        }
                    }
                    else {
                        // A null or empty cache result goes straight to the server.
                        initAPIRequest(getRequestPacket(mOffset, maxresults),
                                new GetSMPTrackHandler(mCategoryId, (mOffset == 0) ? true : false, mType, mConnector, uiHandler));
                    }
                }
                else {
                    Logger.log(Logger.message("getTracks() calling initAPIRequest "), ERBTActionType.GET_CONTENT,TAG,Log.DEBUG);
                    initAPIRequest(getRequestPacket(mOffset, maxresults), new GetSMPTrackHandler(mCategoryId, (mOffset == 0) ? true : false, mType, mConnector, uiHandler));
                }
            }
        }
    }

    public String getSubscriberID() {
        return mSubscriberID;
    }




    /**
     * Method to validate category id
     * 
     * @param albumId
     * @param handler
     *            {@link IContentResponseHandler}
     * @return boolean true if category id is valid else false
     */
    public boolean isValidId(String albumId, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler) {
        // Each rejection sends an RBTConnectorException with code 4205, and the message
        // ResponseConstant gives for it, to the handler before returning false, so callers only
        // need to check the result.
        if (albumId == null) {
            RBTConnectorException ex = new RBTConnectorException(ResponseConstant.getString(4205),
                    4205);
            handler.handelException(ex);
            return false;
        }
        // Surrounding whitespace is ignored, so " 7 " is checked as "7".
        albumId = albumId.trim();

        if (albumId.length() == 0) {
            RBTConnectorException ex = new RBTConnectorException(ResponseConstant.getString(4205),
                    4205);
            handler.handelException(ex);
            return false;
        }
        else if (albumId.equalsIgnoreCase("-1")) {
            // The literal "-1" is accepted as is, skipping the pattern and range checks below.
            return true;
        }
        else {
            Matcher m = RequestParamValidation.SPECIAL_CHARACTERS.matcher(albumId + "");
            boolean findSpecial = m.find();
            Matcher ma = RequestParamValidation.ALPHABETS.matcher(albumId + "");
            boolean findAlph = ma.find();

            if (findSpecial || findAlph) {
                RBTConnectorException ex = new RBTConnectorException(ResponseConstant.getString(4205),
                        4205);
                handler.handelException(ex);
                return false;
            }

            int id = Integer.parseInt(albumId);
            // Accepted numeric IDs lie in 0..1000000 inclusive: "1000000" passes and "1000001" is
            // rejected.
            if (id < 0) {
                RBTConnectorException ex = new RBTConnectorException(ResponseConstant.getString(4205),
                        4205);
                handler.handelException(ex);
                return false;
            }
            else if (id > 1000000) {
                RBTConnectorException ex = new RBTConnectorException(ResponseConstant.getString(4205),
                        4205);
                handler.handelException(ex);
                return false;
            }
        }
        return true;
    }
}
