/*
 * Range checks for a top listing's paging values: the page size must be 1 to 100 inclusive, and
 * the offset must not be negative.
 */
package com.welleto.sdk.core.utils;

/** This <code> ContentUtils </code> class include content related utilities */
public class ContentUtils {

	public static boolean isValidTopMaxSize(int toplisting_max_size) {
		if (toplisting_max_size >= 0) {
			if (toplisting_max_size == 0) {
				return false;
			} else if (toplisting_max_size > 100) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public static boolean isValidTopOffset(int toplisting_offset) {
		if (toplisting_offset >= 0) {
			return true;
		}
		return false;
	}
}
