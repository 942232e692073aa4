/*
 * Carries what a message-forwarding action needs and passes it between components as a Parcelable.
 * The private Parcel constructor reads fields back in the same order that writeToParcel writes
 * them: userId, generateId, then msgType. The type and filePath fields are not written, so after a
 * round trip they hold their defaults, 0 and null.
 */
package com.nd.android.u.controller.bean.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息转发信息
 */
public class ForwardingParam implements Parcelable{
	
	/**
	 * Values for the type field, from 0 for none up to 6 for text.
	 */
	public static final int FWD_TYPE_NONE=0;
	public static final int FWD_TYPE_MSG=1;
	public static final int FWD_TYPE_PIC=2;
	public static final int FWD_TYPE_AUDIO=3;
	public static final int FWD_TYPE_VIDEO=4;
	public static final int FWD_TYPE_FILE=5;
	public static final int FWD_TYPE_TEXT=6;
	
	//发送者id
	public long userId=-1;
	// 消息ID
	public String generateId;
	// 类型
	public int type;
	//消息类型
	public int msgType;
	//文件地址
	public String  filePath;
	
	public ForwardingParam(){
	}
	
	/**
	 * The read order must stay the same as writeToParcel, or the values land in the wrong fields.
	 */
	private ForwardingParam(Parcel in){
		userId = in.readLong();
		generateId = in.readString();
		msgType=in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeString(generateId);
		dest.writeInt(msgType);
	}
	
	public static final Creator<ForwardingParam> CREATOR = new Creator<ForwardingParam>() { 
	    @Override 
	    public ForwardingParam createFromParcel(Parcel in) { 
	        return new ForwardingParam(in); 
	    } 
	 
	    @Override 
	    public ForwardingParam[] newArray(int size) { 
	        return new ForwardingParam[size]; 
	    } 
	};
	
}
