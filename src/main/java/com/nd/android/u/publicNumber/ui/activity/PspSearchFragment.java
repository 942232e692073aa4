/*
 * Shows public-number search results for a query in a list, loading them in pages of up to 20.
 * changeSearchText starts a SearchTask. Its background step fetches the whole match list once into
 * a SearchResultManager and then hands out the next page. onPostExecute then replaces or appends
 * adapter rows and uses showFragmet to switch between the list, a searching indicator and a "not
 * found" message. Running tasks read the fragment's mSearchText, so text changed during a search
 * is picked up when that task finishes. Stopping the scroll at the bottom starts append tasks that
 * keep paging through the same manager.
 */
package com.nd.android.u.publicNumber.ui.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.ui.activity.recent_contact.XYSearchContactsItemView;
import com.product.android.commonInterface.contact.LocalSearchResult;
import com.product.android.ui.widget.XYSearchBarWidget;

import java.util.LinkedList;
import java.util.List;

public class PspSearchFragment extends Fragment
{

	/**
	 * SEARCH_TYPE_NONE means no result set has been fetched for the current query yet.
	 * doInBackground switches it to SEARCH_TYPE_PSP once the manager is filled, and tasks only
	 * take a page while it is PSP.
	 */
	public static final int SEARCH_TYPE_NONE = 0;
	public static final int SEARCH_TYPE_PSP = 1;

	private XYSearchBarWidget mSearchBar;
	private ListView mListView;
	private SearchAdapter mAdapter;
	private String mSearchText;
	private int mCurSearchType;
	private EndlessScrollListener mListener;
	private static final String SEARCH_TEXT = "search_text";

	private SearchResultManager mPspSearchResultManager;
	private TextView mTvSorryCantFindPsp = null;
	private ProgressBar pbSearching = null;
	private TextView tvSearching = null;
	private LinearLayout llSearching = null;


	/**
	 * Holds only the latest fresh (non-append) task; changeSearchText checks it so that a new
	 * query does not start while one is running.
	 */
	private SearchTask mTask = null;

	/**
	 * The search bar goes into a field, not into the arguments Bundle, so onCreate reads back only
	 * the query text.
	 */
	public static PspSearchFragment newInstance(String searchText, XYSearchBarWidget searchBar)
	{
		PspSearchFragment fragment = new PspSearchFragment();
		fragment.mSearchBar = searchBar;
		Bundle args = new Bundle();
		args.putString(SEARCH_TEXT, searchText);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		mSearchText = getArguments().getString(SEARCH_TEXT);
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		View middleView = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_middle_view, null);  
		pbSearching=(ProgressBar) getView().findViewById(R.id.pb_searching);
		tvSearching=(TextView) getView().findViewById(R.id.tv_searching);
		llSearching=(LinearLayout) getView().findViewById(R.id.ll_searching);
		
