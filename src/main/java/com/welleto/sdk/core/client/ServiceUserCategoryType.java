/*
 * Names six user category values, with no behavior attached here.
 */
package com.welleto.sdk.core.client;

public enum ServiceUserCategoryType{
	FREEMIUM,
	PREMIUM,
	GOLD,
	SILVER,
	NORMAL,
	NEWUSER
}
