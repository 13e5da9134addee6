package com.welleto.sdk.core.api;

import com.welleto.sdk.core.connector.param.ERBTActionType;

import java.util.Map;

/**
 * SDKActionHandler interface is the super interface implemented by Action Handler for all SDK actions/. 
 *
 * @param <PARAM>  parameter objects of different for different actions.
 * @param <RESPONSE> response objects of different for different actions.
 */
public interface ISDKActionHandler<PARAM,RESPONSE> {

	/**
	 * Retrieve the type of Action performed.
	 * @return ERBTActionType .
	 */
	public ERBTActionType getActionType();
	
	/**
	 * Returns the general key/value configuration for this action, kept apart from the HTTP method
	 * map below.
	 */
	public Map<String,String> getConfig();
	
	/**
	 * Replaces the general configuration map returned by getConfig.
	 */
	public void setConfig(Map<String,String> configParams);
	

	/**
	 * Get the Method Parameter Configuration for different operations. like HTTP Method type. (POST,GET,PUT,DELETE,etc)
	 * @return the method configuration.
	 */
	public Map<String,String> getMethodConfig();
	
	/**
	 * Set the Method Parameter Configuration for different operations. like HTTP Method type. (POST,GET,PUT,DELETE,etc)
	 * @param configParams the method configuration.
	 */
	public void setMethodConfig(Map<String,String> configParams);
}
