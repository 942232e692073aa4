/*
 * Shows the current user's pending junior applications as a paged, pull-to-refresh list. The user
 * can agree to single entries, or clear them all after confirming on a second screen. Each network
 * call runs in a GenericTask subclass on a background thread, and its TaskAdapter listener updates
 * the adapter, empty view, footer and progress dialog when the call ends. The list task reads and
 * writes page, listState, nDataCount, isLoadAllData and seniorInfoListResult, which the activity
 * shares with it. onCreate runs initComponent, then initComponentValue, then initEvent, because
 * each later step uses views or the adapter made by an earlier one. finish() always returns
 * RESULT_OK with the agree flag and the list of agreed entries.
 */
package com.nd.android.u.contact.activity.senior;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.nd.android.u.contact.adapter.NewJuniorRequestAdapter;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nd.android.util.ListState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.HeaderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles pull-to-refresh, scrolling to the last row (load more) and row taps itself; initEvent
 * registers it on the list for all three.
 */
public class NewJuniorRequestActivity extends HeaderActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
    private View mFooterProgressBar;
    private TextView mTvFootText;
    /**
     * Inflated once and added as a footer before any data arrives. After that only its visibility,
     * text and spinner change; it is never removed from the list.
     */
    protected View mFootView; // loadMore的View

    private PullToRefreshListView mListView;
    private NewJuniorRequestAdapter mAdapter;
    private ProgressDialog loadingDialog;
    private TextView noDataView;

    /**
     * Passed to startActivityForResult when opening the clear-confirmation screen, and matched
     * again in onActivityResult.
     */
    private static int REQUEST_CODE_CLEAR = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * Page index starting at 1. A refresh resets it to 1 and a load more increments it before the
     * request; it goes back down if that load-more request throws HttpException.
     */
    private int page = 1;
    /**
     * Running sum of the count field of each page received. Comparing it with total decides
     * whether everything has been loaded.
     */
    private int nDataCount = 0;
    private boolean isLoadAllData = false;
    /**
     * Tells the background task whether to replace or append the page. onLoadFinish sets it back
     * to NORMAL.
     */
    private ListState listState = ListState.NORMAL;

    /**
     * Null until the first list task creates it. The adapter and the agree click both read it,
     * which is why the click checks it for null.
     */
    private SeniorInfoListResult seniorInfoListResult;
    /**
     * Entries agreed during this visit, returned to the caller as "agreeList". Stays null if
     * nothing was agreed.
     */
    private ArrayList<SeniorInfo> mAgreeList;

    private GenericTask getJuniorRequestTask;
    /**
     * One agree task per key, keyed by the string form of the clicked list position. It blocks a
     * repeat tap while that key's task runs, and onDestroy uses it to cancel them all.
     */
    private HashMap<String, GenericTask> agreeJuniorRequestTasks = new HashMap<String, GenericTask>();
    private GenericTask clearJuniorRequestTask;

    /**
     * Set after any agree succeeds and returned to the caller as "isAgree".
     */
    private boolean mIsAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_junior_request);
        initComponent();
        initComponentValue();
        initEvent();

        // When offline at start-up, the failure text replaces the list and no request is sent.
        // Otherwise page 1 is loaded in REFRESH state.
        if(!NetWorkUtils.JudgeNetWorkStatus(this)){
            noDataView.setText(R.string.server_request_fail);
            noDataView.setVisibility(View.VISIBLE);
        }else{
            getJuniorData(ListState.REFRESH);
        }
    }

    @Override
    protected void initComponent(){
        super.initComponent();
        mListView = (PullToRefreshListView) this.findViewById(R.id.new_junior_request_list_view);
        noDataView = (TextView) this.findViewById(R.id.new_junior_request_no_data);

        // 初始化loadMore加载更多View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer keeps its own background; its text and progress bar are stored so the footer
        // helpers can switch between "loading" and "all loaded".
        mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
        mFootView.setBackgroundResource(R.drawable.group_manager_item_normal);
        mTvFootText = (TextView) mFootView.findViewById(R.id.text_footer);
        mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
    }

    @Override
    protected void initComponentValue(){
        super.initComponentValue();
        setActivityTitle(R.string.yx_new_junior_request);

        setRightImgBtnDrawable(getResources().getDrawable(R.drawable.yx_new_junior_apply_clear));
        setRightImgBtnVisiable(View.VISIBLE);

        mAdapter = new NewJuniorRequestAdapter(this);
        // seniorInfoListResult is still null here, so the adapter starts empty until the first
        // list task finishes.
        mAdapter.setDatas(seniorInfoListResult);
        mListView.setAdapter(mAdapter);
        // The false argument makes the footer row unselectable.
        mListView.getRefreshableView().addFooterView(mFootView, null, false);

        // 刷新
        if (NetWorkUtils.JudgeNetWorkStatus(this)) {
            mListView.showRefreshView(); // 先显示刷新样式
            mListView.setRefreshing(false); //再执行刷新后数据请求,关闭下拉触发事件
        }
    }

    @Override
    protected void initEvent(){
        super.initEvent();

        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        // Pauses image loading only while the list flings, not during touch scrolling.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, null));

        mAdapter.setOnItemClickListener(new NewJuniorRequestAdapter.OnItemClickListener() {
            @Override
            public void agreeJuniorRequest(View view, int position) {
                if(!NetWorkUtils.JudgeNetWorkStatus(NewJuniorRequestActivity.this)){
                    ToastUtils.display(R.string.server_request_fail);
                    return;
                }

                // The position indexes seniorInfoListResult directly, and its string form is the
                // task key, so taps on the same row share one key.
                if (seniorInfoListResult!=null){
                    NewJuniorRequestActivity.this.agreeJuniorRequest(String.valueOf(position), seniorInfoListResult.get(position));
                }
            }
        });
    }

    @Override
    protected void rightBtnHandle() {
        Intent intent = new Intent();
        intent.setClass(this, ClearNewRequestActivity.class);
        // The outcome arrives in onActivityResult; only RESULT_OK leads to a clear.
        startActivityForResult(intent, REQUEST_CODE_CLEAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as backing out of the confirmation, leaves the list
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CLEAR) {
                clearJuniorRequest();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the list's own adapter; rows that return null are ignored.
        SeniorInfo seniorInfo = (SeniorInfo) parent.getAdapter().getItem(position);
        if(seniorInfo != null){
            // 跳转到用户微博页面
            ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(NewJuniorRequestActivity.this, seniorInfo.uid);
        }
    }

    /**
     * 获取新的跟班申请数据
     */
    private void getJuniorData(ListState lState){
        // Only one list task may run at a time. A second call while one is running shows a toast
        // that matches the running task's listState and leaves page unchanged.
        if (getJuniorRequestTask == null || getJuniorRequestTask.getStatus() != AsyncTask.Status.RUNNING) {
            listState = lState;

            // listState and page are set before execute because the background task reads both
            // fields when it runs.
            if(ListState.REFRESH == listState){ //下拉刷新时更新page状态
                page = 1;
            }else if(ListState.LOADMORE == listState){ //拉取更多时加1
                ++page;
                addLoadMoreFooterView();
            }

            getJuniorRequestTask = new GetJuniorListTask();
            getJuniorRequestTask.setListener(getJuniorListTaskListener);
            TaskParams taskParams = new TaskParams();
            // The params carry nothing; the task reads page and PAGE_SIZE from the fields instead.
            getJuniorRequestTask.execute(taskParams);
        }else{
            String message = "";
            if(ListState.REFRESH == listState){
                message = getString(R.string.yx_list_refresh_data);
            }else if(ListState.LOADMORE == listState){
                message = getString(R.string.yx_list_load_more_data);
            }
            ToastUtils.display(message);
        }
    }

    /**
     * 获取新的跟班申请的任务类
     */
    public final class GetJuniorListTask extends GenericTask {
        /**
         * Set to 1 only when the server reports a total of zero; the listener uses it to show the
         * empty view instead of an error toast.
         */
        int errCode = 0;
    	@Override
        public TaskResult _doInBackground(TaskParams... params) {
    		TaskResult taskResult = TaskResult.FAILED;

            try {
                // Created before the request so the listener can clear it on the zero-total path.
                if (seniorInfoListResult == null) {
                    seniorInfoListResult = new SeniorInfoListResult();
                }

                SeniorInfoListResult tempSeniorInfoListResult;
                tempSeniorInfoListResult = ContactOapComFactory.getInstance().getSeniorSystemCom()
                        .getNewJuniorApplyList(ApplicationVariable.INSTANCE.getOapUid(), page, PAGE_SIZE);

                // A non-empty page replaces the list on REFRESH and is appended on LOADMORE, where
                // the latest count and total are also copied onto the accumulated list.
                if (null != tempSeniorInfoListResult && !tempSeniorInfoListResult.isEmpty()) {

                    if(ListState.REFRESH == listState){ //使用下拉刷新时，清空原来列表
                        seniorInfoListResult = tempSeniorInfoListResult;
                        // 修正数据总数(需要网络成功后且返回数据不为空时才重置)
                        nDataCount = tempSeniorInfoListResult.count;
                    }else if(ListState.LOADMORE == listState){
                        nDataCount += tempSeniorInfoListResult.count;
                        seniorInfoListResult.count = tempSeniorInfoListResult.count;
                        seniorInfoListResult.total = tempSeniorInfoListResult.total;
                        seniorInfoListResult.addAll(tempSeniorInfoListResult);
                    }

                    // 判断是否全部加载完成
                    if(seniorInfoListResult.total == nDataCount){
                        isLoadAllData = true;
                    }else{
                        isLoadAllData = false;
                    }

                    taskResult = TaskResult.OK;
                } else {
                    // On an empty or null page the result is FAILED. A null response leaves
                    // errCode 0, which ends in a toast. A total of 0 gives errCode 1 and clears
                    // the flag. An errorCode other than 200 also clears the flag so a later scroll
                    // can retry.
                    isLoadAllData = true;//设置为已加载完全部

                    if(tempSeniorInfoListResult != null){
                        if(tempSeniorInfoListResult.total == 0){//无数据
                            errCode = 1;

                            isLoadAllData = false;
                        }

                        if (200 != tempSeniorInfoListResult.errorCode) {//请求执行出错
                            isLoadAllData = false;
                        }
                    }

                    taskResult = TaskResult.FAILED;
                }
            } catch (HttpException e) {
                e.printStackTrace();
                // Returns FAILED with errCode 0. Rolling page back makes the next load more ask
                // for the same page again.
                if (ListState.LOADMORE == listState) { // 拉取更多失败时回退页码
                    --page;
                }
            }

        	return taskResult;    		
    	}     	
    }

    private TaskListener getJuniorListTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            super.onPreExecute(task);
            // getJuniorListTask 在 onPreExecute 里面没有做处理
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            super.onPostExecute(task, result);

            // Hides the empty view and brings back the clear button if an earlier empty result had
            // hidden them.
            if (TaskResult.OK == result) {
                if(noDataView.getVisibility() == View.VISIBLE){
                    noDataView.setVisibility(View.GONE);
                    setRightImgBtnVisiable(View.VISIBLE);
                }

                mAdapter.setDatas(seniorInfoListResult);
            } else {
                int nErrCode = ((GetJuniorListTask) task).errCode;
                // The server has no entries: the list is emptied, the empty view shown, the clear
                // button hidden since nothing is left to clear, and the footer hidden.
                if(1 == nErrCode){
                    seniorInfoListResult.clear();
                    mAdapter.setDatas(seniorInfoListResult);

                    noDataView.setVisibility(View.VISIBLE);
                    setRightImgBtnVisiable(View.GONE);
                    removeLoadMoreFooterView();
                }else{
                    ToastUtils.display(NewJuniorRequestActivity.this, R.string.yx_failure_get_data);
                }
            }// end result

            // Runs for both outcomes so the refresh animation always stops and listState returns
            // to NORMAL.
            onLoadFinish();
        }

        @Override
        public void onProgressUpdate(GenericTask task, Object param) {
            super.onProgressUpdate(task, param);
            // getJuniorListTask 在 onProgressUpdate 里面没有做处理
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            // getJuniorListTask 在 onCancelled 里面没有做处理
        }
    };

    /**
     * 同意建立跟班关系
     */
    private void agreeJuniorRequest(String uid, SeniorInfo seniorInfo){
        GenericTask tempSeniorInfo;
        // A repeat tap is refused only while the earlier task for the same key is RUNNING; a
        // finished task is replaced by a new one.
        if (agreeJuniorRequestTasks.containsKey(uid)) {
            tempSeniorInfo = agreeJuniorRequestTasks.get(uid);
            if (tempSeniorInfo != null && tempSeniorInfo.getStatus() == AsyncTask.Status.RUNNING) {
                String message = String.format(getString(R.string.yx_agree_one_junior_request), seniorInfo.nickname);
                ToastUtils.display(message);
                return;
            }
        }

        tempSeniorInfo = new AgreeJuniorRequestTask(seniorInfo);
        tempSeniorInfo.setListener(agreeJuniorRequestTaskListener);
        TaskParams taskParams = new TaskParams();
        tempSeniorInfo.execute(taskParams);
        // Stored after execute, replacing any finished task under the same key.
        agreeJuniorRequestTasks.put(uid, tempSeniorInfo);
    }
    /**
     * 同意新的跟班申请
     */
    public final class AgreeJuniorRequestTask extends GenericTask {
        int errCode = 0;
        SeniorInfo seniorInfo = null;

        public AgreeJuniorRequestTask(SeniorInfo info){
            // Kept so the listener can mark this entry as agreed.
            seniorInfo = info;
        }

        @Override
        public TaskResult _doInBackground(TaskParams... params) {
            TaskResult taskResult = TaskResult.FAILED;

            try {
                // Sends uid 0 when no entry was given.
                long uid = 0;
                if(seniorInfo != null){
                    uid = seniorInfo.uid;
                }

                boolean bResult = ContactOapComFactory.getInstance().getSeniorSystemCom()
                        .agreeJuniorApply(ApplicationVariable.INSTANCE.getOapUid(), uid);
                // A false reply leaves the result FAILED and adds nothing to mAgreeList.
                if (bResult) {
                    if(mAgreeList == null){
                        mAgreeList = new ArrayList<SeniorInfo>();
                    }
                    // The list is created on the first success and holds the same SeniorInfo
                    // objects that seniorInfoListResult holds.
                    mAgreeList.add(seniorInfo);

                    taskResult = TaskResult.OK;
                }
            } catch (HttpException e) {
                e.printStackTrace();
            }

            return taskResult;
        }
    }

    private TaskListener agreeJuniorRequestTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            // The dialog opens before the request starts; the agree and clear tasks share one
            // dialog.
            showLoading(getString(R.string.yx_agree_junior_request));//显示进度框
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            super.onPostExecute(task, result);

            if (TaskResult.OK == result) {
                ((AgreeJuniorRequestTask)task).seniorInfo.isAgree = true;
                // The flag was set on the object taken from seniorInfoListResult, so handing the
                // list back to the adapter redraws that row as agreed.
                mAdapter.setDatas(seniorInfoListResult);
                mIsAgree = true;
            } else {
                int errCode = ((AgreeJuniorRequestTask) task).errCode;
                ToastUtils.display(R.string.yx_failure_agree_junior_request);
            }

            // The dialog closes whatever the outcome.
            hideLoading(); //关闭进度框
        }
    };

    /**
     * 清空新的跟班申请
     */
    private void clearJuniorRequest(){
        // When offline, only a toast is shown and no task starts.
        if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
            ToastUtils.display(getString(R.string.server_request_fail));
            return;
        }

        if (clearJuniorRequestTask != null && clearJuniorRequestTask.getStatus() == AsyncTask.Status.RUNNING) {
            ToastUtils.display(R.string.yx_clearing_junior_request);
        }

        clearJuniorRequestTask = new ClearJuniorRequestTask();
        clearJuniorRequestTask.setListener(clearJuniorRequestTaskListener);
        TaskParams taskParams = new TaskParams();
        clearJuniorRequestTask.execute(taskParams);
    }
    /**
     * 清空新的跟班申请的任务类
     */
    public final class ClearJuniorRequestTask extends GenericTask {
        int errCode = 0;

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskResult taskResult = TaskResult.FAILED;

            try {
                // true gives OK; false or HttpException leaves FAILED.
                boolean bResult = ContactOapComFactory.getInstance().getSeniorSystemCom()
                        .clearApply(ApplicationVariable.INSTANCE.getOapUid());
                if (bResult) {
                    taskResult = TaskResult.OK;
                } else {
                    taskResult = TaskResult.FAILED;
                }
            } catch (HttpException e) {
                e.printStackTrace();
            }

            return taskResult;
        }
    }

    private TaskListener clearJuniorRequestTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            showLoading(getString(R.string.yx_clear_junior_request));//显示进度框
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            super.onPostExecute(task, result);

            if (TaskResult.OK == result) {
                // finish() is overridden, so closing here also returns isAgree and agreeList to
                // the caller.
                finish();
            } else {
                int errCode = ((ClearJuniorRequestTask) task).errCode;
                ToastUtils.display(R.string.yx_failure_clear_junior_request);
            }

            hideLoading(); //关闭进度框
        }
    };

    /**
     * 刷新完毕后更新UI
     */
    private void onLoadFinish(){
        // The footer is hidden first, then shown again as the "all loaded" marker when no more
        // pages remain.
        removeLoadMoreFooterView();

        if(isLoadAllData){
            showLoadAllDataView();
        }

        //下拉刷新完毕
        mListView.onRefreshComplete();

        listState = ListState.NORMAL;//重置加载状态
    }

    /**
     * 显示加载对话框
     * @param message
     */
    private void showLoading(String message) {
        // Created with an empty title on the first call and reused on later calls; the user can
        // cancel it with back.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, "", message, true);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, a toast is shown and onLoadFinish runs after 300 ms to stop the refresh
        // animation and reset listState; no request is sent.
        if (!NetWorkUtils.JudgeNetWorkStatus(NewJuniorRequestActivity.this)) {
            ToastUtils.display(R.string.server_request_fail);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadFinish();
                }
            }, 300);

            return;
        }

        getJuniorData(ListState.REFRESH);
    }

    @Override
    public void onLastItemVisible() {
        if(!NetWorkUtils.JudgeNetWorkStatus(NewJuniorRequestActivity.this)){
            return;
        }

        if(mAdapter != null){
            // Load more is skipped when the adapter has no last item, when everything is loaded,
            // or when offline (checked above).
            Object obj = mAdapter.getLastItem();
            if (obj == null) {
                return;
            }

            if (isLoadAllData) {
                return;
            }

            getJuniorData(ListState.LOADMORE);
        }
    }

    private void cancelGetJuniorRequestTask() {
        // Only a running task is cancelled; a finished or missing one is left alone.
        if (getJuniorRequestTask != null && getJuniorRequestTask.getStatus() == AsyncTask.Status.RUNNING) {
            getJuniorRequestTask.cancel(true);
        }
    }

    private void cancelAgreeJuniorRequestTasks() {
        GenericTask tempGenericTask;
        // Walks every stored agree task, finished ones included, but cancels only those still
        // RUNNING.
        Iterator<Map.Entry<String, GenericTask>> iterator = agreeJuniorRequestTasks.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, GenericTask> entry = iterator.next();
            tempGenericTask = entry.getValue();

            if (tempGenericTask != null && tempGenericTask.getStatus() == AsyncTask.Status.RUNNING) {
                tempGenericTask.cancel(true);
            }
        }
    }

    private void cancelClearJuniorRequestTask() {
        if (clearJuniorRequestTask != null && clearJuniorRequestTask.getStatus() == AsyncTask.Status.RUNNING) {
            clearJuniorRequestTask.cancel(true);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // agreeList is null when nothing was agreed during this visit.
        intent.putExtra("isAgree", mIsAgree);
        intent.putExtra("agreeList", mAgreeList);
        setResult(RESULT_OK, intent);
        super.finish();
    }
    /**
     * 到底时显示已全部加载
     */
    private void showLoadAllDataView(){
        // Reuses the footer as the end marker: spinner hidden, text switched to "all loaded".
        mFooterProgressBar.setVisibility(View.GONE);
        mTvFootText.setText(R.string.str_common_foot_load_all_data);
        mFootView.setVisibility(View.VISIBLE);
    }
    /**
     * 显示加载更多的界面
     */
    private void addLoadMoreFooterView() {
        // Shows the spinner and "loading" text while a load-more page is fetched.
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mTvFootText.setText(R.string.str_common_foot_loading);
        mFootView.setVisibility(View.VISIBLE);
    }

    /**
     * 不显示加载更多界面
     */
    private void removeLoadMoreFooterView() {
        mFootView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Cancels every running task of the three kinds before the activity is destroyed.
        cancelClearJuniorRequestTask();
        cancelGetJuniorRequestTask();
        cancelAgreeJuniorRequestTasks();

        super.onDestroy();
    }
}
