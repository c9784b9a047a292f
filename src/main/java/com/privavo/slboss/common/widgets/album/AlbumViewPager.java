package com.privavo.slboss.common.widgets.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privavo.slboss.R;
import com.privavo.slboss.common.widgets.view.ViewPagerCompat;

import java.util.List;

/**
 * Full-screen pager of local pictures (absolute file paths), each a zoomable MatrixImageView. A
 * single tap on a picture is passed to the hosting activity when it implements
 * MatrixImageView.OnSingleTapListener.
 */
public class AlbumViewPager extends ViewPagerCompat {

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading_img)
			.showImageOnFail(R.drawable.default_loading_img)
			.showImageForEmptyUri(R.drawable.default_loading_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The uri the image loader reads a picture from: local paths become file:// uris, uris are
	 * kept.
	 */
	protected String toImageUri(String picture) {
		// A null uri makes the loader show the empty-uri image from the options.
		if (picture == null || picture.length() == 0) {
			return null;
		}
		if (picture.startsWith("/")) {
			return "file://" + picture;
		}
		return picture;
	}

	/**
	 * One page per picture of the list. The list is read live: after removing an entry, call
	 * notifyDataSetChanged() and all pages are rebuilt.
	 */
	public class LocalViewPagerAdapter extends PagerAdapter {

		private final List<String> paths;

		public LocalViewPagerAdapter(List<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			// A null list shows no pages.
			return paths == null ? 0 : paths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MatrixImageView imageView = new MatrixImageView(container.getContext());
			// getContext() here is the pager's, the activity it was created with.
			if (getContext() instanceof MatrixImageView.OnSingleTapListener) {
				imageView.setOnSingleTapListener((MatrixImageView.OnSingleTapListener) getContext());
			}
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// paths is read here, so it must not shrink until notifyDataSetChanged() has been
			// called.
			ImageLoader.getInstance().displayImage(toImageUri(paths.get(position)), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// Cancelling stops a load that is still running from landing in a page that was
			// removed.
			ImageLoader.getInstance().cancelDisplayTask((MatrixImageView) view);
			container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Rebuild every page on notifyDataSetChanged, so removed pictures disappear
			return POSITION_NONE;
		}
	}
}
