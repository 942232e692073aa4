/*
 * Dispatches numbered requests from other modules to the chat side. Each id reads its inputs from
 * the shared BaseCommonStruct fields (obj1, iPara, lPara, sPara, bPara). Where there is an answer,
 * the id writes it back into bPara, iPara or obj2, and the caller reads it from the same object
 * after the call. Group commands are built as NDMessage objects by groupMessage. send then records
 * a feedback key in the global feedback list before the message goes out, so a reply from the IM
 * connection can be matched, and the key is handed back in obj2. Recent-contact lookups build a
 * probe item with only id, code or subtype set and ask RecentContactRecords for the stored item
 * that matches it.
 */
package com.nd.android.u.commonInterfaceImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.nd.android.u.bean4xy.AppContactItem;
import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.bean4xy.GroupContactItem;
import com.nd.android.u.bean4xy.PersonContactItem;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.DefaultGroup;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.utils.CommonUtils;
import com.nd.android.u.imSdk.GroupLoginManager;
import com.nd.android.u.imSdk.IMSdkCall;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.u.ui.activity.recent_contact.FwdMsgRectCactActivity;
import com.nd.android.u.ui.widge.SliderMenuItemListView;
import com.nd.teamfile.ui.FileListActivity;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.commonInterface.chat.ChatGroup;

import ims.IMSdk;
import ims.bean.NDMessage;
import ims.cmd.PersonNotifyCmd;
import ims.manager.IMSStateManager;
import ims.outInterface.IGroup;

import java.util.ArrayList;

/**
 * The chat module's (module 2) answers to the other modules: open a chat, IM state, group
 * commands sent over the IM connection, feedback keys and chat history. Public-number calls go on
 * to the public-number module (13). Returns 0 when done, -1 for an unknown id or bad parameters.
 */
public class ChatCommonInterImpl implements ICommonInterObserver {
	/**
	 * Module id passed to CommonInterfaceManager when public-number ids are forwarded; that
	 * module's return value is passed back unchanged.
	 */
	private static final int PUBLICNUMBER_MODELID = 13;

