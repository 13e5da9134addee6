/*
 * Pairs a restriction type string with an array of string values; both are public and set without
 * checks.
 */
package com.welleto.sdk.data;

public class Restrictions {
	
	public String type;
	public String[] values;
	
	public String getType() {
		return type;
	}
	public String[] getValues() {
		return values;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setValues(String[] values) {
		this.values = values;
	}
	
	@Override
	public String toString() {
		return "ClassPojo [values = "+values+", type = "+type+"]";
	}

	
	
	

}
