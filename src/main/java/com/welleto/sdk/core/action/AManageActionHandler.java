/*
 * Base for actions that change the user's content. It shares one config map behind two
 * getter/setter pairs and supplies an empty initiateActionCall that subclasses override; the
 * subclasses shown call it first through super.
 */
package com.welleto.sdk.core.action;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.responce.Response;

import java.util.Map;

/**
 * Base class for actions that change the user's content.
 */
public abstract class AManageActionHandler<RESPONSE> implements IContentManageActionHandler<RESPONSE> {

    /**
     * One field backs getConfig and getMethodConfig alike, so setting either pair changes both.
     */
    public Map<String, String> methodConfig;

    @Override
    public final Map<String, String> getConfig() {
        return methodConfig;
    }

    @Override
    public final void setConfig(final Map<String, String> config) {
        this.methodConfig = config;
    }

    @Override
    public final Map<String, String> getMethodConfig() {
        return methodConfig;
    }

    @Override
    public final void setMethodConfig(final Map<String, String> config) {
        this.methodConfig = config;
    }
    
    /**
     * Empty default: it sends nothing and never calls the handler, so calling it through super has
     * no effect.
     */
    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession session,
            String p_Id, boolean p_Type,
            IUIResponseHandler<Response> uiResponseHandler) {
        
    }

}
