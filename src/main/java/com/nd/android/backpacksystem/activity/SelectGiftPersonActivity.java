/*
 * Screen for picking who receives a gift. It takes the gift item id from the launching intent,
 * keeps it across re-creation and shows a layout chosen by product type. It closes itself when a
 * matching String event arrives on the EventBus.
 */
package com.nd.android.backpacksystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.backpacksystem.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

import de.greenrobot.event.EventBus;

/**
 * 用户选择赠送人员的界面 
 */
public class SelectGiftPersonActivity extends BackpackBaseActivity 
{
	/**
	 * 礼物信息
	 */
	public long mSendGiftItemId;
	
	public static final String GIFT_ITEM_ID = "itemId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getData();
		
		if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
			setContentView(R.layout.activity_backpack_select_gift_person_xy);
		} else {
			setContentView(R.layout.activity_backpack_select_gift_person);
		}
		
		
		EventBus.getDefault().register(this, String.class);
	}
	
	
	private void getData() 
	{
		Intent intent = getIntent();
		// Without the extra the id is 0; on re-creation, onRestoreInstanceState runs after
		// onCreate and overwrites it with the saved value.
		mSendGiftItemId = intent.getLongExtra(GIFT_ITEM_ID, 0);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putLong(GIFT_ITEM_ID, mSendGiftItemId);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		mSendGiftItemId = savedInstanceState.getLong(GIFT_ITEM_ID);
	}
	
	@Override
	public void onDestroy()
	{
		// Unregistered before super.onDestroy so the finishing activity receives no further
		// events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEventMainThread(String eventStr)
	{
		// Only this exact string closes the screen; other String events are ignored.
		if(!TextUtils.isEmpty(eventStr))
		{
			if(eventStr.equals("send_finish_select_gift_person_activity"))
			{
				finish();
			}
		}
	}
	
}
