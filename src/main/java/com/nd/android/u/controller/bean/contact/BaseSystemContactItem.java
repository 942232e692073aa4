/*
 * Models a system-message entry in the recent-contact list, keyed by the id in mId and stored as
 * "extra_id". Clicking the item or its portrait opens the display activity with only the name, and
 * the title defaults to a fixed system-message string. Forwarding does nothing for this type.
 */
package com.nd.android.u.controller.bean.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 系统消息
 */
public abstract class BaseSystemContactItem extends RecentContactItem{
	
	@Override
	public int getMessageType(){
		// Type code 2 marks system entries.
		return 2;
	}

	@Override
	protected void cursor2Identity(String extraId){
		mId=extraId;
	}
	
	@Override
	public boolean equals(Object o){
		boolean equal;
		if(o==this){
			equal=true;
		}else if(!(o instanceof BaseSystemContactItem)){
			equal=false;
		}else{
			BaseSystemContactItem item=(BaseSystemContactItem) o;
			// Equality depends on the id alone, so subType plays no part even though the display
			// lookup uses it.
			equal=(mId.equals(item.mId));
		}
		return equal;
	}
	
	@Override
	public int hashCode(){
		return getHashCodeHelper();
	}
	
	@Override
	public void addIdentity(ContentValues values) {
		values.put("extra_id", mId);
	}
	
	@Override
	public String getIdentity(){
		return mId;
	}

	@Override
	public void onClickHeadPortrait(Context context) {
		 onClickItem(context);
	}
	
	@Override
	public void onClickItem(Context context) {
		// No id conversion is needed here; only the name is passed along.
		Intent intent = new Intent(context,getDisplayClass());
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public String getMsgTitle(Context context) {
		if(name==null){
            // The default title is cached, so a later null check keeps it.
            name = context.getString(ResMapper.INSTANCE.MSG_SYSTEM);
		}
		return name;
	}
	
	@Override
	public void displayHeadPortrait(ImageView headPortraitView) {
		ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displaySystem(headPortraitView);
	}

	@Override
	public void onForwarding(Activity activity,ForwardingParam fwdParam) {
	}
	
	@Override
	public boolean isPrimaryKeyValid(){
		return isIdValid();
	}
	
	@Override
	protected IMessageDisplay getDisplayMessage(){
		// Both the id string and the subtype select the display handler.
		return MessageFactory.INSTANCE.getSystemMessage(mId,subType);
	}
	
}
