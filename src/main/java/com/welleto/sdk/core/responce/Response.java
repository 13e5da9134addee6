package com.welleto.sdk.core.responce;

/** 
 * This class used to get response string with error code.
 * 
 */
public class Response {

	/** Variable to hold response code. */
	public int mResultCode;
	/** Variable to hold response string. */
	public String mResultString;
	/** Variable to hold response title string. */
	public String mResultTitleString;
	
	/**
	 * Constructor for initialising instance.
	 * 
	 * @param resultCode
	 *            Response code
	 * @param resultString
	 *            Response String
	 */
	public Response(int resultCode, String resultString) {
		// The title is not set here and stays null until setmResultTitleString is called.
		this.mResultCode = resultCode;
		this.mResultString = resultString;
	}
	/**
	 * Function to get response code.
	 * 
	 * @return the mResultCode
	 */
	public int getResultCode() {
		return mResultCode;
	}

	/**
	 * Function to get response string .
	 * 
	 * @return the mResultString
	 */
	public String getResultString() {
		return mResultString;
	}

	/**
	 * @return the mResultTitleString
	 */
	public String getResultTitleString() {
		return mResultTitleString;
	}
	/**
	 * @param mResultCode
	 *            the mResultCode to set
	 */
	public void setResultCode(int mResultCode) {
		// Setters and getters both work on the public fields, so a value changed directly on a
		// field is what the getters return.
		this.mResultCode = mResultCode;
	}
	/**
	 * @param mResultString
	 *            the mResultString to set
	 */
	public void setmResultString(String mResultString) {
		this.mResultString = mResultString;
	}
	/**
	 * @param mResultTitleString the mResultTitleString to set
	 */
	public void setmResultTitleString(String mResultTitleString) {
		this.mResultTitleString = mResultTitleString;
	}
}
