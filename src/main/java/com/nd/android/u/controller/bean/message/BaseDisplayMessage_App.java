/*
 * Holds chat messages that come from an application, stored with message type 3.
 * convertToContentValues writes the row and parseFromCursor reads it back. parseFromCursor then
 * calls prepareMessage, which builds displayContent from oriMessage: content type 101 is parsed as
 * XML, and everything else is tried as JSON. getConcreteAppMessage asks AppMessageFactory for a
 * more specific message object by app id and code, and falls back to this object if there is none.
 * Recent-contact entries are keyed by the app id string plus the app code.
 */
package com.nd.android.u.controller.bean.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUtil.ChatXmlUtils;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.AppMessageFactory;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageProccess;
import com.nd.android.u.controller.messageProccess.ImsMessage_App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 应用消息
 *
 */
public abstract class BaseDisplayMessage_App extends BaseDisplayMessage{

    /**
     * Values of the body "fmt" attribute that parseXml recognises; any other value, 1 included,
     * goes to the unknown-format branch.
     */
    private static final int FMT_TEXT = 0;
    private static final int FMT_LINK = 2;
    public int appId;// 应用id
    public String appCode;// 应用编码
    public String bussinessId;//元数据展示消息的业务id
	public String appType;//消息类型
    public int appMsgType;

    public boolean isReceiveMessage= true;

    protected int soundResId = ResMapper.INSTANCE.NOTI_BREEDING;//声音资源文件的id

	/**
	 * messageType must be set before the DAO lookup, because ChatDaoFactory picks the storage
	 * helper by this type.
	 */
	public BaseDisplayMessage_App(){
		messageType = 3;
		dbOperation = ChatDaoFactory.getInstance().get(messageType);
	}


    @Override
    public ContentValues convertToContentValues()
    {
        // These column names must match the ones read in parseFromCursor; the ack type is stored
        // under "acttype" here.
        ContentValues cv = super.convertToContentValues();
        cv.put("uidto", uidTo);
        cv.put("appid", appId);
        cv.put("code", appCode );
        cv.put("businessid", bussinessId);
        cv.put("acttype", ackType);
        cv.put("apptype", appType);
        cv.put("appmsgtype", appMsgType);
        cv.put("mulptid", multiId);
        cv.put("gid", groupId);
        cv.put("grouptype", groupType);
        cv.put("content_type", messageContentType);
        return cv;

    }

