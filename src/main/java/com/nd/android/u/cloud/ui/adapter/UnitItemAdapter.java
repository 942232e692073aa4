/*
 * Lists a user's units for an identity check, with unit name, user name and an avatar on each row.
 * In bind mode each row shows a checkbox, and only the row at the selected position is checked.
 * Otherwise an image takes the checkbox's place. The selected position is set from outside and
 * takes effect on the next redraw.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.cloud.activity.fragment.CheckIDFragment;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.List;

public class UnitItemAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context mContext;
	private List<CheckIDFragment.SingleUnitInfo> mList;
	/**
	 * -1 matches no position, so no checkbox is checked until setSelectedPos is called.
	 */
	private int mSelectedPos = -1;		// 选中的position
	private boolean mIsBind;		// 是否是绑定，区分已认证和绑定
	
	public UnitItemAdapter(Context context, List<CheckIDFragment.SingleUnitInfo> mList, boolean isBind) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mIsBind = isBind;
		this.mList = mList;
	}
	
	/**
	 * Does not redraw; the caller needs notifyDataSetChanged for the checkmark to move.
	 */
	public void setSelectedPos(int pos) {
		mSelectedPos = pos;
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is set only in the constructor.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads row data from mList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_identitycheck_select, null);
			holder = new ViewHolder();
			holder.mIvUnit = (ImageView) convertView.findViewById(R.id.iv_identity_unit);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_identity_iv);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_identity_bindunit);
			holder.mUnitTV = (TextView) convertView.findViewById(R.id.tv_identity_unit);
			holder.mNameTV = (TextView) convertView.findViewById(R.id.tv_identity_name);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mIsBind) {
			holder.mImageView.setVisibility(View.GONE);
			holder.mCheckBox.setVisibility(View.VISIBLE);
		} else {
			holder.mImageView.setVisibility(View.VISIBLE);
			holder.mCheckBox.setVisibility(View.GONE);
		}
		
		final CheckIDFragment.SingleUnitInfo unitInfo = mList.get(position);
		// Set on every bind, so a recycled row does not keep a checkmark from another position.
		holder.mCheckBox.setChecked(position == mSelectedPos);
		holder.mUnitTV.setText(unitInfo.getUnitName());
		holder.mNameTV.setText(unitInfo.getUserName());
		
		HeadImageLoader.displayImage(unitInfo.getUid(), 1,  holder.mIvUnit);
		// The tag is set here on every bind rather than at inflation, so newly inflated rows also
		// carry their holder when they are recycled.
		convertView.setTag(holder);
		return convertView;
	}
	
	public static class ViewHolder {
		public CheckBox mCheckBox;
		ImageView mImageView;
		ImageView mIvUnit;
		TextView mNameTV;
		TextView mUnitTV;
	}

}
