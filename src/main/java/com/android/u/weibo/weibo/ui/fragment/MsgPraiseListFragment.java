/*
 * Shows a pull-to-refresh list of praise messages and pages through it. View creation starts one
 * GetPraiseListTask, passing true when the unread-count argument is positive; pulling down runs it
 * again with true, and reaching the last item starts GetMorePraiseListTask keyed by the last
 * praise's id. Both tasks fetch and convert data off the UI thread, then update the shared
 * adapter, header and footer when they finish. The mIsNoMoreData flag gates paging: a page request
 * sets it, a refresh clears it, and each older page resets it from that page's size. A local
 * broadcast receiver lives from onCreate to onDestroy and removes praises whose tweet was deleted.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.Praise;
import com.android.u.weibo.weibo.business.bean.PraiseList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.ui.adapter.MsgPraiseListAdapter;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MsgPraiseListFragment extends PullToRefreshListFragment
implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener{
	private PullToRefreshListView mPullToRefreshListView;
	private MsgPraiseListAdapter mAdapter;
	private TextView mHeaderView;
	private View mFootView;
	private ProgressBar mFootProgressBar;
	private TextView tvFooterView;
	private static final String  PARAM_KEY = "unreadcount";
	//是否已无更多数据
	private boolean mIsNoMoreData = false;

	/**
	 * The count is read back in onCreatePullToRefreshListView, where a missing bundle counts as 0.
	 */
	public static MsgPraiseListFragment getInstance(int unReadCount){
		MsgPraiseListFragment commentFragment = new MsgPraiseListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(PARAM_KEY, unReadCount);
		commentFragment.setArguments(bundle);
		return commentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before super.onCreate and removed in onDestroy, so it follows
		// the fragment's lifetime rather than its view's, and mAdapter may still be null when a
		// broadcast arrives.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("wb_wsg_delete_tweet"));	
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		mAdapter = new MsgPraiseListAdapter(getActivity());

		// The footer shows a spinner while older items load; onLastItemVisible shows it and
		// GetMorePraiseListTask hides it when it finishes.
		mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
		mFootProgressBar = (ProgressBar)mFootView.findViewById(R.id.progressBar_footer);
		tvFooterView = (TextView) mFootView.findViewById(R.id.text_footer);

		// The header serves as the loading and empty indicator: it starts with loading text, hides
		// once a non-empty page arrives, and switches to the no-data text otherwise.
		View view = inflater.inflate(R.layout.list_view_header, null);
		mHeaderView = (TextView)view.findViewById(R.id.no_file);
		mHeaderView.setText(getActivity().getResources().getString(R.string.loading));
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,22);
		mHeaderView.setVisibility(View.VISIBLE);

		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.main_tile_background);
		// The header and footer are added before the adapter is set, which ListView requires on
		// older platform versions.
		mPullToRefreshListView.getRefreshableView().addHeaderView(view);
		mPullToRefreshListView.getRefreshableView().addFooterView(mFootView);
		setListAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);

		int unReadCount = 0;
		Bundle bundle = getArguments();
		if(bundle != null){
			unReadCount = bundle.getInt(PARAM_KEY);
		}
		// For example, an argument of 3 runs the task with true, while 0 or no bundle at all runs
		// it with false.
		if(unReadCount > 0){
			new GetPraiseListTask(true).execute();
		}else{
			new GetPraiseListTask(false).execute();
		}
		return mPullToRefreshListView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh(true);
	}

	/**
	 * Both branches first reset the footer and clear mIsNoMoreData so paging can resume;
	 * refresh(false) only stops the pull indicator and loads nothing.
	 */
	public void refresh(boolean isReload){
		revertFootViewState();
		if(!isReload){
			if(mPullToRefreshListView!=null){mPullToRefreshListView.setRefreshing(false);}
		}else{
			new GetPraiseListTask(true).execute();
		}
	}

	private class GetPraiseListTask extends NdTinyHttpAsyncTask<Void, Void, PraiseList>{
		private boolean isReFresh;
		public GetPraiseListTask(boolean isRefresh){
			this.isReFresh = isRefresh;
		}
		@Override
		protected PraiseList doInBackground(Void... arg0) {
			NdWeiboManager mgr = NdWeiboManager.getInstance(getActivity());
			PraiseList praiseList = mgr.getNewMcPraiseList(isReFresh);
			// 后台批量进行数据转换
			ConvertTweetListUtils.convertPraiseList(praiseList);
			return praiseList;
		}
		@Override
		protected void onPostExecute(PraiseList result) {
			// The pull indicator is ended before the result is checked, so it stops on success, on
			// an empty page and on failure alike.
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
			// A non-empty page replaces the adapter contents; a null result (failure) or an empty
			// one clears the list, sets mIsNoMoreData so scrolling to the end requests nothing,
			// and shows the no-data text.
			if(result != null && result.size() != 0){
				mFootView.setVisibility(View.GONE);
				mHeaderView.setVisibility(View.GONE);
				if(result.size() > 0){
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
				}
			}else{
				if (mAdapter != null) {
					mAdapter.clearData();
					mIsNoMoreData = true;
					mAdapter.notifyDataSetChanged();
				}
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderView.setText(R.string.no_data_now);
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// The GetMorePraiseListTask constructor sets mIsNoMoreData, so repeated last-item
		// callbacks while a request is pending start no second request.
		if (!mIsNoMoreData && mAdapter != null) {
			Praise lastPraise = mAdapter.getLastItem();
			if(lastPraise !=null){
				mFootView.setVisibility(View.VISIBLE);
				new GetMorePraiseListTask(lastPraise.id).execute();
			}
		}
	}
	private class GetMorePraiseListTask extends NdTinyHttpAsyncTask<Void, Void, PraiseList> {
		private long maxId;
		public GetMorePraiseListTask(long maxId) {
			this.maxId = maxId;
			// The flag is set here on the UI thread, before the background work begins, so it
			// takes effect immediately.
			mIsNoMoreData = true;
		}

		@Override
		protected PraiseList doInBackground(Void... arg) {
			NdWeiboManager mgr = NdWeiboManager.getInstance(getActivity());
			PraiseList praiseList = mgr.getOldMcPraiseList(maxId);
			// 后台批量进行数据转换
			ConvertTweetListUtils.convertPraiseList(praiseList);
			return praiseList;
		}

		@Override
		protected void onPostExecute(PraiseList result) {
			// On failure the flag is cleared so the next scroll to the end retries. A page of
			// fewer than 20 items ends paging: 12 items sets the flag, while 20 clears it.
			if(result == null){
				mIsNoMoreData = false;
				mFootView.setVisibility(View.GONE);
			}else{
				if(result.size() <20){
					// 没有更多新微薄了
					mIsNoMoreData = true;
				}else{
					mIsNoMoreData = false;
				}
				mFootView.setVisibility(View.GONE);
				if (result.size() > 0) {
					mAdapter.addData(result);
					mAdapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	};
	/**
	 * Called on every refresh so that a list that had reached its end can page again after
	 * reloading.
	 */
	private void revertFootViewState(){
		mIsNoMoreData = false;
		mFootProgressBar.setVisibility(View.VISIBLE);
		if(tvFooterView == null){
			tvFooterView = (TextView) mFootView.findViewById(R.id.text_footer);
		}
		tvFooterView.setText(R.string.foot_loading);
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions count the header and footer rows; the list's wrapping adapter returns the data
		// those rows were added with, which is null here, and the null check skips them.
		Praise praise = (Praise) l.getAdapter().getItem(position);
		if(praise != null){
			startCommentListActivity(praise.mTopic);
		}
	}
	/**
	 * 查看评论列表
	 * 
	 * @param content
	 */
	private void startCommentListActivity(TopicInfo content) {
		// Praises with no topic open nothing.
		if(content == null){
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("from_msg_praiselist", true);
		WeiboActivityUtils.toCommentListActivity(getActivity(),intent, content);
	}

	private BroadcastReceiver mMessageReceiver = new  BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The id defaults to -1 when the extra is missing, and only positive ids remove
			// entries.
			long deleteTweetId = intent.getLongExtra("deleteTweetId", -1);
			if(deleteTweetId > 0){
				mAdapter.deletePraisesByTweetId(deleteTweetId);
			}
		}
	};

}
