/*
 * Runs the search screen: the user types a key of up to MAX_SEARCH_TEXT_SIZE characters, then taps
 * the search icon or presses Enter. searchData resets the paging state and starts one combined
 * request, which includes communities or not depending on the "is_need_comm" intent extra.
 * processOnPostExecute routes combined results to handleFirstGetData and paged results to
 * handleLoadMoreData, then re-enables the search icon and shows the list or the no-data panel.
 * When exactly one of posts, teams or communities has results, that category is remembered in
 * mOnlyDataType and pull-up load-more fetches its further pages. When several categories have
 * results, each list is cut short, more buttons are shown and load-more stays off.
 */
package com.nd.schoollife.ui.square.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.SearchPostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultSearchComplex2;
import com.nd.schoollife.common.utils.MyLengthFilter;
import com.nd.schoollife.common.utils.ui.SoftInputUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.square.adapter.SearchListAdapter;
import com.nd.schoollife.ui.square.task.SquareDataTask;

import java.util.List;

/**
 * 广场搜索信息界面
 * 
 */
public class SquareSearchActivity extends BaseSchoollifeActivity implements View.OnClickListener, TextWatcher, AsyncTaskCallback,
		CustomPullToRefreshListView.PullToActionListener, AbsListView.OnScrollListener {

	/**
	 * Rows kept for teams and for communities when more than one category has results.
	 */
	private static final int MAX_SCOPE_SIZE = 3;
	/**
	 * Rows kept for posts when more than one category has results.
	 */
	private static final int MAX_POST_SIZE = 10;
	/**
	 * Character limit handed to MyLengthFilter for the search box.
	 */
	private static final int MAX_SEARCH_TEXT_SIZE = 20;
	/**
	 * Rows asked for per page; a returned page shorter than this is taken as the last one.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Page of the single category being paged; set back to 1 by every new search.
	 */
	private int mCurPage = 1;
	private Button mClearBtn;
	private View mContentRL;
	private ImageView mSearchBtn;
	private EditText mEditText;
	private CustomPullToRefreshListView mInfoLV;
	private SearchListAdapter mAdapter;
	private String mCurKey;
	/**
	 * 0 when no single category was chosen, else 3 (posts), 8 (teams) or 16 (communities).
	 * handleFirstGetData sets it and onPullUpToLoadMore reads it to pick the task.
	 */
	private int mOnlyDataType = 0;
	private SoftInputUtil mSoftUtil;
	/**
	 * Taken from the "is_need_comm" extra; picks which combined task searchData starts.
	 */
	private boolean isNeedCommunity = true;

	@Override
	public void onClick(View v) {
		// Also receives clicks from ll_square_search, whose id matches no branch, so those clicks
		// do nothing here.
		int id = v.getId();
		if (id == R.id.btn_square_search_bar) {
			// Emptying the text also fires afterTextChanged, which hides this clear button.
			mEditText.setText("");
		} else if (id == R.id.btn_square_search_cancel) {
			finish();
		} else if (id == R.id.iv_square_search_bar) {
			searchData(mEditText.getText().toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button shows only while the box holds text.
		if (s != null && !TextUtils.isEmpty(s.toString())) {
			mClearBtn.setVisibility(View.VISIBLE);
		} else {
			mClearBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 搜索数据
	 * 
	 */
	private boolean searchData(String key) {
		// Returns true only when a request was started; the Enter key listener returns this value,
		// so the key event is consumed only then. An empty key shows a toast and leaves all state
		// as it was.
		boolean ret = false;
		if (TextUtils.isEmpty(key)) {
			ToastUtil.showShortToast(mCtx, "搜索内容不能为空");
		} else {
			mCurKey = key;
			// Paging state is reset before the new request so a load-more for the old key cannot
			// carry over.
			mOnlyDataType = 0;
			mCurPage = 1;
			if (isNeedCommunity) {
				startTask(key, SquareDataTask.GET_SEARCH_COMPLEX);
			} else {
				startTask(key, SquareDataTask.GET_SEARCH_COMPLEX_WITHOUT_COMMUNITY);
			}

			// The adapter key is set here and again in handleFirstGetData once results arrive.
			if (mAdapter != null) {
				mAdapter.setKey(key);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 开启广场数据分页请求任务
	 * 
	 * @param key
	 * @param taskcode
	 */
	private void startTask(String key, int taskcode) {
		// The icon stays unclickable until processOnPostExecute runs for this request.
		mSearchBtn.setClickable(false);
		// Old rows and the footer are removed first, so results from the previous key do not stay
		// on screen while the request runs.
		if (mAdapter != null) {
			mAdapter.clearData();
		}
		mInfoLV.removeFootView();
		SquareDataTask task = new SquareDataTask(mCtx, taskcode, CallStyle.CALL_STYLE_INIT, this);
		// Passes the key followed by page "1" and size "20" twice, e.g. ("abc", "1", "20", "1",
		// "20").
		task.execute(key, "1", "" + PAGE_SIZE, "1", "" + PAGE_SIZE);
	}

	/**
	 * 开启上拉加载更多任务
	 * 
	 * @param key
	 * @param taskcode
	 */
	private void startLoadMoreTask(String key, int taskcode) {
		// The page number is raised before the request is sent, so the first load-more asks for
		// page 2. A failed request (null data) lowers it again, so that page is asked for on the
		// next pull.
		mCurPage++;
		// Sends only key, page and size, e.g. ("abc", "2", "20") on the first pull after a search.
		SquareDataTask task = new SquareDataTask(mCtx, taskcode, CallStyle.CALL_STYLE_LOADMORE, this);
		task.execute(key, "" + mCurPage, "" + PAGE_SIZE);
	}

	/**
	 * 切换列表与无数据视图
	 * 
	 * @param flag
	 *            true 显示列表，false 显示无数据提示
	 */
	private void showDataView(boolean flag) {
		// Shows either the list or the no-data panel; the hidden one is INVISIBLE, not GONE, so it
		// keeps its space in the layout.
		if (flag) {
			mInfoLV.setVisibility(View.VISIBLE);
			mContentRL.setVisibility(View.INVISIBLE);
			mAdapter.notifyDataSetChanged();
		} else {
			mInfoLV.setVisibility(View.INVISIBLE);
			mContentRL.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected View initHeadView(Context ctx) {
		return null;
	}

	@Override
	protected void initContentView() {
		// Besides binding views, the soft keyboard is opened on entry and pull actions start
		// disabled until a single-category result turns them on.
		setContentView(R.layout.activity_square_search);
		mContentRL = findViewById(R.id.rl_square_search_nodata);
		mClearBtn = (Button) findViewById(R.id.btn_square_search_bar);
		mSearchBtn = (ImageView) findViewById(R.id.iv_square_search_bar);
		// 设置按钮可点击状态
		mSearchBtn.setClickable(true);
		mEditText = (EditText) findViewById(R.id.et_square_search_bar);
		mSoftUtil = new SoftInputUtil(this);
		mEditText.setFilters(new InputFilter[] { new MyLengthFilter(MAX_SEARCH_TEXT_SIZE) });
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSoftUtil.showSoftInput(mEditText);
		mInfoLV = (CustomPullToRefreshListView) findViewById(R.id.lv_square_search);
		mInfoLV.setPullToActionListerner(this);
		// hasMoreData is the only place that enables pull-up later.
		mInfoLV.setActionMode(CustomPullToRefreshListView.ActionMode.DISABLED);
		mAdapter = new SearchListAdapter(this);
        mInfoLV.setAdapter(mAdapter);
		// A transparent cache hint keeps the list background from showing through while it
		// scrolls.
		mInfoLV.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra keeps the default true, so communities are searched.
			isNeedCommunity = intent.getBooleanExtra("is_need_comm", true);
		}
	}

	@Override
	protected void initEvent() {
		mEditText.addTextChangedListener(this);
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to key-up keeps one Enter press from searching twice; key-down
				// events return false.
				if ((mEditText != null) && (event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					v.cancelLongPress();
					return searchData(mEditText.getText().toString());
				}
				return false;
			}
		});
		mClearBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mInfoLV.setOnScrollListener(this);
		findViewById(R.id.btn_square_search_cancel).setOnClickListener(this);
		findViewById(R.id.ll_square_search).setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// do nothing
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// With mOnlyDataType 0 no task is started.
		switch (mOnlyDataType) {
		// 帖子
		case 3:
			startLoadMoreTask(mCurKey, SquareDataTask.GET_SEARCH_POST);
			break;
		// 小组
		case 8:
			startLoadMoreTask(mCurKey, SquareDataTask.GET_SEARCH_TEAM);
			break;
		// 社团
		case 16:
			startLoadMoreTask(mCurKey, SquareDataTask.GET_SEARCH_COMMUNITY);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state hides the keyboard, so it closes as soon as the user scrolls
		// the results.
		mSoftUtil.hideSoftInput(mEditText);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void processOnPostExecute(int taskCode, CallStyle callStyle, Object data) {
		// Load-more codes append one page; the two combined codes rebuild the list from scratch.
		switch (taskCode) {
		case SquareDataTask.GET_SEARCH_POST:
		case SquareDataTask.GET_SEARCH_TEAM:
		case SquareDataTask.GET_SEARCH_COMMUNITY:
			handleLoadMoreData(data, taskCode);
			break;
		// 初始化加载数据
		case SquareDataTask.GET_SEARCH_COMPLEX:
		case SquareDataTask.GET_SEARCH_COMPLEX_WITHOUT_COMMUNITY:
			handleFirstGetData(data);
			break;
		default:
			break;
		}
		// Runs after every result, including a null one, so the icon never stays disabled after a
		// failure.
		mSearchBtn.setClickable(true);
		// The panel is chosen by what the adapter holds, so a failed load-more with earlier rows
		// still shows the list, while a combined search with no rows shows the no-data panel.
		if (mAdapter.getCount() > 0) {
			showDataView(true);
		} else {
			showDataView(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据任务码处理分页数据加载
	 * 
	 * @param data
	 * @param taskCode
	 */
	private void handleLoadMoreData(Object data, int taskCode) {
		// A null result ends the loading indicator and steps the page back. Load-more stays
		// enabled, so the user can pull again.
		if (data == null) {
			mCurPage--;
			mInfoLV.onLoadMoreComplate();
		} else {
            // Rows are appended only when the result type matches the task code. Exactly PAGE_SIZE
            // rows keeps load-more on: 20 rows keeps it, 7 rows calls noMoreData. A wrong type or
            // a null list leaves hasMoreData false, which also ends load-more.
            List<?> list = null;
            boolean hasMoreData = false;
            switch (taskCode) {
            case SquareDataTask.GET_SEARCH_POST:
                if (data instanceof ResultSearchPost) {
                    ResultSearchPost postData = (ResultSearchPost) data;
                    list = postData.getPosts();
                    if(list != null) {
                        mAdapter.addPostData((List<SearchPostInfoBean>) list);
                        if(list.size() >= PAGE_SIZE) {
                            hasMoreData = true;
                        }
                    }
                }
                break;
            case SquareDataTask.GET_SEARCH_TEAM:
                if (data instanceof ResultTeamInfoList) {
                    ResultTeamInfoList teamData = (ResultTeamInfoList) data;
                    list = teamData.getList();
                    if(list != null) {
                        mAdapter.addTeamData((List<TeamInfoBean>) list);
                        if(list.size() >= PAGE_SIZE) {
                            hasMoreData = true;
                        }
                    }
                }
                break;
            case SquareDataTask.GET_SEARCH_COMMUNITY:
                if (data instanceof ResultCommunityInfoList) {
                    ResultCommunityInfoList communityData = (ResultCommunityInfoList) data;
                    list = communityData.getList();
                    if(list != null) {
                        mAdapter.addCommunityData((List<CommunityInfoBean>) list);
                        if(list.size() >= PAGE_SIZE) {
                            hasMoreData = true;
                        }
                    }
                }
                break;
            default:
                break;
            }
            // The loading indicator is closed before load-more is switched off.
            mInfoLV.onLoadMoreComplate();
            if(!hasMoreData) {
                noMoreData();
            }
        }
    }

	/**
	 * 没有更多数据，禁用上拉加载
	 * 
	 */
	private void noMoreData() {
		// Makes the same two calls as disableUpToRefresh, in the opposite order.
		if (mInfoLV != null) {
			mInfoLV.setActionMode(CustomPullToRefreshListView.ActionMode.DISABLED);
			mInfoLV.setHasMoreDataFlag(false);
		}
	}

	/**
	 * 不能触发上拉加载
	 * 
	 */
	private void disableUpToRefresh() {
		if (mInfoLV != null) {
			mInfoLV.setHasMoreDataFlag(false);
			mInfoLV.setActionMode(CustomPullToRefreshListView.ActionMode.DISABLED);
		}
	}

	/**
	 * 开启上拉加载
	 * 
	 */
	private void hasMoreData() {
		// Turns on pull-up load-more; only the single-category path calls it.
		if (mInfoLV != null) {
			mInfoLV.setActionMode(CustomPullToRefreshListView.ActionMode.ONLY_PULLUPTOLOADMORE);
			mInfoLV.setHasMoreDataFlag(true);
		}
	}

	/**
	 * 初始化加载数据
	 * 
	 * @param data
	 */
	private void handleFirstGetData(Object data) {

		// Null or any other type leaves the adapter empty (startTask cleared it) and mOnlyDataType
		// at 0, so the no-data panel appears.
		if (data != null && data instanceof ResultSearchComplex2) {
            ResultSearchComplex2 totalData = (ResultSearchComplex2) data;

			ResultSearchPost postData = totalData.getPostList();
			ResultTeamInfoList teamData = totalData.getTeamList();
			ResultCommunityInfoList communityData = totalData.getCommunityList();

			// 统计有数据的类别数
			int onlyDataCount = 0;
			if ((postData != null) && (postData.getPosts() != null) && (!postData.getPosts().isEmpty())) {
				mOnlyDataType = 3;
				onlyDataCount++;
			}
			if ((teamData != null) && (teamData.getList() != null) && (!teamData.getList().isEmpty())) {
				mOnlyDataType = 8;
				onlyDataCount++;
			}
			if ((communityData != null) && (communityData.getList() != null) && (!communityData.getList().isEmpty())) {
				mOnlyDataType = 16;
				onlyDataCount++;
			}
			mAdapter.setKey(mCurKey);
			// 仅展示某一项数据
			if (onlyDataCount == 1) {
                List<?> tempList = null;
                boolean hasMoreData = true;
				switch (mOnlyDataType) {
				case 3:
                    tempList = postData.getPosts();
					mAdapter.setPostData((List<SearchPostInfoBean>) tempList, postData.getTotal());
                    if(tempList.size() < PAGE_SIZE){
                        hasMoreData = false;
                    }
					break;
				case 8:
                    tempList = teamData.getList();
					mAdapter.setTeamData((List<TeamInfoBean>) tempList, teamData.getTotal());
                    if(tempList.size() < PAGE_SIZE){
                        hasMoreData = false;
                    }
                    break;
				case 16:
                    tempList = communityData.getList();
					mAdapter.setComunityData((List<CommunityInfoBean>) tempList, communityData.getTotal());
                    if(tempList.size() < PAGE_SIZE){
                        hasMoreData = false;
                    }
					break;
				default:
					break;
				}
                mAdapter.setShowGroupTitle(true);
                mAdapter.setShowMoreBtn(false);
                if(hasMoreData){
                    hasMoreData();
                } else {
                    noMoreData();
                }
			} else if (onlyDataCount > 1) {
                if (postData != null) {
                    mAdapter.setPostData(getFixedPostData(postData.getPosts(), MAX_POST_SIZE), postData.getTotal());
                }
                if (teamData != null) {
                    mAdapter.setTeamData(getFixedTeamData(teamData.getList(), MAX_SCOPE_SIZE), teamData.getTotal());
				}
                if (communityData != null) {
                    mAdapter.setComunityData(getFixedCommunityData(communityData.getList(), MAX_SCOPE_SIZE), communityData.getTotal());
                }
				mAdapter.setShowGroupTitle(true);
				mAdapter.setShowMoreBtn(true);
				disableUpToRefresh();
			} else {
				// No category had rows, so nothing is put into the adapter and paging stays off.
				disableUpToRefresh();
			}
		}
	}

    /**
     * 截取小组搜索数据
     * @param list
     * @param size
     * @return
     */
    private List<TeamInfoBean> getFixedTeamData(List<TeamInfoBean> list, int size) {
        // Returns the input itself when it is null or has at most size rows; otherwise subList
        // gives a view of the first size rows backed by the same list, e.g. 5 teams with size 3
        // give rows 0 to 2.
        List<TeamInfoBean> tempList = list;
        //    只保留前size条结果
        if (tempList != null && tempList.size() > size) {
            tempList = tempList.subList(0, size);
        }
        return tempList;
    }

    /**
     * 截取社团搜索数据
     * @param list
     * @param size
     * @return
     */
    private List<CommunityInfoBean> getFixedCommunityData(List<CommunityInfoBean> list, int size) {
        // Same rule as getFixedTeamData: a null or short list comes back unchanged, a longer one
        // as a subList view of its head.
        List<CommunityInfoBean> tempList = list;
        //    只保留前size条结果
        if (tempList != null && tempList.size() > size) {
            tempList = tempList.subList(0, size);
        }
        return tempList;
    }

    /**
     * 截取帖子数据
     * @param list
     * @param size
     * @return
     */
    private List<SearchPostInfoBean> getFixedPostData(List<SearchPostInfoBean> list, int size) {
        // Same rule as getFixedTeamData, used with MAX_POST_SIZE, so 15 posts give the first 10.
        List<SearchPostInfoBean> tempList = list;
        //    只保留前size条结果
        if (tempList != null && tempList.size() > size) {
            tempList = tempList.subList(0, size);
        }
        return tempList;
    }

}
