package com.privavo.slboss.common.widgets.wzRecycleView;

/**
 * Told by SwipeToLoadLayout when the list is pulled down to be reloaded.
 */
public interface OnRefreshListener {

	/**
	 * Called from setRefreshing(true); not called again until setRefreshing(false) ends the
	 * refresh.
	 */
	void onRefresh();
}
