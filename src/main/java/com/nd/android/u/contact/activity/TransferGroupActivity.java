/*
 * Lets the user pick one group member and hand the group over to them. Each time the screen
 * starts, a background task copies the group's members, without the current user, into a shared
 * list, and the listener shows it in the adapter behind a progress dialog. Tapping a row toggles a
 * single selection and enables the transfer button. Pressing it checks the network and IM status,
 * registers this activity as a group observer and calls transfer. A block-transfer data change
 * then leads through mReFreshHandler to the success path, which updates local group data and
 * closes the screen.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.GroupOpActivity;
import com.nd.android.u.contact.adapter.TransferGroupMemberAdapter;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferGroupActivity extends GroupOpActivity implements
		IGroupDataObserver {

	// UI成员
	private TransferGroupMemberAdapter groupAdapter;
	private ListView listView;

	/**
	 * Filled by the background task and handed to the adapter on success; cleared at the start of
	 * each load.
	 */
	private List<OapUser> list = new ArrayList<OapUser>();
	private ProgressDialog m_dialog;

	private long gid;
	private IGroupOperator mGroupOperator;
	private AbsGroup group;

	

	/**
	 * This is call to update the UI
	 */
	protected TaskListener synUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			// 使用一个进度条告诉用户，我们正在做有意义的事情
			m_dialog = ProgressDialog.show(TransferGroupActivity.this,
					getString(R.string.get_group_member_list),
					getString(R.string.waiting_for_refresh), true);
			// Allow cancel of the progress dialog
			m_dialog.setCancelable(true);
			m_dialog.show();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}

			// The adapter is given the shared list only on OK; a failed load leaves the old rows
			// and shows a toast.
			if (result == TaskResult.OK) {
				groupAdapter.setMemberList(list);
				groupAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.display(TransferGroupActivity.this, R.string.get_group_member_fail);
			}

			if (null != synGroupMemberTask
					&& synGroupMemberTask.getStatus() == AsyncTask.Status.RUNNING) {
				synGroupMemberTask.cancel(true);
			}
		};

	};
	private class GetGroupMemberTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// A null member iterator makes the load fail.
			Iterator<OapUser> temp = group.getMember();
			if (temp != null) {
				list.clear();
				while (temp.hasNext()) {
					OapUser ou = temp.next();
					// Members whose fid equals the logged-in user's id are left out, so the user
					// cannot pick themselves.
					if (ou.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
						list.remove(ou);
					} else {
						list.add(ou);
					}
				}
				return TaskResult.OK;
			} else {
				return TaskResult.FAILED;
			}
		}
	}

	private GenericTask synGroupMemberTask;

	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {
		if(Configuration.PRODUCT==ProductTypeDef.Product.PRODUCT_91XY){
            setContentView(R.layout.xy_transfergroup);
        }else{
            setContentView(R.layout.transfergroup);
        }
		
		initComponent();
		initEvent();

		mGroupOperator = ContactOperatorFactory.getInstance()
				.getGroupOperator(XYGroupLoader.getInstance());
		// The group id must be in the intent extras under "gid".
		gid = this.getIntent().getExtras().getLong("gid");
		group = (AbsGroup) mGroupOperator.getGroup(gid);
		
		// Stays disabled until a member is selected in the list.
		rightBtn.setEnabled(false);

		if (group == null) {
			finish();
		}
		return super._onCreate(savedInstanceState);
	}

	@Override
	protected final void onStart() {
		super.onStart();

		// The member list is reloaded every time the activity becomes visible.
		initComponentValue();
	}

	@Override
	public final void initComponent() {
		super.initComponent();

		setGroupOpMsg(this.getResources().getString(
				R.string.transfer_group_wait));

		listView = (ListView) findViewById(R.id.transfergroup_list);
		listView.setCacheColorHint(0);
		listView.setDivider(null);

		super.setActivityTitle(R.string.transfer_group);
		
		rightBtn.setText(R.string.transfer);
		rightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDestroy() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		
		// Stops a running load and unregisters the observer, so the group no longer calls back
		// into a destroyed activity.
		if (null != synGroupMemberTask
				&& synGroupMemberTask.getStatus() == AsyncTask.Status.RUNNING) {
			synGroupMemberTask.cancel(true);
		}
		
		if (group != null) {
			group.removeGroupDataObserver(this);
		}

		super.onDestroy();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void rightBtnHandle() {

		super.rightBtnHandle();

		// Both checks return before startGroupOp, so no group operation starts while offline or
		// when IM is not online.
		if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
			ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, 
					R.string.network_error_to_set_network);
			return;
		}

		if (!ContactStatusUtils.isOnLineIM()) {
			ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);

			CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
			return;
		}

		startGroupOp();
		
		String strKey = "";
		
		// The observer is added before transfer so the block-transfer change can reach
		// onDataChanged.
		group.addGroupDataObserver(this);
		boolean result = group.transfer(strKey,groupAdapter.getSelectid());
		if (!result) {
			// When transfer returns false, pending message 1 is dropped, the observer is removed
			// and the fail toast is shown.
			mhandler.removeMessages(1);

			if (group != null)
				group.removeGroupDataObserver(this);

			groupOpMsgFail();
		}

	}
	
	@Override
	public final void handler_CMD_RemoveGroup(Bundle bundle) {

		super.handler_CMD_RemoveGroup(bundle);

		// Only a removal of this very group triggers the common-interface call, which passes this
		// activity as obj1.
		if (bundle.containsKey("gid")) {
			long deleteGid = bundle.getLong("gid");
			if (deleteGid == gid) {

				BaseCommonStruct param = new BaseCommonStruct();
                param.obj1 = this;
				param.iPara = 2;
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 92002, param);
				
			}
		}
	}
	
	@Override
	public final void initComponentValue() {
		super.initComponentValue();

		// The adapter is made once and kept across later onStart calls.
		if (groupAdapter == null) {
			groupAdapter = new TransferGroupMemberAdapter(this);
			listView.setAdapter(groupAdapter);
		}

		// 同步群组内群成员信息
		synGroupMember();
	}

	/**
	 * 同步群组内群成员信息
	 */
	private void synGroupMember() {
		// 取得群组内群成员信息
		if (null == synGroupMemberTask
				|| synGroupMemberTask.getStatus() != AsyncTask.Status.RUNNING) {
			// A new load starts only when none is running, so repeated onStart calls do not run
			// two loads at once.
			synGroupMemberTask = new GetGroupMemberTask();
			synGroupMemberTask.setListener(synUserInfoTaskListener);
			TaskParams params = new TaskParams();
			synGroupMemberTask.execute(params);
		}
	}

	@Override
	public final void initEvent() {
		super.initEvent();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				OapUser ogr = (OapUser) groupAdapter.getItem(position);
				// Tapping the selected member clears the selection to -1 and disables the button;
				// tapping another member moves the single selection to them.
				if(groupAdapter.getSelectid() == ogr.getFid()){
					rightBtn.setEnabled(false);
					groupAdapter.setSelectid(-1L);
				}else{
					rightBtn.setEnabled(true);
					groupAdapter.setSelectid(ogr.getFid());
				}
				groupAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected final void setGroupOpMsg(String groupOpMsg) {

		mGroupOpmessage = groupOpMsg;
	}

	@Override
	protected final void groupOpMsgFail() {

		ToastUtils.display(this, R.string.transfer_group_fail);
	}

	@Override
	protected final void groupOpMsgSuccess() {	
		
		// Records the selected member as the group's new holder in local data before the toast and
		// finish.
		SynOapGroupPro.getInstance().tranferGroupProLocal(this.group.getGID(),
				groupAdapter.getSelectid());
		ToastUtils.display(this, R.string.transfer_group_success);

		finish();
	}

	@Override
	protected final void setGenKey(String key) {

		mGenKey = key;
	}

	@Override
	public void onDataChanged(int nType, long gid) {

		// Other change types are ignored, and the observer stays registered for them.
		if (nType == DATA_CHANGETYPE_BLOCK_TRANSFER) {

			mhandler.removeMessages(1);
			
			// Success is posted to mReFreshHandler so it runs on the thread that created this
			// activity, whatever thread reports the change.
			mReFreshHandler.sendEmptyMessage(0);

			if (group != null)
				group.removeGroupDataObserver(this);

		}
	}

	/**
	 * Every message, whatever its code, runs the success path.
	 */
	private Handler mReFreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			groupOpMsgSuccess();
		}
	};
}
