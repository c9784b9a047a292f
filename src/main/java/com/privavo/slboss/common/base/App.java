package com.privavo.slboss.common.base;

import android.app.Activity;
import android.app.Application;

import com.alibaba.sdk.android.media.WantuService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: holds the session token, the display width, the upload service and sets up the
 * image loader.
 */
public class App extends Application {

	private static App instance;

	/**
	 * Width of the display in pixels, set in onCreate and again by Main.
	 */
	public static int displayWidth;

	/**
	 * Image upload service, initialised in onCreate.
	 */
	public static WantuService wantuService;

	/**
	 * Session token of the logged-in user, kept in memory only; "" when logged out.
	 */
	private String token = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so App.getInstance() returns this object for the rest of the process; it is
		// null until onCreate runs.
		instance = this;
		displayWidth = getResources().getDisplayMetrics().widthPixels;

		// Universal Image Loader with its default configuration
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		wantuService = WantuService.getInstance();
		wantuService.asyncInit(this);
	}

	public static App getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Stored as given; passing null makes getToken return null instead of "".
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public static int getDisplayWidth() {
		return displayWidth;
	}

	/**
	 * Overwrites the width read in onCreate; readers see the last value set.
	 */
	public static void setDisplayWidth(int width) {
		displayWidth = width;
	}

	/**
	 * Puts the activity on AppManager's stack (once), so finishAllActivity closes it too.
	 */
	public void pushOneActivity(Activity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

}
