/*
 * Serves as the SDK entry point: it builds a configuration, checks that at least one country is
 * supported, and reads an API key from the app manifest meta-data. Callers get the shared instance
 * through getInstance, then ask it for an IRBTClient carrying partner credentials. That client
 * reads a client type from the same meta-data and asks SDKConfigurator for a connector, either
 * returned directly or delivered to a response handler.
 */
package com.welleto.sdk.core.connector;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.param.ICountry;
import com.welleto.sdk.core.connector.param.IRBTClient;
import com.welleto.sdk.core.connector.param.PartnerCredentails;
import com.welleto.sdk.core.exception.InitilizationFailureException;
import com.welleto.sdk.core.responce.ResponseConstant;

import java.util.List;

/**
 * Entry point of ONMO SDK.<br>
 * It provides
 * 1.{@link #getInstance(Context)}
 *
 */
public final class RBTClientSDK {

	public static final String TAG = "RBTClientSDK";

    /**
     * Shared instance created lazily by getInstance; because the constructor is public, other
     * instances can also be built directly.
     */
    public static RBTClientSDK _instance = null;

    public final Context context;

    /**
     * Set only at the end of init, after the country check passes, so the getRBTClient methods
     * rerun init while it is still false.
     */
    public boolean initialized = false;

    public String ApiKey = null;

    public SDKConfigurator config = null;

    /**
     * Static context instance to manage Object creation.
     *
     * @param context
     * @return RBTClientSDK Unique instances
     */
    public static RBTClientSDK getInstance(Context context) throws InitilizationFailureException{

    	// The first call builds the instance, which runs init and may throw; later calls return
    	// the stored instance.
    	if (null == _instance) {
			synchronized (RBTClientSDK.class) {
				_instance = new RBTClientSDK(context);

			}
		}

        return _instance;
    }

    /**
     * Creates the SDK and initializes it right away.
     * @param context
     */
    public RBTClientSDK(Context context) throws InitilizationFailureException {
    	this.context = context;
    	init();
    }

    /**
     * Loads the SDK configuration and reads the API key from the application meta-data.
     */
    private final void init() throws InitilizationFailureException{

    	config = SDKConfigurator.getInstance(context);
    	// Initialization must run before getCountries so the country list is loaded.
    	config.initialization();

    	List<ICountry> supportedCountries = config.getCountries();
    	// An empty country list aborts with code 4100 before initialized is set, so the next
    	// getRBTClient call retries init.
    	if(supportedCountries.isEmpty()){
    		throw new InitilizationFailureException(
    			ResponseConstant.getString(4100),
    			4100);
    	}

    	// Any lookup failure, including a null meta-data bundle, is logged and leaves ApiKey null
    	// rather than failing init.
    	try {
    		Bundle bundle = context.getPackageManager()
    		        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;

    		if (null != bundle.getString("onmo.rbt.Apikey")) {
                    ApiKey= bundle.getString("onmo.rbt.Apikey");

    			}

        	} catch (Exception e) {
        		Logger.logError(e, Logger.message(" got error while reading SDK API KEY here -->"), TAG);
        	}
        initialized = true;
    }

    public IRBTClient getRBTClient()throws InitilizationFailureException{
		if (!initialized)
			init();

		// The partner name is fixed; the key comes from meta-data, or a fixed fallback string when
		// none was read.
		PartnerCredentails cred=null;
		if(null!=ApiKey){
			cred=new PartnerCredentails("ONMO",ApiKey);
		}else{
			cred=new PartnerCredentails("ONMO","DUMMYKEY");
		}
		return new RBTClient(context, cred);
	}

    /**
     * Caller-supplied credentials are passed to the client unchanged.
     */
    public IRBTClient getRBTClient(PartnerCredentails cred) throws InitilizationFailureException {

        if (!initialized)
            init();

        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;

        } catch (Exception e) {
            Logger.logError(e, Logger.message(" got error while reading SDK API KEY here -->"), TAG);
        }

        return new RBTClient(context, cred);

    }


    /**
     * A non-static inner class, so initSDK reads the outer context and config fields rather than
     * its own ctx.
     */
    public class RBTClient implements IRBTClient{
    	public PartnerCredentails cred;
    	public Context ctx;


    	public RBTClient(Context ctx, PartnerCredentails cred){
    		this.ctx=ctx;
    		this.cred=cred;
    	}

    	/**
         * {@inheritDoc}
         */
		@Override
		public PartnerCredentails getPartnerCredentails() {
			return cred;
		}

		/**
         * {@inheritDoc}
         */
		@Override
		public IConnector initSDK()  {
			// Stays null when the meta-data entry is absent or the lookup fails, and is passed on
			// as null.
			String clientType=null;
			try {
	            Bundle bundle = context.getPackageManager()
	                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
	            if (null != bundle.getString("onmo.rbt.clientType")) {
	            	clientType= bundle.getString("onmo.rbt.clientType");

	                }
	        } catch (Exception e) {
	            Logger.logError(e, Logger.message(" got error while reading SDK API KEY here -->"), TAG);
	        }
			// Builds the connector from the client type, these credentials and the outer SDK's
			// configuration, and returns it synchronously.
			return SDKConfigurator.getInstance().getConnectorConfig(clientType, cred, config);
		}

		/**
         * {@inheritDoc}
         */
		@Override
		public List<ICountry> getSupportedCountries() {

			return SDKConfigurator.getInstance().getCountries();
		}

		@Override
		public void initSDK(IUIResponseHandler<IConnector> responseHandler) {
			// Does the same meta-data lookup as initSDK(), but hands the result to responseHandler
			// instead of returning it.
			String clientType=null;
			try {
	            Bundle bundle = context.getPackageManager()
	                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
	            if (null != bundle.getString("onmo.rbt.clientType")) {
	            	clientType= bundle.getString("onmo.rbt.clientType");

	                }
	        } catch (Exception e) {
	            Logger.logError(e, Logger.message(" got error while reading SDK API KEY here -->"), TAG);
	        }
			SDKConfigurator.getInstance().getConnectorConfig(clientType, cred, config, responseHandler);

		}
    }
}
