/*
 * Base for user profile actions that holds one config map shared by both getter/setter pairs and
 * adds no other behavior.
 */
package com.welleto.sdk.core.action;

import java.util.Map;

/**
 * Base class, extend to implement a user profile action.
 */
public abstract class AUserProfileActionHandler<RESPONSE> implements IGetUserProfileActionHandler<RESPONSE> {
    /**
     * The same field backs getConfig and getMethodConfig.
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

}
