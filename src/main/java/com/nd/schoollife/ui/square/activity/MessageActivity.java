package com.nd.schoollife.ui.square.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.square.bean.MessageNumInfo;
import com.nd.schoollife.ui.square.view.UnderlinePageIndicator;
import com.nd.schoollife.ui.square.view.widget.MessageView;

/**
 * 消息界面（点赞、回复、@我）
 */
public class MessageActivity extends HeaderFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    public static final int LIKE = 0;
    public static final int REPLY = 1;
    public static final int AT = 2;
    public static final int ITEM_NUM = 3;
    private MessageFragmentAdapter mAdapter;
    private ViewPager mMainViewPager;
    private UnderlinePageIndicator mIndicator;
    private TextView mLikeTV;
    private TextView mLikeNumTV;
    private TextView mReplyTV;
    private TextView mReplyNumTV;
    private TextView mAtTV;
    private TextView mAtNumTV;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_square_message);
        mMainViewPager = (ViewPager) findViewById(R.id.vp_square_message);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_square_message);
        mLikeTV = (TextView) findViewById(R.id.tv_square_like);
        mLikeNumTV = (TextView) findViewById(R.id.tv_square_like_num);
        mReplyTV = (TextView) findViewById(R.id.tv_square_reply);
        mReplyNumTV = (TextView) findViewById(R.id.tv_square_reply_num);
        mAtTV = (TextView) findViewById(R.id.tv_square_at);
        mAtNumTV = (TextView) findViewById(R.id.tv_square_at_num);
        mAdapter = new MessageFragmentAdapter(this);
        mMainViewPager.setAdapter(mAdapter);
        mIndicator.setFades(false);
        mIndicator.setViewPager(mMainViewPager);
        mIndicator.setOnPageChangeListener(this);
        mIndicator.setSelectedColor(getResources().getColor(R.color.cor_square_header_text_press));
        setActivityTitle(R.string.square_mymessage);
        showMsgNum(MessageNumInfo.INSTANCE.getAtMessageNum(), mAtNumTV);
        showMsgNum(MessageNumInfo.INSTANCE.getReplyMessageNum(), mReplyNumTV);
        showMsgNum(MessageNumInfo.INSTANCE.getLikeMessageNum(), mLikeNumTV);
        setFirstView(MessageNumInfo.INSTANCE.getFirstShowView());
        MessageNumInfo.INSTANCE.setFirstShowView("notype");
    }

    private void setFirstView(String fisrtView) {
        if (MessageNumInfo.INSTANCE.getAllMessageNum() > 0 && !TextUtils.isEmpty(fisrtView)) {
            if (fisrtView.equals("comment")) {
                mIndicator.setCurrentItem(1);
                return;
            }
            if (fisrtView.equals("reply")) {
                mIndicator.setCurrentItem(1);
                return;
            }
            if (fisrtView.equals("mention")) {
                mIndicator.setCurrentItem(2);
                return;
            }
        }

        mIndicator.setCurrentItem(0);
        updateTab(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.rl_square_at).setOnClickListener(this);
        findViewById(R.id.rl_square_like).setOnClickListener(this);
        findViewById(R.id.rl_square_reply).setOnClickListener(this);
    }

    @Override
    protected void leftBtnHandle() {
        finishActivity();
    }

    private void finishActivity() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        updateTab(arg0);
    }

    private void updateTab(int arg0) {
        Resources res = getResources();
        switch (arg0) {
            case LIKE:
                MessageNumInfo.INSTANCE.setLikeMessageNum(0);
                showMsgNum(0, mLikeNumTV);
                mLikeTV.setTextColor(res.getColor(R.color.cor_square_header_text_press));
                mReplyTV.setTextColor(res.getColor(R.color.cor_square_tag_text_normal));
                mAtTV.setTextColor(res.getColor(R.color.cor_square_tag_text_normal));
                break;
            case REPLY:
                MessageNumInfo.INSTANCE.setReplyMessageNum(0);
                showMsgNum(0, mReplyNumTV);
                mLikeTV.setTextColor(res.getColor(R.color.cor_square_tag_text_normal));
                mReplyTV.setTextColor(res.getColor(R.color.cor_square_header_text_press));
                mAtTV.setTextColor(res.getColor(R.color.cor_square_tag_text_normal));
                break;
            case AT:
                MessageNumInfo.INSTANCE.setAtMessageNum(0);
                showMsgNum(0, mAtNumTV);
                mLikeTV.setTextColor(res.getColor(R.color.cor_square_tag_text_normal));
                mReplyTV.setTextColor(res.getColor(R.color.cor_square_tag_text_normal));
                mAtTV.setTextColor(res.getColor(R.color.cor_square_header_text_press));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_square_at) {
            mIndicator.setCurrentItem(2);

        } else if (id == R.id.rl_square_like) {
            mIndicator.setCurrentItem(0);

        } else if (id == R.id.rl_square_reply) {
            mIndicator.setCurrentItem(1);

        }

    }

    static class MessageFragmentAdapter extends PagerAdapter {

        private MessageView mLikeView;
        private MessageView mReplyView;
        private MessageView mAtView;
        private Context mContext;

        public MessageFragmentAdapter(Context ctx) {
            this.mContext = ctx;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MessageView mView = null;
            switch (position) {
                case LIKE:
                    if (mLikeView == null) {
                        mLikeView = new MessageView(mContext, position);
                        container.addView(mLikeView);
                    }
                    mView = mLikeView;
                    break;
                case REPLY:
                    if (mReplyView == null) {
                        mReplyView = new MessageView(mContext, position);
                        container.addView(mReplyView);
                    }
                    mView = mReplyView;
                    break;
                case AT:
                    if (mAtView == null) {
                        mAtView = new MessageView(mContext, position);
                        container.addView(mAtView);
                    }
                    mView = mAtView;
                    break;

            }
            return mView;
        }

        @Override
        public int getCount() {
            return ITEM_NUM;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            switch (position) {
                case LIKE:
                    if (mLikeView != null) {
                        mLikeView.initData();
                    }
                    break;
                case REPLY:
                    if (mReplyView != null) {
                        mReplyView.initData();
                    }
                    break;
                case AT:
                    if (mAtView != null) {
                        mAtView.initData();
                    }
                    break;
            }
        }

    }

    private void showMsgNum(long num, TextView numText) {
        String msgNum = "";
        if (num <= 0) {
            numText.setVisibility(View.GONE);
            msgNum = "";
        } else if (num > 99) {
            numText.setVisibility(View.VISIBLE);
            msgNum = "99+";
        } else {
            numText.setVisibility(View.VISIBLE);
            msgNum = String.valueOf(num);
        }
        numText.setText(msgNum);

    }
}
