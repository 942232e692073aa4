/*
 * Static logging helpers. v, d, i and e pass straight to android.util.Log, and debug does the same
 * under the fixed tag IMS. writeLogToFile appends one timestamped line to ims_log.txt in the app's
 * files directory. No state is kept between calls; each file write opens, writes and closes its
 * own writer.
 */
package ims.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IM日志输出；writeLogToFile 把一行追加到应用私有目录下的 ims_log.txt
 */
public class IMLogUtils {

	private static final String TAG = "IMS";

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void debug(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void writeLogToFile(Context context, String msg) {
		// A null context or a null message writes nothing and raises nothing.
		if (context == null || msg == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		FileWriter writer = null;
		try {
			// true opens the file in append mode, so lines build up across calls; any failure is
			// printed and swallowed, never thrown.
			writer = new FileWriter(new File(context.getFilesDir(), "ims_log.txt"), true);
			writer.write(time + " " + msg + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
