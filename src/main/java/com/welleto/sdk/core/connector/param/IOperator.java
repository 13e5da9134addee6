package com.welleto.sdk.core.connector.param;

import java.util.List;

/**
 * An interface to represent operator of a country.
 */
public interface IOperator {

	/**
	 * 
	 * @return A name of the operator.
	 */
	public String getOperatorName();
	
	/**
	 * 
	 * @return A list of operator's region where service is available.
	 */
	public List<IOperatorRegion> getOperatorRegions();

}
