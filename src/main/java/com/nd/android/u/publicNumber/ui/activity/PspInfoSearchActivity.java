/*
 * Searches public numbers by name or ID. A HeadFragment supplies the title bar, and the content
 * container switches between a no-result fragment and a search-result fragment as the search bar
 * text changes. onCreate runs initComponent, which already shows the empty view, then
 * initComponentValue and initEvent, which hooks up the search listeners. Each content fragment is
 * created once and afterwards only hidden or shown. The result fragment is handed each new search
 * text.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.u.chat.R;
import com.nd.android.u.ui.widge.chatfragment.HeadFragment;
import com.product.android.ui.activity.BaseFragmentActivity;
import com.product.android.ui.widget.XYSearchBarWidget;

public class PspInfoSearchActivity extends BaseFragmentActivity implements HeadFragment.HeadListener,
		XYSearchBarWidget.OnSearchListener,XYSearchBarWidget.OnStateListener{

	private enum FRAGMENT_TYPE{
		SEARCH_RESULT,
		NONE,
		INIT
	};
	
	private Fragment mCurFragment;

	/**
	 * Starts as INIT so the first changeFragment(NONE) call differs from the current type and
	 * actually adds the no-result fragment.
	 */
	private FRAGMENT_TYPE mCurFragmentType = FRAGMENT_TYPE.INIT;

	protected static final int HEAD_CONTAINER_ID = R.id.head_container;
	
	private XYSearchBarWidget mSearchBar;
	
	private PspInfoNoResultFragment mSearchNoRecordFragment;
	
	private PspInfoSearchResultFragment mSearchResultFragment;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		setContentView(R.layout.pspinfo_search_activity);
		mSearchBar = (XYSearchBarWidget)findViewById(R.id.sbw_psp_search);
		mSearchBar.setHint("请输入公众号名称或者ID");
		// head fragment
		HeadFragment mheadFragment = HeadFragment.newInstance();
		Bundle headargs = new Bundle();
		headargs.putString("title", getString(R.string.search_psp_title));
		mheadFragment.setArguments(headargs);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(HEAD_CONTAINER_ID, mheadFragment);
		ft.commit();
		//list fragment
		changeFragment(FRAGMENT_TYPE.NONE, "");
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mSearchBar.setOnSearchListener(this);
		mSearchBar.setOnStateListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
/**
 * A transaction runs only when the type changes, or always for SEARCH_RESULT so every new text
 * triggers a search. Example: typing "a" creates and adds the result fragment with "a". Typing
 * "ab" finds it already added, shows it and calls searchPspInfoByKey("ab").
 * commitAllowingStateLoss lets the switch go through even after state has been saved.
 */
private void changeFragment(FRAGMENT_TYPE type, String searchText) {
		
		FragmentManager fm = getSupportFragmentManager();
		
		if(mCurFragmentType != type
				|| type == FRAGMENT_TYPE.SEARCH_RESULT){
			mCurFragmentType = type;
			FragmentTransaction ft = fm.beginTransaction();
			if (mCurFragment != null ) {
				ft.hide(mCurFragment);
			}
			Fragment newFragment = getFrament(type, searchText);
			if (!newFragment.isAdded()) {
				ft.add(R.id.content_container, newFragment);
			} else {
				ft.show(newFragment);
				if(newFragment == mSearchResultFragment){
					mSearchResultFragment.searchPspInfoByKey(searchText);
				}
			}
			mCurFragment = newFragment;
			ft.commitAllowingStateLoss();	
		}
	}

	/**
	 * NONE and INIT both map to the shared no-result fragment; the local variable shadows the
	 * field of the same name, so "this." is needed to reach the cached result fragment.
	 */
	private Fragment getFrament(FRAGMENT_TYPE type, String searchText) {
		Fragment mSearchResultFragment;
		switch (type) {
		default:
			if(mSearchNoRecordFragment == null){
				mSearchNoRecordFragment = PspInfoNoResultFragment.getInstance();
			}
			mSearchResultFragment = mSearchNoRecordFragment;
			break;
		case SEARCH_RESULT:
			if(this.mSearchResultFragment == null){
				this.mSearchResultFragment = PspInfoSearchResultFragment.getInstance(searchText,mSearchBar);
			}
			mSearchResultFragment = this.mSearchResultFragment;
			break;
		}
		return mSearchResultFragment;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the cached fragments after destruction.
		mSearchNoRecordFragment = null;
		mSearchResultFragment = null;
	}

	@Override
	public void leftBtnHandle() {
		finish();
	}

	@Override
	public void rightBtnHandle() {
	}

	@Override
	public void onSearchChange(String search) {
		// Text is trimmed first, so whitespace-only input returns to the no-result view instead of
		// searching.
		search = search.trim();
		if (search.equals("")) {
			changeFragment(FRAGMENT_TYPE.NONE,"");
		}else {
			changeFragment(FRAGMENT_TYPE.SEARCH_RESULT,search);
		}
	}

	@Override
	public void OnEditClick() {
	}

	@Override
	public void OnCancel() {
	}

	/**
	 * Cancelling the search always returns to the no-result view.
	 */
	@Override
	public void onSearchCancel() {
		changeFragment(FRAGMENT_TYPE.NONE,"");
	}
}
