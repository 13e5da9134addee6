/*
 * Session error built on RBTActionNotSupported with a null action type; its message lives only in
 * detailMessage, since getMessage() returns null.
 */
package com.welleto.sdk.core.exception;

public class InvalidUserSession extends RBTActionNotSupported {
    public static final long serialVersionUID = 4078470914673495191L;
    public String detailMessage;
    public int code;

    public InvalidUserSession(String detailMessage, int errorCode) {
        super(null);
        this.code = errorCode;
        // The class declares its own code field, so both fields are set and getCode() returns the
        // same value.
        super.code = errorCode;
        this.detailMessage = detailMessage;
    }
}
