/*
 * Holds a user's profile as public fields with getters and setters, and implements IUserProfile.
 * The id, MSISDN, number forms, token, type, status, subscription list and a map of extra string
 * values are stored as given, and the getters hand back those same references. The interface's
 * credit, grace-period, purchased-content, category and service date methods are not backed by any
 * field: the int ones return 0 and the others return null.
 */
package com.welleto.sdk.data;

import com.welleto.sdk.core.client.ServiceUserCategoryType;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfileDTO implements IUserProfile {

	/* User Id Unique Identifier */
	public String id;

	/* User Mobile Number */
	public String MSISDN;

	/* Service User token */
	public String userToken;

	/* User Type */
	public String userType;

	/**
	 * Holds one of the UserStatus constants, or null until setUserStatus is called.
	 */
	public UserProfileConstant.UserStatus userStatus;

	/**
	 * The getter returns this same list object, so changes a caller makes to it show up in the
	 * profile.
	 */
	public ArrayList<UserSubscriptionDTO> userSubscription;

	public String numberWithoutCountryCode;

	public String numberWithCountryCode;

	/**
	 * Extra key/value pairs; null until setExtraValues is called.
	 */
	public HashMap<String,String> extraValues;

	public HashMap<String,String> getExtraValues() {
		return extraValues;
	}

	/**
	 * Plain map lookup: returns null when the key is absent, and throws NullPointerException if
	 * extraValues was never set or was set to null.
	 */
	public String getFromExtraValue(String key) {
			return extraValues.get(key);
	}



	public String getMSISDN() {
		return MSISDN;
	}

	public String getNumberWithCountryCode() {
		return numberWithCountryCode;
	}

	public String getNumberWithoutCountryCode() {
		return numberWithoutCountryCode;
	}

	public String getUserId() {
		return id;
	}

	public UserProfileConstant.UserStatus getUserStatus() {
		return userStatus;
	}

	public ArrayList<UserSubscriptionDTO> getUserSubscription() {
		return userSubscription;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getUserType() {
		return userType;
	}

	public void setExtraValues(HashMap<String,String> extraValues) { this.extraValues = extraValues; }

	/**
	 * Assigns the MSISDN field; the parameter differs from it only in letter case.
	 */
	public void setMSISDN(String mSISDN) {
		MSISDN = mSISDN;
	}

	public void setNumberWithCountryCode(String numberWithCountryCode) {
		this.numberWithCountryCode = numberWithCountryCode;
	}

	public void setNumberWithoutCountryCode(String numberWithoutCountryCode) {
		this.numberWithoutCountryCode = numberWithoutCountryCode;
	}

	public void setUserId(String userId) {
		this.id = userId;
	}

	public void setUserStatus(UserProfileConstant.UserStatus userStatus) {
		this.userStatus = userStatus;
	}

	public void setUserSubscription(ArrayList<UserSubscriptionDTO> userSubscription) {
		this.userSubscription = userSubscription;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}


	/**
	 * Returns 0 whatever the stored subscriptions hold; no credit data is read.
	 */
	@Override
	public int getCreditsAvailable() {
		return 0;
	}

	@Override
	public int getCreditsConsumed() {
		return 0;
	}

	@Override
	public int getGracePeriod() {
		return 0;
	}

	@Override
	public int getPurchasedContentCount() {
		return 0;
	}

	/**
	 * Returns null, so callers of the interface must handle a missing category.
	 */
	@Override
	public ServiceUserCategoryType getServiceUserCategory() {
		return null;
	}

	/**
	 * The service date and validity methods return null; none of the stored fields is consulted.
	 */
	@Override
	public String getServiceActivationDateTime() {
		return null;
	}

	@Override
	public String getServiceExpirationDateTime() {
		return null;
	}

	@Override
	public String getServiceValidity() {
		return null;
	}





}
