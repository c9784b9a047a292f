package com.privavo.slboss.common.utils;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isEmpty(CharSequence input) {
		if (input == null) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			// The no-break space U+00A0 is not whitespace here, so text made of it is not empty.
			if (!Character.isWhitespace(input.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
