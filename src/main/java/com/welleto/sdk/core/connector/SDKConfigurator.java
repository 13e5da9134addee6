package com.welleto.sdk.core.connector;

import android.util.Log;
import android.content.Context;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.helper.ConfigParser;
import com.welleto.sdk.core.connector.helper.ConnectorConfigParser;
import com.welleto.sdk.core.connector.param.ICountry;
import com.welleto.sdk.core.connector.param.IOperator;
import com.welleto.sdk.core.connector.param.IOperatorInfo;
import com.welleto.sdk.core.connector.param.IOperatorRegion;
import com.welleto.sdk.core.connector.param.PartnerCredentails;
import com.welleto.sdk.core.connector.param.impl.OperatorInfo;
import com.welleto.sdk.core.connector.param.impl.OperatorRegion;
import com.welleto.sdk.core.exception.InitilizationFailureException;
import com.welleto.sdk.core.exception.OperatorNotSupportedException;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.log.ILogConfig;
import com.welleto.sdk.log.LogConfig;
import com.welleto.sdk.log.SDKLog;
import com.welleto.sdk.log.SDKLogConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class, in essence is the heart of the SDK and all cardinal functions like SDK initialization, Connector lookup take place here.
 * 
 */
public class SDKConfigurator {

	public static final String TAG = "SDKConfigurator";

	public static SDKConfigurator _instance;

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static SDKConfigurator getInstance() {
		return _instance;
	}

	public static SDKConfigurator getInstance(Context ctx) {
		// The Context given on the first call is kept, and later contexts are ignored. This check
		// is not synchronized.
		if (_instance == null) {
			_instance = new SDKConfigurator(ctx);
		}
		return _instance;
	}


	public Context context;

	public InputStream in = null;

	/**
	 * The configuration options and parameters
	 */
	public ConnectorConfig config;
	/**
	 * The countries that are supported by the Connector based on the available
	 * configuration
	 */
	public List<ICountry> countries = new ArrayList<ICountry>();
	/**
	 * The Logging configuration
	 */
	public ILogConfig logConfig = new LogConfig();
	/**
	 * The country and operator details that are supported by the SDK based on
	 * the available configuration
	 */
	public OperatorInfo operatorInfo = new OperatorInfo();
	/**
	 * In-memory map that holds the region and their provider ID. This helps in
	 * instantiating the correct connector instance if/when there are multiple
	 * regions per country
	 */
	public Map<String, String> regionProviderIdMapping = new HashMap<String, String>();
	/**
	 * In-memory map that stores the Connector paths for regions instead of
	 * providerId
	 */
	public Map<String, String> regionConnectorPathMapping = new HashMap<String, String>();

	/**
	 * In-memory map that configures the Connector file expiry for regions instead of
	 * providerId
	 */
	public Map<String, String> regionConnectorFileExpiryMapping = new HashMap<String, String>();

	public String providerId;
	public String mConnectorPath;
	public String mConnectorFileExpiry;

	public SDKConfigurator(Context context) {
		super();
		this.context = context;
	}

	private IConnector generateConnectorObject(InputStream in, PartnerCredentails creds, SDKConfigurator configurator) {

		ConnectorConfigParser parser = null;
		IConnector connector = null;
		try {
			parser = new ConnectorConfigParser();
			config = parser.parse(in);

			if (config != null) {
				connector = ConnectorBuilder.buildConnector(context, config, creds,
						configurator.getOperatorInfo());
				SDKLog.d(TAG, "generateConnectorObject--GOT connector!--> ", Log.DEBUG);
				if(connector != null) {
					// The user session is started before the connector is handed to anyone.
					connector.initRBTUserSession();
					return connector;
				}
			}

		} catch (XmlPullParserException e) {
			SDKLog.d(TAG, "Error parsing connector config for provider [" + providerId + "] : e -" + e, Log.DEBUG);
		} catch (IOException e) {
			SDKLog.d(TAG, "Error parsing connector config for provider [" + providerId + "] : e -" + e, Log.DEBUG);
		}
		try {
			// Closes the field rather than the parameter; the callers assign the same stream to
			// this.in before calling, so both name one stream. The close is skipped when a
			// connector is returned.
			this.in.close();
		} catch (IOException e) {
			SDKLog.d(TAG, "Error parsing connector config for provider ["
					+ providerId
					+ "] : e -"
					+ e, Log.DEBUG);
		}

		// Reached only when no connector was returned: a parse failure, a null config or a null
		// connector.
		connector = null;

		return connector;

	}

