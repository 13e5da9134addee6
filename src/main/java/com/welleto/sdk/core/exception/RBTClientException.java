/*
 * Client-side branch of the RBTException hierarchy that adds a numeric code; constructors without
 * an int leave that code at 0.
 */
package com.welleto.sdk.core.exception;

public class RBTClientException extends RBTException {
    public static final long serialVersionUID = 4847761803740068430L;

    public int getCode() {
        return code;
    }

    /**
     * Public and not final, so subclasses and callers can change it after construction; 0 is the
     * default when no code is given.
     */
    public int code = 0;

    public RBTClientException(Throwable t) {
        super(t);
    }

    public RBTClientException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RBTClientException(String msg, Throwable cause, int code) {
        super(msg, cause);
        this.code = code;
    }

    public RBTClientException(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public RBTClientException(String msg) {
        super(msg);
    }

    public RBTClientException() {
    }
}
