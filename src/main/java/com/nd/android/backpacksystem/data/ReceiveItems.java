/*
 * Represents one received flower or gift record. It is parsed from JSON, passed as a Parcelable
 * and ordered by update time. Its key joins the sender ID and update time, so BackpackSystemData
 * stores each receipt once. formatTime turns the update time into relative Chinese text, measured
 * against the server time sent with the record.
 */
package com.nd.android.backpacksystem.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 收到道具列表信息
 *
 */
public class ReceiveItems  implements  VerifyObject, Comparable<ReceiveItems> , Parcelable {
    
	/**
	 * 默认构造函数
	 */
	public ReceiveItems(){
	}
	
	/**
	 * 一天的时间，以毫秒为单位
	 */
	private static final int DAY_IN_MILLIS = 24 * 3600 * 1000;
	
	/**
	 * 获取键ID
	 * @return   键ID
	 */
	public String getKey(){
		// Sender 123 at update time 456 gives the key 123_456.
		return  mFromUid  +   "_"   +  mUpdateTime;
	}
	
	/**
	 * 比较两个道具,根据LastUpdateTime
	 */
	@Override
	public int compareTo(ReceiveItems another) {
		// The latest update time sorts first.
		return this.mUpdateTime == another.mUpdateTime ?  0 : (  this.mUpdateTime > another.mUpdateTime ?  -1 :  1  );
	}

	
	public long    mFromUid			    =	-1;		
	public long    mItemType				=	-1;
	public int     mAmount					=	-1;	
	public String  mMessage;
	public String  mVoiceUrl;
	public long    mUpdateTime			    =	-1;
	public long  mServerTime                =   -1;
	
	@Override
	public boolean isObjectValid() {
		// A zero amount is invalid here, unlike in MyItems; message, voice URL and server time are
		// not checked.
		return  mFromUid > -1 && mItemType > -1 && mAmount > 0 && mUpdateTime > -1;
	}
	
	/**
	 * 将出来的时间格式化为标准类型的
	 * @return  标准的日期格式
	 */
	public String   formatTime(){
		
		// A negative, or missing, update time gives empty text.
		if( mUpdateTime  < 0 ){
			return  "";
		}
		
		
	    /** 当前服务器时间 */
		Calendar now   =   Calendar.getInstance();
		now.setTimeInMillis(  mServerTime  /  1000  );
		int  todayDay  =  now.get( Calendar.DAY_OF_MONTH );
		
        /** 花的赠送时间 */
		Calendar c   =   Calendar.getInstance();
		c.setTimeInMillis(  mUpdateTime / 1000 );
        int day   =   c.get( Calendar.DAY_OF_MONTH );
		int hour  =   c.get( Calendar.HOUR_OF_DAY  );

		
		StringBuilder   formatTime  =  new StringBuilder();
		
		// An update time after the server time gets a fixed future label and no period-of-day
		// word.
		if(  c.after(  now ) ) {
			formatTime.append( "来自未来" );
		} else {
		    
			// Counts whole days between the two instants, rounded down; both Calendars were set
			// from the stored times divided by 1000.
			long timeDiff = (now.getTimeInMillis() - c.getTimeInMillis()) / DAY_IN_MILLIS;

            if (timeDiff == 0) {
                // Less than a day apart but on different days of the month counts as yesterday,
                // for example 23:00 and 01:00 on the next day.
                if (todayDay == day) {
                    long temp = (now.getTimeInMillis() - c.getTimeInMillis()) / 1000;
                    // At least one second, so a record at the same instant reads 1秒前.
                    temp = Math.max(1, temp);
                    final int MINU_IN_SECONDS = 60;
                    final int HOUR_IN_SECONDS = MINU_IN_SECONDS * MINU_IN_SECONDS;
                    final int DAY_IN_SECONDS = MINU_IN_SECONDS * HOUR_IN_SECONDS;

                    // Same-day records return early as seconds, minutes or hours (150 seconds
                    // gives 2分钟前) and get no period-of-day word.
                    if (temp < MINU_IN_SECONDS) {
                        return formatTime.append(temp).append("秒前").toString();
                    } else if (temp < HOUR_IN_SECONDS) {
                        return formatTime.append(temp / MINU_IN_SECONDS).append("分钟前").toString();
                    } else if (temp < DAY_IN_SECONDS) {
                        return formatTime.append(temp / HOUR_IN_SECONDS).append("小时前").toString();
                    }

                } else {
                    formatTime.append("昨天");
                }
            } else if (timeDiff == 1) {
                formatTime.append("昨天");
            } else if (timeDiff >= 7) { //大于 7天统一显示7天前
                formatTime.append(7).append("天前");
            } else {
                formatTime.append(timeDiff).append("天前");
            }

			// Older records get a period-of-day word after the day text, chosen by the hour of the
			// update time: hour 9 adds 上午, while hours 23 and 0 fall through to 午夜.
			if( hour  >=  5  &&  hour < 6 ){
				formatTime.append("清晨");
			}else if( hour >= 6  &&  hour < 8){
				formatTime.append("早晨");
			}else if( hour >= 8  &&  hour < 11){
				formatTime.append("上午");
			}else if( hour >= 11  &&  hour < 13){
				formatTime.append("中午");
			}else if( hour >= 13  &&  hour < 17){
				formatTime.append("下午");
			}else if( hour >= 17  &&  hour < 18){
				formatTime.append("傍晚");
			}else if( hour >= 18  &&  hour < 23){
				formatTime.append("晚上");
			}else if(  hour  <    23  &&  hour >=  1   ){
				if(  hour >=   1   &&  hour <   3  ) {
					formatTime.append("凌晨");
				}else if(  hour >=  3  &&   hour <  5 ) {
					formatTime.append("黎明");
				}
			}else {
				formatTime.append("午夜");
			}
		}
		
		return   formatTime.toString();
	}
	
