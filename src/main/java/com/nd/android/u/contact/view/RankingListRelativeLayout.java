/*
 * Shows a rotating strip of ranking pages: a ViewPager whose pages each hold a row of avatars,
 * with a title and a row of dots that name and mark the current page. Construction inflates the
 * layout, fixes the page count, starts an InfoAsyncTask and installs an empty ViewPagerAdapter.
 * When the task finishes on the UI thread, it pushes the fetched user lists into that adapter,
 * which then rebuilds every page. Once setHandler is called, a scheduled task sends message 300 to
 * that handler every PERIOD seconds. Touches pause and resume that schedule, and detaching cancels
 * it and shuts the executor down.
 */
package com.nd.android.u.contact.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.TopRankActivity;
import com.nd.android.u.contact.activity.XYTopRankActivity;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 排行榜主界面RelativeLayout瀑布
 */
public class RankingListRelativeLayout extends RelativeLayout {
	//被暗恋排行
	public static final String LOVE_RANK = "被暗恋排行";
	//最受欢迎美女排行
	public static final String FLOWER_RANK_GRIL = "最受欢迎美女排行";
    //最受欢迎帅哥排行
	public static final String FLOWER_RANK_BOY = "最受欢迎帅哥排行";
	/**
	 * Seconds between auto-advance messages, also used as the initial delay; the same value is
	 * reused as the thread count of the scheduler pool.
	 */
	public static final int PERIOD = 3;
	/**
	 * Number of pages. It is static, so when initRankTypeCount lowers it to 2 the change applies
	 * to every instance in the process. It must stay equal to mNameArray.length so that dots,
	 * titles and pages line up by index.
	 */
	private static int PAGE_ITEMS = 3;
	/**
	 * Page titles by page index. A page click uses the title to choose its extras, so this order
	 * must match the order of the lists InfoAsyncTask returns.
	 */
	private static String[] mNameArray = { FLOWER_RANK_GRIL, FLOWER_RANK_BOY, LOVE_RANK };
	private TextView mTextView;
	private LinearLayout mDotLinearLayout;
	private LayoutInflater mLayoutInflater;
	private List<ImageView> dotList = new ArrayList<ImageView>();
	private ViewPager mViewPager;
	private Handler mHandler;
	private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(PERIOD);
	@SuppressWarnings("rawtypes")
	private ScheduledFuture mScheduledFuture;
	private Context mContext;
	private String TAG = "RankingListRelativeLayout";
	
	/**
	 * Runs on a scheduler thread, so it only sends message 300 to the UI handler instead of
	 * touching views itself.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(300);
			}
		}
	};
	
	public final void moveToNextPage() {
		int pagePosition = mViewPager.getCurrentItem();
		// Wraps around at the end: with 3 pages the order is 0 to 1 to 2 and back to 0.
		pagePosition = (pagePosition + 1 < PAGE_ITEMS) ? pagePosition + 1 : 0;
		mViewPager.setCurrentItem(pagePosition);
	}
	
	/**
	 * 初始化排行榜种类数量
	 */
	private void initRankTypeCount(){
		// Without the hidden-love feature, the third page and its title are dropped.
		if (!ContactGlobalVariable.gIsNeedSercetLove)
		{
			PAGE_ITEMS = 2;
			mNameArray = new String[]{ FLOWER_RANK_GRIL, FLOWER_RANK_BOY };
		}
	}
	
	public RankingListRelativeLayout(Context context) {
		super(context);
		this.mContext = context;
		getView();
	}

