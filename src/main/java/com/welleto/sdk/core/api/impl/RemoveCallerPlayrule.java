/*
 * Builds and sends a request that removes a playrule tied to one caller of a subscriber. The
 * constructor fixes the caller-scoped method path. getRequestPacket fills the caller id into the
 * store URL, chooses the delete method and attaches the credential and store parameters.
 * setDefaultRBT passes that packet to initAPIRequest with a SetRBTHandler that reports to the UI
 * handler.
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

public class RemoveCallerPlayrule extends RBTAPIBaseHandler {
    public final String TAG = "RemoveCallerPlayrule";
    public String trackId;
    public int mCallerID;
    public String mSubscriberID;

    public PlayruleType setDefautDay;
    public IUIResponseHandler<Response> mHandler;
    /**
     * Hides the base class field of the same name; the constructor sets both to the same
     * connector.
     */
    public IConnector mConnector;

    /**
     * Returns null when trackId is null; otherwise the playrule id is "0". Only
     * PlayruleType.DAY_DEFAULT gets the full 06:00 to 17:59 default schedule; any other type, null
     * included, gets schedule id "44" alone.
     */
    private SetPlayruleDTO getPostData() {

        SetPlayruleDTO playrule = new SetPlayruleDTO();
        Schedule schedule = new Schedule();
        Asset track = new Asset();

        if (trackId == null) {
            return null;
        }

        track.setId(trackId);
        playrule.setId("0");

        if (setDefautDay == PlayruleType.DAY_DEFAULT) {
            schedule.setId("1");
            schedule.setDescription("Default");
            schedule.setStarttime("06:00");
            schedule.setEndtime("17:59");
        } else {
            schedule.setId("44");
        }
        playrule.setSchedule(schedule);
        playrule.setAsset(track);

        return playrule;
    }

    public RemoveCallerPlayrule(IConnector connector, String subScriberID, String trackId, int mCallerID,
                                PlayruleType type,
                                IUIResponseHandler<Response> uihandler) {
        super(connector, "ringback/subs/callers/{caller-id}/playrules");
        this.trackId = trackId;
        this.mCallerID = mCallerID;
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
        // A caller id of -1 leaves the placeholder in place; e.g. caller 7 turns the path into
        // ringback/subs/callers/7/playrules. The trailing "?" is added either way.
        if(mCallerID !=-1 && baseURL.contains("{caller-id}")) {
            String id = "";
            baseURL = baseURL.replace("{caller-id}", id + mCallerID);
        }
        baseURL = baseURL.concat("?");
        packet.setUrl(baseURL);
        Map<String, String> requestparam = new HashMap<String, String>();
        // With caller id -1 no method is set, so the packet keeps its own default.
        if(mCallerID !=-1) {
            packet.setMethod("delete");
        }
        Gson gson = new Gson();
        // a delete request carries no body
        String postData = null;
        SDKLog.d(TAG, "getRequestPacket() data--> " + postData, Log.DEBUG);
        packet.setData(postData);
        if (mSubscriberID != null) {
            requestparam.put("cred.token", mSubscriberID);
        }
        requestparam.put("store_id", "" + getStoreID());
        packet.setRequestParam(requestparam);
        return packet;
    }

    public void setDefaultRBT() {
        initAPIRequest(getRequestPacket(), new SetRBTHandler(mConnector, trackId, mHandler));
    }
}
