/*
 * Base for RBT actions that stores one config map behind two getter/setter pairs and declares an
 * empty price-call hook for subclasses to fill in.
 */
package com.welleto.sdk.core.action;

import com.welleto.sdk.core.api.ISDKActionHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;

import java.util.Map;

/**
 * Base class, extend by the RBT action class.
 * Call to initiate PriceCall action
 * {@link ARBTActionHandler#initPriceCallAction(IConnector, IRBTUserSession, String, 
 * String, IUIResponseHandler)}
 */
public abstract class ARBTActionHandler<PARAM, RESPONSE> implements ISDKActionHandler<PARAM, RESPONSE> {

    /**
     * Backing map for both pairs; it is public, so it can also be assigned directly.
     */
    public Map<String, String> methodConfig;

    @Override
    public final Map<String, String> getMethodConfig() {
        return methodConfig;
    }

    @Override
    public final void setMethodConfig(final Map<String, String> config) {
        this.methodConfig = config;
    }

    @Override
    public final Map<String, String> getConfig() {
        return methodConfig;
    }

    @Override
    public final void setConfig(final Map<String, String> config) {
        this.methodConfig = config;
    }

    /**
     * Empty default: unless a subclass overrides it, nothing is sent and the handler is never
     * called, so a caller waiting on the handler gets no answer.
     */
    public void initPriceCallAction(IConnector connector, IRBTUserSession session,
            String src, String p_Id, IUIResponseHandler<RESPONSE> handler) {

    }

}