	/**
	 * Generate the Connector object from the configuration.
	 * 
	 * @param in
	 *            - Stream containing the configuration for the Connector.
	 * @param creds
	 *            - Credentials required for the Connector.
	 * @param configurator
	 *            - SDKConfigurator object.
	 * @param initializationHandler
	 *            - UIResponseHandler that reacts appropriately to the
	 *            response/errors.
	 */
	private void generateConnectorObject(InputStream in,
			PartnerCredentails creds, SDKConfigurator configurator,
			IUIResponseHandler<IConnector> initializationHandler) {

		ConnectorConfigParser parser = null;
		IConnector connector = null;
		try {
			parser = new ConnectorConfigParser();
			config = parser.parse(in);

			if (config == null) {
				// A null parse result is reported as an unsupported operator.
				initializationHandler.handleException(new OperatorNotSupportedException());
			} else {
				connector = ConnectorBuilder.buildConnector(context, config, creds,
						configurator.getOperatorInfo());
				SDKLog.d(TAG, "generateConnectorObject--GOT connector!--> ", Log.DEBUG);
				if(connector != null) {
					connector.initRBTUserSession();
					initializationHandler.handleResponse(connector);
				} else {
					// A missing connector is reported as a null response, not as an exception, so
					// handlers must accept null.
					initializationHandler.handleResponse(null);
				}
			}


		} catch (XmlPullParserException e) {
			SDKLog.d(TAG, "Error parsing connector config for provider [" + providerId + "] : e -" + e, Log.DEBUG);
			initializationHandler.handleException(new OperatorNotSupportedException(
					TAG, "Error parsing connector config for provider ["
							+ providerId + "]"));
		} catch (IOException e) {
			SDKLog.d(TAG, "Error parsing connector config for provider [" + providerId + "] : e -" + e, Log.DEBUG);
			initializationHandler.handleException(new OperatorNotSupportedException(
					TAG, "Error parsing connector config for provider ["
							+ providerId + "]"));
		}
		try {
			// The close runs after every path, even after the handler has been notified, so a
			// failing close can send handleException to a handler that already received
			// handleResponse.
			this.in.close();
		} catch (IOException e) {
			SDKLog.d(TAG, "Error parsing connector config for provider ["
					+ providerId
					+ "] : e -"
					+ e, Log.DEBUG);
			initializationHandler.handleException(new OperatorNotSupportedException(
					TAG, "Error parsing connector config for provider ["
							+ providerId + "]"));
		}

	}

	private InputStream getConnectorConfigStream(String providerId) {
		InputStream ips = null;

		try {
			// A providerId of " 42 " opens "connector/Connector-42.xml". A null providerId throws
			// NullPointerException here, so callers check for null first.
			String filePath=String.format("connector/Connector-%s.xml", providerId.trim());
			SDKLog.d(TAG, "getConnectorConfigStream--configFilePath--> "+filePath, Log.DEBUG);
			ips = context.getResources().getAssets()
					.open(filePath);
		} catch (IOException e) {
			SDKLog.d(TAG,
					"Unable to locate provider configuration file for provider ["
							+ providerId.trim() + "]",
							Log.DEBUG);
			// A missing asset gives null, which callers report as a failure.
			ips = null;
		}
		return ips;
	}

	private InputStream getDefaultConfigSource() throws IOException {
		InputStream is = context.getResources().getAssets()
				.open("RBT-SDK-Configuratio.xml");
		return is;

	}


	private String getProviderMCCMNCKey(String mcc, String mnc) {
		// mcc "404" and mnc "10" give the key "404:10", the same form used when loading the
		// mapping.
		return String.format("%s:%s", mcc, mnc);
	}

	/**
	 * Based on the (MNC,MMC) key passed, attempt to find/set the Operator
	 * details (country, operator and region).
	 * 
	 * @param mcc
	 *            - The mcc piece of the 'key' used when searching for an
	 *            operator's details.
	 * @param mnc
	 *            - The mnc piece of the 'key' used when searching for an
	 *            operator's details
	 * @return - true if operator details are found based on the (mcc,mnc) key
	 *         passed in.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean setOperatorInfo(String mcc, String mnc) {
		boolean found = false;
		for (ICountry country : countries) {

			for (IOperator operator : country.getOperators()) {

				// The list is cast through a raw List; an element that is not an OperatorRegion
				// throws ClassCastException when the loop reaches it.
				for (OperatorRegion region : (List<OperatorRegion>) (List) operator.getOperatorRegions()) {

					found = (mnc.equalsIgnoreCase(region.getMnc()) && mcc
							.equalsIgnoreCase(region.getMcc()));

					if (found) {

						operatorInfo.setCountryName(country.getName());
						operatorInfo.setCountryShortName(country.getShortName());
						operatorInfo.setCountryCode(country.getCode());
						operatorInfo.setOperatorName(operator.getOperatorName());
						operatorInfo.setOperatorMcc(region.getMcc());
						operatorInfo.setOperatorMnc(region.getMnc());
						operatorInfo.setOperatorRegion(region.getName());
						operatorInfo.setConnectorPath(region.getConnectorPath());
						operatorInfo.setConnectorFileExpiry(region.getConnectorFileExpiry());
						// The break leaves only the region loop; later operators and countries are
						// still scanned, found is reassigned for each region compared, and a later
						// match overwrites these fields.
						break;
					}
				}

			}

		}

		return found;
	}

	public ConnectorConfig getConfig() {
		return config;
	}

	public void getConnectorConfig(final String mcc, final String mnc, final PartnerCredentails creds,
	                               final SDKConfigurator configurator, final IUIResponseHandler<IConnector> initializationHandler) {
		/**
		 * 1. Search the in-memory mapping of ([mcc,mnc],providerId)
		 */
		
