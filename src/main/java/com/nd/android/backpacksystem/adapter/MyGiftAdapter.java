/*
 * Feeds a three-column shelf grid of the user's items. The count is padded up to whole rows, and
 * real items are drawn with MyGiftListItemView.setData while padding cells use emptyItem. Each
 * cell's shelf background is chosen by its column.
 */
package com.nd.android.backpacksystem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.view.MyGiftListItemView;

import java.util.ArrayList;
import java.util.List;

public class MyGiftAdapter extends BaseAdapter
{
	/**
	 * 物品信息数据集合
	 */
	private List<MyItems> mMyGiftInfoList;
	
	/**
	 * 图片背景集合
	 */
	private static final ArrayList<Integer> mBgList = new ArrayList<Integer>(){
		private static final long serialVersionUID = -1992475604531594639L;

		{
			add(R.drawable.bg_gridview_item_shelf_left_long);
			add(R.drawable.bg_gridview_item_shelf_center_long);
			add(R.drawable.bg_gridview_item_shelf_right_long);
		}
	};
	
	private Activity mActivity;
	
	private static final int COLUMN_NUM = 3;
	
	public MyGiftAdapter(Activity activity) 
	{
		mActivity = activity;
	}
	
	/**
	 * The first call keeps the caller's list itself, and later calls clear and refill that same
	 * object, so the first list passed changes with them.
	 */
	public void setData (List<MyItems> list)
	{
		if (mMyGiftInfoList == null) {
			mMyGiftInfoList = list;
		} else {
			mMyGiftInfoList.clear();
			mMyGiftInfoList.addAll(list);
		}
		
	}
	
	@Override
	public int getCount() 
	{
		// Rounded up to a multiple of COLUMN_NUM: 4 items give (4+2)/3*3 = 6 cells, with positions
		// 4 and 5 empty; a missing or empty list gives 0.
		return mMyGiftInfoList == null || mMyGiftInfoList.isEmpty() ? 0 : (mMyGiftInfoList.size() + COLUMN_NUM - 1)/COLUMN_NUM * COLUMN_NUM;
	}
	
	/**
	 * Number of actual items; setData must have run first.
	 */
	public int getRealCount()
	{
		return mMyGiftInfoList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mMyGiftInfoList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		MyGiftListItemView mChildView = (MyGiftListItemView) convertView;
		
		if (mChildView == null) {
			mChildView = new MyGiftListItemView(mActivity);
		}
		
		if (position < mMyGiftInfoList.size()) 
		{
			MyItems info = mMyGiftInfoList.get(position);
			// position % 3 picks the left, center or right shelf image, so position 4 gets the
			// center one.
			mChildView.setData(mBgList.get(position % COLUMN_NUM), info);
		} else {
			mChildView.emptyItem(mBgList.get(position % COLUMN_NUM));
		}
		
		return mChildView;
	}

	
	
}
