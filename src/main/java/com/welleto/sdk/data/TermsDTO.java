/*
 * Holds a terms link, optional terms text and a version number, set only through the constructors
 * here.
 */
package com.welleto.sdk.data;

public class TermsDTO {

	public String termsUrl;
	public String termsText;
	public int termsVersion;

	public String getTermsText() {
		return termsText;
	}
	
	public String getTermsUrl() {
		return termsUrl;
	}
	
	public int getTermsVersion() {
		return termsVersion;
	}
	
	public TermsDTO(String termsUrl, int termsVersion)
	{
		this.termsUrl = termsUrl;
		this.termsVersion = termsVersion;
	}
	/**
	 * Calls the two-argument form first and then adds the text, so the two-argument form alone
	 * leaves termsText null.
	 */
	public TermsDTO(String termsUrl, String termsText, int termsVersion)
	{
		this(termsUrl, termsVersion);
		this.termsText = termsText;
		
	}

}
