/*
 * Hosts a three-page swipe screen about flowers, with a title indicator above the pager: a list of
 * flowers sent to a user, a sent-flower ranking, and a surplus-flower page. onCreate resolves the
 * user id, builds the pages and the adapter through initComponent and initData, and then asks each
 * page to load. The pages and the indicator report back through the shared handler, which updates
 * the per-tab counts and the right header button. That button toggles a rank display mode, which
 * is stored per logged-in user in a private preferences file and passed to the first page. A
 * scroll callback can slide the header out and back in.
 */
package com.android.u.weibo.flower.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.adapter.SendFlowerPagerAdapter;
import com.android.u.weibo.flower.ui.widget.SendFlowerToMeView;
import com.android.u.weibo.flower.ui.widget.SurplusFlowerView;
import com.android.u.weibo.flower.ui.widget.TopRankListByTimeView;
import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.waterfall.OnHeaderScrollListener;
import com.product.android.ui.widget.TopRankView;

import java.util.ArrayList;

public class SendFlowerManagerActivity extends HeaderActivity implements OnHeaderScrollListener{

	private CompatibleViewPager pager;
	private TitlePageIndicatorExl indicator;
	/**
	 * Tab titles, kept index-aligned with mListViews: 0 is the first page, 1 the ranking and 2 the
	 * surplus page.
	 */
	private ArrayList<String>	mTitleList;
	/**
	 * 此list必需初始化
	 */
	private ArrayList<View>		mListViews;
	
	/**
	 * Built from mListViews and mTitleList. The handler updates its counts for pages 0 and 1.
	 */
	protected SendFlowerPagerAdapter waterfallAdapter;
	
	//送给我列表
	private SendFlowerToMeView mFirstView;
	//送花排行榜
	private TopRankListByTimeView  mSecondView;
	//剩余花朵
	private SurplusFlowerView mThirdView;
	
	/**
	 * The user whose flowers are shown. A 0 or missing "uid" extra is replaced by the logged-in
	 * user's id.
	 */
	private long mUid = 0;
	
	/**
	 * Only rightBtnHandle changes it after loading, and it writes only 1 or 0. A value of 1 shows
	 * the latest label on the right button, and anything else shows the most label.
	 */
	private int mRankDisplay = 1;	//默认最新排行
	
	//SharedPreferences相关
	private SharedPreferences mSharedPreferences;
	
	public static final String SEND_FLOWER_PREFERENCES = "SendFlowerPrefsFile";	//preference文件名
	
	public static final int FIRST_VIEW		= 0x00;
	public static final int SECOND_VIEW		= 0x01;
	
	/**
	 * Evaluated when the activity object is constructed, so the key embeds the logged-in user's id
	 * rather than mUid, and each account keeps its own rank mode.
	 */
	private String SEND_FLOWER_PREFS_RANKTYPE_KEY = "rank_type" + ApplicationVariable.INSTANCE.getIUser().getOapUid();
	
	/**
	 * Created on the first right-button press from mSharedPreferences, which initData must already
	 * have set.
	 */
	private SharedPreferences.Editor mEditor;
	
	public static final String FIRST_INTENT_TAG  = "first";
	public static final String SECOND_INTENT_TAG = "second";
	public static final String THIRD_INTENT_TAG = "third"; 
	protected RelativeLayout	headerLayout;
	protected LinearLayout		llHeaderBg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUid = getIntent().getLongExtra("uid", 0);
		if(mUid ==0){
			mUid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
		}
		setContentView(R.layout.sendflower);
		// initComponent creates the three pages through initData, and only after that can the load
		// calls below reach them.
		initComponent();
		initEvent();
		if(mFirstView != null){
			mFirstView.initData();
		}
		if(mSecondView != null){
			mSecondView.initData();
		}
		
