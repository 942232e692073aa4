/*
 * Shows a paged, pull-to-refresh list of the users related to one user id, with the relation kind
 * taken from the "type" argument, and opens a user's profile on tap. onCreateView starts the first
 * GetUserListTask, pulling down restarts from page 1, and reaching the last row loads the next
 * page. Each task reads the shared page counter to choose its page. On completion it replaces or
 * extends userList, refreshes the adapter and advances page.
 */
package com.android.u.weibo.weibo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.weibo.Idol;

import java.util.ArrayList;

public class RelationshipFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private static final String TAG = "RelationshipFragment";

	/**
	 * Backing data for the adapter: replaced by a page-1 result and appended to by later pages.
	 */
	private ArrayList<Idol> userList = new ArrayList<Idol>();
	private PullToRefreshListView listView;
	private RelationshipAdapter mAdapter;
	/**
	 * Next page to request, starting at 1; only a non-null result advances it.
	 */
	private int page = 1;
	private View footView;
	/**
	 * Latest fetch task; onRefresh and onDestroy cancel through this reference.
	 */
	private GetUserListTask getTask;
	private long uid;
	private int type;
	private View load;
	private View noData;

	/**
	 * Puts uid and type in the arguments so they survive fragment recreation; onCreateView reads
	 * both keys back.
	 */
	public static RelationshipFragment newInstance(long uid, int attentionType) {
		RelationshipFragment f = new RelationshipFragment();
		Bundle args = new Bundle();
		args.putLong("uid", uid);
		args.putInt("type", attentionType);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		uid = args.getLong("uid");
		type = args.getInt("type");
		View view = inflater
				.inflate(R.layout.weibo_following_follower_list, null);
		load = view.findViewById(R.id.load);
		noData = view.findViewById(R.id.noData);
		footView = inflater.inflate(R.layout.list_view_footer, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mAdapter = new RelationshipAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// The footer acts as a loading row and is made visible only while a page after the first
		// is being fetched.
		listView.getRefreshableView().addFooterView(footView);
		listView.setOnRefreshListener(this);
		// The first page loads at once; the last-item listener is attached only after a full page
		// arrives.
		getTask = new GetUserListTask(getActivity(), uid, type);
		getTask.execute();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getTask != null
				&& getTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			getTask.cancel(true);
		}
		getTask = null;
	}

	/**
	 * Shows the empty placeholder when there is nothing to list and hides the loading view either
	 * way; called only after a page-1 result or a page-1 failure.
	 */
	private void setView() {
		if (userList == null || userList.size() == 0) {
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
		load.setVisibility(View.GONE);
	}

	private class RelationshipAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public RelationshipAdapter() {
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Idol getItem(int position) {
			if (position >= 0 && position < userList.size()) {
				return userList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.weibo_following_follower_list_item, null);
			}
			Idol user = getItem(position);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView follwerCount = (TextView) convertView
					.findViewById(R.id.follwer_count);

			HeadImageLoader.displayImage(user.user.uid, user.user.sysAvatarID,
					avatar);
			name.setText(user.user.nickname);

			follwerCount.setText(String.valueOf(user.fans)
					+ getResources().getString(R.string.follower));
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Asked through the list's own adapter, so rows that hold no Idol yield null and are
		// ignored.
		Idol user = (Idol) parent.getAdapter().getItem(position);
		if (user != null) {
			WeiboActivityUtils.toTweetProfileActivity(getActivity(), user.user.uid);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// An unfinished fetch is cancelled before page resets to 1, so only the new page-1 request
		// is left running.
		if (getTask != null
				&& getTask.getStatus() != NdTinyHttpAsyncTask.Status.FINISHED) {
			getTask.cancel(true);
		}
		page = 1;
		getTask = new GetUserListTask(getActivity(), uid, type);
		getTask.execute();
	}

	@Override
	public void onLastItemVisible() {
		// Uses the current page value, which the previous completion has already advanced.
		getTask = new GetUserListTask(getActivity(), uid, type);
		getTask.execute();
	}

	private class GetUserListTask extends
			NdTinyHttpAsyncTask<Void, Void, ArrayList<Idol>> {

		private NdWeiboManager manager;
		private long uid;
		private int type;

		public GetUserListTask(Context context, long userId, int attentionType) {
			super();
			manager = NdWeiboManager.getInstance(context);
			uid = userId;
			type = attentionType;
		}

		@Override
		protected void onPreExecute() {
			// Detaches the last-item listener so scrolling to the end cannot start another fetch
			// while this one runs.
			listView.setOnLastItemVisibleListener(null);
			if (page > 1) {
				footView.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected ArrayList<Idol> doInBackground(Void... params) {
			// Page size is fixed at 20; onPostExecute compares the result against the same count.
			return manager.getAttentionListFromNet(type, uid, 20, page, 0);
		}

		@Override
		protected void onPostExecute(ArrayList<Idol> result) {
			footView.setVisibility(View.GONE);
			listView.onRefreshComplete();

			Log.d(TAG, "onRefreshComplete");
			// Only a full page of 20 turns paging back on. For example, 20 items and then 7: page
			// 1 fills the list, page 2 appends 7, and page becomes 3 with no listener attached.
			if (result != null && result.size() == 20) {
				listView.setOnLastItemVisibleListener(RelationshipFragment.this);
			}
			if (result == null) {
				// A failed later page leaves both the list and page unchanged.
				if (page == 1) {
					setView();
				}
			} else {
				if (page == 1) {
					userList.clear();
					userList.addAll(result);
					// Current time, shown in the pull-down header as the last update.
					String label = DateUtils.formatDateTime(getActivity(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					listView.getLoadingLayoutProxy(true, false)
							.setLastUpdatedLabel(label);
					setView();
				} else if (page > 1) {
					userList.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				Log.d(TAG, "notifyDataSetChanged");
				page++;
			}
		}

	}
}
