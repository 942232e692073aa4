/*
 * Shows a ranking screen with a flower-rank page and, when ContactGlobalVariable.gIsNeedSercetLove
 * is set, a second secret-love page, both in a view pager with a sliding underline tab and a
 * filter button in the header. _onCreate picks the layout, stores the screen width, and restores
 * the selected tab from saved state or the intent. It then calls initComponent, which builds the
 * pages and the pager and wires the tab row. The handler mhandl is passed to both the indicator
 * and RankFilterDialog: messages 0 and 1 select a tab, and MSG_CLICKOK carries a new filter.
 * mCurrentSel decides which page's filter the button label, the dialog and filter updates use.
 */
package com.nd.android.u.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.TopRankPagerAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.dialog.RankFilterDialog;
import com.nd.android.u.contact.view.TopRankFlowerView;
import com.nd.android.u.contact.view.TopRankHiddenLoveView;
import com.nd.android.util.ContactConst;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.RankFilterInfo;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.widget.TopRankView;

import java.util.ArrayList;

public class XYTopRankActivity extends HeaderActivity implements View.OnClickListener {

	/**
	 * Also used as the key in onSaveInstanceState, so a saved value takes precedence over the
	 * intent extra when the activity is recreated.
	 */
	public static final String PARAM_TOPTYPE = "topType"; // 传入进来的参数，直接使用，顶部排行榜的index类型，0：表示进入进来显示鲜花排行榜，1：表示进入进来显示隐藏的爱情榜
	public static final String PARAM_TIME = "time"; // 传入进来的参数时间
	public static final String PARAM_GENDER = "gender"; // 传入进来的参数性别

	private TitlePageIndicatorExl mindicator;

	private TopRankPagerAdapter mPagerAdapter;

	private CompatibleViewPager mpager;

	private ImageView tabImgView;

	private TextView mFlowerRank;

	private TextView mSecretloveRank;

	private TopRankHiddenLoveView mSecretLoveTopView;
	private TopRankFlowerView mFlowerTopView;

	private RankFilterDialog mFilterDialog;

	/**
	 * Default titles only; initComponent replaces this array with one or two entries depending on
	 * gIsNeedSercetLove.
	 */
	private int[] mListTitle = { R.string.flowers_rank, R.string.secretlove_rank }; // 标题资源

	private ArrayList<View> mListView = new ArrayList<View>(); // 页面资源

	/**
	 * Tab index where the underline currently rests; it is the start point of the next slide
	 * animation.
	 */
	private int lastPostion = 0;

	/**
	 * Read by getCurrentFilter and the MSG_CLICKOK branch to pick the page, and saved in
	 * onSaveInstanceState.
	 */
	private int mCurrentSel = 0; // 当前选择的tab
	private int mScreenWidth = 0;

	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {
		super._onCreate(savedInstanceState);
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			setContentView(R.layout.xy_top_rank_activity);
		} else {
			setContentView(R.layout.top_rank_activity);
		}

		// 设置屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored in a static so initTab and tabChange can size and move the underline in
		// half-screen steps.
		ContactConst.WIN_WIDTH = dm.widthPixels;
		mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		if (savedInstanceState != null) {
			mCurrentSel = savedInstanceState.getInt(PARAM_TOPTYPE, 0);
		} else {
			mCurrentSel = getIntent().getIntExtra(PARAM_TOPTYPE, 0);
		}
		initComponent();
		initEvent();

