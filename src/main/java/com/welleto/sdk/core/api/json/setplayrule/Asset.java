/*
 * Holds only a string id, settable directly or through setId.
 */
package com.welleto.sdk.core.api.json.setplayrule;

public class Asset {

	public String id;

	public void setId(String id) {
		this.id = id;
	}
}
