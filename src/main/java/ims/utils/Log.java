/*
 * Thin wrapper whose v and e delegate to IMLogUtils.
 */
package ims.utils;

/**
 * IM模块的日志输出
 */
public class Log {

	public static void v(String tag, String msg) {
		IMLogUtils.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		IMLogUtils.e(tag, msg);
	}
}
