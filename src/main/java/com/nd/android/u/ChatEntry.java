/*
 * Boots and tears down the chat module as an enum singleton. The constructor runs on first use of
 * INSTANCE and hands the IM SDK its parameter supplier and its receivers for person, group,
 * feedback and group-system events. init then starts the SDK, fills ResMapper with this module's
 * resource ids, and registers creators, menu items, bottom functions, group suppliers and data
 * suppliers in shared factories keyed by small integer types. On exit, exitSystemIMS starts the
 * threaded cleanup, closes the chat database and marks the login state as exited before logging
 * out.
 */
package com.nd.android.u;

import android.content.Context;

import com.common.android.utils.db.CommonDaoFactory;
import com.common.android.utils.db.CommonDatabase;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.business.db.UDatabase;
import com.nd.android.u.business4nd.UploadGroupFileCreator;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.ContactLongClickMenuFactory;
import com.nd.android.u.controller.factory.DataSupplierFactory;
import com.nd.android.u.controller.factory.GroupFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.factory.MessageLongClickMenuFactory;
import com.nd.android.u.controller.factory.ShareFileFactory;
import com.nd.android.u.controller.groupSupplier.DefaultGroupSupplier;
import com.nd.android.u.controller.groupSupplier.UnitGroupSupplier;
import com.nd.android.u.controller4xy.XYPeronDataSupplierCreator;
import com.nd.android.u.imSdk.CommonNotifyImpl;
import com.nd.android.u.imSdk.GroupFeedbackReceiver;
import com.nd.android.u.imSdk.GroupLoginManager;
import com.nd.android.u.imSdk.GroupMessageReceiver;
import com.nd.android.u.imSdk.GroupSystemMsgReceiver;
import com.nd.android.u.imSdk.PersonMessageReceiver;
import com.nd.android.u.imSdk.SdkParaSupplier;
import com.nd.android.u.ui.activity.message_chat.PopMessageActivity;
import com.nd.android.u.ui.chatBottomFunction.BottomFunction_Camera;
import com.nd.android.u.ui.chatBottomFunction.BottomFunction_File;
import com.nd.android.u.ui.chatBottomFunction.BottomFunction_Geolocation;
import com.nd.android.u.ui.chatBottomFunction.BottomFunction_Photo;
import com.nd.android.u.ui.chatBottomFunction.BottomFunction_Shake;
import com.nd.android.u.ui.chatBottomFunction.BottomFunction_Smiley;
import com.nd.android.u.ui.chatInterfaceImpl.IChatCallOtherModel_UI;
import com.nd.android.u.ui.contactCreator.AppContactCreator;
import com.nd.android.u.ui.contactCreator.GroupContactCreator;
import com.nd.android.u.ui.contactCreator.PersonContactCreator;
import com.nd.android.u.ui.contactCreator.SystemContactCreator;
import com.nd.android.u.ui.longClickMenu.contact.ContactLongClickMenu_Del;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemCopy;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemDelete;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemForward;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemOpenUrl;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemResend;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemShare;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemSwitchHandset;
import com.nd.android.u.ui.longClickMenu.messageList.MenuItemSwitchLoudspeaker;
import com.nd.android.u.ui.messageCreator.GroupMessageCreator;
import com.nd.android.u.ui.messageCreator.PersonMessageCreator;
import com.nd.android.u.ui.messageCreator.SystemMessageCreator;
import com.nd.android.u.ui.messageUtils.StringMessageAnalyser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.LoginFlag;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.cmd.GroupCmd;
import ims.cmd.PersonCmd;
import ims.outInterface.MessageParserFactory;

public enum ChatEntry {
	/**
	 * Sole instance. Touching it runs the constructor once, so
	 * ApplicationVariable.INSTANCE.applicationContext should already be set, because the SDK keeps
	 * whatever value it holds at that moment.
	 */
	INSTANCE;
	/**
	 * Starts null and is not assigned anywhere in this file.
	 */
	public IChatCallOtherModel_UI chatCallOtherModel_UI;

