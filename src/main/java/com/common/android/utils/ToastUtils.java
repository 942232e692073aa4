/*
 * Shows short or long toasts built from text or from string resource ids. They use either a passed
 * Context or the application context in ApplicationVariable.INSTANCE. The Context-taking String
 * variants skip a null context. The resource-id variants instead catch and print any exception,
 * including those from a null context or an unknown id.
 */
package com.common.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.product.android.business.ApplicationVariable;

public class ToastUtils {
	
	public static void displayTimeShort(Context context, String text) {
		if(context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void displayTimeLong(Context context, String text) {
		if(context != null) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}
	
	public static void displayTimeShort(Context context, int strId) {
		try {
			// The id is resolved to text first; an unknown id throws Resources.NotFoundException,
			// which is caught below.
			Toast.makeText(context, context.getResources().getString(strId), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void display(Context context, String text) {
		if(context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void display(Context context, int strId) {
		try {
			Toast.makeText(context, context.getResources().getString(strId), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void display(int strId) {
		try {
			Toast.makeText(ApplicationVariable.INSTANCE.applicationContext, strId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void display(String text) {
		// Only a null text is skipped; an empty string still shows an empty toast.
		if(text != null) {
			Toast.makeText(ApplicationVariable.INSTANCE.applicationContext, text, Toast.LENGTH_SHORT).show();
		}
	}
}
