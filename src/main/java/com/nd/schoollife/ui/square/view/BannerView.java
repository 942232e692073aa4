/*
 * Shows a paging banner of BannerItemBean entries above a search bar, with one indicator dot per
 * page and a timer that advances the pages. setData copies entries into a list that the inner
 * pager adapter also holds, rebuilds the dots, and starts the timer when there are at least two
 * entries. The timer thread never touches views: every PERIOD seconds it posts BANNER_UPDATE to
 * the Handler given through setHandler, and moveToNextPage is the public step for advancing a
 * page. A touch pauses the timer and releasing restarts it. Detaching from the window shuts the
 * thread pool down and remembers whether to restart the timer on the next attach.
 */
package com.nd.schoollife.ui.square.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.structure.BannerItemBean;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 广场滚动图view
 */
public class BannerView extends LinearLayout implements View.OnTouchListener {
    /**
     * Message code the timer posts to mHandler on each tick; what happens on receipt is up to that
     * handler.
     */
    public static final int BANNER_UPDATE = 0x0800;
    /**
     * Timer delay in seconds, used both as the initial delay and as the gap between the end of one
     * run and the start of the next.
     */
    public static final int PERIOD = 2;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewPager mViewPager;
    private RelativeLayout mRelativeLayout;
    private LinearLayout mDotLinearLayout;
    private LinearLayout mSearchLinearLayout;
    private List<BannerItemBean> mDataList;
    /**
     * Holds one ImageView per page, in page order; it stays empty when there is at most one page,
     * which makes updateView do nothing.
     */
    private List<ImageView> dotList = new ArrayList<ImageView>();
    private ScheduledFuture mScheduledFuture;
    /**
     * Replaced with a new pool in onAttachedToWindow whenever the previous one was shut down on
     * detach.
     */
    private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(3);
    /**
     * True when a timer should be running but could not be scheduled because the pool is shut
     * down; checked on the next attach.
     */
    private boolean mTimerPending;
    /**
     * Receives the BANNER_UPDATE ticks; while it is null the timer still runs but its ticks have
     * no effect.
     */
    private Handler mHandler;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated without a parent, so its layout params are set by hand before it
        // is added.
        View view = mLayoutInflater.inflate(R.layout.square_banner, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        addView(view);

        mViewPager = (ViewPager) view.findViewById(R.id.vp_square_banner);
        mDotLinearLayout = (LinearLayout) view.findViewById(R.id.ll_square_banner_dot);
        mSearchLinearLayout = (LinearLayout) view.findViewById(R.id.ll_square_search);

        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_square_banner);
        // Hidden until setData receives at least one entry.
        mRelativeLayout.setVisibility(View.GONE);
        mDataList = new ArrayList<BannerItemBean>();
        // The adapter keeps this same list object, so the clear and addAll in setData change what
        // it shows once it is notified.
        BannerListAdapter adapter = new BannerListAdapter(mDataList);
        mViewPager.setAdapter(adapter);
        setEvent();
    }

    private void setEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (mViewPager != null) {
                    // Stops an enclosing parent from intercepting the gesture while a page is
                    // being dragged, so the swipe stays with the pager.
                    mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Touches on the pager itself also pause and resume the timer, alongside
        // onInterceptTouchEvent.
        mViewPager.setOnTouchListener(this);
    }

    /**
     * Resets every dot to normal and then selects the one at position; position must be a valid
     * page index, since dotList has exactly one dot per page when it is not empty.
     */
    private void updateView(int position) {
        if (dotList == null || dotList.isEmpty()) {
            return;
        }

        for (ImageView iv : dotList) {
            iv.setImageResource(R.drawable.ic_square_banner_item_normal);
        }

        dotList.get(position).setImageResource(R.drawable.ic_square_banner_item_select);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Wraps to the first page after the last: with 3 entries and current item 2, pos becomes 3,
     * which is reset to 0.
     */
    public void moveToNextPage() {
        int pos = mViewPager.getCurrentItem() + 1;
        if (pos >= mDataList.size()) {
            pos = 0;
        }

        mViewPager.setCurrentItem(pos);
    }

    /**
     * Builds each page on demand from the shared entry list; its mDataList shadows the outer field
     * but refers to the same list object.
     */
    private class BannerListAdapter extends PagerAdapter {
        private List<BannerItemBean> mDataList;

        public BannerListAdapter(List<BannerItemBean> dataList) {
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mLayoutInflater.inflate(R.layout.square_banner_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_square_banner_item);
            final ImageView iv = (ImageView) view.findViewById(R.id.iv_square_banner_item);

            // 设置Title
            final BannerItemBean item = mDataList.get(position);
            // Translucent dark fill behind the image; for a type matched by none of the branches
            // below it is the only content besides the title.
            iv.setBackgroundColor(0x30000000);
            tv.setText(item.getName());
            if ("community".equals(item.getType())) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // Community avatars are requested with the current session id sent as a PHPSESSID
                // cookie header.
                hashMap.put("COOKIE", "PHPSESSID=" + ApplicationVariable.INSTANCE.getLocalSid());
                ImageLoader.getInstance().displayImage(CommunityUtils.getAvatarPathByKey(item.getScope_id(), item.getAvatar()),
                        iv, SchoolLifeGlobal.imgLoaderOptions, null, hashMap);
            } else if ("team".equals(item.getType())) {
                ImageLoader.getInstance().displayImage(TeamUtils.getTeamAvatarUrl(item.getAvatar(), 0),
                        iv, SchoolLifeGlobal.imgLoaderOptions);
            } else if ("senior".equals(item.getType())) {
                iv.setImageResource(R.drawable.banner_senior);
            } else if ("unicom_flow".equals(item.getType())) {
                iv.setImageResource(R.drawable.banner_unicom_flow);
            }

            // The listener captures this page's item, so each page opens its own target.
            view.findViewById(R.id.rl_square_banner_item).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = item.getType();
                    // Entries without a type do nothing when tapped, and an unrecognised type
                    // falls through every branch.
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }

                    if (type.equals("team")) {
                        Intent intent = new Intent(mContext, TeamHomeActivity.class);
                        intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", item.getScope_id()); //跳转到该圈子
                        mContext.startActivity(intent);
                    } else if (type.equals("community")) {
                        Intent intent = new Intent(mContext, CommunityHomeActivity.class);
                        intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", item.getScope_id());//跳转到该圈子
                        mContext.startActivity(intent);
                    } else if (type.equals("senior")) {
                        CallOtherModel.gotoSeniorSystem(mContext);
                    } else if (type.equals("unicom_flow")) {
                        CallOtherModel.gotoApplyWoflowBagActivity(mContext);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all
            // pages, so new data replaces the old views instead of reusing them at their old
            // positions.
            return POSITION_NONE;
        }
    }


    /**
     * Returns true and shows the banner when dataList has entries. Null or empty input hides the
     * banner area, returns false and leaves the current list as it was.
     */
    public final boolean setData(List<BannerItemBean> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            mDataList.clear();
            mDataList.addAll(dataList);
            mRelativeLayout.setVisibility(View.VISIBLE);
            // Dots are rebuilt before the adapter is notified, so the page-change callback finds
            // one dot per page.
            setDotView(mDataList.size());
            mViewPager.getAdapter().notifyDataSetChanged();
            mViewPager.setCurrentItem(0);
            // A single entry gets neither dots nor auto-advance.
            if (dataList.size() > 1) {
                startScheduledFuture();
            }
            return true;
        } else {
            mRelativeLayout.setVisibility(View.GONE);
            return false;
        }

    }

    public void stopTimer() {
        stopScheduledFuture();
    }

    /**
     * Starting replaces any running schedule, so repeated calls never stack timers; while detached
     * it only marks the timer as pending.
     */
    public void startTimer() {
        startScheduledFuture();
    }

    public void setSearchBarClickListener(OnClickListener l) {
        mSearchLinearLayout.setOnClickListener(l);
    }

    /**
     * 设置圆点
     * @param count
     */
    private void setDotView(int count) {
        // For count 3 this creates three 15x15 px dots with 15 px side margins and selects the
        // first; a count of 0 or 1 leaves the row empty.
        dotList.clear();
        mDotLinearLayout.removeAllViews();
        if (count <= 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMargins(15, 0, 15, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.ic_square_banner_item_normal);
            mDotLinearLayout.addView(imageView);
            dotList.add(imageView);
        }
        updateView(0);
    }

    private void startScheduledFuture() {
        // Cancelling first keeps at most one scheduled task, since setData, startTimer and touch
        // releases can all reach this method.
        stopScheduledFuture();
        if (mScheduledExecutorService.isShutdown()) {
            // The pool is released while detached; the timer resumes on the next attach.
            mTimerPending = true;
            return;
        }
        // With a fixed delay, the first tick comes 2 s after scheduling and each later tick 2 s
        // after the previous run ends.
        mScheduledFuture = mScheduledExecutorService.scheduleWithFixedDelay(
                mRunnable, PERIOD, PERIOD, TimeUnit.SECONDS);
    }

    private void stopScheduledFuture() {
        // Clearing the flag here means an explicit stop also cancels any restart planned for the
        // next attach.
        mTimerPending = false;
        if (mScheduledFuture != null) {
            // cancel(true) also interrupts a run that is in progress.
            mScheduledFuture.cancel(true);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                // Removing first keeps at most one BANNER_UPDATE waiting in the handler's queue,
                // so slow handling does not lead to several page jumps in a row.
                mHandler.removeMessages(BANNER_UPDATE);
                mHandler.sendEmptyMessage(BANNER_UPDATE);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh pool is created only if the old one was shut down, so the first attach keeps the
        // pool created with the field.
        if (mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = Executors.newScheduledThreadPool(3);
            if (mTimerPending) {
                startScheduledFuture();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Whether the timer was active must be read before stopScheduledFuture, which cancels the
        // future and clears mTimerPending; the flag is then restored so onAttachedToWindow can
        // restart the timer.
        boolean running = mScheduledFuture != null && !mScheduledFuture.isDone();
        stopScheduledFuture();
        mTimerPending = running;
        // After shutdownNow, any start call sees isShutdown and only sets the pending flag.
        mScheduledExecutorService.shutdownNow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A press pauses the timer and a release or cancel restarts it, so the banner does not
        // move under the user's finger.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopScheduledFuture();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startScheduledFuture();
                break;
        }
        // Returning false never takes the gesture away from the children; this method only watches
        // it.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopScheduledFuture();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startScheduledFuture();
                break;
        }
        // Returning false leaves the event to the ViewPager's own handling.
        return false;
    }
}
