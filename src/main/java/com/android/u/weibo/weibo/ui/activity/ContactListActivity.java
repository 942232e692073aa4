/*
 * Lets the user pick a contact to mention, and returns the pick as a tag string in the "name"
 * extra with RESULT_OK. Each edit in the keyword box calls doSearch at page 0, which cancels a
 * running GetSearchFriendTask and starts a new one. Reaching the last row asks for the next page,
 * but only when a keyword is set and the list already holds at least PAGE_SIZE rows. The task
 * fetches either a keyword search page or, for an empty keyword, a random set of followed users.
 * Its onPostExecute then replaces mSearchcontractList for page 0 or appends to it, and the adapter
 * reads that list directly.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.InputMethodUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 *
 */
public class ContactListActivity extends TweetHeadBaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, TextWatcher {

	/**
	 * Keyword input; this activity is its TextWatcher, so every change starts a new search.
	 */
	private EditText mEtKeyword;

	private PullToRefreshListView mlistView;
	private FriendListAdapter mAdapter;
	private View footView;

	/**
	 * Used as the page size for both the keyword search and the random follow list, and as the
	 * paging threshold. A first page of 30 rows never triggers a second request.
	 */
	private static final int PAGE_SIZE = 50;
	private TextView mtvNoFriendTip;

	/**
	 * Rows shown by the adapter. It stays null until the first task returns, is replaced by page-0
	 * results and is appended to by later pages.
	 */
	private List<SearchContract> mSearchcontractList;

	/**
	 * Keyword of the latest request. An empty keyword means the random follow list, and paging is
	 * disabled for it.
	 */
	private String keyword = "";
	/**
	 * Zero-based index of the latest requested page.
	 */
	private int currentPage = 0;

