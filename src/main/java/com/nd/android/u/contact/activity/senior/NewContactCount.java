/*
 * Holds one shared count in a single eagerly built instance. The getter and setter are
 * synchronized, so a value written on one thread is seen by readers on others.
 */
package com.nd.android.u.contact.activity.senior;

/**
 * 未处理的新学员申请数，由 ContactDispatcher 写入，联系人主页和学长页读取
 */
public class NewContactCount {
	private static final NewContactCount instance = new NewContactCount();

	private int count;

	private NewContactCount() {
	}

	public static NewContactCount getInstance() {
		return instance;
	}

	public synchronized int getCount() {
		return count;
	}

	public synchronized void setCount(int count) {
		this.count = count;
	}
}
