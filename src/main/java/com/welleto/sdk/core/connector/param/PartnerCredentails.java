package com.welleto.sdk.core.connector.param;

/**
 * Holds the partner's SDK credentials. The constructor leaves serverKey null; it can only be set
 * through the public field.
 */
public class PartnerCredentails {

	/**
	 * Unique indentifier for the partner of SDK.
	 */
	public String clientId;
	
	/**
	 * Unique key of the partner provided SDK.
	 */
	public String clientKey;
	
	/**
	 * Server key of the partner.
	 */
	public String serverKey;
	
	public PartnerCredentails(String clientId, String clientKey) {
		this.clientId = clientId;
		this.clientKey = clientKey;
	}
	
	/**
	 * Copies are refused: clone always throws, even though the class never declares Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	public String getClientId() {
		return clientId;
	}

	public String getClientKey() {
		return clientKey;
	}

	public String getServerKey() {
		return serverKey;
	}
}
