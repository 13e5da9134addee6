package com.welleto.sdk.core.api.auth.smp;

import android.content.Context;

/**
 * Use this class to access concrete implementations of the UserCredentialStrategy interface.
 * 
 * 
 */
public enum UserCredentialStrategies {
	MISDIN_OVERWRITE(MSISDNOverwriteCredentialStrategy.class);
	/**
	 * Must name a class with an accessible no-argument constructor, since getInstance creates it
	 * with Class.newInstance.
	 */
	public Class<? extends UserCredentialStrategy> mStrategyImplementationClass;
	
	<T extends UserCredentialStrategy> UserCredentialStrategies(Class<T> strategyImplementationClass) {
		mStrategyImplementationClass = strategyImplementationClass;
	}

	public Class<? extends UserCredentialStrategy> getStrategyImplementationClass() {
		return mStrategyImplementationClass;
	}
	
	/**
	 * Creates a new strategy instance and passes the application context to it if it needs one.
	 * @throws StrategyLoadException if the strategy class cannot be instantiated
	 */
	@SuppressWarnings("unchecked")
	public UserCredentialStrategy getInstance(Context c) throws StrategyLoadException{
		// Each call returns a new instance; nothing is cached.
		UserCredentialStrategy strategy = null;
		
		try {
			strategy = mStrategyImplementationClass.newInstance();
		} catch (IllegalAccessException e) {
			throw new StrategyLoadException("Unable to load user credential strategy.", e);
		} catch (InstantiationException e) {
			throw new StrategyLoadException("Unable to load user credential strategy.", e);
		}
		// The application context is passed rather than c itself. c is only dereferenced when the
		// strategy needs a context.
		if(strategy instanceof RequiresApplicationContext){
			((RequiresApplicationContext)strategy).setContext(c.getApplicationContext());
		}
		
		return strategy;
	}
}