		setActivityTitle(R.string.top_rank);
		return true;
	}

	@Override
	protected final void initComponent() {
		super.initComponent();

		mFlowerTopView = new TopRankFlowerView(this, 0, mScreenWidth);

		mSecretLoveTopView = new TopRankHiddenLoveView(this, 1, mScreenWidth);

		// The time and gender extras apply only to the page named by mCurrentSel; the other page
		// keeps its own defaults.
		int timeSel = getIntent().getIntExtra(PARAM_TIME, 0);
		int genderSel = getIntent().getIntExtra(PARAM_GENDER, 0);

		if (mCurrentSel == 0) {
			mFlowerTopView.setTimeSelect(timeSel);
			mFlowerTopView.setGender(genderSel);
		}
		// The flower page is always index 0 of mListView, so pager positions line up with tab
		// indices 0 and 1.
		mFlowerTopView.init();
		mListView.add(mFlowerTopView);
		
		// With the flag off there is one title and one page, and the tab row and indicator are
		// hidden further down.
		if (!ContactGlobalVariable.gIsNeedSercetLove) {
			mListTitle = new int[1];
			mListTitle[0] = R.string.flowers_rank;
		}else {
			mListTitle = new int[2];
			mListTitle[0] = R.string.flowers_rank;
			mListTitle[1] = R.string.secretlove_rank;
			// TODO 如何判断玩家是否选中爱情榜的默认选项
			mSecretLoveTopView = new TopRankHiddenLoveView(this, 1, mScreenWidth);
			if (mCurrentSel == 1) {
				mSecretLoveTopView.setTimeSelect(timeSel);
				mSecretLoveTopView.setGender(genderSel);
			}
			mSecretLoveTopView.init();
			mListView.add(mSecretLoveTopView);
		}
		
		mPagerAdapter = new TopRankPagerAdapter(this, mListView, mListTitle);

		mpager = (CompatibleViewPager) findViewById(R.id.top_layout_pager);

		mpager.setAdapter(mPagerAdapter);

		mindicator = (TitlePageIndicatorExl) findViewById(R.id.top_indicator);
		// The tab text views and tabImgView are looked up only in this branch; tabChange and
		// onClick use them, so they need this branch to have run.
		if (ContactGlobalVariable.gIsNeedSercetLove) {
			mFlowerRank = (TextView) findViewById(R.id.tv_flowers_rank);
			mSecretloveRank = (TextView) findViewById(R.id.tv_secretlove_rank);
			mFlowerRank.setOnClickListener(this);
			mSecretloveRank.setOnClickListener(this);

			tabImgView = (ImageView) findViewById(R.id.ii_category_selector);

			initTab();

			mindicator.setViewPager(mpager);
			mindicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
			mindicator.setmHandler(mhandl);
			// Moves the indicator and pager to the tab restored in _onCreate.
			mindicator.setCurrentItem(mCurrentSel);
		} else {
			findViewById(R.id.Rl_title).setVisibility(View.GONE);
			mindicator.setVisibility(View.GONE);
		}
        rightBtn.setVisibility(View.VISIBLE);
		setFilterBtnText();
	}

	/**
	 * Highlights the flower tab and scales the underline to half the screen width and two-thirds
	 * of the arrow bitmap's height; for example, a width of 720 and an arrow 30 px high give a 360
	 * x 20 line.
	 */
	private void initTab() {
		mFlowerRank.setTextColor(getResources().getColor(R.color.select_tab_text));
		tabImgView = (ImageView) findViewById(R.id.ii_category_selector);
		Bitmap tabStrip = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_arrow);
		int bitHeight = tabStrip.getHeight();

		Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.bottom_line)).getBitmap();
		Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, ContactConst.WIN_WIDTH / 2, bitHeight * 2 / 3, true);
		tabImgView.setImageBitmap(mBitmap);
	}

	private void tabChange(int postion) {

		// Slides horizontally in half-width steps; for example, going from tab 0 to tab 1 at width
		// 720 moves x from 0 to 360, and setFillAfter keeps the image there because the view
		// itself is not moved.
		TranslateAnimation animation = new TranslateAnimation(lastPostion * ContactConst.WIN_WIDTH / 2, ContactConst.WIN_WIDTH * postion / 2, 0, 0);

		animation.setDuration(150);
		animation.setFillAfter(true);

		tabImgView.startAnimation(animation);

		lastPostion = postion;

		// Both tabs are reset to the default colour first, so that only the selected tab ends up
		// highlighted.
		mFlowerRank.setTextColor(getResources().getColor(R.color.default_tab_text));
		mSecretloveRank.setTextColor(getResources().getColor(R.color.default_tab_text));

		switch (postion) {
		case 0:
			mFlowerRank.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;
		case 1:
			mSecretloveRank.setTextColor(getResources().getColor(R.color.select_tab_text));
			break;
		default:
			break;
		}

	}

	@Override
	protected final void rightBtnHandle() {
		// A new dialog is built on every press with the current page's filter; its result comes
		// back to mhandl as MSG_CLICKOK.
		mFilterDialog = new RankFilterDialog(this, mhandl);
		mFilterDialog.setFilterValue(getCurrentFilter());
		mFilterDialog.create();
		mFilterDialog.show();
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();

		// Lets each page that is a TopRankView release its own resources.
		for (View v : mListView) {
			if (v instanceof TopRankView) {
				((TopRankView) v).onDestroy();
			}
		}
	}

	private void setFilterBtnText() {
		// The button text shows whether the current page's filter is at its default.
		if (getCurrentFilter().isDefault()) {
			rightBtn.setText(R.string.photoscreen);
		} else {
			rightBtn.setText(R.string.filter_ready);
		}
	}

	private RankFilterInfo getCurrentFilter() {
		// Any value other than 0 reads the secret-love page.
		return mCurrentSel == 0 ? mFlowerTopView.getFilter() : mSecretLoveTopView.getFilter();
	}

	private Handler mhandl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Tab messages update mCurrentSel, the button label and the underline, but do not move
			// the pager.
			switch (msg.what) {
			case 0:
				mCurrentSel = 0;
				setFilterBtnText();
				tabChange(0);
				break;
			case 1:
				mCurrentSel = 1;
				setFilterBtnText();
				tabChange(1);
				break;
			case RankFilterDialog.MSG_CLICKOK:
				// 筛选条件变更
				RankFilterInfo newFilter = (RankFilterInfo) msg.obj;
				// A null filter returns before super.handleMessage is reached.
				if (newFilter == null) {
					return;
				}
				// The new filter goes only to the page that is currently selected.
				if (mCurrentSel == 0) {
					mFlowerTopView.setFilter(newFilter);
				} else {
					mSecretLoveTopView.setFilter(newFilter);
				}
				setFilterBtnText();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 brings a unit choice back into the open filter dialog, using the unitid,
		// departid and nodename extras with 0 as the default for the ids.
		switch (requestCode) {
		case 0:
			if (mFilterDialog != null && resultCode == Activity.RESULT_OK && data != null) {
				mFilterDialog.setUnitValue(data.getIntExtra("unitid", 0), data.getIntExtra("departid", 0), data.getStringExtra("nodename"));
			}
			break;
		}

	}

	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		outState.putInt(PARAM_TOPTYPE, mCurrentSel);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// A tab click moves the underline and the pager itself; mCurrentSel changes only when
		// mhandl receives a tab message.
		if (v.getId() == R.id.tv_flowers_rank) {
			tabChange(0);
			mpager.setCurrentItem(0);
		} else if (v.getId() == R.id.tv_secretlove_rank) {
			tabChange(1);
			mpager.setCurrentItem(1);
		}
	}
}
