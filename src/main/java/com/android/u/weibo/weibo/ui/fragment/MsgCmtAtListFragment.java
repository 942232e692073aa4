/*
 * Shows a pull-to-refresh list of ReplyInfo items fetched through NdWeiboManager, loading the
 * first page lazily once the fragment becomes visible and older pages when the last row scrolls
 * into view. GetAtListTask replaces the adapter contents with the newest list, and
 * GetMoreAtListTask appends entries older than the last item's request_id. Both tasks convert the
 * list on the background thread and update the header and footer views on completion. The
 * mIsNoMoreData flag gates paging, and tapping a row whose topic exists opens a two-choice dialog
 * to reply or to view that topic's comments.
 */
package com.android.u.weibo.weibo.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.ui.activity.TweetCommentActivity;
import com.android.u.weibo.weibo.ui.adapter.MsgCommentListAdapter;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.product.android.utils.wbAtUtils.WbAtView;

public class MsgCmtAtListFragment extends PullToRefreshListFragment implements
PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	private MsgCommentListAdapter mAdapter;
	private View footView;
	private TextView tvFooterView;
	private PullToRefreshListView mPullToRefreshListView;
	private ProgressBar mFootProgressBar;
	private TextView headerView;
	/**
	 * Set through setUnreadCount; a positive value makes the first load request a refresh, after
	 * which it is reset to 0.
	 */
	private int mUnreadCount;
	/**
	 * When true, onLastItemVisible starts no paging task; because GetMoreAtListTask sets it in its
	 * constructor, it also keeps a second page request from starting while one is running.
	 */
	private boolean mIsNoMoreData = false;
	/**
	 * Guards loadData so the initial fetch runs at most once per fragment instance, even though
	 * setUserVisibleHint can fire many times; nothing resets it.
	 */
	private boolean hasGetData = false;

	/**
	 * 重写该方法构造ListView，初始化Adapter
	 * 
	 * @param inflater
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		//header view
		View header = inflater.inflate(R.layout.list_view_header, null);
		// The header TextView serves as a status line: it reads loading until the first fetch
		// ends, then shows the no-data text or is hidden.
		headerView = (TextView)header.findViewById(R.id.no_file); 
		headerView.setText(getActivity().getResources().getString(
				R.string.loading));
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		headerView.setVisibility(View.VISIBLE);
		//init adapter
		mAdapter = new MsgCommentListAdapter(getActivity());
		//foot view
		footView = (LinearLayout) inflater.inflate(
				R.layout.list_view_footer, null);
		mFootProgressBar = (ProgressBar) footView.findViewById(R.id.progressBar_footer);
		tvFooterView=(TextView)footView.findViewById(R.id.text_footer);
		//构造ListView
		mPullToRefreshListView =  new PullToRefreshListView(getActivity());
		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.main_tile_background);
		// Header and footer are added before setListAdapter because older ListView versions only
		// accept headers and footers added before an adapter is set.
		mPullToRefreshListView.getRefreshableView().addHeaderView(header);
		mPullToRefreshListView.getRefreshableView().addFooterView(footView);
		setListAdapter(mAdapter);
		// After the first load, all fetching is driven by these two callbacks: pull-down calls
		// onRefresh and reaching the end calls onLastItemVisible.
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
        return mPullToRefreshListView;
    }
	

	/**
	 * With unread items the manager is asked for a refresh; e.g. an unread count of 3 starts
	 * GetAtListTask(true) and resets the count to 0, while a count of 0 starts
	 * GetAtListTask(false).
	 */
	public void loadData(){
		if(!hasGetData){
			hasGetData = true;
			if(mUnreadCount > 0)
			{
				new GetAtListTask(true).execute();
				mUnreadCount = 0;
			}
			else
			{
				new GetAtListTask(false).execute();
			}
		}
	}
	
	/**
	 * Called when the user clicks on an item in the list.
	 *
	 * @param l The ListView that received the click
	 * @param v The view within the ListView that was clicked
	 * @param position The position of the view in the list
	 * @param id The row id of the item that was clicked
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Header and footer rows were added without data objects, so getItem returns null for them
		// and the tap is ignored; any other item is cast to ReplyInfo.
		Object obj = l.getAdapter().getItem(position);
		if (obj != null) {
			ReplyInfo msg = (ReplyInfo) obj;
			onCommentClickMsg(msg);
		}
	}

	/**
	 * 初始化后台获取最新的@我的评论列表
	 */
	private class GetAtListTask extends NdTinyHttpAsyncTask<Void, Void, ReplyInfoList> {
		/**
		 * Passed straight to getNewMcAtReplyInfoList; it is true on pull-down and when unread
		 * items were pending at first load.
		 */
		private boolean isRefresh;
		public GetAtListTask(boolean isRefresh){
			this.isRefresh = isRefresh;
		}
		@Override
		protected ReplyInfoList doInBackground(Void... arg0) {
			NdWeiboManager manager = NdWeiboManager
					.getInstance(getActivity());
			ReplyInfoList list = manager.getNewMcAtReplyInfoList(isRefresh);
			// The conversion runs on the background thread, so the UI thread only receives the
			// finished list.
			ConvertTweetListUtils.convertReplyTopicList(list, true);
			return list;
		}

		@Override
		protected void onPostExecute(ReplyInfoList result) {

			if (mPullToRefreshListView != null) {
				// The pull-to-refresh indicator is stopped first, whether or not data arrived.
				mPullToRefreshListView.onRefreshComplete();
			}

			// An empty or null result clears any earlier rows and sets mIsNoMoreData, so reaching
			// the end of the empty list starts no paging.
			if (result == null || result.size() == 0) {
				//clear the list, show no data
				if(mAdapter != null){
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
				}
				mIsNoMoreData = true;
				headerView.setVisibility(View.VISIBLE);
				headerView.setText(R.string.no_data_now);
			} else{//加载最新。
				// A non-empty result replaces rather than appends, so a pull-down refresh discards
				// pages loaded earlier.
				headerView.setVisibility(View.GONE);
				if (result.size() > 0) {
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
					footView.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 根据最大ID，获取更早的数据
	 */
	private class GetMoreAtListTask extends
			NdTinyHttpAsyncTask<Void, Void, ReplyInfoList> {
		private long maxId;

		public GetMoreAtListTask(long maxId) {
			this.maxId = maxId;
			// Setting the flag here blocks onLastItemVisible from queueing another page until
			// onPostExecute decides whether more data remains.
			mIsNoMoreData = true;
		}

		@Override
		protected ReplyInfoList doInBackground(Void... params) {

			NdWeiboManager manager = NdWeiboManager
					.getInstance(getActivity());
			ReplyInfoList list = manager.getOldMcAtReplyInfoList(maxId);
			ConvertTweetListUtils.convertReplyTopicList(list, true);
			return list;
		}

		@Override
		protected void onPostExecute(ReplyInfoList result) {
			
			if(result != null){
				// A page of fewer than 20 entries is taken as the last one; e.g. 12 results set
				// mIsNoMoreData and stop further paging, while 20 results leave paging open.
				if(result.size() < 20){
					mIsNoMoreData = true;
				}else{
					mIsNoMoreData = false;
				}
				footView.setVisibility(View.GONE);// 结束刷新
				if (result.size() > 0) {
					mAdapter.addData(result);
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// A null result clears the flag, so the next time the last row becomes visible the
				// same maxId is requested again.
				mIsNoMoreData = false;
				footView.setVisibility(View.GONE);// 结束刷新
			}

			super.onPostExecute(result);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh(true);
	}
	
	/**
	 * With false, it only resets the footer and calls setRefreshing(false) on the list; with true,
	 * it reloads the newest list along the same path as a pull-down.
	 */
	public void refresh(boolean flag){
		revertFootViewState();
		if(!flag){
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.setRefreshing(false);
			}
		}else{
			new GetAtListTask(true).execute();
		}
	}

	@Override
	public void onLastItemVisible() {
		// The request_id of the adapter's last item is the boundary for older entries; an empty
		// adapter (getLastItem returns null) starts nothing.
		if(!mIsNoMoreData && mAdapter != null)
		{
			ReplyInfo replyInfo = mAdapter.getLastItem();
			if (replyInfo != null) {
				footView.setVisibility(View.VISIBLE);
				long maxId = replyInfo.request_id;
				new GetMoreAtListTask(maxId).execute();
			}
		}
	}

	/**
	 * Reopens paging and puts the footer back into its loading look; refresh calls it before any
	 * fetch.
	 */
	private void revertFootViewState() {
		mIsNoMoreData = false;
		mFootProgressBar.setVisibility(View.VISIBLE);
		tvFooterView.setText(R.string.foot_loading);
	}
	
	/**
	 * 处理点击item后的事件
	 * @param replyInfo
	 */
	private void onCommentClickMsg(ReplyInfo replyInfo) {
		// The dialog is offered only when the reply has a topic with exists == 1, a positive tid
		// and non-empty content; other taps do nothing.
		if (replyInfo != null) {
			TopicInfo tInfo = null;
			if (replyInfo != null
					&& replyInfo.toTopic != null
					&& replyInfo.toTopic.exists == 1) {
				tInfo = replyInfo.toTopic.topic;
			}
			if (tInfo != null && tInfo.tid > 0) {
				String str = replyInfo.content;
				String[] items = {
						getActivity().getResources().getString(R.string.replydeil),
						getActivity().getResources().getString(R.string.goto_weibo_detail) };

				if(items != null && !TextUtils.isEmpty(str)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					// The item index follows the order of the items array: 0 opens the reply
					// editor and 1 opens the topic's comment list.
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0: // 回复评论
								startWriteComment(replyInfo);
								break;
							case 1://浏览评论
								startCommentListActivity(replyInfo);
								break;
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(true);
					alert.show();
				}
			}
		}
	}
	/**
	 * 开启我要评论界面
	 * @param replyInfo
	 */
	private void startWriteComment(ReplyInfo replyInfo){
		Intent it = new Intent(getActivity(), TweetCommentActivity.class);
		StringBuilder sbContent = new StringBuilder();
		// The prefilled comment is the reply-head string followed by the tag string built from the
		// replying user's nickname and uid.
		sbContent.append(getResources().getString(R.string.reply_comment_head_no_at)).append(WbAtView.getMTagString(replyInfo.user.nickname,replyInfo.user.uid));
		it.putExtra("comment", sbContent.toString());
		sbContent.reverse();
		it.putExtra("isFromOutside", true);
		// tweet_id comes from to_tid, while is_only_sina reads toTopic.topic, which the dialog
		// guard has already required to be present.
		it.putExtra("tweet_id",replyInfo.to_tid);
		it.putExtra("is_only_sina",replyInfo.toTopic.topic.isOnlySina);
		startActivity(it);
	}
	/**
	 * 开启评论详情界面
	 * @param replyInfo
	 */
	private void startCommentListActivity(ReplyInfo replyInfo){
		if(replyInfo != null && replyInfo.toTopic!=null && replyInfo.toTopic.exists!=0)
		{
			WeiboActivityUtils.toCommentListActivity(getActivity(), replyInfo.toTopic.topic);
		}
	}
	
	/**
	 * 设置未读数目
	 * @param count
	 */
	public void setUnreadCount(int count)
	{
		// This affects only the first fetch: it must be set before loadData runs, because
		// hasGetData blocks every later load that would read it.
		mUnreadCount = count;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading waits until the page is first visible, so the fetch does not run while the
		// fragment is off screen.
		if(isVisibleToUser){
			if(!hasGetData){
				loadData();
			}
		}
	}
}
