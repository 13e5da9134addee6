package com.welleto.sdk.core.connector.param;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.OperatorNotSupportedException;

import java.util.List;

/**
 * An root interface of the SDK to initialize the connector. It gives support
 * to get all supported countries' information.
 */
public interface IRBTClient {

	/**
	 * Initializes the SDK.
	 * 
	 * @return IConnector
	 */
	public IConnector initSDK() throws OperatorNotSupportedException;
	
	
	/**
	 * Initializes the SDK asynchronously.
	 * @param uiResponseHandler
	 *     A ui response handler to be invoked when SDK is initialized.
	 */
	public void initSDK(IUIResponseHandler<IConnector> uiResponseHandler);
	
	/**
	 * Gives credentials of the SDK set the partner provided.
	 * @return
	 *     a {@link PartnerCredentails} object.
	 */
	public PartnerCredentails getPartnerCredentails();
	
	/**
	 * 
	 * @return
	 *     A list of supported countries for the partner.
	 */
	public List<ICountry> getSupportedCountries();
}
