/*
 * Draws one group member row for choosing a new group owner: a name, an avatar, and a marker image
 * that appears only on the member whose fid equals the chosen new owner id. initComponentValue
 * resets each of these parts on every call, and the current user's own row is blanked.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.listener.UserInfoOnClickListeren;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.contact.OapUser;

public class TransferGroupMemberView extends LinearLayout {
	
	private static final String TAG = "RecentContactView";
	
	private Context mcontext;
	
	private TextView usernameText; //联系人名称
	
	private ImageView faceImg; //联系人头像

	private ImageView transferImg ;
	
	private UserInfoOnClickListeren userInfnOnClickListerer;
	
	private ProfileHeadImageCacheCallback callback;
	
	private long fid;
	
	int statusId;
	
	public TransferGroupMemberView(Context _context,ProfileHeadImageCacheCallback _callback) {
		super(_context);
		
		this.mcontext = _context;
		this.callback = _callback;
		
		getView();
	}
	
	/**
	 * Does not inflate the layout, so the child views stay null; initComponentValue needs a view
	 * built with the callback constructor.
	 */
	public TransferGroupMemberView( Context context){
		super(context);
	}
	
	public final void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.transfer_group_member_item, this, true);
		usernameText = (TextView) findViewById(R.id.transfer_group_member_item_tx_name);
		faceImg = (ImageView) findViewById(R.id.transfer_group_member_item_img_face);
		transferImg = (ImageView) findViewById(R.id.transfer_group_member_item_img_press) ;
		userInfnOnClickListerer = new UserInfoOnClickListeren(mcontext);
		
		faceImg.setOnClickListener(userInfnOnClickListerer);
	}
	
	/**
	 * Falls back to the work id when the name is null or empty, e.g. an empty name with work id
	 * 1001 shows "1001". A null member leaves the text as it was.
	 */
	private final void setUserName(OapUser groupMember){
		if(groupMember != null){
			if(groupMember.getUserName() != null && !groupMember.getUserName().equals("")){
				usernameText.setText(groupMember.getUserName());
			}else{
				usernameText.setText(""+groupMember.getWorkid());
			}
		}
	}
	
	
	/**
	 * groupMember must be non-null because its fid is read before any check. The face click
	 * handler is given this member's fid on every call, so it follows the member currently shown.
	 */
	public final void initComponentValue(OapUser groupMember , long newmasterID) {
		fid = groupMember.getFid();
		userInfnOnClickListerer.setFid(groupMember.getFid());
		// The current user's own row is cleared, with no name, avatar or marker shown.
		if(fid != Long.valueOf(ApplicationVariable.INSTANCE.getOapUid())){
			setUserName(groupMember);

			HeadImageLoader.displayImage(fid,UserCacheManager.getSysAvatarId(fid),faceImg);
			// Both branches set the marker's visibility, so a row reused for another member never
			// keeps an old marker.
			if(fid == newmasterID)
			{
				transferImg.setVisibility(View.VISIBLE) ;
			}
			else
			{
				transferImg.setVisibility(View.GONE) ;
			}
		}else{
			usernameText.setText("");
			faceImg.setImageDrawable(null);
			transferImg.setVisibility(View.GONE) ;
		}
	}
}
