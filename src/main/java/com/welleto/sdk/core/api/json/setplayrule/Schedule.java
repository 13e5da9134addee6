/*
 * A schedule record of id, description, start time, end time and type, all held as strings; each
 * field has a setter but no getter, so readers use the public fields.
 */
package com.welleto.sdk.core.api.json.setplayrule;

public class Schedule {

	public String id;
	public String description;
	public String starttime;
	public String endtime;
	public String type;

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setType(String type) {
		this.type = type;
	}
}