		if(mThirdView != null){
			mThirdView.init();
		}
		
	}
	/**
	 * On this command and on the next, the first two pages reload and the surplus page is left
	 * alone.
	 */
	@Override
	public void handler_CMD_30010() {
		super.handler_CMD_30010();
		
		if(mFirstView != null){
			mFirstView.refresh();
		}
		if(mSecondView != null){
			mSecondView.refresh();
		}
	}
	@Override
	public void handler_CMD_30011() {
		super.handler_CMD_30011();
		if(mFirstView != null){
			mFirstView.refresh();
		}
		if(mSecondView != null){
			mSecondView.refresh();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The ranking page refreshes on every resume, including the first one right after onCreate
		// has called its initData.
		if(mSecondView !=null)
			mSecondView.refresh();
	}
	/*
	 * 修改action显示
	 */
	@Override
	protected void initComponent() {
		super.initComponent();
		
		setRightBtnVisiable(View.VISIBLE);

		setActivityTitle(R.string.sendflower);
		
		// Must run before the adapter is built, because the adapter takes mListViews and
		// mTitleList.
		initData();
		
		waterfallAdapter = new SendFlowerPagerAdapter(mListViews,mTitleList);

		headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
		pager = (CompatibleViewPager) findViewById(R.id.sendflower_layout_pager);
		pager.setAdapter(waterfallAdapter);
		
		indicator =(TitlePageIndicatorExl)findViewById(R.id.sendflower_indicator);
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nWindowWidth = dm.widthPixels;
		// A width of 0 or less keeps the indicator's own text size.
		if(nWindowWidth > 0)
		{
			// Text size grows by one for every 40 pixels of width beyond 480. A width of 720 gives
			// (720-480)/40 = 6, so 25, and 480 gives 19. A width of 320 gives -4, so 15, because
			// integer division truncates toward zero.
			int nTextSize = (nWindowWidth - 480) / 40;
			nTextSize = 19 + nTextSize;
			indicator.setTextSize(nTextSize);
		}
		indicator.setViewPager(pager);
		
		// When Configuration.PRODUCT equals PRODUCT_91XY, the indicator gets a triangle footer
		// with its own colors and no footer line. Otherwise it gets an underline footer.
		if(ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT){
			setRightBtnBackground(R.drawable.xy_btn_bg_add_and_more);
			//设置Indicator类型
			indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Triangle);
			indicator.setBackgroundColor(getResources().getColor(R.color.xy_fragment_title_bg));
			indicator.setFooterSeperatorColor(getResources().getColor(R.color.xy_fragment_title_bg));
			//设置字体颜色
			indicator.setSelectedColor(getResources().getColor(R.color.xy_press_color));
			indicator.setTextColor(getResources().getColor(R.color.white));
			indicator.setFooterColor(getResources().getColor(R.color.white));
			//取消indicator线
			indicator.setFooterLineHeight(0.0f);
		} else{
			setRightBtnBackground(R.drawable.bt_header_right_bg);
			//设置Indicator类型
			indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
		}
		// The indicator posts to the same handler as the pages, so its messages also go through
		// the switch below.
		indicator.setmHandler(handler);
		// The optional "tab" extra is an index into mListViews, from 0 to 2. It is applied only
		// when present.
		if(getIntent().hasExtra("tab")){
			int tab = getIntent().getIntExtra("tab", 0);
			pager.setCurrentItem(tab);
		}
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		
		mTitleList = new ArrayList<String>(); 
		mTitleList.add(getString(R.string.flowers_contribution_list));
		mTitleList.add(getString(R.string.i_send_a_who));
		mTitleList.add(getString(R.string.qita)); 
		mListViews=new ArrayList<View>();
		
		Display display = getWindowManager().getDefaultDisplay();
		
		//初始化本地配置
		mSharedPreferences = this.getSharedPreferences(SEND_FLOWER_PREFERENCES, Context.MODE_PRIVATE);
		// Falls back to 1 when nothing is stored yet for this user.
		mRankDisplay = mSharedPreferences.getInt(SEND_FLOWER_PREFS_RANKTYPE_KEY, 1);
		if(mRankDisplay == 1){
			setRightBtnText(R.string.top_rank_head_right_btn_latest);
		} else{
			setRightBtnText(R.string.top_rank_head_right_btn_most);
		}
		
		//第一个页面，送花给我
		mFirstView = new SendFlowerToMeView(SendFlowerManagerActivity.this,display.getWidth(),handler);
		mFirstView.setTag(FIRST_INTENT_TAG);
		mFirstView.setDisplay(mRankDisplay);
		mFirstView.setUid(mUid);
		mFirstView.initView();
		mListViews.add(mFirstView);
		
		//第二个页面，送花排行
		mSecondView = new TopRankListByTimeView(SendFlowerManagerActivity.this, TopRankListByTimeView.HAVESENDFLOWER_RANK,handler);
		mSecondView.setTag(SECOND_INTENT_TAG);
		mSecondView.setUid(mUid);
		mListViews.add(mSecondView);
		
		//第三个页面，剩余花朵
		mThirdView = new SurplusFlowerView(SendFlowerManagerActivity.this);
		mThirdView.setTag(THIRD_INTENT_TAG);
		mThirdView.setParentHandler(handler);
		mListViews.add(mThirdView);
		
	
	}
	
	@Override
	protected void onDestroy() {
		// Each page is told to release its resources before the activity is destroyed. Views of
		// none of the three checked types are skipped.
		if(mListViews != null){
			for(View v: mListViews){
				if(v instanceof SendFlowerToMeView){
					((SendFlowerToMeView)v).onDestroy();
				}else if(v instanceof SurplusFlowerView){
					((SurplusFlowerView)v).onDestroy();
				}else if(v instanceof TopRankView){
					((TopRankView)v).onDestroy();
				}
			}
			
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mThirdView!=null){
			mThirdView.onPause();
		}
	}
	/**
	 * Toggles the header only when no animation is attached to it. Both slides clear their
	 * animation when they end, so a scroll that arrives during a slide is ignored instead of
	 * reversing it.
	 */
	private void translateHeaderAnimation(RelativeLayout l) {
		if (l != null) {
			Animation animation = l.getAnimation();
			if (animation == null) {
				int visibity = l.getVisibility();
				if(visibity == View.VISIBLE){
					hideHeader();
				}else{
					showHeader();
				}
			}
			
		}
	}
	
	@Override
	public void startScroll() {				
		translateHeaderAnimation(headerLayout);		
	}

	@Override
	public void showHeader(){
		// Made visible before the slide so it is drawn while it moves from -h, one full height
		// above, down to its place over 400 ms.
		if(headerLayout.getVisibility() == View.GONE){
			headerLayout.setVisibility(View.VISIBLE);
			
			int h = headerLayout.getHeight();		
			TranslateAnimation animation = new TranslateAnimation(0f, 0f, -h, 0f);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(400);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					headerLayout.clearAnimation();
				}
			});
			headerLayout.startAnimation(animation);
		}
	}
	
	@Override
	public void hideHeader(){
		// Slides up by its own height and becomes GONE only when the slide ends, so it stays laid
		// out during the 400 ms animation.
		if(headerLayout.getVisibility() == View.VISIBLE){
			int h = headerLayout.getHeight();
			TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, -h);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(400);
			headerLayout.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					headerLayout.setVisibility(View.GONE);
					headerLayout.clearAnimation();
				}
			});
		}
	}
	
	/**
	 * 处理handler消息
	 */
	Handler  handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The msg.what values come from the pages and the indicator, which share this handler.
			switch(msg.what){
			case FIRST_VIEW:		//这一项只是为了让mFirstView获取焦点，让所有edittext失去焦点
			{
				if(mFirstView != null){
					mFirstView.requestFocus();
				}
				setRightBtnVisiable(View.VISIBLE);
			}
			break;
			// The right button only switches the first page's display, so it is hidden when the
			// ranking page takes focus.
			case SECOND_VIEW:
			{
				if(mSecondView != null)
				{
					mSecondView.requestFocus();
				}
				setRightBtnVisiable(View.GONE);
			}
			break;
			// arg1 becomes the count shown for page 0. postInvalidate schedules the indicator
			// redraw on the UI thread.
			case 200:
			{
				waterfallAdapter.setCount(0, msg.arg1);
				indicator.postInvalidate();
			}
			break;
			// Same as above for page 1, the ranking.
			case TopRankListByTimeView.MSG_HAVESENDFLOWER:
			{
				waterfallAdapter.setCount(1, msg.arg1);
				indicator.postInvalidate();
			}
			break;
			// Hides the right button without moving focus.
			case 2:
			{
				setRightBtnVisiable(View.GONE);				
			}
			break;
			// Only redraws the indicator.
			case 99:
			{
				indicator.postInvalidate();
				break;
			}
			}
		};
	};
	@Override
	protected void rightBtnHandle() {
		// The editor is kept and reused for later presses.
		if(mEditor == null){
			mEditor = mSharedPreferences.edit();
		}
		// Flips the mode. From 1 it goes to 0 with the most label, and from 0 or any other stored
		// value it goes to 1 with the latest label.
		if(mRankDisplay==1){
			mRankDisplay = 0;
			setRightBtnText(R.string.top_rank_head_right_btn_most);
		}else{
			mRankDisplay = 1;
			setRightBtnText(R.string.top_rank_head_right_btn_latest);
		}
		// commit writes synchronously, so the choice is stored before the first page switches its
		// display.
		mEditor.putInt(SEND_FLOWER_PREFS_RANKTYPE_KEY, mRankDisplay).commit();
		mFirstView.changeDisplay(mRankDisplay);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch while any view holds focus first hides the soft keyboard for that view's window.
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
			.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		boolean flag = false;
		// An IllegalArgumentException thrown while dispatching is swallowed, and the touch is
		// reported as not handled (false).
		try {
			flag = super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException illegalargumentexception) {

		}
		return flag;
	}
}