	/**
	 * Latest task; only this one can be cancelled when a new search starts.
	 */
	private GetSearchFriendTask searchTask;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.weibo_at_search_list);
		initHeadComponent(R.id.stub_tweet_header);
		setHeadTitle(R.string.at_who);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mlistView = (PullToRefreshListView) findViewById(R.id.people_search_result_list);

		// Pull gestures are off; the last-item listener below is the only way more rows load.
		mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
		mtvNoFriendTip = (TextView) findViewById(R.id.tv_no_friend_tip);
		mlistView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Loads more only when rows exist, the list holds at least PAGE_SIZE rows,
						// a keyword is set and no task is running. Example: keyword "ab", 50 rows
						// shown, idle: currentPage goes from 0 to 1 and doSearch("ab", 1) fetches
						// the second page.
						if (mSearchcontractList != null
								&& mSearchcontractList.size() >= PAGE_SIZE
								&& (!keyword.equals(""))
								&& (searchTask == null
										|| searchTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING)) {
							currentPage++;
							doSearch(keyword, currentPage);
						}
					}
				});
		// Footer is attached only while a follow-up page loads: the task adds it in onPreExecute
		// and removes it in onPostExecute.
		footView = inflater.inflate(R.layout.list_view_footer, null);
		footView.setSelected(false);
		mlistView.setOnScrollListener(this);
		mAdapter = new FriendListAdapter();
		mlistView.setAdapter(mAdapter);
		mlistView.setOnItemClickListener(this);
		mEtKeyword = (EditText) findViewById(R.id.keyword);
		mEtKeyword.addTextChangedListener(this);
		// First load uses the empty keyword, so the random follow list is shown before any typing.
		doSearch(keyword, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		// Keyboard is hidden before the result is returned and the activity finishes.
		InputMethodUtils.hideSoftInput(this, mEtKeyword);
		SearchContract searchContract = (SearchContract) adapterView
				.getAdapter().getItem(position);
		if (searchContract != null) {
			Intent intent = new Intent();
			// The caller reads "name" on RESULT_OK. It is built by WbAtView.getMTagString from the
			// username and fid.
			intent.putExtra("name",
					WbAtView.getMTagString(searchContract.getUsername(),searchContract.getFid()));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void handleBackButtonClick() {
		InputMethodUtils.hideSoftInput(this, mEtKeyword);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adapter over the shared mSearchcontractList. It reports zero rows while the list is null.
	 */
	private class FriendListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public FriendListAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return (mSearchcontractList == null ? 0 : mSearchcontractList
					.size());
		}

		@Override
		public SearchContract getItem(int position) {
			// A position outside the list yields null instead of throwing.
			return ((position >= 0 && position < mSearchcontractList.size()) ? ((SearchContract) mSearchcontractList
					.get(position)) : null);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg1) {

			// A recycled row is reused, and a new one is inflated only when none is passed in.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.weibo_at_search_list_item, null);
			}

			SearchContract contact = getItem(position);
			ImageView avatar = (ImageView) convertView
					.findViewById(R.id.user_item_img_face);

			long uid = contact.getFid();
			// The avatar is loaded by user id together with the stored system avatar id.
			HeadImageLoader.displayImage(uid,
					contact.getSysavatar(),
					avatar);

			TextView name = (TextView) convertView
					.findViewById(R.id.user_item_tx_name);
			name.setText(contact.getUsername());

			return convertView;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starting a finger drag on the list hides the keyboard so more rows are visible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodUtils.hideSoftInput(this, mEtKeyword);
		}
	}

	/**
	 * Fetches one page off the UI thread. searchString and page are fixed at construction, so
	 * onPostExecute chooses replace or append from the page it actually requested.
	 */
	private class GetSearchFriendTask extends
			NdTinyHttpAsyncTask<Void, Void, List<SearchContract>> {

		private String searchString;
		private int page;

		public GetSearchFriendTask(String searchString, int page) {
			this.searchString = searchString;
			this.page = page;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only follow-up pages show the loading footer; page 0 replaces the whole list.
			if (page != 0) {
				ListView listView = (ListView) mlistView.getRefreshableView();
				listView.addFooterView(footView, null, false);
			}
		}

		@Override
		protected List<SearchContract> doInBackground(Void... params) {

			List<SearchContract> searchList = null;
			// A non-empty keyword queries searchAtList with the current user's OAP uid, the page
			// and PAGE_SIZE.
			if (!searchString.equals("")) {
				searchList = WeiboCallOtherModel.searchAtList(ApplicationVariable.INSTANCE.getIUser().getOapUid(), searchString, page, PAGE_SIZE);

			} else {
				// 无关键字时取随机的关注列表
				ArrayList<Idol> followlist = NdWeiboManager.getInstance(ContactListActivity.this).getAtListByRand(PAGE_SIZE);
				// Each followed user is copied into a SearchContract with uid, nickname and a
				// system avatar id looked up by uid.
				searchList = new ArrayList<SearchContract>();
				for (int i = 0; i < followlist.size(); i++) {
					SearchContract contact = new SearchContract();
					contact.setFid(followlist.get(i).user.uid);
					contact.setUsername(followlist.get(i).user.nickname);
					contact.setSysavatar(WeiboCallOtherModel.getUserSysAvatarId(contact.getFid()));
					searchList.add(contact);
				}
			}
			return searchList;
		}

		@Override
		protected void onPostExecute(List<SearchContract> result) {
			if (page != 0) {
				ListView listView = (ListView) mlistView.getRefreshableView();
				listView.removeFooterView(footView);
			}
			
			if (result != null) {
					// An empty result for the empty keyword means the user follows nobody, so the
					// tip replaces the list. An empty keyword-search result still shows the (now
					// empty) list. A null result changes nothing.
					if (result.size() == 0 && searchString.equals("")) {
						mtvNoFriendTip.setVisibility(View.VISIBLE);
						mlistView.setVisibility(View.GONE);
					} else {
						mtvNoFriendTip.setVisibility(View.GONE);
						mlistView.setVisibility(View.VISIBLE);
						// Page 0 replaces the rows; later pages append to the existing list.
						if (page == 0) {
							mSearchcontractList = result;
						} else {
							mSearchcontractList.addAll(result);
						}
						mAdapter.notifyDataSetChanged();
					}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Every edit restarts the search from page 0 with the full current text.
		doSearch(s.toString(), 0);

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void doSearch(String searchKeyword, int currentPage) {

		// keyword and currentPage are stored before launching, so the last-item check compares
		// against the newest request.
		keyword = searchKeyword;
		this.currentPage = currentPage;
		if (searchTask != null
				&& (searchTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING)) {
			// A running task is cancelled with interruption, and the new task starts regardless.
			searchTask.cancel(true);
		}
		searchTask = new GetSearchFriendTask(searchKeyword, currentPage);
		searchTask.execute();
	}

}
