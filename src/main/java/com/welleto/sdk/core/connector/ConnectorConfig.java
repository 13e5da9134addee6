/*
 * Holds a connector's id, its list of per-method configurations and a map of connector-wide string
 * parameters. It renders them as a tag-like text block for logging.
 */
package com.welleto.sdk.core.connector;

import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will hold the configuration object for the connector
 * configuration.
 * 
 * 
 */
public class ConnectorConfig {

	public String id;
	/**
	 * Starts empty so toString can loop before any setter runs; setSupportedMethods replaces the
	 * reference instead of copying entries.
	 */
	public List<ConnectorMethodConfig> supportedMethods = new ArrayList<ConnectorMethodConfig>();
	/**
	 * No setter exists here, so callers fill this through the map that getConnectorParams returns.
	 */
	public Map<String,String> connectorParams = new HashMap<String, String>();
	
	/**
	 * @return the connectorParams
	 */
	public Map<String, String> getConnectorParams() {
		return connectorParams;
	}

	public String getId() {
		return id;
	}

	public List<ConnectorMethodConfig> getSupportedMethodsConfig() {
		return supportedMethods;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSupportedMethods(List<ConnectorMethodConfig> supportedMethods) {
		this.supportedMethods = supportedMethods;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		// For id "a" and one method, the output is "<CConfig 'a'>", the method line, then
		// "ConnectorParams : {...}" and "</CConfig>", each on its own line.
		strBuilder.append(Logger.message("<CConfig '").append(id).append(
				"'>").append("\n").toString());
		for (ConnectorMethodConfig methodConf : this.supportedMethods) {
			strBuilder.append(methodConf.toString() + "\n");
		}
		strBuilder
				.append(Logger.message("ConnectorParams : ")
						.append(connectorParams).append("\n").toString());
		strBuilder.append("</CConfig>");
		return strBuilder.toString();
	}

}
