/*
 * Fetches details of one ringback track by its ID and reports them through a content response
 * handler. getRingbackTrackById looks in the SMP track store cache, then the track history cache,
 * and only then asks the server. A server result is saved to the history cache and copied into a
 * RingbackTrackDTO, which also takes subscription fields from the asset given to the constructor.
 * getTrackById skips both caches and sends the request straight to GetSMPTrackByIdHandler. Both
 * reject the ID "-1" first, and both build the same URL from the content type.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetSMPTrackByIdHandler;
import com.welleto.sdk.core.api.handler.GetTrackByIdHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.SMPTrackStoreCache;
import com.welleto.sdk.core.db.TrackHistoryCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class GetRingbackTrackById  extends RBTAPIBaseHandler{

    public static final String TAG = "GetRingbackTrackById";
    public String mTrackId = null;
    public IConnector mConnector = null;
    public IContentResponseHandler<ITrackStore, ContentType> uiHandler = null;
    /**
     * Selects the URL path in getBaseAPIURL and is passed to GetSMPTrackByIdHandler; because it is
     * public, callers can change it before a request.
     */
    public ContentType mContentType = ContentType.TRACK_RINGBACK_DETAILS;
    public RingbackAssetDTO mAssetDTO;


    public GetRingbackTrackById(IConnector connector, RingbackAssetDTO ringbackAssetDTO, IContentResponseHandler<ITrackStore, ContentType> ringbackTrackuiHandler) {
        super(connector);
        mConnector = connector;
        uiHandler = ringbackTrackuiHandler;
        // The asset itself is kept as well, for both cache lookups and for the subscription fields
        // copied onto a server result.
        mTrackId = ringbackAssetDTO.getId();
        mAssetDTO = ringbackAssetDTO;
    }


    @Override
    public String getBaseAPIURL() {
        // Cases are the content type's ordinal values.
        switch (mContentType.ordinal()) {
            // Ordinals 21, 22 and 23 select the track, ringback and realtone paths; every other
            // ordinal falls through to the ringback path, giving the same URL as 22.
            case 21:
                return getBaseURL().concat("content/track");
            case 22:
                return getBaseURL().concat("content/ringback");
            case 23:
                return getBaseURL().concat("content/realtone");
            default:
                break;
        }
        return getBaseURL().concat("content/ringback");
    }


    public IRequestPacket getRequestPacket() {

        IRequestPacket requestPacket = new RequestPacket();
        // Example: with the ringback path and ID "123", the URL is the base URL followed by
        // content/ringback/123?, with imageWidth=300 as the only parameter.
        requestPacket.setUrl(getBaseAPIURL()+"/"+mTrackId+"?");
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("imageWidth", "300");
        requestPacket.setRequestParam(requestParams);

        return requestPacket;

    }

    public void getRingbackTrackById(){
        // The ID "-1" is reported to the UI handler as an exception before either cache or the
        // server is consulted.
        if (mTrackId.equalsIgnoreCase("-1")) {
            uiHandler.handelException(new RBTConnectorException("TrackId is -1"));
            return;
        }

        RingbackTrackDTO cacheVideDTO = null;

        RingbackTrackDTO ringBackTrackDTO = null;
        // get track info from cache.

        SMPTrackStoreCache cache = new SMPTrackStoreCache();


        cacheVideDTO = cache.getRingbackById(mConnector.getApplicationContext(), mAssetDTO);

        // A store-cache hit is reported with ContentType.TRACKS, while a history-cache hit in the
        // next step uses TRACK_RINGBACK.
        if (cacheVideDTO != null) {
            uiHandler.handelResponse(cacheVideDTO, ContentType.TRACKS);
            return;
        } else {
            // Declared final because the anonymous handler below uses it to save the server's
            // result.
            final TrackHistoryCache trackHistoryCache = new TrackHistoryCache();
            ringBackTrackDTO = trackHistoryCache.getRingbackById(mConnector.getApplicationContext(), mAssetDTO);
            if (ringBackTrackDTO != null) {
                uiHandler.handelResponse(ringBackTrackDTO, ContentType.TRACK_RINGBACK);
                return;
            } else {
                SDKLog.d(TAG, "GetTrackByIdHandler() calling initAPIRequest " + ERBTActionType.GET_SINGLE_TRACK, Log.DEBUG);

                // The wrapper converts GetTrackByIdHandler's output before the UI handler sees it;
                // exceptions are passed through unchanged.
                initAPIRequest(getRequestPacket(), new GetTrackByIdHandler(mConnector, new IContentResponseHandler<ITrackStore, ContentType>() {
                    @Override
                    public void handelResponse(ITrackStore aContentDTO, ContentType aContentType) {

                        if (aContentDTO != null) {

                            // The raw server content, not the converted DTO built below, is what
                            // goes into the history cache.
                            trackHistoryCache.saveTrack(mConnector.getApplicationContext(), aContentDTO);  // to save the content in cache

                            SDKLog.d(TAG, "GetTrackById() got from server handelResponse :" + aContentDTO.getTrackName(), Log.DEBUG);
                            // The cast requires the inner handler to deliver a TrackStoreDTO; any
                            // other ITrackStore implementation throws ClassCastException here.
                            TrackStoreDTO trackStoreDTO = (TrackStoreDTO) aContentDTO;
                            RingbackTrackDTO ringbackTrackDTO = new RingbackTrackDTO();
                            ringbackTrackDTO.setTrackId(trackStoreDTO.trackId);
                            ringbackTrackDTO.setTrackName(trackStoreDTO.getTrackName());
                            ringbackTrackDTO.setArtist(trackStoreDTO.getTrackArtistName());
                            ringbackTrackDTO.setTrackImagePath(trackStoreDTO.getTrackImagePath());
                            ringbackTrackDTO.setTrackPreviewPath(trackStoreDTO.getTrackPreviewPath());
                            ringbackTrackDTO.setTrackDuration(trackStoreDTO.getTrackDuration());
                            ringbackTrackDTO.setTrackType(trackStoreDTO.getTrackType());
                            ringbackTrackDTO.setTrackCategoryId(trackStoreDTO.getTrackCategoryId());
                            ringbackTrackDTO.setTrackGenreId(trackStoreDTO.getTrackGenreId());
                            ringbackTrackDTO.setAlbumName(trackStoreDTO.getAlbumName());
                            ringbackTrackDTO.setLabelName(trackStoreDTO.getLabelName());
                            ringbackTrackDTO.setTrackSubType(trackStoreDTO.getTrackSubType());
                            ringbackTrackDTO.setTrackCompletePreviewPath(trackStoreDTO.getTrackCompletePreviewPath());
                            ringbackTrackDTO.setSubCategory(trackStoreDTO.getSubCategory());
                            // Renewal, status, validity date, type and language come from the
                            // asset passed to the constructor, not from the server response.
                            ringbackTrackDTO.setAutoRenew(mAssetDTO.getAutoRenew());
                            ringbackTrackDTO.setStatus(mAssetDTO.getStatus());
                            ringbackTrackDTO.setValiddate(mAssetDTO.getValiddate());
                            ringbackTrackDTO.setType(mAssetDTO.getType());
                            ringbackTrackDTO.setLang(mAssetDTO.getLang());



                            // Forwarded with the content type that the inner handler reported,
                            // unlike the fixed types used for cache hits.
                            uiHandler.handelResponse(ringbackTrackDTO, aContentType);


                        } else {
                            uiHandler.handelException(new RBTConnectorException("ITrackStore is null"));
                        }
                    }

                    @Override
                    public void handelException(RBTConnectorException aRBTConnectorException) {
                        uiHandler.handelException(aRBTConnectorException);
                    }

                    // Progress and cached-response callbacks from the inner handler are dropped,
                    // so the UI handler gets only the final result or an exception.
                    @Override
                    public void handleProgress(int aProgress) {

                    }

                    @Override
                    public void handelCachedResponse(ITrackStore aContentDTO, ContentType aContentType) {
                    }
                }));
            }
        }
    }

    /**
     * Unlike getRingbackTrackById, this goes straight to the server and lets
     * GetSMPTrackByIdHandler build the response, using mContentType.
     */
    public void getTrackById(int trackviewtype) {
        if (mTrackId.equalsIgnoreCase("-1")) {
            uiHandler.handelException(new RBTConnectorException("TrackId is -1"));
            return;
        }
        SDKLog.d(TAG, "GetTrackById() calling initAPIRequest " + ERBTActionType.GET_SINGLE_TRACK, Log.DEBUG);
        initAPIRequest(getRequestPacket(), new GetSMPTrackByIdHandler(mTrackId, mConnector, mContentType, uiHandler));


    }
}
