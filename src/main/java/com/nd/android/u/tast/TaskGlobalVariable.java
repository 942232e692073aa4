/*
 * Holds process-wide task state in one eagerly created singleton: a lottery flag, the latest
 * OapScore returned by a task, and the logged-in user's uid.
 */
package com.nd.android.u.tast;

import com.product.android.commonInterface.task.OapScore;

public final class TaskGlobalVariable {
	private final static String TAG = "TaskGlobalVariable";
	/**
	 * Created when the class loads, so getInstance returns this same object.
	 */
	private static TaskGlobalVariable instance = new TaskGlobalVariable();

	private boolean isLottery;// 是否抽奖
	/**
	 * Public and non-final, so callers read or replace it directly rather than through accessors.
	 */
	public OapScore mOapScore = new OapScore();//任务返回数据对象
	private long customerUid;//当前登录用户

	private TaskGlobalVariable(){
	}

	public static TaskGlobalVariable getInstance(){
		if(instance == null) instance = new TaskGlobalVariable();
		return instance;
	}

	public boolean isLottery() {
		return isLottery;
	}

	public void setLottery(boolean _isLottery) {
		this.isLottery = _isLottery;
	}

	public long getCustomerUid() {
		return customerUid;
	}

	public void setCustomerUid(long customerUid) {
		this.customerUid = customerUid;
	}
}
