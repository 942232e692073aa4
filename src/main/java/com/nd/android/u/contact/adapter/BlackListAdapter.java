/*
 * Shows blocked contacts as rows, each with an avatar, a display name and a remove button. The
 * list is held by reference, and setVisitorsList does not notify, so callers call refresh
 * afterwards to redraw. Each row's remove button carries the person's uid and the row position as
 * tags, so a click handler can tell which entry was tapped.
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

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.BlackListPerson;

import java.util.ArrayList;

public class BlackListAdapter extends BaseAdapter implements RefreshBaseAdapter {
	private Context mContext;
	private ArrayList<BlackListPerson> mBlackList;
	public BlackListAdapter(Context ct){
		mContext = ct;
	}
	public BlackListAdapter(Context ct, ArrayList<BlackListPerson> data){
		mContext = ct;
		mBlackList = data;
	}
	@Override
	public final void refresh() {
		notifyDataSetChanged();
	}
	@Override
	public final int getCount() {
		return mBlackList == null ? 0 : mBlackList.size();
	}

	@Override
	public final Object getItem(int position) {
		return mBlackList != null ? mBlackList.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	private static class Holder
	{
		ImageView heardimg;
		Button removeimg;
		TextView usernametxt;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The holder caches the three child views in the row's tag, so recycled rows skip
		// findViewById.
		if (null == convertView) {
			holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.blacklist_item, null);
			holder.heardimg = (ImageView) convertView
					.findViewById(R.id.visitor_item_img_face);
			holder.usernametxt = (TextView) convertView
					.findViewById(R.id.visitor_item_tx_name);
			holder.removeimg = (Button) convertView
					.findViewById(R.id.visitor_item_img_remove);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// This relies on getCount having returned a non-zero count, which happens only when the
		// list is set.
		BlackListPerson blackperson = mBlackList
				.get(position);
		// The tags are set on every bind, not only on creation, because a recycled button would
		// otherwise keep the previous row's uid and position.
		holder.removeimg.setTag(R.id.tag_first, blackperson.uid);
		holder.removeimg.setTag(R.id.tag_second, position);
		// The name is the user cache's comment for this uid, passed through
		// StringUtils.getFliteStr before display.
		holder.usernametxt.setText(StringUtils.getFliteStr(UserCacheManager
				.getInstance().getUserComment(blackperson.uid)));
		
		HeadImageLoader.displayImage(blackperson.uid, UserCacheManager.getSysAvatarId(blackperson.uid), holder.heardimg);
		
		return convertView;
	}
	final ArrayList<BlackListPerson> getVisitorsList() {
		return mBlackList;
	}
	public final void setVisitorsList(ArrayList<BlackListPerson> visitorsList) {
		mBlackList = visitorsList;
	}
}
