package com.nd.rj.common.encryptsqlite;

/**
 * 加密数据库的调试开关
 */
public final class SQLiteDebug {
	/** 记录数据库锁持有过久时是否附带调用栈 */
	public static final boolean DEBUG_LOCK_TIME_TRACKING_STACK_TRACE = false;
}
