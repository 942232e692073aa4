/*
 * Shows the main screen's grid of apps, fed from the shared app list in ContactGlobalVariable, and
 * re-syncs that list from the server in a background task. onCreate binds the views and click
 * handlers. Each onStart measures the header to offset the drag grid, refreshes the adapter and
 * may start a background sync of the organization structure. SynAppInfoTask calls
 * SynOapApp.initAppInfo with one retry, and its listener then reloads the displayable apps from
 * the database, refreshes the grid and updates corner marks. The preference flag "isgetappinfo"
 * records a failed sync so that the next onStart retries it silently.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.cache.AppCornerMarkCacheManager;
import com.nd.android.u.cloud.ui.adapter.AppAdapter;
import com.nd.android.u.cloud.ui.draggrid.DragGridView;
import com.nd.android.u.cloud.view.widge.DropDownPopWindow;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.contact.business_new.rable.newObtainGroupRable;
import com.nd.android.u.contact.dao.OapAppDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.ui.activity.BaseActivity;
import com.product.android.utils.SharedPreferenceHelper;

import ims.utils.CommUtil;

import java.util.Vector;

/**
 * 应用首页面
 */
public class MainAppActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = MainAppActivity.class.getSimpleName();

	private Context ctx;
	private DragGridView gridView;
	private ImageView mRefreshImage;
	private TextView mTextView;
	private LinearLayout promptLayout;	
	private AppAdapter adapter;
	private ProgressDialog m_dialog;
	/**
	 * Set by synAppInfo and read by the task listener: true only for the refresh button, where it
	 * turns on the progress dialog and the failure toast.
	 */
	protected boolean showBegin;
	protected GenericTask synAppInfoTask;//同步应用列表
	private GenericTask mySendTask;
	protected DropDownPopWindow mDropDownPopWindow;
	protected RelativeLayout mHeaderLayout;

	protected TaskListener synAppInfoTaskListener = new TaskAdapter()
	{
    	@Override
    	public void onPreExecute(GenericTask task)
    	{
    		// onBegin, and so m_dialog, is only reached on a user-started sync; silent syncs show
    		// nothing.
    		if(showBegin)//显示提示信息
    			onBegin(getResources().getString(R.string.get_app_list), getResources().getString(R.string.wait_for_refresh_app_list));
    	}
		@Override
        public void onPostExecute(GenericTask task, TaskResult result)
		{
			// Null when the sync was silent, because no dialog was created.
			if(m_dialog != null)
				m_dialog.dismiss();
			
			if(result == TaskResult.OK)
			{
				// Clearing the flag after success means onStart will not sync again on its own.
				SharedPreferenceHelper.getInstance(OapApplication.getInstance()).saveBooleanKey("isgetappinfo", false);
				// The grid's apps are the ones marked with their categories, as SynOapApp.getAppInfoByDB
				// hands both lists one load.
				Vector<OapApp> apps = ContactDaoFactory.getImpl(OapAppDao.class).searchOapAppsDisplay();
				// Both shared lists are given the same Vector instance, so a change to one shows
				// in the other.
				ContactGlobalVariable.getInstance().setAppAndTypeList(apps);
				ContactGlobalVariable.getInstance().setCommonAppList(apps);
				refreshAdapter();
				
				// Iterates the list that refreshAdapter just bound to the grid, pushing each app's
				// id and code to the corner-mark cache.
				if(ContactGlobalVariable.getInstance().getAppList() != null){
					for(OapApp app : ContactGlobalVariable.getInstance().getAppList()){
						
						//更新通知应用角标
						AppCornerMarkCacheManager.getInstance().updateCornerMarkByService(app.getAppid(), app.getCode());
					}
				}
			}
			else
			{
				// A failed sync sets the flag, so the next onStart calls synAppInfo(false) and
				// retries without a dialog.
				SharedPreferenceHelper.getInstance(OapApplication.getInstance()).saveBooleanKey("isgetappinfo", true);
				if(showBegin)
					ToastUtils.display(ctx, R.string.get_appinfo_fail);
			}
			
			if(synAppInfoTask != null && synAppInfoTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				synAppInfoTask.cancel(true);
			}
        }
	};
	
	protected void onBegin(String title, String msg) 
	{
		// Indeterminate dialog; being cancelable, the user can dismiss it with back while the task
		// keeps running, and onPostExecute's dismiss then has no effect.
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);
	}

	/**
	 * A sync requested through this command handler runs silently, with no dialog and no toast.
	 */
	@Override
	public void handler_CMD_GETAPPINFO() {
		synAppInfo(false);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainapp);
		
		ctx = this;
		initComponent();
		initEvent();
	}
	
	/**
	 * 同步组织结构
	 * */
	public void synOapDetail(){
		// 同步组织结构
		if (SysParam.getInstance().getObtainGroup() == 0
				&& NetWorkUtils
						.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
			NdExecutors.getBackgroundThreadPool().execute(
					new newObtainGroupRable(false,
							ApplicationVariable.INSTANCE.getOapUid()));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Defaults to false, so nothing is synced here unless an earlier sync failed and left the
		// flag set.
		if(SharedPreferenceHelper.getInstance(this).loadBooleanKey("isgetappinfo", false))
			synAppInfo(false);
			
		initComponentValue();
	}
	
	/**
	 * 初始化控件
	 */
	protected void initComponent() {
		super.initComponent();
		mRefreshImage = (ImageView) findViewById(R.id.mainapp_header_btn_refresh);
		mTextView = (TextView) findViewById(R.id.mainapp_header_text_title);
		gridView = (DragGridView) findViewById(R.id.appsplug_grid);
		adapter = new AppAdapter(this);
		promptLayout = (LinearLayout) findViewById(R.id.mainapp_prompt);
		gridView.setAdapter(adapter);	
		
		mDropDownPopWindow = new DropDownPopWindow(this,mRefreshImage);
		mHeaderLayout = (RelativeLayout) findViewById(R.id.mainapp_header_layout);	
	}
	
	protected void initComponentValue() {
		super.initComponentValue();
		
		// Measuring with UNSPECIFIED specs yields the header's natural height even before layout;
		// that height becomes the grid's top deviation.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(w, h);
		int height = mHeaderLayout.getMeasuredHeight();
		gridView.setDeviationTop(height);
		
		refreshAdapter();
		
		// Runs on every onStart, so each return to this screen may trigger another group sync if
		// the condition still holds.
		synOapDetail();
	}
	
	/**显示应用展示 或者 提示语*/
	protected void showPrompt(){
		// The prompt replaces the grid whenever the shared list is null or empty.
		if (ContactGlobalVariable.getInstance().getAppList()==null||ContactGlobalVariable.getInstance().getAppList().size()==0) {
			promptLayout.setVisibility(LinearLayout.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			promptLayout.setVisibility(LinearLayout.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}
	
	/**刷新或构建adapter*/
	public void refreshAdapter(){
		if (adapter == null) {
			adapter = new AppAdapter(this);
			gridView.setAdapter(adapter);
		}
		// When the adapter has nothing yet, SynOapApp.getAppInfoByDB(1) is called before the
		// shared list is read, so a first display can come from the local database.
		if (adapter.getAppList()==null || adapter.getAppList().size() == 0) {
			SynOapApp.getAppInfoByDB(1);
		}
		// The adapter is handed the shared list itself, as returned by getAppList.
		adapter.setAppList(ContactGlobalVariable.getInstance().getAppList());
		adapter.notifyDataSetChanged();
		
		showPrompt();
	}

	/** 初始化事件 */
	protected void initEvent() {
		super.initEvent();
		mRefreshImage.setOnClickListener(this);
		findViewById(R.id.header_layout_left).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OapApp app = (OapApp) adapter.getItem(position);
				
				if (app != null) {
					// An item with displayType set is a category; its menutype and typename become
					// the "typecode" and "typename" extras that MainAppListActivity reads in
					// initComponentValue.
					if(app.displayType){
						Intent intent = new Intent(ctx, MainAppListActivity.class);
						intent.putExtra("typecode", app.menutype);//操作App菜单类别编号
						intent.putExtra("typename", app.typename);//操作App菜单类别名称
						ctx.startActivity(intent);
					}else{
						SynOapApp.jumpActivity(app.appid, app.code, null, ctx, true, false ,null);
					}			
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled before the activity is torn down, so their results are not
		// delivered to a destroyed screen.
		if(mySendTask != null && mySendTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mySendTask.cancel(true);
		}
		if(synAppInfoTask != null && synAppInfoTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			synAppInfoTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_layout_left:
			finish();
			break;
		case R.id.mainapp_header_btn_refresh:
			// A manual refresh passes true, which shows the progress dialog and reports failure
			// with a toast.
			synAppInfo(true);
			break;
		default:
			break;
		}
	}
	
	protected void goTo(Class cls)
	{
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
	
	/**
	 * 更新应用列表
	 */
	private void synAppInfo(boolean showBegin)
	{
		this.showBegin = showBegin;
		
		// The guard keeps at most one sync running; a call made while one runs only overwrites
		// showBegin, which then still decides whether the failure toast appears.
		if(synAppInfoTask == null || synAppInfoTask.getStatus() != AsyncTask.Status.RUNNING)//未执行
		{
			synAppInfoTask = 	new SynAppInfoTask();
			synAppInfoTask.setListener(synAppInfoTaskListener);
			TaskParams params = new TaskParams();
			synAppInfoTask.execute(params);
		}
	}
	
	private class SynAppInfoTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params)
		{
			// Two attempts at most: if i=0 throws while the network is up, the loop continues to
			// i=1; a throw at i=1, or with no network, returns FAILED, and any success breaks out
			// to OK.
			for(int i=0; i<2; i++)
			{
				try 
				{					
					SynOapApp.initAppInfo(ApplicationVariable.INSTANCE.getOapUid());
				} 
				catch (HttpException e) 
				{
					e.printStackTrace();
					if(i==1 || !CommUtil.JudgeNetWorkStatus(ctx))
					{
						return TaskResult.FAILED;
					}
					// 网络可用时重试一次
					continue;
				}
				break;
			}
			

			return TaskResult.OK;
		}
	}
	
}
