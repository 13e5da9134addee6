/*
 * Fetches one content item by its ID. The content type picks the path segment under getBaseURL,
 * and getRequestPacket appends the track ID and a fixed image width. getTrackById sends the packet
 * through initAPIRequest with a GetSMPTrackByIdHandler, which receives the track ID, connector,
 * content type and UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetSMPTrackByIdHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class GetTrackById extends RBTAPIBaseHandler {
    public IContentResponseHandler<ITrackStore, ContentType> uiHandler;
    public IConnector mConnector;
    public String mTrackId;
    public ContentType mContentType;
    public static final String TAG = "GetTrackById";


    public GetTrackById(IConnector connector,
                        String trackId, ContentType contentType,
                        IContentResponseHandler<ITrackStore, ContentType> handler) {
        super(connector);
        this.mConnector = connector;
        this.uiHandler = handler;
        this.mTrackId = trackId;
        this.mContentType = contentType;

        SDKLog.d(TAG, "GetTrackById() " + ERBTActionType.GET_SINGLE_TRACK, Log.DEBUG);

    }


    @Override
    public String getBaseAPIURL() {
        // the content path depends on the position of the content type in ContentType
        switch (mContentType.ordinal()) {
            // Only ordinals 21 and 23 select paths that differ from the fallback. For example,
            // ordinal 23 gives getBaseURL() followed by "content/realtone", while ordinal 22 and
            // every ordinal without a case end in "content/ringback".
            case 21:
                return getBaseURL().concat("content/track");
            case 22:
                return getBaseURL().concat("content/ringback");
            case 23:
                return getBaseURL().concat("content/realtone");
            default:
                return getBaseURL().concat("content/ringback");
        }
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket packet = new RequestPacket();
        // With track ID "42" the URL becomes the type path plus "/42?", leaving the query string
        // open for the imageWidth=300 parameter.
        packet.setUrl(getBaseAPIURL().concat("/" + mTrackId + "?"));
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("imageWidth", String.valueOf(300));
        packet.setRequestParam(requestParam);
        return packet;
    }

    public void getTrackById(int contentType) {
        // A track ID of "-1", in any letter case, is reported to uiHandler.handelException as an
        // RBTConnectorException, and no request is sent.
        if (this.mTrackId.equalsIgnoreCase("-1")) {
            uiHandler.handelException(new RBTConnectorException("TrackId is -1"));
            return;
        }
        SDKLog.d(TAG, "GetTrackById() calling initAPIRequest " + ERBTActionType.GET_SINGLE_TRACK, Log.DEBUG);
        initAPIRequest(getRequestPacket(), new GetSMPTrackByIdHandler(mTrackId, mConnector, mContentType, this.uiHandler));
    }

}
