/*
 * Shows two ranking pages, flowers and secret love, in a swipeable pager with a title indicator,
 * and lets the user filter the page now showing. The page index mCurrentSel comes from saved state
 * or the intent, and it decides which view gets a new filter and what the right button says. A
 * single handler, mhandl, takes both page changes from the indicator (codes 0 and 1) and confirmed
 * filters from RankFilterDialog. Unit and department picks that come back through onActivityResult
 * are passed on to the dialog that is open.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.TopRankPagerAdapter;
import com.nd.android.u.contact.dialog.RankFilterDialog;
import com.nd.android.u.contact.view.TopRankFlowerView;
import com.nd.android.u.contact.view.TopRankHiddenLoveView;
import com.product.android.commonInterface.contact.RankFilterInfo;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.widget.TopRankView;

import java.util.ArrayList;

public class TopRankActivity extends HeaderActivity {
	
    /**
     * Intent extra keys; PARAM_TOPTYPE is also the saved-state key for the current page.
     */
    public static final String PARAM_TOPTYPE="topType";
	public static final String PARAM_TIME = "time";
	public static final String PARAM_GENDER = "gender";
	
	private TitlePageIndicatorExl mindicator;
	private CompatibleViewPager mpager; 
	private TopRankPagerAdapter mPagerAdapter;
	
	private int[] mListTitle = new int[]{R.string.flowers_rank,R.string.secretlove_rank};
	private ArrayList<View> mListView=new ArrayList<View>();
	
	private TopRankFlowerView mFlowerTopView;
	private TopRankHiddenLoveView mSecretLoveTopView;
	
	private RankFilterDialog mFilterDialog;
	
	/**
	 * 0 is the flower page and 1 is the secret love page, matching their order in mListView and
	 * mListTitle.
	 */
	private int mCurrentSel=0;							//当前选中的
	private int mScreenWidth=0;					    
	
	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {
		
		super._onCreate(savedInstanceState);
		setContentView(R.layout.top_rank_activity);
		
		mScreenWidth=getWindowManager().getDefaultDisplay().getWidth();
		
		if(savedInstanceState != null)
		{
			// Restored state wins over the intent, so a recreated activity keeps the page the user
			// was on.
			mCurrentSel=savedInstanceState.getInt(PARAM_TOPTYPE);
		}else
		{
			mCurrentSel=getIntent().getIntExtra(PARAM_TOPTYPE, 0);
		}
		
		initComponent();
		initEvent();
		
		setActivityTitle(R.string.top_rank);
		
		return true;
	}
	
	@Override
	protected final void initComponent() {
		super.initComponent();
		
		mFlowerTopView=new TopRankFlowerView(this,0,mScreenWidth);
		mSecretLoveTopView=new TopRankHiddenLoveView(this,1,mScreenWidth);
		
		// The intent's time and gender are applied only to the page opened first; the other page
		// keeps its own starting values.
		int timeSel=getIntent().getIntExtra(PARAM_TIME, 0);
		int genderSel=getIntent().getIntExtra(PARAM_GENDER, 0);
		
		if(mCurrentSel==0)
		{
			mFlowerTopView.setTimeSelect(timeSel);
			mFlowerTopView.setGender(genderSel);
		}
		else
		{
			mSecretLoveTopView.setTimeSelect(timeSel);
			mSecretLoveTopView.setGender(genderSel);
		}
		
		mFlowerTopView.init();
		mSecretLoveTopView.init();
		
		// Adding order must match mListTitle and the indices 0 and 1 used by mCurrentSel.
		mListView.add(mFlowerTopView);
		mListView.add(mSecretLoveTopView);
		
		mPagerAdapter = new TopRankPagerAdapter(this, mListView,mListTitle);
		
		mpager = (CompatibleViewPager) findViewById(R.id.top_layout_pager);
		mindicator = (TitlePageIndicatorExl) findViewById(R.id.top_indicator);
		
		mpager.setAdapter(mPagerAdapter);
		
		mindicator.setViewPager(mpager); 
		mindicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
		// The handler's cases 0 and 1 take the message code as the new page index.
		mindicator.setmHandler(mhandl);
		
		mindicator.setCurrentItem(mCurrentSel);
		
		rightBtn.setVisibility(View.VISIBLE);
		setFilterBtnText();
	}
	
	@Override
	protected final void rightBtnHandle() {
		// A fresh dialog is built on each click, prefilled with the current page's filter; the
		// user's choice comes back to mhandl as MSG_CLICKOK.
		mFilterDialog=new RankFilterDialog(this,mhandl);
		mFilterDialog.setFilterValue(getCurrentFilter());
		mFilterDialog.create();
		mFilterDialog.show();
	}
	
	private Handler mhandl=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			RankFilterInfo newFilter;
			
			switch (msg.what)
			{
			case RankFilterDialog.MSG_CLICKOK:
				newFilter=(RankFilterInfo)msg.obj;
				if(newFilter!=null)
				{
					if(mCurrentSel==0)
						mFlowerTopView.setFilter(newFilter);
					else
						mSecretLoveTopView.setFilter(newFilter);
					
					setFilterBtnText();
				}
				else
					return;
				
				break;
				
			case 0:
				mCurrentSel=0;
				setFilterBtnText();
				break;
				
			case 1:
				mCurrentSel=1;
				setFilterBtnText();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		
		// Each page view that is a TopRankView is told to release its resources.
		for(View v:mListView)
		{
			if(v instanceof TopRankView)
			{
				((TopRankView)v).onDestroy();
			}
		}
	}
	
	private void setFilterBtnText()
	{
		//筛选
		if(getCurrentFilter().isDefault())
			rightBtn.setText(R.string.photoscreen);
		else
		{
			rightBtn.setText(R.string.filter_ready);
		}
	}
	
	
	private RankFilterInfo getCurrentFilter()
	{
		return (mCurrentSel==0?mFlowerTopView.getFilter():mSecretLoveTopView.getFilter());
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 0:
				// Request 0 carries a unit id, department id and node name; the result is dropped
				// if no dialog was ever opened or the pick was cancelled.
				if(mFilterDialog!=null&&resultCode==TopRankActivity.this.RESULT_OK&&data!=null)
				{
					int unitid=data.getIntExtra("unitid", 0);
					int departid=data.getIntExtra("departid", 0);
					
					String nodename=data.getStringExtra("nodename");
						
					mFilterDialog.setUnitValue(unitid, departid, nodename);
				}
				break;
		}
	}

	
	@Override
	protected final void onSaveInstanceState(Bundle outState) { 
		// Only the page index is saved; filters are rebuilt from the intent when the activity is
		// recreated.
		outState.putInt(PARAM_TOPTYPE, mCurrentSel);
		
		super.onSaveInstanceState(outState); 
	}
}
