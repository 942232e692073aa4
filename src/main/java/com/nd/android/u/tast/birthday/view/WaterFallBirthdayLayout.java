/*
 * Lays out birthday-user cards in a three-column waterfall inside a lazy scroll view and loads
 * them one page at a time. setList or initWaterFall start a RefreshTask. Its background step
 * builds and measures the next page of cards into resultList. Its listener then places each card,
 * on the UI thread, in the currently shortest column and records that column's running height per
 * row in mPinMark. Scroll callbacks use those heights, with each column's top and bottom visible
 * indices, to recycle cards far from the view, reload cards coming back and start the next page
 * near the bottom. addEndFlag keeps page loads to one at a time, and isClean drops cards built by
 * a task that a clear has overtaken.
 */
package com.nd.android.u.tast.birthday.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.dataStructure.Birthuserlist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.ui.waterfall.FlowTag;
import com.product.android.ui.waterfall.LazyScrollView;
import com.product.android.ui.waterfall.OnHeaderScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 支持瀑布流的控件
 */
public class WaterFallBirthdayLayout extends LinearLayout {

	/**
	 * Every per-column array is sized from this value in initData and clear.
	 */
	private int mColumnCount=3; // 每行多少列

	/**
	 * Page n covers list indices n*mPageCount up to (n+1)*mPageCount - 1, e.g. 15..29 for page 1
	 * at 15 per page.
	 */
	private int mPageCount = 15; // 每页多少张
	/**
	 * addItemToContainer increments this before it computes the start index, so the first page
	 * starts at index 0.
	 */
	private int mCurrentPage = -1; // 当前页码

	private Context mContext;

	/**
	 * The shorter screen side divided by the column count, e.g. 720 / 3 = 240.
	 */
	private int itemWidth; // flowview宽度
	/**
	 * Zero means not measured yet; reLoadAndRecycleFlowView then takes the scroll view's measured
	 * height.
	 */
	private int scrollHeight=0; // LazyScrollView控件可见高度
	/**
	 * Last offset seen by onAutoScroll; refresh treats it as the top of the visible area.
	 */
	private int endt = 0; // 位置
	/**
	 * Subtracted from itemWidth to give each card's width, e.g. 240 - 10 = 230.
	 */
	private int Spacing = 10; // 间距
	
	/**
	 * Index in birthuserlist of the last card built; it is compared with the list size and total
	 * to decide whether more pages remain.
	 */
	private int mLoadedCount = 0; // 已经加载到的序号
	private int[] mColumnHeights; // 分栏高度
	/**
	 * Starts at -1. Together with mTopIndex it brackets the rows of each column whose images are
	 * kept loaded.
	 */
	private int[] mBottomIndex; // 显示可见区域最后一条数据的ID
	/**
	 * Row index of the last card in each column, -1 while the column is empty.
	 */
	private int[] mLineIndex; // 当前栏总数
	private int[] mTopIndex; // 显示可见区域第一条数据的ID

	/**
	 * For each column, maps a row index to the column height down to the bottom of that row; the
	 * scroll logic compares these y values with the offset.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<Integer, Integer>[] mPinMark = null; // 分栏高度纪录表
	private IGetWaterFallUserListListener mConditionUserListListener; // 获取user_id列表的监听器

	private LinearLayout waterfallContainer;
	private LinearLayout refreshLayout; //刷新界面
	private LinearLayout footLayout; //底部正在加载动画
	private LazyScrollView waterfallScroll;
	private TextView promptTextView;

	private String mPromptStr;
	/**
	 * Cards built on the background thread wait here until the refresh listener attaches them on
	 * the UI thread, holding this Vector's lock.
	 */
	private Vector<FlowBirthdayView> resultList=new Vector<FlowBirthdayView>(); //刷新结果
	/**
	 * Every card created, searched by refreshItem; clear does not empty it.
	 */
	List<FlowBirthdayView> flowBirthdayViewList=new ArrayList<FlowBirthdayView>();
	private Vector<LinearLayout> waterfallItems; //flowview容器缓存
	private OnHeaderScrollListener mOnHeaderScrollListener; //下滑时隐藏header
	private ArrayList<Long> userList; //用户列表ID
	private List<Birthuserlist> birthuserlist;
	/**
	 * Set before a scroll-triggered load so RefreshTask shows footLayout; the refresh listener
	 * resets it.
	 */
	private boolean showFootLayoutDisplay = false; //底部正在加载动画是否显示
	/**
	 * False while a page load is in flight; the refresh listener sets it back.
	 */
	private boolean addEndFlag = true;
	/**
	 * -1 until setTotal is called; the remaining-data checks also compare mLoadedCount with it.
	 */
	private int total = -1; //总条数
	private boolean isOuterRefresh=false; //为true时滑到底部总是继续加载
	/**
	 * While true, the refresh listener discards the cards its task built instead of attaching
	 * them.
	 */
	private boolean isClean = false; //是否清空
	/**
	 * Set by setList when a refresh task is still running, so the listener replays setList once
	 * that task ends.
	 */
	private boolean refreshPending = false; //刷新任务结束后再加载新列表
	private Handler mHandler = null;
	/**
	 * True once scrolling stops, so onMove pauses the image loader only once per movement.
	 */
	private boolean mbStopFlag = true;

