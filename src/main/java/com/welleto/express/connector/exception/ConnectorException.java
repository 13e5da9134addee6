package com.welleto.express.connector.exception;

/**
 *
 * Exception thrown by the connector layer, carrying an optional error code.
 *
 */

@SuppressWarnings("serial")
public class ConnectorException extends RuntimeException{

	/**
	 * Stays -1 unless the (int, String) constructor supplied a code.
	 */
	public int errorCode = -1;

	public ConnectorException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public ConnectorException() {
	}

	public ConnectorException(String message) {
		super(message);
	}

}
