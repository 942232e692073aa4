/*
 * All state lives on one static instance, so it carries over between callers: the picked ids, the
 * existing members, the cap and the group type. init clears the picked ids and members and
 * restores cap 19 and type 3, after which setMax_num and setUsers adjust them. Adding, removing
 * and toggling all run under the instance lock.
 */
package com.nd.android.u.contact.dataStructure;

import android.os.Handler;
import android.os.Message;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员界面共用的已选成员队列。已是成员的人（setUsers）不能再选；
 * 讨论组（类型 3）时已选人数不能超过 max_num。
 * toggle 通过 handler 通知选中（50）与取消（51），msg.obj 为 Long 型的 uid。
 */
public class SelectedMemberQueue {
	/** 讨论组最多 20 人，创建者自己占一个 */
	private static final int DEFAULT_MAX_NUM = 19;
	private static final int DISCUSSION_TYPE = 3;

	private static SelectedMemberQueue instance = new SelectedMemberQueue();

	private ArrayList<Long> list = new ArrayList<Long>();
	private List<OapUser> users;
	private int max_num = DEFAULT_MAX_NUM;
	private int groupType = DISCUSSION_TYPE;

	private SelectedMemberQueue() {
	}

	public static SelectedMemberQueue getInstance() {
		return instance;
	}

	/**
	 * 清空已选与已有成员，恢复讨论组的默认上限
	 */
	public synchronized void init() {
		list.clear();
		users = null;
		max_num = DEFAULT_MAX_NUM;
		groupType = DISCUSSION_TYPE;
	}

	/**
	 * Returns the internal list itself, outside the lock, so changes made through it skip the
	 * checks in addUid.
	 */
	public ArrayList<Long> getList() {
		return list;
	}

	public int getMax_num() {
		return max_num;
	}

	public synchronized void setMax_num(int max_num, int groupType) {
		this.max_num = max_num;
		this.groupType = groupType;
	}

	/**
	 * 已是成员的人
	 */
	public synchronized void setUsers(List<OapUser> users) {
		this.users = users;
	}

	/**
	 * Linear scan comparing each user's fid with uid; null entries are skipped, and a null users
	 * list means nobody is a member.
	 */
	private boolean isMember(long uid) {
		if (users != null) {
			for (OapUser user : users) {
				if (user != null && user.getFid() == uid) {
					return true;
				}
			}
		}
		return false;
	}

	public synchronized boolean isContians(long uid) {
		return list.contains(uid) || isMember(uid);
	}

	/**
	 * 加入已选队列；已选、已是成员或讨论组已满时返回 false
	 */
	public synchronized boolean addUid(long uid) {
		if (list.contains(uid) || isMember(uid)) {
			return false;
		}
		// Example: with max_num 19 and 19 ids already picked for type 3, a 20th id is refused; for
		// any other type the size is never checked.
		if (groupType == DISCUSSION_TYPE && list.size() >= max_num) {
			return false;
		}
		list.add(uid);
		return true;
	}

	public synchronized void removeUid(long uid) {
		// Long.valueOf makes this call remove(Object) by value; a bare long would select
		// remove(int index).
		list.remove(Long.valueOf(uid));
	}

	/**
	 * 已选则取消，未选则加入；不能加入时返回 false（讨论组已满时给出提示）
	 */
	public synchronized boolean toggle(long uid, Handler handler) {
		int what;
		// Only the picked list decides removal. Existing members are never in it, so toggling a
		// member goes to addUid and is refused.
		if (list.contains(uid)) {
			removeUid(uid);
			what = ContactConst.CANCEL_USER;
		} else if (addUid(uid)) {
			what = ContactConst.SELECT_USER;
		} else {
			// Repeats the cap test so that the toast appears only when the cap caused the refusal;
			// refusing an existing member shows nothing, and max_num fills the message.
			if (!isMember(uid) && groupType == DISCUSSION_TYPE && list.size() >= max_num) {
				ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext,
						ApplicationVariable.INSTANCE.applicationContext.getString(R.string.discussion_member_limit, max_num));
			}
			return false;
		}
		if (handler != null) {
			// uid is autoboxed to Long for msg.obj, and the message is sent only after the list
			// has changed.
			Message message = handler.obtainMessage(what);
			message.obj = uid;
			handler.sendMessage(message);
		}
		return true;
	}
}
