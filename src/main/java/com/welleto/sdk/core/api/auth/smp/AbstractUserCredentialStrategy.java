package com.welleto.sdk.core.api.auth.smp;

/**
 * Subclasses inherit a false requiresMobileNetwork and supply the credential lookup themselves.
 */
public abstract class AbstractUserCredentialStrategy implements UserCredentialStrategy {
	
	/**
	 * Non abstract default implementation: no mobile network is required.
	 */
	@Override
	public boolean requiresMobileNetwork(){
		return false;
	}

}
