/*
 * Runs a content search. initiateSearchActionCall builds a Search request with the session token
 * and starts it with makeSearch(), and the results go straight to the caller's content handler.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.Search;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class SearchAction extends AChartActionHandler<ArrayList<ITrackStore>> {

    public SearchAction() {
        super();
    }

    /**
     * The inherited entry point only writes a log line and sends no request, so the caller's
     * handler is never invoked from it.
     */
    @Override
    public void initiateActionCall(IConnector rbtConnector, IRBTUserSession userSession, String toneID,ContentType contentType, int i, int i1, String contentId,IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler) {
        Logger.log(Logger.message("initiateActionCall 11"),
                ERBTActionType.GET_TRACKS_FROM_ALBUM, "GetAlbumTracksAction", Log.DEBUG);
    }

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.GET_SEARCH_CONTENT;
    }

    public void initiateSearchActionCall(IConnector mConnector, IRBTUserSession userSession, String searchKeyword, ContentType contentType, int artistID, int songsInRow, String criteria, SearchType searchType,IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler) {
        SDKLog.d("GetAlbumTracksAction",
                Logger.message("initiateActionCall 11").append(ERBTActionType.GET_TRACKS_FROM_ALBUM).toString(), Log.DEBUG);
        // The arguments reach Search in a different order from this method's parameters: keyword,
        // criteria, songsInRow, artistID, then searchType and the handler.
        new Search(mConnector, userSession.getCredentails().getToken(), searchKeyword,criteria, songsInRow, artistID,searchType,uiResponseHandler).makeSearch();
    }
}
