/*
 * Models a one-to-one chat entry in the recent-contact list, keyed only by the friend id held in
 * mId and stored as "extra_id". Clicking opens the display activity with the numeric friend id and
 * cached name. The title is fetched from the chat interface and cached only when a real name is
 * returned.
 */
package com.nd.android.u.controller.bean.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 个人消息
 */
public abstract class BasePersonContactItem extends RecentContactItem{
	
	@Override
	public int getMessageType(){
		return 0;
	}
	
	@Override
	protected void cursor2Identity(String extraId){
		mId=extraId;
	}
	
	@Override
	public boolean equals(Object o){
		// Equality depends on the id alone, unlike the group and app items.
		boolean equal;
		if(o==this){
			equal=true;
		}else if(!(o instanceof BasePersonContactItem)){
			equal=false;
		}else{
			BasePersonContactItem item=(BasePersonContactItem) o;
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
	public String getIdentity() {
		return mId;
	}

	@Override
	public void onClickItem(Context context) {
		// A negative converted id means no chat is opened.
		long fid = convertId();
		if(fid<0){
			return;
		}
		Intent intent = new Intent(context, getDisplayClass());
		Bundle bundle = new Bundle();
		bundle.putInt("MESSAGE_TYPE", 0);
		bundle.putLong("fid", fid);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public String getMsgTitle(Context context) {
		// An empty name triggers a lookup, not just a null one.
		if(TextUtils.isEmpty(name)){
			long fid = convertId();
			if(fid<0){
				name="";
				return name;
			}
			String friendName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(fid);
			if(!TextUtils.isEmpty(friendName)){
				// A returned name equal to the id's own digits is treated as no name, e.g. id 1001
				// returning "1001" falls through.
				if (!Long.toString(fid).equals(friendName)){
					name=friendName;
					return name;
				}
			}
			// 未取到名字时显示id，不缓存
			return new StringBuilder().append(fid).toString();
		}
		return name;
	}
	
	@Override
	public void displayHeadPortrait(ImageView headPortraitView) {
		long fid = convertId();
		if(fid>=0){
			// Nothing is drawn for a negative id.
			ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(headPortraitView, fid);
		}
	}
	
	@Override
	public boolean isPrimaryKeyValid(){
		return isIdValid();
	}
	
	@Override
	protected IMessageDisplay getDisplayMessage(){
		return MessageFactory.INSTANCE.getPersonMessage();
	}
	
}
