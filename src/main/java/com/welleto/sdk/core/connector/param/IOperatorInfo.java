package com.welleto.sdk.core.connector.param;

/**
 * An interface to operator info
 */
public interface IOperatorInfo {

	/**
	 * 
	 * @return
	 *    A mcc of operator.
	 */
	public String getMcc();
	
	/**
	 * 
	 * @return
	 *    A mnc of operator.
	 */
	public String getMnc();
	
	/**
	 * 
	 * @return
	 *   A name of the operator.
	 */
	public String getOperatorName();
	
	/**
	 * 
	 * @return
	 *   A name of the region where service is used.
	 */
	public String getRegionName();
	
	/**
	 * 
	 * @return
	 *    A connector path of the operator.
	 */
	public String getConnectorPath();
	
	/**
	 * 
	 * @return
	 *    A country from where operator is active.
	 */
	public String getCountryName();
	
	/**
	 * 
	 * @return
	 *    A country code where service is used.
	 */
	public String getCountryCode();

	/**
	 * 
	 * @return A short name of the country like "Indo" or "PAK".
	 */
	public String getCountryShortName();
}
