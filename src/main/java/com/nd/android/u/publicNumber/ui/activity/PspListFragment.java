/*
 * Shows the user's followed public-number accounts as list rows of up to three entries, optionally
 * under group title rows. A background task loads the list from the local database or the server.
 * On first display it reads the database, then fetches from the server if the obtainPspGroup flag
 * is still 0. Loaded data passes through orgnizeData, which rebuilds mOrgnizedData, and then
 * refreshAdapter, which shows either the list or the prompt layout. Observers registered in
 * onCreateView and removed in onDestroy reload the list on subscribe and unsubscribe notices,
 * refresh single entries by pspid, and open a delete popup that leads to an unfollow dialog.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.innerInterface.IRequstResultObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.observer.RequestResultNotifier;
import com.nd.android.u.controller.utils.CommonUtils;
import com.nd.android.u.publicNumber.PublicNumberMain;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.controller.outInterface.IPublicGroup;
import com.nd.android.u.publicNumber.ui.bean.LocalPspInfoGroup;
import com.nd.android.u.publicNumber.ui.dialog.PublicNumberOpDailog;
import com.nd.android.u.publicNumber.ui.widget.PspItemView;
import com.nd.android.u.publicNumber.ui.widget.PspItemViews;
import com.nd.android.u.publicNumber.ui.widget.PspPopDel;
import com.product.android.business.bean.SysParam;
import com.product.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class PspListFragment extends Fragment {

	/**
	 * Entries packed into each list row by buildItem; for example 7 entries become rows of 3, 3
	 * and 1.
	 */
	public static final int NUMCOLUMNS = 3;
	private static final int GETFORMDB=0; //数据全部从本地数据库获取
	private static final  int GETFORMNETWORK=1;//数据全部从网络获取
	private static final  int GETFORMDBANDNETWORK=2;//第一次数据从本地数据库获取，之后都从网络获取
	private View view;
	private LinearLayout mpspPromptlv;
	private TextView mpspPrompttv;
	private ListView mListView;
	private PspListFragmentAdapter adapter;
	
	/**
	 * Each inner list is one list row: either a lone group-title placeholder or up to NUMCOLUMNS
	 * entries. orgnizeData rebuilds it and RefreshPspInfoTask walks it, both while holding the
	 * fragment's lock.
	 */
	private ArrayList<ArrayList<PublicNumberInfo>> mOrgnizedData = new ArrayList<ArrayList<PublicNumberInfo>>();
	private ArrayList<PublicNumberInfo> oldPspList = new ArrayList<PublicNumberInfo>();
	/**
	 * 获取关注的代码
	 */
	private GenericTask synPspInfoTask;
	/**
	 * Pspid handled by the current RefreshPspInfoTask; it is set only when no refresh is running.
	 */
	private String mPspId;
	private ProgressDialog mdialog;
	private PublicNumberOpDailog mDissDialog = null;
	/**
	 * Entry whose delete popup is open; delListener reads it to build the unfollow dialog.
	 */
	private PublicNumberInfo mDelInfo;
	private PspPopDel mPopDel;
	/**
	 * Read by synAppInfoTaskListener.onPreExecute to decide whether the next sync shows a progress
	 * dialog.
	 */
	private boolean mshowDialog = false;
	/**
	 * Also read from SynPspInfoTask's background method and from the sync listener, so it must be
	 * set before the task starts.
	 */
	private int mGetInfoType = GETFORMDB;	//标记数据获取方式
	
	public static PspListFragment 	 newInstance() {
		return new PspListFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// initView, registerEvent and init all rely on view, and init starts the first sync, so
		// inflation comes first.
		view = inflater.inflate(R.layout.chat_psp_gridlist_new, container, false);
		initView();
		registerEvent();
		init();
		return view;
	}

	public void updatePspList() {
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(getResources().getString(R.string.refresh)).setIcon(R.drawable.refresh);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu holds only the refresh item, so any selection reloads from the server with a
		// progress dialog.
		synPspInfo(true, GETFORMNETWORK);
		return super.onOptionsItemSelected(item);
	}
	private void initView() {
		mpspPromptlv = (LinearLayout) view
				.findViewById(R.id.psp_prompt_lv);
		mpspPrompttv = (TextView) view
				.findViewById(R.id.psp_prompt_tv);
		mListView = (ListView) view
				.findViewById(R.id.pspplug_grid);
	}

	/**
	 * 层级显示,通知adapter更新数据
	 */
	private void refreshAdapter(boolean notifyDataChange){
		// The adapter is created lazily on the first result and reused afterwards.
		if (adapter == null){
			adapter = new PspListFragmentAdapter(getActivity());	
			mListView.setAdapter(adapter);
		}
		
		if (mOrgnizedData != null && !mOrgnizedData.isEmpty()){
			adapter.setData(mOrgnizedData);
			if (notifyDataChange)
				adapter.notifyDataSetChanged();
			mListView.setVisibility(View.VISIBLE);
			mpspPromptlv.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.GONE);
			mpspPromptlv.setVisibility(View.VISIBLE);
			// During the database-then-network first load, the prompt keeps the text init set, so
			// the waiting message stays while the network fetch may still follow.
			if(mGetInfoType!=GETFORMDBANDNETWORK)
			{
				mpspPrompttv.setText(getString(R.string.no_data_now));
			}
		}
	}
	/**
	 * 初始化操作
	 * 获取网络数据
	 */
	private void init() {
		mListView.setVisibility(View.GONE);
		mpspPromptlv.setVisibility(View.VISIBLE);
		// obtainPspGroup is set to 1 only after a server fetch, so 0 means the list has not yet
		// come from the server and more data may arrive.
		if(SysParam.getInstance().obtainPspGroup==0)
		{
			mpspPrompttv.setText(getString(R.string.waiting_for_refresh));
		}
		else
		{
			mpspPrompttv.setText(getString(R.string.no_data_now));
		}
		synPspInfo(false, GETFORMDBANDNETWORK);
	}

	private void registerEvent() {
		RequestResultNotifier.INSTANCE.registObserver(observer);
		// 公众号消息域
		MessageDispatcher.getInstance().registObserver(
				ChatConst.LocalMessageType.PUBLIC_NUMBER, observerNew);
	}

	public void onDestroy() {
		
		// Running tasks are cancelled so their results are not applied after the fragment is gone.
		if (synPspInfoTask != null
				&& synPspInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			synPspInfoTask.cancel(true);
		}
		
		if (refreshPspInfoTask != null
				&& refreshPspInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			refreshPspInfoTask.cancel(true);
		}

		if (mDissDialog != null) {
			mDissDialog.dismissDialog();
		}

		if (mdialog != null) {
			mdialog.dismiss();
		}

		super.onDestroy();
		// Observers are removed here because registerEvent registered them in onCreateView.
		RequestResultNotifier.INSTANCE.unregistObserver(observer);
		MessageDispatcher.getInstance().unregistObserver(
				ChatConst.LocalMessageType.PUBLIC_NUMBER, observerNew);
	}

	/**
	 * 
	 * @param inflyingflag 是否显示进度条
	 * @param getInfoType 数据获取方式
	 */
	private void synPspInfo(boolean inflyingflag, int getInfoType) {
		
		mshowDialog = inflyingflag;
		mGetInfoType = getInfoType;
		// A running task is not cancelled; only the reference is replaced, so the older task still
		// finishes and the shared listener still applies its result.
		if (synPspInfoTask != null
				&& synPspInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			synPspInfoTask = null;
		}
		synPspInfoTask = new SynPspInfoTask();
		synPspInfoTask.setListener(synAppInfoTaskListener);
		TaskParams params = new TaskParams();
		synPspInfoTask.execute(params);
	}
	
	/**
	 * 根据pspid来识别单个对象
	 * @param inPspId
	 */
	private void refreshPspInfo(String inPspId){
		// A refresh request that arrives while another is running is dropped, not queued.
		if (refreshPspInfoTask == null || refreshPspInfoTask.getStatus() != AsyncTask.Status.RUNNING){
			mPspId = inPspId;
			refreshPspInfoTask = new RefreshPspInfoTask();
			refreshPspInfoTask.setListener(refreshPspInfoTaskListener);
			TaskParams params = new TaskParams();
			refreshPspInfoTask.execute(params);
		}
	}
	
	
	/**
	 * 进度dialog的显示
	 * 
	 * @param title
	 * @param msg
	 */
	private void onBegin(String title, String msg) {

		mdialog = ProgressDialog.show(getActivity(), title, msg, true);
		// The user can dismiss it with back; it is also dismissed in the sync listener's
		// onPostExecute and in onDestroy.
		mdialog.setCancelable(true);
		mdialog.show();
	}
	
	
	/**
	 * 组织后台给的数据
	 * 
	 * @param infos
	 */
	private synchronized void orgnizeData(ArrayList<PublicNumberInfo> infos) {
		// Clearing before the empty check means an empty input leaves no rows, so refreshAdapter
		// shows the prompt.
		mOrgnizedData.clear();
		if (infos.isEmpty()) {
			return;
		}
		// 接口里什么都不实现，数据还是全部显示出来
		IPublicGroup groupInterface = PublicNumberMain.getGroupInerface();
		// Without a group interface, or below without group names, all entries form one untitled
		// group, and buildItem then adds no title row.
		if (groupInterface == null) {
			LocalPspInfoGroup group = new LocalPspInfoGroup();
			group.pspInfoLists.addAll(infos);
			buildItem(group);
			return;
		} else {
			// 获取组别数，
			String[] names = groupInterface.getGroupNames();
			if (names == null) {
				LocalPspInfoGroup group = new LocalPspInfoGroup();
				group.pspInfoLists.addAll(infos);
				buildItem(group);
				return;
			}
			// 所有的
			ArrayList<LocalPspInfoGroup> groupList = new ArrayList<LocalPspInfoGroup>();
			// 以标题为key的本地pspinfo类
			HashMap<String, LocalPspInfoGroup> groupMap = new HashMap<String, LocalPspInfoGroup>();
			// 以组名为名构建组
			int len = names.length;
			// Groups keep the order of names. With a duplicate name the map keeps only the later
			// group, so the earlier one stays empty and is skipped.
			for (int i = 0; i < len; i++) {
				LocalPspInfoGroup group = new LocalPspInfoGroup();
				group.groupname = names[i];
				groupMap.put(names[i], group);
				groupList.add(group);
			}
			// 遍历所有的pspinfo，根据组别号插入相应的pspinfo,其中有的不对必须忽略掉
			for (PublicNumberInfo info : infos) {
				String name = groupInterface.getGroupName(info.regtype);
				// Entries whose regtype yields no group name are left out of the list.
				if (name != null) {
					groupMap.get(name).pspInfoLists.add(info);
				}
			}

			// Groups with no entries add neither a title nor rows.
			for (LocalPspInfoGroup group : groupList) {
				buildItem(group);
			}

		}
	}
	
	
	/**
	 * A group title is a placeholder entry with pspid "-1" and isGroupTitle set, alone in its own
	 * row.
	 */
	private void buildGroup(String name) {
		ArrayList<PublicNumberInfo> groups = new ArrayList<PublicNumberInfo>();
		PublicNumberInfo group = new PublicNumberInfo();
		group.groupName = name;
		group.isGroupTitle = true;
		group.pspid = "-1";
		groups.add(group);
		mOrgnizedData.add(groups);
	}
	
	private void buildItem(LocalPspInfoGroup group) {
		ArrayList<PublicNumberInfo> items = group.pspInfoLists;
		int itemCount = items.size();
		if (itemCount != 0) {
			if (group.groupname != null)
				buildGroup(group.groupname);
		} else {
			return;
		}
		// 组装列表项
		for (int j = 0; j < itemCount; j++) {
			// A row starts at each multiple of NUMCOLUMNS. The inner loop stops at itemCount, so
			// for 5 items j=0 gives [0,1,2] and j=3 gives [3,4], breaking at k=2.
			if (j % NUMCOLUMNS == 0) {
				//一次填充一行的数据
				ArrayList<PublicNumberInfo> subItem = new ArrayList<PublicNumberInfo>();
				for (int k = 0; k < NUMCOLUMNS; k++) {
					if (j + k == itemCount) {
						break;
					}
					PublicNumberInfo info = items.get(j + k);
					subItem.add(info);
				}
				mOrgnizedData.add(subItem);
			}
		}
	}	
	
	private void showPopDel(PspItemView anchor) {

		mDelInfo = anchor.getData();
		if (mDelInfo != null) {
			View parent = (View) anchor.getParent();
			// Climbs from the item view up to its enclosing row view, whose top decides whether
			// the popup fits.
			while (!(parent instanceof PspItemViews)) {
				parent = (View) parent.getParent();
			}
			LogUtils.d("debug", "" + parent.getTop());
			if (mPopDel == null) {
				mPopDel = new PspPopDel(getActivity());
				mPopDel.setDelClickListener(delListener);
			}
			// If the row's top plus the popup height is above the list, the row is first scrolled
			// to the top so the popup has room.
			if (parent.getTop() + mPopDel.getHeight() < 0) {
				int pos = getPosition((PspItemViews) parent);
				if (pos < 0)
					return;
				mListView.setSelectionFromTop(pos, 0);
			}
			mPopDel.show(anchor);
		}
	}

	/**
	 * 根据PspItemViews获取点在的位置
	 * 
	 * @param view
	 * @return
	 */
	private int getPosition(PspItemViews view) {
		// Rows are matched by list equality against the row view's data; the first match wins, and
		// -1 means no match and no popup is shown.
		int count = mOrgnizedData.size();
		for (int i = 0; i < count; i++) {
			ArrayList<PublicNumberInfo> infos = mOrgnizedData.get(i);
			if (infos.equals(view.getData()))
				return i;
		}
		return -1;
	}
	
	/////////////////////// class 定义 //////////////////////////////////////////
	private GenericTask refreshPspInfoTask;

	private class SynPspInfoTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = TaskResult.FAILED;

			// A server load sets obtainPspGroup to 1, which stops later first loads from chaining
			// a network fetch. Every other type reads the database, and either branch returns OK
			// with the list in paraData.
			if(mGetInfoType==GETFORMNETWORK)
			{
				oldPspList = PublicNumberController.getMyFocusPublicNumberFromServer();
				SysParam.getInstance().obtainPspGroup=1;
				paraData = oldPspList;
				result = TaskResult.OK;
			}
			else
			{
				ArrayList<PublicNumberInfo> infos= PublicNumberController.getMyFocusPublicNumberFromDb();
				oldPspList=infos;
				paraData=infos;
				result=TaskResult.OK;
			}

			return result;
		}
	}
	
	/**
	 * 根据Id更新对应的一个对象，
	 *
	 */
	private class RefreshPspInfoTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			// Copies name, sub_status, auth and logo_url onto the first matching entry in
			// mOrgnizedData so later binds show them. It then looks for a visible item with that
			// pspid and passes the view and its entry to the listener.
			PublicNumberInfo info = PublicNumberController.getPublicNumberInfo(mPspId);
			if (info != null){
				boolean isContinue = true;
				synchronized (PspListFragment.this) {
					for(ArrayList<PublicNumberInfo> outList : mOrgnizedData){
						for(PublicNumberInfo myInfo : outList){
							if(myInfo.equals(info)){
								myInfo.name = info.name;
								myInfo.sub_status = info.sub_status;
								myInfo.auth = info.auth;
								myInfo.logo_url = info.logo_url;
								isContinue = false;
								break;
							}
						}
						if (!isContinue)
							break;
					}
				}
				
				final int count = mListView.getChildCount();
				for (int i = 0; i < count; i++){
					View myview = mListView.getChildAt(i);
					if (myview instanceof PspItemViews) {
						PspItemViews itemviews = (PspItemViews)myview;
						ArrayList<PublicNumberInfo> datas = itemviews.getData();
						int size = datas.size();
						for (int j = 0; j < size; j++){
							PublicNumberInfo viewinfo = datas.get(j);
							String pspId = viewinfo.pspid;
							if (pspId.equals(mPspId)){
								View subview = itemviews.getItemView(j);
								if (subview instanceof PspItemView) {
									PspItemView itemview = (PspItemView) subview;
									 Object[] dataArray = {itemview,viewinfo};
									 paraData =dataArray;
									 return TaskResult.OK;
								}
							}
						}
					}
				}
				// The entry is not on screen, so no view is handed over and the listener only
				// checks for a running task.
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}
	}

	private Handler mRefreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what){
			// arg1 of 200 counts as success; only then is the list reloaded from the database
			// without the dropped account.
			case MessageConst.ChatNotify.UNSUB_PSP: // 取消关注的结果
				mDissDialog.removeMessage();
				mDissDialog.dismissDialog();
				if (msg.arg1 != 200) {
					ToastUtils.display(R.string.unfollow_error);
				} else {
					ToastUtils.display(R.string.unfollow_success);
					synPspInfo(false, GETFORMDB);
				}
				break;
				
			case MessageConst.ChatNotify.PSP_SHOW_DEL: // 显示删除弹窗
				showPopDel((PspItemView)msg.obj);
				// Clears the view reference held by the message after use.
				msg.obj = null;
				break;
			
			default:
				break;
			}			
		}
	};
	
	private TaskListener refreshPspInfoTaskListener = new TaskAdapter(){
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK && task.paraData instanceof Object[]) {
				Object[] dataArray = (Object[])task.paraData;
				PspItemView itemview = (PspItemView)dataArray[0];
				PublicNumberInfo viewinfo = (PublicNumberInfo)dataArray[1];
				// Rebinds the matched on-screen item with its updated entry.
				itemview.setData(viewinfo);
			}
			
			if (refreshPspInfoTask != null && refreshPspInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				refreshPspInfoTask.cancel(true);
			}
		}
	};

	
	private TaskListener synAppInfoTaskListener = new TaskAdapter() {

		@Override
        public void onPreExecute(GenericTask task) {
			// Shown only for syncs started with inflyingflag true, such as the refresh menu item.
			if(mshowDialog)
                onBegin(null, getString(R.string.waiting_for_refresh));
            super.onPreExecute(task);
        }
		
		@Override
		public void onPostExecute(com.common.android.utils.task.genericTask.GenericTask task,
				TaskResult result) {

			// The task is cancelled only if it is still the current sync.
			if (synPspInfoTask != null && synPspInfoTask == task
					&& synPspInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				synPspInfoTask.cancel(true);
			}

			if (mdialog != null) {
				mdialog.dismiss();
			}

			// On failure the old rows stay and only the list or prompt visibility is updated.
			if (result != TaskResult.OK) {	
				refreshAdapter(false);
				
			}else {
				if (task.paraData instanceof ArrayList<?>){
					ArrayList<PublicNumberInfo> out = (ArrayList<PublicNumberInfo>)task.paraData;
					
					orgnizeData(out);
					refreshAdapter(true);
				}else
					refreshAdapter(false);
				
				// After the first database load, a server fetch follows while obtainPspGroup is 0;
				// that fetch sets the flag to 1, so it runs once.
				if(mGetInfoType ==GETFORMDBANDNETWORK)
				{
					if(SysParam.getInstance().obtainPspGroup==0)
					{
						synPspInfo(false, GETFORMNETWORK);
					}
				}
	
			}
		}
	};
	
	private IRequstResultObserver observer = new IRequstResultObserver() {

		@Override
		public void onRequstResult(int type, String pspid, String sessionId,
				String serial) {
			// Ignores results that arrive when the fragment has no activity or the activity is
			// finishing.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			
			refreshPspInfo(pspid);
		}
	};
	
	private IMessageObserver observerNew = new IMessageObserver() {
		@Override
		public void onReceiveMessage(IMessageDisplay message) {
		}

		@Override
		public void onOtherMessageNotify(Message message) {
			switch (message.what) {		
				case MessageConst.ChatNotify.SUB_PSP: // 从网络刷新关注列表
					synPspInfo(false, GETFORMNETWORK);
					break;
				case MessageConst.ChatNotify.UNSUB_PSP: // 取消关注的结果
					// A non-null mDissDialog means an unfollow dialog was opened here, so its
					// pending key is removed and a copy of the message goes to mRefreshHandler.
					// Otherwise the list is simply reloaded from the database.
					if (null != mDissDialog) {
						if (null == message.obj) {
							LogUtils.e("CHAT",
									"ubsub psp error:null pspid");
							return;
						}
						// 必须将记录的key删除掉
						String key = CommonUtils.getGroupOperationKey(
								message.obj.toString(), "UNFOLLOW");
						if (ChatGlobalVariable.getInstance().getFackBackList()
								.contains(key)) {
									ChatGlobalVariable.getInstance()
											.getFackBackList().remove(key);
						}

						// 如果有返回，ui上给出提示，否则刷新
						Message messageTemp = new Message();
						messageTemp.what = message.what;
						messageTemp.obj = message.obj;
						messageTemp.arg1 = message.arg1;
						mRefreshHandler.sendMessage(messageTemp);
					} else {
						synPspInfo(false, GETFORMDB);
					}
					break;
				case 19: // 从本地数据库刷新关注列表
					synPspInfo(false, GETFORMDB);
					break;
				case MessageConst.ChatNotify.PSP_SHOW_DEL: // 显示删除弹窗
					// The same Message object is forwarded, and the handler shows the popup for
					// the item view it carries.
					if (null != message.obj && message.obj instanceof PspItemView)
						mRefreshHandler.sendMessage(message);
					break;
				default:
					break;
			}
		}

		@Override
		public void onSendNewMessage(IMessageDisplay message) {
		}

		@Override
		public void onMessageStateChanged(IMessageDisplay message, int state) {
		}
	};

	private View.OnClickListener delListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mDissDialog) {
				mDissDialog.dismissDialog();
			}
			// The dialog shows the account name, or the pspid when the name is empty.
			if (!TextUtils.isEmpty(mDelInfo.name)) {
				mDissDialog = new PublicNumberOpDailog(getActivity(),
						mDelInfo.pspid, mDelInfo.name, 0);
			} else {
				mDissDialog = new PublicNumberOpDailog(getActivity(),
						mDelInfo.pspid, mDelInfo.pspid, 0);
			}
			mDissDialog.show();
			mPopDel.dismiss();
		}
	};
}
