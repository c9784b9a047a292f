/*
 * Keeps a scrollable row of text tabs in step with a ViewPager in both directions. setViewPager
 * builds one tab per adapter page and registers pageListener, so each page change runs
 * setCurrentTab. That method records selectedIndex, recolours the tabs, scrolls the chosen tab
 * towards the centre and triggers a redraw. onDraw then paints the underline beneath the tab at
 * selectedIndex. Tapping a tab moves the pager, which fires onPageSelected, so both paths end in
 * setCurrentTab.
 */
package com.privavo.slboss.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.slboss.R;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle. Tapping a
 * tab shows its page; the tab of the shown page is coloured and underlined. The row scrolls when
 * the tabs don't fit.
 */
public class TabPageIndicator extends HorizontalScrollView {

	private final LinearLayout tabLayout;
	private final Paint linePaint = new Paint();
	private final int lineHeight;
	private final int tabPadding;
	private final int selectedColor;
	private final int normalColor;

	private ViewPager viewPager;
	/**
	 * Written only by setCurrentTab and read by onDraw; it can point past the last tab, and then
	 * no underline is drawn.
	 */
	private int selectedIndex;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setCurrentTab(position);
		}
	};

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tab's place in the row is the page number, so tabLayout must hold nothing but
			// the tabs, in page order.
			int index = tabLayout.indexOfChild(v);
			if (viewPager != null && index >= 0) {
				viewPager.setCurrentItem(index);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches tabLayout to at least the visible width, so tabs that fit fill the row instead
		// of bunching at the left.
		setFillViewport(true);
		// Lets onDraw run so the underline gets painted.
		setWillNotDraw(false);

		float density = getResources().getDisplayMetrics().density;
		// Rounds dp to pixels; at density 2 the line is (int) 4.5 = 4 px and the padding (int)
		// 24.5 = 24 px.
		lineHeight = (int) (2 * density + 0.5f);
		tabPadding = (int) (12 * density + 0.5f);
		selectedColor = ContextCompat.getColor(context, R.color.project_main_color);
		normalColor = ContextCompat.getColor(context, R.color.text_color_deep_gray);
		linePaint.setColor(selectedColor);
		linePaint.setStyle(Paint.Style.FILL);

		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Binds the tabs to pager (which must already have its adapter) and builds one tab per page.
	 * Calling it again, e.g. after a new adapter was set, rebuilds the tabs.
	 */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have an adapter.");
		}
		if (viewPager != null) {
			// Stops the previously bound pager from still moving these tabs.
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = pager;
		viewPager.addOnPageChangeListener(pageListener);

		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(tabClickListener);
			// Zero width with weight 1 splits the row's width evenly among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Adding a listener does not report the page already shown, so the highlight is set here
		// directly.
		setCurrentTab(viewPager.getCurrentItem());
		requestLayout();
	}

	private void setCurrentTab(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? selectedColor : normalColor);
		}
		final View tab = tabLayout.getChildAt(index);
		if (tab != null) {
			// After layout, scroll so the tab sits in the middle
			post(new Runnable() {
				@Override
				public void run() {
					// With the tab's left edge at 300, tab width 100 and view width 400, this
					// scrolls to 150. Posting the scroll waits for layout so the tab positions are
					// known.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		// Redraws so onDraw moves the underline to the new tab.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabLayout.getChildAt(selectedIndex);
		if (tab == null) {
			return;
		}
		int bottom = getHeight() - getPaddingBottom();
		// The scroll view's canvas uses content coordinates, so the underline scrolls along with
		// its tab.
		canvas.drawRect(tab.getLeft(), bottom - lineHeight, tab.getRight(), bottom, linePaint);
	}
}
