/*
 * Picks the recipient of a flower gift from a backpack. The screen shows an OrganizationFragment
 * and, while the search bar holds text, replaces it with a paged list of local contact matches.
 * onCreate copies the item id and flower count from the intent into ContactGlobalVariable.
 * selectedUserFid passes those values to ContactCallOtherModel.toBackpackSendFlower, and onDestroy
 * resets them. A search runs doSearch inside a SearchUserTask, the listener replaces or appends
 * the results, and the scroll listener loads the next page of 20 when the last row settles, up to
 * 500 rows or the total.
 */
package com.nd.android.u.contact.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.SearchFriendAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.ui.fragment.OrganizationFragment;
import com.nd.android.u.contact.ui.transfer.OrgDataTransfer;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.widget.SearchBarWidget;
import com.product.android.ui.widget.XYSearchBarWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于赠送花
 */
public class SelectGiftUserActivity extends FragmentActivity implements SearchBarWidget.OnSearchListener, View.OnClickListener, SearchFriendAdapter.ListStatusListener,
XYSearchBarWidget.OnSearchListener{
	//每页获取的搜索数量
	private final static int maxSize=20;
	/**
	 * Cap on accumulated rows: once reached, the footer is removed and scrolling loads no more
	 * pages.
	 */
	private final static int maxListSize=500;
	private final int pos=maxSize;
	protected String filter = "";
	protected SearchFriendAdapter adapter; 
	/**
	 * True while the current task appends a page. It is read by doSearch on the worker thread and
	 * by the listener on the UI thread.
	 */
	private boolean getMoreflag;
	/**
	 * False during a fling or touch scroll. The adapter reads it through canToLoadHeader.
	 */
	protected boolean canLoadHeader=true;
	private LinearLayout getMoreView;
	private LinearLayout member;
	protected boolean mIsBackpackSendflower = false;

	private ListView lvSearch;//搜索结果展示列表
	private SearchFriendAdapter searchAdapter;
	//标题初始化变量 
	private ImageView mLeftBtn;
	private TextView mTitleText;
	//搜索组件
	private SearchBarWidget mSearchBarWidget;
	private String key;//搜索关键字
	private GenericTask mSearchUserTask;
	//搜索	结果列表
	private List<SearchContract> mSearchResultList = new ArrayList<SearchContract>();
	private int count = 0;
	/**
	 * Set while a page request is in flight, so idle scroll events cannot start another one.
	 */
	private boolean isloading = false;
	private OrganizationFragment mOrgFragment;
	/**
	 * Total match count from the last fresh search. Paging stops when the list reaches it.
	 */
	private int total = 0;//搜索到的总数
	/**
	 * Number of pages appended since the last fresh search. The next request asks for pageNo + 1.
	 */
	private int pageNo = 0;//当前第几页
	private XYSearchBarWidget mXYSearchBarWidget;

	private boolean mBackpackHasSend = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundler = this.getIntent().getExtras();
		if (bundler != null) {
			if (bundler.containsKey("backpack_sendflower")) {
				mIsBackpackSendflower = bundler.getBoolean("backpack_sendflower");
			}
			if (bundler.containsKey("itemid")) {
				// The gift values are kept in the shared ContactGlobalVariable rather than in
				// fields, which is why onDestroy must clear them.
				ContactGlobalVariable.getInstance().mItemid = bundler.getLong("itemid");
			}
			if (bundler.containsKey("sendCount")) {
				ContactGlobalVariable.getInstance().mFlowerNum = bundler.getInt("sendCount");
			}
		}

		OrgDataTransfer.setSearchDept(false);
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			setContentView(R.layout.xy_search_contact_member);
		}else {
			setContentView(R.layout.search_contact_member);
		}
		initComponent();
		initEvent();
	}

	protected final void initComponent() {
		//标题栏控制
		//左边按钮   文字标题
		mLeftBtn = (ImageView) findViewById(R.id.main_header_btn_left);
		mTitleText = (TextView) findViewById(R.id.main_header_text_title);
		//设置文字信息
		mTitleText.setText(R.string.search_contact);
		member = (LinearLayout) findViewById(R.id.member);

		lvSearch = (ListView) findViewById(R.id.search);//list 列表
		// The cast assumes the inflated layout's fragment_org is an OrganizationFragment.
		mOrgFragment = (OrganizationFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_org);
		mOrgFragment.setBackpack(true);

		// The activity registers itself as ListStatusListener, so the adapter can query
		// canToLoadHeader and report a pick through selectedUserFid.
		searchAdapter = new SearchFriendAdapter(this, mSearchResultList, mIsBackpackSendflower, this);
		lvSearch.setAdapter(searchAdapter);

		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			mXYSearchBarWidget = (XYSearchBarWidget) findViewById(R.id.search_bar);
			mXYSearchBarWidget.setOnSearchListener(this);
		}else {
			mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);// 输入框
			mSearchBarWidget.setOnSearchListener(this);
		}
		// The footer is inflated once and reused. The task listener adds and removes it as paging
		// state changes.
		getMoreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_more_list_foot, null);
	}
	//列表滚动事件  左边按钮事件
	protected final void initEvent() {
		lvSearch.setOnScrollListener(onScrollListener);
		mLeftBtn.setOnClickListener(this);
	}
	/*
	 * (non-Javadoc)
	 * 点击左边按钮，结束该页面
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.main_header_btn_left) {
			finish();
		}
	}
	/*
	 * (non-Javadoc)
	 * 退出页面
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {		
		if (null != mSearchUserTask && mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchUserTask.cancel(true);
		}
		// These shared gift values are reset so a later screen does not inherit this item id or
		// count.
		ContactGlobalVariable.getInstance().mItemid = 0;
		ContactGlobalVariable.getInstance().mFlowerNum = 0;
		ContactGlobalVariable.getInstance().clearFlowerBackPackMap();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 输入框关键字改变时
	 * @see com.product.android.ui.widget.SearchBarWidget.OnSearchListener#onSearchChange(java.lang.String)
	 */
	@Override
	public void onSearchChange(String search) {
		key = search;
		// An empty key returns to the organization view without running a query.
		if (TextUtils.isEmpty(search)) {
			onSearchCancel();
			return;
		}
		// A new key restarts paging: page 0, unknown total, no footer.
		pageNo = 0;
		total = 0;
		isloading = false;
		lvSearch.removeFooterView(getMoreView);
		searchUser(false);
	}

	/**
	 *  搜索联系人
	 *  
	 * @param isMoreflag 
	 */
	private void searchUser(boolean isMoreflag) {
		getMoreflag = isMoreflag;
		// Any running search is cancelled before starting a new one, so only the latest task
		// reports back.
		if (null != mSearchUserTask && mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchUserTask.cancel(true);
		}
		mSearchUserTask = new SearchUserTask();
		mSearchUserTask.setListener(mSearchUserTaskListener);
		TaskParams params = new TaskParams();
		mSearchUserTask.execute(params);
	}

	private TaskListener mSearchUserTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				SearchUserTask searchTask = ((SearchUserTask)task);
				// A fresh search replaces the list, while a page append keeps it.
				if (!getMoreflag) {
					mSearchResultList.clear();
				}
				if (searchTask.getTempList() != null) {
					mSearchResultList.addAll(searchTask.getTempList());
				}
				if (getMoreflag) {
					isloading = false;
					//显示数据，并累加量
					pageNo ++;
					showListView();
					// The footer goes once all matches are loaded or 500 rows are reached. For
					// example, with total 45 the list grows 20, then 40, then 45, which equals the
					// total.
					if (total == mSearchResultList.size() || mSearchResultList.size() >= maxListSize ) {//满页
						lvSearch.removeFooterView(getMoreView);
					}
				}else {
					total = searchTask.getTempTotal();//更新查询总数
					//第一次显示数据
					showListView();
					// A footer appears only when matches exceed one page of 20. setAdapter is
					// called again after addFooterView so the ListView wraps the adapter together
					// with the footer.
					if (total  > maxSize) {
						lvSearch.addFooterView(getMoreView);
						lvSearch.setAdapter(searchAdapter);
					}
				}
			}else {
				// On failure only the loading flag is cleared, so a later scroll can retry.
				if (getMoreflag) {
					isloading = false;
				}
			}			
		}
	};

	public void doSearch(SearchUserTask task) {
		List<SearchContract> tempSearchList = null;
		if (getMoreflag) {
			// The append query uses page index pageNo + 1 and page size maxSize. A fresh query
			// uses index 0 and also counts all matches.
			tempSearchList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(pageNo + 1, maxSize, key);
		}else {
			tempSearchList = ContactDaoFactory.getImpl(OapUserDao.class).searchContracByKey(0, maxSize, key);
			// This local total shadows the field. It is stored on the task and applied on the UI
			// thread by the listener.
			final int total = ContactDaoFactory.getImpl(OapUserDao.class).getSearchContracByKeySize(key);
			task.setTempTotal(total);				
		}
		if (tempSearchList != null) {
			for (SearchContract contact : tempSearchList) {
				if (contact.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
					contact.setIsFriend(true);
				}else {
					contact.setIsFriend(ContactCallOtherModel.WeiboEntry.NdWeiboManagerCheckUidIsMyFolling(contact.getFid()));
				}
			}				
			// When the DAO returns null, tempList stays null and the listener adds nothing.
			task.setTempList(tempSearchList);
		}
	}

	protected class SearchUserTask extends GenericTask {
		private int tempTotal = 0;
		private List<SearchContract> tempList = null;
		public List<SearchContract> getTempList() {
			return tempList;
		}
		public void setTempList(List<SearchContract> list) {
			tempList = list;
		}
		public int getTempTotal() {
			return tempTotal;
		}
		public void setTempTotal(int total) {
			tempTotal = total;
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// The task always reports OK, and any outcome is carried in its tempList and
			// tempTotal.
			doSearch(this);
			return TaskResult.OK;
		}
	}
	/*
	 * (non-Javadoc)
	 * 搜索关键字为空时，显示原列表
	 * @see com.product.android.ui.widget.SearchBarWidget.OnSearchListener#onSearchCancel()
	 */
	@Override
	public void onSearchCancel() {
		member.setVisibility(View.VISIBLE);
		lvSearch.setVisibility(View.GONE);
	}

	/**
	 * 设置搜索结果，显示搜索结果
	 */
	public void showListView() {
		lvSearch.setVisibility(View.VISIBLE);
		searchAdapter.setList(mSearchResultList);
		searchAdapter.notifyDataSetChanged();
		member.setVisibility(View.GONE);
	}

	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				canLoadHeader=false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				canLoadHeader=true;
				// The footer is excluded from the row count. Example: 20 rows plus 1 footer gives
				// a count of 21 and number 20. When the footer at position 20 is visible, 20 - 1
				// equals 19 and isLast becomes true.
				int	hasFoot = ((ListView) view).getFooterViewsCount();
				int number=view.getCount()-hasFoot;
				boolean isLast=false;
				if(number-1==view.getLastVisiblePosition()-hasFoot){
					isLast=true;
				}

				// The next page loads only when the list is idle on its last row, no request is
				// pending, fewer than 500 rows are shown and the total has not been reached.
				// Otherwise the adapter is simply refreshed now that canLoadHeader is true again.
				if (!isloading && searchAdapter != null && isLast && number<maxListSize && number!=total) {
					moreSearchContact();	
				}else {
					searchAdapter.notifyDataSetChanged();
				}
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				canLoadHeader=false;
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int pfirstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/*
	 * 搜索更多联系人 
	 */
	public void moreSearchContact() {
		// The flag is set before the task starts, so repeated idle events cannot queue duplicate
		// requests.
		isloading = true;
		searchUser(true);
	}
	@Override
	public final boolean canToLoadHeader() {
		return canLoadHeader;
	}

	@Override
	public final void selectedUserFid(long fid, String name) {
		// The chosen fid and name are wrapped in an OapUserSimple and passed on together with the
		// shared item id and flower count.
		mBackpackHasSend = true;
		OapUserSimple oapUserSimp = new OapUserSimple();
		oapUserSimp.fid = fid;
		oapUserSimp.username = name;
		ContactCallOtherModel.toBackpackSendFlower(this,oapUserSimp,ContactGlobalVariable.getInstance().mItemid,ContactGlobalVariable.getInstance().mFlowerNum);
	}
}
