/*
 * One row of a grouped grid list. The row shows either a group title or up to three PspItemView
 * cells, depending on the first element of the list passed to setData.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;

import java.util.ArrayList;

public class PspItemViews extends LinearLayout {
	/**
	 * Fixed at three cells, matching the three ids bound in the constructor.
	 */
	private PspItemView[] mItemView = new PspItemView[3];
	private LinearLayout mLvGroupTitle;
	private LinearLayout llItems;
	private TextView mTvpGroupName;
	private ArrayList<PublicNumberInfo> mDatas;
	public PspItemViews(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_3views, this, true);
		mTvpGroupName = (TextView)findViewById(R.id.pspGroupName);
		llItems = (LinearLayout)findViewById(R.id.llItems);
		mItemView[0]=(PspItemView)findViewById(R.id.llItem1);
		mItemView[1]=(PspItemView)findViewById(R.id.llItem2);
		mItemView[2]=(PspItemView)findViewById(R.id.llItem3);
		mLvGroupTitle = (LinearLayout)findViewById(R.id.lvGroupTitle);
	}
	
	public ArrayList<PublicNumberInfo> getData() {
		return mDatas;
	}
	
	/**
	 * position must be 0 to 2.
	 */
	public View getItemView(int position) {
		return mItemView[position];
	}
	
	public void setData(ArrayList<PublicNumberInfo> data) {
		mDatas = data;
		// An empty list throws here, and a non-title list longer than three overruns mItemView in
		// the loop below.
		PublicNumberInfo info = data.get(0);
		// For a title row only the first element is read; any others are ignored.
		if (info.isGroupTitle) {
			llItems.setVisibility(GONE);
			mLvGroupTitle.setVisibility(VISIBLE);
			mTvpGroupName.setText(info.groupName);
		} else {
			llItems.setVisibility(VISIBLE);
			mLvGroupTitle.setVisibility(GONE);
			
			int size = data.size();
			for (int i = 0; i < size; i++) {
				PublicNumberInfo pspinfo = data.get(i);
				mItemView[i].setData(pspinfo);
				mItemView[i].setVisibility(VISIBLE);
			}
			
			// Example: size 2 fills cells 0 and 1 and makes cell 2 INVISIBLE, so it keeps its
			// space and the two cells line up with those in full rows.
			for (int i = size; i < 3; i++) {
				mItemView[i].setVisibility(View.INVISIBLE);
			}
		}
	}

}
