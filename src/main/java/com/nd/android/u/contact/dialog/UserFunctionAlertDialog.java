/*
 * Builds a titled list dialog of actions for one contact: the title is the user's comment, the
 * rows come from getFunList, and a tap opens either the user's profile page or a chat with them
 * before the dialog closes. The click handler turns the tapped row into a case number, so the
 * order of entries in getFunList must match the switch. It also carries a task listener for
 * following the user, which shows a progress dialog through onBegin before the task runs and
 * afterwards dismisses it with a result toast.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.GroupFunctionAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.GroupFruction;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

public class UserFunctionAlertDialog extends AlertDialog.Builder {
	private GroupFunctionAdapter gfAdapter;
	private OapUser mUser;
	private Context mContext;
	private int flag;
	private ProgressDialog mProgressDialog;
	private boolean addFlag = false;

	public UserFunctionAlertDialog(Context context, OapUser user) {
		super(context);
		mContext = context;
		mUser = user;
		setTitle(mUser.getComment());
		initView();
	}

	/**
	 * 初始化对话框布局及各个组件的事件
	 */
	public final void initView() {
		gfAdapter = new GroupFunctionAdapter(mContext,
				this.getFunList(), null, null);
		setAdapter(this.gfAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Rows are numbered from 0 but the cases from 1. With addFlag false, which 0
				// becomes flag 1 (profile) and which 1 becomes flag 2 (chat). With addFlag true
				// the index is used as is, so row 1 would open the chat and row 0 would match no
				// case.
				flag = which;
				if(!addFlag){
					flag++;
				}
				switch (flag) {
				case 1:// 个人首页
					ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mContext, mUser.getFid());
					break;
				case 2:// 开启会话
					ContactCallOtherModel.ChatEntry.toChatActivity(mContext, -99, mUser.getFid());
					break;
				default:
					break;
				}
				// The dialog is dismissed after every tap, including one that matches no case.
				dialog.dismiss();
			}

		});
		setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				dialog.cancel();
			}
		});
	}

	/**
	 * @param cls
	 *             跳转到成员详情
	 */
	public final void goToActivity(Class<?> cls) {
		Intent i = new Intent();
		i.setClass(mContext, cls);
		Bundle bundle = new Bundle();
		// The target activity receives the user's fid as a long extra under the key "fid".
		bundle.putLong("fid", mUser.getFid());
		i.putExtras(bundle);
		mContext.startActivity(i);
	}

	/**
	 * 给组成员静态点击组图标出的功能信息填充数据 GroupFruction
	 * 
	 * @return list
	 */
	public final List<GroupFruction> getFunList() {
		List<GroupFruction> list = new ArrayList<GroupFruction>();
		// Entry order is the row index that the click handler in initView maps to an action: index
		// 0 is the home page and index 1 opens a conversation.
		list.add(new GroupFruction(mContext.getResources()
				.getString(R.string.my_homepage), 0));
		list.add(new GroupFruction(mContext.getResources().getString(
				R.string.open_conversation), 0));
		return list;
	}

	/**
	 * 关注好友任务的监听
	 */
	protected TaskListener mAddFriendTaskListener = new TaskAdapter() {
		public void onPreExecute(GenericTask task) {
			onBegin(mContext.getResources().getString(R.string.following_ta),
					mContext.getResources().getString(R.string.wait));
		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			// mProgressDialog is set only by onBegin, so it is null here if onPreExecute never ran
			// for this listener.
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
			}
			if (result == TaskResult.OK) {
				// The followed user is added to the cached friend groups under group 0 only when
				// the task reports OK.
				ContactGlobalVariable.getInstance().getFriendGroups()
						.addFriend(0, mUser.getFid(), null);
				ToastUtils.display(mContext, R.string.follow_success);
			} else {
				ToastUtils.display(mContext, R.string.follow_error);
			}
		}
	};

	/**
	 * 显示进度对话框
	 * @param title
	 * @param meassage
	 */
	protected final void onBegin(String title, String meassage) {
		// The progress dialog is indeterminate. Its reference is kept so onPostExecute can close
		// it, and a second call overwrites the reference to the first one.
		mProgressDialog = ProgressDialog.show(mContext, title, meassage, true);

	}
}
