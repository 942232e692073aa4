package com.nd.android.u.controller.factory;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.allCommonUtils.SharedPreferenceHelper;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUtil.ChatXmlUtils;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.message.BaseDisplayMessage_App;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.outInterface.IMessageCreator;

import ims.IMSdkEntry;

import org.json.JSONException;
import org.json.JSONObject;

public enum AppMessageFactory {
	INSTANCE;

	public static final int DEFAULT = -1;// 默认的消息定义
	public static final int APP_CARD_ID = -2;// 名片独立一个ID独立的业务；
	public static final String APP_CARD = "APP_CARD";// 名片独立业务代码
	public static final String EXTRA_CODE = "_APPCARD";// 从普通消息中拆分出来的卡片；

	private SparseArray<IMessageCreator> mAppCreatorMap = new SparseArray<IMessageCreator>();

	/**
	 * 注册具体的应用消息类
	 */
	public void registAppCreator(int appId, IMessageCreator messageCreator) {
		if (mAppCreatorMap.get(appId) == null) {
			mAppCreatorMap.put(appId, messageCreator);
		}
	}

	/**
	 * 获取应用消息显示类 appcode 如果含有某个约定值则判定为名片消息
	 * */
	public IMessageDisplay getAppMessage(int appId, String appcode) {
		IMessageDisplay display = null;
		// 判断是否是卡片消息
		if (appcode.contains(EXTRA_CODE)) {
			display = getAppCardMessage(appId, appcode);
		} else {
			IMessageCreator creator = mAppCreatorMap.get(appId);
			if (creator == null) {
				creator = mAppCreatorMap.get(DEFAULT);
				if (creator == null) {
					return null;
				}
			}
			display = creator.getMessageDisplay(appId, appcode);
			if (display != null && display instanceof BaseDisplayMessage_App) {
				((BaseDisplayMessage_App) display).isReceiveMessage = isPromptAppMessage(appId, appcode);
			}
		}
		return display;
	}
	
	
	
