/*
 * Shows contact search results for a keyword in a list, loading them in pages from a background
 * task and adding network results when the tip row asks for them. changeSearchText stores the
 * keyword in the fragment, the adapter and the scroll listener. It starts a first-page SearchTask
 * only when the stored task is not running, and that task searches again on finishing if the
 * keyword changed in the meantime. Scrolling to the bottom starts append tasks for later pages,
 * which share the listener's page counter with SearchTask. The adapter lays rows out as recent
 * contacts, then address-book contacts, then either network results or one search tip row.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.ui.widge.RecentContactItemView;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.SearchContactsItem;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.widget.SearchTipItem;
import com.product.android.ui.widget.XYSearchBarWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecentContactSearchFragment extends Fragment {
	private static final String FORWARDING_PARAM = "forwarding_param";
	private static final String SEARCH_TEXT = "search_text";

	private ListView mListView;

	private ForwardingParam mForwardingParam;
	private String mSearchText;
	private RecentContactSearchAdapter mAdapter;
	private EndlessScrollListener mListener;
	/**
	 * Only first-page searches are stored here, so changeSearchText can avoid starting a second
	 * one while one is still in flight.
	 */
	private SearchTask mTask = null;
	private XYSearchBarWidget mSearchBar;

	/**
	 * 构造器
	 * 
	 * @param forwardingParam
	 * @param searchText
	 *            搜索关键字
	 * @param searchBar
	 *            搜索栏
	 * @return
	 */
	public static RecentContactSearchFragment newInstance(
			ForwardingParam forwardingParam, String searchText, XYSearchBarWidget searchBar) {
		RecentContactSearchFragment fragment = new RecentContactSearchFragment();
		// The search bar is kept only in this field, not in the arguments, so a fragment the
		// system recreates from its arguments has a null bar; the touch listener checks for that.
		fragment.mSearchBar = searchBar;
		Bundle args = new Bundle();
		args.putParcelable(FORWARDING_PARAM, forwardingParam);
		args.putString(SEARCH_TEXT, searchText);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Loads the next page whenever the list settles at its bottom. mPageNum is the last page
	 * requested: startSearch resets it to 0, and SearchTask reads and decrements it directly.
	 */
	private class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int mThreshold = 0;
		private int mPageNum = 0;
		private String mSearchText;

		public EndlessScrollListener() {
		}

		public void setSearchText(String searchText) {
			mSearchText = searchText;
		}

		public void setPageNum(int pageNum) {
			mPageNum = pageNum;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// With mThreshold at 0 this fires only when the last row is visible, e.g. 30 rows
				// means position 29. It fires again on each idle scroll at the bottom; a page that
				// comes back empty steps the page number back.
				if (listView.getLastVisiblePosition() >= listView.getCount()
						- 1 - mThreshold) {
					mPageNum++;
					// Paging tasks are not stored in mTask, so they never block changeSearchText;
					// a page that finishes after the keyword changed is dropped.
					new SearchTask(mSearchText, true)
							.execute(new Integer[] { mPageNum });
				}
			}
		}
	}

	/**
	 * Carries both result lists from doInBackground to onPostExecute on the main thread.
	 */
	private static class SearchResult {
		List<SearchContactsItem> mSearchContactsList;
		List<RecentContactItem> mSearchRecentContactList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read here, before any view exists, so onActivityCreated can build the
		// adapter from them.
		mForwardingParam = getArguments().getParcelable(FORWARDING_PARAM);
		mSearchText = getArguments().getString(SEARCH_TEXT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getView().findViewById(R.id.lv);
		mAdapter = new RecentContactSearchAdapter(getActivity(),
				mForwardingParam, mSearchText);
		mListView.setAdapter(mAdapter);
		mListener = new EndlessScrollListener();
		mListView.setOnScrollListener(mListener);
		// Any touch on the list hides the search bar's input state; returning false leaves the
		// event to the list, so scrolling and clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mSearchBar != null) {
					mSearchBar.hideInputStatus();
				}
				return false;
			}
		});
		// Runs the first search with the keyword from the arguments, or with one stored through
		// setSearchKey after onCreate.
		changeSearchText(mSearchText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.recent_contact_search_list,
				container, false);
		return root;
	}

	/**
	 * Empties all three result lists, network results included, and redraws; before
	 * onActivityCreated has built the adapter it does nothing.
	 */
	public void cleanSearchResult() {
		if (mAdapter != null) {
			mAdapter.cleanAllSearchResult();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 切换搜索的关键字
	 * 
	 * @param text
	 *            搜索关键字
	 * */
	public void changeSearchText(String text) {
		// Before onActivityCreated the adapter is null and the call is ignored entirely, keyword
		// included. While a first-page task runs, only the keyword is stored; that task's
		// onPostExecute sees the change, so several changes during one search lead to one
		// follow-up search with the last keyword.
		if (mAdapter != null) {
			mSearchText = text;
			mAdapter.updateSearchText(text);
			mListener.setSearchText(text);
			if (mTask == null || !mTask.isTaskRunning()) {
				startSearch(text);
			}
		}
	}

	private void startSearch(String searchText) {
		mAdapter.updateSearchText(searchText);
		mListener.setSearchText(searchText);
		// A new keyword always restarts at page 0, and the listener's counter is reset to match,
		// so the next scroll at the bottom asks for page 1.
		int pageNum = 0;
		mListener.setPageNum(pageNum);
		mTask = new SearchTask(searchText, false);
		mTask.execute(new Integer[] { pageNum });
	}

    /**
     * Runs one page of the address-book search off the main thread. appendData false replaces the
     * adapter's local results and true adds a page to them. mSearchText is the keyword this task
     * started with, compared with the fragment's current keyword when it ends.
     */
    private class SearchTask extends AsyncTask<Integer, Void, SearchResult> {
		private String mSearchText;
		private boolean mAppendData;
		private boolean isRunning = false;

		SearchTask(String searchText, boolean appendData) {
			mSearchText = searchText;
			mAppendData = appendData;
			isRunning = false;
		}

		public boolean isTaskRunning() {
			return isRunning;
		}

		@Override
		protected SearchResult doInBackground(Integer... param) {
			isRunning = true;
			SearchResult result = new SearchResult();
			result.mSearchRecentContactList = new ArrayList<RecentContactItem>(
					0);
			ArrayList<Long> filter = new ArrayList<Long>();
			for (RecentContactItem item : result.mSearchRecentContactList) {
				if (item.getMessageType() == ChatConst.LocalMessageType.PERSON) {
					String id = item.getId();
					try {
						long uid = Long.parseLong(id);
						filter.add(uid);
					} catch (NumberFormatException e) {
					}
				}
			}
			// Queries with the current user's id, the page number passed to execute, the keyword
			// and the id filter. A null reply yields an empty contacts list rather than null,
			// which onPostExecute relies on when it calls isEmpty.
			List<SearchContract> tempList = ChatEntry.INSTANCE.chatCallOtherModel_UI.searchFilterContracByKey(
                    ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid(),param[0], 20, mSearchText, filter);

			result.mSearchContactsList = new ArrayList<SearchContactsItem>();
			if (tempList != null) {
				for (SearchContract sc : tempList) {
					result.mSearchContactsList.add(covert(sc));
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(SearchResult result) {
			Activity activity = getActivity();
			// A result that arrives after the activity is gone or finishing is dropped, so the
			// adapter is not touched then.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (mAppendData) {
				if (!TextUtils.equals(mSearchText, RecentContactSearchFragment.this.mSearchText)) {
					return;
				}
				// Stepping the counter back means the next idle scroll at the bottom asks for that
				// same page number again instead of a higher one.
				if (result.mSearchContactsList.isEmpty()) {
					mListener.mPageNum--;
				}
				mAdapter.AppendData(result.mSearchRecentContactList,
						result.mSearchContactsList);
			} else {
				// A first-page result replaces both local lists. setParam also clears the network
				// results, so the search tip row can show again until the network is searched
				// anew.
				mAdapter.setParam(result.mSearchRecentContactList,
						result.mSearchContactsList);
			}

			mAdapter.notifyDataSetChanged();
			// Cleared before the keyword check, so changeSearchText again sees no running task
			// once this result is shown.
			isRunning = false;
			// 若搜索期间关键字已改变，则按最新关键字重新搜索
			String mCurrSearchStr = RecentContactSearchFragment.this.mSearchText;
			// If the keyword was emptied while this task ran, the results it just showed are
			// cleared again. For example, a task for "ab" that ends after the box was cleared to
			// "" leaves the list empty.
			if (mCurrSearchStr != null && !mCurrSearchStr.equals("")) {
				if (!mSearchText.equals(mCurrSearchStr)) {
					startSearch(mCurrSearchStr);
				}
			} else {
				mAdapter.cleanAllSearchResult();
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Copies the four fields the row needs from the query result: fid as id, uapuid, friend
		 * flag and workid.
		 */
		private SearchContactsItem covert(SearchContract sc) {
			SearchContactsItem item = new SearchContactsItem();
			item.setId(sc.getFid());
			item.setUapUid(sc.getUapuid());
			item.setFriendFlag(sc.isFriend());
			item.setWorkId(sc.getWorkid());
			return item;
		}
	}

	/**
	 * Rows come in a fixed order: recent contacts at positions 0 to r-1, address-book contacts at
	 * r to r+c-1, then either each network result or a single search tip row. The adapter also
	 * acts as the tip row's network-search and search-text callbacks.
	 */
	private static class RecentContactSearchAdapter extends BaseAdapter
			implements SearchTipItem.OnNetSearch, SearchTipItem.OnGetSearchText {
		private List<RecentContactItem> mSearchRecentContactList;
		private List<SearchContactsItem> mSearchContactsList;
		private List<OapUserSimple> mNetSearchList;
		private Activity mActivity;
		private ForwardingParam mForwardingParam;
		private String mSearchText;
		private boolean mShowNetSearchFailedTip;

		RecentContactSearchAdapter(Activity activity,
				ForwardingParam forwardingParam, String searchText) {
			mActivity = activity;
			mForwardingParam = forwardingParam;
			mSearchText = searchText;
			mShowNetSearchFailedTip = false;
			mSearchRecentContactList = new ArrayList<RecentContactItem>();
			mSearchContactsList = new ArrayList<SearchContactsItem>();
			mNetSearchList = new ArrayList<OapUserSimple>();
		}

		public void cleanAllSearchResult() {
			mSearchRecentContactList.clear();
			mSearchContactsList.clear();
			mNetSearchList.clear();
		}

		/**
		 * Null lists become empty lists, so getItem and getItemViewType can call size() without
		 * checks.
		 */
		public void setParam(List<RecentContactItem> searchRecentContactList,
				List<SearchContactsItem> searchContactsList) {
			mSearchRecentContactList = searchRecentContactList;
			if (mSearchRecentContactList == null) {
				mSearchRecentContactList = new ArrayList<RecentContactItem>();
			}
			mSearchContactsList = searchContactsList;
			if (mSearchContactsList == null) {
				mSearchContactsList = new ArrayList<SearchContactsItem>();
			}
			mNetSearchList.clear();
		}

		/**
		 * Adds a later page and, unlike setParam, keeps the network results; it expects non-null
		 * lists, which SearchTask always supplies.
		 */
		public void AppendData(List<RecentContactItem> searchRecentContactList,
				List<SearchContactsItem> searchContactsList) {
			mSearchRecentContactList.addAll(searchRecentContactList);
			mSearchContactsList.addAll(searchContactsList);
		}

		public void setNetSearchFailedTipShowState(boolean bShow) {
			mShowNetSearchFailedTip = bShow;
		}

		private void setNetSearchList(List<OapUserSimple> netSearchList) {
			mNetSearchList = netSearchList;
			if (mNetSearchList == null) {
				mNetSearchList = new ArrayList<OapUserSimple>();
			}
			// 从网络搜索结果中排除本地结果里已有的用户
			Set<Long> uidSet = new HashSet<Long>();
			// Only person entries with numeric ids give uids; a non-numeric id is skipped rather
			// than failing the whole filter.
			for (RecentContactItem item : mSearchRecentContactList) {
				if (item.getMessageType() == ChatConst.LocalMessageType.PERSON) {
					String id = item.getId();
					try {
						uidSet.add(Long.valueOf(id));
					} catch (NumberFormatException e) {
					}
				}
			}
			for (SearchContactsItem item : mSearchContactsList) {
				uidSet.add(item.getId());
			}
			// Removes matches in place, so the list handed to onSearch loses those entries too.
			// For example, network users 5, 6 and 7, with 6 among the contacts, leave 5 and 7.
			Iterator<OapUserSimple> it = mNetSearchList.iterator();
			while (it.hasNext()) {
				OapUserSimple temp = it.next();
				if (uidSet.contains(temp.fid)) {
					it.remove();
				}
			}
			// The filtered list is handed to the common interface on a background pool thread; the
			// copy is taken when that runnable runs.
			NdExecutors.getBackgroundThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					saveNetSearchResult(new ArrayList<OapUserSimple>(mNetSearchList));
				}
			});
		}

		private void saveNetSearchResult(ArrayList<OapUserSimple> list) {
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = list;
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
					11015, param);
		}

		/**
		 * With 3 recent and 5 contact rows and no network results, the count is 9 and the last row
		 * is the search tip. With 50 local rows there is no tip and the count is 50. Non-empty
		 * network results take the tip's place.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (mSearchRecentContactList != null) {
				count += mSearchRecentContactList.size();
			}
			if (mSearchContactsList != null) {
				count += mSearchContactsList.size();
			}

			if (mNetSearchList != null) {
				if (!mNetSearchList.isEmpty()) {
					count += mNetSearchList.size();
				} else {
					if (showSearchTipItem()) {
						count++;
					}
				}

			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			RowType type = position2Type(position);
			Object item = null;
			if (type == RowType.RECENT_CONTACT_ROW) {
				item = mSearchRecentContactList.get(position);
			} else if (type == RowType.CONTACTS_ROW) {
				int size = mSearchRecentContactList.size();
				item = mSearchContactsList.get(position - size);
			} else if (type == RowType.NET_SEARCH_ROW) {
				int size = mSearchRecentContactList.size()
						+ mSearchContactsList.size();
				item = mNetSearchList.get(position - size);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Each call walks every other row. It compares looked-up names for contact rows and the
		 * username field for network rows; recent-contact rows and the tip row are not compared.
		 * getView uses the result to add a work id to names that appear twice.
		 */
		private boolean isNameDuplicate(String strName, int pos) {
        	boolean bDuplicate = false;
        	
        	int count = getCount();
        	for(int i = 0; i < count; i++) {
        		if(i == pos)
        			continue;
        		RowType type = position2Type(i);
        		if (type == RowType.CONTACTS_ROW) {
        			SearchContactsItem sc = (SearchContactsItem)getItem(i);
					String name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(sc.getId());
					if(name.equals(strName))
						return true;
        		}else if (type == RowType.NET_SEARCH_ROW) {
        			OapUserSimple temp = (OapUserSimple)getItem(i);
					String name = temp.username;
					if(name.equals(strName))
						return true;
				}
        	}
        	
        	return bDuplicate;
        }
        

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			RowType type = position2Type(position);
			if (type == RowType.RECENT_CONTACT_ROW) {
				RecentContactItem item = (RecentContactItem) getItem(position);
				RecentContactItemView itemView = null;
				// Casting convertView is possible because getViewTypeCount and getItemViewType
				// make the list recycle views only within the same row type.
				if (convertView == null) {
					itemView = new RecentContactItemView(mActivity);
				} else {
					itemView = (RecentContactItemView) convertView;
				}
				itemView.updateContent(mActivity, item, true);
				v = itemView;
			} else if (type == RowType.CONTACTS_ROW) {
				SearchContactsItem item = (SearchContactsItem) getItem(position);
				String name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(item.getId());
				boolean bDuplicate = isNameDuplicate(name,position);
				SearchContactsItemView itemView = null;
				if (convertView == null) {
					itemView = new SearchContactsItemView(mActivity);
				} else {
					itemView = (SearchContactsItemView) convertView;
				}
				itemView.updateContent(mActivity, item, mForwardingParam,
						true,bDuplicate);
				v = itemView;
			} else if (type == RowType.SEARCH_TIP_ROW) {
				SearchTipItem searchTipItem = null;
				if (convertView == null) {
					searchTipItem = new SearchTipItem(mActivity);
				} else {
					searchTipItem = (SearchTipItem) convertView;
				}
				// The adapter is passed for both callback parameters, since it implements both
				// interfaces the tip item uses.
				searchTipItem.updateContent(mActivity, this,
						mShowNetSearchFailedTip, this);
				v = searchTipItem;
			} else if (type == RowType.NET_SEARCH_ROW) {
				OapUserSimple temp = (OapUserSimple) getItem(position);
				// Network rows are shown through a SearchContactsItem built here and marked as a
				// friend, which hides the add button; localSearch false gives them the network
				// label.
				SearchContactsItem item = new SearchContactsItem();
				item.setFriendFlag(true);
				item.setId(temp.fid);
				item.setWorkId(temp.workid);

				SearchContactsItemView itemView = null;
				if (convertView == null) {
					itemView = new SearchContactsItemView(mActivity);
				} else {
					itemView = (SearchContactsItemView) convertView;
				}
				
				String name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(item.getId());
				boolean bDuplicate = isNameDuplicate(name,position);
				itemView.updateContent(mActivity, item, mForwardingParam, false,bDuplicate);
				v = itemView;
			}

			return v;
		}

		@Override
		public int getItemViewType(int position) {
			int type = -1;
			int recentSize = mSearchRecentContactList.size();
			if (position < recentSize) {
				type = 0;
			} else {
				int contactSize = mSearchContactsList.size();
				if (position < recentSize + contactSize) {
					type = 1;
				} else {
					if (mNetSearchList.isEmpty()){
						type = 2;
					}
					else {
						type = 3;
					}
				}
			}

			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Four types, one for each RowType, matching the values getItemViewType returns.
			return RowType.values().length;
		}

		private RowType position2Type(int position) {
			int type = getItemViewType(position);
			return RowType.value2Type(type);
		}

		private enum RowType {
			RECENT_CONTACT_ROW(0), CONTACTS_ROW(1), SEARCH_TIP_ROW(2), NET_SEARCH_ROW(
					3);

			int mValue;

			RowType(int value) {
				mValue = value;
			}

			/**
			 * Maps a view type number back to its RowType; a number that no constant holds gives
			 * null.
			 */
			static RowType value2Type(int value) {
				for (RowType type : RowType.values()) {
					if (type.mValue == value) {
						return type;
					}
				}
				return null;
			}
		}

		@Override
		public void onSearch(List<OapUserSimple> list) {
			setNetSearchList(list);
			notifyDataSetChanged();
		}

		// 本地搜索结果不超过 49 条时返回 true，否则返回 false
		private boolean showSearchTipItem() {
			int count = 0;
			if (mSearchRecentContactList != null) {
				count += mSearchRecentContactList.size();
			}
			if (mSearchContactsList != null) {
				count += mSearchContactsList.size();
			}
			return count <= 49;
		}

		@Override
		public String getSearchText() {
			return mSearchText;
		}
		
		public void updateSearchText(String searchText) {
			mSearchText = searchText;
		}
	}

	/**
	 * 设置搜索关键字
	 * */
	public void setSearchKey(String key) {
		// Stores only the field: no search starts and the adapter is not told, but
		// onActivityCreated and a finishing task's keyword check both read it.
		mSearchText = key;
	}
}