	@Override
	public int onCommonInterModelProc(int id, BaseCommonStruct param) {
		switch (id) {
			case 22060: // 打开聊天界面: iPara 0 person (lPara uid), else group of that chat type (lPara gid)
				// A null param or a non-Context obj1 is rejected with -1 before anything is
				// started.
				if (param == null || !(param.obj1 instanceof Context)) {
					return -1;
				}
				openChat((Context) param.obj1, param.iPara, param.lPara);
				return 0;
			case 22016: // 打开群文件列表: sPara gid, iPara 群分类
				if (param == null || !(param.obj1 instanceof Context) || param.sPara == null) {
					return -1;
				}
				Intent files = new Intent((Context) param.obj1, FileListActivity.class);
				// sPara must be a decimal number, since Long.parseLong throws
				// NumberFormatException otherwise.
				files.putExtra("gid", Long.parseLong(param.sPara));
				files.putExtra("category", param.iPara);
				((Context) param.obj1).startActivity(files);
				return 0;
			case 20079: // IM 是否在线
				// The answer goes back in bPara; the caller reads it from the same param object
				// once the call returns.
				param.bPara = IMSStateManager.getInstance().isOnline();
				return 0;
			case 20061: // 重连 IM
				IMSdk.loginIMS();
				return 0;
			case 20062: // 好友验证请求: lPara fid, sPara 验证信息
				IMSdkCall.PersonMessage.sendNotify(PersonNotifyCmd.MSG_AUTH_REQUEST, param.lPara, param.sPara);
				return 0;
			case 20066: // 应用消息确认: obj1 code, iPara appid
				AppContactItem appItem = new AppContactItem();
				appItem.setId(String.valueOf(param.iPara));
				// Unlike 20070 and 20071, the code here comes from obj1 turned to text; a null
				// obj1 leaves the code null.
				appItem.setCode(param.obj1 == null ? null : param.obj1.toString());
				// getItem returns the stored recent contact matching the probe's id and code, or
				// null when there is none.
				RecentContactItem found = RecentContactRecords.INSTANCE.getItem(appItem);
				// A missing item is a no-op and the call still returns 0; when found, ackMsg runs
				// before the unread count is cleared.
				if (found != null) {
					found.ackMsg();
					RecentContactRecords.INSTANCE.clearUnreadCount(found);
				}
				return 0;
			case 20070: // 清除应用未读消息: iPara appid, sPara code
			case 20071: { // 应用未读消息数: iPara appid, sPara code; 数量放回 iPara
				AppContactItem app = new AppContactItem();
				app.setId(String.valueOf(param.iPara));
				app.setCode(param.sPara);
				RecentContactItem item = RecentContactRecords.INSTANCE.getItem(app);
				// Both ids share the lookup, but only 20070 clears the count. Both then report the
				// count, so after 20070 iPara holds the count as it is after clearing.
				if (id == 20070 && item != null) {
					RecentContactRecords.INSTANCE.clearUnreadCount(item);
				}
				// A missing item reports 0 unread, the same as an item with none. iPara is
				// overwritten here, so the appid passed in is gone after the call.
				param.iPara = item == null ? 0 : item.getUnreadCount();
				return 0;
			}
			case 20068: { // 最近联系人的 uid 列表, 放回 obj2
				ArrayList<Long> uids = new ArrayList<Long>();
				// Only person rows are kept; group and app rows are skipped. Each id is text
				// parsed to a long, so a person row needs a numeric id.
				for (RecentContactItem item : RecentContactRecords.INSTANCE.getList()) {
					if (item instanceof PersonContactItem) {
						uids.add(Long.parseLong(item.getId()));
					}
				}
				// When there are no person rows, obj2 gets an empty list, not null.
				param.obj2 = uids;
				return 0;
			}
			case 20018: // 移除群操作反馈记录
				// sPara must be the exact key that was recorded, such as the string returned
				// earlier in obj2 by 20003, 20006 or 20014.
				ChatGlobalVariable.getInstance().getFackBackList().remove(param.sPara);
				return 0;
			case 20005: // 删除群聊天记录: lPara gid, iPara group type
				// The gid is turned to text because the history message and the recent-contact row
				// both take a string gid.
				deleteGroupHistory(String.valueOf(param.lPara), param.iPara);
				return 0;
			case 20010: // 登录一个群: sPara gid, iPara type, bPara first login
				// bPara decides whether loginGroup calls loginInit or login(false).
				loginGroup(param.sPara, param.iPara, param.bPara);
				return 0;
			case 20011: // 初始化所有群并登录: the groups taken again from the suppliers (the list came or was refreshed)
				// There is no break here: after all groups are logged in, control falls into 20078
				// so the system row is refreshed as well.
				GroupLoginManager.INSTANCE.loginAllGroup(false);
				// the groups' names are known now, as after 20078
			case 20078: { // 联系人取到了名字: the system row shows its last notice again with the names known now
				// The DAO is given this message's db support. Only when it returns true is
				// last.getDisplayContent() used as the row's new text.
				IMessageDisplay last = MessageFactory.INSTANCE.getSystemMessage("0", 0);
				// A probe row of kind 2 with id "0" is matched against the stored recent rows; if
				// that row is absent, nothing is changed or sent.
				RecentContactItem row = ContactFactory.INSTANCE.getRecentContactItem(2);
				row.setId("0");
				row = RecentContactRecords.INSTANCE.getItem(row);
				if (row != null && ChatDaoFactory.getInstance().get(2).getLastMessage(last.getDbOperationSupport())) {
					row.setLastMsgContent(last.getDisplayContent());
					RecentContactRecords.INSTANCE.replaceItem(row);
					// After the row is replaced, the records are reloaded from the database, and
					// listeners of kind 2 are told through an empty Message.
					RecentContactRecords.INSTANCE.loadFromDB(100);
					MessageDispatcher.getInstance().notifyOtherMessage(2, new Message());
				}
				return 0;
			}
			case 20012: // 退出一个群: sPara gid, bPara remove it
				// An unknown gid is ignored. bPara true also removes the group from the manager,
				// so a later 20017 for that gid finds nothing.
				IGroup logoutGroup = GroupLoginManager.INSTANCE.getGroup(param.sPara);
				if (logoutGroup != null) {
					logoutGroup.logout();
					if (param.bPara) {
						GroupLoginManager.INSTANCE.remove(logoutGroup);
					}
				}
				return 0;
			case 20017: // 接收一个群的消息: sPara gid
				IGroup receiveGroup = GroupLoginManager.INSTANCE.getGroup(param.sPara);
				if (receiveGroup != null) {
					receiveGroup.startReceiveMessage();
				}
				return 0;
			case 20008: // 退群: lPara gid, iPara type
				// withSeq is false, so the key is only gid plus operation, with no sequence
				// suffix; it comes back in obj2.
				param.obj2 = sendGroupCommand(65058, String.valueOf(param.lPara), imGroupType(param.iPara), "QUIT_GROUP", false, null);
				return 0;
			case 20009: // 解散群: lPara gid
				// Dismiss always uses the normal group type, whatever iPara holds.
				param.obj2 = sendGroupCommand(65057, String.valueOf(param.lPara), GroupLoginManager.INSTANCE.getNormalGroupType(),
						"DISMISS_GROUP", false, null);
				return 0;
			case 20003: { // 转让管理员: sPara gid, iPara type, lPara new manager
				// The key is listed before the transfer is sent, so it is already present when a
				// reply comes back; it has no sequence suffix.
				String key = CommonUtils.getGroupOperationKey(param.sPara, "TRANSFER");
				ChatGlobalVariable.getInstance().getFackBackList().add(key);
				IMSdkCall.GroupMessage.transferGroup(param.sPara, param.iPara, param.lPara);
				param.obj2 = key;
				return 0;
			}
			case 20006: { // 加群成员: sPara gid, iPara type, obj1 long[] uids
				// Unlike 20008, the group type comes straight from iPara without going through
				// imGroupType.
				NDMessage msg = groupMessage(65061, param.sPara, param.iPara);
				msg.object = param.obj1;
				msg.oriMessage = "";
				// withSeq is true, so with wseq 57 the key becomes the operation key followed by
				// ",57", and two add requests for one group get different keys.
				param.obj2 = send(msg, CommonUtils.getGroupOperationKey(param.sPara, "ADD_MEMBER"), true);
				return 0;
			}
			case 20007: { // 删群成员: lPara gid, obj1 long[] or sPara uid
				String gid = String.valueOf(param.lPara);
				NDMessage msg = groupMessage(65063, gid, GroupLoginManager.INSTANCE.getNormalGroupType());
				// A long[] in obj1 removes several members. Anything else falls back to the single
				// uid in sPara, which must then be numeric.
				if (param.obj1 instanceof long[]) {
					msg.object = param.obj1;
				} else {
					msg.uidTo = Long.parseLong(param.sPara);
				}
				param.obj2 = send(msg, CommonUtils.getGroupOperationKey(gid, "DEL_MEMBER"), true);
				return 0;
			}
			case 20014: // 修改群简介: lPara gid, sPara text
			case 20015: { // 修改群公告: lPara gid, iPara type, sPara text
				String gid = String.valueOf(param.lPara);
				// The introduction (20014) ignores iPara and uses the normal group type; the
				// notice (20015) uses iPara.
				int type = id == 20015 ? param.iPara : GroupLoginManager.INSTANCE.getNormalGroupType();
				// One wseq is taken and used both in the key and in the sent command, so a reply
				// carrying that sequence matches the stored key. Both ids record their key under
				// MODIFY_NOTICE.
				int wseq = IMSdk.getWseq();
				String key = CommonUtils.getGroupOperationKey(gid, "MODIFY_NOTICE") + "," + wseq;
				ChatGlobalVariable.getInstance().getFackBackList().add(key);
				if (id == 20015) {
					IMSdkCall.GroupMessage.sendModifyGroupNotice(param.lPara, type, param.sPara, wseq);
				} else {
					IMSdkCall.GroupMessage.sendModifyIntroduction(param.lPara, type, param.sPara, wseq);
				}
				param.obj2 = key;
				return 0;
			}
			case 20013: // 修改群验证方式: lPara gid, iPara join permission
				IMSdkCall.GroupMessage.sendModifyJoinperm(param.lPara, param.iPara);
				return 0;
			case 20059: // 头像已修改: iPara avatar kind, lPara system avatar number
				// lPara is cut to an int, so values outside int range wrap around.
				IMSdkCall.PersonMessage.changeUserAvatar(param.iPara, (int) param.lPara);
				return 0;
			case 20080: // 分享图片给好友: obj1 context, sPara picture path
				if (!(param.obj1 instanceof Context)) {
					return -1;
				}
				Context context = (Context) param.obj1;
				context.startActivity(new Intent(context, FwdMsgRectCactActivity.class)
						.putExtras(FwdMsgRectCactActivity.getFwdPic(param.sPara)));
				return 0;
			case 20081: // 加好友后打开与新好友的聊天: obj1 context, lPara fid
				if (!(param.obj1 instanceof Context)) {
					return -1;
				}
				// Chat type 0 opens a person chat with lPara as the fid.
				openChat((Context) param.obj1, 0, param.lPara);
				return 0;
			case 20075: // 触摸时收起列表中展开的删除菜单: obj1 the pager
				// The list is looked up by id inside the given view; a non-View obj1, or a list of
				// another type, does nothing.
				View list = param.obj1 instanceof View ? ((View) param.obj1).findViewById(R.id.lv) : null;
				if (list instanceof SliderMenuItemListView) {
					((SliderMenuItemListView) list).closeCurrSliderMenu();
				}
				return 0;
			case 20004: { // 申请加群: lPara gid, sPara message
				NDMessage msg = groupMessage(65060, String.valueOf(param.lPara), GroupLoginManager.INSTANCE.getNormalGroupType());
				// The request text travels in oriMessage. No feedback key is recorded, and obj2 is
				// left untouched.
				msg.oriMessage = param.sPara;
				IMSdk.sendMessage(msg);
				return 0;
			}
			case 20072: // 公共号
			case 20074:
			case 20077:
			case 21073:
				// These ids are forwarded unchanged to module 13.
				return CommonInterfaceManager.INSTANCE.CommonInterfaceID(PUBLICNUMBER_MODELID, id, param);
			default:
				return -1;
		}
	}