    @Override
    public void parseFromCursor(Cursor cursor)
    {
        super.parseFromCursor(cursor);
    	 groupId = cursor.getString(cursor.getColumnIndex("gid"));
         groupType = cursor.getInt(cursor.getColumnIndex("grouptype"));
        uidTo = cursor.getInt(cursor.getColumnIndex("uidto"));
        appId = cursor.getInt(cursor.getColumnIndex("appid"));
        appCode = cursor.getString(cursor.getColumnIndex("code"));
        bussinessId = cursor.getString(cursor.getColumnIndex("businessid"));
        appType= cursor.getString(cursor.getColumnIndex("apptype"));
        appMsgType = cursor.getInt(cursor.getColumnIndex("appmsgtype"));
        ackType = cursor.getInt(cursor.getColumnIndex("acttype"));
        multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));
        messageContentType = cursor.getInt(cursor.getColumnIndex("content_type"));
        // Runs last because it needs oriMessage and messageContentType. For JSON content it
        // overwrites the businessid, apptype and appmsgtype values just read from their columns.
        prepareMessage();
    }

    

    /**
     * Reads appid and code first so the factory can choose a handler. If one is found, that
     * handler parses the row and is returned. Otherwise this object parses the row and returns
     * itself.
     */
    public IMessageDisplay getConcreteAppMessage(Cursor cursor){
    	IMessageDisplay concrete = null;
    	int appid = cursor.getInt(cursor.getColumnIndex("appid"));
        String appcode = cursor.getString(cursor.getColumnIndex("code"));
        concrete = AppMessageFactory.INSTANCE.getAppMessage(appid, appcode);
        if(concrete != null){
        	concrete.getDbOperationSupport().parseFromCursor(cursor);
        }else{
        	parseFromCursor(cursor);
        	concrete = this;
        }
    	return concrete;
    }


    /**
     * Uses the same keys as the intent extras in goDisplayActivity, so both paths hand over the
     * same app identity.
     */
    protected Bundle getBundle(Context ctx){
        Bundle bundle=new Bundle();
        bundle.putInt("APPID", appId);
        bundle.putString("APPCODE", appCode);
        bundle.putString("name",getAppName(ctx));
        return bundle;
    }

    @Override
	public boolean prepareMessage() {
        // A null or empty raw message leaves displayContent as it was.
        if(TextUtils.isEmpty(oriMessage)) return false;
        if(messageContentType == 101){//XML格式内容
           return parseXml();
        } else {

            try {
                // optString returns "" for a missing key, so absent JSON fields become empty
                // strings rather than null.
                JSONObject json = new JSONObject(oriMessage);
                bussinessId = json.optString("bussid");
                appMsgType = json.optInt("msgtype");
                appType = json.optString("type");
                displayContent= json.optString("msgbody");
            } catch (JSONException e) {
                e.printStackTrace();
                // Raw text that is not JSON is shown as it is.
                displayContent = oriMessage;
            }

        }
		// Both branches return false, including when parsing succeeds.
		return false;
	}

    private boolean parseXml()
    {
            // Only the first value of the fmt attribute is used. If the lookup returns null, the
            // raw message is shown instead.
            String[] att = ChatXmlUtils.getAttributeValueByTag(oriMessage, "body", "fmt");
            if( null == att )
            {
                displayContent = oriMessage;
                return false;
            }
            // Example: fmt="2" takes the link branch, which stores the hyperlink href in url and
            // shows the text of the msg tag.
            int fmt = FormatUtils.parseInt(att[0]);
            if(fmt == FMT_TEXT)
            {
                displayContent = ChatXmlUtils.getValueByTag(oriMessage, "span");
            }
            else if(fmt == FMT_LINK)//链接消息
            {
                att = ChatXmlUtils.getAttributeValueByTag(oriMessage, "hyperlink", "href");
                if( null == att )
                {
                    displayContent = oriMessage;
                    return false;
                }
                url = att[0];
                displayContent = ChatXmlUtils.getValueByTag(oriMessage, "msg");
            }
            else
            {	//未知格式
                displayContent = oriMessage;
            }
            return false;
    }

    @Override
    public void updateRecentContactItem(int type) {
        // DELETE is not handled here, so that operation does nothing for app messages.
        switch (type)
        {
            case MessageConst.RecentContactOperation.INSERT:
                insertRecentContact();
                break;
            case MessageConst.RecentContactOperation.UPDATE:

                RecentContactRecords.INSTANCE.msgStateChanged(generateId, extraflag);
                break;
            case MessageConst.RecentContactOperation.DELETE_ALL:
                // Removes the entry for this message type and then, if ChatInterfaceImpl reports a
                // parent type above -1, the matching entry under that parent as well. Both are
                // keyed by app id and code.
                RecentContactItem recentContaceItem = ContactFactory.INSTANCE.getRecentContactItem(messageType);
                recentContaceItem.setId(String.valueOf(appId));
                recentContaceItem.setCode(appCode);
                RecentContactRecords.INSTANCE.deleteItem(recentContaceItem);


                int parenttype = ChatInterfaceImpl.INSTANCE.getParentType(this);
                if(parenttype > -1){
                    recentContaceItem = ContactFactory.INSTANCE.getRecentContactItem(parenttype);
                    recentContaceItem.setId(String.valueOf(appId));
                    recentContaceItem.setCode(appCode);
                    RecentContactRecords.INSTANCE.deleteItem(recentContaceItem);
                }

                break;

        }
    }

  private void insertRecentContact()
  {

          RecentContactItem recentContactItem = ContactFactory.INSTANCE.getRecentContactItem(messageType);
          // createDate is multiplied by 1000 to give milliseconds for the recent list.
          recentContactItem.setLastContactTime(createDate * 1000L);
          // The placeholder keeps null content out of the recent-contact list, and also changes
          // this message's displayContent.
          if (displayContent == null) {
              displayContent = "error message";
          }

          recentContactItem.setId(String.valueOf(appId));
          recentContactItem.setCode(appCode);
          recentContactItem.setMultipleId(multiId);
          recentContactItem.setLastMsgContent(displayContent);
          recentContactItem.setLastMsgState(extraflag);
          recentContactItem.setLastMsgId(generateId);
          recentContactItem.setLastMsgContentType(messageContentType);
          recentContactItem.setLastMsgServerId(msgId);
          recentContactItem.setmAckType(isAck);
          recentContactItem.setParent(parentType);

          // The second argument is a fixed true, whereas the group version passes a comparison of
          // sender ids.
          RecentContactRecords.INSTANCE.updateList(recentContactItem,true, 100);

  }

    @Override
    public void displayPortrait(ImageView portrait, boolean myPortrait) {
        ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByApp(portrait,appId, appCode);
    }

    @Override
    public void clickPortrait(boolean myPortrait, Context context) {
    }

    @Override
	public Object getTypeId() {
		// A String condition stored through setTypeId takes priority over the [appId, appCode]
		// pair.
		return dbCondition != null ? dbCondition : new String[]{String.valueOf(appId), appCode};
	}

    @Override
    public void setTypeId(Object typeId) {
        // Example: {"12","abc"} sets appId 12 and appCode "abc". A non-String second element keeps
        // the old appCode, and a one-element array changes nothing. Any other non-String value,
        // such as Integer 12, is parsed through toString into appId.
        if(typeId instanceof Object[]){
            Object[] sids = (Object[])typeId;
            if(sids != null &&sids.length>1){
                appId=FormatUtils.parseInt(sids[0].toString());
                if(sids[1] instanceof  String){
                    appCode=(String)sids[1];
                }
            }
        }else if(typeId instanceof String){
            dbCondition = typeId.toString();
        }else {
            appId=FormatUtils.parseInt(typeId.toString());
        }
    }

    public void specialProccessOnReceive() {


    }

    public void showContactPortrait(ImageView header) {
        ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByApp(header, appId, appCode);
    }

    @Override
    public long setTimeString(long lastLength) {
        // lastLength is ignored. The formatted string comes from createDate(), and the raw
        // timestamp is returned to the caller.
        timeString = createDate();
        return createDate;
    }

    public void goDisplayActivity(Context ctx) {
        Intent intent =new Intent();
        intent.setClass(ctx, getDisplayClass());
        intent.putExtra("APPID", appId);
        intent.putExtra("APPCODE", appCode);
        intent.putExtra("name", getAppName(ctx));

        ctx.startActivity(intent);
    }

    /**
     * The default accepts any detail XML without reading the parser.
     */
    public boolean analyseXmlDetail(XmlPullParser parser){
        return true;
    }

    @Override
    public boolean isChild(){
        return false;
    }


    /**
     * Fallback name placed in the bundle and the intent extras when the app does not supply one.
     */
    public String getAppName(Context context){
        return "app";
    }

    @Override
    public IMessageProccess getProccessInterface() {
        // Created lazily and bound to this message, then reused on every later call.
        if(mProccessInterface == null){
            mProccessInterface = new ImsMessage_App(this);
        }
        return mProccessInterface;
    }

    @Override
    public boolean isValidMessage(Object msg) {
        // Matches any app message with the same app id and code, whatever the message identity, so
        // it tests conversation membership.
        if(msg instanceof BaseDisplayMessage_App && ((BaseDisplayMessage_App) msg).appId ==appId && ((BaseDisplayMessage_App) msg).appCode.equals(appCode)){
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the same app id and a non-null, equal app code, plus either an equal generateId
        // or an equal server msgId.
        if( null == o || !(o instanceof BaseDisplayMessage_App ) ) {
            return false;
        }
        BaseDisplayMessage_App s = (BaseDisplayMessage_App)o;
        if (s.appId != appId || appCode == null || s.appCode == null || !appCode.equals(s.appCode)){
            return false ;
        } else {
            if (generateId.equals(s.generateId)){
                return true;
            } else {
                if (msgId == s.msgId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int getViewType() {
        // Every app message uses view type 1.
        return 1;
    }

	@Override
	public void showNotify() {
	}

}
