/*
 * Accessors for a user's profile: the number with and without country code, ids, token, status,
 * credits, subscriptions and validity dates, plus a string map of extra values that can be
 * replaced as a whole.
 */
package com.welleto.sdk.data;

import com.welleto.sdk.core.client.ServiceUserCategoryType;

import java.util.ArrayList;
import java.util.HashMap;

public interface IUserProfile {

	void setUserSubscription(ArrayList<UserSubscriptionDTO> subscriptions);

	String getMSISDN();

	String getUserId();

	UserProfileConstant.UserStatus getUserStatus();

	String getUserToken();

	int getCreditsAvailable();

	String getUserType();

	String getServiceValidity();

	int getGracePeriod();

	int getPurchasedContentCount();

	ArrayList<UserSubscriptionDTO> getUserSubscription();

	String getServiceActivationDateTime();

	String getServiceExpirationDateTime();

	int getCreditsConsumed();

	String getNumberWithoutCountryCode();

	String getNumberWithCountryCode();

	ServiceUserCategoryType getServiceUserCategory();

	HashMap<String, String> getExtraValues();

	void setExtraValues(HashMap<String, String> extraValues);
	
	/**
	 * Looks up one key among the extra values; what an absent key returns is left to the
	 * implementer.
	 */
	String getFromExtraValue(String string);
}