	/**
	 * 解析JSON包的内容
	 * @param json   接收到的JSON包
	 * @return  收到的花
	 */
	public static ReceiveItems  Json2ReceiveItem( JSONObject json ){

		// A null JSON gives an object that keeps the -1 defaults and so fails isObjectValid;
		// nothing is validated here, so the caller decides by calling isObjectValid.
		ReceiveItems  ri  =   new ReceiveItems();
		
		if( json == null ){
			return  ri;
		}else{
			ri.mFromUid		    =	json.optLong(   "uid",  -1 );		
			ri.mItemType		=   json.optLong(   "itemtype", -1);
			ri.mAmount			=	json.optInt(    "count", -1);	
			// org.json's optString returns an empty string when the key is missing.
			ri.mMessage			=	json.optString( "message" );
			ri.mVoiceUrl		=   json.optString( "voiceurl" );		
			ri.mUpdateTime		=	json.optLong(   "updatetime", -1 );	
	        ri.mServerTime      =   json.optLong(   "servertime", -1 );
			return  ri;
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeLong(mFromUid);	
	    dest.writeLong(mItemType);
	    dest.writeInt( mAmount );
	    dest.writeString(mMessage);
	    dest.writeString(mVoiceUrl);
	    dest.writeLong(mUpdateTime);
	    dest.writeLong(mServerTime);
	}
	
	public static final Parcelable.Creator<ReceiveItems> CREATOR=new Parcelable.Creator<ReceiveItems>(){

		@Override
		public ReceiveItems createFromParcel(Parcel source) {
			return new ReceiveItems( source );
		}

		@Override
		public ReceiveItems[] newArray(int size) {
			return new ReceiveItems[size];
		}
	 
	};
	
	/**
	 * Reads fields in the same order writeToParcel writes them.
	 */
	private ReceiveItems( Parcel in ){
		mFromUid      		=  in.readLong();
		mItemType           =  in.readLong();
		mAmount             =  in.readInt();
		mMessage            =  in.readString();
		mVoiceUrl           =	in.readString();
		mUpdateTime         =  in.readLong();
		mServerTime         =  in.readLong();
	}

}