	/**
	 * 创建应用消息类
	 */
	public IMessageDisplay createAppMessage(String message,long srcUid,int time,int messageType,long msgId,long multiId) {
		IMessageDisplay display = null;
		if (TextUtils.isEmpty(message)) {
			LogUtils.e("CHAT", "empty app data:uidFrom=" + srcUid + ",msgid=" + msgId);
		} else {
			switch (messageType)
			{
			case MessageConst.ServerMessageType.MSG_APP_JSON://JSON串本身的类型是100
			{
				JSONObject root = analyMessageByJSON(message);
				if (root == null) {
					root = analyMessageByJSON(message.replaceAll("\\\\", ""));
					if (root == null) {
						LogUtils.e("CHAT", "error app json data:uidFrom=" + srcUid + ",msgid=" + msgId + ",data=" + message);
						return display;
					}
				}

				int appId = root.optInt("appid");
				String appcode = root.optString("permcode");
				display = AppMessageFactory.INSTANCE.getAppMessage(appId, appcode);
				break;
			}
			case MessageConst.ServerMessageType.MSG_APP_XML:
			{
				String[] params = ChatXmlUtils.getAttributeValueByTag(message, "body", "appid", "permcode");
				if (params == null || params.length < 2) {
					LogUtils.e("CHAT", "error app xml data:uidFrom=" + srcUid + ",msgid=" + msgId + ",data=" + message);
					return display;
				}

				int appId = FormatUtils.parseInt(params[0]);
				String appcode = params[1];
				String businessCode = null;
				String[] resultAppCode = ChatXmlUtils.getAttributeValueByTag(message, "app", "business");

				if (resultAppCode != null && resultAppCode.length != 0) {
					businessCode = resultAppCode[0];
				} else {
					LogUtils.e("CHAT", "error app xml data:uidFrom=" + srcUid + ",msgid=" + msgId + ",data=" + message);// 不需要return，只打印错误信息
				}

				// 判断是不是名片
				if (businessCode != null && businessCode.equalsIgnoreCase(APP_CARD)) {
					display = AppMessageFactory.INSTANCE.getAppCardMessage(appId, appcode);
				} else {
					display = AppMessageFactory.INSTANCE.getAppMessage(appId, appcode);
				}
				break;
			}
			default:
				return null;
			}

			if (display != null) {
				if (display instanceof BaseDisplayMessage_App && !((BaseDisplayMessage_App) display).isReceiveMessage) {
					display = null;
				} else {
					display.setFromUid(srcUid);
					display.setToUid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid());
					display.setCreateDate(time);
					display.setMessageContentType(messageType);
					display.setMultiId(multiId);
					display.setMsgId(msgId);
					display.setOriMessage(message);
				}
			} else {
				LogUtils.e("CHAT", "unknow app:" + message);
			}
		}
		return display;
	}

	/**
	 * 根据xml消息创建群应用消息
	 * 
	 * @param message
	 * @param gid
	 * @param groupType
	 * @param msg_time
	 * @param msgType
	 * @param msgId
	 * @return
	 */
	public IMessageDisplay createGroupxmlMessage(String message, String gid, int groupType, int msg_time, int msgType, long msgId) {
		IMessageDisplay display = null;
		if (TextUtils.isEmpty(message)) {
		} else {
			String[] params = ChatXmlUtils.getAttributeValueByTag(message, "body", "appid", "permcode");
			if (params != null && params.length >= 2) {
				String businessCode = null;
				int appId = FormatUtils.parseInt(params[0]);
				String appcode = params[1];
				String[] resultAppCode = ChatXmlUtils.getAttributeValueByTag(message, "app", "business");
				if (resultAppCode != null && resultAppCode.length != 0) {
					businessCode = resultAppCode[0];
				}
				if (businessCode != null && businessCode.equalsIgnoreCase(APP_CARD)) {
					display = AppMessageFactory.INSTANCE.getAppCardMessage(appId, appcode);
				} else {
					display = AppMessageFactory.INSTANCE.getAppMessage(appId, appcode);
				}
				if (display != null) {
					if (display instanceof BaseDisplayMessage_App && !((BaseDisplayMessage_App) display).isReceiveMessage) {
						display = null;
					} else {
						display.setMsgId(msgId);
						display.setCreateDate(msg_time);
						display.setMessageContentType(msgType);
						display.getMessageData().groupId = gid;
						display.getMessageData().groupType = groupType;
						display.setOriMessage(message);
					}
				} else {
					LogUtils.e("CHAT", "unknow app:" + message);
				}
			}
		}
		return display;
	}

	/**
	 * 获取群应用消息
	 * 
	 * @param from
	 * @param fromType
	 * @param msgId
	 * @param messageType
	 * @param sendTime
	 * @param messageBody
	 * @return
	 */
	public IMessageDisplay getGroupAppMessage(String from, int fromType, long msgId, int messageType, int sendTime, String messageBody) {
		JSONObject root = analyMessageByJSON(messageBody);
		if (root == null) {
			root = analyMessageByJSON(messageBody.replaceAll("\\\\", ""));
			if (root == null) {
				return null;
			}
		}
		int appId = root.optInt("appid");
		String appcode = root.optString("permcode");
		IMessageDisplay display = AppMessageFactory.INSTANCE.getAppMessage(appId, appcode);
		if (display == null) {
			return null;
		}
		display.setOriMessage(messageBody);

		// 填充mainmessage的剩余属性
		display.setMsgId(msgId);
		display.setCreateDate(sendTime);
		display.setMessageContentType(messageType);

		display.getMessageData().groupId = from;
		display.getMessageData().groupType = fromType;
		return display;
	}

	/**
	 * 解析JSON
	 * 
	 * @param message
	 * @return
	 */
	private JSONObject analyMessageByJSON(String message) {
		JSONObject result = null;
		if (message != null && !"".equals(message)) {
			try {
				result = new JSONObject(message);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public IChatListItem getMessageView(Context context, IMessageDisplay display) {
		IChatListItem listItem = null;
		if (display instanceof BaseDisplayMessage_App) {
			int appId = ((BaseDisplayMessage_App) display).appId;
			// 判断是否是卡片消息
			if (((BaseDisplayMessage_App) display).appCode.contains(AppMessageFactory.EXTRA_CODE)) {
				IMessageCreator creator = mAppCreatorMap.get(AppMessageFactory.APP_CARD_ID);
				if (creator != null) {
					return creator.getMessageView(context, display, false);
				}
			}
			IMessageCreator creator = mAppCreatorMap.get(appId);
			if (creator == null) {
				creator = mAppCreatorMap.get(AppMessageFactory.DEFAULT);
				if (creator == null) {
					return null;
				}
			}
			listItem = creator.getMessageView(context, display, false);
		}
		return listItem;
	}

	public Class<?> getDisplayClass(IMessageDisplay display) {
		if (display instanceof BaseDisplayMessage_App) {
			int appId = ((BaseDisplayMessage_App) display).appId;
			if (((BaseDisplayMessage_App) display).appCode.contains(AppMessageFactory.EXTRA_CODE)) {
				IMessageCreator creator = mAppCreatorMap.get(AppMessageFactory.APP_CARD_ID);
				if (creator != null) {
					return creator.getDisplayClass(display);
				}
			}
			IMessageCreator creator = mAppCreatorMap.get(appId);
			if (creator != null) {
				return creator.getDisplayClass(display);
			}
			creator = mAppCreatorMap.get(AppMessageFactory.DEFAULT);
			if (creator != null) {
				return creator.getDisplayClass(display);
			}
		}
		return null;
	}

	private boolean isPromptAppMessage(int appId, String appCode) {
		Context context = IMSdkEntry.INSTANCE.context;
		long uid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
		return SharedPreferenceHelper.getInstance(context).loadBooleanKey(uid + "-" + appId + "-" + appCode, true);
	}

	/**
	 * 返回名片消息
	 */
	private IMessageDisplay getAppCardMessage(int appId, String appCode) {
		IMessageDisplay messageDisplay = null;
		IMessageCreator messageCreator = mAppCreatorMap.get(APP_CARD_ID);
		if (messageCreator == null) {
			return messageDisplay;
		} else {
			messageDisplay = messageCreator.getMessageDisplay(appId, appCode);
			if (messageDisplay != null && messageDisplay instanceof BaseDisplayMessage_App) {
				((BaseDisplayMessage_App) messageDisplay).isReceiveMessage = isPromptAppMessage(appId, appCode);
			}
		}
		return messageDisplay;
	}

}
