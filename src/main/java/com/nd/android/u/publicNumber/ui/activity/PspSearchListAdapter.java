/*
 * Binds a list of public-number records to rows showing a portrait, name, description and follower
 * count. Row views are reused through a Holder cached in each view's tag. The list is set from
 * outside through setPspList and may be null, in which case the adapter reports no rows.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.publicNumber.controller.PortraitManager;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.ui.widge.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PspSearchListAdapter extends BaseAdapter {
	private List<PublicNumberInfo> mPspList;
	private Context mContext;
	private static final int DEVICE = 999;
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setPspList(ArrayList<PublicNumberInfo> pspList){
		mPspList = pspList;
	}
	
	public PspSearchListAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		return mPspList == null ? 0 : mPspList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPspList == null ? null : mPspList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate
					.inflate(R.layout.psp_search_list_item, null);
			holder.image = (CircleImageView) convertView
					.findViewById(R.id.logo_imgv);
			holder.nameTitle = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.content = (TextView) convertView
					.findViewById(R.id.psp_desc);
			holder.numFollow = (TextView) convertView
					.findViewById(R.id.num_follow_tv);
			convertView.setTag(holder);
		}
		// Read back for both new and recycled rows; a new row's holder was just stored in the tag.
		holder = (Holder) convertView.getTag();

		PublicNumberInfo pspinfo = mPspList.get(position);
		// Stores the public number's id under the logo view's id as a tag key, next to the holder
		// tag.
		convertView.setTag(R.id.logo_imgv, pspinfo.pspid);
		// Rows without a name show the id instead.
		if(TextUtils.isEmpty(pspinfo.name)){
			holder.nameTitle.setText(pspinfo.pspid);
		}else{
			holder.nameTitle.setText(pspinfo.name);
		}
		holder.content.setText(pspinfo.description);
		long subcount = pspinfo.subcount;
		// Counts above DEVICE get grouping separators from the "0,000" pattern with the default
		// locale's symbols, so 12345 becomes "12,345". Smaller counts, and any count whose
		// formatting throws, are passed to the string as the raw number.
		if(subcount > DEVICE){
			DecimalFormat df = new DecimalFormat();
			String style = "0,000";
			df.applyPattern(style);
			try {
				String subCount = df.format(subcount);
				holder.numFollow.setText(mContext.getString(R.string.psp_follow_num, subCount));
			} catch (Exception e) {
				holder.numFollow.setText(mContext.getString(R.string.psp_follow_num, subcount));
			}
			
		}else{
			holder.numFollow
			.setText(mContext.getString(R.string.psp_follow_num, subcount));
		}
		// Only auth equal to 1 puts the badge at the right of the name. Other values clear it,
		// because a recycled row may still carry one.
		if (pspinfo.auth == 1) {
			holder.nameTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.auth_recent, 0);
		}else{
			holder.nameTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}
		

		PortraitManager.INSTANCE.displayPublicNumberPortrait(pspinfo.pspid, holder.image, false);

		return convertView;
	}

	public static class Holder {
		CircleImageView image;
		TextView nameTitle;
		TextView content;
		TextView numFollow;
	}

}
