/*
 * Fetches a subscriber's purchased ringbacks or shuffle list from the store API and delivers it to
 * a UI response handler. The constructor fixes which list is wanted. getPurchasedRBTs then uses
 * the cache criteria to decide whether to send a request. That request is built from the store ID
 * and the subscriber ID, and GetPurchasedRingbackorShufflelistHandler processes the reply for the
 * same UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetPurchasedRingbackorShufflelistHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetPurchasedRingbacksorShufflelist extends RBTAPIBaseHandler{

    public static final String TAG = "GetPurchasedRingbacksorShufflelist";
    public IUIResponseHandler<ArrayList<RingbackAssetDTO>> uiHandler = null;
    public IConnector mConnector = null;
    public String mSubscriberID = null;
    /**
     * Set to 1 for the ringbacks list and 2 for any other list type; it is the key passed to the
     * cache when cached data is read.
     */
    public int listType=0;

    public GetPurchasedRingbacksorShufflelist(IConnector aConnector, String aSubScriberId, RingbacklistType aType, IUIResponseHandler<ArrayList<RingbackAssetDTO>> aos) {
        super(aConnector);
        mConnector = aConnector;
        mSubscriberID = aSubScriberId;
        uiHandler = aos;
        // Any type other than RINGBACKS_LIST, the shuffle list included, selects the shuffle-list
        // method name and list type 2.
        if(aType ==RingbacklistType.RINGBACKS_LIST){
            listType=1;
            this.setMethodName("ringback/subs/songs");
        } else{
            listType=2;
            this.setMethodName("ringback/subs/shufflelist");
        }
        SDKLog.d(TAG, "inside aType--> "+aType.toString(), Log.DEBUG);
    }

    public void getPurchasedRBTs(CacheCriteriaType aCacheCriteriaType){
        // Cases are the criteria's ordinal values.
        switch (aCacheCriteriaType.ordinal()){
            case 0:
                initAPIRequest(getRequestPacket(),new GetPurchasedRingbackorShufflelistHandler(mConnector,uiHandler));
                break;
            // Ordinals 1 and 3 share this branch, but only CACHED_AND_LIVE sends a request; the
            // other criterion in the pair does nothing, and neither does any ordinal not listed.
            case 1:
            case 3:
                if(aCacheCriteriaType == CacheCriteriaType.CACHED_AND_LIVE) {
                    initAPIRequest(getRequestPacket(),new GetPurchasedRingbackorShufflelistHandler(mConnector,uiHandler));
                }
                break;
        }
    }

    /**
     * Delivers the cached list for listType only when it has at least one entry; a null or empty
     * result is reported to the UI handler as an error instead.
     */
    private void getCachedData(){
        SMPRingbackCache smpRingbackCache = new SMPRingbackCache();
        ArrayList<RingbackAssetDTO> data = smpRingbackCache.getCachedData(mConnector.getApplicationContext(),listType);
        if(data !=null && data.size() > 0) {
            uiHandler.handleResponse(data);
        } else {
            Logger.reportError("No Content from Cache!", uiHandler);
        }
    }

    @Override
    public String getBaseAPIURL() {
        return  getStoreBaseURL();
    }

    private IRequestPacket getRequestPacket(){
        IRequestPacket request = new RequestPacket();
        // The URL is the store base URL plus a trailing "?", with store_id and cred.token (the
        // subscriber ID) supplied as request parameters.
        request.setUrl(getBaseAPIURL()+"?");
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("store_id", getStoreID());
        requestParams.put("cred.token", mSubscriberID);
        request.setRequestParam(requestParams);
        return request;
    }
}
