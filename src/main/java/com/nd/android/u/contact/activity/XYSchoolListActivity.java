/*
 * Shows a school organization tree in a fragment, with a search bar that swaps the tree for a
 * paged list of matching contacts. Each key typed starts a first search task on a background
 * thread, which loads the first page and the total count. The listener then fills
 * mSearchResultList on the UI thread and shows the list, with a footer when more than one page
 * exists. Scrolling to the bottom while idle starts a "more" task that appends the next page,
 * until the list holds total or 500 rows. A running task is cancelled when a newer one starts, and
 * only the newest task's result is used; layout changes toggle a mask over the tree.
 */
package com.nd.android.u.contact.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.FriendSelectAdapter;
import com.nd.android.u.contact.adapter.SearchFriendAdapter;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IOrganizationOperator;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYOrgLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.ui.fragment.OrganizationFragment;
import com.nd.android.u.contact.ui.transfer.OrgDataTransfer;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;
import com.product.android.ui.widget.SearchBarWidget;
import com.product.android.ui.widget.XYSearchBarWidget;

import java.util.ArrayList;
import java.util.List;

public class XYSchoolListActivity extends BaseReceiverFragmentActivity implements View.OnClickListener, SearchBarWidget.OnSearchListener, SearchFriendAdapter.ListStatusListener, ViewTreeObserver.OnGlobalLayoutListener, XYSearchBarWidget.OnSearchListener{
    
    /**
     * Static, so it holds the manager of whichever instance of this activity ran onCreate last.
     */
    public static FragmentManager fm; 
    private LinearLayout mRoot;
    private View mMask ;
    private TextView mTitleText ;
    private ImageView mBack ;
    private XYSearchBarWidget mSearchBarWidget ;
    private RelativeLayout middleContent ;
    private TextView noResult ;
    protected LinearLayout no_data_list_foot_layout ;
    
    private IOrganizationOperator mOrganizationOperator ;
    /**
     * Match count for the current key, stored by the first search; it stays 0 until a first search
     * succeeds and is compared with the list size to decide whether pages remain.
     */
    private int total = 0;
    /**
     * Count of "more" pages appended since the last new key; reset in onSearchChange.
     */
    private int pageNo = 0;
    private final int pos = 20;
    /**
     * Row cap for the result list: once reached, no further page is requested and the footer is
     * removed.
     */
    private static final int maxListSize = 500;
    /**
     * Page size for every query, and the total above which the "more" footer is shown.
     */
    private static final int maxSize = 20; 
    /**
     * True while a "more" task runs, so scroll events start no second one; cleared when that task
     * reports back or a new key is typed.
     */
    private boolean isloading = false;
    /**
     * Reported to the adapter through canToLoadHeader: false during touch scroll or fling, true
     * when idle.
     */
    private boolean canLoadHeader = true;
    private String key;
    
    private List<SearchContract> mSearchResultList = new ArrayList<SearchContract>();
    private ListView lvSearch;
    private int middleView;
    private LinearLayout getMoreView;
    private FriendSelectAdapter searchAdapter;
    private OrganizationFragment fragment = null ;
    
