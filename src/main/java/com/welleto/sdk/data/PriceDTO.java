/*
 * Holds one price offer as plain strings: amount, currency, available date, external id, and
 * catalog subscription ids for paid, free and free-trial use. Fields are public and also exposed
 * through getters and setters with no checks or conversion, so amount stays text and callers do
 * any parsing.
 */
package com.welleto.sdk.data;

public class PriceDTO {
	
	public String catalogSubscriptionId;
	public String amount;
	public String availableDate;
	public String currency;
	public String externalId;
	public String freeCatalogSubscriptionId;
	public String freeTrialCatalogSubscriptionId;
	
	public String getAmount() {
		return amount;
	}
	public String getAvailableDate() {
		return availableDate;
	}
	public String getCatalogSubscriptionId() {
		return catalogSubscriptionId;
	}
	public String getCurrency() {
		return currency;
	}
	public String getExternalId() {
		return externalId;
	}
	public String getFreeCatalogSubscriptionId() {
		return freeCatalogSubscriptionId;
	}
	public String getFreeTrialCatalogSubscriptionId() {
		return freeTrialCatalogSubscriptionId;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setAvailableDate(String availableDate) {
		this.availableDate = availableDate;
	}
	public void setCatalogSubscriptionId(String catalogSubscriptionId) {
		this.catalogSubscriptionId = catalogSubscriptionId;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public void setFreeCatalogSubscriptionId(String freeCatalogSubscriptionId) {
		this.freeCatalogSubscriptionId = freeCatalogSubscriptionId;
	}
	public void setFreeTrialCatalogSubscriptionId(
			String freeTrialCatalogSubscriptionId) {
		this.freeTrialCatalogSubscriptionId = freeTrialCatalogSubscriptionId;
	}
	/**
	 * Has only PAID and FREE; SubscriptionDTO declares its own SubscriptionType with FREETRIAL as
	 * well, and the two are distinct types.
	 */
	public enum SubscriptionType {
		PAID, FREE
	}

	
	
	
	
}
