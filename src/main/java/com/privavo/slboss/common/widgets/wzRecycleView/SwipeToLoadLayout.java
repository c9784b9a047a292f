/*
 * Moves the target view and the two indicator rows together by one offset, and applyOffset is the
 * only place that writes it. Touch handling chooses a drag direction once the finger passes the
 * touch slop at an edge the target cannot scroll past. It then maps finger travel to the offset at
 * DRAG_RATE. On release it either enters a busy state or animates back to 0. refreshing and
 * loadingMore exclude each other. While either is set, touches are not intercepted and the
 * indicator stays parked at its full height.
 */
package com.privavo.slboss.common.widgets.wzRecycleView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavo.slboss.R;

/**
 * Pull-to-refresh and load-more around the child whose id is swipe_target (usually a
 * RecyclerView). Pulling down while the target is at its top and releasing past the header's
 * height calls OnRefreshListener.onRefresh(); pulling up at its bottom, or a RecyclerView target
 * coming to rest at its end, calls OnLoadMoreListener.onLoadMore(). The header or footer stays
 * shown until setRefreshing(false) / setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

	/** Share of the finger's travel the content follows. */
	private static final float DRAG_RATE = 0.5f;
	/**
	 * Duration of every slide made by animateTo.
	 */
	private static final int ANIMATION_MS = 200;
	private static final int INVALID_POINTER = -1;

	/**
	 * Distance in pixels the finger must travel before a move counts as a drag.
	 */
	private final int touchSlop;
	/**
	 * 60dp and 50dp rounded to pixels (180 and 150 at density 3). These are the release
	 * thresholds, the resting offsets while busy and half the largest pull.
	 */
	private final int headerHeight;
	private final int footerHeight;

	private View target;
	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private LinearLayout footer;
	private TextView footerText;
	private ProgressBar footerProgress;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean refreshing;
	private boolean loadingMore;

	/** How far the target is moved: > 0 pulled down (header shown), < 0 pulled up (footer). */
	private float offset;
	/**
	 * At most one slide runs at a time; cancelAnimation stops it and drops the reference.
	 */
	private ValueAnimator animator;

	/** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
	private int dragDirection;
	/**
	 * The finger whose Y drives the drag; INVALID_POINTER between gestures.
	 */
	private int activePointerId = INVALID_POINTER;
	/**
	 * Y of the finger at its down event, used for the slop test.
	 */
	private float initialDownY;
	/**
	 * The Y at which the offset would be zero, so offset = (y - initialMotionY) * DRAG_RATE.
	 */
	private float initialMotionY;

	public SwipeToLoadLayout(Context context) {
		this(context, null);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
		headerHeight = (int) (60 * density + 0.5f);
		footerHeight = (int) (50 * density + 0.5f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The target is found before the header and footer are added, so the fallback to child 0
		// can never pick an indicator.
		target = findViewById(R.id.swipe_target);
		if (target == null || target.getParent() != this) {
			target = getChildCount() > 0 ? getChildAt(0) : null;
		}

		header = new LinearLayout(getContext());
		headerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(getContext());
		buildIndicator(header, headerProgress, headerText);
		// Added after the target, so it draws above it; applyOffset then shifts it up by its own
		// height until the target is pulled.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));

		footer = new LinearLayout(getContext());
		footerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(getContext());
		buildIndicator(footer, footerProgress, footerText);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));

		// Only a RecyclerView target loads more on its own when it comes to rest; other targets
		// load more only by being pulled up.
		if (target instanceof RecyclerView) {
			((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// Came to rest at the end of the list: ask for the next page
					if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
							&& loadMoreListener != null) {
						// This does nothing while refreshing or already loading more, since
						// setLoadingMore returns early in both cases.
						setLoadingMore(true);
					}
				}
			});
		}
		// Parks the header above and the footer below the layout, both invisible, and sets their
		// first texts.
		applyOffset(0);
	}

	private void buildIndicator(LinearLayout layout, ProgressBar progress, TextView text) {
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		// A 20dp square spinner, with a gap of half its size before the text.
		int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 2;
		layout.addView(progress, lp);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(0xff999999);
		layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	/**
	 * true shows the header and calls onRefresh() (ignored while already refreshing or loading
	 * more); false hides the header.
	 */
	public void setRefreshing(boolean refreshing) {
		// A repeated call does nothing, so the listener is never told twice and no second slide
		// starts.
		if (refreshing == this.refreshing) {
			return;
		}
		if (refreshing) {
			if (loadingMore) {
				return;
			}
			// The flag is set before the slide, so every applyOffset frame already shows the
			// spinner and the busy text.
			this.refreshing = true;
			animateTo(headerHeight);
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		} else {
			this.refreshing = false;
			animateTo(0);
		}
	}

	/**
	 * true shows the footer and calls onLoadMore() (ignored while already loading more or
	 * refreshing); false hides the footer.
	 */
	public void setLoadingMore(boolean loadingMore) {
		if (loadingMore == this.loadingMore) {
			return;
		}
		if (loadingMore) {
			if (refreshing) {
				return;
			}
			this.loadingMore = true;
			// A negative offset moves the target up, uncovering the footer at the bottom.
			animateTo(-footerHeight);
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		} else {
			this.loadingMore = false;
			animateTo(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While busy the layout never intercepts, so the target keeps getting its scrolls and
		// taps.
		if (!isEnabled() || target == null || refreshing || loadingMore) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A down event carries exactly one pointer, so index 0 is that finger.
				activePointerId = ev.getPointerId(0);
				initialDownY = ev.getY();
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(activePointerId);
				// The tracked finger is gone from this event, so nothing is intercepted.
				if (index < 0) {
					return false;
				}
				if (dragDirection == 0) {
					startDragIfNeeded(ev.getY(index));
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragDirection = 0;
				activePointerId = INVALID_POINTER;
				break;
		}
		// Once a direction is chosen, the rest of the gesture is taken from the child and goes to
		// onTouchEvent.
		return dragDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || target == null) {
			return false;
		}
		if (refreshing || loadingMore) {
			// finishDrag clears dragDirection before entering the busy state, so after a release
			// this returns false.
			return dragDirection != 0;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				initialDownY = ev.getY();
				dragDirection = 0;
				// Claiming the down lets the later moves of the gesture reach this method.
				return true;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					return false;
				}
				float y = ev.getY(index);
				if (dragDirection == 0) {
					startDragIfNeeded(y);
				}
				if (dragDirection > 0) {
					// Clamped to 0..2×headerHeight. For example, with headerHeight 180 and the
					// finger 500px past initialMotionY, 250 is in range; 800px would give 400,
					// capped at 360. Moving back above the start gives 0, never a negative value.
					applyOffset(Math.min(Math.max(0, (y - initialMotionY) * DRAG_RATE), headerHeight * 2f));
				} else if (dragDirection < 0) {
					// The mirror of the pull-down case: clamped to -2×footerHeight..0.
					applyOffset(Math.max(Math.min(0, (y - initialMotionY) * DRAG_RATE), -footerHeight * 2f));
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				int index = ev.getActionIndex();
				// The newest finger takes over the drag.
				activePointerId = ev.getPointerId(index);
				// Continue from the current offset under the new finger
				initialMotionY = ev.getY(index) - offset / DRAG_RATE;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
			case MotionEvent.ACTION_UP:
				finishDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				dragDirection = 0;
				activePointerId = INVALID_POINTER;
				animateTo(0);
				break;
		}
		return true;
	}

	private void startDragIfNeeded(float y) {
		float dy = y - initialDownY;
		// A direction is chosen only if its listener exists and the target cannot scroll further
		// that way; canScrollVertically(-1) being false means the target is at its top.
		if (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)) {
			dragDirection = 1;
			// Shifting the zero point by the slop makes the offset start at 0 instead of jumping
			// by touchSlop × DRAG_RATE.
			initialMotionY = initialDownY + touchSlop;
		} else if (dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1)) {
			dragDirection = -1;
			initialMotionY = initialDownY - touchSlop;
		}
		if (dragDirection != 0) {
			// A slide back still running would fight the finger
			cancelAnimation();
		}
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		int index = ev.getActionIndex();
		if (ev.getPointerId(index) == activePointerId) {
			// Hands the drag to the other of the first two pointers.
			int newIndex = index == 0 ? 1 : 0;
			activePointerId = ev.getPointerId(newIndex);
			// Keeps the offset where it was. For example, with offset 100 and the new finger at Y
			// 400, initialMotionY becomes 200, so a move at 400 still gives (400 - 200) × 0.5 =
			// 100.
			initialMotionY = ev.getY(newIndex) - offset / DRAG_RATE;
			initialDownY = ev.getY(newIndex);
		}
	}

	/** Released: refresh / load more when pulled far enough, else slide back. */
	private void finishDrag() {
		// The direction is read before being cleared, so the release decision still sees it.
		int direction = dragDirection;
		dragDirection = 0;
		activePointerId = INVALID_POINTER;
		// The pull must reach at least the header's full height; shorter pulls slide back.
		if (direction > 0 && offset >= headerHeight) {
			setRefreshing(true);
		} else if (direction < 0 && -offset >= footerHeight) {
			setLoadingMore(true);
		} else {
			animateTo(0);
		}
	}

	private void animateTo(float to) {
		cancelAnimation();
		// Already in place: no animator is made, but applyOffset still updates the texts and
		// spinners. For example, setRefreshing(false) at offset 0 still resets them.
		if (offset == to) {
			applyOffset(to);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, to);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame goes through applyOffset, so the indicator texts and visibility
				// follow the slide.
				applyOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	/** Moves the target by value and shows the header or footer in the space it leaves. */
	private void applyOffset(float value) {
		offset = value;
		if (target != null) {
			target.setTranslationY(value);
		}
		if (header != null) {
			// The header sits one header height above the target's top edge, so its bottom follows
			// the target down; at offset 0 it is fully hidden.
			header.setTranslationY(value - headerHeight);
			header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
			headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
			// The busy text wins over the pull hints; the hint switches once the pull passes the
			// release threshold.
			headerText.setText(refreshing ? "正在刷新..." : (value >= headerHeight ? "松开刷新" : "下拉刷新"));
		}
		if (footer != null) {
			footer.setTranslationY(value + footerHeight);
			footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
			footerProgress.setVisibility(loadingMore ? VISIBLE : GONE);
			footerText.setText(loadingMore ? "正在加载..." : (-value >= footerHeight ? "松开加载更多" : "上拉加载更多"));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Jump to where the current state puts the content
		cancelAnimation();
		applyOffset(refreshing ? headerHeight : (loadingMore ? -footerHeight : 0));
		super.onDetachedFromWindow();
	}
}
