/*
 * Hosts the public account list and a search results fragment in one container, switching between
 * them as the search bar's text changes or is cancelled. showFragment keeps each fragment once it
 * is created and hides or shows it rather than replacing it, with mCurTab recording which one is
 * visible. A mask layer covers the screen below the search bar while it is being edited, and
 * tapping the mask stops the search.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.ui.widget.MaskLayer;
import com.nd.android.u.chat.R;
import com.product.android.ui.widget.XYSearchBarWidget;

public class PspActivity extends FragmentActivity implements View.OnClickListener, XYSearchBarWidget.OnSearchListener, XYSearchBarWidget.OnStateListener{
	private Button btnLeft;
	private TextView tvTitle;
	private ImageView ivRight;
	public final static int PSP_LIST_FRAGMENT = 1;
	public final static int PSP_SEARCH_FRAGMENT = 2;
	/**
	 * Holds 0 until the first showFragment call, so that call always goes ahead.
	 */
	private int mCurTab;
	
	private Fragment mCurFrg;
	private PspListFragment mPspListFragment = null;
	private PspSearchFragment mPspSearchFragment = null;
	private XYSearchBarWidget mSearchBar = null;
	private MaskLayer mMaskLayer = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored; initComponent always builds the list fragment anew.
		super.onCreate(null);
		setContentView(R.layout.activity_psp);
		initComponent();
	}
	
	protected void initComponent()
	{
		showFragment(PSP_LIST_FRAGMENT, "");

		btnLeft = (Button) findViewById(R.id.header_btn_left);
		btnLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.header_text_title);
		tvTitle.setText(getString(R.string.xy_psp_name));
		ivRight = (ImageView) findViewById(R.id.header_iv_right);
		ivRight.setOnClickListener(this);
		mSearchBar = (XYSearchBarWidget) findViewById(R.id.sbw_psp_search);
		mSearchBar.setHint(getString(R.string.search_psp));
		mSearchBar.setOnSearchListener(this);
		mSearchBar.setOnStateListener(this);
		mMaskLayer = new MaskLayer(this);
		mMaskLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSearchBar.stop();
			}
		});
	}

	/**
	 * On the first start initComponent has already shown the list, so this showFragment returns at
	 * once. On later starts it brings back the list if search results were showing.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		showFragment(PSP_LIST_FRAGMENT, "");
		mSearchBar.stop();
	}
	
	/**
	 * Does nothing when index is already the visible tab, so new text for a visible search
	 * fragment has to go through changeSearchText, as onSearchChange does. The first search
	 * creates the search fragment with the text and the search bar; later searches pass the text
	 * to the existing fragment.
	 */
	public void showFragment(int index, String search){
		
		if (mCurTab == index) {
			return;
		}
		mCurTab = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment newFragment = null;
		switch (mCurTab)
		{
			case PSP_LIST_FRAGMENT:
				if (mPspListFragment == null) {
					mPspListFragment = PspListFragment.newInstance();
				}
				newFragment = mPspListFragment;
				break;
			case PSP_SEARCH_FRAGMENT:
				if (mPspSearchFragment == null) {
					mPspSearchFragment = PspSearchFragment.newInstance(search,mSearchBar);
				}else{
					mPspSearchFragment.changeSearchText(search);
				}
				newFragment = mPspSearchFragment;
			default:
				break;
		}
		if (newFragment != null) {
			// mCurFrg is null only on the first call, when there is nothing to hide.
			if (mCurFrg != null) {
				ft.hide(mCurFrg);
			} 
			if (newFragment.isAdded()) {
				ft.show(newFragment);
			} 
			else {
				ft.add(R.id.ll_psp, newFragment);
			}
			mCurFrg = newFragment;
			// commitAllowingStateLoss lets the switch commit even after the activity's state has
			// been saved.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Adds the mask only when it is not already showing.
	 */
	@Override
	public void OnEditClick() {
		if (!mMaskLayer.isLayerShowing()) {
			mMaskLayer.maskLayoutBelow(mSearchBar, 10);
		}
	}

	@Override
	public void onSearchChange(String search) {
		// The text is trimmed first, so "  news " becomes "news". From the list this opens the
		// search fragment; otherwise it updates the search fragment already shown.
		final String s = search.trim();
		if (mMaskLayer.isLayerShowing()) {
			mMaskLayer.hideLayer();
		}
		if (mCurTab == PSP_LIST_FRAGMENT) {
			showFragment(PSP_SEARCH_FRAGMENT, s);
		}else {
			if (mPspSearchFragment != null) {
				mPspSearchFragment.changeSearchText(s);
			}
		}
		
	}

	@Override
	public void OnCancel() {
		
	}

	/**
	 * Hides the mask and returns to the list; the search fragment stays added but hidden.
	 */
	@Override
	public void onSearchCancel() {
		if (mMaskLayer.isLayerShowing()) {
			mMaskLayer.hideLayer();
		}
		showFragment(PSP_LIST_FRAGMENT, "");
	}

	/**
	 * The right header icon opens a separate search screen, and the left button closes this one.
	 */
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.header_iv_right) {
			Intent intent = new Intent(this, PspInfoSearchActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.header_btn_left) {
			finish();
		}
	}
}
