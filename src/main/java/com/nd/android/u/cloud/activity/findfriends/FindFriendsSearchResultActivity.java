/*
 * Shows friend search results handed over by the launching Intent and loads further pages from the
 * server as the user scrolls. The first page arrives as a list extra together with the search
 * criteria, and the criteria are kept so that each later page repeats the same query. When
 * scrolling stops with the last row visible and mHasMoreData is set, a GetMorFriendsListTask
 * fetches the next COUNT entries and passes them to the adapter's addData. Tapping a row opens a
 * profile screen, and onActivityResult updates the follow button tagged with that uid and the
 * matching entry's follow state.
 */
package com.nd.android.u.cloud.activity.findfriends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.cloud.bean.friendRcmmnd.FriendSearchResult;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.ui.adapter.findfriends.FindFriendsFriendAdapter;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.HeaderActivity;

import java.util.List;

/*搜索结果*/
public class FindFriendsSearchResultActivity extends HeaderActivity {
	private ListView mLvSearchResult;
	private List<FriendSearchResult> mDataList;
	private FindFriendsFriendAdapter mAdapter;
	private View footView;
	private GetMorFriendsListTask mGetMoreTask;
	/**
	 * Page size, used both as the request size and as the end test: a page shorter than 20 means
	 * the search has nothing more.
	 */
	public static final int COUNT = 20;
	/**
	 * Cleared while a page request is in flight and again once a short page arrives, so scrolling
	 * never starts a second request.
	 */
	private boolean mHasMoreData = true;
	
