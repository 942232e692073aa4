/*
 * Builds the "me" tab: a header with the user's avatar, name and shortcut buttons above a
 * pull-to-refresh list whose single row shows the personal task summary. initView decides once
 * whether the curriculum entry appears, initViewValue seeds the one list row, and initEvent wires
 * every listener before onCreate starts the first refresh. Each refresh, whether pulled, started
 * at creation, requested by onNewIntent or run from a later onResume, goes through initData, which
 * checks the network and runs a GetMyTaskData task. Its result is written into the shared
 * myTaskItem and the adapter is redrawn. The curriculum URL is built at click time in one of two
 * ways depending on Configuration.DEFAULTUNITID.
 */
package com.nd.android.u.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.u.weibo.weibo.ui.activity4xiaoyou.XYTweetProfileMyActivity;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.ui.adapter.MyTabListAdapter;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.experience.bean.PersonalTaskSummary;
import com.nd.android.u.tast.main.activity.TaskMainActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.ui.activity.WebViewActivity;

/**
 * <pre>
 * 标签用户“我”，大学版通过配置appid的方式，感觉Configuration.DEFAULTUNITID == 55时是大学版
 * 需要按以下方式配置XYExtentConfig类的AppId，
 * 当用户角色为教工ID == ApplicationVariable.IDENTITY.STAFF,需要配置XYExtentConfig.TEACHER_CURRICULUM_APPID和
 * XYExtentConfig.TEACHER_CURRICULUM_CODE，然后获入口，即是我的课表入口
 * 当用户角色为学生ID == ApplicationVariable.IDENTITY.STUDENT,需要配置XYExtentConfig.STUDENT_CURRICULUM_APPID和
 * XYExtentConfig.STUDENT_CURRICULUM_CODE，然后获入口，即是我的课表入口
 * 配置如果有更改，需要查看initView()方法，这个方法主要是设置页面标签的访问，就是判断
 * </pre>
 *
 */