		mListView = (ListView) getView().findViewById(R.id.lv);
        mListView.addHeaderView(middleView);
		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);
		mListener = new EndlessScrollListener();
		mListView.setOnScrollListener(mListener);
		// Touching the list hides the search bar's input; returning false lets the list still
		// handle the touch for scrolling and clicks.
		mListView.setOnTouchListener( new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mSearchBar != null){
					mSearchBar.hideInputStatus();
				}
				return false;
			}
		});
		
		mTvSorryCantFindPsp = (TextView) getView().findViewById(R.id.tv_sorry_cant_find_psp);
		
		// Runs the first search with the text from the arguments; it must come after the view
		// lookups above because showFragmet uses those views.
		changeSearchText(mSearchText);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.psp_search_list, container, false);
	}

	public void changeSearchText(String text)
	{
		// Calls made before onActivityCreated are ignored because the adapter does not exist yet.
		if (mAdapter != null)
		{
			mSearchText = text;
			// While a search runs, the new text is only stored; that task's onPostExecute compares
			// it with its own query and starts a new search if they differ.
			if (mTask == null || !mTask.isTaskRunning())
			{
				if (TextUtils.isEmpty(mSearchText))
				{
					mAdapter.cleanAllSearchResult();
					mAdapter.notifyDataSetChanged();
					showFragmet(true, false);

				}
				else
				{
					startSearch(mSearchText);
				}
			}
		}
	}

	private void startSearch(String mSearchText)
	{
		// Resetting to NONE makes the next task fetch the full match list again and show the
		// searching indicator; selecting row 0 brings the list back to the top.
		mCurSearchType = SEARCH_TYPE_NONE;
		mListView.setSelection(0);
		mTask = new SearchTask(mSearchText, false);
		mTask.execute();
	}

	private class SearchTask extends AsyncTask<Integer, Void, List<LocalSearchResult>>
	{
		private String mSearchText;
		private boolean mAppendData;
		private boolean mIsRunning;

		SearchTask(String searchText, boolean appendData)
		{
			mSearchText = searchText;
			mAppendData = appendData;
			mIsRunning = false;
		}

		public boolean isTaskRunning()
		{
			return mIsRunning;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mIsRunning = true;
			// When no result set is loaded yet the indicator replaces the list; paging after a
			// loaded search leaves the list visible.
			if (mCurSearchType == SEARCH_TYPE_NONE)
			{
				showFragmet(true, true);
			}
		}

		@Override
		protected List<LocalSearchResult> doInBackground(Integer... arg0)
		{
			// This flag is already set in onPreExecute, so isTaskRunning is true as soon as
			// execute() returns.
			mIsRunning = true;
			List<LocalSearchResult> searchResults = new LinkedList<LocalSearchResult>();
			searchResults.clear();

			int maxSize = 20;

			// 按客户端定义的顺序进行检索

			// 检索公众号
			if (mCurSearchType == SEARCH_TYPE_NONE && !mAppendData)
			{
				mCurSearchType = SEARCH_TYPE_PSP;
				mPspSearchResultManager = new SearchResultManager(PublicNumberController.getPspSearchResultXY(mSearchText, true));
			}
			if (mCurSearchType == SEARCH_TYPE_PSP)
			{
				// Takes the next page of at most maxSize results; once the manager is used up this
				// list is empty and nothing is added.
				List<LocalSearchResult> sceneSearchResult = mPspSearchResultManager.getResultFromCur(maxSize);
				searchResults.addAll(sceneSearchResult);
			}

			return searchResults;
		}

		protected void onPostExecute(List<LocalSearchResult> result)
		{
			// 搜索完毕，判断是否需要再次搜索
			Activity activity = getActivity();
			// Results are dropped when the host activity is gone or finishing, so its views are
			// not touched after it closes.
			if (activity != null && !activity.isFinishing())
			{
				if (mAppendData)
				{
					mAdapter.AppendData(result);
				}
				else
				{
					mAdapter.setParam(result);
				}
				mAdapter.notifyDataSetChanged();
				// An empty adapter shows the "not found" message with the current text; otherwise
				// the list is shown.
				showFragmet(mAdapter.getCount() != 0,false);
				mIsRunning = false;
				// Example: a search for "a" is running and the text changes to "ab".
				// changeSearchText only stored "ab", so here "ab" differs from "a" and a new
				// search starts. If the text was cleared in the meantime, the rows just shown are
				// wiped instead.
				String mCurrSearchStr = PspSearchFragment.this.mSearchText;
				if (mCurrSearchStr == null || mCurrSearchStr.equals(""))
				{
					mAdapter.cleanAllSearchResult();
					mAdapter.notifyDataSetChanged();
					showFragmet(true,false);
				}
				else if (!mAppendData && !mCurrSearchStr.equals(mSearchText))
				{
					startSearch(mCurrSearchStr);
				}
			}
		}
	}

	/**
	 * 便于分别从不同的系统中获取搜索检索结果的辅助类
	 */
	private class SearchResultManager
	{
		private List<LocalSearchResult> mSearchResults;
		private int mCurrGetIndex;

		public SearchResultManager(List<LocalSearchResult> searchResults)
		{
			mSearchResults = searchResults;
			mCurrGetIndex = 0;
		}

		/**
		 * Copies up to n results starting at the cursor and advances it, so pages never overlap:
		 * with 45 results, calls with n = 20 return 20, 20, 5 and then empty lists.
		 */
		public List<LocalSearchResult> getResultFromCur(int n)
		{
			List<LocalSearchResult> returnSearchResult = new LinkedList<LocalSearchResult>();
			returnSearchResult.clear();

			for (int i = 0; i < n && mCurrGetIndex < mSearchResults.size(); i++, mCurrGetIndex++)
			{
				returnSearchResult.add(mSearchResults.get(mCurrGetIndex));
			}
			return returnSearchResult;
		}
	}

	private class EndlessScrollListener implements AbsListView.OnScrollListener
	{
		private int mThreshold = 0;

		public EndlessScrollListener()
		{

		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{

		}

		public void onScrollStateChanged(AbsListView listView, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				// Fires when scrolling stops with the last row visible. ListView.getCount includes
				// the header, so with a header and 20 results the count is 21 and position 20
				// triggers it. Tasks started here are not stored in mTask.
				if (listView.getLastVisiblePosition() >= listView.getCount() - 1 - mThreshold)
				{
					new SearchTask(mSearchText, true).execute();
				}
			}
		}
	}

	/**
	 * Only stores the text; no search starts until changeSearchText is called.
	 */
	public void setSearchKey(String key)
	{
		mSearchText = key;

	}

	private class SearchAdapter extends BaseAdapter
	{
		private List<LocalSearchResult> mSearchResults = null;

		SearchAdapter()
		{
			mSearchResults = new LinkedList<LocalSearchResult>();
		}

		public void cleanAllSearchResult()
		{
			mSearchResults.clear();
		}

		/**
		 * Takes the task's own list rather than a copy; null becomes an empty list so getCount and
		 * AppendData keep working.
		 */
		public void setParam(List<LocalSearchResult> searchResult)
		{
			mSearchResults = searchResult;
			if (mSearchResults == null)
			{
				mSearchResults = new LinkedList<LocalSearchResult>();
			}
		}

		public void AppendData(List<LocalSearchResult> searchResult)
		{
			mSearchResults.addAll(searchResult);
		}

		public int getCount()
		{
			return mSearchResults.size();
		}

		public Object getItem(int position)
		{
			return mSearchResults.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Recycled views are cast back to XYSearchContactsItemView, the only row type this adapter
		 * creates.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LocalSearchResult searchResult = mSearchResults.get(position);

			XYSearchContactsItemView itemView;
			if (convertView == null)
			{
				itemView = new XYSearchContactsItemView(PspSearchFragment.this.getActivity());
			}
			else
			{
				itemView = (XYSearchContactsItemView) convertView;
			}

			itemView.updateContent(searchResult);
			return itemView;
		}
	}

	private void showSearching(boolean isShow) {
		if(isShow){
			pbSearching.setVisibility(View.VISIBLE);
			tvSearching.setVisibility(View.VISIBLE);
			llSearching.setVisibility(View.VISIBLE);
		}else{
			pbSearching.setVisibility(View.GONE);
			tvSearching.setVisibility(View.GONE);
			llSearching.setVisibility(View.GONE);
		}
		
	}

	private void showFragmet(boolean isShowFragment,boolean isSearching) {
		// The progress bar is hidden first and comes back only through showSearching. Exactly one
		// of the list, the searching indicator and the not-found message ends up visible.
		pbSearching.setVisibility(View.GONE);
		if(isShowFragment){
			mTvSorryCantFindPsp.setVisibility(View.GONE);			
			if(isSearching){
				mListView.setVisibility(View.GONE);
				showSearching(true);
			}else{
				mListView.setVisibility(View.VISIBLE);
				showSearching(false);
			}			
		}else{
			// The resource string is used as a format pattern with the current query inserted.
			String format=String.format(getString(R.string.search_psp_faild_format), mSearchText);
			mTvSorryCantFindPsp.setText(format);
			mTvSorryCantFindPsp.setVisibility(View.VISIBLE);	
			showSearching(false);
			mListView.setVisibility(View.GONE);
		}
		
	}

}
