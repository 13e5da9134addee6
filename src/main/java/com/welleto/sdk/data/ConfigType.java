/*
 * Three constants named in lower case, so name() and valueOf work with lower-case strings.
 */
package com.welleto.sdk.data;

public enum ConfigType {
	terms, faq, privacy;
}