	private ChatEntry() {
		// The receivers are installed here, before init calls IMSdkEntry.init, so every callback
		// is in place when the SDK starts.
		IMSdkEntry.INSTANCE.sdkDataSupplier = new SdkParaSupplier();
		IMSdkEntry.INSTANCE.commonNotify = new CommonNotifyImpl();
		IMSdkEntry.INSTANCE.personMsgNotify = new PersonMessageReceiver();
		IMSdkEntry.INSTANCE.groupFeedbackNotify = new GroupFeedbackReceiver();
		IMSdkEntry.INSTANCE.groupMsgNotify = new GroupMessageReceiver();
		IMSdkEntry.INSTANCE.groupSystemMsgNotify = new GroupSystemMsgReceiver();
		IMSdkEntry.INSTANCE.context = ApplicationVariable.INSTANCE.applicationContext;
		IMSdkEntry.INSTANCE.isVerifySDK = false;
	}

	/**
	 * Starts the SDK with ctx, which need not be the application context the constructor stored.
	 * It then maps resources and fills the shared factories.
	 */
	public void init(Context ctx) {
		IMSdkEntry.INSTANCE.init(ctx);
		initResMapper();

		// Installs the SDK's default message parsers before any chat-specific registration.
		MessageParserFactory.INSTANCE.registDefault();

		registMessageCreator();
		
		registChatBottomFunction();
		
		registLongclickMenu();

		registContactCreator();

		// Default share targets come first, then an upload-to-group-file creator is added under
		// key 3.
		ShareFileFactory.INSTANCE.registDefault();
		ShareFileFactory.INSTANCE.registShareFileInterface(
						3,
						new UploadGroupFileCreator());

		// Key 0 selects the default group supplier and key 20 the unit supplier.
		GroupFactory.INSTANCE.registGroupsupplier(
				0, new DefaultGroupSupplier());
		GroupFactory.INSTANCE.registGroupsupplier(
				20, new UnitGroupSupplier());
		ChatInterfaceImpl.INSTANCE.messageAnalyser = new StringMessageAnalyser();

		// These values match the MessageFactory keys, 0 for PersonMessageCreator and 1 for
		// GroupMessageCreator, so the type stored for a command class is the key its creator was
		// registered under.
		ChatGlobalVariable.getInstance().messageTypeMap.put(PersonCmd.class,
				0);
		ChatGlobalVariable.getInstance().messageTypeMap.put(GroupCmd.class,
				1);
		// Stores the activity class, not an instance, for later launching.
		ChatConfiguration.INSTANCE.popMessageActivity = PopMessageActivity.class;
		
		// Registers the person data supplier under key 0.
		DataSupplierFactory.INSTANCE.registDataSupplier(0, new XYPeronDataSupplierCreator());
	}

	/**
	 * Message creator keys: 0 person, 1 group, 2 system. The 0 and 1 reappear in messageTypeMap in
	 * init.
	 */
	private void registMessageCreator() {
		MessageFactory.INSTANCE.registMessageCreator(
				0,
				new PersonMessageCreator());
		
		MessageFactory.INSTANCE.registMessageCreator(
				2,
				new SystemMessageCreator());

		MessageFactory.INSTANCE.registMessageCreator(
				1, new GroupMessageCreator());
	}

	/**
	 * Contact creator keys: 0 person, 1 group, 2 system, 3 app.
	 */
	private void registContactCreator() {
		ContactFactory.INSTANCE.registContactCreator(
				0, new PersonContactCreator());
		ContactFactory.INSTANCE.registContactCreator(
				1, new GroupContactCreator());
		ContactFactory.INSTANCE.registContactCreator(
				3, new AppContactCreator());
		ContactFactory.INSTANCE.registContactCreator(
				2, new SystemContactCreator());
	}

