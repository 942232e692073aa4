/*
 * Shows a list of SeniorInfo entries as rows with a circular avatar, a nickname and a gender
 * badge; tapping a row opens a chat with that user. ContactGlobalVariable.gIsSenior chooses the
 * badge set: the junior icons when it is true, the senior icons otherwise. setData replaces the
 * data and addDatas appends a page, and neither redraws. addFirstItem prepends one entry and
 * redraws at once.
 */
package com.nd.android.u.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.product.android.business.headImage.HeadImageLoader;

/**
 * 我的前辈/晚辈
 *
 */
public class MySeniorAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions displayImageOptions;
	/**
	 * Starts as an empty result so getCount works before setData. After setData(null), the count
	 * is 0 and the add methods create a new result.
	 */
	private						SeniorInfoListResult				mSeniorInfoList				=	new SeniorInfoListResult();
	
	public MySeniorAdapter(Context context)
	{
		// The same circular default face is used while loading, for an empty URI and on failure,
		// and CircleBitmapDisplayer crops loaded avatars into a circle.
		displayImageOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.user_face_boy_default_circle)
					.showImageForEmptyUri(R.drawable.user_face_boy_default_circle)
					.showImageOnFail(R.drawable.user_face_boy_default_circle)
					.displayer(new CircleBitmapDisplayer())
					.build();
		mContext = context; 
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	/**
	 * Replaces the reference only; the caller calls notifyDataSetChanged.
	 */
	public void setData(SeniorInfoListResult list){
		mSeniorInfoList = list;
	}
	
	public SeniorInfoListResult getData(){
		return mSeniorInfoList;
	}
	
	/**
	 * 添加首元素
	 *
	 * @param info
	 */
	public void addFirstItem(SeniorInfo info) {
		if (mSeniorInfoList == null) {
			mSeniorInfoList = new SeniorInfoListResult();
		}
		mSeniorInfoList.add(0, info);
		notifyDataSetChanged();
	}
	
	/**
	 * 功能描述: <br>
	 * 进行数据的分页加载,步骤：<br>
	 * 1.赋值成变量 <br>
	 * 
	 * @param list
	 */
	public void addDatas(SeniorInfoListResult list) {
		// Appends the next page without redrawing, so the caller notifies once all pages have been
		// added.
		if (mSeniorInfoList == null) {
			mSeniorInfoList = new SeniorInfoListResult();
		}
		mSeniorInfoList.addAll(list);
	}

	@Override
	public int getCount() {
		return mSeniorInfoList != null ? mSeniorInfoList.size() : 0;
	}

	@Override
	public SeniorInfo getItem(int position) {
		return mSeniorInfoList != null ? mSeniorInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns null only when the list is null, and in that case getCount is 0 and no
		// rows are asked for.
		final SeniorInfo info = getItem(position);
		final MySeniorViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_senior_item, null);
			
			viewHolder = new MySeniorViewHolder();
			viewHolder.ivAvator = (ImageView) convertView.findViewById(R.id.ivAvator);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvGender = (ImageView) convertView.findViewById(R.id.tvSeniorTag);
			convertView.setTag(viewHolder);
		} else  {
			viewHolder = (MySeniorViewHolder) convertView.getTag();
		}
		
		if (info != null) {
			HeadImageLoader.displayCircleImage(info.uid, (byte) 3, viewHolder.ivAvator, displayImageOptions);
			viewHolder.tvName.setText(info.nickname);
			if (ContactGlobalVariable.gIsSenior) {
				// Gender 2 selects the female badge and 1 the male badge; any other value hides
				// the badge, so a recycled row can't keep an old one.
				if (info.gender == 2) {
					viewHolder.tvGender.setVisibility(View.VISIBLE);
					viewHolder.tvGender.setBackgroundResource(R.drawable.yx_my_junior_female_icon);
				} else if (info.gender == 1) {
					viewHolder.tvGender.setVisibility(View.VISIBLE);
					viewHolder.tvGender.setBackgroundResource(R.drawable.yx_my_junior_male_icon);
				} else {
					viewHolder.tvGender.setVisibility(View.GONE);
				}
			} else {
				if (info.gender == 2) {
					viewHolder.tvGender.setVisibility(View.VISIBLE);
					viewHolder.tvGender.setBackgroundResource(R.drawable.yx_my_senior_female_icon);
				} else if (info.gender == 1) {
					viewHolder.tvGender.setVisibility(View.VISIBLE);
					viewHolder.tvGender.setBackgroundResource(R.drawable.yx_my_senior_male_icon);
				} else {
					viewHolder.tvGender.setVisibility(View.GONE);
				}
			}
			
			// A new listener is set on every bind, capturing this row's info, so a recycled row
			// opens a chat with its current user and not the previous one.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContactCallOtherModel.ChatEntry
					.toChatActivity(mContext, -99, info.uid);
				}
			});
		}
		
		return convertView;
	}

	public class MySeniorViewHolder {
		ImageView ivAvator;
		TextView tvName;
		ImageView tvGender;
	}
	
}
