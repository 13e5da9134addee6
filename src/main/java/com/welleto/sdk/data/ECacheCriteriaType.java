/*
 * Three constants, spelled differently from the similar CacheCriteriaType.
 */
package com.welleto.sdk.data;

public enum ECacheCriteriaType {
	LIVE_ONLY, 
	CACHED_ONLY, 
	CACHED_AND_LIVE;
}
