/*
 * Shows one full-screen list of flowers sent to a given user, reusing outside any pager the view
 * that serves as the first page of SendFlowerManagerActivity. The user id comes from the "uid"
 * extra, or from the logged-in user when that extra is 0 or missing, and the header title names
 * that user. onCreate builds the view with the uid before initData loads it, and onDestroy
 * releases it.
 */
package com.android.u.weibo.flower.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.widget.SendFlowerToMeView;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.BaseActivity;

/**
 * 查看所有送花列表
 */
public class SendFlowerRankFriendsActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout mRlHeader;
	private Button mBtnHeaderLeft;
	private RelativeLayout mRlContent;
	private long mUid = 0;
	private SendFlowerToMeView mSendFlowerToMeView;
	private TextView mTvHeaderTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mUid = getIntent().getLongExtra("uid", 0);
		if(mUid ==0){
			mUid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
		}
		setContentView(R.layout.wbflow_top_rank_send_flower_to_me_view);
		
		initComponent();
		initEvent();
		initData();
		
	}

	@Override
	protected void initComponent() {
		
		mRlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
		mRlHeader.setVisibility(View.VISIBLE);
		
		mBtnHeaderLeft = (Button) findViewById(R.id.btnHeaderLeft);
		
		mRlContent = (RelativeLayout) findViewById(R.id.rlContent);
		mRlContent.setVisibility(View.VISIBLE);
		
		mTvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Passed a null handler, unlike in SendFlowerManagerActivity, and sized to the full screen
		// width.
		mSendFlowerToMeView = new SendFlowerToMeView(this,dm.widthPixels,null);
		mSendFlowerToMeView.setUid(mUid);
		mRlContent.addView(mSendFlowerToMeView);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		mBtnHeaderLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	
	private void initData(){
		OapUser user = WeiboCallOtherModel.getLocalOapUser(mUid);
		// The title is first formatted with the numeric uid, for example 12345. It is replaced by
		// the user's name only when a local OapUser record exists.
		String nameSuffix = String.format(getResources().getString(R.string.flowers_whos_contribution_list), mUid);
		if(user != null){
			 nameSuffix = String.format(getResources().getString(R.string.flowers_whos_contribution_list), user.getUserName());
		}
		mTvHeaderTitle.setText(nameSuffix);
		// Loading starts only after initComponent has called setUid, so the list is fetched for
		// the resolved uid.
		mSendFlowerToMeView.initData();
	}

	@Override
	protected void onDestroy() {
		if(mSendFlowerToMeView!=null){
			mSendFlowerToMeView.onDestroy();
		}
		super.onDestroy();
	}
	
}
