/*
 * Reads a catalog subscription response into a single PriceDTO, caches it and reports it to a UI
 * callback. parser rejects an empty body with code 4210, calls parse, and on success writes the
 * DTO to CatalogSubscriptionCache on the calling thread before posting it to mHandler; a null
 * result from parse becomes code 4000. Every error goes through handelException, which only
 * reposts the exception to the UI callback on mHandler's thread.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.CatalogSubscriptionCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.PriceDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCatalogSubscriptionHandler implements IHTTPResponceParser {

    public String TAG = "GetCatalogSubscriptionHandler";
    public final String ITEM_EXTERNAL_ID = "external_id";
    public final String ITEM_CATALOG_SUBSCRIPTION_ID = "catalog_subscription_id";
    public final String ITEM_SUBSCRIPTIONS = "subscriptions";
    /**
     * Each subscription entry's class of service is compared, ignoring case, with the three values
     * below to decide which PriceDTO fields it fills.
     */
    public final String ITEM_SUBSCRIPTION_TYPE = "class_of_service";
    public final String ITEM_RETAIL_PRICE = "retail_price";
    public final String ITEM_AMOUNT = "amount";
    public final String ITEM_CURRENCY = "currency";
    public final String SUBSCRIPTION_PAID = "PAID";
    public final String SUBSCRIPTION_FREE = "FREE";
    public final String SUBSCRIPTION_FREE_TRIAL = "FREETRIAL";
    public final String SUBSCRIPTION_AVAILABLE_DATE = "available_until";
    /**
     * Created with the constructing thread's Looper; all UI callbacks are posted here.
     */
    public Handler mHandler;
    public IUIResponseHandler<PriceDTO> uiResponseHandler = null;
    public IConnector mConnector = null;

    public GetCatalogSubscriptionHandler(IConnector connector, IUIResponseHandler<PriceDTO> responseHandler) {
        uiResponseHandler = responseHandler;
        mConnector = connector;
        mHandler = new Handler();
    }

    /**
     * Unlike the callers handler, no error-code mapping is done; the exception reaches the UI
     * unchanged.
     */
    @Override
    public void handelException(final int responseCode, final RBTConnectorException exception) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiResponseHandler.handleException(exception);
            }
        });
    }

    /**
     * Walks every subscription and merges them into one DTO: a PAID entry sets external id,
     * catalog id, amount, currency and availability date, a FREE entry sets the free catalog id,
     * and a FREETRIAL entry sets the free-trial catalog id. If two entries share a class, the
     * later one overwrites the earlier. A missing "class_of_service" makes getString throw
     * JSONException, which returns null. A body without "subscriptions" yields an empty DTO, not
     * null.
     */
    public PriceDTO parse(String data) {
        PriceDTO priceDTO = new PriceDTO();
        try {
            JSONObject mainObject = new JSONObject(data);
            JSONArray mainJsonArray = null;
            if (mainObject.has(ITEM_SUBSCRIPTIONS)) {

                String resultSubscription = mainObject.getString(ITEM_SUBSCRIPTIONS);

                mainJsonArray = new JSONArray(resultSubscription);

                for (int i = 0; i < mainJsonArray.length(); i++) {
                    JSONObject subscriptionJsonObject = mainJsonArray.getJSONObject(i);

                    if (subscriptionJsonObject.getString(ITEM_SUBSCRIPTION_TYPE).equalsIgnoreCase(SUBSCRIPTION_PAID)) {


                        if (subscriptionJsonObject.has(ITEM_EXTERNAL_ID)) {
                            priceDTO.setExternalId(subscriptionJsonObject.getString(ITEM_EXTERNAL_ID));
                        }
                        if (subscriptionJsonObject.has(ITEM_CATALOG_SUBSCRIPTION_ID)) {
                            priceDTO.setCatalogSubscriptionId(subscriptionJsonObject.getString(ITEM_CATALOG_SUBSCRIPTION_ID));
                        }
                        if (subscriptionJsonObject.has(ITEM_RETAIL_PRICE)) {
                            // retail_price is a nested object, read as text and parsed again to
                            // reach amount and currency.
                            JSONObject priceObject = new JSONObject(subscriptionJsonObject.getString(ITEM_RETAIL_PRICE));

                            if (priceObject.has(ITEM_AMOUNT)) {
                                priceDTO.setAmount(priceObject.getString(ITEM_AMOUNT));
                            }
                            if (priceObject.has(ITEM_CURRENCY)) {
                                priceDTO.setCurrency(priceObject.getString(ITEM_CURRENCY));
                            }
                        }

                        if (subscriptionJsonObject.has(SUBSCRIPTION_AVAILABLE_DATE)) {
                            priceDTO.setAvailableDate(subscriptionJsonObject.getString(SUBSCRIPTION_AVAILABLE_DATE));
                        }


                    }
                    if (subscriptionJsonObject.getString(ITEM_SUBSCRIPTION_TYPE).equalsIgnoreCase(SUBSCRIPTION_FREE)) {

                        if (subscriptionJsonObject.has(ITEM_CATALOG_SUBSCRIPTION_ID)) {
                            priceDTO.setFreeCatalogSubscriptionId(subscriptionJsonObject.getString(ITEM_CATALOG_SUBSCRIPTION_ID));
                        }
                    }
                    if (subscriptionJsonObject.getString(ITEM_SUBSCRIPTION_TYPE).equalsIgnoreCase(SUBSCRIPTION_FREE_TRIAL)) {

                        if (subscriptionJsonObject.has(ITEM_CATALOG_SUBSCRIPTION_ID)) {
                            priceDTO.setFreeTrialCatalogSubscriptionId(subscriptionJsonObject.getString(ITEM_CATALOG_SUBSCRIPTION_ID));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return priceDTO;
    }


    @Override
    public void parser(int responseCode, String response, Headers imdoHttpResponse) {

        if (StringUtils.isEmpty(response)) {
            handelException(responseCode, new RBTConnectorException(
                    ResponseConstant.getString(4210),
                    4210));
            return;
        }

        // Any non-null result counts as success, including a DTO with no fields set.
        final PriceDTO response_GetCatalogSubscriptionId = parse(response);
        if (response_GetCatalogSubscriptionId != null) {
            // The cache write happens synchronously on the calling thread, before the UI callback
            // is posted.
            new CatalogSubscriptionCache().cacheMaker(mConnector.getApplicationContext(), response_GetCatalogSubscriptionId);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    uiResponseHandler.handleResponse(response_GetCatalogSubscriptionId);
                }
            });
        } else {
            SDKLog.d(
                    "com.onmobile.client.core.api.impl.GetCatalogSubscriptionHandler.java.parser(httpResponseStr)",
                    "GetCatalogSubscriptionHandler response is null or empty:", Log.DEBUG);
            handelException(
                    responseCode,
                    new RBTConnectorException(
                            ResponseConstant.getString(4000),
                            4000));
        }
    }
}
