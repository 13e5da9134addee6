/*
 * Starts an album track lookup. It hands the session token, album id and client info to
 * GetAlbumTrackList, which delivers the tracks to the caller's content handler. The action type is
 * fixed to GET_TRACKS_FROM_ALBUM.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetAlbumTrackList;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetAlbumTracksAction extends AChartActionHandler<ArrayList<ITrackStore>> {
    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.GET_TRACKS_FROM_ALBUM;
    }

    @Override
    public void initiateActionCall(IConnector connection, IRBTUserSession userSession, String albumId, ContentType contentcat, int max, int lb, String clientInfo, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> UIuHandler)
    {
        SDKLog.d("GetAlbumTracksAction", Logger.message("initiateActionCall 11").append(ERBTActionType.GET_TRACKS_FROM_ALBUM).toString(), Log.DEBUG);
        // Only albumId, clientInfo and the handler are forwarded, so contentcat, max and lb have
        // no effect on this request. The session must already hold credentials because the token
        // is read here.
        GetAlbumTrackList list = new GetAlbumTrackList(connection, userSession.getCredentails().getToken(), albumId, clientInfo, UIuHandler);
        // Asks for CACHED_AND_LIVE results.
        list.getTracks(CacheCriteriaType.CACHED_AND_LIVE);

    }

}
