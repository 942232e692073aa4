/*
 * Shows prize cells with each prize's name, winner count and image. The image URL carries the
 * prize id, the user's unit id, a size of 128 and the session id. One selected position gets a
 * highlighted background. setSelectedPosition changes it and redraws every cell.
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
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.com.OapLotteryCom;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.lottery.dataStructure.Prize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;

import java.util.List;

public class RafflesListPublicDetailGiftScrollAdapter extends BaseAdapter {
	private Context mContext;
	public  	List<Prize> mPrize;
	/**
	 * Starts at 0, so the first prize is highlighted before any selection is made.
	 */
	private int selectedPosition = 0; 
	private int imageSize = 128;
    private String UrlString = OapLotteryCom.LOT_NEW_SERVER_URL + "prize/img?pid=";

	public RafflesListPublicDetailGiftScrollAdapter(Context context,List<Prize> prize){
		mContext = context;
		mPrize = prize;
		init();
	}

	public void init() {
	}
	
	@Override
	public int getCount() {
		return mPrize.size();
	}

	@Override
	public Prize getItem(int position) {
		return mPrize.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/*
	 * 更新状态
	 */
	public void setSelectedPosition(int position) {
		// Redrawing lets the old cell lose its highlight and the new one gain it. A position
		// outside the list leaves no cell highlighted.
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lottert_public_detail_giftscroll_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_gift = (ImageView)convertView.findViewById(R.id.img_gift);
			viewHolder.tv_giftname = (TextView)convertView.findViewById(R.id.tv_giftname);
			viewHolder.tv_winnersnum = (TextView)convertView.findViewById(R.id.tv_winnersnum);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Prize prize = getItem(position);
		viewHolder.tv_giftname.setText(prize.prize_name);
		// For example, prize_num 3 shows "(3人)".
		viewHolder.tv_winnersnum.setText("("+prize.prize_num+"人)");
		
		// Read on each call, so the current user's unit id is used for every cell.
		int unitid = ApplicationVariable.INSTANCE.getIUser().getOapUnitId();
        // Builds a URL like prize/img?pid=42&unitid=7&size=128; the session id is appended
        // before the image is loaded.
        String imgPath95 = UrlString+prize.prize_id + "&unitid=" + unitid + "&size=" + imageSize;
        // The URL with the session id is passed to the loader.
        imgPath95 = TaskComFactory.appendSid2Url(imgPath95, ApplicationVariable.INSTANCE.getIUser().getSid());
        ImageLoader.getInstance().displayImage(imgPath95, viewHolder.img_gift, TaskModelManager.INSTANCE.taskImageOptions);
        
        // Both branches set a background, so a recycled cell never keeps a stale highlight. For
        // example, with selectedPosition 2, only cell 2 gets bg_prize_check_select.
        if (selectedPosition == position){
        	viewHolder.img_gift.setBackgroundResource(R.drawable.bg_prize_check_select);
		}else{
			viewHolder.img_gift.setBackgroundResource(R.drawable.bg_prize_check);
		}
		
		return convertView;
	}

	static final class ViewHolder{
        ImageView img_gift;
        TextView tv_giftname;
        TextView tv_winnersnum;
   }

}
