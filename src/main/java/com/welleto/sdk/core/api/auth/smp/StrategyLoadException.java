/*
 * Checked exception thrown by UserCredentialStrategies.getInstance when a strategy class cannot be
 * instantiated by reflection; the cause holds the reflection error.
 */
package com.welleto.sdk.core.api.auth.smp;

public class StrategyLoadException extends Exception {
	public static final long serialVersionUID = 1L;

	public StrategyLoadException(){
		super();
	}
	
	public StrategyLoadException(String message){
		super(message);
	}
	
	public StrategyLoadException(Throwable t){
		super(t);
	}
	
	public StrategyLoadException(String message, Throwable t){
		super(message,t);
	}
}
