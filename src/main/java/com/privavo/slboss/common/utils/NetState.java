package com.privavo.slboss.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the current network connection.
 */
public class NetState {

	/**
	 * Only NONE is public, so callers can tell connected from not connected but cannot name the
	 * kind.
	 */
	public static final int NONE = 0;
	private static final int WIFI = 1;
	private static final int MOBILE = 2;
	private static final int OTHER = 3;

	/**
	 * 0 when there is no connected network, else 1 for Wi-Fi, 2 for mobile data, 3 for any other
	 * kind.
	 */
	public static int getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NONE;
		}
		// Null when there is no default network, such as in flight mode.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return MOBILE;
			// Ethernet, for one, lands here.
			default:
				return OTHER;
		}
	}
}
