/*
 * A caller record with a numeric id, a name and a phone number, readable and writable both through
 * its public fields and through the getter and setter pairs.
 */
package com.welleto.sdk.core.api.json.setplayrule;

public class AddCallerDTO {

	public int id;
	public String name;
	public String phonenumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
