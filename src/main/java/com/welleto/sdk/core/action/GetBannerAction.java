/*
 * Fetches banners. It passes the banner id, a condition string and the caller's handler to
 * GetBannerList and starts the request.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetBannerList;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.BannerDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetBannerAction extends AChartActionHandler<ArrayList<BannerDTO>>
{

    /**
     * Unlike TAG in the sibling actions, this TAG is an instance field, not static.
     */
    public final String TAG = "GetBannerAction";

    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.GET_BANNERS;
    }

    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession userSession, String BannerId, ContentType bannerType, int count, int bannerPosition, String condition, IContentResponseHandler<ArrayList<BannerDTO>, ContentType> uiResponseHandler)
    {
        SDKLog.d(TAG, Logger.message("initiateActionCall ").
                append(ERBTActionType.GET_BANNERS).toString()
                ,Log.DEBUG);
        // No session token is passed. bannerType, count and bannerPosition are also not forwarded,
        // so only BannerId and condition shape the request.
        GetBannerList getBannerlist = new GetBannerList(connector,BannerId, condition, uiResponseHandler);
        getBannerlist.getBanners();
    }
}
