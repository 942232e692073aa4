/*
 * Adds a day log file to the inherited log output. Each call appends one line, made of the time
 * and the message, to a file in the app's cache folder that is named after the current day.
 */
package com.nd.android.u.allCommonUtils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log output of the chat modules; also keeps a day log file ("yyyy-MM-dd.log" in the cache folder,
 * the names EraseLogUtils clears).
 */
public class LogUtils extends com.product.android.utils.LogUtils {
	/**
	 * The method is synchronized so that concurrent callers append whole lines to the same file. A
	 * null context writes nothing.
	 */
	public static synchronized void writeLogToFile(Context context, String msg) {
		if (context == null) {
			return;
		}
		// One Date supplies both the file name and the line's time, so a line written just after
		// midnight still lands in the file named for its own day.
		Date now = new Date();
		File file = new File(context.getCacheDir(),
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + msg + "\n");
		} catch (IOException e) {
			// A write failure is reported through the inherited e(...) call and is not thrown, so
			// the caller never sees it.
			e("LogUtils", "writeLogToFile", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
