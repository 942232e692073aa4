/*
 * Runs a contact search screen that shows recommended common friends until the user types, then
 * runs paged user searches whose results fill SearchFriendAdapter. onCreate copies the backpack
 * send-flower extras into the ContactGlobalVariable singleton, then calls initComponent,
 * initComponentValue and initEvent in that order. initComponentValue needs the list view found in
 * initComponent, and initEvent attaches the scroll listener to it. Subclasses supply setTitle and
 * doSearch; doSearch fills the SearchUserTask through addAll and setTempTotal. Scrolling to the
 * end while idle requests the next page with the same filter until the total or 500 rows is
 * reached. onDestroy cancels a running search and clears the shared flower values.
 */
package com.nd.android.u.contact.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.RecommendFriendAdapter;
import com.nd.android.u.contact.adapter.SearchFriendAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.commonInterface.weibo.CommonFriendInfo;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.widget.SearchBarWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("rawtypes")
public abstract class BaseSearchActivity extends HeaderActivity implements SearchFriendAdapter.ListStatusListener, SearchBarWidget.OnSearchListener {

	/**
	 * Cap on accumulated search rows; no further page is requested once the list reaches this
	 * size.
	 */
	protected static final int maxListSize = 500;
	/**
	 * A first page whose total exceeds this gets the "load more" footer.
	 */
	protected static final int maxSize = 20;
	protected int total = 0;// 搜索结果总人数
	protected int pageNo = 0;// 分页页数
	protected final int pos = 20;

	protected InputMethodManager imm;

	/**
	 * True while a load-more request runs, so the scroll listener will not start a second one.
	 */
	protected boolean isloading = false;// 是否正在加载数据
	/**
	 * False while the list is flung or dragged; the adapter reads it through canToLoadHeader.
	 */
	protected boolean canLoadHeader = true;
	/**
	 * Last non-empty query, reused for each load-more page.
	 */
	protected String filter = "";
	protected boolean mIsBackpackSendflower = false; // 是否背包送花过来
	private boolean mBackpackHasSend = false; // 背包送花已送

	protected SearchFriendAdapter adapter;
	protected List<com.product.android.commonInterface.chat.SearchContract> contractList;
	protected ListView listView;
	protected GenericTask mSearchUserTask;
	protected LinearLayout getMoreView;
	protected boolean getMoreflag; // 是否是加载更多
	protected SearchBarWidget mSearchBarWidget;
	protected LinearLayout layoutRecommend;
	protected ListView lvRecommend;
	protected RecommendFriendAdapter recommendAdapter;
	protected LinearLayout inputly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Each extra is read only if present; itemid and sendCount go into the shared
			// singleton, which selectedUserFid later reads and onDestroy resets.
			if (bundle.containsKey("backpack_sendflower")) {
				mIsBackpackSendflower = bundle.getBoolean("backpack_sendflower");
			}

			if (bundle.containsKey("itemid")) {
				ContactGlobalVariable.getInstance().mItemid = bundle.getLong("itemid");
			}

