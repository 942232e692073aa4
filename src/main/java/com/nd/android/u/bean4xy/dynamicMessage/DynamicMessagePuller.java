/*
 * Periodically fetches dynamic messages about a user's friends from the server and dispatches each
 * one through MessageDispatcher. start builds the per-user URL and schedules a timer task that
 * downloads the response and parses it as either a JSON array or a single object. jsonObj2Msg
 * turns each object into a display message chosen by its "business" field. stop cancels both the
 * timer and the task and clears the fields. creatNewFriendDynamicMessage builds a new-friend
 * message locally without a request, and the remaining methods return fixed sample JSON strings.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;
import android.util.Log;

import com.nd.android.u.allCommonHttp.HttpComExt;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉v2服务器上的动态消息
 */
public class DynamicMessagePuller {

	public static final String URI_PREFIX = Configuration.V2_API_SERVICE_URL;
	/**
	 * The %s is filled with the uid passed to start.
	 */
	public static final String URI_FRIEND_UPDATE = "api/dynamic_msgs/%s/friends";
	
	/**
	 * The first run is 3000 ms after start, and later runs follow every 86,400,000 ms.
	 */
	public static final int DEF_DELAY = 3 * 1000;	//延时3秒
	public static final int DEF_PERIOD = 24 * 60 * 60 * 1000;	//周期时间：1天
	
	/**
	 * These values are compared with the "business" field in jsonObj2Msg, which maps them to
	 * content types 20004, 20001, 20002 and 20003, the person codes handled by
	 * DynamicMessageFactory.
	 */
	public static final String BUSINESS_NEW_FRIEND = "NEW_FRIEND";
	public static final String BUSINESS_SIGNATURE = "SIGNATURE";
	public static final String BUSINESS_MICROBLOG = "MICROBLOG";
	public static final String BUSINESS_PHOTO = "PHOTO";
	
