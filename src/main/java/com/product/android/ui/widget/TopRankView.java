/*
 * Shows a pull-to-refresh ranking list whose rows come from two abstract fetch methods that
 * subclasses supply, picked by the rank type given at construction. init inflates the layout,
 * wires the list listeners and starts the first load. Pull-down, reaching the last row and
 * setFilter all call startTask, which cancels a running task and runs getData in the background.
 * The task listener reads mCurrentPage and the two running flags, merges mTempListRank into
 * mlistRank and calls showData. A time tip slides in for the last-week filter, and a timer plus
 * handler slide it back out.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.product.android.commonInterface.contact.RankFilterInfo;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.ui.adapter.TopRankListViewAdapter;
import com.product.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 排行上父类。此类为基榜上的基本功能：下拉、上拉，过滤
 */
public abstract class TopRankView extends LinearLayout implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
    //鲜花排行榜
    public static final int FLOWER_RANK = 0;
    //相思榜
    public static final int SECRETLOVE_RANK = 1;
    //送给我的花排行榜
    public static final int SENDFLOWERTOME_RANK = 2;
    // 数据量
    public static final int MSG_TOTALCOUNT = 200;


    /**
     * Filter passed to getRankList for time, department and gender; setFilter replaces it, while
     * setTimeSelect and setGender change it in place without reloading.
     */
    private RankFilterInfo mFilter = new RankFilterInfo();
    /**
     * These two flags are set in onPreExecute according to whether page zero or a later page is
     * loading, and both are cleared in onPostExecute; refresh and load-more check them so the two
     * kinds of load do not overlap.
     */
    private boolean mIsGetMoreRunning = false; //是否开始getMoreTask
    private boolean mIsGetNewRunning = false; //是否正在获取最新列表
    /**
     * Zero means the next load replaces the list; it is incremented only after a successful load,
     * so a failed load-more retries the same page.
     */
    private int mCurrentPage = 0; //当前页码
    private int mRankType = FLOWER_RANK; //排行榜类型
    private GenericTask mGetTask;
    private TopTaskListener mGetTaskListener;
    private Timer mTimer = null;
    /**
     * Guards hideTimeTip so repeated scroll or timer calls start the hide animation only once
     * until it ends.
     */
    private boolean mIsHideActionRunning = false;
    private ProgressBar mPbLoad;
    private TextView mTvTip;
    private PullToRefreshListView mListView;
    private View mFooterView;
    private Handler mParentHandler;
    private TopRankListViewAdapter mAdapter;
    private TranslateAnimation mShowTimeTipAni;
    private TranslateAnimation mHideTimeTipAni;
    private TextView mTvTimeTip;
    private ArrayList<RankInfo> mlistRank = new ArrayList<RankInfo>();//获取到的数据
    /**
     * Written by getData on the background thread and read in onPostExecute; null after a fetch
     * means failure.
     */
    public ArrayList<RankInfo> mTempListRank;//临时列表
    public int mTotalFlower;//总共收到的花数
    /**
     * Passed only to getSendFlowerToMeList.
     */
    private long mUid = 0;//此参数只有在送给我的花排行榜上有用
    private Context mContext;
    private int mScreenWidth;


    public TopRankView(Context context) {
        super(context);
        mContext = context;
    }

    public TopRankView(Context context, int rankType, int screenWidth) {
        super(context);
        mContext = context;
        mRankType = rankType;
        mScreenWidth = screenWidth;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    /**
     * Must be called before any method that touches the views, since they are looked up here; it
     * ends by starting the first load with mCurrentPage at 0.
     */
    public void init() {
        LayoutInflater.from(mContext).inflate(R.layout.top_rank_view, this, true);
        mPbLoad = (ProgressBar) findViewById(R.id.pbload);
        mTvTip = (TextView) findViewById(R.id.tvtip);

        mListView = (PullToRefreshListView) findViewById(R.id.rlvlist);
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.list_view_footer, null);
        // The footer is added as not selectable and is shown only while a load-more runs.
        mListView.getRefreshableView().addFooterView(mFooterView, null, false);
        mAdapter = new TopRankListViewAdapter(mContext, mRankType, mScreenWidth);
        mListView.setAdapter(mAdapter);

        mTvTimeTip = (TextView) findViewById(R.id.tvtimetip);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);


        // The wrapper lets the image loader pause during a fling (third argument true) but not
        // during touch scrolling, and still forwards scroll state changes so the time tip hides.
        PauseOnScrollListener mListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //Scroll Lisenter不为静止时要隐藏时间Tip
                if (scrollState != SCROLL_STATE_IDLE)
                    hideTimeTip();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mListView.setOnScrollListener(mListener);

        startTask();
    }

    /**
     * Cancels only a task that is still running; a finished task is simply replaced by startTask.
     */
    public void stopTask() {
        if ((mGetTask != null) && (mGetTask.getStatus() == AsyncTask.Status.RUNNING))
            mGetTask.cancel(true);
    }

    /**
     * Each call builds a fresh task and listener, since an AsyncTask can execute only once; which
     * page loads depends on mCurrentPage when getData runs.
     */
    public void startTask() {
        stopTask();
        mGetTask = new GetTopTask();
        mGetTaskListener = new TopTaskListener();
        mGetTask.setListener(mGetTaskListener);
        mGetTask.execute(new TaskParams[]{new TaskParams()});
    }

    public void onDestroy() {
        stopTask();
        StopTimer();
        if (mlistRank != null)
            mlistRank.clear();
    }

    /**
     * Runs on the background thread. For a later page, rank_min is one past the ranking of the
     * last loaded row and pos is the row count; with 30 rows ending at ranking 30 the next fetch
     * gets rank_min 31 and pos 30. Page zero uses rank_min 1 and pos 0.
     */
    private TaskResult getData() {
        TaskResult result = TaskResult.FAILED;
        int rank_min = 1;
        int pos = 0;
        if (mCurrentPage != 0) {
            int currentSize = mlistRank.size();
            // An empty list on a later page falls back to starting from rank 1.
            if (currentSize == 0) {
                rank_min = 1;
            } else {
                rank_min = mlistRank.get(currentSize - 1).ranking + 1;
            }
            pos = currentSize;
        }

        try {
            switch (mRankType) {
                case FLOWER_RANK:
                case SECRETLOVE_RANK:
                    // Both of these rank types share one fetch, passing 30 as the page size.
                    mTempListRank = getRankList(mFilter.getTimeSelect(), mFilter.getDepartid(), mFilter.getGenderSelect(), 30, rank_min, 0);
                    break;
                case SENDFLOWERTOME_RANK:
                    mTempListRank = new ArrayList<>();
                    // This fetch fills mTempListRank in place and returns the total flower count
                    // that onPostExecute forwards to the parent handler.
                    mTotalFlower = getSendFlowerToMeList(mUid, 0, pos, mTempListRank, "1");
                    break;
            }
            // The result is OK whenever a list came back, even an empty one; any exception from
            // the fetch leaves it FAILED.
            if (mTempListRank != null) {
                result = TaskResult.OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the no-data tip when nothing is loaded; otherwise shows the list, and only on page
     * zero rebinds the adapter and, for the last-week filter, slides in the time tip. It runs
     * before mCurrentPage is incremented.
     */
    public void showData() {
        if (mlistRank.size() == 0) {
            mListView.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mPbLoad.setVisibility(View.GONE);
            mTvTip.setText(mContext.getString(R.string.no_data_now));
        } else {
            mListView.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.GONE);
            mPbLoad.setVisibility(View.GONE);
            if (mCurrentPage == 0) {
                mAdapter.setRankInfos(mlistRank);
                mListView.setAdapter(mAdapter);

                if (mFilter.getTimeSelect() == RankFilterInfo.TimeCondition.LAST_WEEK)
                    showTimeTip();
            }


        }
    }

    /**
     * Slides the tip down from 100 pixels above over one second, reusing the animation once built;
     * the show listener makes the tip visible at the start and starts the hide timer at the end.
     */
    public void showTimeTip() {
        if (mShowTimeTipAni == null) {
            mShowTimeTipAni = new TranslateAnimation(0, 0, -100, 0);
            mShowTimeTipAni.setDuration(1000);
            mShowTimeTipAni.setFillAfter(true);
            mShowTimeTipAni.setAnimationListener(mShowAniListener);
        }

        mTvTimeTip.setText(mContext.getString(R.string.week_leaderboard) + TimeUtils.getLastWeekStr());

        mTvTimeTip.startAnimation(mShowTimeTipAni);
    }

    /**
     * Skips when a hide is already running or the tip is already gone, and stops the timer first
     * so it stops posting hide messages.
     */
    public void hideTimeTip() {
        if ((!mIsHideActionRunning)&&(mTvTimeTip.getVisibility()!=View.GONE)) {
            mIsHideActionRunning = true;
            StopTimer();

            if (mHideTimeTipAni == null) {
                mHideTimeTipAni = new TranslateAnimation(0, 0, 0, -100);
                mHideTimeTipAni.setDuration(1000);
                mHideTimeTipAni.setFillAfter(true);
                mHideTimeTipAni.setAnimationListener(mHideAniListener);
            }

            mTvTimeTip.startAnimation(mHideTimeTipAni);
        }
    }


    /**
     * Offline, the new filter is still stored but no reload starts; online, the list is hidden
     * behind the progress bar and reloaded from page zero.
     */
    public void setFilter(RankFilterInfo filter) {
        mFilter = filter;
        if (NetWorkUtils.JudgeNetWorkStatus(mContext)) {
            mListView.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
            mPbLoad.setVisibility(View.VISIBLE);
            mCurrentPage = 0;
            startTask();
        } else
            ToastUtils.display(R.string.network_error);
    }

    public RankFilterInfo getFilter() {
        return mFilter;
    }

    @Override
    public void onLastItemVisible() {

        if (mIsGetNewRunning) {
            Toast.makeText(mContext, mContext.getString(R.string.refreshing_please_wait), Toast.LENGTH_LONG).show();
        } else {

            if (!mIsGetMoreRunning) { // 是否有后台异步任务正在获取更多
                mFooterView.setVisibility(View.VISIBLE);
                startTask();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                }
            }, 1000);//1000ms的延时
            ToastUtils.display(R.string.network_error);
        } else {
            if (mIsGetMoreRunning) { // 是否有后台异步任务正在获取更多
                mListView.onRefreshComplete();
                Toast.makeText(mContext, mContext.getString(R.string.gettingmore_please_wait), Toast.LENGTH_LONG).show();
            } else {

                if (!mIsGetNewRunning) {
                    mCurrentPage = 0;
                    startTask();
                }
            }
        }
    }

    /**
     * A cancelled Timer cannot be reused, so StartTimer always creates a new one.
     */
    private void StopTimer() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }
    }

    /**
     * After a two-second wait the task posts hide messages to mHandler, so hideTimeTip runs on the
     * UI thread, and its first effective call stops this timer.
     */
    private void StartTimer() {
        StopTimer();
        mTimer = new Timer();

        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_HIDETIMETIP);
            }
        };

        //等待2s后每1ms执行一次

        mTimer.schedule(mTask, 2000, 1);
    }

    /**
     * Changes the filter in place without reloading; the next refresh or load uses it.
     */
    public void setTimeSelect(int timeSelect) {
        mFilter.setTimeSelect(timeSelect);
    }

    public void setGender(int genderSelect) {
        mFilter.setGenderSelect(genderSelect);
    }

    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parent receives MSG_TOTALCOUNT with the total flower count in arg1 after each successful
     * page-zero load.
     */
    public void setParentHanlder(Handler parHandler) {
        mParentHandler = parHandler;
    }


    private TranslateAnimation.AnimationListener mShowAniListener = new TranslateAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mTvTimeTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            StartTimer();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private TranslateAnimation.AnimationListener mHideAniListener = new TranslateAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the flag only here means another hide can start only after this animation
            // ends.
            mIsHideActionRunning = false;
            mTvTimeTip.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The what code of the messages the timer sends to mHandler.
     */
    public final int MSG_HIDETIMETIP = 100;

    public boolean isInit() {
        if(mlistRank!=null) {
            return true;
        }
        return false;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDETIMETIP:
                    hideTimeTip();
                    break;

                default:
                    break;


            }
        }
    };

    // 内部类，异步获取列表
    private class TopTaskListener extends TaskAdapter {
        /**
         * Runs on the UI thread before the fetch and marks which kind of load is in flight, judged
         * from mCurrentPage.
         */
        @Override
        public void onPreExecute(GenericTask task) {
            if (mCurrentPage == 0)
                mIsGetNewRunning = true;
            else
                mIsGetMoreRunning = true;
            super.onPreExecute(task);
        }

        /**
         * Clears both flags, the refresh header and the footer before checking the result. On
         * success, page zero clears the old rows and sends the total to the parent, new rows are
         * appended and the page advances. On failure the toast is network_error when offline and
         * get_fail otherwise, and the page stays the same.
         */
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            mIsGetMoreRunning = false;
            mIsGetNewRunning = false;
            if (mCurrentPage == 0)
                mListView.onRefreshComplete();
            if (mFooterView.getVisibility() == View.VISIBLE)
                mFooterView.setVisibility(View.GONE);
            if (result == TaskResult.OK) {
                if (mTempListRank != null) {

                    if (mCurrentPage == 0) {
                        mlistRank.clear();
                        if (mParentHandler != null) {
                            Message msg = mParentHandler.obtainMessage();
                            msg.what = MSG_TOTALCOUNT;
                            msg.arg1 = mTotalFlower;
                            mParentHandler.sendMessage(msg);
                        }
                    }
                    if (mTempListRank.size() > 0) {
                        mlistRank.addAll(mTempListRank);
                        mAdapter.setRankInfos(mlistRank);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                showData();
                mCurrentPage++;
            } else {
                int failTip = R.string.get_fail;
                if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
                    failTip = R.string.network_error;
                }
                if (mCurrentPage == 0)
                    mPbLoad.setVisibility(View.GONE);
                ToastUtils.display(failTip);
            }
            super.onPostExecute(task, result);
        }
    }

    // 内部类，异步任务
    private class GetTopTask extends GenericTask {
        /**
         * Runs getData off the UI thread and hands its result to the listener.
         */
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            return getData();
        }
    }

    /**
     * Subclasses return the rows for one page, or null to signal failure.
     */
    protected abstract ArrayList<RankInfo> getRankList(int timesel, long departid, int sex, int pagesize, int rankmin, int rankmax);

    /**
     * Subclasses add rows to list and return the total flower count.
     */
    protected abstract int getSendFlowerToMeList(long uid, int jobNumber, int pos, ArrayList<RankInfo> list, String classid);

}
