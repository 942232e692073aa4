/*
 * Shows the comment list for one news item and lets the user post a comment or reply.
 * PraiseCommentsView loads and lists entries for the id taken from "news_id", and
 * CommonCommentView is the input box. mEmptyView is an overlay shown while the input is in edit
 * state and hidden when the user taps it, presses back or sends. Sending runs CommitCommentTask,
 * whose successful result is inserted at the top of the list.
 */
package com.nd.android.u.news.ui.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.u.news.R;
import com.nd.android.u.news.controller.NewsManager;
import com.nd.android.u.news.ui.activity.base.NewsBaseActivity;
import com.nd.android.u.news.ui.view.CommonCommentView;
import com.nd.android.u.news.ui.view.PraiseCommentsView;

/**
 * 资讯详情赞List
 * 
 */
public class PraiseCommentsListActivity extends NewsBaseActivity implements
		PraiseCommentsView.OnCommentListener, CommonCommentView.onSendCommentListener, View.OnClickListener {

	private long mNewsId;

	private PraiseCommentsView mPraiseReplyView;
	private CommonCommentView mCommentView;
	private CommitCommentTask mCommitCommentTask;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, which passes it to PraiseCommentsView.initData.
		mNewsId = getIntent().getLongExtra("news_id", 0);
		setContentView(R.layout.activity_praise_reply_list);
		initView();
		initEvent();
	}

	private void initView() {
		// Base components are set up before the title buttons are adjusted below.
		super.initComponent();
		mPraiseReplyView = (PraiseCommentsView) findViewById(R.id.praise_comment_view);
		mCommentView = (CommonCommentView) findViewById(R.id.commentView);
		mCommentView.setOnSendCommentListener(this);
		mIbLeft.setVisibility(View.VISIBLE);
		mIbRight.setVisibility(View.GONE);
		mEmptyView = findViewById(R.id.emptyView);
		setActivityTitle(R.string.str_comment_news_heat);
		mPraiseReplyView.initData(mNewsId);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mPraiseReplyView.setOnCommentItemClickListener(this);
		mEmptyView.setOnClickListener(this);
	}

	@Override
	protected void leftBtnHandle() {
		// The list view is torn down before the base handling runs.
		if (mPraiseReplyView != null) {
			mPraiseReplyView.destroyView();
		}
		super.leftBtnHandle();
	}

	@Override
	public void onBackPressed() {
		// While the smiley panel is open, back only collapses the input and hides the overlay
		// instead of leaving the screen.
		if (mCommentView.isSmileyViewShow() ) {
			mCommentView.reSetView(false);
			mEmptyView.setVisibility(View.GONE);
		} else {
			if(mPraiseReplyView != null){
				mPraiseReplyView.destroyView();
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onSendComment(String commentContent, boolean isReply) {
		mEmptyView.setVisibility(View.GONE);
		// Without a network only a toast is shown and no task starts.
		if (!NetWorkUtils
				.JudgeNetWorkStatus(PraiseCommentsListActivity.this)) {
			ToastUtils.display(PraiseCommentsListActivity.this,
					R.string.network_error_to_set_network);
		} else {
			// A null comment starts no task; otherwise the input is reset right after the request
			// starts, without waiting for the result.
			if (commentContent != null) {
				mCommitCommentTask = new CommitCommentTask(commentContent);
				mCommitCommentTask.execute();
				mCommentView.reSetView(true);
			}
		}
	}

	/**
	 * 提交评论
	 *
	 */
	private class CommitCommentTask extends
			NdTinyHttpAsyncTask<Void, Void, ReplyInfoBean> {
		private String commnetContent;

		public CommitCommentTask(String content) {
			commnetContent = content;
		}

		@Override
		protected ReplyInfoBean doInBackground(Void... params) {
			return NewsManager.INSTANCE.postComment(mNewsId, commnetContent);
		}

		@Override
		protected void onPostExecute(ReplyInfoBean commentInfo) {
			// Success puts the new reply first in the list and shows a centred custom toast; a
			// null or failed result shows only the error toast.
			if (commentInfo != null && commentInfo.isSuccess()) {
				mPraiseReplyView.addFirstItem(commentInfo);
				// To show custom toast 
				Toast toast = new Toast(PraiseCommentsListActivity.this);
				TextView tv = new TextView(PraiseCommentsListActivity.this);
				tv.setText(R.string.str_toast_comment_commit_success);
				tv.setBackgroundResource(R.drawable.bg_comment_success);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tv.setTextColor(getResources().getColor(R.color.white));
				toast.setView(tv);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				ToastUtils
						.display(R.string.str_toast_comment_commit_error);
			}
			super.onPostExecute(commentInfo);
		}
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.emptyView) {
			mCommentView.reSetView(false);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEditState() {
		// Entering edit state shows the overlay so a tap outside the input can collapse it.
		if (mEmptyView.getVisibility() == View.GONE) {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dispatchKeyEventPreIme(KeyEvent event) {
		// On back the overlay is hidden; other keys are ignored here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mEmptyView.getVisibility() == View.VISIBLE) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(ReplyInfoBean bean) {
		if (bean != null) {
			// Replying to an entry without a user passes an empty name to the input.
			String personame = "";
			if (bean.getUser() != null) {
				personame = bean.getUser().getNickname();
			}
			mCommentView.replyComment(personame);
		}
	}

	/**
	 * Fixed values returned through the list view's listener interface; the view decides how it
	 * uses them.
	 */
	@Override
	public int getInitCount() {
		return 20;
	}

	@Override
	public int getMoreCount() {
		return 10;
	}

	@Override
	public boolean isNeedGetMore() {
		return true;
	}
	
}
