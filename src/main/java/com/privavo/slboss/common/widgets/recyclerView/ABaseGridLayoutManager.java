package com.privavo.slboss.common.widgets.recyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A GridLayoutManager that logs, instead of crashing on, the RecyclerView "Inconsistency
 * detected" error raised when the adapter's list changes between a notify and the next layout.
 */
public class ABaseGridLayoutManager extends GridLayoutManager {

	private static final String TAG = "ABaseGridLayoutManager";

	public ABaseGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			// Only IndexOutOfBoundsException is caught: that layout pass is abandoned with a
			// warning, and any other exception still propagates.
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			Log.w(TAG, "layout skipped: " + e.getMessage());
		}
	}
}
