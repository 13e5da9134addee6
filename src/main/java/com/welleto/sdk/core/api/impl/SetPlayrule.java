/*
 * Creates or updates a subscriber's playrule that assigns a track. getRequestPacket chooses the
 * URL and method from whether a playrule id is known, serialises the playrule built by getPostData
 * with Gson as the body and adds the credential token and store id. setDefaultRBT sends the packet
 * through initAPIRequest with a SetRBTHandler that reports to the UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.google.gson.Gson;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.SetRBTHandler;
import com.welleto.sdk.core.api.json.setplayrule.Asset;
import com.welleto.sdk.core.api.json.setplayrule.Schedule;
import com.welleto.sdk.core.api.json.setplayrule.SetPlayruleDTO;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class SetPlayrule extends RBTAPIBaseHandler {
    public final String TAG = "SetRBT";
    public String trackId;
    public String mPlayruleID;
    public String mSubscriberID;
    public PlayruleType setDefautDay;
    public IUIResponseHandler<Response> mHandler;
    /**
     * Hides the base class field of the same name; the constructor assigns both.
     */
    public IConnector mConnector;

    /**
     * Returns null when trackId is null. The body id matches the URL id when one is set, else it
     * is "0". The schedule is typed DEFAULT, and only PlayruleType.DAY_DEFAULT gets id "1" with
     * the 06:00 to 17:59 window; other types get id "44".
     */
    private SetPlayruleDTO getPostData() {
        SetPlayruleDTO playrule = new SetPlayruleDTO();
        Schedule schedule = new Schedule();
        Asset track = new Asset();

        if (trackId == null) {
            return null;
        }

        track.setId(trackId);
        if (mPlayruleID != null) {
            playrule.setId(mPlayruleID);
        } else {
            playrule.setId("0");
        }
        if (setDefautDay == PlayruleType.DAY_DEFAULT) {
            schedule.setId("1");
            schedule.setDescription("Default");
            schedule.setStarttime("06:00");
            schedule.setEndtime("17:59");
        } else {
            schedule.setId("44");
        }
        schedule.setType("DEFAULT");
        playrule.setSchedule(schedule);
        playrule.setAsset(track);

        return playrule;
    }

    public SetPlayrule(IConnector connector, String subScriberID, String trackId, String PlayruleID,
                       PlayruleType type,
                       IUIResponseHandler<Response> uihandler) {
        super(connector, "ringback/subs/playrules");
        this.trackId = trackId;
        this.mPlayruleID = PlayruleID;
        this.mSubscriberID = subScriberID;
        this.mHandler = uihandler;
        this.setDefautDay = type;
        this.mConnector = connector;
    }

    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURL();
    }

    public RequestPacket getRequestPacket() {
        RequestPacket packet = new RequestPacket();
        String baseURL = getBaseAPIURL();
        // With id 12 the URL becomes ringback/subs/playrules/12? and the method is put; without an
        // id it stays ringback/subs/playrules? with post.
        if (mPlayruleID != null) {
            baseURL = baseURL.concat("/" + mPlayruleID);
        }
        baseURL = baseURL.concat("?");
        packet.setUrl(baseURL);
        Map<String, String> requestparam = new HashMap<String, String>();
        // an existing playrule is updated, a new one is created
        if (mPlayruleID != null) {
            packet.setMethod("put");
        } else {
            packet.setMethod("post");
        }

        Gson gson = new Gson();
        // Gson writes a null DTO as the text "null".
        String postData = gson.toJson(getPostData());
        SDKLog.d(TAG, "getRequestPacket() data--> " + postData, Log.DEBUG);
        packet.setData(postData);
        if (mSubscriberID != null) {
            requestparam.put("cred.token", mSubscriberID);
        }
        // store_id is always sent; cred.token is sent only with a subscriber id.
        requestparam.put("store_id", "" + getStoreID());
        packet.setRequestParam(requestparam);
        return packet;
    }

    public void setDefaultRBT() {
        initAPIRequest(getRequestPacket(), new SetRBTHandler(mConnector, trackId, mHandler));
    }
}