	/**
	 * The context is cast to Activity to read the display, so this view needs an Activity context.
	 * The shorter side is used as the total width, e.g. 720 x 1280 gives 720.
	 */
	public WaterFallBirthdayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mColumnCount = 3;
		
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int hegiht = display.getHeight();
        
        int maxSize;
        if(width > hegiht)
        {
        	maxSize = hegiht;
        }
        else
        {
        	maxSize = width;
        }
        
		// Inflation must come before initData, whose initComponent looks up child views of this
		// layout.
		LayoutInflater.from(mContext).inflate(R.layout.hr_waterfallbirthday_layout,this,true);
        initData(maxSize, mColumnCount, mContext.getString(R.string.no_data_now));
	}

	/**
	 * 初始化数据及图片显示信息
	 */
	private void initData(int width, int columnCount, String prompt) {
		// Sets column geometry and tracking arrays, then finds the child views, registers the
		// scroll listener and builds the column layouts.
		mColumnCount = columnCount;
		mPromptStr = prompt;
		itemWidth = width / columnCount; // 得到每列宽度

		mColumnHeights = new int[mColumnCount]; // 记录每栏对应的行数
		mLineIndex = new int[mColumnCount]; // 记录每栏当前的行数
		mBottomIndex = new int[mColumnCount]; // 记录每栏可见最底部数据的ID
		mTopIndex = new int[mColumnCount]; // 记录每栏可见最上处数据的ID
		mPinMark = new HashMap[mColumnCount]; // 记录每栏行高，便于计算缓存策略

		// Row and bottom indices start at -1 so the first card added to a column becomes row 0.
		for (int i = 0; i < mColumnCount; i++) {
			mLineIndex[i] = -1;
			mBottomIndex[i] = -1;
			mPinMark[i] = new HashMap<Integer, Integer>();
		}

		initComponent();
		initLayout();
		promptTextView.setText(mPromptStr);
		// 设置不消费事件的触摸监听
		setOnTouchListener(onTouchListener);
	}
	
	/**
	 * 刷新单个Item
	 */
	public void refreshItem(long uid, int blesscount){
		// Only a larger count is applied, so an older or equal count never lowers the shown value.
		for (int i=0; i<flowBirthdayViewList.size(); i++){
			if (flowBirthdayViewList.get(i).getBirthuser().getUid() == uid&&
					flowBirthdayViewList.get(i).getBirthuser().getBlesscount()<blesscount){
				flowBirthdayViewList.get(i).getBirthuser().setBlesscount(blesscount);
				flowBirthdayViewList.get(i).refreshCount(""+blesscount);
			}
		}
	}

	/**
	 * For each column, walks from just below the last visible row up past the first one, reloading
	 * each card whose bottom lies less than two screen heights below endt.
	 */
	public void refresh() {
		for (int i = 0; i < mColumnCount; i++) {
			FlowBirthdayView flowView = null;

			int y = 0;
			int visible = Math.min(mBottomIndex[i] + 1, mLineIndex[i]);
			int startIndex = Math.max(mTopIndex[i] - 1, 0);
			boolean bIsFirstArea = false;
			// The loop stops at the first row with no recorded height, which also ends it below
			// row 0; bIsFirstArea extends it past startIndex.
			for (int iIndex = visible; iIndex >= startIndex || bIsFirstArea == true; iIndex--) {
				bIsFirstArea = false;
				if (!mPinMark[i].containsKey(iIndex))
					break;
				y = mPinMark[i].get(iIndex);
				// 在可视区或其上下两屏内的数据才进行重加载
				if (y < endt + scrollHeight * 2) {// 包含当前屏加上后各一屏共三屏的数据
					flowView = (FlowBirthdayView) (waterfallItems.get(i).getChildAt(iIndex));
					if (flowView != null){
						flowView.loadImage();
					}
				}
				// Example: with endt 1000, a row at the start boundary whose bottom is at 1100
				// still reaches into view, so the row above it is visited too.
				if (iIndex - 1 <= startIndex)
				{
					if(y > endt)// 屏幕可视开始位置
						bIsFirstArea = true;
				}
			}
		}
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener _mOnHeaderScrollListener) {
		mOnHeaderScrollListener = _mOnHeaderScrollListener;
	}

    
    /**
     * 清空
     */
    public void clear(boolean clean){
    	// With clean false nothing happens; with true, paging and every per-column array are reset
    	// and isClean is set so a running task's cards are dropped.
    	if (clean){
    		isClean = true;
			mCurrentPage = -1;
			mLoadedCount = 0;
			mColumnHeights = new int[mColumnCount];
			mLineIndex = new int[mColumnCount];
			mBottomIndex = new int[mColumnCount];
			mTopIndex = new int[mColumnCount];
			mPinMark = new HashMap[mColumnCount];
			for (int j=0; j<mColumnCount; j++) {
				mLineIndex[j] = -1;
				mBottomIndex[j] = -1;
				mPinMark[j] = new HashMap<Integer, Integer>();
			}
			// The column layouts are recreated rather than emptied, which keeps waterfallItems and
			// the container in step.
			waterfallItems.removeAllElements();
			waterfallContainer.removeAllViews();
			for (int j = 0; j < mColumnCount; j++) {
				LinearLayout itemLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayout.setPadding(5, 5, 5, 5);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setLayoutParams(itemParam);
				waterfallItems.add(itemLayout);
				waterfallContainer.addView(itemLayout);
			}
			
			footLayout.setVisibility(View.GONE);
    	}
    }
    

	/**
	 * 初始化主要控件
	 */
	protected void initComponent() {
		// These IDs must exist in the inflated layout; the footer stays hidden until a page load
		// asks for it.
		footLayout = (LinearLayout) findViewById(R.id.waterflow_foot_layout);
		waterfallContainer = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfallScroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		refreshLayout = (LinearLayout) findViewById(R.id.waterfall_layout_refresh);
		promptTextView = (TextView) findViewById(R.id.waterfall_text_prompt);
		
		footLayout.setVisibility(View.GONE);
		waterfallScroll.getView();
	}

	private void initLayout() {
		// onBottom and onAutoScroll start the next page; onAutoScroll also recycles and reloads
		// images.
		waterfallScroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {
				if (mOnHeaderScrollListener != null)
					mOnHeaderScrollListener.showHeader();
			}

			@Override
			public void onScroll() {
				if (mOnHeaderScrollListener != null)
					mOnHeaderScrollListener.hideHeader();
			}

			// Loads when no load is in flight and either isOuterRefresh is set or users remain;
			// e.g. with 20 users and cards 0..14 built, 14 < 19.
			@Override
			public void onBottom() {
				// 还没到最后一条数据
				if(addEndFlag && userList!=null && (isOuterRefresh || mLoadedCount < userList.size() - 1 || mLoadedCount < total - 1)){
					showFootLayoutDisplay = true;
					refreshWaterFlow();
				}
			}

			@Override
			public void onUp() {
			}

			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				if (t == 0 && mOnHeaderScrollListener != null)
					mOnHeaderScrollListener.showHeader();
				
				// The recycle pass uses the old offset; endt takes the new one afterwards for
				// refresh.
				reLoadAndRecycleFlowView(t, oldt);
				endt = t;
				
				// 还没到最后一条数据
				if(userList!=null && (mLoadedCount < userList.size() - 1 || mLoadedCount < total - 1)){							
					// Only downward scrolls trigger a load, once the content ends within two view
					// heights of the offset; e.g. content 3000, offset 1500, view 800 gives 3100
					// >= 3000.
					if (t > oldt) {
						// 接近内容底部时加载下一页
						if (waterfallScroll!=null 
								&& waterfallScroll.getChildAt(0) != null 
								&& waterfallScroll.getChildAt(0).getMeasuredHeight() <= waterfallScroll.getScrollY() + waterfallScroll.getHeight()*2) {
								showFootLayoutDisplay = true;
								refreshWaterFlow();
						}
					}
				}
			}

			// Image loading is paused while the list moves and resumed when it stops.
			public void onStop(){
				ImageLoader.getInstance().resume();
				mbStopFlag = true;
			}
			public void onMove(){
				if(mbStopFlag){
					ImageLoader.getInstance().pause();
					mbStopFlag = false;
				}
			}
		});

		// Cards go into these columns, each itemWidth wide with 5 px padding, not into
		// waterfallContainer directly.
		waterfallItems = new Vector<LinearLayout>();
		for (int i = 0; i < mColumnCount; i++) {
			LinearLayout itemLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(5, 5, 5, 5);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfallItems.add(itemLayout);
			waterfallContainer.addView(itemLayout);
		}
	}

	/**
	 * The move from oldt to t is replayed in 200 px steps, and each step moves each column's top
	 * and bottom index by at most one row.
	 */
	private void reLoadAndRecycleFlowView(long t, long oldt) {
		
		if(scrollHeight == 0){
			scrollHeight = waterfallScroll.getMeasuredHeight();
		}
		
		// 按200像素步长，回收离开可视区域上下两屏范围的项，并重新加载进入该范围的项
		if (t > oldt){
			// Steps inside the first screen are skipped. With scrollHeight 800 and newt 2000, the
			// top card is recycled once its bottom is above 400, and the bottom card reloads while
			// its bottom is above 3600.
			for (long newt = t; newt > oldt; newt -= 200){
				if (newt <= scrollHeight) {
					continue;
				}
				for (int col = 0; col < mColumnCount; col++) {
					int rowId;

					rowId = Math.min(mBottomIndex[col], mLineIndex[col]);
					rowId = rowId < 0 ? 0 : rowId;
					// A column with no card at this row ends the whole pass, not only this column.
					if (!mPinMark[col].containsKey(rowId))
						return;
					// 2.上滑，当上一个列列表top的Y点超出上屏区域时，将它回收
					if (mPinMark[col].get(mTopIndex[col]) < newt - scrollHeight * 2) {
						int topRowId = mTopIndex[col];
						FlowBirthdayView item = (FlowBirthdayView) waterfallItems.get(col).getChildAt(topRowId);
						 // 回收FlowTextView资源
						item.recycle();
						// mTopIndex never passes mBottomIndex, and mBottomIndex never passes the
						// last row.
						if (mTopIndex[col] < mBottomIndex[col]) {
							mTopIndex[col]++;
						}
					}
					// 3.上滑，当追加了一行数据后（接着最大ID计算），判断它是否在当前可视分割区域内，是的话就加载图片
					if (mPinMark[col].get(rowId) < scrollHeight * 2 + newt) {
						FlowBirthdayView item = (FlowBirthdayView) waterfallItems.get(col)
								.getChildAt(rowId);
						 // 加载相应的图片
						item.reLoadImage();
						if (mBottomIndex[col] < mLineIndex[col]) {
							mBottomIndex[col]++;
						}
					}
				}
			}
		} else if (t < oldt) {
			// Mirrors the downward case: the bottom card is recycled once its bottom is at or past
			// newt plus two screens, and the top card reloads while its bottom is at or past newt
			// minus two screens; both indices stop at 0.
			for (long newt = t; newt < oldt; newt += 200){
				for (int col = 0; col < mColumnCount; col++) {
					LinearLayout child = waterfallItems.get(col);
					int rowId = Math.max(mTopIndex[col], 0);
					if (!mPinMark[col].containsKey(mBottomIndex[col]))
						return;
					// 下滑，当底行高度超出可视分割线时，将它回收
					if (mPinMark[col].get(mBottomIndex[col]) >= scrollHeight * 2 + newt) {
						FlowBirthdayView item = (FlowBirthdayView) child.getChildAt(mBottomIndex[col]);
						 // 回收FlowTextView资源
						item.recycle();
						if (mBottomIndex[col] > 0) {
							mBottomIndex[col]--;
						}
					}
					// 下滑，当追加了一个上滑的一页时，计算其开始高度，>=屏的上限时，加载图片
					if (mPinMark[col].get(rowId) >= newt - scrollHeight * 2) {
						FlowBirthdayView item = (FlowBirthdayView) child.getChildAt(rowId);
						// 加载相应的图片
						item.reLoadImage();
						if (mTopIndex[col] > 0) {
							mTopIndex[col]--;
						}
					}
				}
			}
		}

	}

	// 触摸监听，不消费事件.....................................................................................
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Returning false leaves the event unconsumed, so normal touch handling continues.
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
	
	/**
	 * 刷新流列表
	 */
	protected GenericTask mRefreshTask;
	/**
	 * Clearing addEndFlag here keeps scroll callbacks from starting another page until the refresh
	 * listener sets it back.
	 */
	public void refreshWaterFlow(){
		if (( mRefreshTask != null ) && (mRefreshTask.getStatus() == AsyncTask.Status.RUNNING))
        {
			// 任务正在执行，不进行处理
        }
		else
		{
			if(addEndFlag)
			{
				addEndFlag = false;
				mRefreshTask = new RefreshTask();
				mRefreshTask.setListener(myTaskListener);
				TaskParams params = new TaskParams();
				mRefreshTask.execute(params);
			}
		}
		
	}
	/**
	 * 设置流列表(所有用户信息)
	 * @param list
	 */
	public void setList(List<Birthuserlist> list)
	{
		// Clearing first sets isClean, so cards from an older task that finishes after this call
		// are not added to the new list; while that task runs, isClean stays set and its listener
		// sets this list again once it has finished.
		clear(true);
		// Any replay left by an earlier call is dropped; only the branch below decides it again.
		refreshPending = false;
		// 刷新数据
		if (list==null || list.size() == 0)
        {
			promptTextView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
        }
		else
		{	
			// The ids keep the order of list, so userList index i matches birthuserlist index i.
			ArrayList<Long> userListtemp = new ArrayList<Long>();
			for (int i = 0; i < list.size(); i++) {
				userListtemp.add(list.get(i).getUid());
			}
			userList = userListtemp;
			birthuserlist = list;
			// If a task is still running, loading waits for its listener. Otherwise isClean is
			// lifted here so the new task's cards are attached.
			if (( mRefreshTask != null ) && (mRefreshTask.getStatus() == AsyncTask.Status.RUNNING)) {
				refreshPending = true;
			} else {
				isClean = false;
				refreshWaterFlow();
			}
		}
	}
	
	protected GenericTask mLoadTask;
	
	/**
	 * 先初始化图片
	 */
	protected GenericTask mInitTask;
	/**
	 * InitTask only shows the loading layout. Its listener then starts the first page, or shows
	 * the prompt when userList is empty.
	 */
	public void initWaterFall(boolean clean)
	{
		if (( mInitTask != null ) && (mInitTask.getStatus() == AsyncTask.Status.RUNNING))
        {
			// 任务正在执行，不进行处理
        }
		else{
			clear(clean);
			
			mInitTask = new InitTask();
			mInitTask.setListener(mInitTaskListener);
			TaskParams params = new TaskParams();
			mInitTask.execute(params);	
		}		
	}
	
	/**
	 * The listener is called from the background thread to fetch further pages and to initData
	 * near the end of the list.
	 */
	public void setConditionUserList(IGetWaterFallUserListListener mConditionUserList) {
		this.mConditionUserListListener = mConditionUserList;
	}

	/**
	 * 加入一页Item到分栏容器中
	 * @param iPageCount 页内容项目数
	 */
	private void addItemToContainer(int iPageCount) {

		// Runs on the task's background thread; e.g. page 2 at 15 per page builds indices 30..44,
		// cut short at the list size.
		mCurrentPage++;
		int currentIndex = mCurrentPage * iPageCount;
		// Reads a copy, so a setList during the build does not change the list being read.
		List<Birthuserlist> birthuserlisttemp = new ArrayList<Birthuserlist>(birthuserlist);
		int totalCurrentPageCount = birthuserlisttemp.size();
		
		// 判断是否是最后一页
		if(totalCurrentPageCount < total && ((mCurrentPage + 1) * iPageCount >= totalCurrentPageCount)){
			// Reached when more users exist in total than are held and this page reaches the end
			// of the held list.
			if (mConditionUserListListener != null)
			{
				mConditionUserListListener.initData();
				totalCurrentPageCount = birthuserlisttemp.size();
			}
		}
		
		for (int i = currentIndex; (i < (mCurrentPage + 1) * iPageCount)
			&& (i < totalCurrentPageCount); i++) {	
			addImage(birthuserlisttemp.get(i), i);
			// Holds the last index built; it stays unchanged when the page is empty.
			mLoadedCount = i;
		}
	}

	/**
	 * 生成流对象
	 * @param birthuserlisttemp
	 * @param id
	 * @param bIsEntrance 是否为入口项
	 * @return 生成的流对象
	 */
	private FlowBirthdayView createFlowView(Birthuserlist birthuserlisttemp,int id,boolean bIsEntrance) {
		// The card's id and its tag's flow id are its index in birthuserlist.
		FlowBirthdayView flowView = new FlowBirthdayView(mContext,birthuserlisttemp,itemWidth - Spacing);
		flowView.setId(id);
		FlowTag flowTag = new FlowTag();
		flowTag.setFlowId(id);
		flowTag.setUid(birthuserlisttemp.getUid());
		
		flowTag.setIsEntrance(bIsEntrance);
		flowTag.setItemWidth(itemWidth - Spacing);
		flowView.setFlowTag(flowTag);

		if (flowView.getLayoutParams() != null) {
			flowView.getLayoutParams().width = itemWidth - Spacing;
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth - Spacing,
					LayoutParams.WRAP_CONTENT);
			flowView.setLayoutParams(lp);		
		}
		// Measuring with unspecified specs gives the card's natural height, which addFlowView adds
		// to the column height.
		flowView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Kept so refreshItem can find the card later.
		flowBirthdayViewList.add(flowView);
		return flowView;
	}	

	/**
	 * 加载图片
	 * @param birthuserlisttemp
	 * @param id
	 */
	private void addImage(Birthuserlist birthuserlisttemp, int id) {
		// The card is only queued; the refresh listener attaches it on the UI thread.
		FlowBirthdayView flowView = createFlowView(birthuserlisttemp, id, false);		
		resultList.add(flowView);
	}
	
	/**
	 * Example: column heights 500, 420 and 460 pick column 1; a 300 px card makes it 720, stored
	 * as that row's mark and bottom index before the image loads.
	 */
	public void addFlowView(FlowBirthdayView item){
		int col = getMinHeight();
		LinearLayout child = waterfallItems.get(col);
		child.addView(item);
		int height = item.getMeasuredHeight();
		mLineIndex[col]++;
		item.setRowIndex(mLineIndex[col]);
		item.setColumnIndex(col);

		mColumnHeights[col] = mColumnHeights[col] + height;
		mPinMark[col].put(mLineIndex[col], mColumnHeights[col]);
		mBottomIndex[col] = mLineIndex[col];
		
		item.loadImage();
	}

	/**
	 * 获取高度最小的栏
	 * @return 栏ID
	 */
	private int getMinHeight() {
		// Strict less-than means ties go to the lowest column index.
		int col = 0;
		for (int i = 0, len = mColumnHeights.length; i < len; i++) {
			if (mColumnHeights[i] < mColumnHeights[col]) {
				col = i;
			}
		}
		return col;
	}

	

	/**
	 * Cancels whichever of the three tasks are running; finished or never-started tasks are left
	 * alone.
	 */
	public void onDestroy() {
		// 停掉所有正在运行的线程
		if ((mRefreshTask != null) && (mRefreshTask.getStatus() == AsyncTask.Status.RUNNING)){
			mRefreshTask.cancel(true);
		}
		if ((mLoadTask != null) && (mLoadTask.getStatus() == AsyncTask.Status.RUNNING)){
			mLoadTask.cancel(true);
		}
		if ((mInitTask != null) && (mInitTask.getStatus() == AsyncTask.Status.RUNNING)){
			mInitTask.cancel(true);
		}
	}

	/**
	 * Holds a new and an old scroll offset as longs.
	 */
	class Coordinate{
		long t;
		long oldt;

		public Coordinate(int _t, int _oldt) {
			t = _t;
			oldt = _oldt;
		}
	}

	// 刷新任务..................................................................
	public class RefreshTask extends GenericTask {

		@Override
		protected void onPreExecute() {
			// On the UI thread, column heights are reset from the measured column layouts before
			// new cards are placed.
			if (showFootLayoutDisplay) {
				footLayout.setVisibility(View.VISIBLE);
			}
			for (int i = 0, length = mColumnHeights.length; i < length; i++) {
				mColumnHeights[i] = waterfallItems.get(i).getMeasuredHeight();
			}
			super.onPreExecute();
		}

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			// The offset uses mCurrentPage before addItemToContainer increments it, e.g. -1 * 15 =
			// -15 on the first load.
			if ((mConditionUserListListener != null) && (mConditionUserListListener.isNextPage(mCurrentPage * mPageCount))) {
				mConditionUserListListener.onNextPageExecute(mCurrentPage * mPageCount, mPageCount);
			}
			// 生成下一页的流对象
			addItemToContainer(mPageCount);
			// Always OK, so the listener attaches whatever was queued.
			return TaskResult.OK;
		}
	}

	// 初始化任务..................................................................
	public class InitTask extends GenericTask {
		@Override
		protected void onPreExecute() {
			// The background step does no work; loading starts from mInitTaskListener.
			super.onPreExecute();
			refreshLayout.setVisibility(View.VISIBLE);
			promptTextView.setVisibility(View.GONE);
		}

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			return TaskResult.OK;
		}
	}

	// 刷新的事件监听器..................................................................
	public TaskListener myTaskListener = new TaskAdapter() {
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			// Runs on the UI thread after each page load.
			footLayout.setVisibility(View.GONE);
			showFootLayoutDisplay = false;
			
			if(resultList != null)
			{
				synchronized(resultList)
				{
					if (TaskResult.OK == result) {
		        		if (resultList != null && resultList.size() > 0) {
					        for (int i = 0; i < resultList.size(); i++) {
					        	FlowBirthdayView flowView = resultList.get(i);
					        	// Cards built for a list that was cleared in the meantime are
					        	// skipped, but they are still removed from the queue below.
					        	if(!isClean){
					        		addFlowView(flowView);
					        	}
					        }	
		        		}
		        	}
		        	if (resultList != null){
		        		resultList.clear();
		        	}
		        	// Loading reopens for scroll callbacks whatever the task result.
		        	addEndFlag = true;
				}
			}
			
			//判断是否显示提示刷新界面
			if(refreshLayout.getVisibility() == View.VISIBLE){
				// The prompt below depends on userList, not on how many cards were attached.
				refreshLayout.setVisibility(View.GONE);
			}
			//判断是否显示提示数据控件
			if (userList!=null && userList.size()!=0){
				promptTextView.setVisibility(View.GONE);
			}
			else
			{
				// 显示无数据提示
				promptTextView.setText(R.string.no_data_now);
				promptTextView.setVisibility(View.VISIBLE);			
			}
			
			if (null != mHandler)
			{
				// The owner's handler is notified after every load.
				mHandler.sendEmptyMessage(24);
			}
			if (refreshPending) {
				// The finished task still counts as running here, so it is let go first.
				mRefreshTask = null;
				setList(birthuserlist);
			}
		}
	};
	
	// 初始化任务的事件监听器..................................................................
	public TaskListener mInitTaskListener = new TaskAdapter() {
		// Starts the first page when a user list is present; otherwise it shows the no-data
		// prompt.
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			// 刷新数据
			if (userList==null || userList.size() == 0)
	        {
				promptTextView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
	        }
			else
			{
				isClean = false;
				refreshWaterFlow();
			}
		}
	};
	
	public ArrayList<Long> getUserList() {
		return userList;
	}

	/**
	 * Also feeds the last-page check in addItemToContainer.
	 */
	public void setTotal(int _total) {
		this.total = _total;
	}
	/**
	 * Replaces only the id list used by the remaining-data checks; cards are still built from
	 * birthuserlist.
	 */
	public void setUserList(ArrayList<Long> _userList){
		this.userList = _userList;
	}

	public int getPageCount() {
		return mPageCount;
	}

	/**
	 * Takes effect from the next page, whose start index becomes page number times the new size.
	 */
	public void setPageCount(int iVal) {
		this.mPageCount = iVal;
	}
	/**
	 * A non-zero value is kept instead of the measured height.
	 */
	public void setScrollHeight(int iVal){
		this.scrollHeight = iVal;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * -1 before the first page.
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}
	
	public boolean isOuterRefresh() {
		return isOuterRefresh;
	}

	/**
	 * When true, onBottom starts a load even after every known user is shown.
	 */
	public void setOuterRefresh(boolean _isOuterRefresh) {
		this.isOuterRefresh = _isOuterRefresh;
	}
}
