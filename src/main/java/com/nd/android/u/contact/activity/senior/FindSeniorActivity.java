/*
 * Shows a paged list of seniors that can be pulled to refresh and grows when its last row becomes
 * visible. Each load runs a GetSeniorListTask. The task first publishes the locally cached list
 * through onProgressUpdate. It then fetches one page of PAGE_SIZE rows from the network and either
 * replaces the backing list (refresh) or appends to it (load more). The activity and the task
 * share page, listState, nDataCount, isLoadAllData, errorMsg and seniorInfoListResult.
 * getSeniorData sets page and listState before the task starts, and onLoadFinish resets the footer
 * and listState once the listener gets the result. A request made while a task is running starts
 * no second task.
 */
package com.nd.android.u.contact.activity.senior;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.FindSeniorAdapter;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dao.MySeniorDao;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.util.BroadcastContact;
import com.nd.android.util.ListState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.HeaderActivity;

import java.io.Serializable;

public class FindSeniorActivity extends HeaderActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{

    private final static int PAGE_SIZE = 20;  // 默认每页取20个
    private GenericTask getSeniorListTask;

    private PullToRefreshListView listView;
    private FindSeniorAdapter findSeniorAdapter;

    private SeniorInfoListResult seniorInfoListResult;

    /**
     * One-based page sent to the server. It is reset to 1 on refresh and raised by one before each
     * load more.
     */
    private int page = 1;
    /**
     * Set by the task once the server has nothing more to give. While it is true,
     * onLastItemVisible starts no load more and onLoadFinish shows the "all loaded" footer.
     */
    private boolean isLoadAllData = false;
    protected View mFootView;
    private TextView mTvFootText;
    private View mFooterProgressBar;
    private TextView noDataView;

    /**
     * Sum of the count fields of the pages received since the last refresh, compared with total to
     * decide whether everything is loaded. Example: total 45 with pages of count 20, 20 and 5
     * gives 20, 40, then 45, and only the third page sets isLoadAllData.
     */
    private int nDataCount = 0;//总共获得行数

    /**
     * Reset to a generic failure text each time a task is constructed, and replaced by the
     * HttpException message on a network error.
     */
    private String errorMsg;  // 获取数据的错误提示

    /**
     * Read by the task on its background thread to choose between replacing and appending, so it
     * must be set before the task starts.
     */
    private ListState listState = ListState.NORMAL;

