/*
 * Displays a mixed list in which OapFriendGroup entries become group rows showing the name and the
 * fidList size, and OapUser entries become friend rows with name, signature and a round head
 * image. Group rows are inflated anew every time and carry no tag, while friend rows are recycled
 * through a ViewHolder stored as the view's tag. The list is kept by reference from setFriends and
 * must be set before the list is drawn.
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
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.List;

public class XYFriendAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Shared with the caller, so their edits appear after the next notifyDataSetChanged.
	 */
	private List<Object> friends;

	public XYFriendAdapter(Context context){
		mContext = context;
	}

	public List<Object> getFriends() {
		return friends;
	}

	public void setFriends(List<Object> friends) {
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position yields null here and id 0 below, so callers that need an entry read
		// getFriends directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		Object obj = friends.get(position);
		if(obj instanceof OapFriendGroup){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Group rows ignore convertView and inflate a new layout on each call.
			view = inflater.inflate(R.layout.xy_friend_group_item_layout, null);
			
			TextView mFriendGroupName = (TextView) view.findViewById(R.id.friend_group_name);
			TextView mFriendGroupMemberCount = (TextView) view.findViewById(R.id.friend_group_member_count);
			
			OapFriendGroup tempObj = (OapFriendGroup)obj;
			mFriendGroupName.setText(tempObj.getName());
			// Concatenation turns the count into text, so setText does not treat the number as a
			// resource id.
			mFriendGroupMemberCount.setText(""+tempObj.getFidList().size());
		}else if(obj instanceof OapUser){
			// a recycled group row carries no holder and must not be reused here
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder))
			{
				holder=new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.xy_friend_item_layout, null);
				
				holder.mUsername = (TextView) convertView.findViewById(R.id.user_item_tx_name);
				holder.mDescription = (TextView) convertView.findViewById(R.id.user_item_tx_description);
				holder.mUserFace = (ImageView) convertView.findViewById(R.id.user_item_img_face);
				convertView.setTag(holder);
			}else
			{
				// A friend row tagged with a holder reuses its cached child views instead of
				// looking them up again.
				holder = (ViewHolder) convertView.getTag();
			}
			
			OapUser user = (OapUser) obj;
			holder.mDescription.setText(user.getSignature());
			holder.mUsername.setText(user.getUserName());
			// Loads the user's head image by fid into the face view using the circle display
			// options.
			HeadImageLoader.displayCircleImage(user.getFid(), (byte) 3, holder.mUserFace, HeadImageLoader.mFaceCircleDisplayOptions);
			view = convertView;
		}
		
		return view;
	}
	
	/**
	 * Holds the three child views found once for each inflated friend row.
	 */
	class ViewHolder {
		TextView mUsername;
		TextView mDescription;
		ImageView mUserFace;
	}

}
