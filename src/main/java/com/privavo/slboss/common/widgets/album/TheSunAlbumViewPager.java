package com.privavo.slboss.common.widgets.album;

import android.content.Context;
import android.util.AttributeSet;

import com.privavo.slboss.common.data.mode.NetworkConstants;

/**
 * Full-screen pager of server pictures: the adapter's entries are picture names as the server
 * stores them (resolved against NetworkConstants.IMG_SERVE) or full URLs.
 */
public class TheSunAlbumViewPager extends AlbumViewPager {

	public TheSunAlbumViewPager(Context context) {
		super(context);
	}

	public TheSunAlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String toImageUri(String picture) {
		// An empty or missing name has nothing to load, so no URI is built.
		if (picture == null || picture.length() == 0) {
			return null;
		}
		// Full URLs and absolute paths are left to AlbumViewPager's own handling.
		if (picture.contains("://") || picture.startsWith("/")) {
			return super.toImageUri(picture);
		}
		// A bare server name such as "a.jpg" becomes IMG_SERVE followed by "a.jpg".
		return NetworkConstants.IMG_SERVE + picture;
	}
}
