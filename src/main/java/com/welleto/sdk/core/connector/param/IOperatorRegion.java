package com.welleto.sdk.core.connector.param;

/**
 * An interface to represent a region of operator where its services are available.
 */
public interface IOperatorRegion {

	/**
	 * 
	 * @return A mcc's code of the region. 
	 */
	public String getMcc();
	
	/**
	 * 
	 * @return A mnc's code of the region. 
	 */
	public String getMnc();

	/**
	 * 
	 * @return A name of the region.
	 */
	public String getName();
	
}
