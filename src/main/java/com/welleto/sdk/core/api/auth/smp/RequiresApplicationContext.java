/*
 * Marks strategies that UserCredentialStrategies.getInstance gives the application context to
 * after creating them.
 */
package com.welleto.sdk.core.api.auth.smp;

import android.content.Context;

public interface RequiresApplicationContext{

	public void setContext(Context c);

}
