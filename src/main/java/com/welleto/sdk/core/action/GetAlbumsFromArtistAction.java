/*
 * Starts a lookup of the albums for one artist. It passes the session token, artist id and client
 * info to GetAlbumFromArtistAPI, whose results go to the caller's handler.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetAlbumFromArtistAPI;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetAlbumsFromArtistAction extends AChartActionHandler<ArrayList<ITrackStore>>
{
    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.GET_ALBUM_FROM_ARTIST;
    }

    @Override
    public void initiateActionCall(IConnector connection, IRBTUserSession userSession, String artistId, ContentType contentCat, int max, int lb, String clientInfo, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> UIuHandler)
    {
        SDKLog.d("GetAlbumsFromArtistAction", Logger.message("initiateActionCall").append(ERBTActionType.GET_ALBUM_FROM_ARTIST).toString(), Log.DEBUG);
        // contentCat, max and lb are not forwarded. getCredentails() must return non-null
        // credentials for the token read to succeed.
        GetAlbumFromArtistAPI artist = new GetAlbumFromArtistAPI(connection, userSession.getCredentails().getToken(), artistId, clientInfo,UIuHandler);
        // Only live data is requested here, not cached results, unlike the album track action,
        // which passes CACHED_AND_LIVE.
        artist.getAlbums(CacheCriteriaType.ONLY_LIVE);

    }
}
