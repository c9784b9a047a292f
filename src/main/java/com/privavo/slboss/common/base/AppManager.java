package com.privavo.slboss.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open activities, so that logout can close them all at once.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Created on first call; every later caller shares the same stack.
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Pushes the activity; one already on the stack is not added twice.
	 */
	public void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/**
	 * Removes the activity from the stack and finishes it unless it is already finishing.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed even when the activity is already finishing, so this path never leaves a
			// finished entry on the stack.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every activity on the stack and empties it.
	 */
	public void finishAllActivity() {
		// A copy, because finishing can call back into finishActivity.
		ArrayList<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			// The copy keeps stack order, so the oldest activity is finished first.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

}
