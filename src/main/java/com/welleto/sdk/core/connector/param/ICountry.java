package com.welleto.sdk.core.connector.param;

import java.util.List;

/**
 * An interface to represents an information about country.
 */
public interface ICountry {

	/**
	 * 
	 * @return A unique code to identify a country like "US" or "UK".
	 */
	public String getCode();
	
	/**
	 * 
	 * @return Short name of the country like "Indo" or "PAK".
	 */
	public String getShortName();

	/**
	 * 
	 * @return Name of country like "India" or "Pakistan".
	 */
	public String getName();
	
	/**
	 * 
	 * @return A list of operators serving to the country.
	 */
	public List<IOperator> getOperators();
	
}
