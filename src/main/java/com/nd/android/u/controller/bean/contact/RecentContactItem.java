package com.nd.android.u.controller.bean.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 会话
 * <ul>
 * <li>提供各种extra_id转换的功能</li>
 * <li>支持转换为ContentValues</li>
 * <li>支持用Cursor来重构对象</li>
 * </ul>
 */
public abstract class RecentContactItem implements Comparable<RecentContactItem>{

	private volatile long mLastContactTime;
	/**
	 * id
	 */
	protected volatile String mId;
	
	/**
	 * Subclasses may declare their own mCode that hides this one, so setCode here may not reach
	 * the field the subclass reads.
	 */
	protected volatile String mCode;
	
	/**
	 * 会话（联系人）的名字
	 * <p>
	 * 通过resetName()将其置空
	 */
	protected String name;
    
    /**
     * 未读消息计数
     */
    protected volatile int mUnreadCount;
    
    protected long mMultipleId;
	
    protected String mLastMsgContent;
    
    protected volatile String mLastMsgId;
    
    protected long mLastMsgServerId;
    
    protected int mLastMsgContentType;
    private volatile int mLastMsgState;
    
    /**
     * 子类型，如群组类型
     */
    protected int subType;
    
    // 显示的加@后的内容
    protected SpannableString  spannableText;
    
    protected int parent;
    
    /**
     * 置顶时间
     */
    protected long topTime;
    /**
     * -1 is the default before a value is set or read from the cursor.
     */
    protected int mduration=-1;
    public int mVersion = 1;// 默认消息版本号为1
    protected int mAckType;
    
    public String getLastMsgContent(){
        return mLastMsgContent;
    }
    
    public void setId(String extraId){
		mId=extraId;
	}
	
	public String getId(){
		return mId;
	}

    public void setUnreadCount(int msgCount){
        this.mUnreadCount = msgCount;
    }
    
    /**
     * 在当前未读计数上累加
     * 
     * @param addCount
     */
    public void plusUnreadCount(int addCount){
    	// Not atomic despite volatile; concurrent calls can lose increments.
    	this.mUnreadCount += addCount;
    }
    
    public int getUnreadCount(){
        return mUnreadCount;
    }
    
    public void setLastContactTime(long lastContactTime){
        this.mLastContactTime = lastContactTime;
    }
    
    public long getLastContactTime(){
        return mLastContactTime;
    }

    public void setMultipleId(long multipleId){
        this.mMultipleId = multipleId;
    }

    public void setLastMsgState(int extraFlag){
        this.mLastMsgState = extraFlag;
    }
    
    public int getLastMsgState(){
		return mLastMsgState;
	}

    public void setLastMsgContent(String msgContent){
        this.mLastMsgContent = msgContent;
    }

    public void setLastMsgId(String extraId){
        this.mLastMsgId=extraId;
    }
    
    public String getLastMsgId(){
        return mLastMsgId;
    }
    
    public void setLastMsgServerId(long msgId){
        this.mLastMsgServerId = msgId;
    }
    
    public long getLastMsgServerId(){
    	return mLastMsgServerId;
    }
    
    public void setLastMsgContentType(int msgContentType){
        this.mLastMsgContentType = msgContentType;
    }

    public int getLastMsgContentType(){
    	return mLastMsgContentType;
    }
    
    public int getduration() {
		return mduration;
	}

	public void setduration(int duration) {
		this.mduration = duration;
	}

	public int getmAckType() {
		return mAckType;
	}

	public void setmAckType(int mAckType) {
		this.mAckType = mAckType;
	}
    public void setSubtype(int sub_type){
        this.subType = sub_type;
    }
    
    public void setTopTime(long time){
        this.topTime = time;
    }
    
    public long getTopTime(){
        return topTime;
    }
    public void setCode(String code){
        this.mCode = code;
    }
    
    /**
     * 用Cursor为自己赋值
     */
    public void cursor2Item(Cursor cursor){
    	// Identity is decoded first by the subclass, since extra_id has a different format per
    	// type.
    	cursor2Identity(cursor.getString(cursor.getColumnIndex("extra_id")));
    	mUnreadCount = cursor.getInt(cursor.getColumnIndex("count"));
    	mLastContactTime = cursor.getLong(cursor.getColumnIndex("time"));
    	mMultipleId = cursor.getLong(cursor.getColumnIndex("multiple_id"));
    	mLastMsgContent = cursor.getString(cursor.getColumnIndex("last_msg"));
    	mLastMsgState = cursor.getInt(cursor.getColumnIndex("last_state"));
    	mLastMsgId = cursor.getString(cursor.getColumnIndex("last_msg_id"));
    	mLastMsgServerId = cursor.getLong(cursor.getColumnIndex("last_msg_server_id"));
    	mLastMsgContentType = cursor.getInt(cursor.getColumnIndex("last_msg_type"));
    	mduration=cursor.getInt(cursor.getColumnIndex("duration"));
        mVersion = cursor.getInt(cursor.getColumnIndex("version"));
        mAckType=cursor.getInt(cursor.getColumnIndex("acktype"));
        parent=cursor.getInt(cursor.getColumnIndex("parent"));
        topTime = cursor.getLong(cursor.getColumnIndex("toptime"));
    }
    
