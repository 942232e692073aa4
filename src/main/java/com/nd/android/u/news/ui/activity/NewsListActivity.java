/*
 * Shows the news home list with pull-to-refresh, timestamp-based paging, item navigation, a count
 * of newly arrived items and a reload view for when the first load fails. Background tasks fetch
 * pages through NewsManager, and their results pass through afterGetNewDatas or afterGetMoreDatas
 * into UI runnables that update NewsListAdapter and the footer. Several fields are shared across
 * these callbacks. mHasMoreData gates paging, mMinTs is the paging cursor and mIsPullRefresh
 * decides whether a refresh shows the new-item toast. onCreate must build the list view and
 * adapter before the first load starts.
 */
package com.nd.android.u.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.NewsRelateTopicBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.u.news.NewsUtil;
import com.nd.android.u.news.R;
import com.nd.android.u.news.controller.NewsManager;
import com.nd.android.u.news.newsInterfaceImpl.NewsCallOtherModel;
import com.nd.android.u.news.ui.activity.base.NewsBaseActivity;
import com.nd.android.u.news.ui.adapter.NewsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.product.android.business.config.Configuration;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.business.switchUser.TabUIRefresh;
import com.product.android.commonInterface.main.AppMenu;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.List;

/**
 * 新闻首页
 */
public class NewsListActivity extends NewsBaseActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, TabUIRefresh, PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener {

    protected PullToRefreshListView mListView;
    protected NewsListAdapter mAdapter;
    /**
     * Index of the tapped item within the adapter's data, excluding list header views; passed to
     * the detail screen.
     */
    protected int mCurrentIndex;
    protected NewsInfoBean mCurrentNews;
    /**
     * Paging gate: false while a page request is in flight or after a short page signals the end,
     * true otherwise.
     */
    protected boolean mHasMoreData = true;
    protected View mFootView;
    /**
     * Minimum timestamp from the last successful response; the cursor for the next page and passed
     * to the detail screen.
     */
    protected long mMinTs;
    protected LinearLayout mReloadLayout;
    protected TextView mTvReload;
    protected boolean mIsPullRefresh;// 是否下拉刷新，为true的情况下，进入列表时判断新标题列表，否则不判断
    private GetNewsListTask mGetNewsListTask;
    private GetMoreNewsListTask mGetMoreNewsListTask;
    private View mFooterProgressBar;
    private TextView mTvFootText;
    private AppMenu mAppMenu;
    private GetAppMenuTask mGetAppMenuTask;
    //新数据提示
    protected Toast mNewDataToast;
    /**
     * True only between onCreate and the first onResume, so the first resume skips the user-switch
     * check.
     */
    private boolean mIsInitData = false;
    
