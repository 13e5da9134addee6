/*
 * Connector-side branch of the RBTException hierarchy that holds a numeric code defaulting to 0,
 * and only the (String, int) constructor sets it.
 */
package com.welleto.sdk.core.exception;

public class RBTConnectorException extends RBTException {
    public static final long serialVersionUID = -8927816130174537625L;
    public int code = 0;

    public int getCode() {
        return code;
    }

    /**
     * Unlike RBTClientException, no constructor takes both a cause and a code.
     */
    public RBTConnectorException(Throwable t) {
        super(t);
    }

    public RBTConnectorException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RBTConnectorException(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public RBTConnectorException(String msg) {
        super(msg);
    }

    public RBTConnectorException() {
    }
}
