/*
 * Holds two string fields of billing information for a subscription, an acceptance timestamp and a
 * user agent, each with a plain getter and setter.
 */
package com.welleto.sdk.core.api.json;

/**
 * Fields in subscription
 *
 */
public class BillingInfo {

    public String toAcceptTimestamp;
    public String userAgent;

    public String getToAcceptTimestamp() {
        return toAcceptTimestamp;
    }

    public void setToAcceptTimestamp(String toAcceptTimestamp) {
        this.toAcceptTimestamp = toAcceptTimestamp;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
