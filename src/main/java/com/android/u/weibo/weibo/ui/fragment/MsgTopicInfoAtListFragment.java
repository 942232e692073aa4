/*
 * Shows a pull-to-refresh list of the at-list topics and pages through it. View creation starts
 * one GetAtListTask, passing true when setUnreadCount supplied a positive count, which is then
 * zeroed. Pulling down runs the task again with true, and reaching the last item starts
 * GetMoreAtListTask keyed by the last topic's request_id. Both tasks convert data off the UI
 * thread and then update the shared adapter, header and footer, with mIsNoMoreData gating paging.
 * Two receivers are registered with the view and removed in onDestroyView; they keep adapter data
 * and like state in step with broadcasts from elsewhere.
 */
package com.android.u.weibo.weibo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.ui.adapter.TweetListAdapterBase;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MsgTopicInfoAtListFragment extends PullToRefreshListFragment
		implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private TweetListAdapterBase mAdapter;
	private TextView headerView;
	private ProgressBar mFootProgressBar;
	private TextView tvFooterView;
	private View footView;
	/**
	 * This count is set by setUnreadCount and used once, by the next view creation.
	 */
	private int mUnreadCount;

	// 是否已无更多数据
	private boolean mIsNoMoreData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.list_view_header, null);
		headerView = (TextView) view.findViewById(R.id.no_file);
		headerView.setText(getActivity().getResources().getString(
				R.string.loading));
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		headerView.setVisibility(View.VISIBLE);

		mAdapter = new TweetListAdapterBase(getActivity());
		mAdapter.setIsShowGlancesNum(false);
		footView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
		mFootProgressBar = (ProgressBar) footView.findViewById(R.id.progressBar_footer);
		tvFooterView = (TextView) footView.findViewById(R.id.text_footer);


		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		// Taps reach both onItemClick, set here, and onListItemClick; both open the comment list
		// for the tapped topic.
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.main_tile_background);
		mPullToRefreshListView.getRefreshableView().addHeaderView(view);
		mPullToRefreshListView.getRefreshableView().addFooterView(footView);
		setListAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		// 注册数据刷新广播
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReSetTweetDataReceiver, new IntentFilter("refresh_data"));
		// 注册点赞广播
		getActivity().registerReceiver(mReSetTweetPraiseReceiver, new IntentFilter("like-event"));
		
		// The count is zeroed after use, so a recreated view loads with false unless
		// setUnreadCount is called again.
		if (mUnreadCount > 0) {
			new GetAtListTask(true).execute();
			mUnreadCount = 0;
		} else {
			new GetAtListTask(false).execute();
		}
		
		return mPullToRefreshListView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh(true);
	}

	/**
	 * revertFootViewState uses views created in onCreatePullToRefreshListView, so refresh must
	 * only be called once the view exists. refresh(false) only stops the pull indicator.
	 */
	public void refresh(boolean isReload) {
		revertFootViewState();
		if (!isReload) {
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.setRefreshing(false);
			}
		} else {
			new GetAtListTask(true).execute();
		}
	}

	/**
	 * 获取到最新@我列表
	 * 
	 */
	private class GetAtListTask extends NdTinyHttpAsyncTask<Void, Void, TopicInfoList> {

		private boolean isRefresh;

		public GetAtListTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected TopicInfoList doInBackground(Void... arg0) {
			NdWeiboManager mgr = NdWeiboManager.getInstance(getActivity());
			// 得到原始数据
			TopicInfoList topicInfoList = mgr.getNewMcAtTopicInfoList(isRefresh);
			// 后台批量进行数据转换
			ConvertTweetListUtils.convertTopicList(topicInfoList, true);
			return topicInfoList;
		}

		@Override
		protected void onPostExecute(TopicInfoList result) {
			// The pull indicator is ended first, whatever the result.
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
			// A non-empty page replaces the adapter data and hides the footer. A null or empty
			// result clears the list, sets mIsNoMoreData even when there is no adapter, and shows
			// the no-data text.
			if (result != null && result.size() != 0) {
				headerView.setVisibility(View.GONE);

				if (result.size() > 0) {
					//更新列表数据
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
					footView.setVisibility(View.GONE);
				}
			} else {
				// 数据为空或内部发生错误，显示无数据提示
				if (mAdapter != null) {
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
				}
				mIsNoMoreData = true;
				headerView.setVisibility(View.VISIBLE);
				headerView.setText(R.string.no_data_now);
			}
		}
	}

	/**
	 * 获取到以前的@我列表
	 * 
	 *
	 */
	private class GetMoreAtListTask extends NdTinyHttpAsyncTask<Void, Void, TopicInfoList> {
		private long maxId;

		public GetMoreAtListTask(long maxId) {
			this.maxId = maxId;
			// Setting the flag at construction blocks further last-item callbacks until this
			// request settles.
			mIsNoMoreData = true;
		}

		@Override
		protected TopicInfoList doInBackground(Void... arg) {
			NdWeiboManager mgr = NdWeiboManager.getInstance(getActivity());
			TopicInfoList topicInfoList = mgr.getOldMcAtTopicInfoList(maxId);
			ConvertTweetListUtils.convertTopicList(topicInfoList, true);
			return topicInfoList;
		}

		@Override
		protected void onPostExecute(TopicInfoList result) {
			if (result == null) {
				// 加载失败，允许再次加载更多
				mIsNoMoreData = false;
				footView.setVisibility(View.GONE);
			} else {
				// A page under 20 items ends paging: for example, 7 items sets the flag, while 20
				// leaves paging open.
				if (result.size() < 20) {
					// 没有更多新微薄了
					mIsNoMoreData = true;
				} else {
					mIsNoMoreData = false;
				}
				footView.setVisibility(View.GONE);
				if (result.size() > 0) {
					//追加到列表数据
					mAdapter.addTweetList(result);
					mAdapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Paging runs only while more data may exist and the adapter has a last item.
		if (!mIsNoMoreData && mAdapter != null) {
			TopicInfo lastInfo = (TopicInfo) mAdapter.getLastItem();
			if (lastInfo != null) {
				footView.setVisibility(View.VISIBLE);
				// 以最后一项的request_id作为maxId
				long maxId = lastInfo.request_id;
				new GetMoreAtListTask(maxId).execute();
			}
		}
	}

	private void revertFootViewState() {
		mIsNoMoreData = false;
		mFootProgressBar.setVisibility(View.VISIBLE);
		tvFooterView.setText(R.string.foot_loading);
	}
	
	@Override
	public void onDestroyView() {
		// This undoes the registrations made when the view was created, so each new view registers
		// a fresh pair.
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReSetTweetDataReceiver);
		getActivity().unregisterReceiver(mReSetTweetPraiseReceiver);
	}
	
	/**
	 * 数据刷新和修改
	 */
	private BroadcastReceiver mReSetTweetDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Applying the broadcast to the adapter is left entirely to WeiboUtil.
			WeiboUtil.recvRefreshDataBroadCast(intent, mAdapter);
		}
	};
	/**
	 * 点赞刷新
	 */
	private BroadcastReceiver mReSetTweetPraiseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts flagged afterDelete2Refresh are ignored. A missing id defaults to 0 and
			// is skipped; otherwise the matching topic's like state is set, with false when the
			// like extra is missing.
			boolean isDeleteRefresh = intent.getBooleanExtra("afterDelete2Refresh", false);
			if(!isDeleteRefresh){
				long weiboId = intent.getLongExtra("id",0);
				if(0 != weiboId){
					boolean isLiked = intent.getBooleanExtra("like", false);
					mAdapter.setLike(weiboId, isLiked);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// This handler does the same as onItemClick, so a tap handled by either path opens the
		// same screen.
		TopicInfo topicInfo = (TopicInfo) l.getAdapter().getItem(position);
		WeiboActivityUtils.toCommentListActivity(getActivity(), topicInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TopicInfo topicInfo = (TopicInfo) parent.getAdapter().getItem(position);
		WeiboActivityUtils.toCommentListActivity(getActivity(), topicInfo);
	}

	/**
	 * 设置未读数
	 */
	public void setUnreadCount(int count) {
		// The count takes effect only if this is called before the view is created.
		this.mUnreadCount = count;
	}
}
