/*
 * Connector error reported by the remote service, carrying a numeric code and a service error
 * title alongside the message.
 */
package com.welleto.sdk.core.exception;

public class RBTServiceException extends RBTConnectorException {

    public String getServiceErrorTitle() {
        return serviceErrorTitle;
    }

    public String serviceErrorTitle;

    public RBTServiceException(String msg) {
        super(msg);
    }
    
    /**
     * serviceErrorMsg becomes the exception message, and the serviceErrorCode string is stored as
     * the title that getServiceErrorTitle() returns.
     */
    public RBTServiceException(int code, String serviceErrorCode, String message, String serviceErrorMsg) {
        super(serviceErrorMsg, code);
        this.serviceErrorTitle = serviceErrorCode;
    }
    
    public RBTServiceException() {
    }
}
