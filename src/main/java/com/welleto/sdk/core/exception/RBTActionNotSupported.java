/*
 * Connector error that names the action type which cannot be performed; it carries no message, so
 * getMessage() returns null and code stays 0.
 */
package com.welleto.sdk.core.exception;

import com.welleto.sdk.core.connector.param.ERBTActionType;

public class RBTActionNotSupported extends RBTConnectorException {
    public static final long serialVersionUID = 4078470914673495191L;
    public ERBTActionType actionType;

    public RBTActionNotSupported(ERBTActionType action) {
        actionType = action;
    }

    public ERBTActionType getActionType() {
        return actionType;
    }

}
