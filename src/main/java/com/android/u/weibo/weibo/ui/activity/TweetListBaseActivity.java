/*
 * Shows the friends timeline in a pull-to-refresh list under a header that a subclass picks by
 * layout id. Pulling down calls refreshTweetList and reaching the last item calls
 * getOlderTweetList. Both send their request to Manager with the one shared ServerCallback.
 * afterGetTweetList then, on the UI thread, either replaces or extends the adapter data.
 * mIsLoading keeps a single request in flight, and mHasMore stops paging once an older page comes
 * back empty. Two broadcast receivers keep the shown list in step with likes, deletes, replies and
 * retweets made elsewhere, and the TabUIRefresh hooks clear and reload the list when the account
 * changes.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboListener;
import com.android.u.weibo.weibo.ui.adapter.TweetListAdapter;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.common.android.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.business.switchUser.TabUIRefresh;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.widget.ScrollDoubleLayout;

import java.util.List;

/**
 * 微博列表页的基类: 列表上方固定的头部 (子类给出布局), 关注的人的微博, 下拉刷新, 到底加载更早的微博.
 * 子类在 super.onCreate 之前设置 weibo_list_layout_id 和 weibo_list_header_layout_id.
 */
public class TweetListBaseActivity extends PanoramaBaseFragmentAcitvity implements TabUIRefresh,
        AdapterView.OnItemClickListener {

    /**
     * Both layout ids are read in onCreate, so a subclass must assign them before calling
     * super.onCreate, or these defaults are used.
     */
    protected int weibo_list_layout_id = R.layout.weibo_list;
    protected int weibo_list_header_layout_id = R.layout.weibo_list_headers;

    /** 列表上方的头部 */
    protected View mHeaderView;
    /** 收到的花数 */
    protected int mReceiveNum;
    protected OapUser mOapUser;
    protected WbUnreadMsgInfo mUnreadMsgInfo;

    protected PullToRefreshListView mListView;
    protected TweetListAdapter mAdapter;
    private View mFootView;
    /**
     * True until an older page returns no tweets; every full refresh sets it back to true.
     */
    private boolean mHasMore = true;
    /**
     * Set just before a request goes out and cleared in afterGetTweetList, so a second pull or
     * scroll while a request is pending does nothing.
     */
    private boolean mIsLoading = false;
    /**
     * One callback serves both requests; afterGetTweetList tells them apart by businessType.
     */
    private final ServerCallback mCallback = new ServerCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(weibo_list_layout_id);
        // With attachToRoot true the header is added into list_header_container and inflate
        // returns that container, so header children are found through it.
        mHeaderView = LayoutInflater.from(this).inflate(weibo_list_header_layout_id,
                (ViewGroup) findViewById(R.id.list_header_container), true);
        // The click reaches onClick below, which opens the compose screen.
        findViewById(R.id.write_tweet).setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.tweet_list_view);
        // The footer is made visible only while an older page is loading.
        mFootView = LayoutInflater.from(this).inflate(R.layout.list_view_footer, null);
        mFootView.setVisibility(View.GONE);
        // isSelectable is false, so the footer never acts as a clickable list item.
        mListView.getRefreshableView().addFooterView(mFootView, null, false);
        mAdapter = new TweetListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTweetList();
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getOlderTweetList();
            }
        });

        // like-event is registered on the Context, not locally, because DeleteTweetDialog sends it
        // with Context.sendBroadcast; refresh_data goes through LocalBroadcastManager; onDestroy
        // unregisters both.
        registerReceiver(mMessageReceiver, new IntentFilter("like-event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReplyOrRetweetReceiver,
                new IntentFilter("refresh_data"));
        // The first load is triggered the same way a refresh after an account switch is.
        initData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity as the TabUIRefresh that reacts to a change of account.
        SwitchUserReloadManager.tabActivityCheckUserSwitch(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReplyOrRetweetReceiver);
    }

    /**
     * 加载数据; newData 为 true 时强制从服务器取最新的微博
     */
    protected void initData(boolean newData) {
        mListView.showRefreshView();
        // In the pull-to-refresh library, entering the refreshing state calls the
        // OnRefreshListener, so this ends in refreshTweetList; false only skips the scroll to the
        // header. newData is not read here.
        mListView.setRefreshing(false);
    }

    private void refreshTweetList() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        Manager.getInstance(this).refreshFriendsTimeline(true, mCallback);
    }

    private void getOlderTweetList() {
        // On an empty list or a trailing non-tweet item, the instanceof check fails and nothing is
        // requested.
        Object last = mAdapter.getLastItem();
        if (mIsLoading || !mHasMore || !(last instanceof TopicInfo)) {
            return;
        }
        TopicInfo lastTweet = (TopicInfo) last;
        mIsLoading = true;
        mFootView.setVisibility(View.VISIBLE);
        // The next page is requested relative to the last shown tweet's post_time and tid.
        Manager.getInstance(this).getOlderFriendsTimeline(lastTweet.post_time, lastTweet.tid, mCallback);
    }

    private class ServerCallback implements NdWeiboListener {
        @Override
        public void onComplete(int businessType, Object status, String source) {
            // status is cast to TopicInfoList and converted before the adapter sees it.
            TopicInfoList list = (TopicInfoList) status;
            ConvertTweetListUtils.convertTopicList(list, true);
            afterGetTweetList(businessType, list, null);
        }

        @Override
        public void onError(int businessType, NdWeiboException e) {
            afterGetTweetList(businessType, null, e);
        }
    }

    private void afterGetTweetList(final int businessType, final TopicInfoList list, final NdWeiboException e) {
        // The callback can arrive off the UI thread, so all view and flag changes are posted to
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These are reset before the result is examined, so a failed request still
                // re-enables loading and hides both spinners.
                mIsLoading = false;
                mListView.onRefreshComplete();
                mFootView.setVisibility(View.GONE);
                // A null list marks the error path: the exception's message is shown if it has
                // one, otherwise the default failure string.
                if (list == null) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        ToastUtils.display(TweetListBaseActivity.this, e.getMessage());
                    } else {
                        Toast.makeText(TweetListBaseActivity.this, R.string.get_weibo_fail_msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Example: a refresh gives 20 tweets, and reaching the bottom appends 20 more,
                // making 40. The next older page is empty, so mHasMore becomes false and
                // getOlderTweetList stops until a refresh replaces the data.
                if (businessType == Manager.BUSINESSID_GET_OLDER_TEETLIST_FRIENDS) {
                    mAdapter.addTweetList(list);
                    mHasMore = !list.isEmpty();
                } else {
                    mAdapter.setData(list);
                    mHasMore = true;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the wrapping adapter that includes the list's header and footer
        // views, so position maps correctly; those rows are not TopicInfo and are ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof TopicInfo) {
            WeiboActivityUtils.toCommentListActivity(this, (TopicInfo) item);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.write_tweet) {
            startActivity(new Intent(this, TweetComposeActivity.class));
        } else {
            // Any other id is left to the base activity.
            super.onClick(v);
        }
    }

    /**
     * 头部的中奖滚动信息
     */
    protected void updateScrollDoubleLayout(List<String[]> lotList) {
        // The subclass header layout must contain scroll_lot_users.
        ScrollDoubleLayout scroll = (ScrollDoubleLayout) mHeaderView.findViewById(R.id.scroll_lot_users);
        scroll.setVisibility(true);
        scroll.update(lotList, null);
    }

    /**
     * 头部的未读消息数: 评论、@我的评论、@我的微博、赞 之和, 为 0 时不显示; 点击打开微博消息
     */
    protected void initUnreadCountView(final WbUnreadMsgInfo info) {
        TextView unread = (TextView) mHeaderView.findViewById(R.id.unread_count);
        // Example: cmt 2, cmt_at 1, t_at 0 and t_praise 3 give 6, which is shown; a total of 0, or
        // a null info, hides the view.
        int count = info == null ? 0 : info.cmt + info.cmt_at + info.t_at + info.t_praise;
        // 点击未读数打开微博消息
        unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each count is passed separately so the message screen receives the split, not
                // just the sum.
                startActivity(new Intent(TweetListBaseActivity.this, MsgCenterActivity.class).putExtra("cmt", info.cmt)
                        .putExtra("cmt_at", info.cmt_at).putExtra("t_at", info.t_at).putExtra("t_praise", info.t_praise));
            }
        });
        if (count > 0) {
            unread.setText(String.valueOf(count));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.GONE);
        }
    }

    @Override
    public SwitchUserReloadManager.TabIdentifier getTabIdentifier() {
        return SwitchUserReloadManager.TabIdentifier.TAB_WATER_FALL;
    }

    @Override
    public void clearOldAccountUI() {
        // Drops everything tied to the previous account before refreshWhenSwitchUser reloads.
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mOapUser = null;
        mUnreadMsgInfo = null;
        mReceiveNum = 0;
    }

    @Override
    public void refreshWhenSwitchUser() {
        initData(true);
    }

    @Override
    public void loadDataToMemory() {
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A delete broadcast removes the tweet by id; a missing id defaults to 0 and is
            // skipped. Any other like-event sets the like state of the tweet with that id.
            if (intent.getBooleanExtra("afterDelete2Refresh", false)) {
                long id = intent.getLongExtra("deleteTweetId", 0);
                TopicInfoList data = mAdapter.getData();
                if (id > 0 && data != null) {
                    data.removeItemByID(id);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mAdapter.setLike(intent.getLongExtra("id", 0), intent.getBooleanExtra("like", false));
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private final BroadcastReceiver mReplyOrRetweetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applying a reply or retweet to the shown data is left to WeiboUtil.
            WeiboUtil.recvRefreshDataBroadCast(intent, mAdapter);
        }
    };
}
