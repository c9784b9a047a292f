package com.privavo.slboss.common.widgets.wzRecycleView;

/**
 * Told by SwipeToLoadLayout when the end of the list is reached and the next page is wanted.
 */
public interface OnLoadMoreListener {

	/**
	 * Called from setLoadingMore(true); not called again until setLoadingMore(false) ends the
	 * load.
	 */
	void onLoadMore();
}
