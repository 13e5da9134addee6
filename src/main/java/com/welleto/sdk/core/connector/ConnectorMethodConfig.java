package com.welleto.sdk.core.connector;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will hold the connector method configuration. At the connector
 * configuration level the method will be listed for which the operator has
 * provided config information. This information is helpful to create the actual
 * method object.
 * 
 *
 */
public class ConnectorMethodConfig {

	/**
	 * Connector passes this name to Class.forName. The class needs an accessible no-arg
	 * constructor and must implement ISDKActionHandler.
	 */
	public String buildeClassName;
	/**
	 * Connector wraps these maps read-only without copying them. Edits to these map instances show
	 * through, but replacing them with a setter after the connector is built does not.
	 */
	public Map<String, String> params = new HashMap<String, String>();
	public Map<String,String> config = new HashMap<String,String>();

	public ConnectorMethodConfig() {
		super();
	}


	/**
	 * @return the builderClassName
	 */
	public String getBuilderClassName() {
		return buildeClassName;
	}


	/**
	 * @return the config
	 */
	public Map<String, String> getConfig() {
		return config;
	}


	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @param builderClassName the builderClassName to set
	 */
	public void setBuilderClassName(String builderClassName) {
		this.buildeClassName = builderClassName;
	}

	/**
	 * @param config the config to set
	 */
	public void setConfig(Map<String, String> config) {
		this.config = config;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public String toString() {
		StringBuilder buildString = new StringBuilder();
		return buildString.toString();
	}

}
