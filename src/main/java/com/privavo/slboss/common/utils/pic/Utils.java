package com.privavo.slboss.common.utils.pic;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for uploaded picture names.
 */
public class Utils {

	/** "-<index>" at the end of a name part, e.g. the 2 of "android-x1Y-2.jpg". */
	private static final Pattern INDEX = Pattern.compile("-(\\d+)(?![0-9A-Za-z])");

	/**
	 * Orders picture names by the position index they were uploaded with (the number after the
	 * last "-", as in "android-<random>-2.jpg"). Names without one compare equal, so a stable
	 * sort keeps them where they are.
	 */
	public static Comparator<String> sort() {
		// Example: "a-3.jpg" sorts before "a-12.jpg", because the numbers are compared as values,
		// not as text.
		return new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int ia = index(a);
				int ib = index(b);
				if (ia < 0 || ib < 0) {
					return 0;
				}
				return ia < ib ? -1 : (ia == ib ? 0 : 1);
			}
		};
	}

	private static int index(String name) {
		if (name == null) {
			return -1;
		}
		Matcher m = INDEX.matcher(name);
		int found = -1;
		// The last match wins. An index too large for an int counts as none.
		while (m.find()) {
			try {
				found = Integer.parseInt(m.group(1));
			} catch (NumberFormatException e) {
				found = -1;
			}
		}
		return found;
	}
}
