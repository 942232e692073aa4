/*
 * Searches for groups by group number or keyword, pages the results into a list, and lets the user
 * join or inspect a chosen group. The tab fragments and the title indicator post to the shared
 * handler. Messages 1000 and 1001 set gid or key, reset paging and call searchGroup.
 * SearcdGroupTask fetches one page into mResultList in the background, and the listener appends it
 * to list, which backs the adapter, on the UI thread. Scrolling to the end while idle fetches the
 * next page while start is below total. Tapping a row opens a join/view menu, and the back key
 * closes the menu, then the results, then the activity.
 */
package com.nd.android.u.contact.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.SearchGroupAdapter;
import com.nd.android.u.contact.adapter.SearchGroupFragmentAdapter;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.CustomLoadingDialog;
import com.nd.android.u.contact.dialog.SearchGroupResultDialog;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.nd.android.u.contact.util.ToastUtils;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as click, item-click and scroll listener for its own views, so every tap is told apart in
 * onClick by view id.
 */
public class XYNewSearchGroupActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	private ListView                            mResultListView = null;
	/**
	 * Page buffer filled by searchGroupByNet in the background; a new list is made on each run and
	 * then copied into list on the UI thread.
	 */
	private List<OapGroup>                      mResultList = null;
	private SearchGroupAdapter                  mSearchGroupadapter = null ;
	private TextView 							mTitleText = null;
	private Button								mBack = null;
	private LinearLayout                        mSearchGroupLayout = null;
	
	private CustomLoadingDialog					mDialog;
	
	private LinearLayout                 		mMenuLayout = null;
	private Button                      		mApplyJoin = null;
	private Button                           	mReview = null;
	private Button                      		mCancel = null;
	
	/**
	 * Operator built around XYGroupLoader; used for the network search, the joined-group list and
	 * the add-state observer.
	 */
	private IGroupOperator                        mOperator = null;
	
	/**
	 * Loading footer inflated once and reused: added in onPreExecute and removed in onPostExecute
	 * of every search task.
	 */
	private LinearLayout getMoreView;
	private GenericTask mSearcdGroupTask;
	protected int mScreenWidth;
	/**
	 * Row last tapped in the result list; the apply and review buttons act on it.
	 */
	private OapGroup group;
	private String[] titles = null;
	private TextView searchByNum = null;
	private TextView searchBykey = null;
	/**
	 * Tab index the arrow last moved to, used as the start x of the next slide.
	 */
	private int lastPostion = 0;
	private ImageView tabImgView = null;
	public CompatibleViewPager pager = null;
	public static FragmentManager fm = null;
	private SearchGroupFragmentAdapter adapter = null;
	private int mCurrentTabId = 0 ;
	/**
	 * Offset of the next page to request; it grows by each page's size and is reset to 0 by a new
	 * search, and paging goes on while start < total.
	 */
	private int start = 0;
	private int total = 1;
	/**
	 * Whether onPreExecute creates the loading dialog: true for a new search, false for pages
	 * loaded by scrolling.
	 */
	boolean show = true;
	/**
	 * key and gid are the search criteria; a number search clears key and a keyword search sets
	 * gid to "".
	 */
	private String key =null;
	private String gid ="";
	public static final int FIRST_VIEW= 0;
	public static final int SECOND_VIEW = 1;
	private final int PAGESIZE = 15;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xy_new_search_group);
		
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics(); 
		// Screen width is stored in ContactConst.WIN_WIDTH and drives the arrow offset and slide
		// distances.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ContactConst.WIN_WIDTH = dm.widthPixels;
		
		initData();
		initComponent();
		initEvent();
	}
	private void initEvent() {
		mBack.setOnClickListener(this);
		searchBykey.setOnClickListener(this);
		searchByNum.setOnClickListener(this);
		mResultListView.setOnScrollListener(this);
		mResultListView.setOnItemClickListener(this);
		
		mApplyJoin.setOnClickListener(this);
		mReview.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mMenuLayout.setOnClickListener(this);
	}
	protected void initData() {
		
		mScreenWidth = ApplicationVariable.INSTANCE.displayMetrics.widthPixels;
		
		fm = getSupportFragmentManager();
		
		Intent intent = getIntent();
		if(intent != null){
			intent.getExtras();
		}
		//获取操作类实例
		mOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());
	}
	
	protected void initComponent() {
		
		//主搜索布局的 参数
		mSearchGroupLayout = (LinearLayout) findViewById(R.id.ll_search_group);
		
		//搜索结果展示布局
		mResultListView = (ListView) findViewById(R.id.search_result_user_list);
		mResultListView.setCacheColorHint(0);
		mResultListView.setDivider(null);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent so the same view can be added as a list footer and removed
		// again.
		getMoreView = (LinearLayout) inflater.inflate(R.layout.search_more_list_foot, null);
		
		//点击item弹出的menu
		mMenuLayout = (LinearLayout) findViewById(R.id.ll_itme_click_menu);
		
		mApplyJoin = (Button)findViewById(R.id.btn_apply_join_group);
		mReview = (Button)findViewById(R.id.btn_review_group_info);
		mCancel = (Button)findViewById(R.id.btn_chage_img_cancel);
		
		searchByNum = (TextView)findViewById(R.id.tv_search_by_number);
		searchBykey = (TextView)findViewById(R.id.tv_search_by_key);

		mBack = (Button) findViewById(R.id.header_btn_left);
		mTitleText = (TextView) findViewById(R.id.header_text_title);
		mTitleText.setText(R.string.search_group);
		
		// 获取两个标签页的标题
		titles = new String[] {getResources().getString(R.string.my_follow),
				getResources().getString(R.string.school)
				};
		// The handler is passed in so the tab fragments can post tab changes and search requests
		// back to this activity.
		adapter = new SearchGroupFragmentAdapter(fm,handler,titles);
		initTab();
		pager = (CompatibleViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		final TitlePageIndicatorExl indicator = (TitlePageIndicatorExl) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
		// The indicator posts its page index to the same handler, which reads values below
		// titles.length as tab changes.
		indicator.setmHandler(handler);
		indicator.setCurrentItem(0);
	}

	private void initTab() {
		
		searchByNum.setTextColor(getResources().getColor(R.color.select_tab_text));
		tabImgView = (ImageView) findViewById(R.id.ii_category_selector);
		//获取滚动条对象，控制到指定的初始位置
		Bitmap first_img = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_arrow);
		int img_width = first_img.getWidth();
		//计算偏移量，每个标签的宽度减去图片的宽度后取一半
		int offset = (ContactConst.WIN_WIDTH / titles.length - img_width) / 2;
		Matrix matrix = new Matrix();
		matrix.setTranslate(offset, 0);
		tabImgView.setImageMatrix(matrix);
	}
	
	private void tabChange( int position){
		//滚动条动画
		TranslateAnimation animation = new TranslateAnimation(lastPostion * ContactConst.WIN_WIDTH / 2, 
				ContactConst.WIN_WIDTH * position / 2, 0, 0);
		animation.setDuration(100);
		// Keeps the arrow at its end position after the slide instead of snapping back.
		animation.setFillAfter(true);
		tabImgView.startAnimation(animation);
		lastPostion = position;
		
		// Both tabs are reset to the default colour first, so only the selected one is
		// highlighted.
		searchByNum.setTextColor(getResources().getColor(R.color.default_tab_text));
		searchBykey.setTextColor(getResources().getColor(R.color.default_tab_text));
		
		switch (position) {
		case 0:
			searchByNum.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;
		case 1:
			searchBykey.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;
		default:
			break;
		}
		
	}
	
	private void onSearchSuccess(){
		// list holds every page so far, so it is empty only when the first page returned nothing,
		// which shows the nothing-found dialog.
		if(list != null &&  list.size() != 0){
			mSearchGroupadapter.notifyDataSetChanged();
			
			//清除搜索框内残留的文字
			adapter.cleanSubEditText(adapter.CurrentTabId);
			
			//把搜索主布局隐藏，只显示需要的结果
			mSearchGroupLayout.setVisibility(View.GONE);
			//显示我需要的搜索结果
			if(mResultListView.getVisibility()!= View.VISIBLE){
				mResultListView.setVisibility(View.VISIBLE);
			}
			
			mTitleText.setText(R.string.searchresult);
		} else {
			onSearchFailure(getResources().getString(R.string.search_nothing));
		}
		
		if(null != mDialog){
			mDialog.dismiss();
		}
	}
	
	/**
	 * 搜索群组开始所触发的方法
	 */
	private void onBegin(String status) {
		
		// Kept in mDialog so the success, failure and destroy paths can dismiss or cancel it.
		mDialog = new CustomLoadingDialog(this,
		getResources().getString(R.string.waiting_search_result));
		mDialog.setCancelable(true);
	}
	
	
	/**
	 * 搜索群组方法失败时所触发的方法
	 */
	private void onSearchFailure( String reason) {
		
		if(null != mDialog){
			mDialog.dismiss();
		}
		
		// Shows reason in a dialog; used both for HTTP errors and for an empty first page.
		Dialog attentionDialog = new SearchGroupResultDialog(XYNewSearchGroupActivity.this, R.style.MyDialog,
				XYNewSearchGroupActivity.this.getString(R.string.group_search_no_result_title), reason);
		attentionDialog.show();
	}
	
	/**
	 * Backs SearchGroupAdapter; it only grows on the UI thread, and it is cleared by a new search
	 * and by backing out of the results.
	 */
	private List<OapGroup> list = new ArrayList<OapGroup>();
	
	/**
	 * 按群号码或关键字搜索群
	 */
	public void searchGroup(){
		// Without a network only a toast is shown and no task starts.
		if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
			ToastUtils.customToast(this, getResources().getString(R.string.server_request_fail));
		}else {
			// Only one search runs at a time; a call while a task is RUNNING does nothing.
			if (mSearcdGroupTask == null || mSearcdGroupTask.getStatus() != AsyncTask.Status.RUNNING) {
				mSearcdGroupTask = new SearcdGroupTask();
				mSearcdGroupTask.setListener(mSearcdGroupTaskListener);
				TaskParams params = new TaskParams();
				mSearcdGroupTask.execute(params);
			} 
		}
	}
	
	@Override
	protected void onDestroy() {
		if(null != mDialog){
			mDialog.cancel();
		}
		
		// Stops a running search and drops the observer so no callbacks reach the destroyed
		// activity.
		if (mSearcdGroupTask != null && mSearcdGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearcdGroupTask.cancel(true);
		}
		if(mOperator != null){
			mOperator.removeGroupStateObserver(obs);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setTitle(R.string.search_group);  
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() ==  R.id.header_btn_left){ 
			backKeyEvent();
		}else if(v.getId() == R.id.tv_search_by_number){
			pager.setCurrentItem(0);
			tabChange( pager.getCurrentItem());
			
		}else if(v.getId() == R.id.tv_search_by_key){
			pager.setCurrentItem(1);
			tabChange( pager.getCurrentItem());
			
		}else if(v.getId() == R.id.btn_chage_img_cancel){
			mMenuLayout.setVisibility(View.GONE);
			
		}else if(v.getId() == R.id.btn_apply_join_group){
			
			 // Joined groups are scanned first; if the tapped gid matches one, a toast is shown
			 // and nothing else happens.
			 Iterator<IGroup> mlist = mOperator.getGroupList(0);
			if(mlist != null){
	           while(mlist.hasNext()){ 
	           if(group.getGid() == mlist.next().getGID()){
	        	   ToastUtils.customToast(this,  getString(R.string.already_in_group));
			    return;
	           }
	           }
			}
			
		//根据入群权限处理：0 填写申请信息，1 直接发送入群请求，2 不允许加入
		if(group.getJoinperm()== 0){	 
			// Permission 0: the group is passed serialized to the application form screen.
			Intent mIntent = new Intent(XYNewSearchGroupActivity.this, ApplyJoinGroupInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("group", group);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			mMenuLayout.setVisibility(View.GONE);
			
		}else 
		if( 1 == group.getJoinperm()) 
			{
			
		//发送网络请求
		if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
			ToastUtils.customToast(ApplicationVariable.INSTANCE.applicationContext, getString(R.string.network_error_to_set_network));
		} else if(!ContactStatusUtils.isOnLineIM()){
			ToastUtils.customToast(ApplicationVariable.INSTANCE.applicationContext, getString(R.string.option_fail));
			
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
		}else {
				// The observer is registered before the request, so the add event for this gid
				// reaches the handler; it removes itself once it fires.
				mOperator.addGroupStateObserver(obs);			
               ContactCallOtherModel.ChatEntry.ImsSendGroupCommandAddGroupRequest(
            		   group.getGid(),null);
			}
			}else  if( 2== group.getJoinperm()) 
				 
				ToastUtils.customToast(this, getString(R.string.the_group_not_allow_anyone));
			
		}else if(v.getId() == R.id.btn_review_group_info){
			
			// Opens the tapped group's details and closes the menu.
			Intent intent = new Intent(this, GroupManagerActivity2.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("group", group);
        	intent.putExtras(bundle);
		    startActivity(intent);
		    
		   mMenuLayout.setVisibility(View.GONE);
		   
		}else if(v.getId() == R.id.ll_itme_click_menu){
			
			mMenuLayout.setVisibility(View.GONE);
		}
	}
	private void backKeyEvent() {
		// Back closes one layer per press: the menu, then the results (restoring the search form
		// and clearing data), then the activity.
		if(mMenuLayout.getVisibility()== View.VISIBLE){
			mMenuLayout.setVisibility(View.GONE);
			
		}else 
			if(mResultListView.getVisibility() == View.VISIBLE){
				
				mResultListView.setVisibility(View.GONE);
				
				mSearchGroupLayout.setVisibility(View.VISIBLE);
				mTitleText.setText(R.string.search_group);
				
				if(mResultList != null){
					mResultList.clear();
				}
				
				if(list!= null){
				list.clear();
				// Tells the adapter about the cleared list so it draws no stale rows.
				mSearchGroupadapter.notifyDataSetChanged();
				}
				
			}
			else {
			finish();
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id){
			group = (OapGroup)mSearchGroupadapter.getItem(position);
			mMenuLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动停止且已滑到列表底部时加载下一页
		
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && endIndex == mSearchGroupadapter.getCount()){
			if(start < total){
			 
				// Page loads skip the loading dialog; the list footer shows progress.
				show = false ;
			    if (!NetWorkUtils.JudgeNetWorkStatus(XYNewSearchGroupActivity.this)) {
			    	ToastUtils.customToast(ApplicationVariable.INSTANCE.applicationContext, getString(R.string.network_error_to_set_network));
			    }else {
			     searchGroup();
			    }
			}
		}
			
	}
	
	private int endIndex;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position, read by onScrollStateChanged.
		endIndex = firstVisibleItem + visibleItemCount;

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back is always handled here and consumed; other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backKeyEvent();	
		} else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/*搜索群的异步任务类*/
	private class SearcdGroupTask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try{
				// A fresh buffer per run, so the list the adapter holds is never touched off the
				// UI thread.
				mResultList = new ArrayList<OapGroup>();
				// total is the count returned by the server, and start and PAGESIZE choose the
				// page.
				total = mOperator.searchGroupByNet(mResultList, gid , key, start, PAGESIZE);
				if(mResultList != null && mResultList.size() > 0){
					// Advances the offset by the rows actually returned, e.g. 15, then 30.
					start+= mResultList.size();
					
					// The list the adapter is bound to is grown on the UI thread in onPostExecute.
				}	
			
			}catch(HttpException e){
				e.printStackTrace();
				// The HTTP status code is stored as text and FAILED is returned, so the listener
				// shows the no-result dialog.
				message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}
	
	/*搜索回调任务*/
	private TaskListener mSearcdGroupTaskListener = new TaskAdapter() {
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			
			// The footer is removed whatever the result, matching its addition in onPreExecute.
			mResultListView.removeFooterView(getMoreView);
			
			if (result == TaskResult.OK) {
				list.addAll(mResultList);
				onSearchSuccess();
			} else {
				onSearchFailure(getResources().getString(R.string.group_search_no_result_content));
			}
			
		}
		@Override
		public void onPreExecute(GenericTask task) {
			if(show){onBegin(getResources().getString(R.string.waiting_for_search));}
			
			// On the first run the footer is added before setAdapter, since older ListView
			// versions accept footers only before an adapter is set.
			if (mSearchGroupadapter == null) {
				mSearchGroupadapter = new SearchGroupAdapter(XYNewSearchGroupActivity.this, list);
				mResultListView.addFooterView(getMoreView);	
				mResultListView.setAdapter(mSearchGroupadapter);
			}else {
				mResultListView.addFooterView(getMoreView);	
			}
		}
	};
	 
	private IGroupStateObserver obs = new IGroupStateObserver() {
		
		@Override
		public void onStateChanged(int Type, long gid, IGroup iGroup) {
			// Reacts only to an add event for the tapped group and posts it to the handler, which
			// shows the toast and closes the menu.
			if(gid == group.getGid() && Type == STATE_TYPE_ADD){
			 handler.sendEmptyMessage(STATE_TYPE_ADD);
			 if(null != mOperator){
				 mOperator.removeGroupStateObserver(obs);
			 }
			 
			}
		}
	};
	
	/**
	 * Handles three kinds of message: STATE_TYPE_ADD (checked first), tab indexes below
	 * titles.length, and search requests 1000 (number) and 1001 (keyword).
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			//通过回调进入同一个handler，这里区分消息的用处
			//加群完成后提示加群成功并关闭菜单
			if( msg.what == IGroupStateObserver.STATE_TYPE_ADD){
			ToastUtils.customToast(XYNewSearchGroupActivity.this, getString(R.string.add_to_group_success));
			mMenuLayout.setVisibility(View.GONE);
					
			}else if(msg.what < titles.length){
			    // 切换按钮时的调控处理
				mCurrentTabId = msg.what;
				adapter.setmCurrentTabId(msg.what);
				tabChange( pager.getCurrentItem());
			}else {
				String value = (String) msg.obj;
				switch (msg.what) {
				// 输入相应条件的搜索
				case 1000:
					// 数字
					key =null; 
					// An empty number leaves gid at its previous value while key is still cleared.
					if(!TextUtils.isEmpty(value)){
				    gid = value;
					}
					break;
				case 1001:
					// 文字
					gid = ""; 
					// gid is cleared and a non-empty keyword is trimmed; an empty one leaves key
					// unchanged.
					if(!TextUtils.isEmpty(value)){
					key = value;
						if(key!= null){
							key = key.trim();
						}
					}
					break;
				default:
					break;
				}
				

				// Earlier results are dropped so the new search starts with an empty list.
				if (list != null) {
					list.clear();
				}

				if (mResultList != null) {
					mResultList.clear();
				}
			
				
				// Starts from the first page with the loading dialog shown.
				start = 0;
				show = true;
				searchGroup();
			}
		}
	};

}
