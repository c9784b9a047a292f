package com.privavo.slboss.common.base.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter that carries an item click listener; the holders (BaseHolder) report
 * clicks to it with their position.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Item click callbacks, by adapter position.
	 */
	public interface OnRecyclerViewListener {
		void onItemClick(int position);

		/**
		 * Return true to consume the long press; false leaves it unhandled.
		 */
		boolean onItemLongClick(int position);
	}

	/**
	 * Handed to each holder in onBindViewHolder.
	 */
	protected OnRecyclerViewListener onRecyclerViewListener;

	/**
	 * Reaches holders bound after this call; rows already bound keep the listener they were given.
	 */
	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

}
