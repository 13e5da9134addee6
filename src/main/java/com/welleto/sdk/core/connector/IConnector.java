package com.welleto.sdk.core.connector;

import android.content.Context;

import com.welleto.sdk.core.api.ISDKActionHandler;
import com.welleto.sdk.core.client.ISubscriberAuthenticator;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.connector.param.IOperatorInfo;
import com.welleto.sdk.core.connector.param.PartnerCredentails;
import com.welleto.sdk.core.exception.RBTActionNotSupported;

import java.util.List;

/**
 * This is each connector refers to a partner. The connector config entity will bootstrap the connector
 * creation for each partner. The connector will handle the partner specific details and provide each module
 * with the feature specific details. 
 * <p/>
 * The connector shall not handle common and SDK controlled attributes like maximum read time out
 * or asynchornous threads, etc.
 * 
 */
public interface IConnector {
	
	/**
	 * In Connector, this is the context given at construction. initRBTUserSession uses it to look
	 * up the stored user token.
	 */
	public Context getApplicationContext();

	/**
	 * Returns the config parameter or null if not present.
	 * 
	 * @param config
	 * @return
	 */
	public String getConfig(String config);

	/**
	 * Return the default authenticator implementation.
	 * 
	 * @return
	 */
	public ISubscriberAuthenticator getDefaultAuthenticator();

	/**
	 * Returns the operator info exactly as passed to buildConnector. Nothing checks it, so it can
	 * be null.
	 */
	public IOperatorInfo getOpertorDetails();

	/**
	 * Returns the partner credentials exactly as passed to buildConnector, with no copy or check.
	 */
	public PartnerCredentails getPartnerCredentails();
	
	/**
	 * Return the action handler if it is supported and handled by this connector.
	 * 
	 * @param actionType the type of connector and the action handler that is
	 *            required.
	 * @return the action handler of the corresponding type.
	 * @throws RBTActionNotSupported throws this exception when this connector
	 *             does not support the given action type.
	 */
	public ISDKActionHandler getRBTActionBuilder(ERBTActionType actionType) throws RBTActionNotSupported;
	
	/**
	 * Call this API to get the current user session for which the connector is configured.
	 * @return the instance of the user session. 
	 */
	public IRBTUserSession getRBTUserSession();
	/**
	 * Return the all the supported actions supported by this connector.
	 * @return the list of the ERBTActionType
	 */
	public List<ERBTActionType> getSupportedAction();

	/**
	 * Return the implementation of the user session for which the connector is configured.
	 * 
	 * @return the user session for which the connector is configured
	 */
	public IRBTUserSession initRBTUserSession();

	/**
	 * Return whether the given action is supported or not.
	 * 
	 * @param actionType
	 * @return
	 */
	public boolean isActionSupported(ERBTActionType actionType);
}
