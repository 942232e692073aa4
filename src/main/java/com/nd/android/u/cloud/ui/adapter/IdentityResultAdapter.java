/*
 * Lists the identities bound to an account. Each row shows the avatar, the unit name, and the
 * username followed by a type label. When loginFrom is false, the row whose uid matches the
 * current user's OAP uid gets a log-off label and a different background. Every bind writes true
 * or false into that BindUser's tag.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.contact.util.ContactDatailUtils;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.business.login.BindUser;

import java.util.ArrayList;

/**
 * 显示绑定身份列表的适配器
 * 
 */
public class IdentityResultAdapter extends BaseAdapter {
	private static final String TAG = "IdentityResultAdapter";
	private Activity context = null;
	private ArrayList<BindUser> binduserList =null;
	/**
	 * Redraws the whole list whenever a head image finishes loading.
	 */
	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback(){

		@Override
		public void refresh(String url, boolean isToGray, Bitmap bitmap) {
			notifyDataSetChanged();
		}
		
	};
	/**
	 * When true, no row is marked as the current identity.
	 */
	private boolean loginFrom = false;
	public IdentityResultAdapter(Activity context, ArrayList<BindUser> binduserList,boolean loginFrom) {
		this.context = context;		
		this.binduserList=binduserList;
		this.loginFrom = loginFrom;
	}
	
	public ArrayList<BindUser> getList() {
		return binduserList;
	}
 
	@Override
	public int getCount() {
		return binduserList==null?0:binduserList.size();
	}

	@Override
	public Object getItem(int position) {
		return binduserList==null?null:binduserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		ImageView heardimg;
		TextView unitnametext;
		TextView usernametxt;
		ImageButton selectbtn;
		LinearLayout layout;
		TextView logoff;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		BindUser binduser = (BindUser) getItem(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_identity_list_item, null); 
			holder.heardimg = (ImageView) convertView.findViewById(R.id.search_user_list_item_img);
			holder.unitnametext = (TextView) convertView.findViewById(R.id.search_user_list_item_unitname);
			holder.usernametxt = (TextView) convertView.findViewById(R.id.search_user_list_item_username);
			holder.selectbtn  = (ImageButton) convertView.findViewById(R.id.select_list_item_btn);
			holder.layout = (LinearLayout)convertView.findViewById(com.nd.android.u.chat.R.id.search_user_list_item_layout);
			holder.logoff = (TextView)convertView.findViewById(R.id.select_list_item_logoff);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// A uid of 0 means no avatar is requested for the row.
		if(binduser.getUid() != 0){
			// For the logged-in OAP user, the avatar address comes from the session user's own
			// bind record instead of from this row's BindUser.
			if (binduser.getUid()==ApplicationVariable.INSTANCE.getOapUid()) {
				HeadImageLoader.displayImage(binduser.getUid(), ApplicationVariable.INSTANCE.getIUser().getBindUser().getSysavatar(), holder.heardimg);	
			} else {
				HeadImageLoader.displayImage(binduser.getUid(), binduser.getSysavatar(), holder.heardimg);
			}
		}

		holder.unitnametext.setText(binduser.getUnitname());
		// Example: a username plus the label that getNameFormType returns for the row's type are
		// joined into one string.
		holder.usernametxt.setText(binduser.getUsername() + ContactDatailUtils.getNameFormType(binduser.getType()));
		
		// getCurrentUserInfo is checked for null before its OAP uid is compared with the row's
		// uid.
		if(!loginFrom && ApplicationVariable.INSTANCE.getCurrentUserInfo()!=null && ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid()==binduser.getUid())
		{
			holder.layout.setBackgroundResource(R.drawable.opt_color_selector);
			holder.logoff.setVisibility(View.VISIBLE);
			// The tag records that this BindUser is the current identity. The else branch resets
			// it to false, so only the matching row stays true.
			binduser.setTag(true);
		}else{
			// Both branches set visibility and background, so a recycled row never keeps the other
			// state.
			holder.logoff.setVisibility(View.GONE);
			holder.layout.setBackgroundResource(com.nd.album.R.drawable.opt_selectitem);
			binduser.setTag(false);
		}
		
		return convertView;
	}

	public ArrayList<BindUser> getGroupList() {
		return binduserList;
	}

	/**
	 * Replaces the list that getList and getGroupList return, but does not redraw; call refresh
	 * afterwards.
	 */
	public void setGroupList(ArrayList<BindUser> groupList) {
		this.binduserList = groupList;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
}
