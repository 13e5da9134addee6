/*
 * Signals a failed initialization as a client-side exception; each constructor passes its
 * arguments straight to RBTClientException, so the numeric code stays 0 unless an int is given.
 */
package com.welleto.sdk.core.exception;

public class InitilizationFailureException extends RBTClientException {
    public static final long serialVersionUID = 9054125946033941382L;

    public InitilizationFailureException(String message, Throwable cause, int code) {
        super(message, cause, code);
    }

    public InitilizationFailureException(String msg, Throwable t) {
        super(msg, t);
    }

    public InitilizationFailureException(String detailMessage) {
        super(detailMessage);
    }

    public InitilizationFailureException(Throwable t) {
        super(t);
    }

    public InitilizationFailureException(String mMsg, int errorCode) {
        super(mMsg, errorCode);
    }
}
