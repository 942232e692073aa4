/*
 * A vertical layout that shows one news item's praise avatars and a pull-up-to-load list of
 * comments, with praise and comment-label header rows above the comments. initData clears the
 * shown data, cancels running tasks and starts GetComplexCommentTask. That task fetches praises
 * and then the first comment page on one background thread, and publishes the praise result as
 * progress so the avatars can appear before the comments do. Pulling up runs
 * GetMoreCommentDatasTask, which pages back from the stored minimum timestamp; mHasMoreData stops
 * a second load from starting while one runs. addFirstItem, addPraise and cancelPraise change what
 * is shown locally without reloading. An optional OnCommentListener sets page sizes, decides
 * whether paging is allowed and receives item taps; GetCmtAndPraisesCountListener receives the
 * totals.
 */
package com.nd.android.u.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.ui.widget.PullUpLoadMoreListView;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.business.bean.structure.PraiseUserInfoBean;
import com.nd.android.u.news.NewsUtil;
import com.nd.android.u.news.R;
import com.nd.android.u.news.controller.NewsManager;
import com.nd.android.u.news.newsInterfaceImpl.NewsCallOtherModel;
import com.nd.android.u.news.ui.activity.ZanListActivity;
import com.nd.android.u.news.ui.adapter.NewsCommentsListAdapter;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.List;

public class PraiseCommentsView extends LinearLayout {
    private Context mContext;
    private LinearLayout mllPraise;
    private ImageView mivPraiseMore;
    private PullUpLoadMoreListView mLvComments;
    private LinearLayout mPraiseHeader;
    private LinearLayout mCommentHeader;
    private View mFootView;
    private TextView mTvFootText;
    private View mFooterProgressBar;
    private NewsCommentsListAdapter mCommentsAdapter;
    private OnCommentListener mListener;
    /**
     * No more than six avatars are shown. The praise request asks for seven so a seventh entry can
     * reveal that more exist.
     */
    private final int MAX_PRAISE_COUNT = 6;
    private long mNewsId;
    /**
     * Cursor taken from the last successful comment response; the next load-more page starts from
     * it.
     */
    private long mCmtMinTs;
    /**
     * Set false when a load-more task starts, so further pull-ups are ignored until it finishes.
     * It is reopened afterwards unless a short page ends the paging.
     */
    private boolean mHasMoreData = true;
    private GetComplexCommentTask mGetComplexCommentTask;
    private GetCmtAndPraisesCountListener mCmtPraisesCountListener;
    private GetMoreCommentDatasTask mGetMoreCommentTask;
    private LinearLayout mOtherHeader;
    /**
     * Kept so initData can register it again after a short last page has detached it from the
     * list.
     */
    private PullUpLoadMoreListView.OnPullUpLoadMoreListener mPullUpLoadMoreListener;

