/*
 * Renders one group row with the group name, a description and a group image, and opens a
 * management screen when the image is tapped. initComponentValue shows the filtered notice and the
 * header image loaded for the group's key and type. initComponentValueBySearch shows the member
 * count and a fixed drawable instead. Both store the group for the click listener, so a tap acts
 * on whichever group was bound last.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.DiscussionManagerActivity;
import com.nd.android.u.contact.activity.GroupManagerActivity;
import com.nd.android.u.contact.business.SimpleGroupHeadImageLoader;
import com.product.android.commonInterface.contact.OapGroup;

public class GroupView extends LinearLayout{
	private TextView groupNameText;
	private ImageView groupFace;
	private TextView descText;
	private Context mContext;
	private OapGroup group;
	public GroupView(Context context) {
		super(context);
		mContext = context;
		getView();
	}
	
	public void getView(){
		LayoutInflater.from(mContext).inflate(R.layout.grouplist_group_item, this, true);
		groupNameText = (TextView)findViewById(R.id.group_item_tx_name);
		groupFace = (ImageView)findViewById(R.id.group_item_img_contact);
		descText = (TextView)findViewById(R.id.group_item_tx_desc);
		groupFace.setOnClickListener(onclick);
	}
	
	/**
	 * A null group returns early and leaves the previous name, description and stored group in
	 * place.
	 */
	public void initComponentValue(OapGroup group){
		if(group==null){
			return;
		}
		this.group = group;
		groupNameText.setText(group.getGroupName());
		descText.setText(StringUtils.getFliteStr(group.getNotice()));
		
		SimpleGroupHeadImageLoader.displayGroupHeaderImage(groupFace, group.getGroupKey(), group.getGroupType());
	}
	
	public void initComponentValueBySearch(OapGroup oapgroup){
		if(oapgroup==null){
			return;
		}
		this.group = oapgroup;
		groupNameText.setText(oapgroup.getGroupName());
		// The description becomes the member count followed by the character 人, such as "12人".
		descText.setText(oapgroup.getMembernum()+"人");
		// Chooses the drawable from the public type field, not from getGroupType: 4 gets the club
		// logo and any other value gets the generic group face.
		if(oapgroup.type==4){
			groupFace.setImageResource(R.drawable.club_logo);
		}else{
			groupFace.setImageResource(R.drawable.group_face);
		}
		
	}
	
	/**
	 * Does nothing until a group has been bound, because group is null until then.
	 */
	private OnClickListener onclick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(group!=null){
				Intent intent = null;
				Bundle bundle = new Bundle();
				// Types 0, 1 and 2 all open GroupManagerActivity and differ only in the extra key
				// ("gid", "deptid" or "classgid") that carries the id. Type 3 opens
				// DiscussionManagerActivity with groupkey 3 plus gid.
				switch(group.getGroupType()){
					case 0:
						intent = new Intent(mContext, GroupManagerActivity.class);
						bundle.putLong("gid", group.getGid());
						break;
					case 1:
						intent = new Intent(mContext, GroupManagerActivity.class);
						bundle.putLong("deptid", group.getGid());
						break;
					case 2:
						intent = new Intent(mContext, GroupManagerActivity.class);
						bundle.putLong( "classgid", group.getGid());
						break;
					case 3:
						intent = new Intent(mContext, DiscussionManagerActivity.class);
						bundle.putInt("groupkey", 3);
						bundle.putLong("gid", group.getGid());
						break;						
					default:
						break;
				}
				// Any other group type leaves intent null, so the tap starts nothing.
				if(intent!=null){
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		}
		
	};
	
	
	
	
}
