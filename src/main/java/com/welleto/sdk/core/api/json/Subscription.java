/*
 * Holds subscription fields: a service key, the catalog subscription id, a legacy_dct_required
 * string and a nested BillingInfo. All are mutable through public fields or setters.
 */
package com.welleto.sdk.core.api.json;

public class Subscription {

    public String srv_key;
    public String catalog_subscription_id;
    public String legacy_dct_required;
    /**
     * Stays null until setBilling_info is called, so callers of getBilling_info must handle null.
     */
    public BillingInfo billing_info;

    public BillingInfo getBilling_info() {
        return billing_info;
    }

    public String getCatalog_subscription_id() {
        return catalog_subscription_id;
    }

    public String getLegacy_dct_required() {
        return legacy_dct_required;
    }

    public String getSrv_key() {
        return srv_key;
    }

    public void setBilling_info(BillingInfo billing_info) {
        this.billing_info = billing_info;
    }

    public void setCatalog_subscription_id(String catalog_subscription_id) {
        this.catalog_subscription_id = catalog_subscription_id;
    }

    public void setLegacy_dct_required(String legacy_dct_required) {
        this.legacy_dct_required = legacy_dct_required;
    }

    public void setSrv_key(String srv_key) {
        this.srv_key = srv_key;
    }
}
