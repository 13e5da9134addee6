/*
 * Connector error for an unsupported mobile network that carries the given country and network
 * codes; the no-argument form leaves both null.
 */
package com.welleto.sdk.core.exception;

public class OperatorNotSupportedException extends RBTConnectorException {
    public static final long serialVersionUID = -5317218504698092277L;
    public String mcc;
    public String mnc;
    public OperatorNotSupportedException() {
    }
    public OperatorNotSupportedException(String mobileCountryCode, String mobileNetworkCode) {
        super();
        mcc = mobileCountryCode;
        mnc = mobileNetworkCode;
    }
}
