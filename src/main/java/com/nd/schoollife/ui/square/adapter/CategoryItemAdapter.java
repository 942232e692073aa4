/*
 * Lays out a list of categories two per row and opens TeamCategoryActivity for the tapped one.
 * setData replaces the backing list, and getCount turns the item count into a row count. getView
 * recycles row views through a ViewHolder stored in the view tag, then bindData maps the row to
 * its two items.
 */
package com.nd.schoollife.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.square.activity.TeamCategoryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示分类信息的Adapter，每一行显示两个分类Item
 *
 */
public class CategoryItemAdapter extends BaseAdapter {

	//每行显示分类的个数
	public static final int ITEM_NUM = 2;
	//上下文环境
	private Context mContext;
	private LayoutInflater mInflater;
	//数据源
	List<CategoryInfoBean> mData;

	/**
	 * Starts with an empty list, so getCount returns 0 until setData delivers items.
	 */
	public CategoryItemAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<CategoryInfoBean>();
	}

	public void setData(List<CategoryInfoBean> data) {
		// A null or empty list is ignored, leaving the items shown before in place.
		if (null == data || data.isEmpty()) {
			return;
		}
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 5 items give (5+1)/2 = 3 rows, 4 give 2, and 0 give 0.
		int size = mData.size();
		//得到有多少行，因为一个都会显示两个Item
		return (size + 1) / ITEM_NUM;
	}

	@Override
	public Object getItem(int position) {
		// Each row holds two items, so no single object is returned for a position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.square_hot_team_category_item, null);
			holder.mItemLL1 = (LinearLayout) convertView
					.findViewById(R.id.ll_square_hot_team_category1);
			holder.mIntro1 = (TextView) convertView
					.findViewById(R.id.tv_square_hot_team_category_intro1);
			holder.mHeader1 = (ImageView) convertView
					.findViewById(R.id.iv_square_hot_team_category1);
			holder.mName1 = (TextView) convertView
					.findViewById(R.id.tv_square_hot_team_category_name1);
			holder.mItemLL2 = (LinearLayout) convertView
					.findViewById(R.id.ll_square_hot_team_category2);
			holder.mIntro2 = (TextView) convertView
					.findViewById(R.id.tv_square_hot_team_category_intro2);
			holder.mHeader2 = (ImageView) convertView
					.findViewById(R.id.iv_square_hot_team_category2);
			holder.mName2 = (TextView) convertView
					.findViewById(R.id.tv_square_hot_team_category_name2);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(position, holder);
		// Set on every call so both freshly inflated and recycled views carry their holder.
		convertView.setTag(holder);
		return convertView;
	}

	private void bindData(int pos, ViewHolder holder) {
		//考虑到一行有两个的情况，所以第一个Item为此值，第二个Item则是此值+1
		int firstItemPos = pos * ITEM_NUM;
		if (firstItemPos < mData.size()) {
			CategoryInfoBean info = mData.get(firstItemPos);
			holder.mItemLL1.setVisibility(View.VISIBLE);
			holder.mIntro1.setText(info.getIntro());
			holder.mName1.setText(info.getName());
			ImageLoader.getInstance().displayImage(
					TeamUtils.getTeamAvatarUrl(info.getAvatar(), 0),
					holder.mHeader1, SchoolLifeGlobal.imgLoaderOptions);
			// The listener is replaced on each bind so a recycled row opens the category it now
			// shows, passing the ID and name that TeamCategoryActivity reads.
			holder.mItemLL1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TeamCategoryActivity.class);
					
					intent.putExtra(TeamCategoryActivity.CATEGORY_ID, info.getId());
					intent.putExtra(TeamCategoryActivity.CATEGORY_NAME, info.getName());
					mContext.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
			holder.mItemLL1.setVisibility(View.INVISIBLE);
		}

		if (firstItemPos + 1 < mData.size()) {
			CategoryInfoBean info = mData.get(firstItemPos + 1);
			holder.mItemLL2.setVisibility(View.VISIBLE);
			holder.mIntro2.setText(info.getIntro());
			holder.mName2.setText(info.getName());
			ImageLoader.getInstance().displayImage(
					TeamUtils.getTeamAvatarUrl(info.getAvatar(), 0),
					holder.mHeader2, SchoolLifeGlobal.imgLoaderOptions);
			holder.mItemLL2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TeamCategoryActivity.class);
					
					intent.putExtra(TeamCategoryActivity.CATEGORY_ID, info.getId());
					intent.putExtra(TeamCategoryActivity.CATEGORY_NAME, info.getName());
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.mItemLL2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Views of both cells in one row, looked up once per inflate.
	 */
	static class ViewHolder {
		LinearLayout mItemLL1, mItemLL2;
		ImageView mHeader1, mHeader2;
		TextView mIntro1, mName1, mIntro2, mName2;
	}
}
