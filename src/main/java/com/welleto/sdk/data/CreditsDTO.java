/*
 * Credit record: id, available and total counts, source and source id, a numeric type, start and
 * end dates kept as strings, and an array of Restrictions. It has no parcelling, and toString
 * lists every scalar field but leaves out restrictions.
 */
package com.welleto.sdk.data;

public class CreditsDTO {
	public String id;
	public int available;
	public String end_date;
	public int count;
	public String credit_source;
	public String credit_source_id;
	public int creditsType;
	public String start_date;
	/**
	 * May stay null; the getter returns this same array, so changes made through it show up in
	 * this object.
	 */
	public Restrictions[] restrictions;

	public Restrictions[] getRestrictions() {
		return this.restrictions;
	}

	public void setRestrictions(Restrictions[] restrictions) {
		this.restrictions = restrictions;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCredit_source_id() {
		return credit_source_id;
	}

	public void setCredit_source_id(String credit_source_id) {
		this.credit_source_id = credit_source_id;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getCreditsType() {
		return creditsType;
	}

	public void setCreditsType(int creditsType) {
		this.creditsType = creditsType;
	}

	public String getCredit_source() {
		return credit_source;
	}

	public void setCredit_source(String credit_source) {
		this.credit_source = credit_source;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	/**
	 * The "ClassPojo" label is fixed text, not this class's name.
	 */
	@Override
	public String toString() {
		// A fresh object with only id "c1" set prints "ClassPojo [id = c1, end_date = null,
		// creditsType = 0, count = 0, ...]", since ints default to 0 and strings to null.
		return "ClassPojo [id = " + id + ", end_date = " + end_date + ", creditsType = " + creditsType + ", count = "
				+ count + ", credit_source_id = " + credit_source_id + ", available = " + available + ", start_date = "
				+ start_date + ", credit_source = " + credit_source + "]";
	}
}
