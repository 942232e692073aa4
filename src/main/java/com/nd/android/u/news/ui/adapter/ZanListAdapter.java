/*
 * Supplies one circular avatar per praising user to an adapter-backed view, sizing each avatar as
 * a square so that mRow of them fit across the screen width with 15-pixel gaps. setData provides
 * the users. getView binds each user's uid to the head-image loader and to a tap that opens that
 * user's profile.
 */
package com.nd.android.u.news.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.forumsdk.business.bean.structure.PraiseUserInfoBean;
import com.nd.android.u.news.R;
import com.nd.android.u.news.newsInterfaceImpl.NewsCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.List;

public class ZanListAdapter extends BaseAdapter{

	private List<PraiseUserInfoBean> mUserList;
	
	/**
	 * Number of avatars per row. getView divides the screen width by it, so it must not be zero.
	 */
	private int mRow;
	
	private Context mContext;
	
	public ZanListAdapter(Context context,int row){
		mContext = context;
		mRow = row;
	}
	
	/**
	 * The first call keeps the given list object itself and does not notify. Later calls append
	 * into that same list object and then refresh the view.
	 */
	public void setData(List<PraiseUserInfoBean> list){
		if(mUserList == null){
			mUserList = list;
		}else {
			mUserList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mUserList == null ? 0 :mUserList.size();
	}

	@Override
	public PraiseUserInfoBean getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled through the ViewHolder stored as the view's tag, so only newly
		// inflated views pay for findViewById and sizing.
		ViewHolder holder = null;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			convertView = inflater.inflate(R.layout.zan_list_item, null);
			holder = new ViewHolder();
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_zan_header);
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// The screen width, minus mRow+1 gaps of 15 pixels, is split evenly using integer
			// division. For example, 1080 pixels with mRow 4 gives (1080 - 75) / 4 = 251.
			params.width = (dm.widthPixels - (mRow+1)*15) / mRow;
			params.height = params.width;
			iv.setLayoutParams(params);
			holder.setIv(iv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing item or missing user info shows the uid-0 image and clears the listener, so a
		// recycled view does not keep the previous user's tap.
		if(getItem(position) != null && getItem(position).getUser_info() != null){
			HeadImageLoader.displayCircleImage(getItem(position).getUser_info().getUid(), (byte) 3, holder.getIv(),null);
			holder.getIv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read again at click time using the captured position.
					NewsCallOtherModel.gotoProfileActivity(mContext, getItem(position).getUser_info().getUid());
				}
			});
		}else {
			HeadImageLoader.displayCircleImage(0L,(byte) 3, holder.getIv(),null);
			holder.getIv().setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder{
		private ImageView mIv;
		public ImageView getIv() {
			return mIv;
		}
		public void setIv(ImageView iv) {
			this.mIv = iv;
		}
	}
}