	private int mGender;
	private String mHomeTownCode;
	private String mGrade;
	private String mCollegeCode;
	private String mHighSchoolCode;
	/**
	 * Request code passed to the profile screen; onActivityResult matches on it, and the two flags
	 * below are the values written through setIsFollow.
	 */
	private int addFollowRequestCode = 2;
	private int isFollow = 1;
	private int isNotFollow = -1; //未关注
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friends_search_result);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		mLvSearchResult = (ListView) findViewById(R.id.lvSearchResult);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		// The footer row is made visible when a page request starts and hidden when it completes.
		footView = (LinearLayout)inflater.inflate(com.nd.teamfile.R.layout.list_view_footer, null);
		mLvSearchResult.addFooterView(footView);
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		titleText.setText(R.string.fr_seek_result);
		Intent intent = getIntent();
		// The extra is null when the caller sent no results; that case shows the no-data view and
		// turns paging off.
		mDataList = (List<FriendSearchResult>)intent.getSerializableExtra("select_result_list");
        if (null == mDataList) {
        	findViewById(com.nd.album.R.id.tvNoData).setVisibility(View.VISIBLE);
        	mLvSearchResult.setVisibility(View.GONE);
        	mHasMoreData = false;
        }else {
        	findViewById(com.nd.album.R.id.tvNoData).setVisibility(View.GONE);
        	mLvSearchResult.setVisibility(View.VISIBLE);
        	// A first page shorter than COUNT already holds every match.
        	if (mDataList.size() < COUNT) {
        		mHasMoreData = false;
        	}
        }
        
        // Kept only for page requests; gender defaults to 0 when the extra is missing.
        mGender = intent.getIntExtra("select_gender", 0);
        mHomeTownCode = intent.getStringExtra("select_hometown");
        mGrade = intent.getStringExtra("select_grade");
        mCollegeCode = intent.getStringExtra("select_college");
        mHighSchoolCode = intent.getStringExtra("select_highschool");
     
        mAdapter = new FindFriendsFriendAdapter(this, mLvSearchResult);
        mLvSearchResult.setAdapter(mAdapter);
        mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mDataList directly; a tap on the footer row passes a
				// position one past the data and is ignored.
				if (position >= mDataList.size()) {
					return;
				}
				ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(FindFriendsSearchResultActivity.this, mDataList.get(position).uid,addFollowRequestCode);
			}
        });
        mAdapter.setData(mDataList);
        mLvSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滚动
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止
					// The count includes the footer row, so this holds once the footer itself is
					// on screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (mHasMoreData) {
							footView.setVisibility(View.VISIBLE);
							// The next page number is derived from the rows already loaded: with
							// 20 rows, 20/20+1 asks for page 2, and with 40 rows for page 3.
							mGetMoreTask = new GetMorFriendsListTask(mAdapter.getCount()/COUNT+1);
							mGetMoreTask.execute();
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a running page request so that its completion does not update views of a
		// destroyed screen.
		if (null!=mGetMoreTask && mGetMoreTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			mGetMoreTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The profile screen reports the new state in the "following" extra and the user in the
		// "uid" extra.
		if (addFollowRequestCode == requestCode) // 查看用户信息页回来
		{
			if (resultCode == RESULT_OK) // 成功关注
			{
				Bundle args = new Bundle();
				args = data.getExtras();
				boolean concernSuccess = args.getBoolean("following"); // false是取消关注，true是关注
				long uid = args.getLong("uid"); // 关注用户的uid
				// 改变相应控件的关注状态，view.getTag()就是关注用户的uid
				Button mBtnConcernFriend = (Button)mLvSearchResult.findViewWithTag(uid);
				if(mBtnConcernFriend!=null){
					if(concernSuccess){
						mBtnConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
						mBtnConcernFriend.setText(getString(R.string.already_concern));
						// The first entry with this uid is marked followed, so a recycled row
						// redrawn from the list shows the same state.
						for (int i = 0; i < mDataList.size(); i++) {
							if(mDataList.get(i).uid == uid){
								mDataList.get(i).setIsFollow(isFollow);
								break;
							}
						}
					}else{
						mBtnConcernFriend.setBackgroundResource(R.drawable.bt_concern_friend);
						mBtnConcernFriend.setText(getString(R.string.concern_others));
						for (int i = 0; i < mDataList.size(); i++) {
							if(mDataList.get(i).uid == uid){
								mDataList.get(i).setIsFollow(isNotFollow);
								break;
							}
						}
					}
				}
			}
		} else if (1 == requestCode) {
			if (resultCode == RESULT_OK)//关注成功
			{
				Bundle args = new Bundle();
				args = data.getExtras();
				OapUser friend = (OapUser) args.getSerializable("friend");
				
				Button mBtnConcernFriend = (Button)mLvSearchResult.findViewWithTag(friend.getFid());
				if(mBtnConcernFriend!=null) {	
					mBtnConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
					mBtnConcernFriend.setText(getString(R.string.already_concern));
					for (int i = 0; i < mDataList.size(); i++) {
						if(mDataList.get(i).uid == friend.getFid()){
							mDataList.get(i).setIsFollow(isFollow);
							break;
						}
					}
				}
			} 
		}
	}
	
	/**
	 * 获取搜索结果列表的任务
	 */
	private class GetMorFriendsListTask extends NdTinyHttpAsyncTask<Void, Void, List<FriendSearchResult> > {
		private int mPage;
		public GetMorFriendsListTask(int page) {
			mPage = page;
			// Clearing the flag here, before execute, blocks a repeat trigger from the next idle
			// scroll while this page is loading.
			mHasMoreData = false;
		}
		@Override
		protected List<FriendSearchResult>  doInBackground(Void... params) {
			return new OapFriendRecommendCom().searchStudent(mGender, mHomeTownCode, mGrade, mCollegeCode, mHighSchoolCode, COUNT, mPage);
		}
		@Override
		protected void onPostExecute(List<FriendSearchResult>  result) {
			// A null result counts as a failed request: the flag is set back to true so the next
			// scroll retries the same page number.
			if (null != result) {
				footView.setVisibility(View.GONE);
				if (result.size() > 0) {
					mAdapter.addData(result);
					mAdapter.notifyDataSetChanged();
				}
				// For example, a page of 20 keeps paging on, while a page of 7 ends it.
				if (result.size() < COUNT) {
					mHasMoreData = false;
				}else {
					mHasMoreData = true;
				}
			}
			else {
				mHasMoreData = true;
				footView.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
		
	}
	
}
