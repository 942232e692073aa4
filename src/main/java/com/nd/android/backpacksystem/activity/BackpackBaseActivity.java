/*
 * Keeps the shared BackpackSystemData lists alive when the activity is re-created. On save, the
 * item-property, my-item and received-item lists are written into the Bundle under three keys.
 * When onCreate runs again, they are read back and pushed into the singleton. Subclasses get this
 * by calling super.onCreate and super.onSaveInstanceState.
 */
package com.nd.android.backpacksystem.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.data.ReceiveItems;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包相关界面的父类, 负责保存和恢复礼物列表数据
 */
public class BackpackBaseActivity extends FragmentActivity {
	
	/**
	 * {@link MyItems}集合的Key值
	 */
	private static final String MY_ITEM_LIST = "my_item_list";

	/**
	 * {@link BaseItemProperty}集合的Key值
	 */
	private static final String BASE_ITEM_PROPERTY_LIST = "base_item_property_list";
	
	/**
	 * {@link ReceiveItems}集合的Key值 
	 */
	private static final String RECEIVE_ITEM_LIST = "receive_item_list";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		//恢复保存的物品和道具数据
		if (savedInstanceState != null) {
			
			//清除数据
			BackpackSystemData.INSTANCE.clearData();
			
			// The singleton is cleared first, so the appended lists replace whatever it still
			// holds instead of adding to it.
			List<BaseItemProperty> baseItemPropertyList = new ArrayList<BaseItemProperty>();
			
			List<Parcelable> parcelableList =
				savedInstanceState.getParcelableArrayList(BASE_ITEM_PROPERTY_LIST);
			
			// Each key is read without a null check, so restoring relies on onSaveInstanceState
			// having written all three lists; every element is cast back to the type stored under
			// its key.
			for (Parcelable parcelable : parcelableList) {
				baseItemPropertyList.add((BaseItemProperty) parcelable);
			}
			
			BackpackSystemData.INSTANCE.addItemProperty(baseItemPropertyList);
			
			List<MyItems> myItemList = new ArrayList<MyItems>();
			parcelableList = savedInstanceState.getParcelableArrayList(MY_ITEM_LIST);
			for (Parcelable parcelable : parcelableList) {
				myItemList.add((MyItems) parcelable);
			}

			//添加 我的物品集合 数据
			BackpackSystemData.INSTANCE.appendMyItems(myItemList);
			
			List<ReceiveItems> receiveItemList = new ArrayList<ReceiveItems>();
			
			parcelableList = savedInstanceState.getParcelableArrayList(RECEIVE_ITEM_LIST);
			
			for (Parcelable parcelable : parcelableList) {
				receiveItemList.add((ReceiveItems) parcelable);
			}
			
			//添加接收的礼物数据
			BackpackSystemData.INSTANCE.appendReceiveItems(receiveItemList);
		}
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each list is copied into a new ArrayList of Parcelable because putParcelableArrayList
		// takes an ArrayList; the keys must match the ones read in onCreate.
		outState.putParcelableArrayList(MY_ITEM_LIST,
				new ArrayList<Parcelable>(BackpackSystemData.INSTANCE.getMyItemList()));
		outState.putParcelableArrayList(BASE_ITEM_PROPERTY_LIST, 
				new ArrayList<Parcelable>(BackpackSystemData.INSTANCE.getBaseItemPropertyList()));
		outState.putParcelableArrayList(RECEIVE_ITEM_LIST,
				new ArrayList<Parcelable>(BackpackSystemData.INSTANCE.getReceiveItemList()));
	}

}
