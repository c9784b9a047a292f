package com.privavo.slboss.common.utils;

import android.content.Context;

/**
 * Network availability check.
 */
public class NetworkUtil {

	/**
	 * True when some network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Connected means attached to a network, not that the server can be reached.
		return NetState.getNetState(context) != NetState.NONE;
	}
}
