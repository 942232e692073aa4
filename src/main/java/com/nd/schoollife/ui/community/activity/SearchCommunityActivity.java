/*
 * Search entry screen for communities: a header with back, clear and search-box controls, plus a
 * flow of hot keywords and a grid of categories. initContentView starts two asynchronous
 * CommunityTask requests, and both replies come back through processOnPostExecute, which uses the
 * task id to send categories to the grid adapter and hot keywords to createAndFillView. Pressing
 * Enter, tapping a keyword or tapping a category opens another screen through the two static jump
 * methods, which pass the value as an Intent extra. The reload callback restarts both requests.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.ResultGetAllCommunityCategory;
import com.nd.schoollife.common.bean.result.ResultGetCommunityHotKey;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.HotKeyInfoBean;
import com.nd.schoollife.common.utils.MyLengthFilter;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.BaseFragmentActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.widget.FlowLayout;
import com.nd.schoollife.ui.community.task.CommunityTask;

import java.util.ArrayList;
import java.util.List;

public class SearchCommunityActivity extends BaseFragmentActivity
																		implements View.OnClickListener, AsyncTaskCallback,
																		OnReloadClickedListener
{
	// header
	private Button btnBack;
	/**
	 * Assigned in initHeadView; initEvent dereferences this and the other header fields, so they
	 * must be set before it runs or it throws NullPointerException.
	 */
	private Button btnClear;
	private EditText etSearch;
	
	// content
	private GridView gvCategorys;// 分类
	/**
	 * Created in initContentView before either task starts, so a category reply always has an
	 * adapter to fill.
	 */
	private MyCategoryAdapter mCategoryAdapter;
	/**
	 * Holds one inflated item view per hot keyword and is rebuilt from scratch on every keyword
	 * reply.
	 */
	private FlowLayout mFlowLayout;
	
	@Override
	protected View initHeadView(Context context)
	{
		View headView = LayoutInflater.from( context )
				.inflate( R.layout.search_community_header, null );
		btnBack = (Button) headView.findViewById( R.id.btn_search_community_back );
		btnClear = (Button) headView.findViewById( R.id.btn_search_community_clear );
		etSearch = (EditText) headView.findViewById( R.id.et_search_community );
		return headView;
	}
	
	@Override
	protected void initContentView()
	{
		setContentView( R.layout.activity_search_community );
		gvCategorys = (GridView) findViewById( R.id.gv_search_community_category );
		mFlowLayout = (FlowLayout) findViewById( R.id.flowLayout );
		mFlowLayout.setOrientation( 0 );
		
		// The adapter starts with no data, so the grid stays empty until the category reply calls
		// setData.
		mCategoryAdapter = new MyCategoryAdapter( this );
		gvCategorys.setAdapter( mCategoryAdapter );
		
		// 获取热词
		startGetKeyTask();
		// 获取分类
		startGetCategoryTask();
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
		// MyLengthFilter applies a limit of 30 to whatever is typed or pasted into the box.
		etSearch.setFilters( new InputFilter[] { new MyLengthFilter(
			30 ) } );// 设置最大长度限制
		
		etSearch.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}
			
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// The clear button is visible only while the box holds text; clearing the text in
				// onClick passes through here and hides it again.
				if (TextUtils.isEmpty(arg0))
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
				
				// Only the key-up of Enter acts, so one key press starts one search rather than
				// one on down and one on up.
				if ((etSearch != null) && (event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					v.cancelLongPress();
					// Returns true only when a result screen was opened; for blank input the toast
					// shows and false lets the key event continue.
					bHandled = jumpToSearchByKey( SearchCommunityActivity.this,
							etSearch.getText().toString() );
				}
				return bHandled;
			}
		} );
		
		// 设置键盘上回车键的按钮图样
		etSearch.setImeOptions( EditorInfo.IME_ACTION_SEARCH );
		
		setOnReloadClickListener( this );
	}
	
	/**
	 * 进行热词获取
	 */
	private void startGetKeyTask()
	{
		// This activity is the callback, so the reply arrives in processOnPostExecute under task
		// id GET_SEARCH_COMMUNITY_HOT_KEY.
		CommunityTask communityTask = new CommunityTask( this,
				CommunityTask.GET_SEARCH_COMMUNITY_HOT_KEY,
				CallStyle.CALL_STYLE_INIT, this );
		communityTask.execute( new String[] { "1", "10" } );
	}
	
	/**
	 * 进行分类获取
	 */
	private void startGetCategoryTask()
	{
		CommunityTask communityTask = new CommunityTask( this,
				CommunityTask.GET_COMMUNITY_CATEGORY,
				CallStyle.CALL_STYLE_INIT, this );
		// The category request takes no parameters, hence the empty array.
		communityTask.execute( new String[0] );
	}
	
	/**
	 * 按照分类跳转至帖子分类页
	 * 
	 * @param context
	 * @param categoryId
	 *            分类ID
	 * @param categoryName
	 *            分类名称
	 * @return
	 */
	public static boolean jumpToSearchByCategory(Context context, long categoryId,
			String categoryName)
	{
		// The target screen reads the "category_id" and "category_name" extras, so renaming either
		// key breaks the hand-off; the method always returns true.
		Intent intent = new Intent( context, CommunityCategoryActivity.class );
		intent.putExtra( "category_id", categoryId );
		intent.putExtra( "category_name", categoryName );
		context.startActivity( intent );
		return true;
	}
	
	/**
	 * 按照Key 跳转到搜索结果
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean jumpToSearchByKey(Context context, String key)
	{
		boolean bRet = false;
		// Whitespace-only input such as "   " counts as empty and returns false; otherwise the
		// untrimmed key is sent, and the result screen trims it.
		if (TextUtils.isEmpty( key.trim() ))
		{
			ToastUtil.showShortToast( context, "搜索内容不能为空" );

		} else
		{
			Intent intent = new Intent( context, SearchCommunityResultActivity.class );
			// SearchCommunityResultActivity reads this "keyWord" extra in initContentView to run
			// its first search.
			intent.putExtra( "keyWord", key );
			context.startActivity( intent );
			
			bRet = true;
		}
		
		return bRet;
	}
	
	@Override
	public void onClick(View v)
	{
		// The back and clear buttons share this listener and are told apart by view id.
		int nId = v.getId();
		if (nId == R.id.btn_search_community_back)
		{
			onBackPressed();
		} else if (nId == R.id.btn_search_community_clear)
		{
			etSearch.setText( "" );
		}
		
	}
	
	@Override
	public void processOnPostExecute(int taskId, CallStyle callStyle, Object obj)
	{
		// Only a SchoolLifeResultBase that reports success is used; a failed or null reply leaves
		// the keywords and categories unchanged.
		if ((obj != null) && (obj instanceof SchoolLifeResultBase))
		{
			SchoolLifeResultBase resultBase = (SchoolLifeResultBase) obj;
			if (resultBase.isSuccess())
			{
				switch (taskId)
				{
					case CommunityTask.GET_COMMUNITY_CATEGORY:
						if (obj instanceof ResultGetAllCommunityCategory)
						{
							ResultGetAllCommunityCategory result = (ResultGetAllCommunityCategory) obj;
							if (result.getList() != null)
							{
								// setData only swaps the list reference, so notifyDataSetChanged
								// is needed for the grid to redraw.
								mCategoryAdapter.setData( result.getList() );
								mCategoryAdapter.notifyDataSetChanged();
							}
						}
						
						break;

					case CommunityTask.GET_SEARCH_COMMUNITY_HOT_KEY:
						if (obj instanceof ResultGetCommunityHotKey)
						{
							ResultGetCommunityHotKey result = (ResultGetCommunityHotKey) obj;
							if (result.getList() != null)
							{
								createAndFillView( result );
							}
						}
						break;
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * 解析并填充布局结构
	 * 
	 * @param result
	 */
	private void createAndFillView(ResultGetCommunityHotKey result)
	{
		ArrayList<HotKeyInfoBean> list = result.getList();
		if (list != null)
		{
			// Clearing first keeps a reload from adding a second copy of every keyword.
			mFlowLayout.removeAllViews();// 重新布局
			for (int i = 0; i < list.size(); i++)
			{
				View itemView = LayoutInflater.from( this ).inflate(
						R.layout.hot_key_item_view, null );
				TextView tvName = (TextView) itemView
						.findViewById( R.id.tv_hot_key_item_view_tag );
				TextView tvCount = (TextView) itemView
						.findViewById( R.id.tv_hot_key_item_view_count );
				
				HotKeyInfoBean bean = list.get( i );
				// A null entry still adds an empty item view, with no text set and no click
				// handler.
				if (bean != null)
				{
					tvName.setText( bean.getKeywords() );
					int fixedCount = bean.getHits();
					// Hit counts are shown like this: 0 hides the badge, 1000 shows "999+", and 42
					// shows "42".
					if (fixedCount == 0)
					{
						tvCount.setVisibility( View.GONE );
					} else if (fixedCount > 999)
					{
						tvCount.setText( "999+" );
						tvCount.setVisibility( View.VISIBLE );
						
					} else
					{
						tvCount.setText( "" + fixedCount );
						tvCount.setVisibility( View.VISIBLE );
					}
					
					// The keyword is copied into a final local so each item's listener searches
					// for its own keyword.
					final String key = bean.getKeywords();
					itemView.setOnClickListener( new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							jumpToSearchByKey( SearchCommunityActivity.this, key );
						}
					} );
				}
				
				mFlowLayout.addView( itemView );
			}
		}
	}
	
	@Override
	public void onReloadClicked()
	{
		startGetKeyTask();
		startGetCategoryTask();
	}
	
	class MyCategoryAdapter extends BaseAdapter
	{
		private List<CommunityCategoryInfoBean> mData;
		private Context mContext;
		
		public MyCategoryAdapter(Context context)
		{
			this.mContext = context;
		}
		
		@Override
		public int getCount()
		{
			// mData is null until the first category reply, so the grid reports zero items.
			return mData == null ? 0 : mData.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return mData == null ? null : mData.get( position );
		}
		
		@Override
		public long getItemId(int position)
		{
			// Returns 0 when the list is missing, the position is past its end, or the entry is
			// null.
			return mData == null ? 0
					: ((mData.size() > position && (mData.get( position ) != null)) ? mData
							.get( position ).getId() : 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView tvName = null;
			// A new view stores its TextView in a ViewHolder tag, and a recycled view reads it
			// back, which avoids calling findViewById again.
			if (convertView == null)
			{
				convertView = LayoutInflater.from( mContext ).inflate(
						R.layout.search_community_category_item, null );
				tvName = (TextView) convertView
						.findViewById( R.id.tv_search_community_category );
				
				ViewHolder holder = new ViewHolder();
				holder.mTextView = tvName;
				convertView.setTag( holder );
			} else
			{
				ViewHolder holder = (ViewHolder) convertView.getTag();
				tvName = holder.mTextView;
			}
			
			// When this check fails, a recycled view keeps the text and click listener it had
			// before.
			if (mData != null && mData.size() > position && (mData.get( position ) != null))
			{
				tvName.setText( mData.get( position ).getName() );
				final long categoryId = mData.get( position ).getId();// 类别ID
				final String categoryName = mData.get( position ).getName();// 类别名称
																			
				// A new listener is set on every bind, so a recycled view always opens the
				// category now at its position.
				tvName.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						jumpToSearchByCategory( mContext, categoryId, categoryName );
					}
				} );
				
			}
			
			return convertView;
		}
		
		/**
		 * Stores the caller's list by reference; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void setData(List<CommunityCategoryInfoBean> infoList)
		{
			this.mData = infoList;
		}
		
	}
	
	private static class ViewHolder
	{
		public TextView mTextView;
	}
	
}
