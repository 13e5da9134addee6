/*
 * Looks up a store id by building a GetStoreID request from the app name and a token the caller
 * supplies, then starting it; the result or error goes straight to the caller's handler, and the
 * generic entry point does nothing.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetStoreID;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

public class GetStoreIDAction extends AChartActionHandler<String> {

    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession session, String id, ContentType contentType, int pageNum,
            int itemsPerPage, String language, IContentResponseHandler<String, ContentType> handler) {
        
        
    }

    @Override
    public final ERBTActionType getActionType() {
        
        return ERBTActionType.GET_STORE_ID;
    }

    /**
     * The token is a parameter here and is not read from a session, so this call needs no
     * IRBTUserSession.
     */
    public void initiateGetStoreIDActionCall(final IConnector connector, final String appName,
            final String token, final IUIResponseHandler<Response> uiResponseHandler) {
        SDKLog.d(GetStoreIDAction.class.getSimpleName(), "initiateActionCall " + getActionType(), Log.DEBUG);
        
        GetStoreID convTokenRequest = new GetStoreID(connector, appName, token, uiResponseHandler);
        // Returns at once; the outcome arrives only through uiResponseHandler.
        convTokenRequest.getStoreId();
        
    }
}
