/*
 * Contract for action handlers that load a user profile. initiateActionCall takes the session and
 * a CacheCriteriaType and reports through an IUserProfileResponseHandler, which also has a
 * cached-result callback.
 */
package com.welleto.sdk.core.action;

import com.welleto.sdk.core.api.ISDKActionHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.data.CacheCriteriaType;

public interface IGetUserProfileActionHandler<RESPONSE> extends ISDKActionHandler<Object,RESPONSE>{

    void initiateActionCall(IConnector rbtConnector, IRBTUserSession rbtUserSession,CacheCriteriaType cacheCriteriaType, IUserProfileResponseHandler<RESPONSE> uiResponseHandler);
}