	/**
	 * A person chat (type 0) puts the id under "fid". Any other type opens a group chat with "gid"
	 * and the IM type from imGroupType, which is -1 for types outside 1 to 4.
	 */
	private void openChat(Context context, int chatType, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (chatType == 0) {
			intent.setClass(context, ChatActivity_Person.class);
			bundle.putLong("fid", id);
		} else {
			intent.setClass(context, ChatActivity_Group.class);
			bundle.putLong("gid", id);
			bundle.putInt("grouptype", imGroupType(chatType));
		}
		intent.putExtras(bundle);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The IM group type of a contacts chat type (1 normal, 2 discussion, 3 and 4 department or class). */
	private static int imGroupType(int chatType) {
		// Any other chat type gives -1, which is passed on as it is.
		switch (chatType) {
			case 1:
				return ChatGroup.getNormalGroupType();
			case 2:
				return ChatGroup.getDiscussionGroupType();
			case 3:
			case 4:
				return ChatGroup.getDepartGroupType();
			default:
				return -1;
		}
	}

	/**
	 * Deletes the group's stored messages through DAO 1, skipping this step when that DAO is
	 * absent. Then removes the group's recent-contact row matched by id and subtype, which happens
	 * even when no DAO was found.
	 */
	private void deleteGroupHistory(String gid, int groupType) {
		DisplayMessage_Group message = new DisplayMessage_Group(gid, groupType);
		IDbOperation dao = ChatDaoFactory.getInstance().get(1);
		if (dao != null) {
			dao.deleteAll(message.getDbOperationSupport());
		}
		GroupContactItem item = new GroupContactItem();
		item.setId(gid);
		item.setSubtype(groupType);
		RecentContactRecords.INSTANCE.deleteItem(item);
	}

	/**
	 * An existing group object from the manager is reused; otherwise a new DefaultGroup is made
	 * for this call.
	 */
	private void loginGroup(String gid, int groupType, boolean isInit) {
		IGroup group = GroupLoginManager.INSTANCE.getGroup(gid);
		if (group == null) {
			group = new DefaultGroup(gid, groupType);
		}
		if (isInit) {
			group.loginInit();
		} else {
			group.login(false);
		}
	}

	/**
	 * Each call takes a new write sequence from IMSdk.getWseq, so every message built here has its
	 * own wseq, which send may append to the key.
	 */
	private static NDMessage groupMessage(int cmd, String gid, int groupType) {
		NDMessage msg = new NDMessage();
		msg.IMSCmd = cmd;
		msg.groupId = gid;
		msg.groupType = groupType;
		msg.wseq = IMSdk.getWseq();
		return msg;
	}

	/**
	 * text goes into oriMessage; callers that pass null send no text.
	 */
	private static String sendGroupCommand(int cmd, String gid, int groupType, String operation, boolean withSeq, String text) {
		NDMessage msg = groupMessage(cmd, gid, groupType);
		msg.oriMessage = text;
		return send(msg, CommonUtils.getGroupOperationKey(gid, operation), withSeq);
	}

	/**
	 * Records the key the feedback receiver waits for (with ",wseq" where replies are matched by
	 * sequence), sends the command and returns the key.
	 */
	private static String send(NDMessage msg, String key, boolean withSeq) {
		// For example, key "k" with wseq 12 and withSeq true becomes "k,12".
		if (withSeq) {
			key = key + "," + msg.wseq;
		}
		// The key is added before sending, so it is already listed when a reply arrives.
		ChatGlobalVariable.getInstance().getFackBackList().add(key);
		IMSdk.sendMessage(msg);
		return key;
	}
}
