/*
 * Connector error for failed authentication, with an optional message; code stays 0.
 */
package com.welleto.sdk.core.exception;

public class RBTAuthException extends RBTConnectorException {

    public RBTAuthException(String message) {
        super(message);
    }

    public RBTAuthException() {
    }
}