	/**
	 * Assigned by start and nulled by stop, which lets start be called again afterwards.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * 开始服务
	 * @param context
	 * @param uid
	 */
	public void start(final Context context, final long uid) {
		// The prefix and template are joined before formatting, so uid 123 gives the prefix
		// followed by "api/dynamic_msgs/123/friends".
		final String url = String.format(URI_PREFIX+URI_FRIEND_UPDATE, uid);
		
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Any exception is caught inside run, so a failed request or parse is only logged
				// and the timer still fires on the next period.
				try {
					Log.d("@@", "@@ start to pull dyn msg..");
					// A new client is built on every run, so it picks up whatever session id is
					// current at that moment.
					HttpComExt http = new HttpComExt(ApplicationVariable.INSTANCE.getSid());
					String jstr = http.get(url).asString();

					Log.d("@@", "@@ response str: " + jstr);
					
					// The first non-blank character decides how to parse: '[' means an array, '{'
					// means a single object, and anything else is logged and skipped.
					if (jstr == null || jstr.trim().equals("")) {
						return;
					}
					else if (jstr.trim().startsWith("[")) {	//JSON数组
						JSONArray jarr = new JSONArray(jstr);
						
						// getJSONObject throws if an element is not an object, and the catch below
						// then abandons the remaining elements. Elements with an unknown business
						// value come back null and are skipped.
						for (int i=0; i<jarr.length(); i++) {
							IDynamicMessageDisplay msg = jsonObj2Msg(context, jarr.getJSONObject(i), uid);
							if (msg != null) {
								MessageDispatcher.getInstance().dispatchMessage(msg.getProccessInterface(), true);
							}
						}
					}
					else if (jstr.trim().startsWith("{")) {	//JSON对象
						JSONObject jo = new JSONObject(jstr);
						IDynamicMessageDisplay msg = jsonObj2Msg(context, jo, uid);
						if (msg != null) {
							MessageDispatcher.getInstance().dispatchMessage(msg.getProccessInterface(), true);
						}
					}
					else {
						Log.w("@@", "@@ 服务器返回的JSON字符串不规范, 忽略解析");
					}
					
				} catch (Exception e) {
					Log.w("@@", "@@ error in pull msg timer@@@", e);
					e.printStackTrace();
				}
			}
		};  //--end TimerTask
		
		// Both fields were assigned just above, so the task is scheduled with DEF_DELAY and then
		// DEF_PERIOD.
		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, DEF_DELAY, DEF_PERIOD);
		}
		
	}
	
	/**
	 * 产生一条“添加了新朋友”的动态消息
	 * @param context
	 * @param uid 对方uid及消息发送者
	 */
	public void creatNewFriendDynamicMessage(Context context, long uid){
		// Unlike pulled messages, this one gets read flag 1 and a creation time of now. The sender
		// is the given uid and the receiver is the OAP uid from the chat interface.
		IDynamicMessageDisplay msg = new DisplayMessage_NewFriend(context);
		msg.setMessageContentType(20004);
		msg.setFromUid(uid);
		msg.setToUid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
		msg.setIsRead(1, false);
		msg.setCreateDate(System.currentTimeMillis());
		
		MessageDispatcher.getInstance().dispatchMessage(msg.getProccessInterface(), true);
	}
	
	/**
	 * Reads "business" with getString, which throws JSONException when the key is missing. A null
	 * object becomes "", which matches no constant, so the method returns null.
	 */
	private IDynamicMessageDisplay jsonObj2Msg(Context context, JSONObject jo, long uid) throws JSONException {
		String business = jo == null ? "" :
			jo.getString("business");
		IDynamicMessageDisplay msg = null;

		if (BUSINESS_MICROBLOG.equals(business)) {
			msg = new DisplayMessage_MicroblogUpdate(context);
			msg.setMessageContentType(20002);
		}
		else if (BUSINESS_SIGNATURE.equals(business)) {
			msg = new DisplayMessage_SignatureUpdate(context);
			msg.setMessageContentType(20001);
		}
		else if (BUSINESS_PHOTO.equals(business)) {
			msg = new DisplayMessage_PhotoUpdate(context);
			msg.setMessageContentType(20003);
		}
		else if (BUSINESS_NEW_FRIEND.equals(business)) {
			msg = new DisplayMessage_NewFriend(context);
			msg.setMessageContentType(20004);
		}
		
		// The uid passed to start becomes the sender. The whole object text is stored as the
		// original message, so the display class receives the full payload.
		if (msg != null) {
			msg.setFromUid(uid);
			msg.setToUid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
			msg.setOriMessage(jo.toString());
			Log.d("@@", "@@ dispatch dyn msg...");
			
			// Pulled messages get read flag 0, while locally created friend messages use 1.
			msg.setIsRead(0, false);
		}

		return msg;
	}
	
	/**
	 * 停止服务
	 */
	public void stop() {
		Log.d("@@", "@@ stop dyn msg puller...");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	//--------------------------------------------------------
	//测试
	//--------------------------------------------------------
	public String buildTestData() {
		// nextInt(10) yields 0-9, and % 3 turns that into 0, 1 or 2. For example, 7 gives 1 and
		// selects getWb.
		int key = new Random(System.currentTimeMillis()).nextInt(10) % 3;
		Log.d("@@", "Ramdom key=" + key);
		
		String data = null;
		switch(key) {
		case 0:
			data = getQm();
			break;
		case 1:
			data = getWb();
			break;
		case 2:
			data = getXc();
			break;
		default:
			data = "error radom data!";
			break;
		}
		return data;
	}
	
	//--------------------------------------------------------
	//测试
	//--------------------------------------------------------
	public String getQm(){
		return "{"+
				 "'business':'SIGNATURE',"+
				  "'jsonbody':{"+
				"'content': '来感受汤姆的凝望和忧伤 !'"+ 	
				 "},"+
				 "'time':'%s'"+
				"}";
	}
	
	public String getWb(){
		// The padding spaces between tokens are treated as whitespace by the parser. Each images
		// element holds one path that sits under the imagepre prefix.
		return "{                                                              "+
				 "'business':'MICROBLOG',                                        "+
				  "'jsonbody':{                                                     "+
				  "'content': '该系统具有处理时间短、压缩倍数高，运用性强等优点。',                                   "+
				  "'imagepre':'https://a.hiphotos.baidu.com/image/pic/item',       "+
				  "'images':[                                                         "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'},      "+
				          "{'path':'/bf096b63f6246b6004c0b975e9f81a4c500fa2e0.jpg'}       "+
				  "]                                                        "+
				 "},                                                             "+
				"'time':'%s'                                                    "+
				"}                                                              ";
	}
	
	public String getXc(){
		return "{                                                              "+
				 "'business':'PHOTO',                                        "+
				  "'jsonbody':{                                                     "+
				  "'content': '相册更新啦!!',                                      "+
				  "'imagepre':'https://e.hiphotos.baidu.com/image/pic/item',       "+
				  "'images':[                                                         "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'},      "+
				          "{'path':'/4ec2d5628535e5ddbb63bade74c6a7efce1b6267.jpg'}      "+
				  "]                                                        "+
				 "},                                                             "+
				"'time':'%s'                                                    "+
				"}                                                              ";
	}
}
