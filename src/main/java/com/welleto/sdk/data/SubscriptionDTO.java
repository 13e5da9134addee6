/*
 * Describes one subscription by catalog id, external id and a type of PAID, FREETRIAL or FREE, all
 * set without checks.
 */
package com.welleto.sdk.data;

public class SubscriptionDTO {
	
    public String catalogSubscriptionId; 
    public String externalId; 
    public SubscriptionType type;
    
    
	public String getCatalogSubscriptionId() {
		return catalogSubscriptionId;
	}
	public String getExternalId() {
		return externalId;
	}
	public SubscriptionType getType() {
		return type;
	}
	public void setCatalogSubscriptionId(String catalogSubscriptionId) {
		this.catalogSubscriptionId = catalogSubscriptionId;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public void setType(SubscriptionType type) {
		this.type = type;
	} 
	 /**
	  * Distinct from PriceDTO.SubscriptionType, which has no FREETRIAL.
	  */
	 public enum SubscriptionType {
     	PAID,FREETRIAL,FREE	
     }
	
	
}
