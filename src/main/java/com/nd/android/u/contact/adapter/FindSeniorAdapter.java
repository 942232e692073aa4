/*
 * Lists alumni search results, one row per SeniorInfo. Each row shows a circular avatar, the
 * nickname, the enrollment date with the major, the native place and the high school. setData
 * swaps in a new result list and redraws, and getLastItem returns the final entry. Row clicks go
 * to an optional OnItemClickListener together with the row position, rather than through the list
 * view's own item callback.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.product.android.business.headImage.HeadImageLoader;

/**
 * 搜索校友界面
 * 
 */
public class FindSeniorAdapter extends BaseAdapter{

	class ViewHolder{
		ImageView imgAvator; //用户头像
		TextView tvName; //用户昵称
		TextView tvCollage; //大学
		TextView tvNative; //籍贯
		TextView tvLeague;
		TextView tvHighSchool; //高中
	}
	
	/**
	 * All three fallback cases (while loading, empty URI and failed load) show the same default
	 * round face, and CircleBitmapDisplayer crops loaded avatars to a circle.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.user_face_boy_default_circle)
	.showImageForEmptyUri(R.drawable.user_face_boy_default_circle)
	.showImageOnFail(R.drawable.user_face_boy_default_circle)
	.displayer(new CircleBitmapDisplayer())
	.build();
	
	
	private SeniorInfoListResult seniorInfoList;
    
    private LayoutInflater inflater;
    
    private Context context;
    
    private OnItemClickListener onItemClickListener;
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Callback for whole-row taps; it receives the tapped row view and its adapter position.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public FindSeniorAdapter(Context context) {
		// This constructor leaves the list null, so getCount returns 0 until setData is called.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
	}

	public FindSeniorAdapter(SeniorInfoListResult seniorInfoList, Context context) {
		super();
		this.seniorInfoList = seniorInfoList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
	}
	
	public void setData(SeniorInfoListResult seniorInfoList){
		this.seniorInfoList = seniorInfoList;
		notifyDataSetChanged();
	}
	
	public SeniorInfo getLastItem(){
		SeniorInfo vc = null;
		// Returns null when the list is missing or empty; otherwise it returns the entry at size -
		// 1, for example index 9 of 10.
		if(seniorInfoList!=null && seniorInfoList.size()>0){
			vc = seniorInfoList.get(seniorInfoList.size()-1);
		}
		return vc;
	}
	

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows.
		return seniorInfoList != null && !seniorInfoList.isEmpty() ? seniorInfoList.size() : 0;
	}

	@Override
	public SeniorInfo getItem(int position) {
		return seniorInfoList != null && !seniorInfoList.isEmpty() ? seniorInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a holder tag is inflated afresh rather than cast, so only views built
		// here are reused.
		if(convertView!=null && convertView.getTag()!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.find_senior_item, null, false);
			holder.imgAvator = (ImageView) convertView.findViewById(R.id.find_senior_item_avator);
			holder.tvName = (TextView) convertView.findViewById(R.id.find_senior_item_name);
			holder.tvCollage = (TextView) convertView.findViewById(R.id.find_senior_item_collage);
			holder.tvNative = (TextView) convertView.findViewById(R.id.find_senior_item_native);
			holder.tvLeague = (TextView) convertView.findViewById(R.id.find_senior_item_league);
			holder.tvHighSchool = (TextView) convertView.findViewById(R.id.find_senior_item_highSchool);
			convertView.setTag(holder);  
		}
		// getItem returns null only when the list is null or empty, and then the row keeps
		// whatever text the recycled view already had.
		SeniorInfo item = getItem(position);
		if(item!=null){
			HeadImageLoader.displayCircleImage(item.uid, (byte) 3, holder.imgAvator, displayImageOptions);
			holder.tvName.setText(item.nickname);
			// The enrollment date and the major name are joined with no separator.
			holder.tvCollage.setText(item.joindate+item.majorname);
			holder.tvNative.setText(item.nativePlace);
			holder.tvLeague.setText(item.nativePlace);
			holder.tvHighSchool.setText(item.highschool);
		}
		
		
		// A new listener is set on every bind because the captured position must match the row now
		// shown in this recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
		        }
			}
		});
		
		
		
		return convertView;
	}

}
