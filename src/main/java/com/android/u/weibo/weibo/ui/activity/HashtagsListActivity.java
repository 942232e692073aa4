/*
 * Shows the posts under one hashtag, taken from the "tags_name" extra. Pull-to-refresh reloads the
 * newest posts, and reaching the last row loads older ones. GetHashtagsListTask calls either
 * getNewHashtagsList or getOldHashtagsList, anchored at the last shown item's tid, converts the
 * list in the background, and hands it to TweetListAdapterBase. mIsLoading is set when a task
 * starts and cleared in onPostExecute, so the two triggers never overlap. mHasMore turns false
 * once an older page comes back empty. A global "like-event" receiver and a local "refresh_data"
 * receiver keep rows in sync; both are registered in onCreate and unregistered in onDestroy.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weibo.ui.adapter.TweetListAdapterBase;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

public class HashtagsListActivity extends PanoramaBaseFragmentAcitvity
        implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private TweetListAdapterBase mAdapter;
    private View footView;
    private View mHeaderView;

    /**
     * Cleared when an older page returns empty and set again after each successful refresh.
     */
    private boolean mHasMore = true;
    /**
     * True from the start of a refresh or older-page task until its onPostExecute runs.
     */
    private boolean mIsLoading = false;

    /**
     * Hashtag text without '#'. It is used for the title, the header, both queries and the compose
     * prefill.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hashtags_list);
        initHeadComponent(R.id.stub_tweet_header);
        mKeyword = getIntent().getStringExtra("tags_name");
        setHeadTitle(mKeyword);
        setRightButtonVisibility(View.VISIBLE);
        // The 91XY product uses its own edit-button drawable; every other product uses the
        // default.
        if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
            setRightButtonBackground(R.drawable.xy_actionbar_edit_background);
        } else {
        setRightButtonBackground(R.drawable.actionbar_edit_background);
        }

        mListView = (PullToRefreshListView) findViewById(R.id.tweet_list_view);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header shows the tag wrapped in '#', for example "#news#", and is added as
        // non-selectable.
        mHeaderView = inflater.inflate(R.layout.hashtags_list_header, null);
        ((TextView) mHeaderView.findViewById(R.id.name)).setText("#" + mKeyword + "#");
        mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
        footView = (LinearLayout) inflater
                .inflate(R.layout.list_view_footer, null);
        // The footer is added once and only toggled by visibility: shown while older posts load,
        // hidden after every task.
        mListView.getRefreshableView().addFooterView(footView, null, false);
        mAdapter = new TweetListAdapterBase(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!mIsLoading) {
                    // The Long.MAX_VALUE argument is not read for new lists; doInBackground uses
                    // lastId only when isNew is false.
                    new GetHashtagsListTask(true, true).execute(Long.MAX_VALUE);
                    mIsLoading = true;
                }
            }
        });
        mListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        if (mAdapter != null && mHasMore
                                && !mIsLoading) {
                            // Older posts are anchored at the tid of the adapter's last item. If
                            // that item is not a TopicInfo, nothing loads and mIsLoading stays
                            // false.
                            Object obj = mAdapter
                                    .getLastItem();
                            TopicInfo lastItem = null;
                            if (obj != null
                                    && obj instanceof TopicInfo) {
                                lastItem = (TopicInfo) obj;
                            }
                            if (lastItem != null) {
                                footView.setVisibility(View.VISIBLE);
                                new GetHashtagsListTask(false, true).execute(lastItem.tid);
                                mIsLoading = true;
                            }
                        }
                    }
                });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // Triggers a refresh without scrolling; the OnRefreshListener above then loads the first
        // page.
        mListView.showRefreshView();
        mListView.setRefreshing(false);

        // "like-event" arrives through a global receiver, while "refresh_data" uses the app-local
        // LocalBroadcastManager.
        registerReceiver(mTempReceiver, new IntentFilter(
                "like-event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReplyOrRetweetReceiver,
                new IntentFilter("refresh_data"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping a post opens its comment list.
        TopicInfo tweet = (TopicInfo) parent.getAdapter().getItem(position);
        WeiboActivityUtils.toCommentListActivity(HashtagsListActivity.this, tweet);
    }

    private BroadcastReceiver mReplyOrRetweetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WeiboUtil.recvRefreshDataBroadCast(intent, mAdapter);
        }
    };

    private BroadcastReceiver mTempReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("like-event".equals(action)) {
                // A post-delete notice reloads the whole list. Otherwise the like state for the
                // given post id is applied to the adapter and redrawn.
                boolean flag = intent.getBooleanExtra("afterDelete2Refresh", false);
                if (flag) {
                    mListView.setRefreshing(false);
                } else {
                    long id = intent.getLongExtra("id", 0);
                    boolean isLike = intent.getBooleanExtra("like", false);
                    mAdapter.setLike(id, isLike);
                    mAdapter.notifyDataSetChanged();
                }
            } else if ("refresh_data".equals(action)) {
                WeiboUtil.recvRefreshDataBroadCast(intent, mAdapter);
            }
        }
    };

    // 获取当前#标签的微博列表
    private class GetHashtagsListTask extends
            NdTinyHttpAsyncTask<Long, Void, TopicInfoList> {

        private NdWeiboManager manager = NdWeiboManager
                .getInstance(HashtagsListActivity.this);;

        /**
         * Chooses between the newest list and the page older than a given tid.
         */
        private boolean isNew = true;

        public GetHashtagsListTask(boolean isNew, boolean force) {
            this.isNew = isNew;
            this.force = force;
        }

        /**
         * Only passed to getNewHashtagsList; older-page requests ignore it.
         */
        private boolean force = true;

        @Override
        protected TopicInfoList doInBackground(Long... lastId) {
            TopicInfoList tweetlist = null;
            try {
                if (isNew) {
                    tweetlist = manager.getNewHashtagsList(force, mKeyword);
                } else {
                    tweetlist = manager.getOldHashtagsList(mKeyword, lastId[0]);
                }
                // The list is converted in the background so the adapter receives ready rows.
                ConvertTweetListUtils.convertTopicList(tweetlist, true);

            } catch (WeiBoException e) {
                e.printStackTrace();
                // On WeiBoException the task returns null, and onPostExecute leaves the shown data
                // untouched.
                return null;
            }
            return tweetlist;
        }

        @Override
        protected void onPostExecute(TopicInfoList result) {
            // Spinner, footer and mIsLoading are reset before any result check, so a failed load
            // still allows the next one.
            mListView.onRefreshComplete();
            footView.setVisibility(View.GONE);
            mIsLoading = false;
            // Without network only a toast appears, and any result is discarded.
            if (!NetWorkUtils.JudgeNetWorkStatus(HashtagsListActivity.this)) {
                Toast.makeText(HashtagsListActivity.this, R.string.net_warn_no_network,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (result != null && isNew) {
                    mAdapter.setData(result);
                    mHasMore = true;
                } else if (result != null && !isNew) {
                    mAdapter.addTweetList(result);
                    // An empty older page stops further loading until the next refresh sets
                    // mHasMore back to true.
                    if (result.size() == 0) {
                        mHasMore = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTempReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mReplyOrRetweetReceiver);
    }

    @Override
    protected void handleRightButtonClick() {
        // Opens the compose screen prefilled with "#keyword#".
        Intent intent = new Intent(this, TweetComposeActivity.class);
        intent.putExtra("content", "#" + mKeyword + "#");
        startActivity(intent);
    }
}
