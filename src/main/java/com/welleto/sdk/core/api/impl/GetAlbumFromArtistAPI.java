/*
 * Fetches the albums of one artist over the network. The constructor stores the connector, artist
 * id, language and UI handler. getAlbums builds a packet with getRequestPacket, which takes its
 * URL from getBaseAPIURL. It then passes the packet and a GetAlbumHandler to the inherited
 * initAPIRequest. mType is not assigned in this class, so the handler gets null unless a caller
 * sets the public field first.
 */
package com.welleto.sdk.core.api.impl;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetAlbumHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetAlbumFromArtistAPI extends RBTAPIBaseHandler {

    public static final String TAG = "GetBundleTracksInfo";
    public ContentType mType;
    public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiHandler;
    public IConnector mConnector;

    /**
     * mBrowsinglang is filled from the constructor's symbolReference argument and is sent as the
     * "language" query parameter.
     */
    public String mArtistId, mBrowsinglang;

    public GetAlbumFromArtistAPI(IConnector connector, String token, String artistId, String symbolReference, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler) {
        super(connector);
        this.mConnector = connector;
        mArtistId = artistId;
        this.mBrowsinglang = symbolReference;
        uiHandler = handler;

        Logger.log(new StringBuilder("GetBundleTracksInfo() "),
                ERBTActionType.GET_TRACKS_FROM_ALBUM, TAG, android.util.Log.DEBUG);
    }


    public void getAlbums(CacheCriteriaType criteria) {

        SDKLog.d(TAG, "getAlbums() calling initAPIRequest", android.util.Log.DEBUG);
        initAPIRequest(getRequestPacket(), new GetAlbumHandler(mArtistId, mConnector, mType, uiHandler));
    }

    @Override
    public String getBaseAPIURL() {
        // The "$id$" placeholder is appended and then replaced with mArtistId. For example, id
        // "42" gives the base URL followed by "artist/42/album?". String.replace throws
        // NullPointerException when mArtistId is null.
        return super.getBaseURL().concat("artist/$id$/album?").replace("$id$", mArtistId);
    }

    public IRequestPacket getRequestPacket() {

        IRequestPacket request = new RequestPacket();
        SDKLog.d(TAG, "GetAlbumTrackList() mArtistId -" + mArtistId, android.util.Log.DEBUG);
        request.setUrl(getBaseAPIURL());
        Map<String, String> extraParams = new HashMap<>();
        // Language is sent only when one was given, while the image width is always fixed at 300.
        if (mBrowsinglang != null)
            extraParams.put("language", mBrowsinglang);
        extraParams.put("imageWidth", "300");
        request.setRequestParam(extraParams);
        return request;
    }
}
