/*
 * Shows the current user's friend groups in a pull-to-refresh expandable list and handles taps and
 * long presses on its rows. onCreateView builds the list, wires the listeners and starts
 * UpdateFrinedListTask. On success that task calls refresh(), which copies the friend-group
 * operator's current list into the adapter. The operator's load and data callbacks post to
 * mReFreshHandler, so later changes also end in refresh(). For students, when
 * CONTACT_NEED_NEW_JUNIOR is set, it also keeps the adapter's senior and new-junior flags current.
 * Observers registered during view setup are removed again in onDestroy.
 */
package com.nd.android.u.contact.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.ManagerFriendsGroupActivity;
import com.nd.android.u.contact.activity.senior.NewContactCount;
import com.nd.android.u.contact.adapter.XYFriendGroupAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IFriendGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupLoadObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.rable.newObtainFriendRable;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.MySeniorDao;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.UserFunctionAlertDialog;
import com.nd.android.u.contact.listener.ContactDispatcher;
import com.nd.android.u.contact.listener.ContactObserver;
import com.nd.android.u.contact.view.PullToPreshExpandListView;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.config.Configuration;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapUser;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Registered as a load and data observer with the friend-group operator in initComponent, and as a
 * dispatcher observer only in the student-senior case.
 */
public class ContactMainFragment extends Fragment implements IFriendGroupLoadObserver, IFriendGroupDataObserver, ContactObserver {
	private View view;
	/** 好友列表控件 */
	private PullToPreshExpandListView listView;
	/** 好友列表适配器 */
	private XYFriendGroupAdapter friendGroupAdapter;
	private ProgressDialog m_dialog;
	/**
	 * When true, child taps toggle members in SelectedMemberQueue instead of opening a chat, and
	 * long presses are ignored; set it before onCreateView, because initComponent copies it into
	 * the adapter only when the adapter is first built.
	 */
	private boolean selectModule = false;
	private IFriendGroupOperator mOperator;
	/**
	 * Handed to the adapter and SelectedMemberQueue; must be set through setHandler before the
	 * view is created to reach the adapter.
	 */
	private Handler parentHandler; // 父窗口的handler

