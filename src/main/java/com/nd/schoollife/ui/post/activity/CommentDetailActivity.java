/*
 * Shows one comment with its replies, loads both through PostProcessTask, and lets the user reply,
 * delete a reply or delete the comment. The comment id, post author uid and scope values come from
 * the launching intent or saved state, and initContentView starts the chain. The comment-detail
 * result fills the list header and the title and then requests the first page of replies, and
 * later pages load on pull-up. Each PostProcessTask started here passes this activity as its
 * callback, so every result is handled in processOnPostExecute by task code and call style.
 * Successful replies and deletions set a flag that finish() stores in AppSp, and the inner adapter
 * draws replies using the activity's input manager and scope fields.
 */
package com.nd.schoollife.ui.post.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.utils.common.AppSp;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.post.bean.CommentOrReplyIndexBean;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nd.schoollife.ui.post.view.CommentDetailHeaderView;
import com.nd.schoollife.ui.post.view.ReplyListItemView;

import java.util.List;

/**
 * 评论详情页面
 * 
 */
public class CommentDetailActivity extends BaseSchoollifeActivity implements CustomPullToRefreshListView.PullToActionListener,
        AsyncTaskCallback, ReplyListItemView.DeleteReplyOnClickListener, CommentDetailHeaderView.DeleteCommentOnClickListener {
    public static final String TAG = CommentDetailActivity.class.getSimpleName();
    private PostProcessTask postTask;
    /**
     * Set by deleteReply from the tag of the clicked delete button.
     */
    private CommentOrReplyIndexBean mBean;

    private CustomPullToRefreshListView mReplyListView;
    private CommentDetailReplyListAdapter mReListAdapter = null;

    /**
     * Zero means no id was supplied; initData then falls back to the saved instance state.
     */
    private long mCommentId;
    /**
     * Passed to the header and, once the comment detail has loaded, to the adapter so each reply
     * row can compare against the post author.
     */
    private long mPostSenderUid;
    private View headView;
    private Button mBackBtn;
    private TextView mTitleText;
    private CommentDetailHeaderView mCommentDetailHearderView = null;
    /**
     * Last comment detail received; also read by the adapter to get the comment author's uid.
     */
    private CommentInfoBean mCommentInfo;

    /**
     * Found inside the header view, so it is non-null only after initContentView has created the
     * header.
     */
    private ProgressBar mLoadReplyPb = null;
    // 评论中的楼层
    private int idx = 0;

    // 范围类型信息
    private int mScopeType = 0;
    private int mScopeRole = 0;

    private LinearLayout mCommentEditViewLayout;
    private InputContentViewManager mInputContentManager;
    /**
     * Bundle keys used by onSaveInstanceState and read back in initData.
     */
    private static final String KEY_SAVE_POST_SENDER_UID = "KEY_SAVE_POST_SENDER_UID";
    private static final String KEY_SAVE_COMMENT_ID = "KEY_SAVE_COMMENT_ID";
    private static final String KEY_SAVE_SCOPE_TYPE = "KEY_SAVE_SCOPE_TYPE";
    private static final String KEY_SAVE_SCOPE_ROLE = "KEY_SAVE_SCOPE_ROLE";

    // 标记，当回复删除、回复成功或评论删除的时候，设为true.用于返回上一页面的时候知道是否需要刷新评论列表。@see finish()
    private boolean isPreviousActivityNeedToRefresh = false;;

    @Override
    public void finish() {
        // Stored before super.finish() so the value is already persisted when the previous
        // activity resumes; every exit through finish() writes it, including false.
        AppSp.getInstatce(mCtx).setValue("FLAG_IS_NEED_REFRESH_FROM_COMMENTTAIL", isPreviousActivityNeedToRefresh);
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored; only RESULT_OK results are forwarded to the input manager
        // by request code.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                case InputContentViewManager.CAMERA_PICKED_WITH_DATA: // 拍照
                    mInputContentManager.onResultCamera(data);
                    break;
                case InputContentViewManager.ALBUM_PICKED_WITH_DATA: // 选图
                    mInputContentManager.onResultPic(data);
                    break;
                case InputContentViewManager.AT_FRIEND_WITH_NAME: // @好友
                    mInputContentManager.onResultAt(data);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                // Any failure while handling a picked photo, album image or @ selection is only
                // logged, and the page stays as it was.
                e.printStackTrace();
            }
        }
    }

    private void getCommentDetail(CallStyle cs) {
        // 5: 获取评论详情
        postTask = new PostProcessTask(mCtx, PostProcessTask.TASKCODE_GET_COMMENT_DETAIL, CallStyle.CALL_STYLE_INIT, this);
        // Always runs as CALL_STYLE_INIT with the comment id as the single parameter; its result
        // triggers the first reply-page load.
        postTask.execute(new String[] { String.valueOf(mCommentId) });
    }

    private void buildReplyList(List<ReplyInfoBean> rwabList) {
        // Normally already created by initContentView; this keeps buildReplyList working if it was
        // not.
        if (null == mReListAdapter) {
            mReListAdapter = new CommentDetailReplyListAdapter(mCtx, new CommonPageInfo(50), this);
        }

        mReListAdapter.updateData(rwabList, false);
    }

    /**
     * Nothing to do: this class only ever sets the DISABLED and ONLY_PULLUPTOLOADMORE modes, so
     * pull-down is never enabled.
     */
    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToLoadMore(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        getReplyList(CallStyle.CALL_STYLE_LOADMORE);
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        // Clears the loading indicator shown by the delete actions before any branch runs.
        dismissLoading();
        if (taskCode == PostProcessTask.TASKCODE_GET_COMMENT_DETAIL) {

            // 对写页面赋值
            if (result != null && result instanceof CommentInfoBean) {
                // The post author uid is applied to the adapter whether or not the detail call
                // succeeded.
                mCommentInfo = (CommentInfoBean) result;
                if (null != mReListAdapter) {
                    mReListAdapter.setPostUserId(mPostSenderUid);
                }

                // On failure the header stays GONE and the title keeps its empty text, but the
                // reply list below is still requested.
                if (mCommentInfo.isSuccess()) {
                    mCommentDetailHearderView.setVisibility(View.VISIBLE);
                    mCommentDetailHearderView.fillValue(idx, mCommentInfo, mPostSenderUid, mScopeType, mScopeRole);
                    updateTitle(mCommentInfo.getFloor());
                }
            }
            if (mLoadReplyPb != null) {
                mLoadReplyPb.setVisibility(View.VISIBLE);
            }
            // The reply list is always reloaded from page 1 after a detail load, which is how
            // replies refresh after a reply is sent or deleted.
            getReplyList(CallStyle.CALL_STYLE_INIT);
        } else if (taskCode == PostProcessTask.TASKCODE_GET_REPLY_LIST) {
            // 回复列表
            if (result instanceof ResultReplyList) {
                // Pull-up paging is switched on only after the first reply result arrives, so it
                // cannot fire before the adapter has a page state.
                mReplyListView.setActionMode(com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView.ActionMode.ONLY_PULLUPTOLOADMORE);

                buildReplyList(((ResultReplyList) result).getData());

            }

            // On a first load, if the adapter reports no more pages, the footer is removed; a
            // load-more call instead just ends the footer's loading state.
            if (callStyle == CallStyle.CALL_STYLE_INIT || callStyle == CallStyle.CALL_STYLE_REFLASH) {
                if (null != mReListAdapter && !mReListAdapter.isShowLoadMoreView()) {
                    mReplyListView.removeFootView();
                }
            } else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
                mReplyListView.onLoadMoreComplate();
            }

            // Hides the header's spinner shown before the reply request, whatever the outcome.
            if (mLoadReplyPb != null && mLoadReplyPb.getVisibility() == View.VISIBLE) {
                mLoadReplyPb.setVisibility(View.GONE);
            }
        } else if (taskCode == PostProcessTask.TASKCODE_DELETE_REPLY) {
            // 回复删除
            if (result instanceof ForumResultBase && ((ForumResultBase) result).getResultCode() == 200) {
                // Success here is a result code of exactly 200, unlike the other branches, which
                // use isSuccess().
                ToastUtil.showShortCustomToast(mCtx, mCtx.getString(R.string.str_delete_reply_success));
                // Reloading the detail also reloads replies from page 1, dropping pages loaded
                // earlier.
                getCommentDetail(CallStyle.CALL_STYLE_INIT);
                isPreviousActivityNeedToRefresh = true;
            } else if (result instanceof ForumResultBase) {
                // The message is built from the server's result message and shown through the
                // debug toast helper.
                ToastUtil.showLongToast4Debug(mCtx, "评论删除失败。\n" + ((ForumResultBase) result).getResultMsg());
            }
        } else if (taskCode == PostProcessTask.TASKCODE_SEND_REPLY) {
            // 提交回复.
            if (result != null && result instanceof ReplyInfoBean) {
                // The input manager is told the outcome whenever a ReplyInfoBean arrives, but the
                // page is reloaded and the flag set only on success.
                if (((ReplyInfoBean) result).isSuccess()) {
                    ToastUtil.showShortCustomToast(mCtx, mCtx.getString(R.string.str_do_reply_success));
                    getCommentDetail(CallStyle.CALL_STYLE_INIT);
                    isPreviousActivityNeedToRefresh = true;
                }
                if (mInputContentManager != null) {
                    mInputContentManager.onSendResult(((ReplyInfoBean) result).isSuccess());
                }
            }
        } else if (taskCode == PostProcessTask.TASKCODE_DELETE_COMMENT) {
            // 评论删除
            dismissLoading();
            // Only a successful deletion closes the page; any other result leaves it open with no
            // message.
            if (result != null && result instanceof ForumResultBase && ((ForumResultBase) result).isSuccess()) {
                ToastUtil.showShortCustomToast(mCtx, getString(R.string.str_delete_comment_success));
                isPreviousActivityNeedToRefresh = true;
                // Goes through the overridden finish(), so the true flag set just above is
                // persisted.
                finish();

            }
        }

    }

    /**
     * Builds the reply-page request: for example, the first load of comment 123 sends "123", "1"
     * and the adapter's page size.
     */
    private void getReplyList(CallStyle callStyle) {
        int page = 1;
        if (CallStyle.CALL_STYLE_INIT == callStyle || CallStyle.CALL_STYLE_REFLASH == callStyle) {
            page = 1;

        } else if (CallStyle.CALL_STYLE_LOADMORE == callStyle) {
            // Load-more asks the adapter's page info for the following page number; mReListAdapter
            // must exist here, as initContentView ensures.
            page = mReListAdapter.getPageInfo().nextPage();

        }
        // Tells the list which kind of load is running so its header and footer can show the
        // matching state.
        mReplyListView.setPageCtrlAction(callStyle);

        // 16: 获取回复列表
        postTask = new PostProcessTask(mCtx, PostProcessTask.TASKCODE_GET_REPLY_LIST, callStyle, this);
        postTask.execute(new String[] { String.valueOf(mCommentId), String.valueOf(page), String.valueOf(mReListAdapter.getPageInfo().getSize()) });
    }

    /**
     * 删除回复
     */
    private void deleteReply(View v) {
        Object object = v.getTag();
        // A clicked view without a CommentOrReplyIndexBean tag does nothing, and no loading
        // indicator is shown.
        if (object != null && object instanceof CommentOrReplyIndexBean) {
            mBean = (CommentOrReplyIndexBean) object;
            showLoading();
            // The reply id is sent as its decimal string; the result is handled in the
            // TASKCODE_DELETE_REPLY branch.
            new PostProcessTask(mCtx, PostProcessTask.TASKCODE_DELETE_REPLY, CallStyle.CALL_STYLE_SUBMIT, this).execute(new String[] { mBean.getID() + "" });
        }
    }

    @Override
    public void onDeleteReplyClick(View v) {
        // 回复删除
        deleteReply(v);
    }

    @Override
    protected View initHeadView(Context context) {
        // The title starts empty and is filled by updateTitle once the comment's floor is known.
        headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
        mBackBtn = (Button) headView.findViewById(R.id.btn_common_head_back);
        ((TextView) headView.findViewById(R.id.tv_common_head_title)).setText("");

        return headView;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_comment_detail_layout);
        mCommentEditViewLayout = (LinearLayout) findViewById(R.id.ll_inputcontent);
        // This activity is the callback for the input manager, so replies it sends come back as
        // TASKCODE_SEND_REPLY results.
        mInputContentManager = new InputContentViewManager(this, mCommentEditViewLayout, this);
        // The header and its spinner are created only once, even if this method runs again.
        if (null == mCommentDetailHearderView) {
            mCommentDetailHearderView = new CommentDetailHeaderView(mCtx, mInputContentManager);

            mCommentDetailHearderView.setDeleteCommentOnClickListener(this);
            mLoadReplyPb = (ProgressBar) mCommentDetailHearderView.findViewById(R.id.pb_loading);
        }
        mReplyListView = (CustomPullToRefreshListView) findViewById(R.id.clv_comment_detail_reply);
        // Paging stays off until the first reply result arrives.
        mReplyListView.setActionMode(com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView.ActionMode.DISABLED);
        mReplyListView.setPullToActionListerner(this);
        mReplyListView.setOnItemClickListener(null);
        // A transparent cache color hint keeps the list background from flashing while scrolling.
        mReplyListView.getRefreshableView().setCacheColorHint(0);

        TextView noMoreTextView = mReplyListView.getNoMoreDataToLoadText();
        // Adds 10 px above and 100 px below the "no more data" text and pins it to the top centre.
        noMoreTextView.setPadding(0, 10, 0, 100);
        noMoreTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        if (null == mReListAdapter) {
            mReListAdapter = new CommentDetailReplyListAdapter(mCtx, new CommonPageInfo(50), this);
        }

        // The header has to be added before setAdapter, and it stays hidden until a successful
        // detail result fills it.
        mReplyListView.getRefreshableView().addHeaderView(mCommentDetailHearderView);
        mCommentDetailHearderView.setVisibility(View.GONE);
        mReplyListView.setAdapter(mReListAdapter);

        // Starts the load chain; it relies on mCommentId, which initData fills.
        getCommentDetail(CallStyle.CALL_STYLE_INIT);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra leaves the value at 0; a zero comment id makes the saved-state
            // branch below take over.
            mCommentId = intent.getLongExtra("comment_id", 0);
            mPostSenderUid = intent.getLongExtra("POST_SENDER_UID", 0);
            mScopeType = intent.getIntExtra("SCOPE_TYPE", 0);
            mScopeRole = intent.getIntExtra("SCOPE_ROLE", 0);
        }
        // Saved state is used only when the intent gave no comment id, and then all four values
        // are taken from it.
        if (mCommentId == 0 && savedInstanceState != null) {
            mPostSenderUid = savedInstanceState.getLong(KEY_SAVE_POST_SENDER_UID);
            mCommentId = savedInstanceState.getLong(KEY_SAVE_COMMENT_ID);
            mScopeType = savedInstanceState.getInt(KEY_SAVE_SCOPE_TYPE);
            mScopeRole = savedInstanceState.getInt(KEY_SAVE_SCOPE_ROLE);
        }
    }

    @Override
    protected void initEvent() {
        // The back button first runs the normal back handling and then hides the soft keyboard.
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                if (mInputContentManager != null) {
                    mInputContentManager.hideInputMethod();
                }
            }
        });

        mReplyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state collapses the input panel, so it does not stay open
                // over a moving list.
                if (mInputContentManager != null) {
                    mInputContentManager.hideView();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 更新标题
     * 
     * @param floor
     */
    private void updateTitle(int floor) {
        // The title text is the string resource formatted with the floor number.
        if (headView != null) {
            ((TextView) headView.findViewById(R.id.tv_common_head_title)).setText(String.format(mCtx.getString(R.string.str_comment_detail_title), floor));
        }
    }

    @Override
    public void onDeleteCommentClick(View v) {
        deleteComment(v);
    }

    /**
     * 评论删除
     * 
     * @param v
     */
    private void deleteComment(View v) {
        // The header sets the comment as the tag of the clicked view; any other tag is ignored.
        if (v != null) {
            Object object = v.getTag();
            if (object != null && object instanceof CommentInfoBean) {
                CommentInfoBean cib = (CommentInfoBean) object;
                showLoading();
                // Sends the comment id from the tag, not mCommentId; the result closes the page on
                // success.
                new PostProcessTask(mCtx, PostProcessTask.TASKCODE_DELETE_COMMENT, CallStyle.CALL_STYLE_SUBMIT, this).execute(new String[] { cib.getComment_id() + "" });
            }
        }
    }

    /*
     * 回复列表的适配器
     */
    private class CommentDetailReplyListAdapter extends CommonPageCtrlAdapter<ReplyInfoBean> {
        /**
         * Receives delete clicks from each reply row; the activity passes itself here.
         */
        private ReplyListItemView.DeleteReplyOnClickListener mDelebtnOnClickListener;

        /**
         * Stays 0 until processOnPostExecute sets it after the comment detail loads.
         */
        private long mPostUserId;

        public void setPostUserId(long postUserId) {
            this.mPostUserId = postUserId;
        }

        public CommentDetailReplyListAdapter(Context ct, CommonPageInfo pageInfo, ReplyListItemView.DeleteReplyOnClickListener dc) {
            super(ct, pageInfo);
            this.mDelebtnOnClickListener = dc;
        }

        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public Object getItem(int position) {
            return getList().get(position);
        }

        /**
         * Rows have no stable ids; every item reports 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows are refilled in place; a null item leaves a recycled row showing its old
         * contents.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = new ReplyListItemView(mCtx, mDelebtnOnClickListener, mInputContentManager);
            }
            // Until mCommentInfo and its user are loaded, 0 is passed as the comment author's uid.
            if (getList().get(position) != null) {
                ((ReplyListItemView) convertView).fillValue(position, getList().get(position), mPostUserId,
                        (mCommentInfo != null && mCommentInfo.getUser() != null) ? mCommentInfo.getUser().getUid() : 0, mScopeType,
                        mScopeRole);
            }

            return convertView;

        }

        /**
         * Reports no two replies as duplicates, so every reply returned by the server is kept.
         */
        @Override
        protected boolean isDuplicate(ReplyInfoBean first, ReplyInfoBean second) {
            return false;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the four launch values so initData can restore them when the intent lacks a
        // comment id.
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_SAVE_POST_SENDER_UID, mPostSenderUid);
        outState.putLong(KEY_SAVE_COMMENT_ID, mCommentId);
        outState.putInt(KEY_SAVE_SCOPE_TYPE, mScopeType);
        outState.putInt(KEY_SAVE_SCOPE_ROLE, mScopeRole);
    }

}
