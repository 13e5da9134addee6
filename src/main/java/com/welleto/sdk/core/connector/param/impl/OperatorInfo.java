/*
 * Flat mutable record that joins an operator's mcc, mnc, name and region with its country's code,
 * name and short name and a connector path. It is read through IOperatorInfo and filled in through
 * setters, and each field is null until set.
 */
package com.welleto.sdk.core.connector.param.impl;

import com.welleto.sdk.core.connector.param.IOperatorInfo;

public class OperatorInfo implements IOperatorInfo {

	public String operatorMcc;
	public String operatorMnc;
	public String operatorName;
	public String operatorRegion;
	public String connectorPath;
	/**
	 * The expiry has a getter and a setter but no IOperatorInfo method, so callers holding only
	 * the interface cannot read it.
	 */
	public String connectorFileExpiry;
	public String countryCode;
	public String countryName;
	public String countryShortName;
	
	public String getConnectorFileExpiry() {
		return connectorFileExpiry;
	}
	@Override
	public String getConnectorPath() {
		return connectorPath;
	}
	
	/**
	 * getMcc and getMnc return the operatorMcc and operatorMnc fields, so the interface names
	 * differ from the field and setter names.
	 */
	@Override
	public String getMcc() {
		return operatorMcc;
	}
	
	@Override
	public String getMnc() {
		return operatorMnc;
	}

	@Override
	public String getOperatorName() {
		return operatorName;
	}
	
	/**
	 * The region name comes from the operatorRegion field, which is filled by setOperatorRegion
	 * because there is no setRegionName.
	 */
	@Override
	public String getRegionName() {
		return operatorRegion;
	}
	
	public void setConnectorFileExpiry(String connectorFileExpiry) {
		this.connectorFileExpiry = connectorFileExpiry;
	}
	
	public void setConnectorPath(String connectorPath) {
		this.connectorPath = connectorPath;
	}
	
	public void setOperatorMcc(String operatorMcc) {
		this.operatorMcc = operatorMcc;
	}
	
	public void setOperatorMnc(String operatorMnc) {
		this.operatorMnc = operatorMnc;
	}
	
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	
	public void setOperatorRegion(String operatorRegion) {
		this.operatorRegion = operatorRegion;
	}
	@Override
	public String getCountryName() {
		return countryName;
	}
	@Override
	public String getCountryCode() {
		return countryCode;
	}
	@Override
	public String getCountryShortName() {
		
		return countryShortName;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public void setCountryShortName(String countryShortName) {
		this.countryShortName = countryShortName;
	}
	
}