	List<OapFriendGroup> groups = null;
	private GetMySeniorCountTask getMySeniorCountTask;
	private PopupWindow popupWindow;
	/**
	 * Read by UpdateFrinedListTask in the background to decide whether the operator is asked to
	 * refresh; written only when a new task is started.
	 */
	private boolean isMenuRefresh = false;
	/**
	 * Observer callbacks are turned into a message here, so refresh() runs on the thread that
	 * created this handler; the message content is ignored.
	 */
	private Handler mReFreshHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refresh();
		};
	};

	private final String TAG = "ContactMainFragment";

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-checks the senior count each time the fragment becomes visible again.
		if(!hidden) {
			getMySeniorCount();
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers only for String events, which arrive in onEventMainThread.
		EventBus.getDefault().register(this, String.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.contact_main_fragment, container, false);
		initComponent();
		initEvent();
		// false means the task skips the operator refresh and just reports OK, so the adapter is
		// filled from the operator's current list.
		updateFriendList(false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        //是否需要更新好友列表
        if (DataUpdateManager.getInstance().isNeedUpdate("friend_list_update")
                && SysParam.getInstance().getObtainFriend() != 3) {
            NdExecutors.getBackgroundThreadPool().execute(new newObtainFriendRable(false, ApplicationVariable.INSTANCE.getOapUid()));
        }

    }

	@SuppressLint("WrongViewCast")
	private void initComponent() {
		listView = (PullToPreshExpandListView) view.findViewById(R.id.friendlist_friend_list);
		// 设置无渐变颜色
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		// The adapter survives view recreation, and its settings are applied only when it is first
		// created, so later setSelectModule or setHandler calls do not reach an existing adapter.
		if (friendGroupAdapter == null) {
			friendGroupAdapter = new XYFriendGroupAdapter(getActivity());
			friendGroupAdapter.setSelectModule(selectModule);
			friendGroupAdapter.setHandler(parentHandler);
		}
		listView.setAdapter(friendGroupAdapter);
		if(Configuration.CONTACT_NEED_NEW_JUNIOR &&
				ApplicationVariable.IDENTITY.STUDENT == ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getCurrentUserInfo().getIdentity())) {// 学生才显示学长列表
			// Known seniors: the adapter flags come from the globals, and the fragment listens on
			// dispatcher code 2000 for new-junior notices; otherwise the count is looked up.
			if(ContactGlobalVariable.gIsSenior) {
				friendGroupAdapter.setNoSeniorData(ContactGlobalVariable.gHasBeanSenior ? false : true);
				friendGroupAdapter.setNewJuniorApply(NewContactCount.getInstance().getCount() > 0);
				ContactDispatcher.getInstance().registerObserver(2000, this);
			} else {
				getMySeniorCount();
			}
		}

		// Observers are added after the adapter exists, because their callbacks lead to refresh(),
		// which uses it.
		mOperator = ContactOperatorFactory.getInstance().getFriendGroupOperator();

		mOperator.addFriendGroupLoadObserver(this);
		mOperator.addFriendGroupDataObserver(this);
	}

	public boolean isSelectModule() {
		return selectModule;
	}

	public void setSelectModule(boolean selectModule) {
		this.selectModule = selectModule;
	}

	public void refresh() {
		// Callbacks can arrive after the fragment is detached, so the adapter is updated only
		// while an activity is attached.
		if(getActivity() != null) {
			List<IFriendGroup> friendGroupList = mOperator.getFriendGroupList();
			friendGroupAdapter.refresh(friendGroupList);
		}
	}

	@Override
	public void onPause() {
		// Dismissed so the popup does not stay on screen after the fragment pauses.
		dismissPopUpwindow();
		super.onPause();
	}

	/**
	 * 刷新联系人列表
	 */
	private GenericTask mUpdateFrinedListTask;
	public void updateFriendList(boolean isMenuRefresh) {
		// A call made while a task is RUNNING is dropped and isMenuRefresh keeps its old value, so
		// a pull during the initial load does not force an operator refresh; the running task's
		// completion still hides the header.
		if (mUpdateFrinedListTask == null || mUpdateFrinedListTask.getStatus() != AsyncTask.Status.RUNNING) {
			this.isMenuRefresh = isMenuRefresh;
			mUpdateFrinedListTask = new UpdateFrinedListTask();
			mUpdateFrinedListTask.setListener(mUpdateFriendListTaskListener);
			TaskParams params = new TaskParams();
			mUpdateFrinedListTask.execute(params);
		}
	}

	private void initEvent() {
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// The child value is a Long uid resolved through the user cache; an unknown user
				// consumes the click by returning true.
				OapUser user = UserCacheManager.getInstance().getUser((Long)friendGroupAdapter.getChild(childPosition, groupPosition));
				if (user == null) {
					return true;
				}
				if (selectModule) {
					// If the toggle is refused, the rows are redrawn and the click is left
					// unconsumed; otherwise message 52 tells the parent the selection changed.
					if (!SelectedMemberQueue.getInstance().toggle(user.getFid(),parentHandler)) {
						friendGroupAdapter.notifyDataSetChanged();
						return false;
					}
					if (parentHandler != null) {
						parentHandler.sendEmptyMessage(52);
					}
				} else {
					// Tapping one's own entry opens the profile; any other user opens a chat.
					if (user.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
						// 进入聊天界面
						ContactCallOtherModel.ChatEntry.toChatActivity(getActivity(), -99,
								user.getFid());
					} else {
						// 进入个人微信息界面
						ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(getActivity(), user.getFid());
					}
				}

				return false;
			}
		});
		listView.setOnItemLongClickListener(onListViewLongClick);
		listView.setOnRefreshListener(new PullToPreshExpandListView.OnRefreshListener() {
			@Override
			public void onDownPullRefresh() {
				updateFriendList(true);
			}
		});
		listView.setListScrollListener(new PullToPreshExpandListView.OnListscrollListener() {

			@Override
			public void onListScroll() {
				dismissPopUpwindow();
			}
		});
	}

	public void dismissPopUpwindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private AdapterView.OnItemLongClickListener onListViewLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning false in select mode leaves the long press unhandled.
			if (selectModule) {
				return false;
			}
			// The row tag decides the action: a Long uid opens the user function dialog, and an
			// OapFriendGroup shows a popup that opens group management; any other tag does
			// nothing, but the press is still consumed.
			if (view.getTag() != null) {
				Object obj = view.getTag();
				if (obj instanceof Long) {
					long uid = (Long) obj;
					OapUser ou = UserCacheManager.getInstance().getUser(uid);
					if (ou != null) {
						AlertDialog.Builder builder = new UserFunctionAlertDialog(getActivity(), ou);
						builder.create().show();
					}
				} else if (obj instanceof OapFriendGroup) {
					// Each long press on a group builds a new popup and overwrites the field, so
					// dismissPopUpwindow can reach only the latest one.
					View popupWindowView = View.inflate(getActivity(), R.layout.xy_friend_group_popupwindow, null);
					popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
					popupWindow.setOutsideTouchable(true);
					// Setting a background lets the outside-touchable popup close when the user
					// taps outside it.
					popupWindow.setBackgroundDrawable(new ColorDrawable(0));
					// Grows from 20% to full size around its centre over 400 ms.
					ScaleAnimation sa = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					sa.setDuration(400);
					int[] i = new int[2];
					view.getLocationInWindow(i);
					// Places the popup 120dp, converted to pixels, to the right of the row's left
					// edge, with its top level with the row's top; for example, a row at x=16 with
					// l=240 puts the popup's left edge at 256.
					int l = DisplayUtil.dip2px(getActivity(), 120);
					popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, i[0] + l, i[1]);
					popupWindowView.startAnimation(sa);
					popupWindowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ManagerFriendsGroupActivity.class);
							startActivity(intent);
						}
					});
				}
			}
			return true;
		}
	};




	@Override
	public void onReceiverNewContact(final int newContact) {
		if(getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only a positive count turns the flag on; zero or a negative count leaves the
					// current flag unchanged.
					if(newContact > 0) {
						friendGroupAdapter.setNewJuniorApply(newContact > 0);
					}
				}
			});
		}
	}

	@Override
	public void onContactStateChange() {
		// Recomputes the flag from the shared NewContactCount, so it can also switch off here.
		friendGroupAdapter.setNewJuniorApply(NewContactCount.getInstance().getCount() > 0);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		if (mUpdateFrinedListTask != null && mUpdateFrinedListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mUpdateFrinedListTask.cancel(true);
		}
		if (mOperator != null) {
			mOperator.removeFriendGroupLoadObserver(this);
			mOperator.removeFriendGroupDataObserver(this);
		}
		// Unregisters under the same conditions used for registration in initComponent.
		if(Configuration.CONTACT_NEED_NEW_JUNIOR &&
				ApplicationVariable.IDENTITY.STUDENT == ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getCurrentUserInfo().getIdentity())) {// 学生才显示学长列表
			if(ContactGlobalVariable.gIsSenior) {
				ContactDispatcher.getInstance().unregisterObserver(2000, this);
			}
		}
		super.onDestroy();
	}

	private TaskListener mUpdateFriendListTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			// The pull header is hidden whatever the result; only OK reloads the adapter, and
			// anything else shows a failure toast.
			listView.hideHeaderView();
			if (TaskResult.OK == result) {
				refresh();
			} else {
				ToastUtils.displayTimeLong (getActivity(),"刷新列表失败");
			}
		}

	};

	public void setHandler(Handler handler) {
		this.parentHandler = handler;
	}

	/**
	 * 手动(没有后台自动刷新)
	 * 联系人刷新任务
	 */
	private class UpdateFrinedListTask extends GenericTask {
		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			// Only a pull-to-refresh sets the flag, so only then is the operator asked to refresh
			// the current user's friends.
			if (isMenuRefresh) {
				mOperator.refresh(ApplicationVariable.INSTANCE.getOapUid(), true);
			}
			return TaskResult.OK;
		}



	}
	/**
	 * EventBus calls this on the main thread for String events; only "UPDATE_NEW_FANS_FACE" is
	 * acted on.
	 */
	public void onEventMainThread(String msg){
		if("UPDATE_NEW_FANS_FACE".equals(msg)){
			if(friendGroupAdapter !=null){
				friendGroupAdapter.showNewFansFace();
			}
		}
	}

	@Override
	public void onLoadStateChanged(long uid, int nType) {
		// Load changes for other users are ignored.
		if(uid == ApplicationVariable.INSTANCE.getOapUid()) {
			mReFreshHandler.sendEmptyMessage(0);
		}
	}


	@Override
	public void onDataChanged(long gid, int nType) {
		// Any group change reloads the whole list through the handler.
		if(mReFreshHandler != null) {
			mReFreshHandler.sendEmptyMessage(0);
		}
	}

	private void getMySeniorCount() {
		// Skipped while a count task is running; if the local DAO already holds at least one
		// senior, the no-data flag is cleared without a network call.
		if(getMySeniorCountTask == null || getMySeniorCountTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING) {
			if(ContactDaoFactory.getImpl(MySeniorDao.class).getMySeniorCount(ApplicationVariable.INSTANCE.getOapUid()) < 1) {
				getMySeniorCountTask = new GetMySeniorCountTask();
				getMySeniorCountTask.execute();
			} else {
				friendGroupAdapter.setNoSeniorData(false);
			}
			
		}
	}

	class GetMySeniorCountTask extends NdTinyHttpAsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int count = 0;
			try {
				// An HttpException leaves count at 0, which onPostExecute treats the same as
				// having no seniors.
				count = ContactOapComFactory.getInstance().getSeniorSystemCom().getMySeniorCount(ApplicationVariable.INSTANCE.getOapUid());
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A result of 0 marks the adapter as having no senior data; any other count clears
			// that flag.
			friendGroupAdapter.setNoSeniorData(result == 0);
			super.onPostExecute(result);
		}
	}

}
