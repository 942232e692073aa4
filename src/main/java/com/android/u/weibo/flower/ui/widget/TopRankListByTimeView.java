/*
 * Shows one flower ranking list, either flowers received from others or flowers the user sent,
 * with pull-to-refresh and load-more paging. initData wires the list listeners and starts the
 * first fetch. Each fetch runs getData in a GenericTask to pull 30 rows into mTempListRank, and
 * TopTaskListener then merges them into mListRank and calls showData. mCurrentPage decides where a
 * fetch starts and whether its rows replace or extend the list, and two flags keep a refresh and a
 * load-more from overlapping. After a successful first page, the total flower count is posted to
 * the parent Handler.
 */
package com.android.u.weibo.flower.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.adapter.TopRankListByTimeAdapter;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.StringUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.RankInfo;

import java.util.ArrayList;

/**
 * @Description:排行榜时间列表项
 *
 */
public class TopRankListByTimeView extends RelativeLayout implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * 给排行榜好友发送鲜花 排行榜类型 0 谁送我最多鲜花
     */
    public static final int SENDFLOWERTOME_RANK = 0;
    /**
     * 我给排行榜好友发送鲜花 排行榜类型 1 我送谁最多鲜花
     */
    public static final int HAVESENDFLOWER_RANK = 1;
    /**
     * Message code posted to the parent handler with the total count for the sent ranking; the
     * received ranking posts code 200 instead.
     */
    public static final int MSG_HAVESENDFLOWER = 300;
    /**
     * Chooses which fetch getData makes and which message code onPostExecute posts; any value
     * other than SENDFLOWERTOME_RANK is treated as the sent ranking.
     */
    private int mRankType = SENDFLOWERTOME_RANK;

    /**
     * Set in onPreExecute when the page is above 0 and cleared in onPostExecute; while true,
     * onLastItemVisible returns and onRefresh is turned away with a toast.
     */
    private boolean mIsGetMoreRunning = false;
    /**
     * Set in onPreExecute when the page is 0 (first load or pull-to-refresh) and cleared in
     * onPostExecute; while true, onRefresh returns and onLastItemVisible is turned away with a
     * toast.
     */
    private boolean mIsGetNewRunning = false;

    /**
     * 当前的分页
     */
    private int mCurrentPage = 0;
    /**
     * 用户ID
     */
    private long mUid = 0;
    private Context mContext;
    private View mFooterView;
    private TopRankListByTimeAdapter mAdapter;
    /**
     * Accumulated rows shown by the adapter; created by initData, so showData and isInit depend on
     * initData having run.
     */
    private ArrayList<RankInfo> mListRank; // 接口返回的数据
    public int mTotalFlower; // 总鲜花数

    /**
     * Holds only the rows of the latest fetch; getData writes it on the task thread and
     * onPostExecute reads it.
     */
    public ArrayList<RankInfo> mTempListRank; // 临时变量

    private Handler mParentHandler;
    /****
     * UI组件
     */

    private PullToRefreshListView mLvRankByTimeList; // listView下拉刷新组件
    private ProgressBar mPbLoad; // 等待圈
    private TextView mTvTip; // 提示信息

    /***
     * 异步任务变量
     */
    private TopTaskListener mGetTaskListener; // 回调接口
    private GenericTask mGetTask; // 异步任务

    /**
     * Leaves the view empty: no layout is inflated and no context, rank type or handler is stored.
     */
    public TopRankListByTimeView(Context context) {
        super(context);
    }

    /**
     * @param context
     */
    public TopRankListByTimeView(Context context, int type, Handler handler) {
        // Inflates the layout at once, but nothing loads until initData is called.
        super(context);
        this.mContext = context;
        this.mRankType = type;
        this.mParentHandler = handler;
        initView();
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    /**
     * 初始化UI
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.wbflow_top_rank_by_time_view, this, true);
        mLvRankByTimeList = (PullToRefreshListView) findViewById(R.id.lvRankByTimeList);
        mPbLoad = (ProgressBar) findViewById(R.id.pbLoad);
        mTvTip = (TextView) findViewById(R.id.tvTip);
        // 显示foot的视图
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.list_view_footer, null);
        // The footer is added with null data and not selectable; onLastItemVisible shows it and
        // onPostExecute hides it after a load-more.
        mLvRankByTimeList.getRefreshableView().addFooterView(mFooterView, null, false);

    }

    /***
     * 初始化列表
     */
    public void initData() {
        mAdapter = new TopRankListByTimeAdapter(mContext, mRankType);
        mListRank = new ArrayList<RankInfo>();
        mLvRankByTimeList.setOnRefreshListener(this);
        mLvRankByTimeList.setOnLastItemVisibleListener(this);
        // With these arguments image loading pauses while the list is flung but not during a touch
        // scroll.
        mLvRankByTimeList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, null));
        mLvRankByTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added with null data, so a click on it yields null and opens
                // nothing.
                RankInfo r = (RankInfo) parent.getAdapter().getItem(position);
                if (r != null) {
                    WeiboActivityUtils.toTweetProfileActivity(mContext, r.uid);
                }
            }
        });
        // The first fetch runs with mCurrentPage 0, so it is handled as a refresh.
        startTask();
    }

    /**
     * 异步获取排行榜的列表
     * 
     * @return
     */
    private TaskResult getData() {
        TaskResult taskResult = TaskResult.FAILED;
        // Page 0 starts at offset 0; later pages start after the rows already held, e.g. after two
        // pages of 30 the next fetch asks from offset 60.
        int startMsgId = 0;
        if (mCurrentPage != 0) { // 请加载更多
            startMsgId = mListRank.size();
        }

        // A fresh list per fetch, so onPostExecute never sees rows from an earlier fetch.
        mTempListRank = new ArrayList<RankInfo>();
        if (mRankType == SENDFLOWERTOME_RANK) {
            // The call's return value becomes mTotalFlower; the received ranking is queried for
            // mUid, while the sent ranking passes no user id.
            mTotalFlower = NdWeiboManager.getInstance(mContext).getFlowerInfoRecv(mUid, 0,
                    startMsgId, 30, "0", mTempListRank);
        } else {
            mTotalFlower = NdWeiboManager.getInstance(mContext).getFlowerInfoSend(0, startMsgId,
                    30, "0", mTempListRank);
        }

        // Missing names are filled by a synchronous user lookup on this background thread, then by
        // the uid as text, e.g. uid 10086 with no name found shows as "10086".
        for (RankInfo rankInfo : mTempListRank) {
            if (StringUtils.isEmpty(rankInfo.userName)) {
                OapUser oapUser = WeiboCallOtherModel.synGetOapUser(rankInfo.uid);
                if (oapUser != null) {
                    rankInfo.userName = oapUser.getUserName();
                }
                if (StringUtils.isEmpty(rankInfo.userName)) {
                    rankInfo.userName = "" + rankInfo.uid;
                }
            }
        }

        // The result is OK whenever the calls above return without throwing, and an empty page
        // also counts as OK.
        taskResult = TaskResult.OK;
        return taskResult;
    }

    /**
     * 显示数据并处理刷新操作
     */
    public void showData() {
        // An empty accumulated list hides the list and shows the no-data tip.
        if (mListRank.size() == 0) {
            mLvRankByTimeList.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mPbLoad.setVisibility(View.GONE);
            mTvTip.setText(mContext.getString(R.string.no_data_now));
        } else {
            mLvRankByTimeList.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.GONE);
            mPbLoad.setVisibility(View.GONE);
            // The first page attaches the adapter to the list; later pages only notify the adapter
            // that is already attached.
            if (mCurrentPage == 0) {
                mAdapter.setData(mListRank);
                mLvRankByTimeList.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mListRank);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    /***
     * 异步获取数据
     */
    public void startTask() {
        // 停止之前的任务
        stopTask();
        // A new task and listener are made for each fetch, since an AsyncTask can be executed only
        // once.
        mGetTask = new GetTopTask();
        mGetTaskListener = new TopTaskListener();
        mGetTask.setListener(mGetTaskListener);
        mGetTask.execute(new TaskParams());
    }

    /***
     * 停止正在运行的任务
     */
    public void stopTask() {
        // Only a task that is still running is cancelled; cancel(true) may interrupt its thread.
        if (mGetTask != null && mGetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetTask.cancel(true);
        }
    }

    /***
     * 刷新界面
     */
    public void refresh() {
        // Redraws the current rows without fetching; does nothing before initData.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops any running fetch and empties both lists; mListRank stays non-null, so isInit still
     * returns true afterwards.
     */
    public void onDestroy() {
        stopTask();
        if (mListRank != null) {
            mListRank.clear();
        }

        if (mTempListRank != null) {
            mTempListRank.clear();
        }
    }

    /************* 实现监听器方法 **************/

    @Override
    public void onLastItemVisible() {
        if (mIsGetNewRunning) {
            Toast.makeText(mContext, mContext.getString(R.string.refreshing_please_wait), Toast.LENGTH_LONG).show();
            return;
        }
        if (mIsGetMoreRunning) {
            return;
        }
        mFooterView.setVisibility(View.VISIBLE);// 显示底部view
        // mCurrentPage is left unchanged, so the fetch continues after the rows already held; if
        // no fetch has succeeded yet it is still 0 and this acts as a full reload.
        startTask();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The refresh indicator is closed here because no task is started that would close it.
        if (mIsGetMoreRunning) {
            mLvRankByTimeList.onRefreshComplete();
            Toast.makeText(mContext, mContext.getString(R.string.gettingmore_please_wait), Toast.LENGTH_LONG).show();
            return;
        }

        if (mIsGetNewRunning) {
            return;
        }
        // Resetting the page makes getData start at offset 0 and makes onPostExecute replace the
        // list instead of appending.
        mCurrentPage = 0;
        startTask();
    }

    /***
     * 异步任务获取列表
     * 
     */
    private class GetTopTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            return getData();
        }
    }

    /***
     * 任务监听器
     * 
     */
    private class TopTaskListener extends TaskAdapter {

        @Override
        public void onPreExecute(GenericTask task) {
            if (mCurrentPage == 0) {
                mIsGetNewRunning = true;
            } else {
                mIsGetMoreRunning = true;
            }
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {

            // Both flags are cleared whatever the result, so a failed fetch does not block later
            // ones.
            mIsGetMoreRunning = false;
            mIsGetNewRunning = false;
            if (mCurrentPage == 0) {
                mLvRankByTimeList.onRefreshComplete();
            } else {
                mFooterView.setVisibility(View.GONE);
            }

            if (result == TaskResult.OK) {
                if (mTempListRank != null) {
                    // Only the first page clears the list and sends mTotalFlower to the parent as
                    // arg1; later pages overwrite mTotalFlower but send nothing.
                    if (mCurrentPage == 0) {
                        mListRank.clear();
                        if (mParentHandler != null) {
                            Message msg = mParentHandler.obtainMessage();
                            if (mRankType == SENDFLOWERTOME_RANK) {
                                msg.what = 200;
                            } else {
                                msg.what = MSG_HAVESENDFLOWER;
                            }
                            msg.arg1 = mTotalFlower;
                            mParentHandler.sendMessage(msg);
                        }

                    }
                    mListRank.addAll(mTempListRank);
                }
                showData();
                // The page advances only on success, so a failed load-more retries the same
                // offset.
                mCurrentPage++;
            } else {
                // A failed first page replaces the list with an error tip, while a failed later
                // page keeps the rows and only shows a toast.
                if (mCurrentPage == 0) {
                    mLvRankByTimeList.setVisibility(View.GONE);
                    mTvTip.setVisibility(View.VISIBLE);
                    mPbLoad.setVisibility(View.GONE);
                    mTvTip.setText(mContext.getString(R.string.get_fail));
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.get_fail), Toast.LENGTH_LONG).show();
                }
            }

            super.onPostExecute(task, result);
        }

    }

    /**
     * True once initData has created the list, even if no fetch has finished yet.
     */
    public boolean isInit() {
        boolean re = false;
        if (mListRank != null) {
            re = true;
        }
        return re;
    }

}
