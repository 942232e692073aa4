/*
 * Shows the current user's groups as a flat ListView in which each category from the XYGroupLoader
 * operator is followed by its groups, all fed to an XYGroupAdapter. It plugs into NDFragment's
 * hooks: initData creates the operator and adapter, initView builds the list, and initEvent wires
 * the clicks and both observers, so initData must come first. fillInitData either starts a
 * background newObtainGroupRable load with a loading dialog or builds the list at once from the
 * operator. Load and group-state events are forwarded by code to mReFreshHandler, which dismisses
 * the dialog, shows toasts and rebuilds through refreshGroupList. isManual decides whether the
 * user is told the result.
 */
package com.nd.android.u.contact.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.task.genericTask.GenericTask;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.XYGroupListActivity;
import com.nd.android.u.contact.adapter.XYGroupAdapter;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupLoadObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.business_new.rable.newObtainGroupRable;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.ui.base.NDFragment;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XYGroupListFragment extends NDFragment implements AdapterView.OnItemClickListener,IGroupStateObserver,IGroupLoadObserver{

	protected GenericTask mRefreshGroupListTask;// 刷新群组任务
	protected ListView groupListView;// 显示群组列表
	protected XYGroupAdapter groupAdpater;// 群组适配器
	protected AlertDialog groupFunDialog;
	protected LinearLayout promptLayout;
	protected TextView promptText;
	/**
	 * Set in initData from the factory and null until then, which onDestroy checks.
	 */
	private IGroupOperator mOperator;

	/**
	 * True while a user-visible load is pending: a menu refresh, or the first load when
	 * getObtainGroup() is 2. It enables the success toast and the adapter clear on failure, and
	 * only the two *_NOTIFY load messages reset it.
	 */
	private boolean isManual = false;

	/**
	 * Receives observer callbacks with the state code as msg.what. Built with the no-arg
	 * constructor, it handles them on the looper of the thread that created the fragment.
	 */
	private Handler mReFreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			Log.e("nuke", msg.what+"");
			switch (msg.what) {
			case STATE_LOAD_NONEED:
			case STATE_LOAD_NONEED_NOTIFY:
				dismissLoading();
				// 继续执行刷新
			case STATE_TYPE_DEL:
			case STATE_TYPE_MODIFY:
			case STATE_TYPE_ADD:
				// Group add, modify and delete events, and the two no-need load states, all
				// rebuild the list from the operator.
				refresh();
				break;
			case STATE_LOAD_SUCCESS:
				if(isManual){
					ToastUtils.display(R.string.refresh_grouplist_success);
				}
				dismissLoading();
				refresh();
				break;
			case STATE_LOAD_FAILED:
				if(isManual){
					// After a failed user-started load the adapter is emptied before refresh()
					// rebuilds it from whatever the operator still returns.
					groupAdpater.clear();
				}
				ToastUtils.display(R.string.refresh_grouplist_fail);
				dismissLoading();
				refresh();
				break;
			case STATE_LOAD_FAILED_NOTIFY:
			case STATE_LOAD_SUCCESS_NOTIFY:
				// These notify states only clear isManual; the list is not rebuilt for them.
				isManual = false;
				break;
			default:
				break;
			}
		}
	};
	public boolean isInited = false;

	/**
	 * Receives long-press menu requests. Only the Handler constructor sets it, so after the no-arg
	 * constructor long presses are consumed but send nothing.
	 */
	private Handler parentHandler;
	
	public XYGroupListFragment(){
		
	}

	public XYGroupListFragment(Handler msghandler){
		parentHandler = msghandler;
	}
	
	@Override
	public void onResume() {

		super.onResume();
		if (groupAdpater != null) {
			groupAdpater.notifyDataSetChanged();
		}


	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(getResources().getString(R.string.refresh)).setIcon(R.drawable.refresh);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Without a network no load starts and the loading dialog is not shown.
		if(!NetWorkUtils.JudgeNetWorkStatus(getActivity())){
			ToastUtils.display(getActivity(), R.string.server_request_fail);
			return super.onOptionsItemSelected(item);
		}
		showLoading("");
		isManual = true;
		// Passes true, the same flag fillInitData uses when getObtainGroup() is 2; this fragment
		// sees the result only through onLoadStateChanged.
		NdExecutors.getBackgroundThreadPool().execute(new newObtainGroupRable(true, ApplicationVariable.INSTANCE.getOapUid()));
		return super.onOptionsItemSelected(item);
	}
	
	public void refresh() {
		
		refreshGroupList();
		
	}
	
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Rows whose view is a LinearLayout are skipped and only the others are cast to
			// AbsGroup. A found group is serialized under "group" and sent to parentHandler as
			// MESSAGE_MENULAYOUT. The long press is consumed in every case.
			if(!(view instanceof LinearLayout)){
				AbsGroup group = (AbsGroup)groupAdpater.getItem(position);
				if(group != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("group", group);
					Message msg = Message.obtain();
					msg.what = XYGroupListActivity.MESSAGE_MENULAYOUT;
					msg.setData(bundle);
					if(parentHandler != null){
						parentHandler.sendMessage(msg);
					}
				}
			}
			return true;
		}
	};

	@Override
	protected void initEvent() {
		// Uses groupListView from initView and mOperator from initData, so both must have run;
		// onDestroy removes the observers added here.
		groupListView.setOnItemLongClickListener(longClickListener);
		groupListView.setOnItemClickListener(this);
		mOperator.addGroupLoadObserver(this);
		mOperator.addGroupStateObserver(this);
		
	}

	/**
	 * Uses the same type-to-key mapping as GroupListFragment.goToActivity, plus type 4 stored as
	 * "clubgid"; other types send an empty bundle.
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
		case 4:
			bundle.putLong("clubgid", group.getGid());
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		if (groupFunDialog != null && groupFunDialog.isShowing()) {
			groupFunDialog.dismiss();
			groupFunDialog = null;
		}
		// mOperator is null if initData never ran, and removal is skipped in that case.
		if(mOperator != null){
			mOperator.removeGroupLoadObserver(this);
			mOperator.removeGroupStateObserver(this);
			
		}
		super.onDestroy();
	}

	//刷新群组列表
	public void refreshGroupList() {
		// A null iterator counts as a failure: a toast is shown and the adapter keeps its current
		// rows.
		Iterator<OapGroupCatagory> tmps = mOperator.getGroupCategory();
		if(tmps == null){
			ToastUtils.displayTimeLong(getActivity(), getString(R.string.refresh_grouplist_fail));
			return;
		}
		// Set once any category iterator was received, even an empty one.
		isInited = true;
		List<Object> allGroups = new ArrayList<Object>();
		// An empty iterator clears every row from the adapter.
		if(!tmps.hasNext()){
			allGroups.clear();
			groupAdpater.setmOapGroups(allGroups);
			groupAdpater.notifyDataSetChanged();
		}else{
			// Flattens categories and groups in order, each category row followed by its groups.
			// For category A with g1 and g2 and category B with none, the list is [A, g1, g2, B].
			// A category whose group iterator is null adds only its own row.
			while(tmps.hasNext()){
				OapGroupCatagory ogc = tmps.next();
				allGroups.add(ogc);
				Iterator<IGroup> tGroups = ogc.getGroupList();
				if(tGroups != null){
					while(tGroups.hasNext()){
						allGroups.add((AbsGroup)tGroups.next());
						
					}
				}
			}
			
			// The prompt is swapped for the list only while the list view is hidden and there is
			// at least one row; a category with no groups counts as a row.
			if(allGroups.size()>0 && groupListView.getVisibility() == View.GONE){
				groupListView.setVisibility(View.VISIBLE);
				promptLayout.setVisibility(View.GONE);
			}
			groupAdpater.setmOapGroups(allGroups);
			groupAdpater.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	  // LinearLayout rows are ignored, as in the long-press listener. Club groups open the chat
	  // with type 0, and every other group passes its own type and GID.
	  if(!(view instanceof LinearLayout)){
		  
		  AbsGroup group = (AbsGroup)groupAdpater.getItem(position);
		  if(group != null){
			  if(group.getType() == AbsGroup.CLUBGROUP){
					ContactCallOtherModel.ChatEntry.toChatActivity(getActivity(), 0,  group.getGID()); 
			  }else{
				//开始群聊
					ContactCallOtherModel.ChatEntry.toChatActivity(getActivity(), group.getType(),  group.getGID());
			  }
		  }
		  
		
		}
	  
	}

	@Override
	public void onStateChanged(int Type, long gid, IGroup group) {
	    // The state type becomes msg.what, so it must not collide with the load codes handled in
	    // the same switch.
	    mReFreshHandler.sendEmptyMessage(Type);
	}

	@Override
	public void onLoadStateChanged(long uid, int nType) {
		// Events for other uids are dropped. On success the operator's group cache is cleared
		// before the message is posted, so the handler's rebuild reads from mOperator after the
		// clear.
		if(uid == ApplicationVariable.INSTANCE.getOapUid()){
			if(nType == STATE_LOAD_SUCCESS){
				mOperator.clearGroupCache();
			}
		    mReFreshHandler.sendEmptyMessage(nType);
		}
	}

	@Override
	protected View initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.xy_groups_list,null,false);
		
		promptLayout = (LinearLayout) view
				.findViewById(R.id.group_fragment_layout_prompt);
		promptText = (TextView) promptLayout
				.findViewById(R.id.group_fragment_text_prompt);
		
		groupListView = (ListView) view
				.findViewById(R.id.grouplist_list_group);
		groupListView.setDivider(null);
		// groupAdpater is created in initData, so initData must run before this or a null adapter
		// is set.
		groupListView.setAdapter(groupAdpater);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());
		
		groupAdpater = new XYGroupAdapter(getActivity());
		
		
	}

	@Override
	protected void fillInitData() {
		// With no network only a toast is shown, and the list is built from what the operator
		// already holds.
		if(!NetWorkUtils.JudgeNetWorkStatus(mContext)){
			ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.network_error_to_set_network);
			Log.e("nuke", "no false no true--1");
		}else{
    		// A value of 2 starts a load with true and sets isManual, so the result is reported
    		// like a menu refresh. It returns early, and the list is built when the load state
    		// arrives.
    		if(SysParam.getInstance().getObtainGroup()==2){
    			showLoading("");
				isManual = true;
				Log.e("nuke", "true");
				NdExecutors.getBackgroundThreadPool().execute(new newObtainGroupRable(true, ApplicationVariable.INSTANCE.getOapUid()));
				return;
			}
    		//加载群组列表
    		if (SysParam.getInstance().getObtainGroup() ==0 
    				|| DataUpdateManager.getInstance().isNeedUpdate("group_update")) {
    			//数据更新起一个线程去操作
    			showLoading("");
    			Log.e("nuke", "false");
    			// A value of 0, or a pending "group_update", starts a load with false and leaves
    			// isManual unchanged, so a success is not toasted; the handler dismisses the
    			// dialog.
    			NdExecutors.getBackgroundThreadPool().execute(new newObtainGroupRable(false, ApplicationVariable.INSTANCE.getOapUid()));
    			return;
    			
    		}
    		Log.e("nuke", "no false no true---2");
		}
		// Reached with no network, or when no load is needed: the list is built at once from the
		// operator.
		refreshGroupList();
	}
}
