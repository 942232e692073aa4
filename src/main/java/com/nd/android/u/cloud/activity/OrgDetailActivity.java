/*
 * Shows an organization unit's code, name, short name and type, either for a unit passed in the
 * "oapunit" extra or, without that extra, for the user's own bound unit. Details are fetched by
 * unitid in a SearchOrgDetailTask that replaces the oapunit field with the first result; the
 * listener then shows a progress dialog while it runs and redraws or toasts when it ends. For the
 * user's own unit a successful fetch also copies the fields into the BindUser and saves it through
 * UserInfoDao. The refresh icon runs the same fetch again, and onDestroy closes the dialog and
 * cancels a running task.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.ui.event.AddOrgOnClick;
import com.nd.android.u.contact.business.ContactOapRequestProces;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.ContactDatailUtils;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.ui.activity.HeaderActivity;

import java.util.List;

public class OrgDetailActivity extends HeaderActivity {
	private final String TAG = OrgDetailActivity.class.getSimpleName();

	private TextView unitcode;
	
	private TextView org_short;
	
	private TextView org_stytle;
	
	private TextView unitname;
	
	private ImageView heardimg;

	private ImageButton addbtn;

	private LinearLayout addlayout;

	private ImageView identity_bt_refresh;

	private OapUnit oapunit;

	private GenericTask mSearchOrgDetailTask;

	private ProgressDialog m_dialog;
	
	private int unitid;
	
	/**
	 * True when the page shows the user's own unit; onSearchSuccess then writes fetched data back
	 * to the stored user.
	 */
	private boolean isOwn = false;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.orgdetail_layout);

			initComponent();
			Intent intent = getIntent();

			if (intent != null && intent.hasExtra("oapunit")) {
				oapunit = (OapUnit) intent.getSerializableExtra("oapunit");
				// unitid must be set before searchOrgDetail, because the background task reads
				// this field rather than the unit object.
				unitid = oapunit.getUnitid();
				initComponentValue();
				searchOrgDetail();
			}else{
				isOwn = true;
				initMyComponentValue();
				// The add controls are hidden for the user's own unit.
				addlayout.setVisibility(View.GONE);
			}
			initEvent();
		}

		return true;
	}

	@Override
	public void initComponent() {
		super.initComponent();
		unitcode = (TextView) findViewById(R.id.search_org_list_item_unitid);
		unitname = (TextView) findViewById(R.id.search_org_list_item_unitname);
		heardimg = (ImageView) findViewById(R.id.search_org_list_item_img);
		addbtn = (ImageButton) findViewById(R.id.search_org_list_item_btn_add);
		addlayout = (LinearLayout) findViewById(R.id.search_org_list_item_ly_add);
		identity_bt_refresh = (ImageView) findViewById(com.nd.album.R.id.identity_bt_refresh);
		org_short = (TextView)findViewById(R.id.org_short);
		org_stytle = (TextView)findViewById(R.id.org_stytle);
		titleText.setText(getString(R.string.orgdetail_title));
		identity_bt_refresh.setImageResource(com.nd.album.R.drawable.refresh);
		identity_bt_refresh.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initComponentValue() {
		super.initComponentValue();

		if (oapunit != null) {
			if (!StringUtils.isEmpty(oapunit.getUnitcode())) {
				unitcode.setText(oapunit.getUnitcode());
			}
			unitname.setText(oapunit.getName());
			org_stytle.setText(ContactDatailUtils.getUintTypeNameFormType(oapunit.getUnittype()));
			org_short.setText(oapunit.getShortname());
		}
	}
	
	public void initMyComponentValue() {
		// Calls the superclass version, not this class's initComponentValue, which would read the
		// still-null oapunit.
		super.initComponentValue();
		BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser(); 
		if (user != null) {
			unitid = user.getUnitid();
			unitname.setText(user.getUnitname());
			org_stytle.setText(ContactDatailUtils.getUintTypeNameFormType(user.getUnittype()));
			org_short.setText(user.getUnitshortname());
			if (!StringUtils.isEmpty(user.getUnitcode())) {
				unitcode.setText(user.getUnitcode());
			}else{
				// A network fetch is made only when the stored user has no unit code; otherwise
				// the stored fields are shown as they are.
				searchOrgDetail(); //如果没有code去请求详情
			}
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// Both listeners get the oapunit value held at this moment, which is null on the own-unit
		// page.
		addlayout.setOnClickListener(new AddOrgOnClick(this, oapunit));
		addbtn.setOnClickListener(new AddOrgOnClick(this, oapunit));
		identity_bt_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchOrgDetail();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps it from outliving the activity's window.
		if(m_dialog!=null){
			m_dialog.cancel();
		}
		if (mSearchOrgDetailTask != null && mSearchOrgDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchOrgDetailTask.cancel(true);
		}

		super.onDestroy();
	}

	private TaskListener mSearchOrgDetailTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				onSearchSuccess();
			} else {
				onSearchFailure(getResources().getString(R.string.get_org_info_fail));
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(com.nd.album.R.string.waiting_for_refresh));
		}
	};

	public void searchOrgDetail() {
		// A new task is made only when none is running, so repeated refresh taps do not stack
		// requests; AsyncTask instances can run only once.
		if (mSearchOrgDetailTask == null || mSearchOrgDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
			mSearchOrgDetailTask = new SearchOrgDetailTask();
			mSearchOrgDetailTask.setListener(mSearchOrgDetailTaskListener);

			TaskParams params = new TaskParams();
			mSearchOrgDetailTask.execute(params);
		}
	}

	private void onBegin(String msg) {
		// Each fetch opens a new indeterminate dialog that the user may cancel; m_dialog keeps
		// only the latest.
		m_dialog = ProgressDialog.show(this, "", msg, true);
		m_dialog.setCancelable(true);
	}

	private void onSearchFailure(String reason) {
		ToastUtils.display(this, reason);
		if(m_dialog != null){
			m_dialog.dismiss();
		}
	}

	private void onSearchSuccess() {
		if(isOwn){
			BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser(); 
			//更新数据库
			if(user != null){
				// Copies the fetched fields into the bound user before saving, so the own-unit
				// page has a unit code next time and skips the fetch.
				user.setUnitcode(oapunit.getUnitcode());
				user.setUnittype(oapunit.getUnittype());
				user.setUnitshortname(oapunit.getShortname());
				user.setUnitname(oapunit.getName());
				ContactDaoFactory.getImpl(UserInfoDao.class).updateUserInfo(user);
			}
		}
		
		// Redraws from oapunit, which the task has just replaced.
		initComponentValue();
		if (m_dialog != null) {
			m_dialog.dismiss();
		}

	}

	private class SearchOrgDetailTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				List<OapUnit> list = ContactOapRequestProces.getInstance().searchDetail(
						unitid);
				if(list != null && list.size() > 0){
					// Only the first match is used; it replaces oapunit on the background thread
					// before onPostExecute reads it on the main thread.
					oapunit = list.get(0);
				}else{
					// A null or empty result counts as failure, so the listener shows the failure
					// toast.
					return TaskResult.FAILED;
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				// Keeps the exception text in the task's message field; the listener itself shows
				// a fixed string.
				message = e.getMessage();
				return TaskResult.FAILED;
			} catch (HttpException e) {
				e.printStackTrace();
				message = e.getMessage();
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}

	}
}