    @Override
    public int compareTo(RecentContactItem recentItem) {
		// Sorts descending: larger topTime first, then later contact time, then larger message
		// type.
		int i = -1;
        //置顶时间、最后联系时间较大的排在前面
		if(topTime<recentItem.topTime){
			i = 1;
		}else if(topTime == recentItem.topTime){
			if(mLastContactTime < recentItem.mLastContactTime){
				i = 1;
			}else if(mLastContactTime == recentItem.mLastContactTime){
				// Ties on all keys return 1 in both directions, so compareTo(a,b) and
				// compareTo(b,a) are never opposite and a sort is not guaranteed to be consistent.
				if(getMessageType() <= recentItem.getMessageType()){
					i = 1;
				}
			}
		}
		return i;
    }

    /**
     * 将自己转换成ContentValues
     * @return
     */
    public ContentValues toContentValues(){
    	ContentValues cv=new ContentValues();
    	// The type column records which subclass rebuilds this row; sub_type and extra_id are
    	// added by subclasses.
    	cv.put("type", getMessageType());
    	cv.put("count", mUnreadCount);
    	cv.put("time", mLastContactTime);
    	cv.put("multiple_id", mMultipleId);
    	cv.put("last_msg", mLastMsgContent);
    	cv.put("last_state", mLastMsgState);
    	cv.put("last_msg_id", mLastMsgId);
    	cv.put("last_msg_server_id", mLastMsgServerId);
    	cv.put("last_msg_type", mLastMsgContentType);
    	cv.put("duration", mduration);
        cv.put("version", mVersion);
        cv.put("acktype", mAckType);
        cv.put("toptime", topTime);
        cv.put("parent", parent);
    	// Called last so the subclass writes extra_id in its own format.
    	addIdentity(cv);
    	return cv;
    }
    
    /**
     * 重写hashCode时使用的哈希计算方法
     * @return
     */
    protected int getHashCodeHelper(){
		int result=17;
		// Throws NullPointerException when mId is null; subclasses build their hashCode on this
		// value.
		result=result*31+mId.hashCode();
		return result;
	}

	/**
	 * 返回只有未读计数被清空的contentValues值
	 * @return
	 */
    public ContentValues getClearUnreadCountValue(){
    	ContentValues cv=new ContentValues();
    	// Only the count column is set, so an update with these values leaves all other columns
    	// unchanged.
    	cv.put("count", 0);
        return cv;
    }
    
    /**
     * 用关键字查找时，判断这个会话是否匹配
     * @param keywords
     * @return
     */
    public boolean isMatch(Context context,String keywords){
    	boolean match;
    	if(TextUtils.isEmpty(keywords)){
    		match = false;
    		return match;
    	}
    	String msgTitle=getMsgTitle(context);
		// Throws NullPointerException if a subclass returns null as the title; matching is
		// case-sensitive.
		if(msgTitle.contains(keywords)){
			match=true;
		}else{
			match=false;
		}
    	
    	return match;
    }

	/**
     * 判断对象是否有问题
     * @return
     */
    public boolean isObjectValid(){
        // An item is usable only with a valid key, a non-negative unread count, non-null last
        // content and a non-empty last message id.
        return isPrimaryKeyValid() && 
        		mUnreadCount>=0 &&
        		mLastMsgContent!=null && 
        		!TextUtils.isEmpty(mLastMsgId);
    }
	
    /**
     * 主键是否有问题
     * @return
     */
    public abstract boolean isPrimaryKeyValid();
    
	public abstract void addIdentity(ContentValues values);	//将id添加到ContentValues中
	
	/**
     * 作Debug时使用，将对象属性打印出来
     * <ul>
     * <li>子类必须调用父类的toString</li>
     * <li>关键属性都要打印出来</li>
     * </ul>
     */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		int type=getMessageType();
		sb.append("MessageType：").append(type).append('，');
        sb.append("mId：").append(mId).append('，');
        sb.append("mUnreadCount：").append(mUnreadCount).append('，');
        sb.append("mLastMsgContent：");
        if(mLastMsgContent==null){
        	sb.append("null");
        }else{
        	sb.append(mLastMsgContent.toString());
        }
        sb.append('，');
        sb.append("mLastMsgState：");
        sb.append(mLastMsgState).append('，');
        sb.append("mLastMsgId：");
        if(mLastMsgId==null){
        	sb.append("null");
        }else{
        	sb.append(mLastMsgId);
        }
        sb.append('，');
		return sb.toString();
	}
	
    protected boolean isIdValid(){
		return !TextUtils.isEmpty(mId);
	}
    
	protected long convertId(){
		long id;
		try{
			 // Null or non-numeric ids become -1; callers treat any negative value as invalid.
			 id=Long.valueOf(mId);
		}catch(NumberFormatException e){
			id=-1L;
		}
		return id;
	}
    
	protected abstract void cursor2Identity(String extraId);
	
	public abstract int getMessageType();
	
    public abstract void onClickHeadPortrait(Context context);
    
    public abstract String getMsgTitle(Context context);

    public abstract void onClickItem(Context context);

    public abstract SpannableString getContentText();

    public abstract void displayHeadPortrait(ImageView view);
	/**
	 * 获得会话的id
	 * @return
	 */
	public abstract String getIdentity();

	public abstract void onForwarding(Activity activity,ForwardingParam fwdParam);
	
	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
	
	protected abstract IMessageDisplay getDisplayMessage();

    /**
     * 收到消息后发ack回复
     */
	public void ackMsg() {
		IMessageDisplay display = getDisplayMessage();
		// No display for this item type or id means nothing is acknowledged.
		if (display == null) {
			return;
		}
		display.getProccessInterface().ackAllMessage();
	}

	protected Class<?> getDisplayClass(){
		return MessageFactory.INSTANCE.getDisplayClass(getDisplayMessage());
	}

	public void resetName() {
		name=null;
	}
}
