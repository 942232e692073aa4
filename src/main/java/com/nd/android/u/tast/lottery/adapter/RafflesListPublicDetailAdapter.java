/*
 * Lists the winners of one prize. Each row shows an avatar, the user name and the win time.
 * HeadImageLoader draws the avatar from the uid and the system avatar id that TaskCallOtherModel
 * returns for that uid. setLotUserData swaps in a new list and redraws.
 */
package com.nd.android.u.tast.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RafflesListPublicDetailAdapter extends BaseAdapter {
	private Context mContext;
	List<LotUserData> mprize = new ArrayList<LotUserData>();
	/**
	 * Stored by setSelectedPosition; getView here does not read it.
	 */
	private int selectedPosition = -1;
	
	public RafflesListPublicDetailAdapter(Context context, List<LotUserData> prize){
		mContext = context;
		mprize = prize;
		init();
	}

	public void init(){
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
	
	/**
	 * Replaces the list reference as given. A null list makes the next getCount throw.
	 */
	public void setLotUserData(List<LotUserData> prize){
		mprize = prize;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mprize.size();
	}

	@Override
	public LotUserData getItem(int position) {
		return mprize.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lottert_public_detail_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.lot_user_head = (ImageView)convertView.findViewById(R.id.lot_user_head);
			viewHolder.lot_user_name = (TextView)convertView.findViewById(R.id.lot_user_name);
			viewHolder.lot_user_time = (TextView)convertView.findViewById(R.id.lot_user_time);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		LotUserData ld = getItem(position);

		// Both arguments come from the same uid, so a recycled row is redrawn with this row's
		// user.
		HeadImageLoader.displayImage(ld.getUid(), TaskCallOtherModel.toContactGetSysAvatarID(ld.getUid()), viewHolder.lot_user_head);
		viewHolder.lot_user_name.setText(ld.getUser_name());
		
		// The time text is shown exactly as stored on the record.
		viewHolder.lot_user_time.setText(ld.getCreate_dt());

		return convertView;
	}

	static final class ViewHolder{
		ImageView lot_user_head;//头像
		TextView lot_user_name;//中奖人名称
		TextView lot_user_time;//中奖时间
  }

}
