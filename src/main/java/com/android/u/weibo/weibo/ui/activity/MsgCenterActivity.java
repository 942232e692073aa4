/*
 * Hosts four message pages behind four tab views. onCreate reads the unread counts from the
 * intent, adds each count to its tab, builds all four fragments up front and shows the first tab
 * that has unread items. Tab clicks go through showPage, which swaps the content fragment and
 * moves the selected state.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.ui.fragment.MsgCmtAtListFragment;
import com.android.u.weibo.weibo.ui.fragment.MsgCommentListFragment;
import com.android.u.weibo.weibo.ui.fragment.MsgPraiseListFragment;
import com.android.u.weibo.weibo.ui.fragment.MsgTopicInfoAtListFragment;

/**
 * 微博消息: 评论我的、@我的评论、@我的微博、赞我的, 一次一页. 由微博列表头部的未读数打开, extra 为各项未读数
 * (cmt, cmt_at, t_at, t_praise), 先显示第一个有未读的页.
 */
public class MsgCenterActivity extends TweetHeadBaseActivity {

    /**
     * TABS and COUNTS are matched by index: tab i shows the count read from the extra COUNTS[i]
     * and opens mPages[i].
     */
    private static final int[] TABS = {R.id.msg_tab_cmt, R.id.msg_tab_cmt_at, R.id.msg_tab_t_at, R.id.msg_tab_praise};
    private static final String[] COUNTS = {"cmt", "cmt_at", "t_at", "t_praise"};
    private final Fragment[] mPages = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_msg_center);
        initHeadComponent(R.id.stub_tweet_header);
        setHeadTitle("消息");
        setRightButtonVisibility(View.GONE);

        int[] unread = new int[4];
        int first = -1;
        for (int i = 0; i < 4; i++) {
            unread[i] = getIntent().getIntExtra(COUNTS[i], 0);
            TextView tab = (TextView) findViewById(TABS[i]);
            if (unread[i] > 0) {
                tab.append("(" + unread[i] + ")");
                // Keeps the lowest index that has unread items, e.g. counts 0, 2, 5, 0 give first
                // = 1.
                first = first < 0 ? i : first;
            }
            tab.setOnClickListener(this);
        }
        mPages[0] = MsgCommentListFragment.getInstance(unread[0]);
        MsgCmtAtListFragment cmtAt = new MsgCmtAtListFragment();
        cmtAt.setUnreadCount(unread[1]);
        mPages[1] = cmtAt;
        MsgTopicInfoAtListFragment topicAt = new MsgTopicInfoAtListFragment();
        topicAt.setUnreadCount(unread[2]);
        mPages[2] = topicAt;
        mPages[3] = MsgPraiseListFragment.getInstance(unread[3]);
        // With no unread items, first stays -1 and the comment page opens.
        showPage(Math.max(first, 0));
    }

    private void showPage(int page) {
        // the page shown already stays as it is: replaced with itself it empties
        if (mPages[page].isAdded()) {
            return;
        }
        // Running the pending transactions at once attaches the fragment before loadData is called
        // on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.msg_content, mPages[page]).commit();
        getSupportFragmentManager().executePendingTransactions();
        // The @-comment page loads when it becomes visible.
        if (page == 1) {
            ((MsgCmtAtListFragment) mPages[1]).loadData();
        }
        // Exactly one tab ends up selected: the one whose page is shown.
        for (int i = 0; i < 4; i++) {
            findViewById(TABS[i]).setSelected(i == page);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 4; i++) {
            if (v.getId() == TABS[i]) {
                showPage(i);
                return;
            }
        }
        super.onClick(v);
    }
}
