/*
 * Hosts a three-tab contact screen: a CompatibleViewPager backed by ContactFragmentAdapter, with a
 * TitlePageIndicatorExl that is handed the handler below, whose messages carry a tab index in
 * what. The handler stores that index in mCurrentTabId, passes it to the adapter and sets which
 * header buttons are shown. Header clicks then branch on mCurrentTabId to open add, search or
 * photo-wall screens. Command callbacks from the base class and String events from EventBus
 * refresh tabs through the adapter. onStart closes the screen, and onResume skips its refresh,
 * when no current user is loaded.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.ContactFragmentAdapter;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.LogData;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseReceiverFragmentActivity  implements View.OnClickListener ,TitlePageIndicatorExl.onTabShowNewListener{
	
	private ImageView mLeftBtn;
	private ImageView mAddBtn;
	private ImageView mWallBtn;
	private ImageView mSearchBtn;
	private TextView mTitleText;
	/**
	 * Index of the selected tab, written only by the handler and starting at 0 (FIRST_VIEW);
	 * onClick, onResume and handler_CMD_31 read it.
	 */
	private int mCurrentTabId;
	public final static int FIRST_VIEW=0;
	public final static int SECOND_VIEW=1;
	public final static int THIRD_VIEW=2;
	/**
	 * Static, so every instance's onCreate overwrites it and it holds the manager of the most
	 * recently created instance.
	 */
	public static FragmentManager fm;
	private ContactFragmentAdapter adapter;
	/**
	 * Defaults to true and is cleared in onCreate for one product type; initComponent and the
	 * handler both read it to show or hide the wall button.
	 */
	private boolean isShowPhotoWall=true;
	Handler handler = new Handler(){
		
		public void handleMessage(Message message) {
			
			
			// For example, what = 2 selects THIRD_VIEW: the wall button is hidden, and the add
			// button is shown with the add drawable.
			mCurrentTabId =message.what;
			adapter.setmCurrentTabId(mCurrentTabId);
			switch(mCurrentTabId){
			case FIRST_VIEW:   
				mAddBtn.setVisibility(View.GONE);
				if(isShowPhotoWall)
				{
					mWallBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					mWallBtn.setVisibility(View.GONE);
				}
				mSearchBtn.setVisibility(View.VISIBLE);
				break;
			case SECOND_VIEW:
				// Both timing fields get the same timestamp when the second tab is selected.
				LogData.IM7 = System.currentTimeMillis();
				LogData.IM8 = LogData.IM7;
				mAddBtn.setVisibility(View.GONE);
				if(isShowPhotoWall)
				{
					mWallBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					mWallBtn.setVisibility(View.GONE);
				}
				mSearchBtn.setVisibility(View.VISIBLE);

				break;
			case THIRD_VIEW:
				Log.d("TIMECOST", "IM 场景9：登录后，切换到群组页面（群组个数与qq相当量级）-Time:"+System.currentTimeMillis());
				mWallBtn.setVisibility(View.GONE);
				mAddBtn.setVisibility(View.VISIBLE);
				mSearchBtn.setVisibility(View.VISIBLE);
				mAddBtn.setImageResource(R.drawable.bt_add_bg);
				break;
			// A value of 3 hides all three header buttons; any other unnamed value leaves them as
			// they were.
			case 3:
				mAddBtn.setVisibility(View.GONE);
				mWallBtn.setVisibility(View.GONE);
				mSearchBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}		
			
		}
	};
	
	@Override
	public final void handler_CMD_x20005()
	{
		
		super.handler_CMD_x20005();
	}
	@Override
	public final void handler_CMD_31()
	{
		
		// Only this command refreshes whichever tab is current; the others refresh a fixed tab: 0
		// for x20000, x20003 and CMD_89, and the third tab for x20004.
		adapter.refresh(mCurrentTabId);
	}
	@Override
	public final void handler_CMD_x20000()
	{
		
		adapter.refresh(0);
	}
	@Override
	public final void handler_CMD_x20003()
	{
		
		adapter.refresh(0);
	}
	@Override
	public final void handler_CMD_x20004()
	{
		
		adapter.refresh(THIRD_VIEW);
	}

	@Override
	public final void handler_CMD_RemoveGroup(Bundle data){
		// The base class handles the removal first, then the adapter rebuilds its group list.
		super.handler_CMD_RemoveGroup(data);
		adapter.refreshGroupList();
	}
	
	@Override
	public final void handler_CMD_89()
	{
		adapter.refresh(FIRST_VIEW);
	}
	
	public final void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED()
	{
		adapter.refreshGroupList();
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.main_contact);
		// Set before initComponent, because the adapter is built from fm there.
		fm=getSupportFragmentManager();
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP){
			// Cleared before initComponent so that the first visibility of the wall button already
			// matches the product.
			isShowPhotoWall=false;
		}
		initComponent();
		initEvent();
		// Delivers String events to onEventMainThread; onDestroy unregisters the same type.
		EventBus.getDefault().register(this, String.class);

	}
	
	@Override
	protected final void initComponent() {


		mLeftBtn=(ImageView)findViewById(R.id.main_header_btn_left);
		mLeftBtn.setVisibility(View.INVISIBLE);
		mAddBtn=(ImageView)findViewById(R.id.main_header_btn_add);
		mAddBtn.setVisibility(View.GONE);
		mWallBtn = (ImageView) findViewById(R.id.main_header_wall);
		if(isShowPhotoWall)
		{
			mWallBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			mWallBtn.setVisibility(View.GONE);
		}
		mSearchBtn=(ImageView)findViewById(R.id.main_header_btn_search);
		mTitleText=(TextView)findViewById(R.id.main_header_text_title);
		adapter=new ContactFragmentAdapter(fm);
		CompatibleViewPager pager=(CompatibleViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TitlePageIndicatorExl indicator=(TitlePageIndicatorExl)findViewById(R.id.indicator);
		indicator.setonTabShowNewListener(this);
		indicator.setViewPager(pager);
		indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline);
		
		indicator.setmHandler(handler);
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	}
	
	@Override
	protected final void initEvent() {
		mAddBtn.setOnClickListener(this);	
		mWallBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this, String.class);
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Closes the screen if either user object is missing; the title is set only when both are
		// present.
		if(ApplicationVariable.INSTANCE.getCurrentUserInfo()==null || ApplicationVariable.INSTANCE.getIUser()==null){
			finish();
		}else{
			if(ApplicationVariable.INSTANCE.getIUser()!=null){
              mTitleText.setText(R.string.tab_contacts);
			}
		}
	}
	
	protected final void goToActivity(Class<?> clazz){
		Intent intent=new Intent(this,clazz);
		startActivity(intent);
	}

	@Override
	public final void onClick(View v) {

		// The add button opens user search on the first tab and group creation on the third; on
		// the second tab a click does nothing.
		if(v.getId()==R.id.main_header_btn_add){
			//添加
			if(mCurrentTabId==FIRST_VIEW){
				goToActivity(SearchUserActivity.class);
			}else if(mCurrentTabId==THIRD_VIEW){
				goToActivity(CreateGroupActivity.class);
			}
		}else if(v.getId() == R.id.main_header_btn_left){
			finish();
		}else if(v.getId() == R.id.main_header_btn_search){
			//搜索
			if(mCurrentTabId==FIRST_VIEW){
				goToActivity(SearchMyFriendActivity.class);
			}else if(mCurrentTabId==SECOND_VIEW){
				goToActivity(SearchUnitMemberActivity.class);
			}else if(mCurrentTabId==THIRD_VIEW){
				// On the third tab, the search screen opened depends on the configured product
				// type.
				if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP){
					goToActivity(SearchGroupActivity.class);
				}else{
					goToActivity(SearchLocalGroupActivity.class);
				}
			}
		}else if(v.getId() == R.id.main_header_wall) {
			goToActivity(PhotoWallActivity.class);
		}
	}

	@Override
	public final void onResume(){
		super.onResume();
		// With no loaded user, the refresh is skipped.
		if(ApplicationVariable.INSTANCE.getCurrentUserInfo()==null || ApplicationVariable.INSTANCE.getIUser()==null)return;
		adapter.refresh(mCurrentTabId);
	}
	
	public void onEventMainThread(String msg){
		// Null or empty messages are ignored. A success marks the second tab finished and
		// refreshes the third tab. A failure marks the second tab as failed and shows a toast. Any
		// other string does nothing.
		if(TextUtils.isEmpty(msg))return;
		if(msg.equals("SYNC_UNIT_SUCCESS")){
			adapter.notifyFinish(SECOND_VIEW);
			adapter.refresh(THIRD_VIEW);
		}else if(msg.equals("SYNC_UNIT_FAIL")){
			adapter.notifyError(SECOND_VIEW);
			ToastUtils.display(this, R.string.sync_unitdata_fail);
		}
	}
	
	@Override
	public boolean showNew(int page) {
		return true;
	}


}
