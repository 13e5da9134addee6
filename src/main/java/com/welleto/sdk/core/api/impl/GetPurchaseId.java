/*
 * Sends a POST purchase request for one item and passes the reply to GetPurchaseIdHandler. The
 * item comes either from an id and type or from a TrackStoreDTO, and only the DTO path supplies
 * price, currency and retail_price_id. getRequestPacket turns the fields into parameters using
 * getTrackType, getEncodeId and isCreditsAvaiable, and getPurchaseId sends the packet with
 * initAPIRequest.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetPurchaseIdHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class GetPurchaseId extends RBTAPIBaseHandler {
    public IUIResponseHandler<Response> uiHandler;
    public IConnector mConnector;

    public static final String TAG = "GetPurchaseId";

    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURL();
    }

    public GetPurchaseId(
            IConnector connector,
            String subscriberID,
            String mediaId,
            int trackType,
            IUIResponseHandler<Response> responseHandler
    ) {
        super(
                connector,
                "payment/purchase"
        );
        this.mConnector = connector;
        this.mSubscriberID = subscriberID;
        this.uiHandler = responseHandler;
        this.mMediaId = mediaId;
        this.mMediaType = trackType;

        SDKLog.d(TAG, "GetPurchaseId() ", Log.DEBUG);
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        requestPacket.setUrl(getBaseAPIURL() + "?");
        requestPacket.setMethod("post");
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("store_id", getStoreID());
        reqParam.put("item_type", getTrackType(mMediaType));
        // Type 9, mapped to bundle, sends no encoding_id. Type 10 is the only type marked
        // auto_renew.
        if(mMediaType != 9) {
            reqParam.put("encoding_id", getEncodeId(mMediaType));
        }
        reqParam.put("media_id", mMediaId);
        if(mMediaType == 10) {
            reqParam.put("auto_renew", "true");
        }

        // The analytics id is the text after the last colon, so "a:b:42" gives "42" and "a:" gives
        // an empty string. Ids without a colon are sent whole, and mMediaId must be non-null here.
        if(mMediaId.contains(":")){
            try {
                int lastIndex = mMediaId.lastIndexOf(":");
                int strLength = mMediaId.length();
                reqParam.put("item_analytics_id", mMediaId.substring(lastIndex + 1, strLength));
            } catch (Exception e){
                // item_analytics_id is left out when the id cannot be extracted
            }
        } else {
            reqParam.put("item_analytics_id", mMediaId);
        }

        String price = mTrackStoreDTO != null ? mTrackStoreDTO.getPrice() : null;
        if(price != null){
            if(price.equalsIgnoreCase("Free")){
                reqParam.put("price", "0.0");
            } else {
                // For a non-free price the first character is dropped, so "$1.99" becomes "1.99".
                // An empty price string throws StringIndexOutOfBoundsException here.
                reqParam.put("price", price.substring(1, price.length()));
            }
        }

        // credit_id is sent only for a priced item whose type has more than zero cached credits.
        if(price != null && !price.equalsIgnoreCase("Free")){
            if(isCreditsAvaiable(mMediaType)) {
                reqParam.put("credit_id", "any");
            }
        }

        if(mTrackStoreDTO != null && mTrackStoreDTO.getCurrency() != null){
            reqParam.put("currency", mTrackStoreDTO.getCurrency());
        }

        if(mTrackStoreDTO != null && mTrackStoreDTO.getIndividualBuyId() != null){
            reqParam.put("retail_price_id", mTrackStoreDTO.getIndividualBuyId());
        }

        reqParam.put("cred.token", mSubscriberID);

        requestPacket.setRequestParam(reqParam);
        return requestPacket;
    }

    /**
     * Unlike GetDownloadURL, type 14 is not mapped to realtone here and falls through to track,
     * while type 9 maps to bundle.
     */
    private String getTrackType(int mediaType) {
        switch (mediaType) {
            case 6:
                return "album";
            case 9:
                return "bundle";
            case 10:
                return "ringback";
            case 11:
                return "realtone";
            default:
                return "track";
        }
    }

    /**
     * Type 10 gets "31" and type 11 gets "37". Other types take the ENCODING_ID config value, or
     * "10" when that value is missing or empty.
     */
    private String getEncodeId(int mediaType) {
        String encodeId = null;
        switch (mediaType) {
            case 10:
                encodeId = "31";
                break;
            case 11:
                encodeId = "37";
                break;
            default:
                encodeId = mConnector.getConfig("ENCODING_ID");
                if (encodeId == null || encodeId.isEmpty()) {
                    encodeId = "10";
                }
                break;
        }
        return encodeId;
    }

    /**
     * Reads the cached credit count for types 12, 10 and 11 from SDKParamCache. Any other type
     * keeps 0 and returns false, and so does a failed read.
     */
    public boolean isCreditsAvaiable(int trackType){
        int credits = 0;
        try {
        switch (trackType){
            case 12:

                    credits = SDKParamCache.getCachedIntParams(mConnector.getApplicationContext(), "prefs_credits_tracks");

                break;
            case 10:

                credits = SDKParamCache.getCachedIntParams(mConnector.getApplicationContext(), "prefs_credits_ringback");

                break;
            case 11:

                credits = SDKParamCache.getCachedIntParams(mConnector.getApplicationContext(), "prefs_credits_ringtones");

                break;
        }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return credits > 0;
    }

    public void getPurchaseId() {
        initAPIRequest(getRequestPacket(), new GetPurchaseIdHandler(mConnector, uiHandler));
    }

    public String mMediaId;
    /**
     * Null when the object is built from an id and a type, which leaves price, credit_id, currency
     * and retail_price_id out of the request.
     */
    public TrackStoreDTO mTrackStoreDTO;
    public int mMediaType;
    public String mSubscriberID;

    /**
     * dto must be non-null. Its id and type are copied at construction, while price, currency and
     * retail id are read from it each time a packet is built.
     */
    public GetPurchaseId(
            IConnector connector,
            String subscriberID,
            TrackStoreDTO dto,
            IUIResponseHandler<Response> responseHandler
    ) {
        super(
                connector,
                "payment/purchase"
        );
        this.mConnector = connector;
        this.mSubscriberID = subscriberID;
        this.uiHandler = responseHandler;
        this.mTrackStoreDTO = dto;
        this.mMediaId = mTrackStoreDTO.getTrackId();
        this.mMediaType = mTrackStoreDTO.getTrackSubType();

        SDKLog.d(TAG, "GetPurchaseId() ", Log.DEBUG);
    }
}
