/*
 * Shows Toast messages and hides or shows the soft keyboard. Some overloads take a caller's
 * context, while display(int) and display(String) use the context held by IMSdkEntry.INSTANCE. The
 * two delayed keyboard methods post their work to a Handler bound to the calling thread's looper
 * and run it 100 ms later.
 */
package com.nd.android.u.allCommonUtils;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import ims.IMSdkEntry;

public class ToastUtils {

	/**
	 * 显示短时提示
	 * 
	 * @param msg
	 */
	public static void display(Context context, String msg) {
		// A null context silently shows nothing.
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void displayTimeLong(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	public static void display(Context context, int res) {
		// Failures, including a null context or a missing resource, are only printed.
		try {
			Toast.makeText(context, context.getResources().getString(res),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void display(int res) {
		try {
			Toast.makeText(IMSdkEntry.INSTANCE.context, res, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void display(String msg) {
		// Null messages are ignored; an empty string still shows an empty toast.
		if (msg == null) {
			return;
		} else {
			Toast.makeText(IMSdkEntry.INSTANCE.context, msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 关闭输入法软键盘
	 * 
	 * @param view
	 *            edittext等
	 */
	public static void hideSoftInput(Context context, View view) {
		if (view != null) {
			// 关闭软键盘
			InputMethodManager imm = (InputMethodManager)context.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it to show.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public static void collapseSoftInputMethod(final Context context, final IBinder windowToken)
	{
		// new Handler() binds to the calling thread's looper, so these methods must be called from
		// a thread that has one, such as the main thread.
		Handler mHandler = new Handler();

		mHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				((InputMethodManager)context.getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
			}
		}, 100);
	}

	public static void showSoftInputMethod(final Context context, final View view)
	{
		Handler mHandler = new Handler();

		// Showing acts on the given view, which generally must be able to receive input for the
		// keyboard to appear.
		mHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				((InputMethodManager)context.getSystemService(
						Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
			}
		}, 100);
	}
	
}