			if (bundle.containsKey("sendCount")) {
				ContactGlobalVariable.getInstance().mFlowerNum = bundle.getInt("sendCount");
			}
		}

		setContentView(R.layout.search_contact);

		initComponent();
		initComponentValue();
		initEvent();
	}

	protected ArrayList<CommonFriendInfo> commonList;

	protected GenericTask mGetRecommendList;
	protected TaskListener mSearchUserTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Any finished search hides the recommendation panel.
			if (layoutRecommend.getVisibility() == View.VISIBLE) {
				layoutRecommend.setVisibility(View.GONE);
			}
			if (result == TaskResult.OK) {
				SearchUserTask searchUser = (SearchUserTask) task;
				// Load-more results are appended, pageNo advances and isloading clears; for
				// example, with a total of 45 and pages of 20, the footer stays at 40 rows and is
				// removed at 45.
				if (getMoreflag) {
					// 如果是加载更多，则把结果追加到已有列表中
					if (contractList == null) {
						contractList = new ArrayList<com.product.android.commonInterface.chat.SearchContract>();
					}
					contractList.addAll(searchUser.getTempList());
					isloading = false;
					pageNo++;
					showListView(true);
					if (total == contractList.size() || contractList.size() >= maxListSize)
						listView.removeFooterView(getMoreView); // 全部加载完,不显示“加载更多”
				} else {
					// A new search replaces the list and total; a total of 0 shows an empty list,
					// and a total above maxSize (such as 25) adds the footer and sets the adapter
					// again, because a footer must be added before setAdapter.
					total = searchUser.getTempTotal();
					contractList = searchUser.getTempList();
					// 如果返回结果为0
					if (total == 0) {
						showListView(false);
					} else if (total > maxSize) {
						// 有结果
						showListView(true);
						// 获取成功就展示ListView
						listView.addFooterView(getMoreView);
						// addFooter需要在setAdapter前被调用
						listView.setAdapter(adapter);
					} else {
						showListView(true);
					}
				}
			} else {
				// 服务访问错误
				if (getMoreflag) {
					// On failure only a load-more clears isloading, so a later scroll can try
					// again.
					isloading = false;
				}
			}
		}
	};
	protected TaskListener mGetRecommendListListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			// The adapter is created on the first completion even when the list is empty, but the
			// panel is shown only for a non-empty list.
			if (recommendAdapter == null) {
				recommendAdapter = new RecommendFriendAdapter(BaseSearchActivity.this, commonList, mIsBackpackSendflower,
						BaseSearchActivity.this);
				lvRecommend.setAdapter(recommendAdapter);
			}

			if (commonList == null || commonList.size() == 0)
				return;
			recommendAdapter.setList(commonList);
			recommendAdapter.notifyDataSetChanged();
			layoutRecommend.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public final void initComponent() {
		super.initComponent();

		setTitle();
		listView = (ListView) findViewById(R.id.local_search_result_list);
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);
		// 初始化推荐布局
		layoutRecommend = (LinearLayout) findViewById(R.id.layoutRecommend);
		lvRecommend = (ListView) findViewById(R.id.lvRecommend);
		// Inflated once, then added and removed as searches need it.
		getMoreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_more_list_foot, null);

	}

	public abstract void setTitle();

	@Override
	public final boolean canToLoadHeader() {
		return canLoadHeader;
	}

	// 选中用户后进入背包送花
	@Override
	public final void selectedUserFid(long fid, String name) {
		mBackpackHasSend = true;
		OapUserSimple oapUserSimp = new OapUserSimple();
		oapUserSimp.fid = fid;
		oapUserSimp.username = name;
		// Hands the picked user to the send-flower screen with the item id and count stored in the
		// singleton by onCreate.
		ContactCallOtherModel.toBackpackSendFlower(BaseSearchActivity.this, oapUserSimp, ContactGlobalVariable.getInstance().mItemid,
				ContactGlobalVariable.getInstance().mFlowerNum);
	}

	@Override
	protected final void initComponentValue() {
		getRecommend();
		// contractList may still be null here; showListView rebinds the adapter when results
		// arrive.
		adapter = new SearchFriendAdapter(this, contractList, mIsBackpackSendflower, this);
		listView.setAdapter(adapter);
	}

	@Override
    public final void initEvent() {
    	super.initEvent();
		listView.setTextFilterEnabled(true);
		listView.setDivider(null);
		listView.setOnScrollListener(onScrollListener);
	}

	final void searchUser(boolean isMoreflag, String key) {
		// These are shared fields read by the listener, so they reflect the most recent call; any
		// running earlier search is cancelled before the new one starts.
		getMoreflag = isMoreflag;
		isloading = isMoreflag;
		if (mSearchUserTask != null && mSearchUserTask.getStatus() == GenericTask.Status.RUNNING) {
			mSearchUserTask.cancel(true);
		}

		mSearchUserTask = new SearchUserTask();
		mSearchUserTask.setListener(mSearchUserTaskListener);
		TaskParams params = new TaskParams();
		params.put("key", key);
		mSearchUserTask.execute(params);
	}

	final void getRecommend() {
		// A new task starts unless the list is already non-empty and the previous task is still
		// running.
		if (commonList == null || commonList.size() == 0 || mGetRecommendList == null
				|| mGetRecommendList.getStatus() != GenericTask.Status.RUNNING) {
			mGetRecommendList = new GetRecommendList();
			mGetRecommendList.setListener(mGetRecommendListListener);
			TaskParams params = new TaskParams();
			mGetRecommendList.execute(params);
		}
	}

	public abstract void doSearch(SearchUserTask task);

	protected class GetRecommendList extends GenericTask {
		@Override
		protected final TaskResult _doInBackground(TaskParams... params) {

			// Runs on the background thread and writes the shared commonList field, which the
			// listener reads after completion.
			commonList = ContactCallOtherModel.WeiboEntry.getWeiboCommonFriend();

			// 遍历副本，以便在循环中从原列表移除已是好友的人
			List<CommonFriendInfo> tempList = new ArrayList<CommonFriendInfo>(commonList);

			boolean isFriend = false;
			for (CommonFriendInfo commonFriendInfo : tempList) {
				// Each uid is checked against the local friend table, and existing friends are
				// dropped from the recommendations.
				isFriend = ContactDaoFactory.getImpl(FriendRelationDao.class).isExists(commonFriendInfo.uid);
				if (isFriend) {
					commonList.remove(commonFriendInfo);
				}
			}
			return TaskResult.OK;
		}

	}

	/**
	 * Holds one search's key, results and total; the subclass's doSearch fills it in.
	 */
	public class SearchUserTask extends GenericTask {

		private List<com.product.android.commonInterface.chat.SearchContract> tempList = new ArrayList<com.product.android.commonInterface.chat.SearchContract>();
		private String key = "";
		private int tempTotal = 0;

		protected SearchUserTask() {
		}

		/**
		 * @return the key
		 */
		public final String getKey() {
			return key;
		}

		/**
		 * @return the tempTotal
		 */
		final int getTempTotal() {
			return tempTotal;
		}

		/**
		 * @return the tempList
		 */
		final List<com.product.android.commonInterface.chat.SearchContract> getTempList() {
			return tempList;
		}

		public final void clearList() {
			tempList.clear();
		}

		public final void addAll(List<com.product.android.commonInterface.chat.SearchContract> list) {
			tempList.addAll(list);
		}

		public final void setTempTotal(int _total) {
			tempTotal = _total;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected final TaskResult _doInBackground(TaskParams... params) {

			try {
				// If reading the parameters throws, key keeps its initial value and the search
				// still runs.
				TaskParams p = params[0];
				key = p.getString("key");
			} catch (Exception e) {
				e.printStackTrace();
			}

			doSearch(this);
			// Reports OK whenever doSearch returns, so a search that finds nothing shows as a zero
			// total rather than an error.
			return TaskResult.OK;
		}
	}

	/**
	 * Rebinds the adapter to contractList and shows the list for both empty and non-empty results.
	 */
	final void showListView(boolean hasData) {
		adapter.setList(contractList);
		adapter.notifyDataSetChanged();

		listView.setVisibility(View.VISIBLE);
	}

	final void moreSearchFriend() {
		isloading = true;
		searchUser(true, filter);
	}

	@Override
	protected final void onDestroy() {
		if (mSearchUserTask != null && mSearchUserTask.getStatus() == GenericTask.Status.RUNNING) {
			mSearchUserTask.cancel(true);
		}
		// Clears the shared flower values so a later screen does not reuse them.
		ContactGlobalVariable.getInstance().mItemid = 0;
		ContactGlobalVariable.getInstance().mFlowerNum = 0;
		ContactGlobalVariable.getInstance().clearFlowerBackPackMap();
		super.onDestroy();
	}

	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				canLoadHeader = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				canLoadHeader = true;

				ListView listView = (ListView) view;
				int allFooterCount = listView.getFooterViewsCount();
				// Counts rows without footers; for example, 20 rows plus a footer gives 21 - 1 =
				// 20, so index 19, which is at the end when the last visible position is 20.
				int onViewHeaderCount = view.getCount() - allFooterCount;
				int index = 0;
				index = onViewHeaderCount - 1;

				boolean lastItemVisible = index == view.getLastVisiblePosition() - allFooterCount;

				// The next page loads only when the list is idle, no load is running, results
				// exist, the list is under 500 rows and not all results are loaded.
				if (!isloading && adapter != null && lastItemVisible && total > 0 && onViewHeaderCount < maxListSize && onViewHeaderCount != total) {
					moreSearchFriend();
				} else {
					// Otherwise the rows are redrawn now that canLoadHeader is true again.
					adapter.notifyDataSetChanged();
				}

				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				canLoadHeader = false;

				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};

	@Override
	public final void onSearchChange(String search) {

		// The literal strings "null" or "#" hide both lists without starting a search.
		if (search.equals("null") || search.equals("#")) {

			layoutRecommend.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);

		} else {

			if (TextUtils.isEmpty(search)) {
				onSearchCancel();
			} else {
				// A new query resets paging and removes the footer before its first page arrives.
				pageNo = 0;
				total = 0;
				listView.removeFooterView(getMoreView);
				filter = search;
				searchUser(false, search);
			}

		}

	}

	@Override
	public final void onSearchCancel() {
		// After 50 ms, runs on the UI thread to clear the filter, show the recommendations if
		// there are any, and hide the results.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						filter = "";
						if (commonList != null && commonList.size() != 0) {
							layoutRecommend.setVisibility(View.VISIBLE);
						}
						listView.setVisibility(View.GONE);

					}

				});
			}

		}, 50);
	}

}
