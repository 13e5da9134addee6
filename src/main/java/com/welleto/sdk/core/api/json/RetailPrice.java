/*
 * Stores a price as id, amount and currency strings. Each setter only assigns its public field.
 */
package com.welleto.sdk.core.api.json;

public class RetailPrice {

    public String id;
    public String amount;
    public String currency;

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
