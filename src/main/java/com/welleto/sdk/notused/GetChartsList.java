/*
 * Builds and sends the charts request. getCharts makes a request packet for the charts endpoint
 * plus the root chart name, with an optional language parameter, and hands it with a
 * GetChartsListHandler to the base class's initAPIRequest. The UI handler given at construction is
 * passed on to that response handler.
 */
package com.welleto.sdk.notused;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.RBTAPIBaseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;
import com.welleto.sdk.log.SDKLoggerConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetChartsList extends RBTAPIBaseHandler{

    public final static String TAG = "GetChartsList";
    public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiHandler;
    public IConnector mConnector;
    public String mBrowsinglang;

    public GetChartsList(IConnector connector, String language, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiHandler) {
        super(connector);
        mConnector = connector;
        mBrowsinglang = language;
        this.uiHandler = uiHandler;
        SDKLog.d(TAG, "GetChartsList() " + ERBTActionType.GET_CONTENT, SDKLoggerConstant.PRIORITY_LEVEL_DEV);
    }

    @Override
    public String getBaseAPIURL()
    {
        // The result is getBaseURL() followed directly by charts, with no slash added between
        // them.
        String url = getBaseURL().concat("charts");
        return url;
    }

    public void getCharts() {
        IRequestPacket requestPacket = getRequestPacket();
        GetChartsListHandler getChartsListHandler = new GetChartsListHandler(mConnector, uiHandler);
        initAPIRequest(requestPacket, getChartsListHandler);
    }

    public IRequestPacket getRequestPacket()
    {
        RequestPacket requestPacket = new RequestPacket();

        // With no ROOT_CHARTS_ID set, a base B yields B + charts/express?, so the URL always ends
        // in a question mark.
        String url = getBaseAPIURL().concat("/").concat(getRootChartsName(mConnector)).concat("?");
        requestPacket.setUrl(url);

        Map<String, String> params = new HashMap<String, String>();

        // A null language adds no parameter, leaving the map empty but still set on the packet.
        if(mBrowsinglang != null) {
            params.put("language", mBrowsinglang);
        }

        requestPacket.setRequestParam(params);
        return requestPacket;
    }

    public String getRootChartsName(IConnector connector)
    {
        // Falls back to express when the setting is absent.
        if(connector.getConfig("ROOT_CHARTS_ID") !=null)
        {
            return connector.getConfig("ROOT_CHARTS_ID");
        }
        else
            return "express";
    }
}