		setOperatorInfo(mcc, mnc);
		// An unknown mcc/mnc pair leaves providerId null, and the path lookup then also returns
		// null.
		providerId = regionProviderIdMapping.get(getProviderMCCMNCKey(mcc, mnc));
		mConnectorPath=regionConnectorPathMapping.get(providerId);
		SDKLog.d(TAG, "GetConnectorFileAPI-- getConnectorConfig--providerId--> "+providerId+", path:"+mConnectorPath, Log.DEBUG);

		if (providerId != null) {

			/**
			 * 3. Generate configuration object based on connector configuration
			 * present in the provider specific xml file.
			 */
			in = getConnectorConfigStream(providerId);

			if (in != null) {
				SDKLog.d(TAG, "generateConnectorObject--GOT connector!--> ", Log.DEBUG);
				generateConnectorObject(in, creds, configurator,
						initializationHandler);
			} else {
				Logger.failure("inputstreem is null", initializationHandler);
			}

		} else {
			// No provider is mapped for this key.
			initializationHandler.handleException(new OperatorNotSupportedException());
		}
	}

	/**
	 * Looks up the provider by its client key and builds the Connector,
	 * reporting the result to the given handler.
	 */
	public void getConnectorConfig(final String clientKey, final PartnerCredentails creds,
	                               final SDKConfigurator configurator, final IUIResponseHandler<IConnector> initializationHandler) {
		// String.format turns a null clientKey into the text "null", which is then looked up as an
		// ordinary key.
		providerId = regionProviderIdMapping.get(String.format("%s", clientKey));
		mConnectorPath=regionConnectorPathMapping.get(providerId);
		SDKLog.d(TAG, "GetConnectorFileAPI-- getConnectorConfig--providerId--> "+providerId+", path:"+mConnectorPath, Log.DEBUG);

		if (providerId != null) {

			in = getConnectorConfigStream(providerId);

			if (in != null) {
				SDKLog.d(TAG, "generateConnectorObject--GOT connector!--> ", Log.DEBUG);
				generateConnectorObject(in, creds, configurator,
						initializationHandler);
			} else {
				Logger.failure("inputstreem is null", initializationHandler);
			}

		} else {
			initializationHandler.handleException(new OperatorNotSupportedException());
		}
	}
	
	/**
	 * Looks up the provider by its client key and builds the Connector.
	 * 
	 * @return - the Connector, or null if it could not be built.
	 */
	public IConnector getConnectorConfig(final String clientKey, final PartnerCredentails creds,
            final SDKConfigurator configurator) {
		providerId = regionProviderIdMapping.get(String.format("%s", clientKey));
		mConnectorPath=regionConnectorPathMapping.get(providerId);
		SDKLog.d(TAG, "GetConnectorFileAPI-- getConnectorConfig--providerId--> "+providerId+", path:"+mConnectorPath, Log.DEBUG);

		if (providerId != null) {

			/**
			 * 3. Generate configuration object based on connector configuration
			 * present in the provider specific xml file.
			 */
			in = getConnectorConfigStream(providerId);

			if (in != null) {
				SDKLog.d(TAG, "generateConnectorObject--GOT connector!--> ", Log.DEBUG);
				// Every failure yields null, so callers cannot tell a missing provider from a
				// parse error.
				return generateConnectorObject(in, creds, configurator);
			} else {
				SDKLog.d(TAG, "generateConnectorObject--GOT exception inputstreem is null !--> ", Log.DEBUG);
				return null;
			}

		}
		else{
			return null;
		}
    }

	/**
	 * Returns the list of all country that are supported as of now by the SDK.
	 * The returned list is read-only.
	 * 
	 * @return - the list of countries holding the container details of the
	 *         country's operator
	 */
	public List<ICountry> getCountries() {
		// This is a read-only view of the live list, so it reflects later reloads.
		return Collections.unmodifiableList(countries);
	}

	/**
	 * Returns the logging configuration if any.
	 * 
	 * @return - logging configuration
	 */
	public ILogConfig getLogConfig() {
		return logConfig;
	}

	/**
	 * Returns the details of the current Operator supported by the SDK.
	 * 
	 * @return - Details of the current country, operator and region based on
	 *         the (mcc, mnc) key passed as part of
	 *         {@link #getConnectorConfig(String, String, PartnerCredentails, SDKConfigurator, IUIResponseHandler)}
	 *         API. The results user setOperatorInfo(mcc, mnc) method.
	 */
	public IOperatorInfo getOperatorInfo() {
		return operatorInfo;
	}

	/**
	 * Initialize the SDK by loading the configuration.
	 * 
	 * @throws com.welleto.sdk.core.exception.InitilizationFailureException
	 * 
	 */
	public void initialization() throws InitilizationFailureException {
		loadSDKConfiguration(null);
	}

	/**
	 * Loads the configuration for the SDK.
	 * 
	 * @param is
	 *            - Stream containing the SDK configuration, or null to use the
	 *            default configuration asset.
	 */

	public void loadSDKConfiguration(InputStream is)
			throws InitilizationFailureException {

		if (context == null) {
			// Asset access needs a Context, so loading fails early with code 4000.
			throw new InitilizationFailureException(ResponseConstant.getString(4000), 4000);
		}
		try {
			if (is == null) {

				is = getDefaultConfigSource();

			}
			ConfigParser slsrConfig = new ConfigParser();
			List<ICountry> countries = slsrConfig.parse(is);
			ILogConfig logConfig = slsrConfig.getLogConfig();
			// Parsing happens before the clear, so a parse or read failure leaves the previous
			// countries in place. A null result leaves the list empty.
			this.countries.clear();
			// NPE check
			if (countries != null) {
				this.countries.addAll(countries);
			}
			// Resets to a default LogConfig so that a configuration without logging settings does
			// not keep the previous one.
			this.logConfig = new LogConfig();
			if (logConfig != null) {
				this.logConfig = logConfig;
			}

			if(this.logConfig.isFileWrite()){
		    	SDKLogConfiguration.setUpLogConfigurations();
		    }
			
			// Connector Mapping
			regionProviderIdMapping.clear();

			for (ICountry country : this.countries) {

				List<IOperator> operators = country.getOperators();
				for (IOperator operator : operators) {

					List<IOperatorRegion> regions = operator
							.getOperatorRegions();
					for (IOperatorRegion region : regions) {

						// Keys of the form "mcc:mnc" and client keys share this one map, so a
						// client key spelled like "404:10" would replace that operator's entry, or
						// be replaced by it, depending on load order.
						regionProviderIdMapping.put(getProviderMCCMNCKey(
								region.getMcc(), region.getMnc()),
								((OperatorRegion) region).getProviderId());
						regionProviderIdMapping.put(((OperatorRegion) region).getClientKey(),
								((OperatorRegion) region).getProviderId());
						// An empty path adds no entry, so mConnectorPath stays null for that
						// provider. A null path throws NullPointerException here.
						if (! ((OperatorRegion) region).getConnectorPath().equalsIgnoreCase("")) {
							regionConnectorPathMapping.put(((OperatorRegion) region).getProviderId(),
									((OperatorRegion) region).getConnectorPath());

						}

						if (! ((OperatorRegion) region).getConnectorFileExpiry().equalsIgnoreCase("")) {
							regionConnectorFileExpiryMapping.put(((OperatorRegion) region).getProviderId(),
									((OperatorRegion) region).getConnectorFileExpiry());

						}
					}
				}
			}
		} catch (XmlPullParserException e) {
			SDKLog.d("com.onmobile.rbt.client.SDKConfigurator.java.loadSDKConfiguration(is)","Failure to load SDK Configuration"+e, Log.DEBUG);
			// Both parse and read failures are wrapped with code 4000.
			throw new InitilizationFailureException(
					"Error parsing SDK configuration",e,4000);

		} catch (IOException e) {
			SDKLog.d("com.onmobile.rbt.client.SDKConfigurator.java.loadSDKConfiguration(is)","Failure to load SDK Configuration"+e, Log.DEBUG);
			throw new InitilizationFailureException(
					"Error loading SDK configuration", e, 4000);
		}
	}

	
	
	
}
