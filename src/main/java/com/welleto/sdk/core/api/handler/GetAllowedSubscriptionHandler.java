/*
 * Turns a subscription-list JSON response into UserSubscriptionDTO objects, stores them in
 * AllowedSubscriptionCache and hands them to the caller's IUIResponseHandler. The HTTP layer calls
 * parser with the body. parser runs parse, then picks one of two cache writes from
 * isShowAllSubscriptions, then posts the result to mHandler's thread. A blank body, or a body that
 * parse cannot read, is routed through handelException instead. handelException posts the error to
 * the same thread, so success and failure both reach the UI handler through a post.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.AllowedSubscriptionCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllowedSubscriptionHandler implements IHTTPResponceParser {

	public IUIResponseHandler<ArrayList<UserSubscriptionDTO>> uiResponseHandler;
	/**
	 * Created by the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that builds this object. That thread must have a Looper, and every callback to
	 * uiResponseHandler runs there.
	 */
	public Handler mHandler;
	/**
	 * True stores the list as the full catalog and false stores it as the subscriptions the user
	 * can take. The flag does not change how the response is parsed.
	 */
	public boolean isShowAllSubscriptions;
	public IConnector mConnector;
	public String TAG = "GetAllowedSubscriptionHandler";

	public final String ITEM_SUBSCRIPTIONS = "subscriptions";
	public final String SHORT_DESCRIPTION = "short_description";
	public final String CREDITS = "credits";
	public final String COUNT = "count";
	public final String CATALOG_SUBSCRIPTION_ID = "catalog_subscription_id";
	public final String AUTOMATIC_RENEWAL = "automatic_renewal";
	public final String NEXT_SUBSCRIPTION = "next_subscription";
	public final String RETAIL_PRICE = "retail_price";
	public final String AMOUNT = "amount";
	public final String CURRENCY = "currency";
	public final String PERIOD = "period";
	public final String UNIT = "unit";
	public final String LENGTH = "length";
	public final String NAME = "name";
	public final String TYPE = "type";
	public final String ID = "id";
	public final String DESCRIPTION = "description";
	public final String RESTRICTIONS="restrictions";
	public final String VALUES="values";
	
	//downgrade
	public final String DOWNGRADE_OPTIONS="downgrade_options";
	/**
	 * These keys are read only from the first element of the downgrade_options array.
	 */
	public final String DOWNGRADE_TARGET_ID="target_id";
	public final String DOWNGRADE_TARGET_TYPE="target_type";
	public final String DOWNGRADE_PROMO_TITLE="promo_title";
	public final String DOWNGRADE_PROMO_TEXT="promo_text";

	public GetAllowedSubscriptionHandler(IConnector context,
			boolean isShowAllSubscriptions,
			IUIResponseHandler<ArrayList<UserSubscriptionDTO>> uiResponseHandler) {
		this.uiResponseHandler = uiResponseHandler;
		this.mConnector = context;
		this.isShowAllSubscriptions = isShowAllSubscriptions;
		mHandler = new Handler();
	}

	@Override
	public void handelException(int httpResponceCode,
			final RBTConnectorException exception) {
		// Posting moves the callback off the thread that calls this method and onto the Looper
		// thread captured at construction.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				uiResponseHandler.handleException(exception);
			}
		});

	}

	@Override
	public void parser(int responceCode, String httpResponseStr,
			Headers httpResponse) {
		// A null or empty body skips parsing and is reported with code 4210.
		if (!StringUtils.isEmpty(httpResponseStr)) {
			final ArrayList<UserSubscriptionDTO> response = parse(httpResponseStr);
			// parse returns null only when the JSON cannot be read. An empty list is not null, so
			// a response with no subscriptions is still passed to the cache and delivered to the
			// UI as an empty list.
			if (response != null) {
				AllowedSubscriptionCache cache = new AllowedSubscriptionCache();

				if (isShowAllSubscriptions) {
					cache.saveAllCatalogSubscriptions(
							mConnector.getApplicationContext(), response);

				} else {
					cache.updateSubscriptionUserCanSubscribe(
							mConnector.getApplicationContext(), response);
				}

				// The cache write runs before the post on the calling thread, so the UI callback
				// runs after the cache call has returned.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handleResponse(response);
					}
				});
			} else {
				SDKLog.d(
						"com.onmobile.client.core.api.impl.GetAllowedSubscriptionHandler.java.parser(httpResponseStr)",
						"GetCatalogSubscriptionHandler response is null or empty:",
						Log.DEBUG);
				// Unreadable JSON is reported as code 4000, which keeps it apart from the 4210
				// used for an empty body.
				handelException(responceCode,
						new RBTConnectorException(
								ResponseConstant
										.getString(4000),
								4000));
			}
		} else {
			handelException(responceCode, new RBTConnectorException(
					ResponseConstant
							.getString(4210),
					4210));
		}
	}

	public ArrayList<UserSubscriptionDTO> parse(String responceStr) {
		// Starts empty, so a body without a subscriptions key yields an empty list rather than
		// null.
		ArrayList<UserSubscriptionDTO> userSubs = new ArrayList<UserSubscriptionDTO>();
		try {
			JSONObject jObj = new JSONObject(responceStr);
			if (jObj.has(ITEM_SUBSCRIPTIONS)) {
				String shortDesc = jObj.getString(ITEM_SUBSCRIPTIONS);
				// The value is read as a string and parsed again, so this accepts either a real
				// JSON array or an array sent as a quoted JSON string.
				JSONArray subJSONArr = new JSONArray(shortDesc);
				for (int i = 0; i < subJSONArr.length(); i++) {
					JSONObject subJSONObj = subJSONArr.getJSONObject(i);
					UserSubscriptionDTO userSub = new UserSubscriptionDTO();

					if (subJSONObj.has(SHORT_DESCRIPTION)) {
						userSub.setShortDescription(subJSONObj
								.getString(SHORT_DESCRIPTION));
					}
					if (subJSONObj.has(CREDITS)) {
						SDKLog.d(TAG, "got CREDITS :", Log.DEBUG);
						String shortDescCredit = subJSONObj
								.getString(CREDITS);
						JSONArray creditsJSONArr = new JSONArray(
								shortDescCredit);
						// Only the first credit entry is read and later entries are ignored. An
						// empty array leaves the credit count and restriction fields unset.
						if (creditsJSONArr.length() > 0) {
							JSONObject creditJSONObj = creditsJSONArr
									.getJSONObject(0);
							if (creditJSONObj.has(COUNT)) {
								userSub.setCreditCount(creditJSONObj
										.getInt(COUNT));
								SDKLog.d(TAG,
										"inisde the CREDITS getCreditCount:"
												+ userSub.getCreditCount(),
										Log.DEBUG);
							}
							if (creditJSONObj.has(RESTRICTIONS)) {
								SDKLog.d(TAG,
										"inisde the RESTRICTIONS :",
										Log.DEBUG);
								String restrictionsStr = creditJSONObj
										.getString(RESTRICTIONS);
								JSONArray restJSONArr = new JSONArray(
										restrictionsStr);
								// Only the first restriction is kept, and below only its first
								// value, so a restriction listing several values stores just one
								// of them.
								if (restJSONArr.length() > 0) {
									JSONObject restJSONObj = restJSONArr
											.getJSONObject(0);
									if (restJSONObj.has(TYPE)) {
										userSub.setRestrictionType(restJSONObj
												.getString(TYPE));
										SDKLog.d(TAG,
												"inisde the TYPE :"
														+ userSub
																.getRestrictionType(),
												Log.DEBUG);
									}
									if (restJSONObj.has(VALUES)) {
										String sVal = restJSONObj
												.getString(VALUES);
										SDKLog.d(TAG,
												"inisde the VALUES :" + sVal,
												Log.DEBUG);
										JSONArray vJSONArr = new JSONArray(sVal);
										if (vJSONArr.length() > 0) {
											userSub.setRestrictionValues(vJSONArr.getString(0));
											SDKLog.d(TAG,
													"inisde the setRestrictionValues :" + userSub.getRestrictionValues(),
													Log.DEBUG);
										}
									}
								}
							}
						}
					}
					if (subJSONObj.has(DOWNGRADE_OPTIONS)) {
						
						String downgrade_options = subJSONObj
								.getString(DOWNGRADE_OPTIONS);
						// getString returns a JSON null as the text "null", which would fail to
						// parse as an array, so that case is logged and skipped.
						if(downgrade_options!=null && !downgrade_options.equalsIgnoreCase("null")){
						SDKLog.d(TAG,
								"got DOWNGRADE_OPTIONS :" + downgrade_options,
								Log.DEBUG);
						// As with credits, only the first downgrade option fills the DTO.
						JSONArray restJSONArr = new JSONArray(downgrade_options);
						if (restJSONArr.length() > 0) {
							JSONObject restJSONObj = restJSONArr
									.getJSONObject(0);
							if (restJSONObj.has(DOWNGRADE_TARGET_ID)) {
								userSub.setDowngradeTargetId(restJSONObj
										.getInt(DOWNGRADE_TARGET_ID));
								SDKLog.d(
										TAG,
										"inisde the DOWNGRADE_TARGET_ID :"
												+ userSub
														.getDowngradeTargetId(),
										Log.DEBUG);
							}
							if (restJSONObj.has(DOWNGRADE_TARGET_TYPE)) {
								userSub.setDowngradeTargetType(restJSONObj
										.getString(DOWNGRADE_TARGET_TYPE));
								SDKLog.d(TAG,
										"inisde the DOWNGRADE_TARGET_TYPE :"
												+ userSub
														.getDowngradeTargetType(),
										Log.DEBUG);
							}
							if (restJSONObj.has(DOWNGRADE_PROMO_TITLE)) {
								userSub.setDowngradePromoTitle(restJSONObj
										.getString(DOWNGRADE_PROMO_TITLE));
								SDKLog.d(TAG,
										"inisde the DOWNGRADE_PROMO_TITLE :"
												+ userSub.getDowngradePromoTitle(),
										Log.DEBUG);
							}
							if (restJSONObj.has(DOWNGRADE_PROMO_TEXT)) {
								userSub.setDowngradePromoText(restJSONObj
										.getString(DOWNGRADE_PROMO_TEXT));
								SDKLog.d(TAG,
										"inisde the DOWNGRADE_PROMO_TEXT :"
												+ userSub.getDowngradePromoText(),
										Log.DEBUG);
							}
						}
						}else{
							SDKLog.d(TAG,
									"got DOWNGRADE_OPTIONS is null:",
									Log.DEBUG);
						}
					}
					// A non-numeric id makes getInt throw. That aborts the whole parse and returns
					// null, not just this entry.
					if (subJSONObj.has(CATALOG_SUBSCRIPTION_ID)) {
						userSub.setCatalogSubscriptionId(subJSONObj
								.getInt(CATALOG_SUBSCRIPTION_ID));
					}
					if (subJSONObj.has(AUTOMATIC_RENEWAL)) {
						userSub.setAutomaticRenewal(subJSONObj
								.getString(AUTOMATIC_RENEWAL));
					}
					if (subJSONObj.has(NEXT_SUBSCRIPTION)) {
						userSub.setNextSubscription(subJSONObj
								.getInt(NEXT_SUBSCRIPTION));
					}

					// getJSONObject requires retail_price and period to be real objects. Unlike
					// subscriptions they are not parsed again from strings, so a string value here
					// aborts the parse.
					if (subJSONObj.has(RETAIL_PRICE)) {
						JSONObject rPriceJSONObj = subJSONObj
								.getJSONObject(RETAIL_PRICE);

						if (rPriceJSONObj.has(AMOUNT)) {
							String sRetPrice = "retailPrice amount from server -->"
									+ rPriceJSONObj.getDouble(AMOUNT);
							// The amount is narrowed from double to float, so a price such as 0.1
							// is stored with only float precision.
							userSub.setRetailPriceAmount((float) rPriceJSONObj
									.getDouble(AMOUNT));

							sRetPrice = "retailPrice getRetailPriceAmount -->"
									+ userSub.getRetailPriceAmount();
						}
						if (rPriceJSONObj.has(CURRENCY)) {
							userSub.setRetailPriceCurrency(rPriceJSONObj
									.getString(CURRENCY));
						}
						if (rPriceJSONObj.has(ID)) {
							userSub.setRetailPriceId(rPriceJSONObj
									.getString(ID));
						}
					}
					if (subJSONObj.has(PERIOD)) {

						JSONObject periodJSONObj = subJSONObj
								.getJSONObject(PERIOD);
						if (periodJSONObj.has(UNIT)) {
							userSub.setPeriodUnit(periodJSONObj.getString(UNIT));
						}
						if (periodJSONObj.has(LENGTH)) {
							userSub.setPeriodLength(periodJSONObj
									.getInt(LENGTH));
						}
					}
					if (subJSONObj.has(NAME)) {
						userSub.setName(subJSONObj.getString(NAME));
					}
					if (subJSONObj.has(TYPE)) {
						userSub.setType(subJSONObj.getString(TYPE));
					}
					if (subJSONObj.has(ID)) {
						userSub.setId(subJSONObj.getInt(ID));
					}
					if (subJSONObj.has(DESCRIPTION)) {
						userSub.setDescription(subJSONObj
								.getString(DESCRIPTION));
					}
					// Every array element yields a DTO, even one with none of the known keys, and
					// the fields it lacks are left unset.
					userSubs.add(userSub);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException in any entry discards all entries parsed so far and makes parser
			// report error 4000.
			return null;
		}

		return userSubs;
	}

}
