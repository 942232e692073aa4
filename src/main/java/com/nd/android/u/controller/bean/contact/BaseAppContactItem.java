/*
 * Models an app-sourced entry in the recent-contact list, whose key is an app id paired with an
 * app code. The pair is stored in the "extra_id" column as a single string built and parsed by the
 * nested AppIdentity, and read back through cursor2Identity. The title, head portrait, click and
 * display-message lookups all convert the id to a number and ask AppMessageFactory for a
 * controller matching that id and code. Where no controller is found, each method falls back to a
 * generic string, a generic portrait or a toast.
 */
package com.nd.android.u.controller.bean.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.allCommonUtils.ToastUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage_App;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * APP消息
 */
public abstract class BaseAppContactItem extends RecentContactItem{
	
	/**
	 * Second half of this item's key, next to mId; it feeds equality, hashing, the stored identity
	 * string and every factory lookup.
	 */
	protected volatile String mCode;
	
	@Override
	public int getMessageType(){
		// Type code 3 marks app entries; the sibling classes use 0 for person, 1 for group and 2
		// for system.
		return 3;
	}
	
	@Override
	public void setCode(String code){
		this.mCode = code;
	}
	
	public String getCode(){
		return mCode;
	}
	
	/**
	 * 从数据库中读取id信息
	 */
	@Override
	protected void cursor2Identity(String extraId){
		// Restores mId and mCode from the stored "appId`appCode" string; if the string does not
		// split into exactly two parts, both fields come back null.
		AppIdentity appIdentity=new AppIdentity();
		appIdentity.parseDBStr(extraId);
		this.mId=appIdentity.mAppId;
		this.mCode=appIdentity.mAppCode;
	}
	
	@Override
	public boolean equals(Object o){
		boolean equal=true;
		if(o!=this){
			if(!(o instanceof BaseAppContactItem)){
				equal=false;
			}else{
				BaseAppContactItem item=(BaseAppContactItem) o;
				// Two app items are equal only when both the id and the code match, so the same
				// app id under different codes gives distinct entries.
				if(!this.mId.equals(item.mId)){
					equal=false;
				}else if(!this.mCode.equals(item.mCode)){
					equal=false;
				}
			}
		}
		return equal;
	}
	
	@Override
	public int hashCode(){
		int result=getHashCodeHelper();
		// Mixes the code into the shared hash so that hashCode agrees with equals, which compares
		// both id and code.
		result=result*31+mCode.hashCode();
		return result;
	}
	
	@Override
	public void addIdentity(ContentValues values){
		values.put("extra_id", getIdentity());
	}
	
	@Override
	public String getIdentity(){
		// Yields the same string that cursor2Identity parses, e.g. id "12" and code "abc" give
		// "12`abc".
		AppIdentity appIdentity=new AppIdentity();
		appIdentity.mAppId=this.mId;
		appIdentity.mAppCode=this.mCode;
		return appIdentity.toDBStr();
	}
	
	@Override
	public void onClickHeadPortrait(Context context) {
		onClickItem(context);
	}
	
	@Override
	public void onClickItem(Context context) {
		long appId = convertId();
		// A negative converted id is treated as unusable, so the item shows a toast instead of
		// looking up a controller.
		if(appId<0){
			ToastUtils.display("invalid appid:"+appId);
			return;
		}
		BaseDisplayMessage_App appController = (BaseDisplayMessage_App)AppMessageFactory.INSTANCE.getAppMessage((int)appId,mCode);
		if(appController==null){
			ToastUtils.display("unknow app");
		}else{
			appController.goDisplayActivity(context);
		}
	}
	
	@Override
	public String getMsgTitle(Context context) {
		// The title is resolved once and cached in name; later calls return it without another
		// factory lookup.
		if(name==null){
			long appId = convertId();
			if(appId<0){
				// An unusable id caches an empty title, so the lookup is not retried.
				name="";
				return name;
			}
			BaseDisplayMessage_App appController = (BaseDisplayMessage_App)AppMessageFactory.INSTANCE.getAppMessage((int)appId,mCode);
			if(appController!=null){
				name=appController.getAppName(context);
			}else{
				// Unknown apps get the generic app-message string as their title.
				name=context.getResources().getString(ResMapper.INSTANCE.MSG_APP);
			}
		}
		return name;
	}

	@Override
	public void displayHeadPortrait(ImageView headPortraitView) {
		long appId = convertId();
		if(appId<0){
			return ;
		}
		BaseDisplayMessage_App appController = (BaseDisplayMessage_App)AppMessageFactory.INSTANCE.getAppMessage((int)appId,mCode);
		// With no controller, the portrait is drawn from the raw app id and code instead.
		if(appController==null){
			// 找不到对应的APP时，按appId和code显示头像
			ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByApp(headPortraitView, (int)appId,mCode);
		}else{
			appController.showContactPortrait(headPortraitView);
			
		}
	}
	
	@Override
	public void onForwarding(Activity activity,ForwardingParam fwdParam) {
	}
	
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder(super.toString());
		sb.append("mCode：");
		if(mCode==null){
			sb.append("null");
		}else{
			sb.append(mCode);
		}
		sb.append('，');
		return sb.toString();
	}
	
	@Override
	public boolean isPrimaryKeyValid(){
		// An empty or null code makes the key invalid whatever the id is.
		return TextUtils.isEmpty(mCode)?false:isIdValid();
	}
	
	@Override
	protected IMessageDisplay getDisplayMessage(){
		// Parses mId directly rather than through convertId, so no negative-id guard applies on
		// this path.
		int app_id=FormatUtils.parseInt(mId);
		return AppMessageFactory.INSTANCE.getAppMessage(app_id,mCode);
	}
	
	
	/**
	 * APP会话在数据库中的标识，格式为 appId`appCode
	 */
	public static class AppIdentity{
		private static final char DELIMITER='`';
		private String mAppId;
		private String mAppCode;
		
		public AppIdentity(){}
		
		public AppIdentity(String appId,String appCode){
			mAppId=appId;
			mAppCode=appCode;
		}
		
		public String toDBStr(){
			StringBuilder sb = new StringBuilder(); 
			sb.append(mAppId).append(DELIMITER).append(mAppCode);
			return sb.toString();
		}
		
		private void parseDBStr(String dbStr){
			// The delimiter is passed as a one-character pattern; for example "12`abc" splits into
			// "12" and "abc", while a value holding extra backticks gives more than two parts and
			// is ignored.
			String[] array=TextUtils.split(dbStr, String.valueOf(DELIMITER));
			if(array.length==2){
				mAppId=array[0];
				mAppCode=array[1];
			}
		}
	}
	
}
