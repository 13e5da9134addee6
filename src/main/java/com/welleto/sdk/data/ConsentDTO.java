/*
 * Plain holder for two URL strings, a third-party URL and a return URL, reachable both as public
 * fields and through getters and setters.
 */
package com.welleto.sdk.data;

public class ConsentDTO {
	public String thirdPartyUrl;

	public String returnUrl;

	public String getReturnUrl() {
		return returnUrl;
	}

	public String getThirdPartyUrl() {
		return thirdPartyUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public void setThirdPartyUrl(String thirdPartyUrl) {
		this.thirdPartyUrl = thirdPartyUrl;
	}
}