	public RankingListRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		getView();
	}

	public RankingListRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		getView();
	}
	
	/**
	 * Order matters here: the page count must be fixed before the adapter and dots are built, and
	 * the title view must be found before setDotView, whose updateView(0) writes to it.
	 */
	public final void getView() {
		initRankTypeCount();
		mLayoutInflater = LayoutInflater.from(getContext());
		mLayoutInflater.inflate(R.layout.ranking_list_waterfall, this, true);
		mDotLinearLayout = (LinearLayout) findViewById(R.id.dot_linearlayout);
		mTextView = (TextView) findViewById(R.id.name_textview);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				updateView(position);
			}
		});
		
		// The task's onPostExecute runs later on the UI thread and reads the adapter from the
		// pager, so the adapter set a few lines below is already in place when the data arrives.
		InfoAsyncTask infoAsyncTask = new InfoAsyncTask();
		infoAsyncTask.execute(0);

		// Starts with an empty data list, so every page first shows default placeholder images.
		ViewPagerAdapter adapter = new ViewPagerAdapter(getContext(), new ArrayList<List<OapUser>>());
		mViewPager.setAdapter(adapter);

		setDotView(mNameArray.length);
	}

	/**
	 * 设置底部小圆点
	 * @param numberOfDots
	 */
	public final void setDotView(int numberOfDots) {
		// Rebuilds the indicators from scratch so that repeated calls from refresh do not stack
		// extra dots; sizes are raw pixels, 10 by 10 with a margin of 6 on each side.
		dotList.clear();
		mDotLinearLayout.removeAllViews();
		for (int i = 0; i < numberOfDots; i++) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
			layoutParams.setMargins(6, 0, 6, 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setImageResource(R.drawable.viewpager_dot_normal);
			mDotLinearLayout.addView(imageView);
			dotList.add(imageView);
		}

		// Selects the first dot and title.
		updateView(0);
	}
	
	/**
	 * 设置handler
	 * @param handler
	 */
	public final void setHandler(Handler handler) {
		mHandler = handler;
		mScheduledFuture = mScheduledExecutorService.scheduleWithFixedDelay(
				mRunnable, PERIOD, PERIOD, TimeUnit.SECONDS);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching shuts the executor down, so a reattached view needs a new pool before it can
		// schedule again.
		if (mScheduledExecutorService.isShutdown()) {
			mScheduledExecutorService = Executors.newScheduledThreadPool(PERIOD);
		}
		// Only resumes a schedule that was cancelled; if setHandler was never called, nothing
		// starts.
		if (mScheduledFuture != null && mScheduledFuture.isCancelled()) {
			mScheduledFuture = mScheduledExecutorService.
					scheduleWithFixedDelay(mRunnable, PERIOD, PERIOD, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// cancel(true) may interrupt a send in progress, and shutdown then makes the pool refuse
		// new schedules until onAttachedToWindow replaces it.
		if (mScheduledFuture != null) {
			mScheduledFuture.cancel(true);
		}
		mScheduledExecutorService.shutdown();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		int action = event.getAction();
		// Resumes auto-advance when a gesture ends after a touch cancelled it. dispatchTouchEvent
		// sees every event delivered to this view, while onInterceptTouchEvent can be skipped once
		// a child disallows interception.
		if (mScheduledFuture != null && mScheduledFuture.isCancelled()
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			mScheduledFuture = mScheduledExecutorService.
					scheduleWithFixedDelay(mRunnable, PERIOD, PERIOD, TimeUnit.SECONDS);
		}
		return handled;
	}
	/**
	 * 设置ViewPage对应的页面文字和点的位置
	 * @param position
	 */
	private void updateView(int position) {
		// Folds any position into range. dotList must hold at least PAGE_ITEMS dots, which
		// setDotView(mNameArray.length) provides.
		position = position % PAGE_ITEMS;
		mTextView.setText(mNameArray[position]);
		for (ImageView image : dotList) {
			image.setImageResource(R.drawable.viewpager_dot_normal);
		}
		dotList.get(position).setImageResource(R.drawable.viewpager_dot_selected);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mScheduledFuture == null) {
			return super.onInterceptTouchEvent(event);
		}
		// Pauses auto-advance while a finger is down so the page does not move under the user; UP
		// or CANCEL starts a fresh schedule with the full PERIOD delay.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mScheduledFuture.cancel(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mScheduledFuture = mScheduledExecutorService.
					scheduleWithFixedDelay(mRunnable, PERIOD, PERIOD, TimeUnit.SECONDS);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			mScheduledFuture = mScheduledExecutorService.
					scheduleWithFixedDelay(mRunnable, PERIOD, PERIOD, TimeUnit.SECONDS);
		}

		return super.onInterceptTouchEvent(event);
	}
	
	/**
	 * 刷新榜单数据
	 */
	public final void refresh() {
		// Repeats the loading done at construction. The new empty adapter drops the current
		// avatars until the new task delivers its data.
		InfoAsyncTask infoAsyncTask = new InfoAsyncTask();
		infoAsyncTask.execute(0);

		ViewPagerAdapter adapter = new ViewPagerAdapter(getContext(), new ArrayList<List<OapUser>>());
		mViewPager.setAdapter(adapter);

		setDotView(mNameArray.length);
	}
	
	// ViewPager adpater
	private class ViewPagerAdapter extends PagerAdapter {
		private Context mContext;
		/**
		 * Held by reference; setDataList replaces its contents in place.
		 */
		private List<List<OapUser>> mDataList;

		public ViewPagerAdapter(Context context, List<List<OapUser>> dataList) {
			this.mContext = context;
			this.mDataList = dataList;
			// Assigns the enclosing view's mLayoutInflater field, not a field of the adapter.
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		public void setDataList(List<List<OapUser>> dataList) {
			// Copies into the existing list instead of swapping it, then notifies the pager so it
			// rebuilds the pages.
			mDataList.clear();
			mDataList.addAll(dataList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Fixed page count, independent of how many lists have arrived.
			return PAGE_ITEMS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("InlinedApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position1) {
			// Pages pair with mDataList by index: page 0 shows list 0, page 1 shows list 1, and so
			// on.
			final int position = position1 % PAGE_ITEMS;
			LinearLayout viewParent = new LinearLayout(mContext);
			new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewParent.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(viewParent);

			List<OapUser> loveList = null;
			int countList = 0;
			// Images per page: the user list's size when that list exists, otherwise 4
			// placeholders. Example: with 2 lists loaded, page 2 gives countList 3, the test 3 <=
			// 2 fails, so the page shows 4 default images.
			if(mDataList != null && (countList = position + 1) <= mDataList.size())
			{
				loveList = mDataList.get(position);	
				if(loveList==null)
					countList = 4;
				else				
				    countList = loveList.size();
			}	
			else				
			    countList = 4;
			
			List<ImageView> mImageViewList = new ArrayList<ImageView>();
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < countList; i++) {
            	// Zero width with weight 1 splits the row equally among the images.
            	layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            	layoutParams.weight = 1;
            	layoutParams.setMargins(13, 0, 13, 0);
            	RoundCornerImageView imgView = new RoundCornerImageView(mContext);
            	imgView.setLayoutParams(layoutParams);
            	imgView.setImageResource(R.drawable.viewpager_item_img_default);
            	imgView.setPadding(0, 2, 0, 2);
				mImageViewList.add(imgView);
				viewParent.addView(imgView);
			}
			
			//开始加载头像
			if(mDataList != null && mDataList.size() > position && loveList != null)
			{
				// Null users returned by the cache keep their default image.
				for(int i=0;i<countList;i++)
				{
					OapUser user = loveList.get(i);
					if (user != null)
						HeadImageLoader.displayImage(user.getFid(),user.getSysavatar(), mImageViewList.get(i));
				}
			}
			
			viewParent.setClickable(true);
			viewParent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent;
					// Which activity opens depends on the product build; the extras then select
					// the ranking by this page's title.
					if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
						intent = new Intent(mContext, XYTopRankActivity.class);
					else
						intent = new Intent(mContext, TopRankActivity.class);
					if(mNameArray[position].equals(FLOWER_RANK_GRIL))
					{
						// Girls' ranking sends topType 0 with gender 2, boys' ranking sends gender
						// 1, and the hidden-love ranking sends topType 1 with no gender.
						intent.putExtra("topType", 0);
						intent.putExtra("gender", 2);
					}
					else if(mNameArray[position].equals(FLOWER_RANK_BOY))
					{
						intent.putExtra("topType", 0);
						intent.putExtra("gender", 1);
					}
					else if(mNameArray[position].equals(LOVE_RANK))
					{
						intent.putExtra("topType", 1);
					}
					mContext.startActivity(intent);
				}
			});			
			return viewParent;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which is
			// how loaded avatars replace the placeholders.
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	/*
	 * 异步加载排行榜信息，包括被暗恋排行榜已经爱心排行榜
	 */
	private class InfoAsyncTask extends AsyncTask<Integer, Integer, List<List<OapUser>>> {
		@Override
		protected List<List<OapUser>> doInBackground(Integer... params) {
			//调用接口取得头像对应的fid
			List<List<Long>> fidInfos = new ArrayList<List<Long>>();
			//异步方式获取排行榜信息
			List<List<Long>> flowerInfos = ContactCallOtherModel.WeiboEntry.toWeiboGetRankAdData();
			// This is the same list object, so the addAll below appends the hidden-love lists to
			// the flower lists. With a null flower result nothing else is fetched and the task
			// returns null.
			fidInfos = flowerInfos;
			//获得被暗恋的人
			if(ContactGlobalVariable.gIsNeedSercetLove && fidInfos != null)
			{
				List<List<Long>> enjoyInfos = ContactOapComFactory.getInstance().getOapSecretLoveCom().getHiddenLoveRandAd();
				if(enjoyInfos != null)
					fidInfos.addAll(enjoyInfos);
			}
			
			List<List<OapUser>> dataList = null;
			if(fidInfos != null && fidInfos.size() > 0){
				dataList = new ArrayList<List<OapUser>>();
				// Resolves each fid through the user cache; a list keeps every position even when
				// getUser returns null.
				for(List<Long> fidItem : fidInfos){
					List<OapUser> userList = new ArrayList<OapUser>();
					for(Long fid : fidItem){
						OapUser user = UserCacheManager.getInstance().getUser(fid.longValue());
						userList.add(user);
					}
					dataList.add(userList);
				}
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(List<List<OapUser>> result) {
			// 调用接口取得头像数据后更新画面
			if(result == null || result.isEmpty())
			{
				// A null or empty result leaves the placeholders in place and shows a long toast
				// instead.
				ToastUtils.displayTimeLong(mContext, "暂无排行榜数据");		
			}
			else
			{
				// Runs on the UI thread, so the adapter updated here is the one set by getView or
				// refresh.
				ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
				adapter.setDataList(result);
				super.onPostExecute(result);
			}
		}
	}
}
