/*
 * Shows a pull-to-refresh list of ReplyInfo items from NdWeiboManager, fetching the newest list as
 * soon as the list view is built and older pages when the last row comes into view. The unread
 * count handed to getInstance is carried in the fragment arguments and decides whether that first
 * fetch asks for a refresh. GetCommentToMeListTask replaces the adapter data and updates the
 * header status text, and GetMoreCommentToMeListTask appends entries older than the last item's
 * rid. mIsNoMoreData gates paging, and a tap on a row whose topic exists offers a dialog to reply
 * or to open the topic's comments.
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

public class MsgCommentListFragment extends
		PullToRefreshListFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener{

	private MsgCommentListAdapter mAdapter;
	private View mFootView;
	private TextView tvFooterView;
	private PullToRefreshListView mPullToRefreshListView;
	private ProgressBar mFootProgressBar;
	private TextView mHeaderView;
	/**
	 * Argument key shared by getInstance, which writes the unread count, and
	 * onCreatePullToRefreshListView, which reads it.
	 */
	private static final String PARAM_KEY = "unreadcount";
	/**
	 * When true, onLastItemVisible starts no paging task; GetMoreCommentToMeListTask sets it on
	 * construction, so only one page request runs at a time.
	 */
	private boolean mIsNoMoreData = false;
	
	/**
	 * The count is stored in the arguments Bundle rather than a field, so it survives the system
	 * recreating the fragment from its arguments.
	 */
	public static MsgCommentListFragment getInstance(int unreadCount)
	{
		MsgCommentListFragment commentFragment = new MsgCommentListFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_KEY, unreadCount);
		commentFragment.setArguments(args);
		return commentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 重写该方法构造ListVIew
	 * 
	 * @param inflater
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		
		//init adapter
		mAdapter = new MsgCommentListAdapter(getActivity());
		
		//foot view
		mFootView = (LinearLayout) inflater.inflate(
				R.layout.list_view_footer, null);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.progressBar_footer);
		tvFooterView=(TextView)mFootView.findViewById(R.id.text_footer);
		
		//header
		View header = inflater.inflate(R.layout.list_view_header, null);
		// The header TextView shows loading until the first fetch ends, then either the no-data
		// text or nothing.
		mHeaderView = (TextView)header.findViewById(R.id.no_file); 
		mHeaderView.setText(getActivity().getResources().getString(
				R.string.loading));
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		mHeaderView.setVisibility(View.VISIBLE);
		
		//构造ListView
		mPullToRefreshListView =  new PullToRefreshListView(getActivity());
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.main_tile_background);
		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		// Header and footer are added before setListAdapter because older ListView versions reject
		// headers added after an adapter is set.
		mPullToRefreshListView.getRefreshableView().addHeaderView(header);
		mPullToRefreshListView.getRefreshableView().addFooterView(mFootView);
		setListAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		
		//加载数据
		int unreadcount = 0;
		// Without arguments, as when the fragment is built without getInstance, the count stays 0
		// and the first fetch is not a refresh.
		Bundle args = getArguments();
		if(args != null)
		{
			unreadcount = args.getInt(PARAM_KEY);
		}
		// E.g. getInstance(5) leads to GetCommentToMeListTask(true) here, and getInstance(0) to
		// GetCommentToMeListTask(false).
		if(unreadcount > 0)
		{
			new GetCommentToMeListTask(true).execute();
		}
		else
		{
			new GetCommentToMeListTask(false).execute();
		}
        return mPullToRefreshListView;
    }

	

	/**
	 * 根据最大ID，获取更早的评论我的列表
	 */
	private class GetMoreCommentToMeListTask extends
			NdTinyHttpAsyncTask<Void, Void, ReplyInfoList> {
		private long maxId;

		public GetMoreCommentToMeListTask(long maxId) {
			this.maxId = maxId;
			// Setting the flag here stops onLastItemVisible from starting another page until
			// onPostExecute decides whether more remain.
			mIsNoMoreData = true;
		}

		@Override
		protected ReplyInfoList doInBackground(Void... params) {

			NdWeiboManager manager = NdWeiboManager
					.getInstance(getActivity());
			ReplyInfoList list = manager.getOldMcReplyList(maxId);
			ConvertTweetListUtils.convertReplyTopicList(list, true);
			return list;
		}

		@Override
		protected void onPostExecute(ReplyInfoList result) {
			
			// A null result clears the flag and hides the footer, so the next time the last row is
			// visible the same rid is requested again.
			if(result == null){
				mIsNoMoreData = false;
				mFootView.setVisibility(View.GONE);// 结束刷新
				super.onPostExecute(result);
				return;
			}
			// A page of fewer than 20 entries ends paging; e.g. 7 results set the flag, while 20
			// results keep it cleared.
			if(result.size()<20){
            	mIsNoMoreData = true;
            }else{
            	mIsNoMoreData = false;
            }
			mFootView.setVisibility(View.GONE);// 结束刷新
			if (result.size() > 0) {
				mAdapter.addData(result);
				mAdapter.notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}
	}

	
	
	/**
	 * 初始化后台获取最新的评论我的列表
	 */
	private class GetCommentToMeListTask extends
			NdTinyHttpAsyncTask<Void, Void, ReplyInfoList> {
		/**
		 * Passed to getNewMcReplyList; it is true on pull-down and when the fragment was created
		 * with unread items.
		 */
		private boolean isRefresh;
		
		public GetCommentToMeListTask(boolean isRefresh){
			this.isRefresh = isRefresh;
		}
		@Override
		protected ReplyInfoList doInBackground(Void... arg0) {
			NdWeiboManager manager = NdWeiboManager
					.getInstance(getActivity());
			ReplyInfoList list = manager.getNewMcReplyList(isRefresh);
			// The conversion is done on the background thread before the list is handed to
			// onPostExecute.
			ConvertTweetListUtils.convertReplyTopicList(list, true);
			return list;
		}

		@Override
		protected void onPostExecute(ReplyInfoList result) {

			if (mPullToRefreshListView != null) {
				// The refresh indicator is stopped before the result is examined, so it ends even
				// when the fetch fails.
				mPullToRefreshListView.onRefreshComplete();
			}

			// A null or empty result empties the adapter and blocks paging, so an empty list never
			// asks for older pages.
			if (result == null || result.size() == 0) {//清空列表，显示无数据标签
				if(mAdapter != null){
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
				}
				mIsNoMoreData = true;
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderView.setText(R.string.no_data_now);
			} else{//加载最新。
				// Non-empty results replace the adapter data, so pages appended earlier are
				// dropped on every refresh.
				mHeaderView.setVisibility(View.GONE);
				if (result.size() > 0) {
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
					mFootView.setVisibility(View.GONE);
				}
			}
		}

	}


	
	@Override
	public void onLastItemVisible() {
		if (!mIsNoMoreData && mAdapter != null) {
            ReplyInfo replyInfo = mAdapter.getLastItem();
            if (replyInfo != null) {
                mFootView.setVisibility(View.VISIBLE);

                // Paging here uses the last item's rid as the boundary, and nothing starts when
                // the adapter is empty.
                new GetMoreCommentToMeListTask(replyInfo.rid).execute();
            }
        }
		
	}



	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh(true);
	}
	
	/**
	 * false only resets the footer and calls setRefreshing(false); true also reloads the newest
	 * list, as a pull-down does.
	 */
	public void refresh(boolean flag){
		revertFootViewState();
		if(!flag){
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.setRefreshing(false);
			}
		}else{
			new GetCommentToMeListTask(true).execute();
		}
	}
	
	
	/**
	 * Clears the paging block and restores the footer's progress bar and loading text before each
	 * refresh.
	 */
	private void revertFootViewState() {
		mIsNoMoreData = false;
		mFootProgressBar.setVisibility(View.VISIBLE);
		tvFooterView.setText(R.string.foot_loading);
	}



	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Header and footer rows carry no data object, so getItem returns null for them and the
		// tap is skipped.
		Object obj = l.getAdapter().getItem(position);
		if (obj != null) {
			ReplyInfo msg = (ReplyInfo) obj;
			onCommentClickMsg(msg);
		}
	}

	/**
	 * 处理点击item后的事件
	 * @param replyInfo
	 */
	private void onCommentClickMsg(ReplyInfo replyInfo) {
		// A dialog appears only for a reply whose topic has exists == 1, a positive tid and
		// non-empty content.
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
					// Choice 0 opens the reply editor and choice 1 opens the topic's comment list,
					// matching the items array order.
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0: // 回复评论
								startWriteComment(replyInfo);
								break;
							case 1: // 浏览评论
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
		// The prefilled text joins the reply-head string with a tag built from the user's nickname
		// and the reply's own uid field.
		sbContent.append(getResources().getString(R.string.reply_comment_head_no_at)).append(WbAtView.getMTagString(replyInfo.user.nickname,replyInfo.uid));
		it.putExtra("comment", sbContent.toString());
		sbContent.reverse();
		it.putExtra("isFromOutside", true);
		// tweet_id and is_only_sina both come from toTopic.topic, whose presence the dialog guard
		// in onCommentClickMsg has already checked.
		it.putExtra("tweet_id",replyInfo.toTopic.topic.tid);
		it.putExtra("is_only_sina",replyInfo.toTopic.topic.isOnlySina);
		startActivity(it);
	}
	/**
	 * 开启评论详情界面
	 * @param replyInfo
	 */
	private void startCommentListActivity(ReplyInfo replyInfo){
		TopicInfo topicInfo = null;
		// The topic is opened only when exists == 1, the same condition the dialog guard uses.
		if(replyInfo != null && replyInfo.toTopic!=null && replyInfo.toTopic.exists==1)
		{
			topicInfo = replyInfo.toTopic.topic;
		}
		if(topicInfo != null)
		{
			WeiboActivityUtils.toCommentListActivity(getActivity(), topicInfo);
		}
	}
}
