/*
 * Loads the application configuration, typed as a list of LanguageDTO. initiateAppConfigCall
 * builds a GetAppConfig request with the session token and runs it under the cache criteria the
 * caller picks. The generic entry point only logs.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetAppConfig;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.LanguageDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetAppConfigAction  extends AChartActionHandler<ArrayList<LanguageDTO>> {
    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.GET_APP_CONFIG;
    }
    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession userSession, String key, ContentType keyType, int mode, int subType, String userId, IContentResponseHandler<ArrayList<LanguageDTO>, ContentType> UIuHandler)
    {
        // Only a debug log happens here. No request is made and the handler is never called.
        Logger.log(Logger.message("initiateActionCall "), ERBTActionType.GET_APP_CONFIG, "GetAppConfigAction", Log.DEBUG);
    }

    public void initiateAppConfigCall(CacheCriteriaType cacheCriteria, IConnector connection, IRBTUserSession userSession, IUIResponseHandler<ArrayList<LanguageDTO>> UIuHandler) {
        SDKLog.d("GetAppConfigAction", Logger.message("initiateActionCall ").
                        append(ERBTActionType.GET_APP_CONFIG).toString()
                , Log.DEBUG);
        // Requires a session with credentials, since the token is read before the request is
        // built.
        GetAppConfig getAppConfig = new GetAppConfig(connection, userSession.getCredentails().getToken(), UIuHandler);
        // The caller-supplied criteria decide whether cached or live configuration is used.
        getAppConfig.getAppConfig(cacheCriteria);
    }


}
