/*
 * Lists the news of one topic under a header that shows the topic's cover, title and summary.
 * getNewNewsList starts GetTopicNewsListTask, which fetches the topic detail and publishes it so
 * the header fills on the UI thread, then fetches the first page for afterGetNewDatas.
 * Pull-to-refresh is off, so later pages come only through getMoreNewsList, which continues from
 * mMinTs. Both tasks are kept in fields so the base list can ask whether a load is running, and
 * both are cancelled on destroy. Tapping an item opens TopicNewsDetailActivity with the list
 * serialized as JSON.
 */
package com.nd.android.u.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.google.gson.Gson;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.u.news.NewsGlobalSetting;
import com.nd.android.u.news.NewsUtil;
import com.nd.android.u.news.R;
import com.nd.android.u.news.controller.NewsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专题资讯列表
 */
public class TopicNewsListActivity extends NewsListActivity {
    private View mHeaderView;

    private long mTid;

    private TextView tvTopicNewsTitle;
    private TextView tvTopicNewsSummary;
    private ImageView ivTopicNewsImage;

    private GetTopicNewsListTask mGetTopicNewsListTask;
    private GetMoreTopicNewsInfoListTask mGetMoreTopicNewsListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any load the base class starts during creation already uses
        // the topic id.
        mTid = getIntent().getLongExtra("topic_news_id", 0);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBarData(){
        setActivityTitle(R.string.topic_news);
        mIbLeft.setVisibility(View.VISIBLE);
        mIbRight.setVisibility(View.GONE);
    }
    
    /**
     * 初始化ListView，添加专题头信息，关闭下拉，仅能上拉
     */
    @Override
    protected void initListView(){
        super.initListView();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added as a list header, so it scrolls with the items.
        mHeaderView = inflater.inflate(R.layout.topic_news_list_head, null);
        tvTopicNewsTitle = (TextView) mHeaderView.findViewById(R.id.tv_topic_news_title);
        tvTopicNewsSummary = (TextView) mHeaderView.findViewById(R.id.tv_topic_info_summary);
        ivTopicNewsImage = (ImageView) mHeaderView.findViewById(R.id.iv_topic_news_image);
        mListView.getRefreshableView().addHeaderView(mHeaderView);
        // Only loading more at the bottom stays enabled; the list cannot be pulled down to
        // refresh.
        mListView.setPullToRefreshEnabled(false);       
    }
    