	/**
	 * 注册聊天界面摁住item的长按listItem类
	 */
	private void registLongclickMenu() {
		// Contacts get a single long-click item, delete. Messages get eight, added one at a time
		// in the order below.
		ContactLongClickMenuFactory.INSTANCE
				.addMessageMenuItem(new ContactLongClickMenu_Del());
		
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemSwitchHandset());
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemSwitchLoudspeaker());
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemCopy());
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemOpenUrl());
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemForward());
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemDelete());
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemShare());
		MessageLongClickMenuFactory.getInstance().addMenuItem(new MenuItemResend());
	}
	
	/**
	 * 注册聊天底部功能（笑脸，图片，相机，定位，文件，抖动）
	 */
	private void registChatBottomFunction() {
		// Six bottom functions, added one at a time in the order below.
		ChatBottomFunctionFactory.getInstance().addListGridItem(new BottomFunction_Smiley());
		ChatBottomFunctionFactory.getInstance().addListGridItem(new BottomFunction_Photo());
		ChatBottomFunctionFactory.getInstance().addListGridItem(new BottomFunction_Camera());
		ChatBottomFunctionFactory.getInstance().addListGridItem(new BottomFunction_Geolocation());
		ChatBottomFunctionFactory.getInstance().addListGridItem(new BottomFunction_File());
		ChatBottomFunctionFactory.getInstance().addListGridItem(new BottomFunction_Shake());
	}

	/**
	 * 清空聊天的相关资源
	 */
	public void clearChatRelative() {
		// 在线程中断开连接并清理资源
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread so the caller returns at once. Code after
				// clearChatRelative cannot assume the logout, cache clearing or database close has
				// happened yet.
				IMSdk.logoutIMS();
				// Reset to an empty string rather than null.
				ChatGlobalVariable.getInstance().mShareFileServiceSid = "";
				ChatGlobalVariable.getInstance().getFackBackList().clear(); // 已回复过的返回反馈群消息的请求
				Smileyhelper.getInstance().clearInstance();
				CommonDaoFactory.getInstance().clear();
				// Closes the common database here, while closeChatDb closes the chat UDatabase on
				// the calling thread.
				CommonDatabase.INSTANCE.close();
				GroupLoginManager.INSTANCE.clear();//清空登录过的群
				NotificationMsg.getInstance().cancelNotify();
			}
		}).start();
		// Notifications are cancelled at once on the calling thread as well as at the end of the
		// worker, so they disappear without waiting for logout.
		NotificationMsg.getInstance().cancelNotify();

	}

	/**
	 * 清空聊天数据访问对象并关闭聊天数据库
	 */
	public void closeChatDb() {
		// DAOs are cleared even when no UDatabase instance exists.
		ChatDaoFactory.getInstance().clear();
		UDatabase db = UDatabase.getInstance();
		// Null means there is no database to close.
		if (db == null) {
			return;
		}
		db.close();
	}

	/**
	 * Logout only. Unlike exitSystemIMS, it leaves caches, notifications and databases in place.
	 */
	public void logoutIMS() {
		IMSdk.logoutIMS();
	}

	public void loginIMS() {
		IMSdk.loginIMS();
	}

	/**
	 * context is not used. Cleanup starts asynchronously, the chat database closes synchronously,
	 * and the exit flag is saved before logout. The worker started by clearChatRelative also calls
	 * IMSdk.logoutIMS, so logout can run twice.
	 */
	public void exitSystemIMS(Context context) {
		clearChatRelative();
		closeChatDb();
		LoginFlag.saveEXITEnumType();
		IMSdk.logoutIMS();
	}

	/**
	 * Starts null. No code in this file sets or reads it.
	 */
	public DisplayImageOptions chatOptions = null;

	/**
	 * 初始化资源
	 */
	public void initResMapper() {
		// Public, so it can be called apart from init. Each field takes a drawable, raw or string
		// id from this module's R, so shared code can look up the resource through ResMapper.
		ResMapper.INSTANCE.NOTI_ICON = R.drawable.uu_1;
		ResMapper.INSTANCE.NOTI_BREEDING = R.raw.breeding;
		ResMapper.INSTANCE.NOTI_REMAIN_MSG = R.string.notify_remain;

		ResMapper.INSTANCE.MSG_AUDIO = R.string.chat_audio;
		ResMapper.INSTANCE.MSG_IMG = R.string.chat_img;
		ResMapper.INSTANCE.MSG_VIDEO = R.string.chat_vidio;
		ResMapper.INSTANCE.MSG_FILE = R.string.chat_file;
		ResMapper.INSTANCE.MSG_APP = R.string.app_msg;
		ResMapper.INSTANCE.MSG_BROADCAST = R.string.broadcase;
		ResMapper.INSTANCE.MSG_SYSTEM = R.string.system_msg;

		ResMapper.INSTANCE.APP_NAME = R.string.app_name;

		ResMapper.INSTANCE.OP_RESEND = R.string.chat_resending;
		ResMapper.INSTANCE.OP_CANCEL = R.string.cancel;
		ResMapper.INSTANCE.OP_PC_RECEIVED_FILE = R.string.clientservicefile;

		ResMapper.INSTANCE.GROUP_DISMISS = R.string.group_dissolved;
		ResMapper.INSTANCE.GROUP_KICKED = R.string.manager_move_u_out;
		ResMapper.INSTANCE.GROUP_MEMBER_QUIT = R.string.member_quit;
		ResMapper.INSTANCE.GROUP_SELF_QUIT = R.string.self_quit;
	}
}
