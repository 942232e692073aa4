/*
 * A static set shared by every instance. contains and upadate both lock on the class object, so
 * reads and writes are serialized.
 */
package com.nd.android.u.contact.listener;

import java.util.HashSet;
import java.util.Set;

/**
 * 按部门勾选成员时的已选用户集合（所有观察者共用）：upadate 以 1 选中、0 取消。
 */
public class TreeNodeStatusObserverListeren {
	private static final Set<Long> selectedFids = new HashSet<Long>();

	public static synchronized boolean contains(long fid) {
		return selectedFids.contains(fid);
	}

	public void upadate(long fid, int status) {
		synchronized (TreeNodeStatusObserverListeren.class) {
			// Any status other than 1 removes the fid; adding the same fid twice keeps one entry.
			if (status == 1) {
				selectedFids.add(fid);
			} else {
				selectedFids.remove(fid);
			}
		}
	}
}
