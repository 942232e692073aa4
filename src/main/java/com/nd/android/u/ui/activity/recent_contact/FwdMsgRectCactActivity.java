/*
 * Lets the user pick a recent contact to forward a reposted message or an image file to. _onCreate
 * turns the intent extras into a ForwardingParam and fails when they are missing or incomplete.
 * The content area switches between an empty page, the recent-contact list and search results by
 * hiding the current fragment and adding or showing the target, tagged through TYPE_2_TAG.
 * onResume sets the global transmit flag and onDestroy clears it.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.product.android.ui.activity.BaseFragmentActivity;
import com.product.android.ui.widget.XYSearchBarWidget;

import java.util.HashMap;
import java.util.Map;

public class FwdMsgRectCactActivity extends BaseFragmentActivity implements XYSearchBarWidget.OnSearchListener{
	
	private static final String SEARCH_RECORD_LIST = "search_contacts_list";
	private static final String NO_CONTACT_RECORD = "no_contact_record";
	private static final String CONTACT_RECORD_LIST = "contact_record_list";

	private TextView mTvTitle;
	private View mContactBtn, mViewTitleRight;
	private ImageView mIvTitleLeft;

	/**
	 * Tags for the three content fragments. Used both to add them and to find them again after
	 * restore.
	 */
	private static final Map<ContentType,String> TYPE_2_TAG = new HashMap<ContentType, String>();
	static {

		TYPE_2_TAG.put(ContentType.NO_CONTACT_RECORD, NO_CONTACT_RECORD);
		TYPE_2_TAG.put(ContentType.CONTACT_RECORD_LIST, CONTACT_RECORD_LIST);
		TYPE_2_TAG.put(ContentType.SEARCH_CONTACTS_LIST, SEARCH_RECORD_LIST);
	}
	/**
	 * 内容区显示的三种页面
	 *
	 */
	private static enum ContentType{
		NO_CONTACT_RECORD,
		CONTACT_RECORD_LIST,
		SEARCH_CONTACTS_LIST,
	}

	private static final int CONTENT_CONTAINER_ID = R.id.content_container;

	private RecentContactListFragment mRecordList;
	private NoContactRecordFragment mNoRecord;
	private RecentContactSearchFragment mSearchList;
	private XYSearchBarWidget mSearchBar;
	private InputMethodManager imm;
	private ForwardingParam mForwardingParam;
	private ContentType mCurrentContentType;
	private Fragment mCurFragment;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (!super._onCreate(savedInstanceState)){
			return false;
		}

		setContentView(R.layout.activity_fwd_msg_to_rect_cact_rcod);

		// Fragments the system restores under these tags are removed, because the fragment fields
		// and mCurrentContentType start out null. Without this, fresh instances would be added
		// alongside the restored ones.
		if (savedInstanceState != null) {
			FragmentManager restoredFm = getSupportFragmentManager();
			FragmentTransaction restoredFt = restoredFm.beginTransaction();
			for (String tag : TYPE_2_TAG.values()) {
				Fragment restored = restoredFm.findFragmentByTag(tag);
				if (restored != null) {
					restoredFt.remove(restored);
				}
			}
			restoredFt.commit();
		}

		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		String generateId = "";
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			generateId = getIntent().getExtras().getString("repost_data");
		}

		mForwardingParam = new ForwardingParam();
		// A repost uses type 1. The user id comes from repost_fid when present, else repost_gid,
		// else it keeps its default.
		if (!TextUtils.isEmpty(generateId)) {

			mForwardingParam.generateId = generateId;
			mForwardingParam.msgType = bundle.getInt("repost_type");
			if(bundle.containsKey("repost_fid"))
				mForwardingParam.userId = bundle.getLong("repost_fid");
			else if(bundle.containsKey("repost_gid"))
				mForwardingParam.userId = bundle.getLong("repost_gid");

			mForwardingParam.type = 1;
		} else if(bundle != null && bundle.containsKey("forward_type")){

			mForwardingParam.type = bundle.getInt("forward_type");
			// Type 2 forwards a file and needs a non-empty FILE_NAME. Other forward types are
			// accepted without further checks.
			if(mForwardingParam.type == 2){
				mForwardingParam.filePath = bundle.getString("FILE_NAME");
				if(TextUtils.isEmpty(mForwardingParam.filePath))
					return false;
			}

		}else{

			// Neither repost data nor a forward type was given, so creation fails.
			return false;
		}

		mSearchBar = (XYSearchBarWidget)findViewById(R.id.search_bar);
		mSearchBar.setOnSearchListener(this);
		mIvTitleLeft = (ImageView)findViewById(R.id.recent_header_btn_left);
		mTvTitle = (TextView)findViewById(R.id.header_text_title);
		mViewTitleRight = findViewById(R.id.recent_header_btn_right);
		mContactBtn = findViewById(R.id.recent_header_contact_btn);
		mIvTitleLeft.setVisibility(View.VISIBLE);
		mViewTitleRight.setVisibility(View.GONE);
		mContactBtn.setVisibility(View.GONE);
		mIvTitleLeft.setImageResource(R.drawable.xy_btn_header_back_bg);
		mIvTitleLeft.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				finish();
			}
		});
		return true;
	}

	private void setTitleText(){
		String title = getString(R.string.choosefriend);
		mTvTitle.setText(title + "");
	}

	/**
	 * Each fragment is created lazily once and reused afterwards. The search fragment gets the new
	 * key on reuse. An unknown tag returns null.
	 */
	private Fragment tag2Frament(String tagName, String searchText){
		Fragment fm= null;
		if(tagName.equals(NO_CONTACT_RECORD)){

			if(mNoRecord == null){
				mNoRecord = NoContactRecordFragment.newInstance();
			}
			fm = mNoRecord;
		}else if(tagName.equals(CONTACT_RECORD_LIST)){

			if(mRecordList == null){
				mRecordList = RecentContactListFragment.newInstance(mForwardingParam);
			}
			fm = mRecordList;
		}else if(tagName.equals(SEARCH_RECORD_LIST)){

			if(mSearchList == null){
				mSearchList = RecentContactSearchFragment.newInstance(mForwardingParam,searchText,mSearchBar);
			}else{
				mSearchList.setSearchKey(searchText);
			}
			fm = mSearchList;
		}
		return fm;
	}

	private void addContentFragment(ContentType addType, String searchText){

		searchText = searchText.trim();
		FragmentManager fm = getSupportFragmentManager();
		// Nothing happens when the requested page is already shown. Text changes while searching
		// go through onSearchChange instead.
		if(mCurrentContentType != addType){

			mCurrentContentType = addType;
			FragmentTransaction ft = fm.beginTransaction();
			if (null != mCurFragment) {
				ft.hide(mCurFragment);
			}

			//Fragment添加开始
			Fragment newFragment = tag2Frament(TYPE_2_TAG.get(addType),searchText);
			// The first switch adds the fragment with its tag; later switches only show it.
			if(!newFragment.isAdded()){
				ft.add(CONTENT_CONTAINER_ID, newFragment, TYPE_2_TAG.get(addType));
			}else{
				ft.show(newFragment);
			}

			//Fragment添加结束
			mCurFragment = newFragment;
			// Allows the switch after state is saved instead of throwing, at the cost of the
			// change possibly not being kept.
			ft.commitAllowingStateLoss();
		}


	}

	/**
	 * Builds extras for forwarding an image file, read by _onCreate's forward_type branch as type
	 * 2.
	 */
	public static Bundle getFwdPic(String fileName){
		Bundle bundl = new Bundle();
		bundl.putInt("forward_type", 2);
		bundl.putString("FILE_NAME",fileName);

		return bundl;
	}

	@Override
	public void onResume() {
		setTitleText();
		ContentType addType;
		// Unless searching, shows the empty page when there are no recent contacts, otherwise the list.
		if(RecentContactRecords.INSTANCE.isEmpty()){
			addType = ContentType.NO_CONTACT_RECORD;
		}else{
			addType = ContentType.CONTACT_RECORD_LIST;
		}
		// Returning to the screen during a search keeps the search results.
		if(mCurrentContentType != ContentType.SEARCH_CONTACTS_LIST){
			addContentFragment(addType, "");
		}
		ChatGlobalVariable.getInstance().setIstransmit(true);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ChatGlobalVariable.getInstance().setIstransmit(false);
		super.onDestroy();
	}

	@Override
	public void onSearchChange(String search) {

		// While searching, only the text is updated. Otherwise the search fragment is created or
		// shown with the text.
		if(mCurrentContentType == ContentType.SEARCH_CONTACTS_LIST){
			mSearchList.changeSearchText(search);
		}else{
			addContentFragment(ContentType.SEARCH_CONTACTS_LIST, search);
		}
	}

	@Override
	public void onSearchCancel() {

		ContentType addType;
		// Cancelling returns to the empty page or the list, depending on whether recent contacts
		// exist.
		if(RecentContactRecords.INSTANCE.isEmpty()){
			addType = ContentType.NO_CONTACT_RECORD;
		}else{
			addType = ContentType.CONTACT_RECORD_LIST;
		}
		addContentFragment(addType, "");

	}

}
