package com.privavo.slboss.common.base;

/**
 * Values shared across the app for the current session.
 */
public class Constants {

	/**
	 * Mid of the logged-in account, set from the login reply (or the saved record); "" while
	 * nobody is logged in.
	 */
	public static String MID = "";

}
