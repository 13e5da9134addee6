/*
 * Mutable holder for one country's code, names and operator list, read through ICountry and filled
 * in through setters or the public fields. It has no constructor, so every field is null until it
 * is set.
 */
package com.welleto.sdk.core.connector.param.impl;

import com.welleto.sdk.core.connector.param.ICountry;
import com.welleto.sdk.core.connector.param.IOperator;

import java.util.List;

public class Country implements ICountry {
	public String id;
	public String code;
	public String shortName;
	public String name;
	public List<IOperator> operators;
	
	/**
	 * The id is not part of ICountry, so it can only be read through this concrete class.
	 */
	public String getId() {
		return id;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this country.
	 */
	@Override
	public List<IOperator> getOperators() {
		return operators;
	}
	
	@Override
	public String getShortName() {
		return shortName;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setOperators(List<IOperator> operators) {
		this.operators = operators;
	}
}
