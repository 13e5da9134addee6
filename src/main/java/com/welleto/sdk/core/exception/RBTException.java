/*
 * Root checked exception of this package; its constructors mirror Exception's, so message and
 * cause behave as in the standard library.
 */
package com.welleto.sdk.core.exception;

public class RBTException extends Exception {
    public static final long serialVersionUID = 4298495787871549076L;

    public RBTException(Throwable t) {
        super(t);
    }

    public RBTException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RBTException(String msg) {
        super(msg);
    }

    public RBTException() {
    }
}
