/*
 * Shows a paged local search over contacts, then groups, then public numbers, in a list under a
 * search bar. A keyword comes in through the arguments or through changeSearchText, which starts a
 * SearchTask. The task takes up to 20 results per page from one SearchResultManager cursor per
 * source, moves on to the next source when one runs short, and hands the page to SearchAdapter.
 * Scrolling to the end of the list starts an appending task that resumes from the shared
 * mCurSearchType and cursors. showFragmet switches between the searching indicator, the list, and
 * the not-found view with its add-friend button.
 */
package com.nd.android.u.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.contact.activity.AddFriendsActivity;
import com.nd.android.u.contact.helper.ContactPubFunction;
import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.ui.activity.recent_contact.XYSearchContactsItemView;
import com.product.android.commonInterface.contact.LocalSearchResult;
import com.product.android.ui.widget.XYSearchBarWidget;

import java.util.LinkedList;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener{
	private static final String SEARCH_TEXT = "search_text";

	/**
	 * The search bar is kept only in a field, not in the arguments, so a fragment re-created by
	 * the system has it null; the list's touch listener checks for that.
	 */
	public static SearchFragment newInstance(String str, XYSearchBarWidget searchBar) {
		SearchFragment fragment = new SearchFragment();
		fragment.mSearchBar = searchBar;
		
		Bundle args = new Bundle();
		args.putString(SEARCH_TEXT, str);

		fragment.setArguments(args);
		return fragment;
	}

	// UI
	private XYSearchBarWidget  mSearchBar;
	private SearchAdapter        mAdapter;
	private EndlessScrollListener mListener;
	private ListView             mListView;
	private TextView mTvSorryCantFindFriend = null;
	private TextView mTvYouHaventAddFriend = null;
	private Button mBtnAddFriend = null;
	private ProgressBar pbSearching = null;
	private TextView tvSearching = null;
	private LinearLayout llSearching = null;

	// Data members
	private SearchTask	          mTask       = null;

	private String                mSearchText;          // 传的搜索关键字
	
	/**
	 * Phase of the staged search, shared by the fragment and its tasks: none_search means the next
	 * non-append task runs fresh queries, and the others name the source whose cursor the next
	 * page reads from.
	 */
	enum SearchType{
		none_search,
		contact_search,
		group_search,
		psp_search,
	};
	private SearchType mCurSearchType;
	private SearchResultManager mUsrSearchResultManager;
	private SearchResultManager mGroupSearchResultManager;
	private SearchResultManager mPspSearchResultManager;
	//
	// 辅助类
	//
	private class SearchAdapter extends BaseAdapter {
		private Activity mActivity;
		private List<LocalSearchResult> mSearchResults = null;

		SearchAdapter(Activity activity) {
			this.mActivity = activity;
			mSearchResults = new LinkedList<LocalSearchResult>();
		}
		
		public void cleanAllSearchResult(){
			mSearchResults.clear();
		}

		/**
		 * Replaces the list with the one given rather than copying it; null becomes an empty list
		 * so getCount stays at zero.
		 */
		public void setParam(List<LocalSearchResult> searchResult) {
			mSearchResults = searchResult;
			if(mSearchResults == null){
				mSearchResults = new LinkedList<LocalSearchResult>();
			}
		}

		/**
		 * Adds to the end of the current list, so a page from an endless-scroll task follows the
		 * earlier rows.
		 */
		public void AppendData(List<LocalSearchResult> searchResult) {
			mSearchResults.addAll(searchResult);
		}

		public int getCount() {
			return mSearchResults.size();
		}

		public Object getItem(int position) {
			return mSearchResults.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when the list passes one, so each row view is refilled from the
		 * result at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LocalSearchResult searchResult = mSearchResults.get(position);
			XYSearchContactsItemView itemView;
			if (convertView == null) {
	            itemView = new XYSearchContactsItemView(SearchFragment.this.getActivity());
	        } else {
	            itemView = (XYSearchContactsItemView) convertView;
	        }
			itemView.updateContent(searchResult);
			return itemView;
		}
	}

	private class EndlessScrollListener implements AbsListView.OnScrollListener {
		/**
		 * With 0, the next page loads only once the last row is visible.
		 */
		private int mThreshold = 0;

		public EndlessScrollListener() {}

		public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {}

		/**
		 * Fires each time scrolling stops with the last row in view and starts an appending task
		 * for the fragment's current keyword; that task isn't stored in mTask, so changeSearchText
		 * does not wait on it.
		 */
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (listView.getLastVisiblePosition() >= listView.getCount() - 1 - mThreshold) {
					new SearchTask(mSearchText, true).execute();
				}
			}
		}
	}

	private class SearchTask extends AsyncTask<Integer, Void, List<LocalSearchResult>> {
		private String   mSearchText;
		private boolean  mAppendData;
		private boolean 	mIsRunning;

		SearchTask(String searchText, boolean appendData) {
			mSearchText = searchText;
			mAppendData = appendData;
			mIsRunning  = false;
		}
		
		public boolean isTaskRunning(){
			return mIsRunning;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsRunning = true;
			// Only a fresh search shows the searching indicator and hides the list; appended pages
			// load behind the visible list.
			if(mCurSearchType == SearchType.none_search){
				showFragmet(true, true);
			}
		}

		@Override
		protected List<LocalSearchResult> doInBackground(Integer... param) {
			// The flag is already set in onPreExecute, so isTaskRunning() is true as soon as
			// execute() returns.
			mIsRunning = true;
			List<LocalSearchResult> searchResults = new LinkedList<LocalSearchResult>();
			searchResults.clear();
			int maxSize = 20;
			// With append set and no search run yet, none of the source branches below match and
			// an empty list comes back.
			if(mCurSearchType == SearchType.none_search && !mAppendData){
				mUsrSearchResultManager = new SearchResultManager(ContactPubFunction.searchLocalUser(mSearchText));
				mCurSearchType = SearchType.contact_search;
			}
			
			// Example: 15 contacts give 15 rows, so maxSize drops to 5 and the group query runs; 3
			// groups bring the page to 18, so maxSize becomes 2 and the public-number query adds
			// at most 2 more. A page that begins in a later phase starts with maxSize 20.
			if(mCurSearchType == SearchType.contact_search){
				List<LocalSearchResult> usrSearchResult = mUsrSearchResultManager.getResultFromCur(maxSize);
				searchResults.addAll(usrSearchResult);
				if(searchResults.size() < 20){
					mCurSearchType = SearchType.group_search;
					maxSize = maxSize - searchResults.size();
					mGroupSearchResultManager = new SearchResultManager(ContactPubFunction.searchLocalGroup(mSearchText));
				}
			}
			if(mCurSearchType == SearchType.group_search){
				List<LocalSearchResult> groupSearchResult = mGroupSearchResultManager.getResultFromCur(maxSize);
				searchResults.addAll(groupSearchResult);
				if(searchResults.size() < 20){
					mCurSearchType = SearchType.psp_search;
					// Subtracting only the group count works because maxSize was already reduced
					// by the contact rows taken in this same task.
					maxSize = maxSize - groupSearchResult.size();
					mPspSearchResultManager = new SearchResultManager(PublicNumberController.getPspSearchResultXY(mSearchText, true));
				}
			}
			// Public numbers are the last source, so once this cursor runs out, later pages come
			// back empty.
			if(mCurSearchType == SearchType.psp_search){
				List<LocalSearchResult> pspSearchResult = mPspSearchResultManager.getResultFromCur(maxSize);
				searchResults.addAll(pspSearchResult);
			}
			return searchResults;
		}

		@Override
		protected void onPostExecute(List<LocalSearchResult> result) {
			// All adapter and view updates are skipped when the host activity is gone or closing.
			Activity activity = getActivity();
			if(activity != null && !activity.isFinishing()){
				if(mAppendData){
					mAdapter.AppendData(result);
				}else{
					mAdapter.setParam(result);
				}
				mAdapter.notifyDataSetChanged();
				showFragmet(mAdapter.getCount() != 0 , false);
				mIsRunning = false;
				// 搜索期间关键字可能已改变
				String mCurrSearchStr = SearchFragment.this.mSearchText;
				if(mCurrSearchStr != null && !mCurrSearchStr.equals("")){
					// While a task runs, changeSearchText only stores new text, so a fresh search
					// whose keyword is now stale restarts here with the newer text; appended pages
					// never restart.
					if(!mAppendData && !mSearchText.equals(mCurrSearchStr)){
					    startSearch(mCurrSearchStr);
					}
				}else{
					// An empty keyword at completion drops the rows just shown and shows the empty
					// state.
					mAdapter.cleanAllSearchResult();
					mAdapter.notifyDataSetChanged();
					showFragmet(true, false);
				}
			}
		}
	}

	/**
	 * Cursor over one source's full result list; each call hands out the next slice and advances,
	 * so pages never repeat rows.
	 */
	private class SearchResultManager{
		private List<LocalSearchResult> mSearchResults;
		private int mCurrGetIndex;
		public SearchResultManager(List<LocalSearchResult> searchResults){
			mSearchResults = searchResults;
			mCurrGetIndex = 0;
		}
		/**
		 * Example: with 25 results, the first call with 20 returns indexes 0 to 19 and the second
		 * returns 20 to 24; a size of 0 or an exhausted cursor returns an empty list.
		 */
		public List<LocalSearchResult> getResultFromCur(int size){
			List<LocalSearchResult> returnSearchResult = new LinkedList<LocalSearchResult>();
			returnSearchResult.clear();
			for(int i = 0 ; i < size ; i++){
				if(mCurrGetIndex < mSearchResults.size()){
					returnSearchResult.add(mSearchResults.get(mCurrGetIndex));
					mCurrGetIndex++;
				}else{
					break;
				}
			}
			return returnSearchResult;
		}
	}
	//
	// 处理Public
	//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the keyword set in newInstance; the search itself waits for onActivityCreated,
		// when the adapter exists.
		mSearchText = getArguments().getString(SEARCH_TEXT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This header takes list position 0, ahead of every search row.
		View middleView = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_middle_view, null);
		pbSearching = (ProgressBar) getView().findViewById(R.id.pb_searching);
		tvSearching = (TextView) getView().findViewById(R.id.tv_searching);
		llSearching = (LinearLayout) getView().findViewById(R.id.ll_searching);
		mListView = (ListView) getView().findViewById(R.id.lv);
		mListView.addHeaderView(middleView);
		mAdapter = new SearchAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// 下拉更多假设
		mListener = new EndlessScrollListener();
		mListView.setOnScrollListener(mListener);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the list hides the search bar's input state and returns false, so
				// scrolling and clicks still go through.
				if(mSearchBar != null){
					mSearchBar.hideInputStatus();
				}
			    return false;
			}
		});
		
		mTvSorryCantFindFriend = (TextView) getView().findViewById(com.nd.android.u.chat.R.id.tv_sorry_cant_find_friend);
		mTvYouHaventAddFriend = (TextView) getView().findViewById(com.nd.android.u.chat.R.id.tv_havent_add_the_friend);
		mBtnAddFriend = (Button) getView().findViewById(com.nd.android.u.chat.R.id.btn_add_friend);
		mBtnAddFriend.setOnClickListener(this);
		// Runs the first search, or shows the empty state when no keyword was passed.
		changeSearchText(mSearchText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(com.nd.android.u.chat.R.layout.xy_recent_contact_search_list, container,
				false);
	}

	//
	// 方法
	//

	public void changeSearchText(String text){
		// Before the adapter exists the call does nothing, not even store the text. While a task
		// runs, only the text is stored, and that task's onPostExecute starts the follow-up
		// search.
		if(mAdapter != null){
			mSearchText = text;
			if(mTask == null || mTask.isTaskRunning() == false){
				if(TextUtils.isEmpty(text)){
					mAdapter.cleanAllSearchResult();
					mAdapter.notifyDataSetChanged();
					showFragmet(true, false);
				}else{
					startSearch(text);
				}
			}
		}
	}
	private void startSearch(String mSearchText){
		// Resetting the phase makes the new task rerun every source query from the start.
		mCurSearchType = SearchType.none_search;
		mListView.setSelection(0);
		mTask = new SearchTask(mSearchText, false);
		mTask.execute();
	}
	// 设置关键词
	public void setSearchKey(String key) {
		// Stores the keyword without searching; the next scroll-triggered page or a finishing task
		// uses it.
		mSearchText = key;
	}

	private void showSearching(boolean show) {
		if (show) {
			pbSearching.setVisibility(View.VISIBLE);
			tvSearching.setVisibility(View.VISIBLE);
			llSearching.setVisibility(View.VISIBLE);
		} else {
			pbSearching.setVisibility(View.GONE);
			tvSearching.setVisibility(View.GONE);
			llSearching.setVisibility(View.GONE);
		}
	}

	/**
	 * hasSearchResult false shows the not-found text and add-friend button; true with searching
	 * hides the list behind the indicator, and true without it shows the list.
	 */
	private void showFragmet(boolean hasSearchResult, boolean searching) {
		pbSearching.setVisibility(View.GONE);
		if (hasSearchResult) {
			mTvSorryCantFindFriend.setVisibility(View.GONE);
			mTvYouHaventAddFriend.setVisibility(View.GONE);
			mBtnAddFriend.setVisibility(View.GONE);
			if (searching) {
				mListView.setVisibility(View.GONE);
				showSearching(true);
			} else {
				mListView.setVisibility(View.VISIBLE);
				showSearching(false);
			}
		} else {
			mTvSorryCantFindFriend.setVisibility(View.VISIBLE);
			mTvYouHaventAddFriend.setVisibility(View.VISIBLE);
			mBtnAddFriend.setVisibility(View.VISIBLE);
			showSearching(false);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Every click opens the add-friend screen; only the add-friend button registers this
		// listener.
		Intent intent = new Intent(getActivity(), AddFriendsActivity.class);
		this.getActivity().startActivity(intent);
	}
}
