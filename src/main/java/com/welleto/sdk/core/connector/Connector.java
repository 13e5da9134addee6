package com.welleto.sdk.core.connector;

import android.content.Context;
import android.util.Log;

import com.welleto.sdk.core.api.ISDKActionHandler;
import com.welleto.sdk.core.api.auth.ASubscriberAuthenticator;
import com.welleto.sdk.core.api.auth.SMSOTPSubscriberAuthenticatorImpl;
import com.welleto.sdk.core.client.ISubscriberAuthenticator;
import com.welleto.sdk.core.client.UserCredentials;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.connector.param.IOperatorInfo;
import com.welleto.sdk.core.connector.param.PartnerCredentails;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default implementation of the interface. This object will be generated
 * during the creation of the connector from the
 * {@link ConnectorBuilder#buildConnector(android.content.Context, ConnectorConfig, PartnerCredentails, IOperatorInfo)}.
 * 
 * The SDK client will use the {@link #Connector(Context, ConnectorConfig, PartnerCredentails, IOperatorInfo)}
 * built by the orchestration persona user.
 * 
 *
 */
public class Connector implements IConnector {

	public static final String TAG = "Connector";
	public ConnectorConfig connectorConfig;
	public PartnerCredentails partnerCred;
	public IOperatorInfo operatorInfo;
	public Context context;
	public List<ERBTActionType> supportedActionList;
	/**
	 * Keyed by the type each handler reports. A later handler with the same type replaces the
	 * earlier one here, while supportedActionList keeps both entries.
	 */
	public Map<ERBTActionType, ISDKActionHandler> supportedActionBuilders = new HashMap<ERBTActionType, ISDKActionHandler>();
	/**
	 * Order matters: getDefaultAuthenticator instantiates only the first entry.
	 */
	public List<Class<? extends ASubscriberAuthenticator>> authenticators = new ArrayList<Class<? extends ASubscriberAuthenticator>>();
	public RBTUserSession userSession;
	/**
	 * Creates an instance of this object for the given partner and the operator.
	 * 
	 * @param connectorConfig
	 * @param partnerCred
	 * @param operatorInfo
	 */
	public Connector(Context context, ConnectorConfig connectorConfig,
			PartnerCredentails partnerCred, IOperatorInfo operatorInfo) {
		super();
		this.supportedActionList = new ArrayList<ERBTActionType>();
		// Build the action builders.
		this.context = context;
		this.partnerCred = partnerCred;
		this.connectorConfig = connectorConfig;
		this.operatorInfo = operatorInfo;
		// Must run after connectorConfig is assigned. A null config or null method list throws
		// NullPointerException from the constructor.
		buildSupportedActionMap();
		//Set the authenticators.
		this.authenticators.add(SMSOTPSubscriberAuthenticatorImpl.class);
	}

	/**
	 * Builds the supported method map. This will be used to check if the given
	 * method which the client wants to use is supported or not also used to
	 * create an instance of the method.
	 */
	private void buildSupportedActionMap() {
		List<ConnectorMethodConfig> listOfMethodConfig = this.connectorConfig
				.getSupportedMethodsConfig();
		ISDKActionHandler actionHandler = null;
		// Each handler is a new instance made through its no-arg constructor. A class that can't
		// be found, instantiated or accessed is only logged at debug level and skipped, so its
		// action just ends up unsupported. Other failures propagate out of the constructor, such
		// as a ClassCastException for a class that is not an ISDKActionHandler or a
		// NullPointerException for a null params or config map.
		for (ConnectorMethodConfig methodConfig : listOfMethodConfig) {
			String builderClassName = methodConfig.getBuilderClassName();
			try {
				actionHandler = (ISDKActionHandler) Class.forName(
						builderClassName).newInstance();

				// Update the method level params to the built method. This
				// should be made immutable map as the client should not make
				// any further
				// changes.
				actionHandler.setMethodConfig(Collections
						.unmodifiableMap(methodConfig.getParams()));

				// These read-only views wrap the config's maps without copying them. Edits made
				// later through those map instances still show through.
				actionHandler.setConfig(Collections
						.unmodifiableMap(methodConfig.getConfig()));
				this.supportedActionBuilders.put(
						actionHandler.getActionType(), actionHandler);
				// The list keeps config order and is what getSupportedAction returns.
				this.supportedActionList.add(actionHandler.getActionType());
			} catch (ClassNotFoundException e) {
				SDKLog.d(
						"com.onmobile.rbt.client.connector.Connector.java"
								+ ".buildSupportedActionMap()",
						"Unable to load the method builder class : "
								+ builderClassName + e,
						Log.DEBUG);
			} catch (InstantiationException e) {
				SDKLog.d(
						"com.onmobile.rbt.client.connector.Connector.java"
								+ ".buildSupportedActionMap()",
						"Unable to load the method builder class : "
								+ builderClassName + e,
						Log.DEBUG);
			} catch (IllegalAccessException e) {
				SDKLog.d(
						"com.onmobile.rbt.client.connector.Connector.java"
								+ ".buildSupportedActionMap()",
						"Unable to load the method builder class : "
								+ builderClassName + e,
						Log.DEBUG);
			}

		}
	}

	@Override
	public Context getApplicationContext() {
		return this.context;
	}
	
	@Override
	public String getConfig(String config) {
		// A missing config or params map gives null, the same as an absent key.
		if(this.connectorConfig == null || this.connectorConfig.getConnectorParams() == null){
			return null;
		}
		return this.connectorConfig.getConnectorParams().get(config);
	}

	@Override
	public ISubscriberAuthenticator getDefaultAuthenticator() {		
		// Each call builds a new authenticator bound to this connector. If reflection fails, this
		// returns null rather than throwing.
		ASubscriberAuthenticator subscriberAuth = null;
		try {
			//Return the first one considering that to be the default one
			subscriberAuth = this.authenticators.get(0).newInstance();
			subscriberAuth.setConnector(this);
		} catch (InstantiationException e) {
			SDKLog.d(
					"com.onmobile.rbt.client.connector.Connector.java"
							+ ".getDefaultAuthenticator()",
					"Failure building authenticator" + e,
					Log.DEBUG);
		} catch (IllegalAccessException e) {
			SDKLog.d(
					"com.onmobile.rbt.client.connector.Connector.java"
							+ ".getDefaultAuthenticator()",
					"Failure building authenticator" + e,
					Log.DEBUG);
		}
		return subscriberAuth;
	}

	@Override
	public IOperatorInfo getOpertorDetails() {
		return operatorInfo;
	}

	/**
	 * Returns the same object as getPartnerCredentails.
	 */
	public PartnerCredentails getPartnerCred() {
		return partnerCred;
	}

	@Override
	public PartnerCredentails getPartnerCredentails() {
		return this.partnerCred;
	}
	@Override
	public ISDKActionHandler getRBTActionBuilder(ERBTActionType actionType) throws RBTActionNotSupported {
		ISDKActionHandler actionHandler = this.supportedActionBuilders
				.get(actionType);
		// An unknown type becomes the checked RBTActionNotSupported instead of a null return.
		if (actionHandler == null) {
			throw new RBTActionNotSupported(actionType);
		}

		return actionHandler;
	}

	@Override
	public IRBTUserSession getRBTUserSession() {
		// Null until initRBTUserSession has run.
		return userSession;
	}

	@Override
	public List<ERBTActionType> getSupportedAction() {
		// Returns the field itself, so a caller's changes to the list affect this connector.
		return this.supportedActionList;
	}

	/**
	 * This method will insure the caller to update the credentials from the
	 * user. At the initialization stage, the token is looked up and if available
	 * the same shall be updated into the user session credentials.
	 * 
	 */
	@Override
	public IRBTUserSession initRBTUserSession() {
		// Create an instance of the user session and the credentials.
		UserProfileCache userProfileCache = new UserProfileCache();
		UserCredentials userCred = null;
		// The token stored for this context decides which credentials the new session gets.
		String token = userProfileCache.getUserToken(getApplicationContext());
		if (token == null) {
			SDKLog.d(TAG, "getRBTUserSession: is null", Log.DEBUG);
			// Only the no-token path wraps a failure in IllegalStateException. On the token path,
			// exceptions propagate unchanged.
			try {
				userCred = new UserCredentials(null);
				userSession = new RBTUserSession(this, userCred);
			} catch (Exception e) {
				Log.e(TAG,"Unable to load user credential strategy.",e);
				throw new IllegalStateException(
						"Unable to load user credential strategy.", e);
			}
		} else {
			userCred = new UserCredentials(token);
			userSession = new RBTUserSession(this, userCred);
		}
		// Every call replaces any earlier session with a new instance.
		return userSession;
	}

	@Override
	public boolean isActionSupported(ERBTActionType actionType) {
		// Checks the handler map, not supportedActionList.
		return this.supportedActionBuilders.containsKey(actionType);
	}

}
