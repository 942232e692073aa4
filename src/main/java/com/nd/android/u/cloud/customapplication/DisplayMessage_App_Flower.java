/*
 * App message whose original text is a JSON envelope. prepareMessage reads the envelope fields and
 * parses msgbody into display text and flower fields. specialProccessOnReceive then sends
 * award-type messages on to MessageDispatcher observers.
 */
package com.nd.android.u.cloud.customapplication;

import android.os.Message;
import android.text.TextUtils;

import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.utils.JSONObjecthelper;

import org.json.JSONException;
import org.json.JSONObject;


public class DisplayMessage_App_Flower extends DisplayMessage_App {
	
	public int flowerDataPoint;
	public int flowerDataExp;
	public long flowerDataUid;
	public int flowerDataType;
	
	public static final int FLOWER_DATA_TYPE_ACKNOWLEDGE = 1;
	public static final int FLOWER_DATA_TYPE_AWARD = 2;

	@Override
	public boolean prepareMessage() {
		// With an empty oriMessage every field is left unset; the method returns false on every
		// path.
		if(!TextUtils.isEmpty(oriMessage)) {
			try {
				JSONObject json = new JSONObject(oriMessage);

				bussinessId = json.optString("bussid");
				appMsgType = json.optInt("msgtype");
				appType = json.optString("type");

				String msgbodystr = json.optString("msgbody");
				// With no msgbody, the whole original text is parsed as the body.
				if (TextUtils.isEmpty(msgbodystr)) {
					msgbodystr = this.oriMessage;
				}

				JSONObject subJson = ChatCommonUtils.analyMessageByJSON(msgbodystr);
				// Retries after removing every backslash, so an escaped body such as {\"type\":2}
				// parses as {"type":2}.
				if (subJson == null) {
					subJson = ChatCommonUtils.analyMessageByJSON(msgbodystr
							.replaceAll("\\\\", ""));
				}

				if (subJson != null) {
					getDataFromJson(subJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed envelope leaves the raw original text as the display content.
				this.displayContent = oriMessage;
			}
		}
		return false;	
	}

	private void getDataFromJson(JSONObject json) {
		displayContent = JSONObjecthelper.getString(json, "content");
		flowerDataType = JSONObjecthelper.getInt(json, "type");
		// uid is read as an int and widened into the long field.
		flowerDataUid = JSONObjecthelper.getInt(json, "uid");
		flowerDataPoint = JSONObjecthelper.getInt(json, "point");
		flowerDataExp = JSONObjecthelper.getInt(json, "exp");
		
	}

	@Override
	public void specialProccessOnReceive() {
		
		// Only type 2 (award) is dispatched, as message what 20 on channel 3 with this object
		// attached; type 1 and others are not.
		if(flowerDataType == FLOWER_DATA_TYPE_AWARD) {
			Message message = new Message();
			message.what = 20;
			message.obj = this;
			MessageDispatcher.getInstance().notifyOtherMessage(3, message);
		}
	}
	
}
