/*
 * Base for subscriber authenticators; it holds the connector that subclasses read through the
 * field or getConnector when sending requests.
 */
package com.welleto.sdk.core.api.auth;

import com.welleto.sdk.core.client.ISubscriberAuthenticator;
import com.welleto.sdk.core.connector.IConnector;

public abstract class ASubscriberAuthenticator implements ISubscriberAuthenticator {

	public IConnector connector;

	public IConnector getConnector() {
		return connector;
	}

	public void setConnector(IConnector connector) {
		this.connector = connector;
	}
}
