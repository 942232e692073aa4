/*
 * Models a group-chat entry in the recent-contact list, keyed by the group id in mId together with
 * the group subtype. The subtype is stored in its own "sub_type" column through cursor2Item and
 * toContentValues, while the id goes into "extra_id". Subtype 20 is handled apart in both the
 * click and title paths: its id is passed on as a string and its title is a fixed resource. Every
 * other subtype needs a numeric id and asks the chat interface for the group name.
 */
package com.nd.android.u.controller.bean.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 群聊消息
 */
public abstract class BaseGroupContactItem extends RecentContactItem {
	
	@Override
	public int getMessageType(){
		// Type code 1 marks group entries.
		return 1;
	}
	
	@Override
	protected void cursor2Identity(String extraId){
		mId=extraId;
	}

	@Override
	public boolean equals(Object o) {
		boolean equal=true;
		if (o != this) {	//对象地址不同
			if(!(o instanceof BaseGroupContactItem)){	//实例类型不同
				equal=false;
			}else{
				BaseGroupContactItem item=(BaseGroupContactItem)o;
				if (!this.mId.equals(item.mId)){
					equal=false;
				}else if(this.subType!=item.subType){
					equal=false;
				}
			}
		}
		return equal;
	}
	
	@Override
	public int hashCode(){
		int result=getHashCodeHelper();
		// The subtype is folded into the hash to match equals.
		result=result*31+subType;
		return result;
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
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		Class<?> c;
		// 20 为广播组
		if(subType==20){
			bundle.putString("gid", mId);
			c=getDisplayClass();
		}else{
			// Non-broadcast groups need a numeric id, and a negative value aborts the click
			// without opening anything.
			long gid = convertId();
			if(gid<0){
				return;
			}
			bundle.putInt("MESSAGE_TYPE", 1);
			bundle.putInt("grouptype", subType);
			bundle.putLong("gid", gid);
			c=getDisplayClass();
		}
		intent.putExtras(bundle);
		intent.setClass(context, c);
		context.startActivity(intent);
	}

	@Override
	public String getMsgTitle(Context context) {
		// The title is looked up only when name is null, then cached.
		if(name==null){
			if(subType==20){
				name = context.getString(ResMapper.INSTANCE.MSG_BROADCAST);
			}else{
				long gid = convertId();
				if(gid<0){
					name="";
					return name;
				}
				name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupName(subType, gid);
			}
		}
		return name;
	}
	
	@Override
	public void displayHeadPortrait(ImageView headPortraitView) {
		ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByGroup(headPortraitView, mId, subType);
	}

	/**
	 * 用Cursor为自己赋值
	 */
	@Override
	public void cursor2Item(Cursor cursor){
		super.cursor2Item(cursor);
		// The subtype is read after the base fields, from the column that toContentValues writes.
		subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
	}
	
	@Override
	public ContentValues toContentValues(){
		ContentValues values=super.toContentValues();
		values.put("sub_type", subType);
		return values;
	}
	
	@Override
	public String toString(){
		StringBuilder sb =new StringBuilder(super.toString());
		sb.append("mSubtype：");
		// A subtype of 0 is printed as "null".
		if(subType==0){
			sb.append("null");
		}else{
			sb.append(subType);
		}
		sb.append('，');
		return sb.toString();
	}
	
	@Override
	public boolean isPrimaryKeyValid(){
		// Negative subtypes invalidate the key; 0 and above defer to the id check.
		return subType<0?false:isIdValid();
	}
	
	@Override
	protected IMessageDisplay getDisplayMessage(){
		return MessageFactory.INSTANCE.getGroupMessage(mId, subType);
	}
	
}
