/*
 * Pairs a subscription_id with a credit value, both kept as strings.
 */
package com.welleto.sdk.data.smp;

public class Subscriptions {
    public String credit;

    public String subscription_id;

    @Override
    public String toString () {
        return "Subscriptions " + "[subscription_id = " + subscription_id + ", credit = " + credit + "]";
    }
}
