/*
 * Holds activities in a static stack guarded by the class lock so they can be finished as a group.
 * A screen is pushed when registered and removed by equality when it leaves. closeActivitys pops
 * from the newest down.
 */
package com.common.android.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the screens that must be closed together (e.g. on logout or user switch).
 */
public class StackManager {
	private static final Stack<Activity> mActivityStack = new Stack<Activity>();

	public static synchronized void putFragmentActivity(Activity activity) {
		mActivityStack.push(activity);
	}

	public static synchronized void pullFragmentActivity(Activity activity) {
		mActivityStack.remove(activity);
	}

	/**
	 * Finishes every kept screen and empties the stack.
	 */
	public static synchronized void closeActivitys() {
		while (!mActivityStack.isEmpty()) {
			Activity activity = mActivityStack.pop();
			// Null entries and screens that are already finishing are skipped, so finish is not
			// called twice on the same screen.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
