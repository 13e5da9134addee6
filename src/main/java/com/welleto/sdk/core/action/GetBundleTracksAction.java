/*
 * Fetches the tracks of a bundle. It hands the session token, bundle id, client info and handler
 * to GetBundleTracksInfo, which serves cached results and then live results. The action type is
 * fixed to GET_TRACKS_FROM_BUNDLE.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetBundleTracksInfo;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;

import java.util.ArrayList;

public class GetBundleTracksAction extends AChartActionHandler<ArrayList<ITrackStore>>
{

    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.GET_TRACKS_FROM_BUNDLE;
    }

    @Override
    public void initiateActionCall(IConnector connection, IRBTUserSession userSession, String bundleId, ContentType contentcat, int max, int lb, String clientInfo, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> UIuHandler)
    {
        Logger.log(Logger.message("initiateActionCall ")
                ,ERBTActionType.GET_CONTENT, "GetBundleTracksAction", Log.DEBUG);
        // When a NumberFormatException is caught, the handler receives no callback, so the caller
        // gets neither data nor an error.
        try
        {
            // A null bundleId skips the request entirely, and the handler is never called.
            if (bundleId != null) {
                // contentcat, max and lb are not forwarded, and the session must hold credentials
                // for the token read.
                GetBundleTracksInfo tracksInfo = new GetBundleTracksInfo(connection, userSession.getCredentails().getToken(), bundleId, clientInfo, UIuHandler);
                tracksInfo.getTracks(CacheCriteriaType.CACHED_AND_LIVE);
            }
        }
        catch (NumberFormatException e)
        {
            // a malformed bundle id is ignored
        }

    }

}
