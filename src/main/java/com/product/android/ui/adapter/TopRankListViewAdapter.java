/*
 * Lays out a ranking list as rows of up to three cells. Row 0 shows the first entry alone with a
 * large image, and row 1 shows entries 1 and 2 with medium images. Each later row shows three
 * entries starting at index position*3-3, with default images. getCount turns the number of
 * entries into this row count and getView maps a row position back to list indices, so the two
 * must change together. setRankInfos swaps in the list that both read.
 */
package com.product.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.ui.widget.TopRankItemView;

import java.util.ArrayList;
import java.util.List;

public class TopRankListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<RankInfo> mlistRank;
	private int mTopType, mScreenWidth;

	public TopRankListViewAdapter(Context context, int nTopType,
			int nScreenWidth) {
		mContext = context;
		mlistRank = new ArrayList<RankInfo>();
		mTopType = nTopType;
		mScreenWidth = nScreenWidth;
	}

	@Override
	public int getCount() {
		if (mlistRank == null)
			return 0;
		else {
			int listSize = mlistRank.size();
			switch (listSize) {
			case 0:
			case 1:
				return listSize;
			case 2:
			case 3:
				return 2;
			default: // listSize> 3 mean >=4
				// For four or more entries, the rows after the first two hold three entries each.
				// For example, 7 entries give (7-1)/3+2 = 4 rows, covering [0], [1,2], [3,4,5] and
				// [6].
				return (listSize - 1) / 3 + 2;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return mlistRank.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout llItem;
		TopRankItemView firstView, secondtView, thirdView;
		// Every row has the same three-cell layout, so a recycled row is reused as it is and only
		// the data and visibility change below.
		if (convertView == null) {
			llItem = new LinearLayout(mContext);
			firstView = new TopRankItemView(mContext);
			secondtView = new TopRankItemView(mContext);
			thirdView = new TopRankItemView(mContext);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.weight = 1;
			layout.setMargins(3, 3, 3, 3);
			llItem.addView(firstView, layout);
			llItem.addView(secondtView, layout);
			llItem.addView(thirdView, layout);
			convertView = llItem;
		}
		;
		llItem = (LinearLayout) convertView;
		firstView = (TopRankItemView) llItem.getChildAt(0);
		secondtView = (TopRankItemView) llItem.getChildAt(1);
		thirdView = (TopRankItemView) llItem.getChildAt(2);

		switch (position) {
		case 0:
			firstView.setData(mlistRank.get(0), mScreenWidth, mTopType,
					HeadImageLoader.ImageType.LARGE);
			firstView.setVisibility(View.VISIBLE);
			// GONE takes the unused cells out of the row so the shown cell takes the weighted
			// space, unlike INVISIBLE used below, which keeps an empty slot.
			secondtView.setVisibility(View.GONE);
			thirdView.setVisibility(View.GONE);
			break;
		case 1:
			firstView.setData(mlistRank.get(1), mScreenWidth, mTopType,
					HeadImageLoader.ImageType.MIDIUM);
			firstView.setVisibility(View.VISIBLE);

			if (mlistRank.size() > 2) {
				secondtView.setData(mlistRank.get(2), mScreenWidth, mTopType,
						HeadImageLoader.ImageType.MIDIUM);
				secondtView.setVisibility(View.VISIBLE);
			} else {
				secondtView.setVisibility(View.INVISIBLE);
			}
			thirdView.setVisibility(View.GONE);
			break;
		default: {
			// position>1
			int beginindex = position * 3 - 3;
			firstView.setData(mlistRank.get(beginindex), mScreenWidth,
					mTopType, HeadImageLoader.ImageType.DEFAULT);
			firstView.setVisibility(View.VISIBLE);
			if (mlistRank.size() > beginindex + 1) {
				secondtView.setData(mlistRank.get(beginindex + 1),
						mScreenWidth, mTopType, HeadImageLoader.ImageType.DEFAULT);
				secondtView.setVisibility(View.VISIBLE);
			} else
				secondtView.setVisibility(View.INVISIBLE);
			if (mlistRank.size() > beginindex + 2) {
				thirdView.setData(mlistRank.get(beginindex + 2), mScreenWidth,
						mTopType, HeadImageLoader.ImageType.DEFAULT);
				thirdView.setVisibility(View.VISIBLE);
			} else
				thirdView.setVisibility(View.INVISIBLE);
		}
		}
		return convertView;
	}

	public void setRankInfos(List<RankInfo> listRank) {
		mlistRank = listRank;
	}
}
