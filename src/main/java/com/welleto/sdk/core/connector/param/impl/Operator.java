/*
 * Mutable holder for an operator's name and its list of regions, read through IOperator and filled
 * in through setters or the public fields. Every field is null until it is set.
 */
package com.welleto.sdk.core.connector.param.impl;

import com.welleto.sdk.core.connector.param.IOperator;
import com.welleto.sdk.core.connector.param.IOperatorRegion;

import java.util.List;

public class Operator implements IOperator {
	public String id;
	public String operatorName;
	public List<IOperatorRegion> operatorRegions;
	
	/**
	 * The id lies outside IOperator and can only be read on this class.
	 */
	public String getId() {
		return id;
	}
	@Override
	public String getOperatorName() {
		return operatorName;
	}
	@Override
	public List<IOperatorRegion> getOperatorRegions() {
		return operatorRegions;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	
	public void setOperatorRegions(List<IOperatorRegion> operatorRegions) {
		this.operatorRegions = operatorRegions;
	}
}