public class MyTabActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Delay in milliseconds before a refresh that fails for lack of network is closed, so the
	 * indicator is still seen briefly.
	 */
	private static final int SHOW_LENGTH = 500;
	
	private View mHeaderView; // 顶部view
	private ImageView mSetting; // 设置
	private ImageView mUserIcon; // 用户头像
	private TextView mUserName; // 用户姓名
	private TextView mBackpackIcon; // 背包
	private TextView mAppMarketIcon; // 应用市场
	private PullToRefreshListView mListView; // 列表项管理
	private MyTabListAdapter mListViewAdapter; // listview使用adapter
	private MyTabActivity.GetMyTaskData mGetMyTaskData; // 获取我的任务进度
	private long mUid; // 用户id
	private OapApp curriculumApp;//课表的app对象
	private boolean isShowCurriculum = false;//判断是否要显示课表入口
	/**
	 * Lets onResume skip loading on the first resume, because onCreate has already started a
	 * refresh.
	 */
	private boolean isFirst = true;
	/**
	 * The only row the adapter holds; later task results update this same object, and it is shown
	 * again after a clear.
	 */
	private MyTabListAdapter.MyTabItemBean myTaskItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewValue();
		initEvent();
		// 设置刷新为第一次进来的时候
		mListView.showRefreshView();
		// Putting the list into its refreshing state invokes the refresh listener, here onRefresh,
		// so initEvent must have run first; this is how the first load happens.
		mListView.setRefreshing(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isFirst){
			// Later resumes reload the summary, so progress made on other screens shows up on
			// return.
			initData();
		}else{
			isFirst = false;
		}
		HeadImageLoader.displayCircleImage(mUid, (byte) 3, mUserIcon, null);

	}

	@SuppressLint("InflateParams")
    private void initView(){
		this.setContentView(R.layout.my_tab_activity);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = mInflater.inflate(R.layout.my_tab_list_header, null);
		mSetting = (ImageView) mHeaderView.findViewById(R.id.iv_setting);
		mUserIcon = (ImageView) mHeaderView.findViewById(R.id.iv_user_icon);
		mUserName = (TextView) mHeaderView.findViewById(R.id.tv_user_name);
		mBackpackIcon = (TextView) mHeaderView.findViewById(R.id.tv_backpack);
		mAppMarketIcon = (TextView) mHeaderView.findViewById(R.id.tv_app_market);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_my_tab);
		// Passing false makes the header unselectable, but it still counts in item positions,
		// which onItemClick subtracts.
		mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
        curriculumApp = getCurriculum();
        // With unit 55 the entry appears only if a curriculum app was found for the user's role;
        // otherwise it needs a configured URL and a student user.
        if(Configuration.DEFAULTUNITID == 55)
        {
            if(curriculumApp != null)
            {
                isShowCurriculum = true;
            }
        }else
        {
            //非大学版直接使用配置的课表url，不从应用库获取
            if(!StringUtils.isEmpty(XYExtentConfig.MY_STUDENT_CURRICULUM_URL))
            {
                IGetUserInfo userInfo = ApplicationVariable.INSTANCE.getIUser();

                if(ApplicationVariable.IDENTITY.value2Enum(userInfo.getType()) == ApplicationVariable.IDENTITY.STUDENT)
                {
                    isShowCurriculum = true;
                }
            }
        }
        // This visibility is decided once; later refreshes update curriculumApp but never show or
        // hide the entry, so onClick checks again.
        if(isShowCurriculum){

			((TextView)findViewById(R.id.tv_curriculum)).setVisibility(View.VISIBLE);
			findViewById(R.id.view_line1).setVisibility(View.VISIBLE);
        }
        else
        {
			((TextView)findViewById(R.id.tv_curriculum)).setVisibility(View.GONE);
			findViewById(R.id.view_line1).setVisibility(View.GONE);
        }
		
	}
	
	private void initViewValue(){
		mListViewAdapter = new MyTabListAdapter(this);
		mListView.setAdapter(mListViewAdapter);
		mUid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
		String name = ApplicationVariable.INSTANCE.getUserName();
		mUserName.setText(name);
		myTaskItem = new MyTabListAdapter.MyTabItemBean();
		myTaskItem.setItemName(getResources().getString(R.string.my_task));
		mListViewAdapter.addItemValueList(myTaskItem);

	}
	
	private void initEvent(){
		mSetting.setOnClickListener(this);
		mUserIcon.setOnClickListener(this);
		mBackpackIcon.setOnClickListener(this);
		mAppMarketIcon.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// The click listener is attached only when the entry is visible.
		if(isShowCurriculum)
			findViewById(R.id.tv_curriculum).setOnClickListener(this);;
	}
	
	private void initData(){		
		// 获取数据前，先判断是否有网络
		if (NetWorkUtils.JudgeNetWorkStatus(this) == false) {

			// The indicator is closed only if a refresh is in progress; a silent onResume load
			// just shows the toast.
			if (mListView != null && mListView.isRefreshing()) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mListView != null) {
							mListView.onRefreshComplete();
						}
					}
				}, SHOW_LENGTH);
			}
			ToastUtils.display(R.string.net_warn_no_network);
			return;
		}
		
		// A load still running is cancelled, so only the newest task can write into myTaskItem.
		if(mGetMyTaskData != null && mGetMyTaskData.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING){
			mGetMyTaskData.cancel(true);
		}
		// 获得我的任务进度
		mGetMyTaskData = new GetMyTaskData();
		mGetMyTaskData.execute();
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		
		// 设置
		if(id == R.id.iv_setting){
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		} else if (id == R.id.iv_user_icon) {
			intent = new Intent(this, XYTweetProfileMyActivity.class);
			startActivity(intent);
			
		}
		// 背包
		else if (id == R.id.tv_backpack) {
			intent = new Intent(this, BackpackMainActivity.class);
			
			startActivity(intent);
			
		}
		// 应用市场
		else if (id == R.id.tv_app_market) {
			intent = new Intent(this, AppMarketActivity.class);
			
			startActivity(intent);
			
		}
		
		//我的课表
		else if(id == R.id.tv_curriculum)
        {
            String openurl = null;
            // For unit 55 the link comes from the app record, and a missing record ends the click
            // silently; other units use the configured URL or show a toast.
            if(Configuration.DEFAULTUNITID == 55)
            {
                if(curriculumApp == null)
                    return;
                openurl = curriculumApp.getOpen_url();
            }else{
                //非大学版直接使用配置的课表url，不从应用库获取
                if(StringUtils.isEmpty(XYExtentConfig.MY_STUDENT_CURRICULUM_URL))
                {
                    ToastUtils.display("课表君已被外星人劫持！");
                    return;
                }
                openurl = XYExtentConfig.MY_STUDENT_CURRICULUM_URL;
            }
            if(openurl != null && !"".equals(openurl))
            {
                if(Configuration.DEFAULTUNITID == 55)
                {
                    // Replaces the {SID} and {UID} placeholders in the app's URL with the current
                    // session id and user id.
                    openurl = openurl.replaceAll("\\{SID\\}", ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
                    openurl = openurl.replaceAll("\\{UID\\}", ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid()+"");
                }else
                {
                    // Appends path segments rather than query parameters: a base B becomes
                    // B/unitId/7/uid/42 for unit 7 and user 42.
                    StringBuffer urlbf = new StringBuffer(openurl);
                    urlbf.append("/unitId/")
                        .append(ApplicationVariable.INSTANCE.getUnitid())
                        .append("/uid/")
                        .append(ApplicationVariable.INSTANCE.getOapUid());
                    openurl = urlbf.toString();
                }
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, true);
                intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, openurl.toString());
                intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, "课程表");
                intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_BOTTOMHIDE, false);
                intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_HASCOOKIE, true);
                startActivity(intent);
            }
            else
            {
                ToastUtils.display("课表君太忙了，过会再来吧！");
            }
        }
			
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		int headerViewCount = mListView.getRefreshableView().getHeaderViewsCount();
		// For example, with just the one added header, a tap at position 1 gives 0, the task row.
		int reallyPosition = position - headerViewCount;
		Intent intent = null;
		if (0 == reallyPosition) {
			intent = new Intent(this, TaskMainActivity.class);
			startActivity(intent);
		} 
	}

	/**
	 * 获取我的课表
	 * @return
	 */
	private OapApp getCurriculum()
    {
        String appId = null;
        String code = null;
        // Staff and students read separate config pairs; any other identity leaves both null, so
        // the method returns null.
        if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF)
        {
            appId = XYExtentConfig.TEACHER_CURRICULUM_APPID;
            code = XYExtentConfig.TEACHER_CURRICULUM_CODE;
        }else if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT)
        {
            appId = XYExtentConfig.STUDENT_CURRICULUM_APPID;
            code = XYExtentConfig.STUDENT_CURRICULUM_CODE;
        }
        
        OapApp oapApp = null;
        if(!StringUtils.isEmpty(appId)&&!StringUtils.isEmpty(code))
        {
            int int_appid = 0;
            try
            {
                // If appId is not an integer, the exception is only printed and the lookup runs
                // with id 0.
                int_appid = Integer.valueOf(appId);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            oapApp = SynOapApp.getOapApp(int_appid,code);
        }
        return oapApp;
    }

	
	private class GetMyTaskData extends NdTinyHttpAsyncTask<Void, Void, PersonalTaskSummary>{
		@Override
		protected PersonalTaskSummary doInBackground(Void... params) {			
			return TaskModelManager.INSTANCE.getPersonnalTaskSummary();
		}
		
		@Override
		protected void onPostExecute(PersonalTaskSummary result) {
			// Closes the indicator before checking the result, so a failed load still stops the
			// spinner.
			if(mListView != null && mListView.isRefreshing()){
				mListView.onRefreshComplete();
			}
			
			// 任务进度
			if(result == null || myTaskItem == null){
				ToastUtils.display(R.string.fr_getdata_fail);
				return;
			}
			myTaskItem.setSubItemName(result.getSummary());
			myTaskItem.setTaskProcess(result.getProcess());
			// Clearing before re-adding keeps exactly one row, however many loads have finished.
			mListViewAdapter.clearItemValueList();
			mListViewAdapter.addItemValueList(myTaskItem);
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {
		// Looks up the curriculum app again so a later click uses the current record, though the
		// entry's visibility stays as initView set it.
		curriculumApp = getCurriculum();
		initData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean needRefresh = intent.getBooleanExtra("my_tab_need_refresh", false);
		if(needRefresh){
			// Passing true animates the pull and, through the listener, runs onRefresh.
			mListView.setRefreshing(true);
		}
		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Cancelling the running load stops its onPostExecute from touching views of a destroyed
		// activity.
		if(mGetMyTaskData != null && mGetMyTaskData.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING){
			mGetMyTaskData.cancel(true);
		}
		mGetMyTaskData = null;
	}
}
