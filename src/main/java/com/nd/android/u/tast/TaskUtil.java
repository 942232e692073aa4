/*
 * Static helpers that split "-"-separated date strings to pull out the numeric year, month or day,
 * returning 0 when parsing fails.
 */
package com.nd.android.u.tast;

import com.nd.android.u.tast.buss.TaskPubFunction;

import java.util.Date;

public class TaskUtil {

	/**
	 * 根据日期获得年或月, 如：2014-11-10 (type:0年份, 1月份) returns 2014或11
	 */
	public static int getYearOrMonth(Date date, int type) {
		// A type other than 0 or 1 leaves value at -1 and returns -1, not 0. A parse or index
		// failure skips the assignment and returns 0.
		int result = 0;
		String strDate = TaskPubFunction.DateFormat(date);
		String arrdate[] = strDate.split("-");
		int value = -1;
		try {
			if (type == 0) {
				value = Integer.parseInt(arrdate[0]);
			}
			if (type == 1) {
				value = Integer.parseInt(arrdate[1]);
			}
			result = value;
		} catch (Exception e) {
			// 解析失败时返回0
		}

		return result;
	}

	/**
	 * 根据字符串日期获得月或日, 如：2014-11-10 (type:1月份, 2日) returns 11或10
	 */
	public static int getMonthOrDate(String date, int type) {
		// A null date throws here, before the try block.
		String[] arrSplit = date.trim().split("-");
		int result = 0;
		try {
			// type indexes the split parts directly. For "2014-11-10", type 1 gives 11, type 2
			// gives 10 and type 0 gives 2014. An index out of range or a non-numeric part returns
			// 0.
			result = Integer.parseInt(arrSplit[type]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
}
