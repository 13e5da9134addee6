package com.welleto.sdk.core.connector;

import android.util.Log;
import android.content.Context;

import app.util.Logger;

import com.welleto.sdk.core.connector.param.IOperatorInfo;
import com.welleto.sdk.core.connector.param.PartnerCredentails;
import com.welleto.sdk.log.SDKLog;

import java.util.List;

/**
 * This is the entry point for the generation of the connector. This class is a
 * utility class to get the SDK context and the logic built up to get the
 * connector. {@link #buildConnector(Context, ConnectorConfig, PartnerCredentails, IOperatorInfo)} will
 * return an instance of the connector.
 * 
 * All the operator specific implementation can be configured as part of the
 * connector config, partner and operator info specific logic can be configured
 * under the relevant objects.
 * 
 */
public class ConnectorBuilder {

	public static final String TAG = "ConnectorBuilder";

	/**
	 * Builds the connector for the given configuration and logs the
	 * parameters of each configured method.
	 * 
	 * @param context
	 *            the application context.
	 * @param config
	 *            the connector configuration.
	 * @param partnerCred
	 *            the partner credential as received from the operator.
	 * @param netInfo
	 *            the operator info.
	 * @return the built connector.
	 */
	public static IConnector buildConnector(Context context, ConnectorConfig config, PartnerCredentails partnerCred, IOperatorInfo netInfo) {
		// The Connector constructor already creates every action handler by reflection, so all of
		// that happens before the logging below.
		Connector connector = new Connector(context, config,  partnerCred, netInfo);
		List<ConnectorMethodConfig> listOfMetodConfigs = config
				.getSupportedMethodsConfig();
		// Logs only each method's params. The class name and config map are not logged.
		for (ConnectorMethodConfig methodConf : listOfMetodConfigs) {
			SDKLog.d(TAG,
					Logger.message("Method info:")
							.append(methodConf.getParams()).toString(), Log.DEBUG);
		}
		// Returned as IConnector, so callers only see the interface methods.
		return connector;
	}

}
