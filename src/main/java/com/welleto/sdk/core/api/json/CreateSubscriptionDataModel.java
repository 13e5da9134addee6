/*
 * Mutable holder for the fields used when creating a subscription. Its snake_case field names
 * match the keys that UpdateSubscription writes by hand, automatic_renewal and
 * catalog_subscription_id. It also carries a nested RetailPrice.
 */
package com.welleto.sdk.core.api.json;

/**
 * Model class for creating request packet for subscription
 * Fields in subscription
 *
 */
public class CreateSubscriptionDataModel {

    /**
     * Kept as a String rather than a boolean, like the "false" that UpdateSubscription sends.
     */
    public String automatic_renewal;
    public RetailPrice retail_price;
    public String catalog_subscription_id;

    public String getAutomatic_renewal() {
        return automatic_renewal;
    }

    public String getCatalog_subscription_id() {
        return catalog_subscription_id;
    }

    public RetailPrice getRetail_price() {
        return retail_price;
    }

    public void setAutomatic_renewal(String automatic_renewal) {
        this.automatic_renewal = automatic_renewal;
    }

    public void setCatalog_subscription_id(String catalog_subscription_id) {
        this.catalog_subscription_id = catalog_subscription_id;
    }

    public void setRetail_price(RetailPrice retail_price) {
        this.retail_price = retail_price;
    }
}