    /**
     * Order matters: initListView creates mFootView and mListView, initEvent creates the adapter,
     * and initNewDatas(false) uses all of them to start the first, stepwise load.
     */
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news_list);
		
		initTitleBarView();
		initTitleBarData();
		initListView();
		initEvent();
		initNewDatas(false);
		mIsInitData = true;
	}

    
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the data was just loaded, so the reload flag is cleared instead of
        // checking whether the user switched.
        if (mIsInitData) {
            SwitchUserReloadManager.INSTANCE.setReloadFlag(this.getTabIdentifier(), false);
            mIsInitData = false;
        } else {
            SwitchUserReloadManager.tabActivityCheckUserSwitch(this, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //使已读新闻去掉新标
        if (mAdapter != null) {
            // Re-reads read status for the current items so news opened from this list loses its
            // new mark on return.
            NewsManager.INSTANCE.initNewsReadStatus(mAdapter.getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initTitleBarView() {
        initComponent();
    }

    protected void initTitleBarData() {
        this.setActivityTitle(R.string.news);
        mIbLeft.setVisibility(View.GONE);
        if (Configuration.NEED_SCHOOL_NEWS_HOMEPAGE) {//需要显示学校发布页
            this.mLlRight.setVisibility(View.VISIBLE);
            mIbRight.setBackgroundResource(R.drawable.btn_news_home);

            View vDividLine = new View(this);
            // Math.ceil keeps a fractional divider dimension from truncating to zero pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) Math.ceil(getResources().getDimension(R.dimen.news_divide_line)),
            		ViewGroup.LayoutParams.MATCH_PARENT);
            vDividLine.setLayoutParams(params);
            vDividLine.setBackgroundColor(getResources().getColor(R.color.news_item_line));

            // Index 0 places the divider before the existing right button.
            mLlRight.addView(vDividLine, 0);

            // The right area is visible now; GetAppMenuTask later hides it if no menu is returned.
            mGetAppMenuTask = new GetAppMenuTask();
            mGetAppMenuTask.execute();
        } else {
            this.mLlRight.setVisibility(View.GONE);
        }
    }

    protected void initListView() {
        mReloadLayout = (LinearLayout) findViewById(R.id.reLoadLayout);
        mTvReload = (TextView) findViewById(R.id.tvReLoad);

        mListView = (PullToRefreshListView) findViewById(R.id.lv_news_list);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
        mTvFootText = (TextView) mFootView.findViewById(R.id.text_footer);
        mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
        // The footer is added with null data and not selectable; it stays hidden except while
        // paging or after the last page.
        mListView.getRefreshableView().addFooterView(mFootView, null, false);
        mListView.getRefreshableView().setSelector(R.color.transparent);
    }

    protected void initAdapter() {
        mAdapter = new NewsListAdapter(this);
    }

    protected void initEvent() {
    	super.initEvent();
    	this.initAdapter();
    	
    	mTvReload.setOnClickListener(this);
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(this);
    	// Image loading pauses during flings but not during ordinary touch scrolling.
    	mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, null));
    	mListView.setOnRefreshListener(this);
    	mListView.setOnLastItemVisibleListener(this);
    }

    @Override
    public void onLastItemVisible() {
        // Paging is skipped while a refresh task runs, while mHasMoreData is false, or when the
        // adapter has no items.
        if (!isRefreshing()) {
            if (!mHasMoreData) {
                return;
            }
            if (mAdapter != null) {
                NewsInfoBean lastItem = mAdapter.getLastItem();
                if (lastItem != null) {
                    // Cleared before the request starts so repeated last-item callbacks do not
                    // start duplicate page requests; the after-paging handlers set it again.
                    mHasMoreData = false;
                    getMoreNewsList();
                    if (mFooterProgressBar.getVisibility() == View.GONE) {
                        mFooterProgressBar.setVisibility(View.VISIBLE);
                        mTvFootText.setText(R.string.str_common_foot_loading);
                    }
                    mFootView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * If a page request is still running, the refresh is dropped and the pull spinner is stopped.
     * Otherwise paging is re-armed, the footer is hidden and a new first page is fetched.
     */
    private void initNewDatas(boolean isRefresh) {
        if (isGettingMoreData()) {
            // onRefresh时如果底部分页请求还没结束，则直接取消onRefreash刷新动作。
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        } else {
            mHasMoreData = true;
            mFootView.setVisibility(View.GONE);
            getNewNewsList(isRefresh);
        }
    }


    @Override
    protected void rightBtnHandle() {
        Intent intent = new Intent(this, CampusHomepageActivity.class);
        // mAppMenu is only set after GetAppMenuTask finishes; a tap before that passes no URL and
        // the homepage opens its default address.
        intent.putExtra("campus_homepage_url", mAppMenu == null ? null : mAppMenu.getAppUrl());
        startActivity(intent);
    }

    protected void getNewNewsList(boolean isRefresh) {
        mGetNewsListTask = new GetNewsListTask(isRefresh);
        mGetNewsListTask.execute();
    }

    protected void getMoreNewsList() {
        mGetMoreNewsListTask = new GetMoreNewsListTask();
        mGetMoreNewsListTask.execute();
    }

    /**
     * isRefresh false means a stepwise first load; true means one request whose result is handled
     * in onPostExecute.
     */
    private class GetNewsListTask extends NdTinyHttpAsyncTask<Void, ResultNewsList, ResultNewsList> {

        private boolean reload_flag = false;

        public GetNewsListTask(boolean isRefresh) {
            reload_flag = isRefresh;
        }

        @Override
        protected ResultNewsList doInBackground(Void... arg0) {
            if (!reload_flag) {// 首次加载新闻列表,分步请求
                // The first load hands its result to publishProgress and returns null, so
                // onPostExecute skips afterGetNewDatas for this path and the UI work happens in
                // afterPublishProgress.
                ResultNewsList rs = NewsManager.INSTANCE.getNewsHomePage(reload_flag, 21);
                this.publishProgress(rs);
                return null;
            } else {// 刷新,一次请求
                // Requests 21 items, the same count afterGetNewDatasSuccess compares against to
                // set the full-data flag.
                return NewsManager.INSTANCE.getNewsHomePage(true, 21);
            }

        }

        @Override
        protected void onProgressUpdate(ResultNewsList... values) {
            if (values != null && values.length > 0) {
                ResultNewsList rs = values[0];
                afterPublishProgress(rs.getData());
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ResultNewsList object) {
            // A null result skips afterGetNewDatas, so neither the success nor the failure
            // handling runs.
            if (object != null) {
                afterGetNewDatas(object);
            }
            super.onPostExecute(object);
        }

    }

    private class GetMoreNewsListTask extends NdTinyHttpAsyncTask<Void, Void, ResultNewsList> {

        @Override
        protected ResultNewsList doInBackground(Void... arg0) {
            // Fetches the next 10 items older than mMinTs; 10 is the size afterGetMoreDatasSuccess
            // uses to detect the end.
            return NewsManager.INSTANCE.getMoreNewsHomePage(mMinTs, 10);
        }

        @Override
        protected void onPostExecute(ResultNewsList result) {
            afterGetMoreDatas(result);
            super.onPostExecute(result);
        }

    }

    protected void afterGetNewDatas(ResultNewsList resultNewsList) {
        if (resultNewsList != null && resultNewsList.isSuccess()) {
            // mMinTs only moves on success, so a failed request leaves the cursor where it was.
            mMinTs = resultNewsList.getMinTs();
            afterGetNewDatasSuccess(resultNewsList.getData());
        } else {
            // The failure message is built from a default string and the response, which may be
            // null here.
            String msg = NewsUtil.getErrorMsg(getResources().getString(R.string.str_toast_get_newslist_error), resultNewsList);
            afterGetNewDatasFail(msg);
        }
    }

    protected void afterGetMoreDatas(ResultNewsList resultNewsList) {
        if (resultNewsList != null && resultNewsList.isSuccess()) {
            // Advancing the cursor makes the next page request continue after the items just
            // received.
            mMinTs = resultNewsList.getMinTs();
            afterGetMoreDatasSuccess(resultNewsList.getData());
        } else {
            String msg = NewsUtil.getErrorMsg(getResources().getString(R.string.str_toast_get_more_newslist_error), resultNewsList);
            afterGetMoreDatasFail(msg);
        }
    }

    /**
     * Stops the refresh spinner and shows the list again if the reload view had replaced it. A
     * null list only clears mIsPullRefresh and keeps the current items.
     */
    protected void afterGetNewDatasSuccess(final List<NewsInfoBean> newsList) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                mListView.onRefreshComplete();
                if (mListView.getVisibility() == View.GONE) {
                    showReloadView(false);
                }
                if(newsList == null) {
                    mIsPullRefresh = false;
                    return;
                }
                long nowTime = System.currentTimeMillis();
                String label = DateUtils.formatDateTime(getApplicationContext(), nowTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                String loadingLabel = getResources().getString(R.string.str_common_list_view_last_refrash_time, label);
                mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(loadingLabel);
                // Saved so onRefresh can show when the list was last updated.
                SharedPreferenceHelper.getInstance().saveLongKey("last_get_news_time", nowTime);
                // Full data means the request returned exactly the 21 items asked for.
                mAdapter.setIsFullData(newsList.size() == 21 ? true : false);

                if (mIsPullRefresh) {
                    // Built before setDatas, so getFirstItem is still the previous top item the
                    // new list is compared with.
                    ShowNewNewsCountTask showTask = new ShowNewNewsCountTask(mAdapter.getFirstItem(), newsList);
                    showTask.execute();
                }
                // Cleared so later loads that were not started by a pull do not show the count
                // toast.
                mIsPullRefresh = false;

                mAdapter.setDatas(newsList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the partial first page, then enters the refreshing state after one second. In this
     * pull-to-refresh library that calls onRefresh, which sets mIsPullRefresh and runs a full
     * refresh with isRefresh true.
     */
    private void afterPublishProgress( final List<NewsInfoBean> newsList ) {
        this.runOnUiThread(new Runnable() {
            public void run() {

                //加载出部分数据后继续加载
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(mListView!=null)
                            mListView.setRefreshing(true);

                    }
                }, 1000);

                // A null or empty partial page leaves the adapter unchanged.
                if (newsList != null && !newsList.isEmpty()) {
                    mAdapter.setDatas(newsList);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    protected void afterGetNewDatasFail(final String errorMsg) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                mListView.onRefreshComplete();
                ToastUtils.display(errorMsg);
                // The reload view replaces the list only when there is nothing to show; otherwise
                // the existing items stay visible and only the toast appears.
                if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                    showReloadView(true);
                }
            }
        });

    }

    /**
     * Fewer than 10 items means the end is reached: paging stays off and the footer shows the
     * no-more text without its spinner. For example, 7 items are appended and no further page is
     * requested. Exactly 10 items re-enables paging, and a null list also re-enables it without
     * changing the adapter.
     */
    protected void afterGetMoreDatasSuccess(final List<NewsInfoBean> newsList) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                mFootView.setVisibility(View.GONE);

                if (null != newsList) {
                    if (newsList.size() < 10) {
                        mHasMoreData = false;
                        mTvFootText.setText(R.string.str_common_no_more_data);
                        mFooterProgressBar.setVisibility(View.GONE);
                        mFootView.setVisibility(View.VISIBLE);
                    } else {
                        mHasMoreData = true;
                    }
                    mAdapter.setIsFullData(newsList.size() == 10 ? true : false);

                    mAdapter.addDatas(newsList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mHasMoreData = true;
                }
            }
        });

    }

    protected void afterGetMoreDatasFail(final String errorMsg) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Re-enables paging so the next time the last item becomes visible the request is
                // retried.
                mHasMoreData = true;
                mFootView.setVisibility(View.GONE);
                ToastUtils.display(errorMsg);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
        // Positions come from the wrapped adapter and count header views; null items, such as the
        // footer added with null data, are ignored.
        NewsInfoBean news = (NewsInfoBean) parentView.getAdapter().getItem(position);
        if (news != null) {
            mCurrentNews = news;
            // Subtracting the header count turns the list position into an index into
            // mAdapter.getData().
            mCurrentIndex = position - mListView.getRefreshableView().getHeaderViewsCount();
            setReadFlag(news);
            Intent intent = new Intent();
            // Gallery items open the photo screen with only the post id; every other type goes
            // through onClickNewsItem.
            if (mAdapter.getItemViewType(news).equals("gallery")) {
                intent.setClass(this, NewsWithPhotoActivity.class);
                intent.putExtra("news_id", news.getPostId());
                startActivity(intent);
            } else {
                onClickNewsItem();
            }
        }
    }

    /**
     * Topic news opens the topic list using the post id of the first related topic. Other news
     * passes the item index, mMinTs and the whole current list serialized to JSON to the detail
     * screen.
     */
    protected void onClickNewsItem() {
        Intent intent = new Intent();
        if (mCurrentNews.isTopicNews()) {//专题新闻
            intent.setClass(this, TopicNewsListActivity.class);
            intent.putExtra("topic_news_id", ((NewsRelateTopicBean) mCurrentNews.getRelateTopic().get(0)).getPostId());
        } else {
            intent.setClass(this, NewsDetailActivity.class);
            intent.putExtra("news_index_in_list", mCurrentIndex);
            intent.putExtra("news_list_maxtime", mMinTs);
            intent.putExtra("news_list", new Gson().toJson(mAdapter.getData()));
        }
        startActivity(intent);
    }

    /**
     * 标记一个新闻为已读
     */
    protected void setReadFlag(NewsInfoBean newsInfo) {
        // The item's getObj() is cast to Boolean as its read status; items already read are not
        // written again.
        boolean readStatus = (Boolean) newsInfo.getObj();
        if (readStatus) {
            return;
        }
        // Topic news of type "news" keeps its new mark while the adapter shows topics.
        if (newsInfo.isTopicNews() && mAdapter.isShowTopic() && "news".equals(newsInfo.getPostType())) {
            //图文新闻中的专题新闻和其专题不去掉“新”标志
            return;
        }
        long newsId = newsInfo.getPostId();
        NewsManager.INSTANCE.setReadFlagToDb(newsId);
    }

    protected boolean isRefreshing() {
        // A task counts as active only while RUNNING; a null, pending or finished task gives
        // false.
        return mGetNewsListTask != null && mGetNewsListTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING;
    }

    protected boolean isGettingMoreData() {
        return mGetMoreNewsListTask != null && mGetMoreNewsListTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING;
    }

    /**
     * Cancels whichever of the three tracked tasks are still running; ShowNewNewsCountTask is not
     * tracked here.
     */
    protected void onDestroy() {
        if (mGetNewsListTask != null && mGetNewsListTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetNewsListTask.cancel(true);
        }
        if (mGetMoreNewsListTask != null && mGetMoreNewsListTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetMoreNewsListTask.cancel(true);
        }
        if (mGetAppMenuTask != null && mGetAppMenuTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetAppMenuTask.cancel(true);
        }
        super.onDestroy();
    }

	@Override
	public SwitchUserReloadManager.TabIdentifier getTabIdentifier() {
		// This identifier is what onResume passes to SwitchUserReloadManager when clearing the
		// reload flag.
		return SwitchUserReloadManager.TabIdentifier.TAB_CHAT;
	}

	@Override
	public void clearOldAccountUI() {
		// On account switch the previous user's items are removed at once, before the new data
		// arrives.
		if(mAdapter != null){
			mAdapter.clearDatas();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadDataToMemory() {
		
	}

	@Override
	public void refreshWhenSwitchUser() {
		// Uses the refresh path, so the new user's list arrives in one request through
		// onPostExecute.
		initNewDatas(true);
		}

    //统计新闻更新条数
    private int countNewNewsCount(NewsInfoBean oldNewsInfo, List<NewsInfoBean> newList) {
        int count = 0;

        if (newList == null || newList.isEmpty()) {
            return 0;
        }

        if (oldNewsInfo != null) {
            long oldTime = oldNewsInfo.getPostTime();
            for (NewsInfoBean newsInfo : newList) {
                if (newsInfo.getPostTime() > oldTime) {
                    count++;
                }
            }
        } else {
            count = newList.size();
        }

        if (count == 21) {
            count = 20;
        }
        return count;
    }

    //显示新条数
    private void showNewNewsCountToast(int num) {
        // The toast is created once and reused. It spans the width at the top, offset by the title
        // bar height, while its text view is rebuilt on each call with the new count.
        if (mNewDataToast == null) {
            mNewDataToast = new Toast(this);

            mNewDataToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, (int) getResources().getDimension(R.dimen.default_title_hight));
            mNewDataToast.setDuration(Toast.LENGTH_LONG);

            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        }
        TextView tvNum = new TextView(this);
        tvNum.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvNum.setPadding(0, (int) getResources().getDimension(R.dimen.news_margin_5), 0, (int) getResources().getDimension(R.dimen.news_margin_5));
        tvNum.setGravity(Gravity.CENTER);
        tvNum.setTextColor(getResources().getColor(R.color.white));
        tvNum.setBackgroundColor(getResources().getColor(R.color.toast_bg));
        tvNum.setText(String.format(getResources().getString(R.string.str_toast_new_news_count), num));
        mNewDataToast.setView(tvNum);
        mNewDataToast.show();
    }

    /**
     * Counts off the UI thread and shows the toast only when at least one item is new.
     */
    class ShowNewNewsCountTask extends AsyncTask<Void, Void, Integer> {
        private NewsInfoBean mOldInfo;
        public List<NewsInfoBean> mNewList;

        public ShowNewNewsCountTask(NewsInfoBean oldInfo, List<NewsInfoBean> newList) {
            mNewList = newList;
            mOldInfo = oldInfo;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return countNewNewsCount(mOldInfo, mNewList);
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result > 0) {
                showNewNewsCountToast(result);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> arg0) {
        // Marks this refresh as user-started so a successful load shows the new-item toast.
        mIsPullRefresh = true;
        long lastTime = SharedPreferenceHelper.getInstance().loadLongKey("last_get_news_time", 0L);
        // A stored time of 0 means no successful load yet, so the last-updated label is left as it
        // is.
        if (lastTime > 0) {
            String label = DateUtils.formatDateTime(getApplicationContext(), lastTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL);
            label = getString(R.string.str_toast_last_update_time, label);
            arg0.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        }
        // Goes through initNewDatas, so a pull during a running page request is cancelled instead
        // of overlapping it.
        initNewDatas(true);
    }

    @Override
    public void onClick(View v) {
        // The reload button hides the reload view and fetches directly with isRefresh true,
        // without initNewDatas's paging checks.
        if (v.getId() == R.id.tvReLoad) {
            showReloadView(false);
            getNewNewsList(true);
        }

    }

    /**
     * The reload view and the list are always shown one at a time, never together.
     */
    private void showReloadView(boolean show) {
        if (show) {
            mReloadLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mReloadLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    private class GetAppMenuTask extends NdTinyHttpAsyncTask<Void, Void, AppMenu> {

        @Override
        protected AppMenu doInBackground(Void... params) {
            // Fetches the app menu for a fixed app id; the result decides whether the campus
            // homepage button stays visible.
            return NewsCallOtherModel.getAppMenuByAppid(123L);
        }

        @Override
        protected void onPostExecute(AppMenu result) {
            // Without a menu the right area is hidden, so the homepage button is only reachable
            // when a menu was found.
            if (result != null) {
                mLlRight.setVisibility(View.VISIBLE);
            } else {
                mLlRight.setVisibility(View.GONE);
            }
            // Stored for rightBtnHandle, which reads its URL when the button is tapped.
            mAppMenu = result;
            super.onPostExecute(result);
        }
    }


}
