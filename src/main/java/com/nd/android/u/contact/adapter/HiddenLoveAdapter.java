/*
 * Shows hidden-love entries as rows with an avatar, a nickname and a cancel button. The adapter
 * keeps the caller's list by reference, and setData swaps it without redrawing. Two click
 * listeners are shared by all rows: each reads the HiddenLoveInfo stored in the clicked view's tag
 * and passes it to the DelHiddenLoveCallBack, one for cancelling and one for opening the profile.
 * Removing the entry from the data is left to the callback.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dataStructure.HiddenLoveInfo;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;

/**
 * 隐藏的爱列表适配器
 *
 */
public class HiddenLoveAdapter extends BaseAdapter{

	private ArrayList<HiddenLoveInfo> mInfos;
	private Context mContext;
	private DelHiddenLoveCallBack mCallBack;
	
	public HiddenLoveAdapter(Context ctx,ArrayList<HiddenLoveInfo> infos
			,DelHiddenLoveCallBack callBack) {
		mContext = ctx;
		mInfos = infos;
		mCallBack = callBack;
	}
	
	/**
	 * Only the reference is replaced; the caller calls notifyDataSetChanged to redraw.
	 */
	public final void setData(ArrayList<HiddenLoveInfo> infos){
		mInfos = infos;
	}
	/**
	 * One listener serves every row, so it knows which entry was tapped only through the tag that
	 * getView puts on the button.
	 */
	private View.OnClickListener remove = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCallBack.delHiddenLove((HiddenLoveInfo)v.getTag());
		}
	};
	private View.OnClickListener toProfile = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCallBack.toProfile((HiddenLoveInfo)v.getTag());
		}
	};
	/**
	 * 移除隐藏的爱回调
	 *
	 */
	public static interface DelHiddenLoveCallBack{
		void delHiddenLove(HiddenLoveInfo info);
		void toProfile(HiddenLoveInfo info);
	}
	@Override
	public final int getCount() {
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public final HiddenLoveInfo getItem(int position) {
		return mInfos == null ? null : mInfos.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		// Views are looked up once per inflated row and kept in a Holder. The button text is also
		// set only here, since it is the same for every row.
		if (convertView == null) {
			
			holder = new Holder();
			
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.hidden_love_item, null);
			holder.heardimg = (ImageView) convertView.findViewById(R.id.visitor_item_img_face);
			holder.usernametxt = (TextView) convertView.findViewById(R.id.visitor_item_tx_name);
			holder.removeimg =  (Button) convertView.findViewById(R.id.visitor_item_img_remove);
			holder.removeimg.setText(R.string.cancel_hidden_love);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
			
		}
		
		HiddenLoveInfo info = this.getItem(position);
		
		// The avatar is loaded by user ID, together with the system avatar ID that
		// UserCacheManager holds for that user.
		HeadImageLoader.displayImage(info.uid, UserCacheManager.getSysAvatarId(info.uid), holder.heardimg);
		holder.usernametxt.setText(info.nickname);
		// Tags are set again on every bind, because a recycled row still carries the previous
		// entry and a tap would act on it.
		holder.removeimg.setTag(info);
		holder.heardimg.setTag(info);
		holder.removeimg.setOnClickListener(remove);
		holder.heardimg.setOnClickListener(toProfile);
		return convertView;
	}
	
	private static class Holder 
	{
		Button removeimg;
		ImageView heardimg;
		TextView usernametxt;
	}

}
