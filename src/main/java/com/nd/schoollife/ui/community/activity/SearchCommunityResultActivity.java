/*
 * Shows paged community search results for a keyword. initContentView reads the "keyWord" extra
 * and issues the first SEARCH_COMMUNITY request; Enter in the box, pull-up and reload issue later
 * requests through startSearchByKeyTask, which stores the trimmed keyword in mKeyWord for
 * non-load-more calls and disables the clear button until a reply arrives. processOnPostExecute
 * passes the rows to the adapter, switches between the list and the no-data layout, advances
 * mCurrentPage and ends the pull state. mCurrentPage and mKeyWord are the state shared by the
 * request path and the reply path.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.utils.MyLengthFilter;
import com.nd.schoollife.common.utils.ui.SoftInputUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.BaseFragmentActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.adapter.SearchCommunityResultAdapter;
import com.nd.schoollife.ui.community.task.CommunityTask;

public class SearchCommunityResultActivity extends BaseFragmentActivity implements
																													View.OnClickListener, AsyncTaskCallback,
																													CustomPullToRefreshListView.PullToActionListener,
																													OnReloadClickedListener,
																											AbsListView.OnScrollListener
{
	// header
	private Button btnBack;
	private Button btnClear;
	private EditText etSearch;
	private Button btnCreateNew;
	
	// content
	private LinearLayout llNoData;// 无结果布局
	private CustomPullToRefreshListView pullListView;
	private SearchCommunityResultAdapter mAdapter;
	
	private SoftInputUtil mSoftInputUtil;
	/**
	 * This is the page sent with the next request. It is reset to 1 before each new search and
	 * incremented after each accepted reply; for example, a successful first page sets it to 2,
	 * and the next load-more asks for page 2.
	 */
	private int mCurrentPage = 1;// 当前页
	
	/**
	 * The trimmed keyword of the last non-load-more search; load-more requests reuse it, whatever
	 * the box holds now.
	 */
	private String mKeyWord;// 关键字
	
	@Override
	protected View initHeadView(Context context)
	{
		// No views are looked up here; initContentView finds the header controls through the
		// activity after setContentView.
		View headView = LayoutInflater.from( context )
				.inflate( R.layout.search_community_header, null );
		return headView;
	}
	
	@Override
	protected void initContentView()
	{
		
		setContentView( R.layout.activity_search_community_result );
		pullListView = (CustomPullToRefreshListView) findViewById( R.id.pull_list_view_result );
		btnBack = (Button) findViewById( R.id.btn_search_community_back );
		btnClear = (Button) findViewById( R.id.btn_search_community_clear );
		btnCreateNew = (Button) findViewById( R.id.btn_search_community_new_community );
		btnClear.setVisibility( View.VISIBLE );
		etSearch = (EditText) findViewById( R.id.et_search_community );
		llNoData = (LinearLayout) findViewById( R.id.ll_search_community_no_data );
		
		btnClear.setClickable( true );
		
		// The page size of 10 given here matches the pageSize of 10 passed with every request.
		mAdapter = new SearchCommunityResultAdapter( this, new CommonPageInfo( 10 ) );
		pullListView.setAdapter( mAdapter );
		// Only pull-up load-more is enabled, which is why onPullDownToRefresh is empty.
		pullListView.setActionMode( CustomPullToRefreshListView.ActionMode.ONLY_PULLUPTOLOADMORE );
		pullListView.setPullToActionListerner( this );
		pullListView.setOnScrollListener( this );
		pullListView.getRefreshableView().setCacheColorHint( getResources().getColor( R.color.cor_common_transparent ) );
		
		Intent intent = getIntent();
		if (intent != null)
		{
			String keyWord = intent.getStringExtra( "keyWord" );
			// A blank keyword sends no request and leaves the screen empty.
			if (!TextUtils.isEmpty( keyWord.trim() ))
			{
				mCurrentPage = 1;
				
				startSearchByKeyTask( CallStyle.CALL_STYLE_INIT, keyWord, mCurrentPage,
						10, true );// 初始请求
				
				// The adapter is cleared right after the request is issued, so the first reply
				// fills an empty list.
				mAdapter.clearData();
				
				// Setting the text fires the TextWatcher once initEvent has installed it.
				etSearch.setText( keyWord );
			}
		}
		// onScrollStateChanged checks this for null, so a scroll before this line does nothing.
		mSoftInputUtil = new SoftInputUtil( mCtx );
	}
	
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		
	}
	
	@Override
	protected void initEvent()
	{
		btnBack.setOnClickListener( this );
		btnClear.setOnClickListener( this );
		btnCreateNew.setOnClickListener( this );
		
		etSearch.setFilters( new InputFilter[] { new MyLengthFilter(
			30 ) } );// 设置最大长度限制
		
		etSearch.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0)
			{
				if (TextUtils.isEmpty( arg0 ))
				{
					btnClear.setVisibility( View.GONE );
				} else
				{
					btnClear.setVisibility( View.VISIBLE );
				}
				
			}
			
		} );
		
		etSearch.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean bHandled = false;
				// 回车键时按输入的关键词重新搜索
				if ((etSearch != null) && (event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					v.cancelLongPress();
					// Blank input only shows a toast, but Enter is consumed in both branches, so
					// the key event never goes further.
					if (TextUtils.isEmpty( etSearch.getText().toString().trim() ))
					{
						ToastUtil.showShortToast( SearchCommunityResultActivity.this,
								"请输入关键词！" );
					} else
					{
						mCurrentPage = 1;
						
						startSearchByKeyTask( CallStyle.CALL_STYLE_INIT,
								etSearch.getText().toString(), mCurrentPage,
								10, true );// 初始请求
						
						mAdapter.clearData();
					}
					bHandled = true;
				}
				return bHandled;
			}
		} );
		
		// 设置键盘上回车键的按钮图样
		etSearch.setImeOptions( EditorInfo.IME_ACTION_SEARCH );
		
		setOnReloadClickListener( this );
	}
	
	@Override
	public void onClick(View v)
	{
		int nId = v.getId();
		if (nId == R.id.btn_search_community_back)
		{
			onBackPressed();
		} else if (nId == R.id.btn_search_community_clear)
		{
			// Besides clearing the text, this empties the results, resets the has-more flag and
			// removes the footer, so a later search can load more pages again.
			etSearch.setText( "" );
			mAdapter.clearData();// 清空
			// 免得出现搜索到没有更多数据的时候清空结果，添加了还有更多数据的情况
			mAdapter.setHasMoreDataFlag( true );
			
			if (pullListView != null)
			{
				pullListView.removeFootView();
			}
			
		} else if (nId == R.id.btn_search_community_new_community)
		{
			// 跳转到创建新的小区页面
			Intent intent = new Intent( this, CreateCommunityActivity.class );
			startActivity( intent );
		}
	}
	
	/**
	 * 根据关键字搜索
	 * 
	 * @param callStyle
	 * @param keyWord
	 * @param currentPage
	 * @param pageSize
	 */
	private void startSearchByKeyTask(CallStyle callStyle, String keyWord, int currentPage,
			int pageSize)
	{
		// This overload shows no loading animation; load-more and reload use it.
		startSearchByKeyTask( callStyle, keyWord, currentPage, pageSize, false );
	}
	
	/**
	 * 根据关键词搜索
	 * 
	 * @param keyWord
	 *            关键词
	 * @param currentPage
	 *            当前页
	 */
	private void startSearchByKeyTask(CallStyle callStyle, String keyWord, int currentPage,
			int pageSize, boolean bShowLoadingAnim)
	{
		
		// Load-more skips the blank check and keeps mKeyWord, so edits in the box do not change
		// which keyword is paged.
		if (callStyle != CallStyle.CALL_STYLE_LOADMORE)
		{
			if (TextUtils.isEmpty( keyWord.trim() ))
			{
				ToastUtil.showShortToast( mCtx, "搜索内容不能为空" );
				return;
			}
			mKeyWord = keyWord.trim();
		}
		
		// The clear button stays locked until processOnPostExecute re-enables it on both the
		// success and the failure path.
		btnClear.setClickable( false );// 搜索过程中 点击无效
		CommunityTask communityTask = new CommunityTask( this,
				CommunityTask.SEARCH_COMMUNITY, callStyle, this );
		
		// The task receives the keyword, page and size as strings, for example ("abc", "2", "10").
		communityTask.execute( new String[] { mKeyWord, "" + currentPage, "" + pageSize } );
		if (bShowLoadingAnim)
		{
			showLoading();
		}
	}
	
	@Override
	public void processOnPostExecute(int taskId, CallStyle callStyle, Object obj)
	{
		// Called on every reply, whether or not a loading animation was shown.
		dismissLoading();
		if ((obj != null) && (obj instanceof ResultCommunityInfoList)
				&& (((ResultCommunityInfoList) obj).isSuccess()))
		{
			switch (taskId)
			{
				case CommunityTask.SEARCH_COMMUNITY:
					new SoftInputUtil( this ).hideSoftInput( etSearch );// 隐藏键盘
					
					ResultCommunityInfoList infoList = (ResultCommunityInfoList) obj;
					if ((callStyle == CallStyle.CALL_STYLE_INIT)
							|| (callStyle == CallStyle.CALL_STYLE_REFLASH))
					{
						
						if (infoList.getList() != null && infoList.getList().size() > 0)
						{
							mAdapter.updateData( infoList.getList(), mKeyWord );
							llNoData.setVisibility( View.GONE );
							
							pullListView.setVisibility( View.VISIBLE );
						} else
						{
							pullListView.setVisibility( View.GONE );
							llNoData.setVisibility( View.VISIBLE );
						}
						pullListView.onRefreshComplete();
						
					} else if (callStyle == CallStyle.CALL_STYLE_LOADMORE)
					{
						// The load-more cap works like this: once the adapter holds 100 rows (page
						// 1 plus nine more full pages), the next non-empty reply is dropped, a
						// no-more footer is shown, and the break skips the page increment.
						if (infoList.getList() != null && infoList.getList().size() > 0 && mAdapter.getList().size() >= 100)
						{
							// 自绘无更多数据foot view
							pullListView.showDefaultNoMoreFootView();
							mAdapter.setHasMoreDataFlag( false );
							pullListView.onLoadMoreComplate();
							break;
						} else
						{
							// An empty or null load-more reply also lands here; it is passed to
							// updateData and still advances mCurrentPage.
							mAdapter.updateData( infoList.getList(), mKeyWord );
							
							pullListView.setVisibility( View.VISIBLE );
							llNoData.setVisibility( View.GONE );
							
							pullListView.onLoadMoreComplate();
						}
						
					}
					mCurrentPage++; // 页码自增
					
					break;
				default:
					break;
			}
			// Reached after every successful reply, including load-more, which has already called
			// onLoadMoreComplate.
			pullListView.onRefreshComplete();
			btnClear.setClickable( true );// 搜索完成之后在允许点击
		} else
		{
			// A failed first search shows the base class empty view, and its reload action calls
			// onReloadClicked.
			if (callStyle == CallStyle.CALL_STYLE_INIT)
			{
				showEmptyView();
				
				pullListView.onRefreshComplete();
				
			} else if (callStyle == CallStyle.CALL_STYLE_REFLASH)
			{
				pullListView.onRefreshComplete();
			} else if (callStyle == CallStyle.CALL_STYLE_LOADMORE)
			{
				pullListView.onLoadMoreComplate();
			}
			btnClear.setClickable( true );// 搜索完成之后在允许点击
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}
	
	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView)
	{
		// The box text is passed, but with CALL_STYLE_LOADMORE it is ignored in favour of
		// mKeyWord.
		startSearchByKeyTask( CallStyle.CALL_STYLE_LOADMORE, etSearch.getText().toString(),
				mCurrentPage, 10 );
	}
	
	@Override
	public void onReloadClicked()
	{
		// Reload restarts from page 1 with the current box text, without clearing the adapter and
		// without a loading animation.
		mCurrentPage = 1;
		startSearchByKeyTask( CallStyle.CALL_STYLE_INIT, etSearch.getText().toString(),
				mCurrentPage, 10 );// 初始请求
	}
	
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in scroll state hides the keyboard.
		if (mSoftInputUtil != null)
		{
			mSoftInputUtil.hideSoftInput( etSearch );// 滚动列表时隐藏键盘
		}
	}

	
	
}
