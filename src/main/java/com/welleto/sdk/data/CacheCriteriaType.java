/*
 * Four constants for cache criteria; no behaviour is attached to them here.
 */
package com.welleto.sdk.data;

public enum CacheCriteriaType {

	ONLY_LIVE, ONLY_CACHED, GET_LIVE_ON_CACHE_NOT_FOUND, CACHED_AND_LIVE;
}
