/*
 * Four play-rule kinds, crossing day or night with default or caller.
 */
package com.welleto.sdk.data;

public enum PlayruleType{
	  DAY_DEFAULT, NIGHT_DEFAULT,DAY_CALLER, NIGHT_CALLER;
	  
	  private PlayruleType() {
	   }
}
