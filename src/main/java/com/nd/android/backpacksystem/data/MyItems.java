/*
 * Represents one item in the user's backpack. It is built from a server JSON page, validated,
 * ordered by item ID and passed between components as a Parcelable. Expiry is judged against the
 * server time stored with each item, not the device clock, and a deletion time of 0 means the item
 * never expires. Json2MyItem gives every item on a page the same type and server time from the
 * top-level object, and drops entries that fail isObjectValid.
 */
package com.nd.android.backpacksystem.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户道具
 *
 */
public class MyItems  implements VerifyObject, Comparable<MyItems>, Parcelable {
    
	

	
   /**
    * 道具ID
    */
    private	long	mItemId						=	-1;	
    
    /**
     * 道具类型ID
     */
    private	int	mItemTypeId					    =	-1;		
    
    /**
     * 道具数量
     */
    private	int	mAmount							=	-1;	
    
    /**
     * 道具有效终止时间
     */
    private	long	mDelTime					=	-1;
    
    /**
     * 当前服务器时间
     */
    private	long	mServerTime					=	-1;
    
    /**
     * 一天的毫秒数
     */
    private static final int  _24_HOUR_IN_MILLIS  =   86400000;
        
    /**
     * Json2MyItem does not fill the source fields; they are set only through the setters or
     * restored from a parcel.
     */
    private int	 mSourceType;
    private long	mSourceId;
    private String  mSourceStr		= "";
    
    /**
     * 获取的来源方式(系统赠送, 登录奖励等字符串)
     *
     * @return string
     */
    public String getSourceStr() {
        return mSourceStr;
    }
    
    /**
     * 设置获得的来源方式
     *
     * @param sourceStr 来源方式字符串
     */
    public void setSourceStr(String sourceStr) {
        this.mSourceStr = sourceStr;
    }
    /**
     * 获得来源行为类型
     * @return 返回类型
     */
    public int getSourceType(){
    	return mSourceType;
    }
    
    /**
     * 设置来源行为类型
     * @param st   行为类型
     */
    public void setSourceType(  int  st  ){
    	mSourceType  =  st;
    }
    
    /**
     * 获得行为ID
     * @return  行为ID
     */
    public long getSourceId(){
    	return mSourceId;
    }
    
    /**
     * 设置行为ID
     * @param  sid  行为ID
     */
    public void setSourceId(  long  sid  ){
    	mSourceId  =  sid;
    } 
     
    /**
     * Carried through the parcel as an int, where 1 means true.
     */
    private boolean mIsInWhiteList;
    
    /**
     * 设置是否在白名单
     * 
     * @param isInWhiteList
     */
    public void setWhiteListFlag(boolean isInWhiteList) {
        this.mIsInWhiteList = isInWhiteList;
    }
    
    /**
     * 查询当前是否在白名单中
     * 
     * @return 是否在白名单
     */
    public boolean isInWhiteList() {
        return mIsInWhiteList;
    }
    
    
    /**
     * 构造函数
     */
    public MyItems(){
    	
    }
    
    /**
     * 设置道具ID
     * @param itemId    道具ID
     */
    public void setItemId( long itemId ){
    	mItemId  =  itemId;
    }
    
    /**
     * 获取道具ID
     * @return   道具ID
     */
    public long getItemId(){
    	return   mItemId;
    } 
    
    /**
     * 设置道具类型ID
     * @param itemTypeId    道具类型ID
     */
    public void setItemTypeId( int itemTypeId ){
    	mItemTypeId  =  itemTypeId;
    }
    
    /**
     * 获取道具类型ID
     * @return   道具类型ID
     */
    public int getItemTypeId(){
    	return  mItemTypeId;
    }
    
    /**
     * 设置道具数量
     * @param amount
     */
    public void setAmount( int amount ){
    	mAmount  =  amount;
    }
    
    /**
     * 获取道具数量
     * @return   道具数量
     */
    public int  getAmount() {
    	return mAmount;
    }
    
    
    /**
     * 设置道具的有效终止时间
     * @param delTime    有效终止时间
     */
    public void setDelTime( long delTime ){
    	mDelTime  =  delTime;
    }
    
    /**
     * 将出来的时间格式化为标准类型的
     * @return  标准的日期格式
     */
    public String   formatDelTime(){

    	Calendar c   =   Calendar.getInstance();
    	// A permanent item, with deletion time 0, formats as empty text.
    	if(  mDelTime == 0 ){
    		return  "";
    	}else{
    		// Stored times are divided by 1000 before use as milliseconds; the server time is used
    		// only for its year.
    		c.setTimeInMillis(  this.mServerTime / 1000  );
    	}
    	
    	int  todayYear   =  c.get( Calendar.YEAR );
    	
    	c.setTimeInMillis(  this.mDelTime / 1000  );
    	  	
    	int  year   =  c.get( Calendar.YEAR );
    	int  month  =  c.get( Calendar.MONTH )  +  1;
    	int  day    =  c.get( Calendar.DAY_OF_MONTH  );
    	int hour    =  c.get( Calendar.HOUR_OF_DAY );
    	int minute  =  c.get( Calendar.MINUTE  );
    	
    	StringBuilder  retTime  =  new StringBuilder();
    	
    	retTime.append( '至' );
        
    	if( year !=  todayYear ){
    		String  strYear  =   String.valueOf( year );
    		int  strLen  =  strYear.length();
    		if( strLen   < 2 ){
    		  retTime.append(  strYear  );
    		}else{
    		  retTime.append(  strYear.substring( strLen  - 2 + 1, strLen )  );
    		}
    		retTime.append('/');
    	}
    	retTime.append( month  ).append('/').append( day );
    	// The time part is left out at exactly midnight: 5 March 09:05 in the current year gives
    	// 至3/5-09:05, while 5 March 00:00 gives 至3/5.
    	if( hour   !=  0  ||  minute != 0 ){
    		retTime.append( '-' )
    		   .append(  String.format( Locale.getDefault(), "%02d", hour  )  )
    		   .append(':')
    		   .append(  String.format( Locale.getDefault(),"%02d", minute)  );   		
    	}
    	
    	return  retTime.toString();
    }
    