    private boolean getMoreflag;
    /**
     * The newest task; the listener drops results from any other task.
     */
    private GenericTask mSearchUserTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: fm must be set before initComponentValue begins its transaction, and
        // initComponent must find the views before the later steps use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_school);
        fm = getSupportFragmentManager() ;
        initComponent();
        initComponentValue() ;
        initEvent();
    }
    

    
    @Override
    protected void initComponent() {
        mRoot = (LinearLayout) findViewById(R.id.ll_actvity_root);
        mBack = (ImageView) findViewById(R.id.main_header_btn_back);
        middleContent = (RelativeLayout) findViewById(R.id.middle_content);
        mTitleText = (TextView) findViewById(R.id.main_header_text_title) ;
        mTitleText.setText(R.string.school);
        mSearchBarWidget = (XYSearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setHint(getResources().getString(R.string.search_my_friend));
        mSearchBarWidget.setOnSearchListener(this);
        getMoreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_more_list_foot, null );
        mMask = findViewById(R.id.iv_transparent);
        lvSearch = (ListView) findViewById(R.id.search);
        no_data_list_foot_layout = (LinearLayout) findViewById(R.id.no_user_list_foot_layout);
        noResult = (TextView) findViewById(R.id.no_search_result);
        
    }

    @Override
    protected final void initComponentValue() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();//get fragmentManager's transaction

        //get fragment's tag
        String titleStrTag = (String) mTitleText.getText();
        // The tag read above is the title set in initComponent, so that method has to run first.
        OrgDataTransfer.setSearchDept(false);
        fragment = OrganizationFragment.newInstance() ;
        fragmentTransaction.add(R.id.middle_content,fragment,titleStrTag);

        fragmentTransaction.commit();
        // The adapter starts with no data; showListView hands it the search results later.
        searchAdapter = new FriendSelectAdapter(this, false, null);

        lvSearch.setAdapter(searchAdapter);
        
        // Used by doSearch on the background thread for both the page query and the count.
        mOrganizationOperator = ContactOperatorFactory.getInstance().getOrganizationOperator(XYOrgLoader.getInstance()) ;
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mBack.setOnClickListener(this);
        lvSearch.setOnScrollListener(onScrollListener);
        // Fires on each layout pass of the root, which onGlobalLayout uses to show or hide the
        // mask.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener( this);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row whose fid is the current user's own uid does nothing; any other row first
                // calls the search bar's cancel, then opens a chat with that fid.
                SearchContract sc = (SearchContract) parent.getItemAtPosition(position);
                if(sc != null){
                    if(sc.getFid() != ApplicationVariable.INSTANCE.getOapUid()){
                        mSearchBarWidget.performClickCancel();
                        ContactCallOtherModel.ChatEntry.toChatActivity(XYSchoolListActivity.this,-99, sc.getFid());
                        
                    }
                }
                
            }
            
        });
    }
    
    protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stays true only when the last visible row is the last data row. Example: 20 rows
            // plus a footer give count 21 and size 20; with the footer visible at position 20, 20
            // - 1 equals 19, which is size - 1, so flag stays true.
            boolean flag = true;
            switch (scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
                    canLoadHeader = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    canLoadHeader = true;
                    int hasFoot = ((ListView)view).getFooterViewsCount() ; //判断是否存在FootView
                    int size = view.getCount() - hasFoot ; //取listview中数据的总个数，不包含FootView
                    if((size-1) != view.getLastVisiblePosition() - hasFoot) //当前ListView 滚动条显示页面的最后一个条目与当前ListView的实际显示条目，不相等表示没滚动到页面最后一条
                        flag = false ;
                    
                    // A page is fetched only when the list is idle at the bottom, no load runs, it
                    // holds under 500 rows and fewer than total; in any other idle case the
                    // adapter is just redrawn.
                    if(!isloading && searchAdapter != null && flag && size < maxListSize && size != total){
                        moreSearchContact();
                    }else{
                        searchAdapter.refresh();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // Touch scrolling hides the search input.
                    mSearchBarWidget.hideInputStatus();
                    canLoadHeader = false;
                    
                    break;
            }
            
        }
    };

    public void moreSearchContact(){
        // Set before the task starts, so further idle events don't start a second "more" load.
        isloading = true;
        searchUser(true);
    }
    
    /**
     * Cancels any search that is still running, so only the latest query can fill the list.
     * The flag, key and page are stored on each task, so a new call does not change how any
     * older task still in flight is handled.
     */
    private void searchUser(boolean isMoreFlag) {
        getMoreflag = isMoreFlag;
        if(mSearchUserTask != null && mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchUserTask.cancel(true);
        }
        SearchUserTask searchTask = new SearchUserTask();
        searchTask.moreFlag = isMoreFlag;
        searchTask.searchKey = key;
        searchTask.startPage = pageNo;
        mSearchUserTask = searchTask;
        mSearchUserTask.setListener(mSearchUserTaskListener);
        TaskParams params = new TaskParams();
        mSearchUserTask.execute(params);
    }

    private TaskListener mSearchUserTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (task != mSearchUserTask) {
                return;
            }
            SearchUserTask searchTask = (SearchUserTask)task;
            if (result == TaskResult.OK){
                // A new search replaces the list; a "more" result appends to it.
                if(!searchTask.moreFlag){
                    mSearchResultList.clear();
                }
                if(searchTask.resultList != null){
                    mSearchResultList.addAll(searchTask.resultList);
                }
                if(searchTask.moreFlag)//更多
                {
                    isloading = false;
                    // pageNo moves on only after a page is added, so a failed "more" asks for the
                    // same page again on the next scroll.
                    pageNo++ ;
                    showListView();
                    // Example: with total 45, the footer is removed once the list holds 45 rows,
                    // or 500, so scrolling stops asking for pages.
                    if(total == mSearchResultList.size() || mSearchResultList.size() >= maxListSize){
                        lvSearch.removeFooterView(getMoreView);
                    }
                }else{
                    total = searchTask.getTempTotal();
                    if(total <= 0){ //未搜索到结果，展示FootView
                        mMask.setVisibility(View.GONE);
                        middleContent.setVisibility(View.GONE);
                        lvSearch.setVisibility(View.GONE);
                        no_data_list_foot_layout.setVisibility(View.VISIBLE);
                        noResult.setText(String.format(getResources().getString(R.string.no_aboat_conatct), key));
                    }else{
                        no_data_list_foot_layout.setVisibility(View.GONE);
                        showListView();
                        // The footer is added only when the matches exceed one page of 20. The
                        // adapter is set again after adding it, so the ListView shows the footer
                        // with the current data.
                        if(total > maxSize){
                            lvSearch.addFooterView(getMoreView);
                            lvSearch.setAdapter(searchAdapter);
                        }
                    }
                }
            }else if(searchTask.moreFlag){
                isloading = false;
            }
            
        }
        
    };
    
    public void showListView(){
        // Hides the mask and the tree, then passes the current list to the adapter and redraws it.
        lvSearch.setVisibility(View.VISIBLE);
        if(mMask.getVisibility() == View.VISIBLE){
            mMask.setVisibility(View.GONE);
        }
        searchAdapter.setSearchList(mSearchResultList);
        searchAdapter.refresh();
        middleContent.setVisibility(View.GONE);
    }
    
    /**
     * Runs on the background thread. A new search loads the first maxSize rows and stores the
     * total count on the task. A "more" search loads the page at pageNo+1. The rows are stored on
     * the task and added to the list on the UI thread. For example, the first "more" call after a
     * new search asks for page 1 with a size of 20.
     */
    public void doSearch(SearchUserTask task){
        List<SearchContract> searchList ;
        if(task.moreFlag){
            searchList = mOrganizationOperator.searchUserByDB(task.startPage+1, maxSize, task.searchKey);
        }else{
            searchList = mOrganizationOperator.searchUserByDB(0, maxSize, task.searchKey);
            int total = mOrganizationOperator.GetSearchUserCount(task.searchKey);
            task.setTempTotal(total);
        }
        if(searchList != null){
            for (SearchContract contact : searchList) {
                // The user's own entry is marked as a friend; every other contact takes its value
                // from the following check.
                if(contact.getFid() == ApplicationVariable.INSTANCE.getOapUid()){
                    contact.setIsFriend(true);
                }else {
                    contact.setIsFriend( ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling(contact.getFid()));
                }
            }
            task.resultList = searchList;
        }
    }

    @Override
    public boolean canToLoadHeader() {
        return canLoadHeader;
    }

    /**
     * Required by the adapter's listener; selecting a user does nothing here.
     */
    @Override
    public void selectedUserFid(long userFid,String selectName) {
        
    }

    @Override
    public void onSearchChange(String search) {
        // The key is trimmed, so a blank key behaves like cancel.
        key = search.trim();
        if(TextUtils.isEmpty(key)){
            onSearchCancel();
        }else{
            // Paging state and the old footer are cleared so counts from the previous key don't
            // carry over to the new first search.
            pageNo = 0;
            total = 0 ;
            isloading = false;
            lvSearch.removeFooterView(getMoreView);
            searchUser(false);
        }
        
    }

    @Override
    public void onSearchCancel() {
        // Shows the tree again and hides the list and the no-result view; the result list itself
        // is kept.
        middleContent.setVisibility(View.VISIBLE);
        lvSearch.setVisibility(View.GONE);
        no_data_list_foot_layout.setVisibility(View.GONE);
    }

    /**
     * Each task carries its own flag, key and start page, fixed when it is created, plus the rows
     * it found, so the UI thread reads them from the finished task.
     */
    protected class SearchUserTask extends GenericTask {
        
        /**
         * Set only by a first search; it stays 0 for a "more" task.
         */
        private int tempTotal = 0 ;
        private boolean moreFlag;
        private String searchKey;
        private int startPage;
        private List<SearchContract> resultList;
        public int getTempTotal() {
            return tempTotal;
        }
        public void setTempTotal(int tempTotal) {
            this.tempTotal = tempTotal;
        }
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Returns OK even when the query gives null; resultList then stays null and the
            // listener adds nothing.
            doSearch(this);
            return TaskResult.OK;
        }

    }

    @Override
    public void onClick(View v) {
        // The back button closes the activity.
        if(v.getId() == R.id.main_header_btn_back){
            this.finish();
        }
    }
    
    @Override
    public void onGlobalLayout() {
        // Example: a root view 1920 px high over a 1100 px layout gives 820, above 100, so the
        // mask is shown unless the result list is visible. A gap of 100 or less hides it.
        int heightDiff = mRoot.getRootView().getHeight() - mRoot.getHeight();
        if(Math.abs(heightDiff) > 100){
            if(lvSearch.getVisibility() != View.VISIBLE){
                mMask.setVisibility(View.VISIBLE);
            }
        } else {
            mMask.setVisibility(View.GONE);
        }
        
    }

}