    /**
     * 初始化适配器，不显示专题图标
     */
    @Override
    protected void initAdapter(){
        super.initAdapter();
        // Every item belongs to the same topic, so the per-item topic icon is turned off.
        mAdapter.setIsShowTopic(false);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    /**
     * 获取最新列表
     */
    @Override
    protected void getNewNewsList(boolean isRefresh) {
        // isRefresh is ignored; each call starts a new task and overwrites the field, so
        // isRefreshing only tracks the latest task.
        mGetTopicNewsListTask = new GetTopicNewsListTask();
        mGetTopicNewsListTask.execute();
    }

    /**
     * 获取更多列表
     */
    @Override
    protected void getMoreNewsList() {
        mGetMoreTopicNewsListTask = new GetMoreTopicNewsInfoListTask();
        mGetMoreTopicNewsListTask.execute();
    }

    /**
     * 获取专题信息AsyncTask，先取专题信息、后取专题资讯列表
     */
    private class GetTopicNewsListTask extends NdTinyHttpAsyncTask<Void, NewsInfoBean, ResultNewsList> {

        @Override
        protected ResultNewsList doInBackground(Void... params) {
            // The topic detail is published as progress so the header is filled on the UI thread
            // while the list request is still running.
            NewsInfoBean newsInfoBean = NewsManager.INSTANCE.getTopicNewsDetail(mTid);
            publishProgress(newsInfoBean);
            // The first page requests 21 items; later pages request 10.
            return NewsManager.INSTANCE.getTopicNewsList(mTid, 21);
        }

        @Override
        protected void onProgressUpdate(NewsInfoBean... values) {
            if (values != null && values.length > 0) {
                NewsInfoBean newsInfoBean = values[0];
                // A failed detail leaves the header as inflated while the list still loads.
                if (newsInfoBean.isSuccess()) {
                    initTopicNewsInfo(newsInfoBean);
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ResultNewsList newsInfoListResult) {
            afterGetNewDatas(newsInfoListResult);
            super.onPostExecute(newsInfoListResult);
        }
    }

    private class GetMoreTopicNewsInfoListTask extends NdTinyHttpAsyncTask<Void, Void, ResultNewsList> {

        @Override
        protected ResultNewsList doInBackground(Void... params) {
            // Continues from mMinTs, ten items per request.
            return NewsManager.INSTANCE.getMoreTopicNewsList(mTid, mMinTs, 10);
        }

        @Override
        protected void onPostExecute(ResultNewsList newsInfoListResult) {
            afterGetMoreDatas(newsInfoListResult);
            super.onPostExecute(newsInfoListResult);
        }
    }

    /**
     * 加载专题信息
     * 
     * @param topicInfo
     */
    private void initTopicNewsInfo(NewsInfoBean topicInfo) {
        // Without a cover image the image view is removed from the layout; otherwise the cover's
        // first URL is loaded with the shared news cache options.
        if (topicInfo.getCoverImg() != null) {
            ivTopicNewsImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    topicInfo.getCoverImg().getUrl(0), ivTopicNewsImage,
                    NewsGlobalSetting.getNewsCacheOpt(this));
        } else {
            ivTopicNewsImage.setVisibility(View.GONE);
        }
        
        tvTopicNewsTitle.setVisibility(View.VISIBLE);
        tvTopicNewsTitle.setText(topicInfo.getTitle());
        // The summary text is the localized label, one space, then the topic summary; NewsUtil
        // then returns the styled version that is shown.
        StringBuffer mTopicSummay = new StringBuffer();
        mTopicSummay.append(
                getResources().getString(R.string.topic_news_summary))
                .append(" ").append(topicInfo.getSummary());
        SpannableString str = new SpannableString(mTopicSummay.toString());
        str = NewsUtil.resolveTopicNewsSummary(this, str.toString(), str);
        tvTopicNewsSummary.setVisibility(View.VISIBLE);
        tvTopicNewsSummary.setText(str);
    }

    @Override
    protected boolean isGettingMoreData() {
        // Running state is read from the task object, so a finished or never-started task counts
        // as idle.
        return mGetMoreTopicNewsListTask != null
                && mGetMoreTopicNewsListTask.getStatus()
                        == NdTinyHttpAsyncTask.Status.RUNNING;
    }

    @Override
    protected boolean isRefreshing() {
        return mGetTopicNewsListTask != null
                && mGetTopicNewsListTask.getStatus()
                        == NdTinyHttpAsyncTask.Status.RUNNING;
    }

    @Override
    protected void onDestroy() {
        // Running tasks are cancelled, with interruption requested, before the base teardown.
        if (mGetTopicNewsListTask != null
                && mGetTopicNewsListTask.getStatus()
                        == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetTopicNewsListTask.cancel(true);
        }
        if (mGetMoreTopicNewsListTask != null
                && mGetMoreTopicNewsListTask.getStatus()
                        == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetMoreTopicNewsListTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * 跳转至专题资讯详情
     */
    @Override
    protected void onClickNewsItem() {
        Intent intent = new Intent();
        intent.setClass(TopicNewsListActivity.this, TopicNewsDetailActivity.class);
        // The detail screen gets the tapped index, mMinTs as "news_list_maxtime", the adapter data
        // as Gson JSON and the topic id, which TopicNewsDetailActivity reads in initValue to load
        // further items.
        intent.putExtra("news_index_in_list", mCurrentIndex);
        intent.putExtra("news_list_maxtime", mMinTs);
        intent.putExtra("news_list", new Gson().toJson(mAdapter.getData()));
        intent.putExtra("topic_news_id", mTid);
        startActivity(intent);
    }
}
