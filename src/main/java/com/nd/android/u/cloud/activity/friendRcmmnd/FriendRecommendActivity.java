/*
 * Shows a paged list of recommended friends, loading 20 at a time in a background task and adding
 * more when the user scrolls to the end. onCreate sets up the views and starts the first
 * GetFriendTask only if the network check passes; otherwise it shows the empty-state tip and
 * image. The scroll callbacks track the last visible row and, once scrolling stops at the footer,
 * start the next page. mPage, mHasMore and mIsGettingMore are shared between the scroll handler
 * and the task callbacks to move through pages and block overlapping loads.
 */
package com.nd.android.u.cloud.activity.friendRcmmnd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.cloud.bean.friendRcmmnd.FriendRecommend;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.ui.adapter.friendRcmmnd.FriendRecommendAdapter;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import java.util.List;

/**
 * 好友推荐
 * @ClassName: FriendRecommendActivity
 * @Description: 好友推荐
 */
public class FriendRecommendActivity extends HeaderActivity implements AbsListView.OnScrollListener{
	
	private ListView mlvFriends;
	private ProgressBar mpbLoading;
	
	private TextView mtvTip;
	private ImageView mivNocommon;

	private GetFriendTask mTask;
	
	private FriendRecommendAdapter mListAdapter;
	private View mFootView;
	
	private final int mSize = 20;
	private int mPage = 1;
	
	private boolean mHasMore = true;
	private boolean mIsGettingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class runs with the content view
		// already in place.
		setContentView(R.layout.activity_friend_recommend);
		super.onCreate(savedInstanceState);
		
		//初始化Intent与控件
		initAppByIntent();
		initComponent();
		initComponentValue();
		initEvent();
		
		// 网络判断
		if (!CommUtil.JudgeNetWorkStatus(this)) {
			mpbLoading.setVisibility(View.GONE);
			mtvTip.setText(R.string.fr_nofriend_data);
			mtvTip.setVisibility(View.VISIBLE);
			mivNocommon.setVisibility(View.VISIBLE);
			
			ToastUtils.display(R.string.net_warn_no_network);
		} else {
			mTask = new GetFriendTask();
			mTask.execute();
		}
	}

	/**
	 * 接收Intent中关于定位APP的数据
	 * @Title: initAppByIntent
	 * @Description: 接收Intent中关于定位APP的数据
	 */
	private void initAppByIntent()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		if(bundle != null)
		{
			// A missing APPID gives 0, so nothing is forwarded unless the extras carry a positive
			// id.
			int appId = bundle.getInt("APPID", 0);
			if(appId > 0)
			{
				String code = bundle.getString("APPCODE");
				BaseCommonStruct msg = new BaseCommonStruct();
				msg.obj1 = code;
				msg.iPara = appId;
				
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20066, msg);
			}
		}
		
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		
		mivNocommon = (ImageView) findViewById(R.id.ivNoCommon);
		mtvTip = (TextView) findViewById(R.id.tvNodataTip);
		mpbLoading = (ProgressBar) findViewById(com.nd.teamfile.R.id.pbLoading);
		mlvFriends = (ListView) findViewById(R.id.lvFriend);
		
		// The footer is inflated without a parent and stays hidden except while a later page
		// loads.
		mFootView = LayoutInflater.from(this).inflate(com.nd.teamfile.R.layout.list_view_footer, null);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(R.string.fr_friend_recommend);		
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		mlvFriends.setOnScrollListener(this);
		
		mListAdapter = new FriendRecommendAdapter(this, mlvFriends);
		
		mFootView.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		mlvFriends.addFooterView(mFootView);
		mlvFriends.setAdapter(mListAdapter);
	}

	@Override
	protected void onDestroy() {	
		// 取消异步请求线程
		if (mTask != null) {
			if (mTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
				mTask.cancel(true);			
			}
		}
		
		// Stops the adapter's own background work so it does not outlive the activity.
		mListAdapter.stopTask();
		
        super.onDestroy();
	}
	
	//滑动最后一条是否启动异步加载的标志
	private int mLastItem = 0;
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		// Position of the last visible row, footer included; for example, first 10 with 11 visible
		// gives 20.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
    }

	//滑动操作异步操作入口
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	switch(scrollState){
    		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
    			// The adapter count leaves out the footer, so equality means the footer row is on
    			// screen. With 20 items, the footer sits at position 20 and matches. The flags
    			// stop a second request while one is loading or after the last page.
    			if(mLastItem == mListAdapter.getCount() && mHasMore && !mIsGettingMore){
    				mTask = new GetFriendTask();
    				mTask.execute();
    			}
    			break;
    	}
    }
    
	/**
	 * 获取好友推荐列表的异步操作
	 * @ClassName: GetFriendTask
	 * @Description: 获取好友推荐列表
	 */
	private class GetFriendTask extends NdTinyHttpAsyncTask<Void, Void, List<FriendRecommend>>
	{
		@Override
		protected void onPreExecute()
		{
			// An empty list means a first load, so the whole list is swapped for the progress bar;
			// later pages only show the footer.
			if(mListAdapter.getCount() == 0)
			{
				mtvTip.setVisibility(View.GONE);
				mpbLoading.setVisibility(View.VISIBLE);
				mlvFriends.setVisibility(View.GONE);
				mivNocommon.setVisibility(View.GONE);
			}
			else
			{			
				mFootView.setVisibility(View.VISIBLE);
			}
			
			// Set on the UI thread before the request starts, so a scroll stop during the load
			// cannot launch another task.
			mIsGettingMore = true;
			super.onPreExecute();
		}
		
		@Override
		protected List<FriendRecommend> doInBackground(Void... params) {								
			// Runs off the UI thread and reads the current mPage, which only moves forward in
			// onPostExecute.
			return new OapFriendRecommendCom().getRecommend(mSize, mPage);
		}

		@Override
		protected void onPostExecute(List<FriendRecommend> result)
		{
			mpbLoading.setVisibility(View.GONE);
			mFootView.setVisibility(View.GONE);
			mIsGettingMore = false;
			
			if (result != null) {				
				
				mlvFriends.setVisibility(View.VISIBLE);
				
				// Page 1 replaces the list and later pages are appended.
				if (mPage == 1) {
					mListAdapter.setRecommendList(result);					
				} else {
					mListAdapter.addRecommendList(result);
				}
				
				// The page only advances on a non-null result, so a failed page is asked for again
				// on the next scroll to the end.
				mPage++;
				
				// A full page, such as 20 of 20, means more may exist; 13 ends paging. A last page
				// of exactly 20 leads to one more request that returns fewer items.
				if (result.size() >= mSize) {
					mHasMore = true;
				} else {
					//没有下一页数据
					mHasMore = false;
				}
			
			}else{
				// A null result is treated as a failed fetch, and the paging state is left as it
				// was.
				ToastUtils.display(R.string.fr_getdata_fail);
			}
			
			// 如果列表数据为空，则显示没有数据的文本信息
			if (mListAdapter.getCount() == 0) {					
				mtvTip.setText(R.string.fr_nofriend_data);
				mtvTip.setVisibility(TextView.VISIBLE);
				mivNocommon.setVisibility(ImageView.VISIBLE);				
			} else {
				mListAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}		
	}		
}
