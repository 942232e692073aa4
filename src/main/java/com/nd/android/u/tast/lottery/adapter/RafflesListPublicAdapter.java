/*
 * Shows one row per prize rank, with the rank label, the winner count, a medal image for ranks 1
 * to 3 and a "more" button. The button is visible only when the rank has winners. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.nd.android.u.tast.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.RafflesListPublic;

import java.util.ArrayList;
import java.util.List;

public class RafflesListPublicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the caller's list reference as given. Changes made through it show after
	 * notifyDataSetChanged.
	 */
	public  	List<RafflesListPublic> mRafflesListPublic;

	public RafflesListPublicAdapter(Context context,List<RafflesListPublic> rafflesListPublic){
		mContext = context;
		mRafflesListPublic = rafflesListPublic;
		init();
	}

	/**
	 * Empty; the constructor still calls it.
	 */
	public void init(){
	}
	@Override
	public int getCount() {
		return mRafflesListPublic.size();
	}

	@Override
	public RafflesListPublic getItem(int position) {
		return mRafflesListPublic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lottert_public_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.btn_more = (Button)convertView.findViewById(R.id.btn_more);
			viewHolder.img_prize_level = (ImageView) convertView.findViewById(R.id.img_prize_level);
			viewHolder.tv_prize_level = (TextView)convertView.findViewById(R.id.tv_prize_level);
			viewHolder.tv_winners_num= (TextView)convertView.findViewById(R.id.tv_winners_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final RafflesListPublic rp = getItem(position);
		
		int rank = rp.getRank();
		int total = rp.getTotal();
		
		// For example, rank 2 with total 5 shows "2等奖" and "(5人)".
		viewHolder.tv_prize_level.setText(rank+"等奖");
		viewHolder.tv_winners_num.setText("("+total+"人)");
	
		setRankImg(rank,viewHolder.img_prize_level);
		
		// The new empty list is replaced at once by the item's own list, which is the one checked
		// below.
		List<LotUserData> obj = new ArrayList<LotUserData>();
		obj = rp.getLotUserData();
		
		// Throws if getLotUserData() returns null. The more button is hidden when there are no
		// winners and shown otherwise.
		if(obj.size()==0)
		{
			viewHolder.btn_more.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.btn_more.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Ranks 1, 2 and 3 set the first, second and third medal backgrounds. Any other rank, such as
	 * 0 or 4, hides the image.
	 */
	private void setRankImg(int rank,ImageView img){
		img.setVisibility(View.VISIBLE);
		switch (rank) {
		case 1:
			img.setBackgroundResource(R.drawable.prize_first);
			break;
		case 2:
			img.setBackgroundResource(R.drawable.prize_second);
			break;
		case 3:
			img.setBackgroundResource(R.drawable.prize_third);
			break;
		default:
			// The view is made visible again at the start of each call for later rank 1 to 3 rows.
			img.setVisibility(View.GONE);
			break;
		}
	}

	static final class ViewHolder{
		ImageView img_prize_level;//奖品等级图片
		TextView tv_prize_level;//奖品等级
		TextView tv_winners_num;//获奖人数
		Button btn_more;//查看更多获奖人员
  }

}
