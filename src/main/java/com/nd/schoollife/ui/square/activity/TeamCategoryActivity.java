/*
 * Shows the teams of one category in a list that loads more when pulled up. initHeadView builds
 * the header, and initContentView reads the category name and ID from the launching Intent and
 * starts the first fetch through getData. getData runs a TeamDataTask for page mCurrentPage, and
 * that task reports back to processOnPostExecute. processOnPostExecute sets the more-data flag,
 * advances mCurrentPage after a full page and hands the teams to the adapter. Pulling up or
 * pressing reload calls getData again with the same category.
 */
package com.nd.schoollife.ui.square.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.square.adapter.TeamCategoryAdapter;
import com.nd.schoollife.ui.square.task.TeamDataTask;

import java.util.List;

/**
 * 社团列表的管理类
 * 
 */
public class TeamCategoryActivity extends BaseSchoollifeActivity implements
		AsyncTaskCallback, CustomPullToRefreshListView.PullToActionListener, View.OnClickListener,OnReloadClickedListener {

	/**
	 * Intent extra keys; CategoryItemAdapter fills both when a category cell is tapped.
	 */
	public static final String CATEGORY_ID = "category_id";
	public static final String CATEGORY_NAME = "category_name";

	/**
	 * Page size sent with each request; a reply holding at least this many teams is taken to mean
	 * another page may exist.
	 */
	private static final int TEAM_ITEM_DEFAULT_SIZE = 10;
	private TextView mTvKey, mTvTitle;
	private Button mBtnBack;
	private CustomPullToRefreshListView mListView;
	private TeamCategoryAdapter mAdapter;
	/**
	 * One-based page number sent with the next request; it is advanced only after a full page
	 * arrives.
	 */
	private int mCurrentPage = 1;
	//当前页面的分类ID
	private long mCategoryID;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_head_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because initContentView sets the list to ONLY_PULLUPTOLOADMORE.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Load-more request for the page currently held in mCurrentPage.
		getData(mCategoryID, false);
	}

	@Override
	public void processOnPostExecute(int taskCode, CallStyle callStyle,
			Object result) {
		// Every branch ends in onLoadMoreComplate, so the list leaves its loading state even on a
		// null, failed or unexpected result.
		if (result != null && (result instanceof ForumResultBase)) {
			ForumResultBase resultBase = (ForumResultBase) result;
			if (resultBase.isSuccess()) {
				switch (taskCode) {
				case TeamDataTask.GET_TEAM_BY_CATEGORY:
					if (result instanceof ResultTeamInfoList) {
						ResultTeamInfoList temp = (ResultTeamInfoList) result;
						List<TeamInfoBean> mlistData = temp.getList();
						// With a page size of 10, a reply of 10 teams sets the flag and moves the
						// page from 1 to 2; a reply of 7 clears the flag and keeps the page.
						if (mlistData != null && !mlistData.isEmpty()
								&& mlistData.size() >= TEAM_ITEM_DEFAULT_SIZE) {
							mListView.setHasMoreDataFlag(true);
							mCurrentPage++;
						} else {
							mListView.setHasMoreDataFlag(false);
						}
						//放入列表
						mAdapter.setData(temp.getList());
					}
					break;
				default:
					break;
				}
				mListView.onLoadMoreComplate();
			} else {
				mListView.onLoadMoreComplate();
			}
		} else {
			mListView.onLoadMoreComplate();
		}
	}

	// 公共头
	@Override
	protected View initHeadView(Context context) {
		View headView = LayoutInflater.from(context).inflate(
				R.layout.common_head, null);
		mBtnBack = (Button) headView.findViewById(R.id.btn_common_head_back);
		mTvTitle = (TextView) headView.findViewById(R.id.tv_common_head_title);
		return headView;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_square_team_category);
		mTvKey = (TextView) findViewById(R.id.tv_search_more_key);
		mListView = (CustomPullToRefreshListView) findViewById(R.id.lv_team_category_list);
		Intent intent = getIntent();
		if (null != intent) {
			// mTvTitle must already be assigned by initHeadView, or setting the title below throws
			// a NullPointerException.
			String categoryName = intent.getStringExtra(CATEGORY_NAME);
			//显示分类的名字
			mTvTitle.setText(categoryName);
			//取到分类的ID
			mCategoryID = intent.getIntExtra(CATEGORY_ID, -1);
			// 设置Adapter
			mAdapter = new TeamCategoryAdapter(this);
			mListView.setAdapter(mAdapter);
			mListView.setActionMode(CustomPullToRefreshListView.ActionMode.ONLY_PULLUPTOLOADMORE);
			mListView.setPullToActionListerner(this);
			// A cache color hint of 0 is transparent, so the list does not paint a solid color
			// behind rows while scrolling.
			mListView.getRefreshableView().setCacheColorHint(0);
			
			// No request is made when the name extra is missing or empty; a missing ID extra
			// leaves mCategoryID at -1.
			if (!TextUtils.isEmpty(categoryName)) {
				getData(mCategoryID, true);
			}
			mBtnBack.setOnClickListener(this);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Registers this activity as the reload handler; onReloadClicked repeats the initial load.
		setOnReloadClickListener(this);
	}

	@Override
	protected void initEvent() {
	}

	/**
	 * 通过TaskProvider获取数据
	 * 
	 * @param id
	 *            ：分类ID
	 * @param isLoadData
	 *            ：是否是初始化加载数据
	 */
	private void getData(long id, boolean isLoadData) {
		CallStyle callStyle;
		// Init style for the first load or a reload, load-more style for a pull-up.
		if (isLoadData) {
			callStyle = CallStyle.CALL_STYLE_INIT;
		} else {
			callStyle = CallStyle.CALL_STYLE_LOADMORE;
		}
		TeamDataTask teamDataTask = new TeamDataTask(this,
				TeamDataTask.GET_TEAM_BY_CATEGORY, callStyle, this);
		// Arguments go as strings in the order page, page size, category ID, e.g. "1", "10", "5"
		// for the first page of category 5.
		teamDataTask.execute("" + mCurrentPage + "",
				"" + TEAM_ITEM_DEFAULT_SIZE, "" + id);
	}

	@Override
	public void onReloadClicked() {
		// Re-requests with the init style but keeps the current value of mCurrentPage.
		getData(mCategoryID, true);
	}

}