    /**
     * 过期是否在24小时以内
     * @return    是否过期在24小时之内
     */
    public boolean isWithIn24Hours(){
    	
        /** 0表示永久有效 */
    	if( mDelTime == 0 ){  
    		return  false;
    	}
    	  	
    	// Both times are scaled down by 1000, as in formatDelTime, before the gap is compared with
    	// one day; an item already past its deletion time also returns true, because the gap is
    	// negative.
    	long nowTime  =  this.mServerTime  /  1000;
    	long timeVal  =  this.mDelTime     /  1000;
    	
    	return  timeVal - nowTime  <  _24_HOUR_IN_MILLIS;
    }
    
    /**
     * 道具是否过期
     * @return    是否过期
     */
    public boolean hasExpire(){

    	if(  mDelTime  ==  0 ){  /** 0表示永久有效 */
    		return  false;
    	}
    	
    	// Compares the raw stored values, so equal server and deletion times count as not expired.
    	return  this.mServerTime  >  this.mDelTime;
    }
    
    /**
     * 设置服务器时间
     * @param serverTime    服务器时间
     */
    public void   setServerTime( long serverTime  ){
    	mServerTime  =  serverTime;
    }
    
    /**
     * 获取服务器时间
     * @return    服务器时间
     */
    public long  getServerTime(){
    	return  mServerTime;
    }

	@Override
	public boolean isObjectValid() {

		// Requires a type known to ItemType.valueToType and a non-negative amount and times; an
		// amount of 0 passes here, unlike in ReceiveItems.
		return   mItemId > -1   
				&& 
				(ItemType.valueToType(this.mItemTypeId) != null)  
				&&  mAmount>=0 
				&& mDelTime>=0 
				&& mServerTime>=0;
	}

	@Override
	/**
	 * 比较两个道具,根据ItemId
	 */
	public int compareTo(MyItems another) {
		// Larger item IDs sort first, so IDs 5 and 9 end up in the order 9, 5.
		return   this.mItemId == another.mItemId ?  0 : (  this.mItemId > another.mItemId ?  -1 :  1  );
	}
	
	/**
	 * 解析json的内容，获取我的道具
	 * @param json   根JSON
	 * @return   道具列表
	 */
	public static List< MyItems >  Json2MyItem(  JSONObject json ){
		
		List<MyItems>  items  =  new ArrayList<MyItems>();
		
		if( json == null ){
			return items;
		}

		// A missing itemtype or servertime makes the whole page return an empty list.
		int  itemType  =  json.optInt( "itemtype", -1 );
		
		if( itemType  ==  -1 ){
			return  items;
		}

		long  serverTime  =  json.optLong( "servertime", -1 );
	
		if( serverTime  ==  -1 ){
			return  items;
		}
		
		JSONArray jsonArr = json.optJSONArray( "itemids" );
		
		if( jsonArr  !=  null ){
			int len  =  jsonArr.length();
			for( int i = 0;  i < len;  i ++ ){
				
				JSONObject itemJson  =  null;
				
				try {
					// An entry that is not an object is logged and skipped, and the rest of the
					// page is still read.
					itemJson  =  jsonArr.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if( itemJson  ==  null ){
					continue;
				}
				
				MyItems  item  =  new MyItems();
				item.mItemTypeId  =  itemType;
				
				// Missing fields default to -1 and the item is then dropped by isObjectValid; a
				// missing del_time drops the item too, so a permanent item needs del_time sent as
				// 0.
				item.mItemId    =   itemJson.optLong( "itemid",  -1  );
				item.mAmount    =   itemJson.optInt(  "amount", -1  );
				item.mDelTime   =   itemJson.optLong( "del_time", -1 );
                item.mServerTime  =  serverTime;
                
                if(   item.isObjectValid() ){
                	items.add(item);
                }
			}
		}
		
		return  items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor below.
		dest.writeLong(mItemId);
		dest.writeInt( mItemTypeId );
        dest.writeInt( mAmount );
        dest.writeLong( mDelTime );
        dest.writeString( mSourceStr   );
        dest.writeLong( mServerTime );
        dest.writeInt( mSourceType );
        dest.writeLong( mSourceId );
        dest.writeInt( mIsInWhiteList ? 1 : 0 );
	}
	
	public static final Parcelable.Creator<MyItems> CREATOR=new Parcelable.Creator<MyItems>(){

		@Override
		public MyItems createFromParcel(Parcel source) {
			return new MyItems( source );
		}

		@Override
		public MyItems[] newArray(int size) {
			return new MyItems[size];
		}
	 
	};
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing the order on only one
	 * side puts values into the wrong fields.
	 */
	private MyItems( Parcel  in ){
		mItemId      =   in.readLong();
		mItemTypeId  =   in.readInt();
		mAmount      =   in.readInt();
		mDelTime     =   in.readLong();
		mSourceStr   =   in.readString();
		mServerTime  =   in.readLong();
		mSourceType  =   in.readInt();
		mSourceId    =   in.readLong();
		mIsInWhiteList = in.readInt() != 0;
	}
}