    public PraiseCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initView must run before initEvent, because initEvent uses the list and the more icon
        // that initView looks up.
        initView();
        initEvent();
    }

    public PraiseCommentsView(Context context) {
        super(context);
        mContext = context;
        initView();
        initEvent();
    }

    //在评论前面加上新评论，而不是重新加载数据
    public void addFirstItem(ReplyInfoBean item) {
        if (mCommentsAdapter == null) {
            mCommentsAdapter = new NewsCommentsListAdapter(mContext);
        }
        // The comment label stays hidden while the list is empty, so it is shown when the first
        // comment arrives.
        if (mCommentsAdapter.getCount() == 0) {
            mCommentHeader.setVisibility(View.VISIBLE);
        }
        if (mCommentsAdapter != null) {
            mCommentsAdapter.addFirstItem(item);
            mLvComments.setAdapter(mCommentsAdapter);
        }
    }

    public void setOnCommentItemClickListener(OnCommentListener listener) {
        this.mListener = listener;
        // The adapter is built in the constructor, so the listener reaches it at once and not only
        // on the next data load.
        if (mCommentsAdapter != null) {
            mCommentsAdapter.setCommentActionListener(mListener);
        }
    }

    public void setGetCmtAndPraisesCountListener(GetCmtAndPraisesCountListener listener) {
        mCmtPraisesCountListener = listener;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.praise_comment_list, this);
        mLvComments = (PullUpLoadMoreListView) findViewById(R.id.lv_comment_content);

        //新闻详情头除开webview之后的内容
        LinearLayout praiseHeader = (LinearLayout) inflater.inflate(R.layout.praise_list_head, null);
        // Only the inner linear layouts are kept and toggled; the outer inflated views are what
        // get added to the list as headers.
        mPraiseHeader = (LinearLayout) praiseHeader.findViewById(R.id.ll_praise_list);
        LinearLayout commentHeader = (LinearLayout) inflater.inflate(R.layout.comment_tag_head, null);
        mCommentHeader = (LinearLayout) commentHeader.findViewById(R.id.ll_comment_list);
        mOtherHeader = (LinearLayout) inflater.inflate(R.layout.common_empty_view, null);

        //默认隐藏
        mPraiseHeader.setVisibility(View.GONE);
        mCommentHeader.setVisibility(View.GONE);

        // Header order above the comments is fixed here: views from addHeaderView first, then the
        // praise row, then the comment label.
        mLvComments.addHeaderView(mOtherHeader);
        mLvComments.addHeaderView(praiseHeader);
        mLvComments.addHeaderView(commentHeader);

        //底部
        mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
        mTvFootText = ((TextView) mFootView.findViewById(R.id.text_footer));
        mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
        // The footer is not selectable and has no data. It is shown only while more comments load
        // or when the last page has been reached.
        mLvComments.addFooterView(mFootView, null, false);
        mLvComments.setSelector(R.color.transparent);

        mllPraise = (LinearLayout) mPraiseHeader.findViewById(R.id.ll_praise);
        mivPraiseMore = (ImageView) mPraiseHeader.findViewById(R.id.tvPraiseMore);

    }

    /**
     * Views go inside the first header rather than becoming separate list headers, so they always
     * sit above the praise row.
     */
    public void addHeaderView(View headView) {
        mOtherHeader.addView(headView);
    }

    private void initEvent() {

        // The click handler acts only on the more icon, which opens the full praise list.
        mivPraiseMore.setOnClickListener(mClickListener);

        // 初始化评论ListView的adapter
        mCommentsAdapter = new NewsCommentsListAdapter(mContext);
        mLvComments.setAdapter(mCommentsAdapter);

        mLvComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the header rows, so the header-wrapping adapter is asked for the
                // item. Headers added without data give null here, and that null is passed on to
                // the listener.
                ReplyInfoBean replyInfoBean = (ReplyInfoBean) parent.getAdapter().getItem(position);
                if (mListener != null) {
                    mListener.onItemClick(replyInfoBean);
                }
            }
        });

        mLvComments.setOnPullUpLoadMoreListener(mPullUpLoadMoreListener = new PullUpLoadMoreListView.OnPullUpLoadMoreListener() {

            @Override
            public boolean needCheckFillFull() {
                return true;
            }

            @Override
            public PullUpLoadMoreListView.OnCheckFillFullListener getOnCheckFillFullListener() {
                return null;
            }

            @Override
            public void onPullUpLoadMore() {
                // With no listener set, loading more is always allowed; otherwise the listener
                // decides.
                if (mListener == null || mListener.isNeedGetMore()) {
                    if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
                        ToastUtils.display(R.string.str_common_no_network);
                        return;
                    }
                    // last is null when no comment is loaded yet, so an empty list never asks for
                    // more.
                    if (mCommentsAdapter != null && mHasMoreData) {
                        ReplyInfoBean last = mCommentsAdapter.getLastItem();
                        if (last != null) {
                            if (mFootView.getVisibility() == View.GONE) {
                                mFooterProgressBar.setVisibility(View.VISIBLE);
                                mTvFootText.setText(R.string.str_common_foot_loading);
                                mFootView.setVisibility(View.VISIBLE);
                            }
                            // The gate closes before the task starts, so extra pull-ups during the
                            // request do nothing.
                            mHasMoreData = false;
                            mGetMoreCommentTask = new GetMoreCommentDatasTask();
                            mGetMoreCommentTask.execute();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fully resets the view for another news item before loading. It scrolls to the top, clears
     * the avatars and comments, cancels running tasks, hides the footer, reopens paging, hides
     * both headers and then starts the combined load.
     */
    public void initData(long newsId) {
        mLvComments.setSelection(0);
        this.mNewsId = newsId;

        mllPraise.removeAllViews();
        mCommentsAdapter.clearDatas();
        mCommentsAdapter.notifyDataSetChanged();

        // Cancelling first keeps a running task from a previous news item from writing its results
        // into the new one.
        destroyView();

        if (mFootView.getVisibility() == View.VISIBLE) {
            mFootView.setVisibility(View.GONE);
        }
        mHasMoreData = true;
        // Registers the pull-up listener again in case a short last page removed it.
        mLvComments.setOnPullUpLoadMoreListener(mPullUpLoadMoreListener);

        mPraiseHeader.setVisibility(View.GONE);
        mCommentHeader.setVisibility(View.GONE);

        mGetComplexCommentTask = new GetComplexCommentTask();
        mGetComplexCommentTask.execute();
    }

    /**
     * Fills the praise row from the first page of praisers. For example, seven returned users show
     * the first six and the more icon, while four show all four and hide the icon. Entries without
     * user info are skipped, so fewer avatars than entries can appear. Null or empty data hides
     * the row.
     */
    private void afterGetPraiseDatas(List<PraiseUserInfoBean> praiseDatas) {
        if (praiseDatas != null && !praiseDatas.isEmpty()) {
            mPraiseHeader.setVisibility(View.VISIBLE);
            List<PraiseUserInfoBean> tempDatas = praiseDatas;
            if (praiseDatas.size() > MAX_PRAISE_COUNT) {
                tempDatas = praiseDatas.subList(0, MAX_PRAISE_COUNT);
                mivPraiseMore.setVisibility(View.VISIBLE);
            } else {
                mivPraiseMore.setVisibility(View.GONE);
            }

            for (PraiseUserInfoBean temp : tempDatas) {
                if (temp.getUser_info() != null) {
                    ImageView ivAvator = createPraiseHeader(temp.getUser_info().getUid());
                    mllPraise.addView(ivAvator);
                }
            }
        } else {
            mPraiseHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the adapter's data with the first comment page; an empty or null page hides the
     * comment label.
     */
    private void afterGetNewReplyDatas(List<ReplyInfoBean> replyDatas) {
        if (replyDatas != null && !replyDatas.isEmpty()) {
            mCommentHeader.setVisibility(View.VISIBLE);
            mCommentsAdapter.setDatas(replyDatas);
            mCommentsAdapter.notifyDataSetChanged();
        } else {
            mCommentHeader.setVisibility(View.GONE);
        }
    }

    /**
     * A null page keeps paging open so a later pull can retry. A page shorter than getMoreCount,
     * for example 4 with a page size of 10, counts as the last one: paging is detached and the
     * footer shows "no more data" without its progress bar. An empty list counts as short too. A
     * full page is appended and paging stays open.
     */
    private void afterGetMoreReplyDatas(List<ReplyInfoBean> replyDatas) {
        mFootView.setVisibility(View.GONE);
        if (replyDatas == null) {
            mHasMoreData = true;
        } else if (replyDatas.size() < getMoreCount()) {
            mHasMoreData = false;
            mLvComments.setOnPullUpLoadMoreListener(null);
            mTvFootText.setText(R.string.str_common_no_more_data);
            mFooterProgressBar.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
            mCommentsAdapter.addDatas(replyDatas);
            mCommentsAdapter.notifyDataSetChanged();
        } else {
            mHasMoreData = true;
            mCommentsAdapter.addDatas(replyDatas);
            mCommentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels only tasks whose status is RUNNING; pending or finished tasks are left alone.
     */
    public void destroyView() {
        if (mGetMoreCommentTask != null && mGetMoreCommentTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetMoreCommentTask.cancel(true);
        }
        if (mGetComplexCommentTask != null && mGetComplexCommentTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetComplexCommentTask.cancel(true);
        }
    }

    /**
     * The praise result is the progress type, so onProgressUpdate can fill the avatars on the main
     * thread while the comment request is still running.
     */
    private class GetComplexCommentTask extends NdTinyHttpAsyncTask<Void, ResultPraise, ResultReplyList> {

        @Override
        protected ResultReplyList doInBackground(Void... params) {

            // Asks for one more than MAX_PRAISE_COUNT so afterGetPraiseDatas can tell that more
            // than six exist.
            ResultPraise resultPraise = NewsManager.INSTANCE.getNewsPraiseList(
                    mNewsId, 1, MAX_PRAISE_COUNT + 1);
            publishProgress(resultPraise);

            // Runs after the praise request on the same background thread, so the two requests
            // never overlap.
            ResultReplyList replyList = NewsManager.INSTANCE.getNewsCmtList(mNewsId, getInitCount());


            return replyList;
        }

        @Override
        protected void onProgressUpdate(ResultPraise... values) {
            if (values != null && values.length > 0) {

                ResultPraise resultPraise = values[0];
                // A null resultPraise is treated like a failed request.
                if (resultPraise != null && resultPraise.isSuccess()) {
                    if (mCmtPraisesCountListener != null) {
                        mCmtPraisesCountListener.setPraiseCount(resultPraise
                                .getTotal());
                    }
                    afterGetPraiseDatas(resultPraise.getUsers());
                } else {
                    // When the praise request fails, the praise row is hidden and the count
                    // listener is not called.
                    mPraiseHeader.setVisibility(View.GONE);
                }
            } else {
                mPraiseHeader.setVisibility(View.GONE);
            }

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ResultReplyList result) {
            if (result != null && result.isSuccess()) {
                // Stores the cursor that the first load-more request will page from.
                mCmtMinTs = result.getMin_ts();
                if (mCmtPraisesCountListener != null) {
                    mCmtPraisesCountListener.setCmtCount(result.getTotal());
                }
                afterGetNewReplyDatas(result.getData());
            } else {
                // On failure the list scrolls to the position just past the header views, and the
                // error toast text is built from the fixed message and whatever result came back,
                // which may be null.
                mLvComments.smoothScrollToPosition(mLvComments.getHeaderViewsCount());
                mCommentHeader.setVisibility(View.GONE);
                ToastUtils.display(NewsUtil.getErrorMsg(getResources().getString(R.string.str_toast_get_commentlist_error), result));
            }
            super.onPostExecute(result);
        }
    }

    private class GetMoreCommentDatasTask extends NdTinyHttpAsyncTask<Void, Void, ResultReplyList> {

        @Override
        protected ResultReplyList doInBackground(Void... params) {
            // Reads mNewsId and mCmtMinTs as they are when the background step runs, with the page
            // size from getMoreCount.
            ResultReplyList result = NewsManager.INSTANCE.getMoreNewsCmtList(
                    mNewsId, mCmtMinTs, getMoreCount());

            return result;
        }

        @Override
        protected void onPostExecute(ResultReplyList result) {
            // Paging is reopened first, so a null result lets a later pull retry; a short last
            // page closes it again below.
            mFootView.setVisibility(View.GONE);
            mHasMoreData = true;
            if (result != null) {
                if (result.isSuccess()) {
                    // The cursor moves forward before the rows are appended, so the next pull
                    // continues from this page.
                    mCmtMinTs = result.getMin_ts();
                    afterGetMoreReplyDatas(result.getData());
                } else {
                    ToastUtils.display(NewsUtil.getErrorMsg(mContext
                            .getResources().getString(
                                    R.string.str_toast_get_more_commentlist_error),
                            result));
                    mHasMoreData = true;
                    mFootView.setVisibility(View.GONE);
                }
                super.onPostExecute(result);
            }
        }

    }

    /**
     * Builds one round avatar, praise_width wide and high, with news_margin_3 on the left and
     * right. The uid is stored as a Long tag, and both the click handler and cancelPraise read it
     * back from there.
     */
    private ImageView createPraiseHeader(long uid) {
        ImageView ivAvator = new ImageView(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.height = getResources().getDimensionPixelSize(
                R.dimen.praise_width);
        param.width = getResources().getDimensionPixelSize(R.dimen.praise_width);
        ivAvator.setLayoutParams(param);
        // The params just set are LinearLayout.LayoutParams, which extend MarginLayoutParams, so
        // the cast holds and the margins change that same object.
        MarginLayoutParams mParams = (MarginLayoutParams) ivAvator
                .getLayoutParams();
        mParams.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.news_margin_3);
        mParams.rightMargin = getResources().getDimensionPixelSize(
                R.dimen.news_margin_3);
        HeadImageLoader.displayCircleImage(uid, (byte) 3, ivAvator, null);
        ivAvator.setTag(uid);
        ivAvator.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                long uid = (Long) v.getTag();
                gotoProfileActivity(uid);
            }
        });

        return ivAvator;
    }

    /**
     * Puts a new avatar first in the praise row. When six are shown, the one at index 5 is removed
     * first, so six goes to five and back to six, and the more icon is shown. The literal 6
     * matches MAX_PRAISE_COUNT.
     */
    public void addPraise(long uid) {
        int viewCount = mllPraise.getChildCount();
        if (viewCount == 0) {
            mPraiseHeader.setVisibility(View.VISIBLE);
        }

        if (viewCount == 6) {
            mllPraise.removeViewAt(5);
            if (mivPraiseMore.getVisibility() != View.VISIBLE) {
                mivPraiseMore.setVisibility(View.VISIBLE);
            }
        }

        mllPraise.addView(createPraiseHeader(uid), 0);
    }

    /**
     * Removes the first avatar whose tag equals uid and hides the row when none are left. Hidden
     * praisers are not brought back to fill the gap, and an unknown uid changes nothing. The cast
     * relies on every child coming from createPraiseHeader.
     */
    public void cancelPraise(long uid) {
        int viewCount = mllPraise.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View praiseView = mllPraise.getChildAt(i);
            long resUid = (Long) praiseView.getTag();
            if (uid == resUid) {
                mllPraise.removeViewAt(i);
                if (mllPraise.getChildCount() == 0) {
                    mPraiseHeader.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    /**
     * Only the more icon is handled. It opens ZanListActivity with the current news id under the
     * extra "news_id".
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvPraiseMore: {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ZanListActivity.class);
                    intent.putExtra("news_id", mNewsId);
                    mContext.startActivity(intent);
                }
                break;
            }
        }
    };

    private void gotoProfileActivity(long uid) {
        NewsCallOtherModel.gotoProfileActivity(mContext, uid);
    }

    private int getInitCount() {
        // Defaults to 20 comments for the first page when no listener is set.
        return mListener != null ? mListener.getInitCount() : 20;
    }

    private int getMoreCount() {
        // Defaults to 10 comments per extra page; a page shorter than this ends the paging.
        return mListener != null ? mListener.getMoreCount() : 10;
    }

    /**
     * Lets the host control paging, receive comment taps and set both page sizes.
     */
    public interface OnCommentListener {
        boolean isNeedGetMore();

        void onItemClick(ReplyInfoBean temp);

        int getInitCount();

        int getMoreCount();
    }

    /**
     * Receives the total praise and comment counts, and only from successful responses.
     */
    public interface GetCmtAndPraisesCountListener {
        void setPraiseCount(int count);

        void setCmtCount(int count);
    }

}
