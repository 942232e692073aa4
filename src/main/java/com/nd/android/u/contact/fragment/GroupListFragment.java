/*
 * Shows the signed-in user's groups in an expandable list, filled into a GroupAdapter from the
 * GroupVariable cache. onCreateView registers the fragment as a load observer of the XYGroupLoader
 * operator. initComponentValue then shows either the cached list or a loading prompt, and starts a
 * background load when SysParam or DataUpdateManager asks for one. A load success for the current
 * uid arrives in onLoadStateChanged and is posted to handler, which redraws through
 * refreshGroupAdapter. The menu refresh runs DoRefreshFrinedListTask instead, whose listener fills
 * the adapter on success, and onDestroy removes the observer added in onCreateView.
 */
package com.nd.android.u.contact.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.GroupAdapter;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupLoadObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.business_new.rable.newObtainGroupRable;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapGroup;

public class GroupListFragment extends Fragment implements IGroupLoadObserver {

	/**
	 * Set true only by myDoGetUserInfoTaskListener after a successful menu refresh; while it is
	 * false, init() reloads the list.
	 */
	public boolean isInited = false;
	
	protected GenericTask mRefreshGroupListTask;// 刷新群组任务
	protected ExpandableListView groupListView;// 显示群组列表
	protected GroupAdapter groupAdpater;// 群组适配器
	protected AlertDialog groupFunDialog;
	/**
	 * Created with the no-arg constructor, so messages are handled on the looper of the thread
	 * that built the fragment, whatever thread onLoadStateChanged is called on.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (groupFunDialog!=null) {
				groupFunDialog.dismiss();
			}
			
			// Every message, whatever its what value, swaps the prompt for the list and rebinds
			// the adapter to the current GroupVariable list.
			groupListView.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.GONE);
			refreshGroupAdapter();
			
		}
	};
	
	// 当前界面提示：文字 、进度条
	protected LinearLayout promptLayout;
	protected TextView promptText;
	

	public View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration happens before initComponentValue can start a background load, so a success
		// reported by that load reaches this fragment; onDestroy undoes it.
		ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).addGroupLoadObserver(this);
		view = inflater.inflate(R.layout.groups_list, container, false);

		promptLayout = (LinearLayout) view
				.findViewById(R.id.group_fragment_layout_prompt);
		promptText = (TextView) promptLayout
				.findViewById(R.id.group_fragment_text_prompt);

		groupListView = (ExpandableListView) view
				.findViewById(R.id.grouplist_list_group);
		groupListView.setCacheColorHint(0);
		groupListView.setDivider(null);
		groupListView.setGroupIndicator(getResources().getDrawable(
				R.drawable.expander_ic_folder));

		// Both calls use groupListView and the prompt views, so they run only after the views are
		// found above.
		initEvent();
		initComponentValue();

		return view;
	}

	/**
	 * Listener for DoRefreshFrinedListTask. It opens a progress dialog before the task runs.
	 * Afterwards it closes that dialog and either rebuilds the list from GroupVariable or shows a
	 * failure toast.
	 */
	public TaskListener myDoGetUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(null, getResources().getString(R.string.waiting_for_refresh));
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (TaskResult.OK == result) {
				// The adapter may not exist yet if neither the cached list nor a load success has
				// reached refreshGroupAdapter, so it is created and attached here.
				if (groupAdpater == null) {
					groupAdpater = new GroupAdapter(getActivity());
					groupListView.setAdapter(groupAdpater);
				}
				groupListView.setVisibility(View.VISIBLE);
				promptLayout.setVisibility(View.GONE);
				groupAdpater.setOapGroups(GroupVariable.getInstance().getOapGroupsList());
				groupAdpater.refresh();
				ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitAllGroups();
				isInited = true;
			} else {
				ToastUtils.displayTimeLong(getActivity(), "刷新列表失败");
			}
		}
	};

	/**
	 * Background part of the menu refresh: reloads the group list for getOapUid() and then the
	 * club group ids. An HttpException from either call ends the task with FAILED, which the
	 * listener turns into a toast.
	 */
	public class DoRefreshFrinedListTask extends GenericTask {

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			try {
				SynOapGroupPro.getInstance().initGroupList(
						ApplicationVariable.INSTANCE.getOapUid());
				ContactCallOtherModel.getClubGroupIds();
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}
	}

	/**
	 * Kept so onPostExecute can dismiss the dialog opened in onBegin; it stays null until a task
	 * has started.
	 */
	private ProgressDialog m_dialog;

	protected void onBegin(String title, String msg) {
		// Indeterminate and cancelable, so the user can close the dialog while the task keeps
		// running.
		m_dialog = ProgressDialog.show(getActivity(), title, msg, true);
		m_dialog.setCancelable(true);
		m_dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the refresh item is never added.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(getResources().getString(R.string.refresh)).setIcon(
				R.drawable.refresh);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item starts a refresh, not only the one added above; refreshGroupList
		// drops the request while a task is still running.
		refreshGroupList();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		// Only redraws with the data the adapter already holds; the cache is not reloaded here.
		if (groupAdpater != null) {
			groupAdpater.notifyDataSetChanged();
		}

		super.onStart();

	}

	/**
	 * Needs onCreateView to have run, since initComponentValue touches the views. refresh() calls
	 * initComponentValue again, so the cache check and the background-load condition are evaluated
	 * twice per call.
	 */
	public void init() {
		if (isInited == false) {
			initComponentValue();
			refresh();
		}
	}

	protected void initComponentValue() {

		// Null and empty are treated alike: both hide the list and show the HTML loading prompt.
		if (GroupVariable.getInstance().getOapGroupsList() == null
				|| GroupVariable.getInstance().getOapGroupsList().size() == 0) {
			groupListView.setVisibility(View.GONE);
			promptLayout.setVisibility(View.VISIBLE);
			
			
			promptText.setText(Html
					.fromHtml(getResources().getString(R.string.group_loading)));
		} else {
			groupListView.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.GONE);
			
			refreshGroupAdapter();
		}
		
		//加载群组列表
		if (SysParam.getInstance().getObtainGroup() == 0
				|| DataUpdateManager.getInstance().isNeedUpdate(
						"group_update")) {
			
			//数据更新起一个线程去操作
			newObtainGroupRable obtainGroupRable = new newObtainGroupRable(true,
					ApplicationVariable.INSTANCE.getOapUid());

			// A load starts when getObtainGroup() is 0 or the "group_update" entry needs updating.
			// Every call that meets the condition submits another runnable. Nothing here waits for
			// the load; its end is seen only through onLoadStateChanged.
			NdExecutors.getBackgroundThreadPool().execute(obtainGroupRable);
		}
	}

	public void refresh() {
		
		initComponentValue();
		
	}

	/**
	 * Binds the adapter to the current GroupVariable list, creating the adapter on first use.
	 * onCreateView inflates a fresh ExpandableListView each time, so an adapter kept from an
	 * earlier view is re-attached when the list view holds a different one.
	 */
	public void refreshGroupAdapter() {
		if (groupAdpater == null) {
			groupAdpater = new GroupAdapter(getActivity());
			groupAdpater.setOapGroups(GroupVariable.getInstance()
					.getOapGroupsList());
			groupListView.setAdapter(groupAdpater);

		} else {
			groupAdpater.setOapGroups(GroupVariable.getInstance()
					.getOapGroupsList());
			if (groupListView.getExpandableListAdapter() != groupAdpater) {
				groupListView.setAdapter(groupAdpater);
			}
		}
		
		// Called on every rebind, whether the adapter was just created or reused.
		ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
		groupAdpater.notifyDataSetChanged();
	}

	/**
	 * 绑定事件响应
	 */
	protected void initEvent() {

		groupListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Child rows with no group are ignored, but the click is still consumed
						// because the listener returns true.
						if (groupAdpater.getChild(groupPosition, childPosition) != null) {

							OapGroup group = (OapGroup) groupAdpater.getChild(
									groupPosition, childPosition);

							//开始群聊
							ContactCallOtherModel.ChatEntry.toChatActivity(getActivity(), group.getGroupType(), group.getGid());

						}
						return true;
					}
				});
		
	}



	/**
	 * Builds an intent for cls and stores the group id under a key chosen by group type: 0 uses
	 * "gid", 1 "deptid", 2 "classgid", and 3 adds "grouptype"=3 as well as "gid". Any other type
	 * sends an empty bundle. For example, type 1 with gid 42 yields deptid=42.
	 */
	public void goToActivity(Class cls, OapGroup group) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		Bundle bundle = new Bundle();
		switch (group.getGroupType()) {
		case 0:
			bundle.putLong("gid", group.getGid());
			break;
		case 1:
			bundle.putLong("deptid", group.getGid());
			break;
		case 2:
			bundle.putLong("classgid", group.getGid());
			break;
		case 3:
			bundle.putInt("grouptype", 3);
			bundle.putLong("gid", group.getGid());
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Only a dialog that is still showing is dismissed and its reference cleared.
		if (groupFunDialog != null && groupFunDialog.isShowing()) {
			groupFunDialog.dismiss();
			groupFunDialog = null;
		}
		// Removes the registration made in onCreateView so the loader no longer calls into this
		// destroyed fragment.
		ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).removeGroupLoadObserver(this);
		super.onDestroy();
	}

	/** The group list loaded (3001, as after a first fetch that ends once the page is drawn): the page redraws. */
	@Override
	public void onLoadStateChanged(long uid, int nType) {
		// Other load states and other uids are ignored; handler does not examine the what value 0
		// sent here.
		if (nType == STATE_LOAD_SUCCESS && uid == ApplicationVariable.INSTANCE.getOapUid()) {
			handler.sendEmptyMessage(0);
		}
	}

	// 刷新群组列表【执行刷新列表的任务】
	public void refreshGroupList() {

		// A finished task is replaced rather than re-executed. While the previous task is RUNNING
		// the request is dropped, so repeated taps do not stack refreshes.
		if (mRefreshGroupListTask == null
				|| mRefreshGroupListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mRefreshGroupListTask = new DoRefreshFrinedListTask();
			mRefreshGroupListTask.setListener(myDoGetUserInfoTaskListener);

			TaskParams params = new TaskParams();
			mRefreshGroupListTask.execute(new TaskParams[] { params });

		}

	}
	
}
