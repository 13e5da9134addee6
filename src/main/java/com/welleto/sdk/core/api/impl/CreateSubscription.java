/*
 * POSTs a new subscription to user/subscription using the retail price and catalog subscription id
 * held in the given UserSubscriptionDTO. createSubscription builds the packet and hands it, with a
 * SubscriptionHandler for the reply, to initAPIRequest. mSubscription must be non-null before
 * createSubscription or getRequestPacket, since both dereference it.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.google.gson.Gson;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.SubscriptionHandler;
import com.welleto.sdk.core.api.json.CreateSubscriptionDataModel;
import com.welleto.sdk.core.api.json.RetailPrice;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CreateSubscription extends RBTAPIBaseHandler{
	public IConnector mConnector;
	public final String TAG = "CreateSubscription";
	public IUIResponseHandler<UserSubscriptionDTO> mHandler;
	public String mSubscriberID;
	public UserSubscriptionDTO mSubscription;

	public CreateSubscription(IConnector iConnector, String subscriberID,
			UserSubscriptionDTO subscription,
			IUIResponseHandler<UserSubscriptionDTO> responseHandler) {
		super(iConnector, "user/subscription");
		this.mSubscriberID = subscriberID;
		mHandler = responseHandler;
		mSubscription = subscription;
		mConnector = iConnector;

	}

	private CreateSubscriptionDataModel getPostData() {
		CreateSubscriptionDataModel dto = new CreateSubscriptionDataModel();

		RetailPrice price = new RetailPrice();
		price.setId(mSubscription.getRetailPriceId());
		SDKLog.d(TAG, "mSubscription.getRetailPriceAmount--> "
				+ mSubscription.getRetailPriceAmount(), Log.DEBUG);
		// The amount is sent as its string form, built by string concatenation.
		price.setAmount("" + mSubscription.getRetailPriceAmount());
		price.setCurrency(mSubscription.getRetailPriceCurrency());
		dto.setRetail_price(price);
		// Automatic renewal is always requested, as the string "true"; nothing in this class can
		// ask for it to be off.
		dto.setAutomatic_renewal("true");
		// The catalog subscription id goes into the body as a string and is also sent as a query
		// parameter in getRequestPacket.
		dto.setCatalog_subscription_id(""
				+ mSubscription.getCatalogSubscriptionId());

		return dto;
	}

	private String getTimeStamp() {
		// Formats the current time with the timestamp format supplied by StringUtils.
		return StringUtils.getRBTTimeStampSample().format(new Date(System.currentTimeMillis()));
	}

	public void createSubscription() {
		SubscriptionHandler rbtHandler = new SubscriptionHandler(mConnector,
				mHandler);
		initAPIRequest(getRequestPacket(), rbtHandler);
	}

	public RequestPacket getRequestPacket() {
		RequestPacket packet = new RequestPacket();
		String url = getBaseAPIURL();
		StringBuilder urlBuilder;

		urlBuilder = new StringBuilder(url);
		urlBuilder.append("?");
		url = urlBuilder.toString();
		packet.setUrl(url);

		Map<String, String> postParam = new HashMap<String, String>();
		packet.setMethod("post");

		if (mSubscriberID != null) {
			postParam.put("cred.token", mSubscriberID);
		}
		postParam.put("store_id", "" + getStoreID());
		// Duplicates the catalog subscription id as a query parameter alongside the one in the
		// JSON body.
		postParam.put("catalog_subscription_id",
				Integer.toString(mSubscription.getCatalogSubscriptionId()));

		// getPostData reads the retail price id, amount and currency from mSubscription, and the
		// request body is its Gson serialization.
		String data = new Gson().toJson(getPostData());
		SDKLog.d(TAG, "getRequestPacket() data--> " + data,
				Log.DEBUG);
		packet.setData(data);

		packet.setRequestParam(postParam);
		return packet;
	}

	@Override
	public String getBaseAPIURL() {
		return getStoreBaseURL();
	}

}
