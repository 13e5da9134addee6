/*
 * Mutable region record whose constructor fills every field except the client key. Name, mcc and
 * mnc are read through IOperatorRegion, while the id, provider id, connector path, expiry and
 * client key can only be read on this class.
 */
package com.welleto.sdk.core.connector.param.impl;

import com.welleto.sdk.core.connector.param.IOperatorRegion;

public class OperatorRegion implements IOperatorRegion {
	public String id;
	public String name;
	public String mcc;
	public String mnc;
	public String providerId;
	public String connectorPath;
	/**
	 * The constructor does not take clientKey, so it stays null until setClientKey is called.
	 */
	public String clientKey;
	public String connectorFileExpiry;
	
	/**
	 * Arguments are stored as given, with no checks. Their positions matter: mnc comes fourth,
	 * providerId fifth, connectorPath sixth and the expiry last.
	 */
	public OperatorRegion(String id, String name, String mcc, String mnc,
			String providerId, String connectorPath, String connectorFileExpiry) {
		super();
		this.id = id;
		this.name = name;
		this.mcc = mcc;
		this.mnc = mnc;
		this.providerId = providerId;
		this.connectorPath = connectorPath;
		this.connectorFileExpiry = connectorFileExpiry;
	}
	
	public String getClientKey() {
		return clientKey;
	}

	public String getConnectorFileExpiry() {
		return connectorFileExpiry;
	}

	public String getConnectorPath() {
		return connectorPath;
	}

	public String getId() {
		return id;
	}
	
	@Override
	public String getMcc() {
		return mcc;
	}
	@Override
	public String getMnc() {
		return mnc;
	}
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * The provider id sits outside IOperatorRegion, so it can only be read on this concrete class.
	 */
	public String getProviderId() {
		return providerId;
	}
	
	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
	
	public void setConnectorFileExpiry(String connectorFileExpiry) {
		this.connectorFileExpiry = connectorFileExpiry;
	}
	
	public void setConnectorPath(String connectorPath) {
		this.connectorPath = connectorPath;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setMcc(String mcc) {
		this.mcc = mcc;
	}
	
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}
}
