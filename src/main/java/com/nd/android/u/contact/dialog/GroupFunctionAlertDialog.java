/*
 * Builds a list-style alert for one group whose actions depend on the group type, on whether the
 * current user created it, and on the stored receive setting. getFunList produces the row labels,
 * GroupFunctionAdapter draws them, and the item click handler maps the clicked index back to an
 * action, so the order of cases there must match the order of rows in getFunList. Before running
 * an action, the click handler fills a Bundle whose extras key depends on the group type. The
 * optional Handler gets message 10000 after the receive setting is toggled.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.DiscussionManagerActivity;
import com.nd.android.u.contact.activity.GroupManagerActivity;
import com.nd.android.u.contact.activity.TransferGroupActivity;
import com.nd.android.u.contact.adapter.GroupFunctionAdapter;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.GroupFruction;
import com.nd.android.u.contact.util.GroupPermissionManager;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * 群功能提示框
 */
public class GroupFunctionAlertDialog extends AlertDialog.Builder {
	
	private Context mContext;
	private List<GroupFruction> list ;
	private AbsGroup group;
	private GroupFunctionAdapter gfAdapter;
	private Handler handler;
	/**
	 * @param context
	 */
	public GroupFunctionAlertDialog(Context context,AbsGroup group,Handler handler) {
		super(context);
		mContext = context;
		this.group = group;
		this.handler = handler;
		setTitle(group.getName());
		initView();
	}
	
	public void initView(){
		gfAdapter = new GroupFunctionAdapter(mContext,getFunList(),group,handler);
		
		setAdapter(gfAdapter,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();								
				// The extras key depends on the type: normal groups use "gid", discussions use
				// "gid" plus grouptype 3, departments "deptid" and classes "classgid"; any other
				// type gets an empty bundle.
				switch (group.getType()) {
				case AbsGroup.NORMALGROUP: //正式群
					bundle.putLong("gid", group.getGID());
					break;
				case AbsGroup.DEPARTGROUP://部门
					bundle.putLong("deptid", group.getGID());
					break;
				case AbsGroup.CLASSGROUP://班级
					bundle.putLong("classgid", group.getGID());
					break;
				case AbsGroup.DISCUSSIONGROUP://临时群
					bundle.putLong("gid", group.getGID());
					bundle.putLong("grouptype", 3);
					break;
				default:
					break;
				}
				// Indexes follow getFunList: 0 toggles receiving, 1 opens the info screen, 2 opens
				// chat, 3 dissolves or leaves and 4 transfers; a non-owner of a discussion,
				// department or class group sees only three rows, so 3 and 4 are only reached for
				// normal groups.
				switch (which) {
				case 0:
					receiveGroupMsg();
					if(handler != null){
						handler.sendEmptyMessage(10000);
					}
					dialog.dismiss();
					break;
				case 1:
					Intent intent = new Intent();
					switch (group.getType()) {
					case AbsGroup.NORMALGROUP: //正式群
					case AbsGroup.DEPARTGROUP://部门
					case AbsGroup.CLASSGROUP://班级
						intent.setClass(mContext, GroupManagerActivity.class);
						break;
					case AbsGroup.DISCUSSIONGROUP: //临时群
						intent.setClass(mContext, DiscussionManagerActivity.class);
						break;
					default:
						// An unknown group type opens nothing and returns before the dismiss call
						// at the end of this handler.
						return;
					}					
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				case 2:
					ContactCallOtherModel.ChatEntry.toChatActivity(mContext,group.getType(),group.getGID());
					break;
				case 3:
					AlertDialog.Builder dissDialog = null;
					// The third argument is 0 when the current user created the group and 1
					// otherwise.
					if(group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid()){
						 dissDialog = new DismissGroupDailog(mContext,group, 0);
					}else{
						 dissDialog = new DismissGroupDailog(mContext,group, 1);
					}
					dissDialog.create().show();
					break;
				case 4: //转让
					Intent intentTransfer = new Intent(mContext, TransferGroupActivity.class);
					intentTransfer.putExtras(bundle);
					mContext.startActivity(intentTransfer);
					break;
				default:
					break;
				}
				// Runs after every case except the unknown-type return; for index 0 the dialog has
				// already been dismissed once.
				dialog.dismiss();
			}
		});				 
		
		this.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 接收群消息
	 */
	public void receiveGroupMsg(){
		String strGroupID = "";
		// Toggles the stored setting: a stored 0 first calls the ChatEntry group registration and
		// becomes 2, and any other value, for example 1 or 2, becomes 0.
		int m_iPermission = GroupPermissionManager.getFixGroupSetType(group.getGroupKey());		
		if(m_iPermission == 0)
        {
			ContactCallOtherModel.ChatEntry.GroupLoginManagerMASK2ReceiveLogRecGroup(group.getGroupKey(),group.getChatGroupType());
            m_iPermission = 2;
        }
        else
        {
        	m_iPermission = 0;
        }
		
		group.setPermission(strGroupID,m_iPermission);
	}
	
	public List<GroupFruction> getFunList(){
		boolean owner = false;
		// Only the creator of a normal group counts as owner; creators of other group types get no
		// dissolve or transfer rows.
		if(group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid() && group.getType() == AbsGroup.NORMALGROUP){
			owner  = true;
		}
		List<GroupFruction> list = new ArrayList<GroupFruction>();  
		int m_iPermission = GroupPermissionManager.getFixGroupSetType(group.getGroupKey());
        // The first row's label follows the current setting: any nonzero stored type shows the
        // shield label, and 0 shows the receive or enable label; either way it is index 0 and
        // triggers receiveGroupMsg.
        if(m_iPermission != 0)
        {
        	if(group.getType() == AbsGroup.DISCUSSIONGROUP) {
        		list.add(new GroupFruction(mContext.getResources().getString(R.string.shield_disscussion_msg),0));
        	} else  {
        		list.add(new GroupFruction(mContext.getResources().getString(R.string.shield_group_msg),0));
        	}
        }
        else
        {
        	if(group.getType() == AbsGroup.DISCUSSIONGROUP)  {
        		list.add(new GroupFruction(mContext.getResources().getString(R.string.receive_disscussion_msg),0));
           } else  {
        	   list.add(new GroupFruction(mContext.getResources().getString(R.string.enable_group_msg),0));
           }
        }
        
        if(group.getType() == AbsGroup.DISCUSSIONGROUP)      {  
        	   list.add(new GroupFruction(mContext.getResources().getString(R.string.review_discussion_info),0));
        } else {
        	list.add(new GroupFruction(mContext.getResources().getString(R.string.review_group_info),0));
        } 
        list.add(new GroupFruction(mContext.getResources().getString(R.string.open_conversation),0));
        // Non-owners of a normal group get an exit row at index 3; other types get nothing more.
        if(owner){
        	list.add(new GroupFruction(mContext.getResources().getString(R.string.dissolution_group),0));
        	list.add(new GroupFruction(mContext.getResources().getString(R.string.transfer_group),0));
        }else{
        	if(group.getType() == AbsGroup.NORMALGROUP) {
        		list.add(new GroupFruction(mContext.getResources().getString(R.string.exit_group),0));
        	}
        }
		return list;
	}
}
