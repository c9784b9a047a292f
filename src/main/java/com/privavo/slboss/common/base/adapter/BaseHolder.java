package com.privavo.slboss.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.slboss.common.base.adapter.BaseRecyclerAdapter.OnRecyclerViewListener;

/**
 * View holder that reports clicks on its row (root_layout, or the item view when a subclass sets
 * none) to an OnRecyclerViewListener with the position given at bind time.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Row layout that takes the clicks; subclasses assign it in their constructor.
	 */
	protected LinearLayout root_layout;

	/**
	 * Adapter position from bind time; clicks report it as is until the next setPosition.
	 */
	protected int position;

	private OnRecyclerViewListener onRecyclerViewListener;

	public BaseHolder(View itemView) {
		super(itemView);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Sets the listener and hooks the click views; called from onBindViewHolder, after the
	 * subclass constructor has set root_layout.
	 */
	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
		// root_layout must be set before this call; while it is null the whole item view takes the
		// clicks.
		View clickView = root_layout != null ? root_layout : itemView;
		clickView.setOnClickListener(this);
		clickView.setOnLongClickListener(this);
	}

	/**
	 * Listener used when none was set through setOnRecyclerViewListener.
	 */
	public abstract OnRecyclerViewListener getOnRecyclerViewListener();

	/**
	 * The listener set at bind time wins; the subclass's own listener is asked only when none was
	 * set.
	 */
	private OnRecyclerViewListener listener() {
		return onRecyclerViewListener != null ? onRecyclerViewListener
				: getOnRecyclerViewListener();
	}

	@Override
	public void onClick(View v) {
		OnRecyclerViewListener listener = listener();
		if (listener != null) {
			listener.onItemClick(position);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		OnRecyclerViewListener listener = listener();
		// False without a listener, so the long press is left unconsumed.
		return listener != null && listener.onItemLongClick(position);
	}

}
