package com.welleto.sdk.core.responce;

import java.util.regex.Pattern;

/**
 * This class holds the patterns and category types used to validate input
 * parameters provided by the application.
 */
public class RequestParamValidation {
	public static String TAG = RequestParamValidation.class.getSimpleName();



	/**
	 * Matches any character that is not an ASCII letter, digit or space. With CASE_INSENSITIVE,
	 * upper-case letters also pass, while accented letters count as special.
	 */
	public static Pattern SPECIAL_CHARACTERS = Pattern.compile("[^a-z0-9 ]",
			Pattern.CASE_INSENSITIVE);
	public static Pattern DIGITS = Pattern.compile("[0-9]+");
	public static Pattern ALPHABETS = Pattern.compile("[a-zA-Z]+");

	/**
	 * These ints repeat the CategoryType ids, so a change to one must be made in both places.
	 */
	public static final int CATEGORY_TYPE_SIX = 6;
	public static final int CATEGORY_TYPE_SEVEN = 7;
	public static final int CATEGORY_TYPE_THIRTY_ONE = 31;
	public static final int CATEGORY_TYPE_THIRTY_THREE = 33;
	public static final int CATEGORY_TYPE_HOME_PAGE = 99;
	public static final int CATEGORY_TYPE_FREEMIUM = 999;


	public enum CategoryType {


		CATEGORY_TYPE_SIX(6),
		CATEGORY_TYPE_SEVEN(7),
		CATEGORY_TYPE_THIRTY_ONE(31),
		CATEGORY_TYPE_THIRTY_THREE(33),
		CATEGORY_TYPE_HOME_PAGE(99),
		CATEGORY_TYPE_FREEMIUM(999);

		// The Id value of the enum
		public final int id;


		private CategoryType(int id) {
			this.id = id;
		}

		// Returns the value of the instance
		public int getValue() { return this.id; }
	}



}
