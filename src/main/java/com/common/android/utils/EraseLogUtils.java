/*
 * Deletes dated log files older than a week from a Log folder under the SD-card root and one under
 * the internal root. A single instance holds both roots. EraseLogIfNotRunning checks a busy flag
 * and runs the pass. eraseLogs then filters each folder by the date in the file name and deletes
 * the matches.
 */
package com.common.android.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 删除Log工具类，删除1周前的log
 *
 */
public final class EraseLogUtils {
	/** 一周天数*/
	private static final int WEEK_DAY = 7;
	/** 年份扩大系数 */
	private static final int YEAR_EXPANTION = 10000;
	/** 月份扩大系数 */
	private static final int MONTH_EXPANTION = 100;
	/** 日志文件名长度 */
	private static final int LOG_FILE_NAME_LEN = 14;
	/** 日志时间部分长度(不包含'.log') */
	private static final int LOG_NAME_LEN = 10;

	/** 标示变量,删除Log的过程中执行的前提条件 */
	private boolean mbRunning = false;

	/** SDCard根目录 */
	private String mstrSDCardCacheDir = null;
	/** 内部存储空间根目录 */
	private String mstrInternalCacheDir = null;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built object.
	 */
	private static volatile EraseLogUtils instance = null;

	/**
	 * 删除Log
	 * 
	 * @param strSDCardCacheDir
	 *            SDCard根目录
	 * @param strInternalCacheDir
	 *            内部存储空间根目录
	 */
	private EraseLogUtils(String strSDCardCacheDir, String strInternalCacheDir) {
		mstrSDCardCacheDir = new String(strSDCardCacheDir);
		mstrInternalCacheDir = new String(strInternalCacheDir);
	}

	/**
	 * 获取实例
	 * 
	 * @param strSDCardCacheDir
	 *            SDCard根目录
	 * @param strInternalCacheDir
	 *            内部存储空间根目录
	 * @return 单例对象
	 */
	public static EraseLogUtils getInstance(String strSDCardCacheDir, String strInternalCacheDir) {
		// Only the first call's directories are kept; later calls get the same object whatever
		// they pass.
		if(instance == null) {
			synchronized(EraseLogUtils.class) {
				if (instance == null) {
					instance = new EraseLogUtils(strSDCardCacheDir, strInternalCacheDir);
				}
			}
		}

		return instance;
	}

	/**
	 * 如果程序没有执行，则执行
	 */
	public void EraseLogIfNotRunning() {
		// The flag is set for the length of the work, so a call made while it is set does nothing.
		if (!mbRunning) {
			mbRunning = true;

			eraseLogOneMonthAgo();

			mbRunning = false;
		}
	}

	/**
	 * 删除1周前的log
	 */
	private void eraseLogOneMonthAgo() {
		StringBuilder sbDir = new StringBuilder();
		// 删除SDCard根目录下Log目录
		if (!TextUtils.isEmpty(mstrSDCardCacheDir)) {
			// No separator is added between the root and "Log", so the root must end with one for
			// Log to be a subfolder.
			sbDir.append(mstrSDCardCacheDir).append("Log").append(File.separator);
			eraseLogs(sbDir.toString());
		}

		// 删除内部存储空间Log目录
		sbDir.delete(0, sbDir.length());
		if (!TextUtils.isEmpty(mstrInternalCacheDir)) {
			sbDir.append(mstrInternalCacheDir).append("Log").append(File.separator);
			eraseLogs(sbDir.toString());
		}
	}

	/**
	 * 删除1周前的log文件
	 * 
	 * @param strDir
	 *            存放Log文件目录
	 */
	private void eraseLogs(String strDir) {
		File fDir = new File(strDir);

		Calendar calendarCur = Calendar.getInstance();
		// 获取一周前的时间
		calendarCur.add(Calendar.DAY_OF_MONTH, -WEEK_DAY);
		// 计算yyyyMMdd形式的整数
		final int iCriticalDate = calendarCur.get(Calendar.YEAR) * YEAR_EXPANTION
				+ (calendarCur.get(Calendar.MONTH) + 1) * MONTH_EXPANTION + calendarCur.get(Calendar.DAY_OF_MONTH);
				File[] dirs = fDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						boolean bReturn = false;

						String strLogName = pathname.getName().toLowerCase(Locale.getDefault());
						// The 14 characters are the 10 of a yyyy-MM-dd date plus ".log". This
						// check also pins the literal suffix, since the dot in the regex matches
						// any character.
						if (strLogName.length() == LOG_FILE_NAME_LEN && strLogName.endsWith(".log")) {
							Pattern pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}.log");
							if (pattern.matcher(strLogName).matches()) {
								// Removing the dashes gives the same yyyyMMdd form as the cutoff.
								// Because the test is <=, a log from exactly a week ago is deleted
								// too.
								String s = strLogName.substring(0, LOG_NAME_LEN).replace("-", "");
								try {
									int iDateOfLog = Integer.parseInt(s);
									if (iDateOfLog <= iCriticalDate) {
										bReturn = true;
									}
								} catch (NumberFormatException e) {
								}
							}
						}

						return bReturn;
					}
				});
		// listFiles returns null for a missing or unreadable folder, and then nothing is deleted.
		if (dirs != null) {
			for (File file : dirs) {
				file.delete();
			}
		}
	}
}
