/*
 * A price entry: an id, an amount and a currency as strings, plus a Discount.
 */
package com.welleto.sdk.data.smp;

public class Individual {
    public String id;

    public String amount;

    public String currency;

    public Discount discount;
}
