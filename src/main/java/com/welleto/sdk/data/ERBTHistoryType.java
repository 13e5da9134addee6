/*
 * Three constants: ALL plus the two directions OUTGOING and INCOMING.
 */
package com.welleto.sdk.data;

public enum ERBTHistoryType {
	ALL, OUTGOING, INCOMING;
}
