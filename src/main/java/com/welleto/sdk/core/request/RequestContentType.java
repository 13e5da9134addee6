/*
 * Lists request content types; only a plain-text type is defined.
 */
package com.welleto.sdk.core.request;

public enum RequestContentType {
	REQUEST_CONTENT_TEXT;
}