    private TaskListener getSeniorListTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            super.onPostExecute(task, result);
            // setData is called rather than a plain refresh because a refresh may have made
            // seniorInfoListResult a new list object inside the task.
            if (TaskResult.OK == result) {
                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }
                findSeniorAdapter.setData(seniorInfoListResult);
            } else {
                // errCode comes from the task: 1 when the server reports total 0, 2 when it
                // reports count 0, or the HTTP status code of an HttpException.
                int errCode = ((GetSeniorListTask)task).errCode;
                // Code 1 means the server has no rows at all, so the shown list is emptied and the
                // empty-state view appears.
                if (1 == errCode) {
                    seniorInfoListResult.clear();
                    findSeniorAdapter.setData(seniorInfoListResult);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    // Every other failure only toasts errorMsg, and only while the network is
                    // reachable.
                    if (NetWorkUtils.JudgeNetWorkStatus(FindSeniorActivity.this) && !TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.display(FindSeniorActivity.this, errorMsg);
                    }
                }
            }
            // Runs for success and failure alike, so the pull header and footer are always reset.
            onLoadFinish();
        }

        @Override
        public void onProgressUpdate(GenericTask task, Object param) {
            if (null != param && param instanceof SeniorInfoListResult) {
                SeniorInfoListResult list = (SeniorInfoListResult)param;

                // The cached list becomes the backing list only while none holds rows, so a
                // network list that arrived first is kept; a refresh replaces it later in the task.
                if (null == seniorInfoListResult || seniorInfoListResult.isEmpty()) {
                    seniorInfoListResult = list;
                }
                if (null != list && list.size() > 0) {
                    if (null == findSeniorAdapter) {
                        findSeniorAdapter = new FindSeniorAdapter(FindSeniorActivity.this);
                    }
                    findSeniorAdapter.setData(seniorInfoListResult);
                } else {
                    // An empty cached list with no network shows the failure text in the
                    // empty-state view instead of a blank screen.
                    if (!NetWorkUtils.JudgeNetWorkStatus(FindSeniorActivity.this)) {//判断网络
                        isLoadAllData = false;//代表显示错误提示
                        noDataView.setText(R.string.server_request_fail);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
            super.onProgressUpdate(task, param);
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
        }
    };

    private BroadcastReceiver refreshSeniorBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastContact.REFRESH_SENIOR_ACTION.equals(intent.getAction())) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_senior);

        initComponent();
        initComponentValue();
        initEvent();

        // The first load is a refresh, so page starts at 1 and the task replaces the list.
        getSeniorData(ListState.REFRESH);  //获得我的高手数据
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        listView = (PullToRefreshListView) findViewById(R.id.find_senior_list_view);
        noDataView = (TextView) findViewById(R.id.find_senior_no_data);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One footer view is inflated and reused. Its text, spinner and visibility are switched by
        // showLoadAllDataView, addLoadMoreFooterView and removeLoadMoreFooterView.
        mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
        mFootView.setBackgroundResource(R.drawable.group_manager_item_normal);
        mTvFootText = (TextView) mFootView.findViewById(R.id.text_footer);
        mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        //注册广播
        IntentFilter filter = new IntentFilter(BroadcastContact.REFRESH_SENIOR_ACTION);
        // Registered here and unregistered in onDestroy, so the two calls stay paired.
        registerReceiver(refreshSeniorBroadcastReceiver, filter);

        setActivityTitle(R.string.yx_find_senior);

        // seniorInfoListResult is still null at this point; rows reach the adapter later through
        // setData.
        findSeniorAdapter = new FindSeniorAdapter(seniorInfoListResult, FindSeniorActivity.this);
        findSeniorAdapter.setOnItemClickListener(new FindSeniorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(FindSeniorActivity.this, SeniorDetailActivity.class);
                // position indexes seniorInfoListResult directly. With an empty list the detail
                // screen opens without the "data" and "position" extras.
                if(null != seniorInfoListResult && !seniorInfoListResult.isEmpty()) {
                    intent.putExtra("data", (Serializable) seniorInfoListResult.get(position));
                    intent.putExtra("position", position);
                }
                startActivity(intent);
            }
        });

        listView.setAdapter(findSeniorAdapter);
        // 添加底部视图
        if (NetWorkUtils.JudgeNetWorkStatus(this)) {
            listView.getRefreshableView().addFooterView(mFootView, null, false);
            listView.showRefreshView();  //滑动到底部，下拉刷新视图；
            listView.setRefreshing(false);  //复位
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);

        // The two flags pause image loading during a fling but not during a touch scroll.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, null));
    }

    /**
     * 当用户手动刷新列表时，该状态会传递到该回调函数中；
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 网络不通时，会提示错误信息，并复位刷新状态；
        if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
            ToastUtils.display(R.string.server_request_fail);
            // onLoadFinish is posted 300 ms later on the main thread rather than called at once,
            // so the pull header stays visible briefly before it is reset.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadFinish();  //结束刷新，复位状态；
                }
            }, 300);  //延迟300毫秒后恢复
        } else {
            getSeniorData(ListState.REFRESH);
        }
    }

    /**
     * 列表滑动到最后一项可见时回调，加载更多数据
     */
    @Override
    public void onLastItemVisible() {
        if (NetWorkUtils.JudgeNetWorkStatus(this)) {
            // Load more needs a non-empty adapter and a server that still has rows.
            if (null != findSeniorAdapter && findSeniorAdapter.getLastItem() != null) {
                if(false == isLoadAllData) {
                    getSeniorData(ListState.LOADMORE);
                }
            }
        }
    }

    /**
     * Called after each task and after an offline refresh. It hides the footer first, then shows
     * it again with the "all loaded" text only when isLoadAllData is set.
     */
    public void onLoadFinish() {
        removeLoadMoreFooterView();

        if(isLoadAllData) {
            showLoadAllDataView();  //显示全部加载完毕
        }

        listView.onRefreshComplete();
        listState = ListState.NORMAL;
    }

    private void getSeniorData(ListState state) {
        // A request that arrives while a task is running starts no new task, and listState and
        // page stay as they are.
        if(null != getSeniorListTask && getSeniorListTask.getStatus() == AsyncTask.Status.RUNNING) {
            if(ListState.REFRESH == listState) {  //判断当前的刷新类型，取不同的提示消息；
                String msg = getString(R.string.yx_list_refresh_data);
            }
            else if(ListState.LOADMORE == listState) {
                String msg = getString(R.string.yx_list_load_more_data);
            }
        } else {
            listState = state;  // 记录列表控制状态（该状态用于后面区分是请求更新数据、还是请求加载更多数据）
            if (ListState.REFRESH == listState) {
                page = 1;
            }
            else if (ListState.LOADMORE == listState) {
                // If a load-more fails from a network error, page is rolled back in the task, so
                // the next load-more asks for the same page again.
                page = page + 1;
                addLoadMoreFooterView();  //显示正在加载更多
            }

            // A new task object is built for each load, and its constructor resets errorMsg.
            getSeniorListTask = new GetSeniorListTask(); //异步获取数据
            getSeniorListTask.setListener(getSeniorListTaskListener);
            // The parameters are empty because the task reads page and listState straight from the
            // activity.
            TaskParams params = new TaskParams();
            getSeniorListTask.execute(params);
        }
    }

    private void showLoadAllDataView() {
        mFooterProgressBar.setVisibility(View.GONE);
        mTvFootText.setText(R.string.str_common_foot_load_all_data);
        mFootView.setVisibility(View.VISIBLE);  //显示底层视图
    }

    private void addLoadMoreFooterView() {
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mTvFootText.setText(R.string.str_common_foot_loading);
        mFootView.setVisibility(View.VISIBLE);  //显示底层视图
    }

    private void removeLoadMoreFooterView() {
        mFootView.setVisibility(View.GONE);  //隐藏底层视图
    }

    private void cancelGetSeniorListTask() {
        if (getSeniorListTask != null && getSeniorListTask.getStatus() == AsyncTask.Status.RUNNING) {
            getSeniorListTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        cancelGetSeniorListTask();
        //注销广播
        unregisterReceiver(refreshSeniorBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Being an inner class, the task reads and writes the activity's fields from its background
     * thread.
     */
    public final class GetSeniorListTask extends GenericTask {
        int errCode = 0;

        public GetSeniorListTask() {
            errorMsg = getString(R.string.yx_failure_get_data);
        }

        @Override
        public TaskResult _doInBackground(TaskParams... taskParamses) {
            TaskResult taskResult = TaskResult.FAILED;

            try {
                // Creating the list here lets the listener and a later load more use it without a
                // null check.
                if (null == seniorInfoListResult) {
                    seniorInfoListResult = new SeniorInfoListResult();
                }

                MySeniorDao mySenioDao = ContactDaoFactory.getImpl(MySeniorDao.class);
                // Cached rows for the current user are published before the network call, so the
                // screen fills without waiting for it.
                SeniorInfoListResult list = mySenioDao.queryFindSeniorList(ApplicationVariable.INSTANCE.getOapUid());
                publishProgress(list);  //异步显示数据

                list = ContactOapComFactory.getInstance().getSeniorSystemCom()
                        .getNewSeniorList(ApplicationVariable.INSTANCE.getOapUid(), page, PAGE_SIZE);  // 获取网络数据

                if (null != list && !list.isEmpty()) {
                    if (ListState.REFRESH == listState) {  // 刷新时直接替换原有列表
                        seniorInfoListResult = list;       // 直接给列表赋值
                        nDataCount = list.count;       //获得当前获得的对象数量
                    } else if (ListState.LOADMORE == listState) { //加载更多数据；
                        nDataCount = nDataCount + list.count;  //更新对象数量

                        // 需要把各项的值赋值后，不要只赋值List；
                        seniorInfoListResult.count = list.count;
                        seniorInfoListResult.total = list.total;
                        seniorInfoListResult.addAll(list);   // 直接加在原来列表尾部
                    }

                    //判断当前总数是否=已获得数
                    if (seniorInfoListResult.total == nDataCount) {
                        isLoadAllData = true;
                    } else {
                        isLoadAllData = false;
                        // Fallback for a result where the last page's count equals the total, as
                        // when everything fits in one page.
                        if (seniorInfoListResult.count == seniorInfoListResult.total) {
                            isLoadAllData = true;
                        }
                    }

                    taskResult = TaskResult.OK;
                } else {    //获得网络数据为空,对返回值进行后端判断

                    // The empty network result starts as "all loaded", and the checks below clear
                    // that again for a missing list, total 0 or a non-200 errorCode.
                    isLoadAllData = true;   //初始化

                    if(null != list) {
                        if (list.total == 0)  //没有数据(total=0)
                        {
                            errCode = 1;
                            isLoadAllData = false; //释放“正在加载更多 ...尾部文本显示”
                        } else if (list.count == 0)  //没有更多数据(count=0)
                        {
                            errCode = 2;
                        }

                        // Any errorCode other than 200 keeps further load-more attempts possible.
                        if(200 != list.errorCode)
                        {
                            isLoadAllData = false; //释放“正在加载更多 ...尾部文本显示”
                        }
                    } else {
                        isLoadAllData = false; //释放“正在加载更多 ...尾部文本显示”
                    }
                }
            } catch (HttpException e) {	// 网络异常;
                errCode = e.getStatusCode();  // 获得网络异常编号
                errorMsg = e.getMessage();
                isLoadAllData = false; //释放“正在加载更多 ...尾部文本显示”
                if (ListState.LOADMORE == listState) {
                    page = page - 1;
                }

                e.printStackTrace();
            }

            // OK only when the network returned rows; every other path returns FAILED.
            return taskResult;
        }
    }
}
