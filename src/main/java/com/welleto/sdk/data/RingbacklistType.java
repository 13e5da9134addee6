/*
 * Names the two ringback list kinds, RINGBACKS_LIST and SHUFFLE_LIST.
 */
package com.welleto.sdk.data;

public enum RingbacklistType {
	RINGBACKS_LIST, SHUFFLE_LIST
}
