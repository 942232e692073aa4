/*
 * Handles group-operation feedback from the IM SDK. Login and receive feedback go to the matching
 * IGroup, if GroupLoginManager holds one. Other results are matched against pending keys in
 * ChatGlobalVariable's getFackBackList. Quit, transfer and dismiss use a gid key from
 * CommonUtils.getGroupOperationKey, while member and notice changes match an entry by name and
 * wseq. A feedback whose key is absent counts as timed out and is ignored. A matched key is
 * removed before handling, so each result is reported at most once, as 0 for success or -2 for
 * failure through chatCallOtherModel.
 */
package com.nd.android.u.imSdk;

import com.nd.android.u.allCommonUtils.FormatUtils;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.utils.CommonUtils;

import ims.outInterface.IGroup;
import ims.outInterface.IGroupFeedbackNotify;

public class GroupFeedbackReceiver implements IGroupFeedbackNotify {
	
	@Override
	public void groupLoginFeedbak(String gid, int type, int statusCode) {
		// Feedback for a gid that GroupLoginManager does not hold is dropped.
		IGroup group = GroupLoginManager.INSTANCE.getGroup(gid);
		if(group != null) group.onLoginFeedback(statusCode);
	}
	
	@Override
	public void groupReceiveMsgFeedbak(String gid, int type, int statusCode) {
		IGroup group = GroupLoginManager.INSTANCE.getGroup(gid);
		if(group != null) group.onReceiveMessageFeedback(statusCode);
	}
	
	@Override
	public void quitGroup(String gid, int type, int statusCode) {
		// Only the normal group type is handled; other types leave the pending key in place.
		if(type != GroupLoginManager.INSTANCE.getNormalGroupType()) return;
		String reqMethod = CommonUtils.getGroupOperationKey(gid, "QUIT_GROUP");		
		if(!ChatGlobalVariable.getInstance().getFackBackList().contains(reqMethod)){
			// 1 消息已经超时，不做任何处理
			return;
		}
		// Removing the key first means a repeated feedback for the same gid finds nothing and is
		// ignored.
		ChatGlobalVariable.getInstance().getFackBackList().remove(reqMethod);
		int result = 0;
		if(statusCode == 200){
			// 1 发送系统命令通知所有的界面进行群销毁
			GroupSystemMsgReceiver.notifyGroupDel(gid, type);
			
			// 2  从DB和内存中清楚该Item
			RecentContactItem quitItem = ContactFactory.INSTANCE.getRecentContactItem(1);
			// Subtype and id identify which recent-contact entry deleteItem removes from the
			// database and memory.
			quitItem.setSubtype(type);
			quitItem.setId(gid);
			RecentContactRecords.INSTANCE.deleteItem(quitItem);
			
			// 3 清楚登录列表
			GroupLoginManager.INSTANCE.remove(gid);
		}else{
			// A 404 triggers a relogin of all groups but still reports -2.
			if(statusCode == 404){ // 群ID错误，重新登录群
				LogUtils.e("CHAT", "quitGroup fail:"+statusCode);
				GroupLoginManager.INSTANCE.reloginAllGroup();
			}
			result = -2;
		}
		
		// 4 通知退群结果
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupQuitResult(gid, type, result);
	}
	
	@Override
	public void addGroupMemmber(int wseq, int statusCode) {
		for(String item:ChatGlobalVariable.getInstance().getFackBackList()){
			if(item == null || !item.contains("ADD_MEMBER")) continue;			
			// An entry such as ADD_MEMBER,17 splits into two parts; 17 is parsed and compared to
			// wseq, and only the first match is consumed.
			String[] strbreak = item.split(",");
			if(strbreak == null || strbreak.length != 2) {
				continue;
			}
			
			int mwseq = FormatUtils.parseInt(strbreak[1]);
			if(wseq != mwseq){
				continue;								
			}
			
			// Breaking right after the removal keeps the loop from advancing over the modified
			// list.
			ChatGlobalVariable.getInstance().getFackBackList().remove(item);		
			if(statusCode == 200 || statusCode == 201){
				ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupAddMemberResult(0);
			}else{							
				if(statusCode == 404){ // 群ID错误，重新登录群
					// On 404 all groups log in again and no result is reported; any other failure
					// reports -2.
					GroupLoginManager.INSTANCE.reloginAllGroup();
				}else{
					LogUtils.e("CHAT", "addGroupMemmber statusCode:" + statusCode+",key="+item);
					ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupAddMemberResult(-2);
				}									
			}
			break;
		}	
	}
	
	@Override
	public void deleteGroupMemmber(int wseq, int statusCode) {
		// Entries are matched the same way as additions, but only 200 counts as success here.
		for(String item:ChatGlobalVariable.getInstance().getFackBackList()){
			if(item == null || !item.contains("DEL_MEMBER")) continue;			
			String[] strbreak = item.split(",");
			if(strbreak == null || strbreak.length != 2) {
				continue;
			}
			
			int mwseq = FormatUtils.parseInt(strbreak[1]);
			if(wseq != mwseq){
				continue;								
			}
			
			ChatGlobalVariable.getInstance().getFackBackList().remove(item);		
			if(statusCode == 200){
				ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupDelMemberResult(0);				
			}else{									
				if(statusCode == 404){ // 群ID错误，重新登录群
					LogUtils.e("CHAT", "deleteGroupMemmber fail:"+statusCode);
					GroupLoginManager.INSTANCE.reloginAllGroup();
				}else{
					ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupDelMemberResult(-2);
				}												
			}
			break;
		}
	}
	
	@Override
	public void modGroupNotice(int wseq, int statusCode) {
		for(String item:ChatGlobalVariable.getInstance().getFackBackList()){
			if(item == null || !item.contains("MODIFY_NOTICE")) continue;			
			String[] strbreak = item.split(",");
			if(strbreak == null || strbreak.length != 2) {
				continue;
			}
			
			int mwseq = FormatUtils.parseInt(strbreak[1]);
			if(wseq != mwseq){
				continue;								
			}
			
			ChatGlobalVariable.getInstance().getFackBackList().remove(item);
			
			if(statusCode == 200){
				ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupInfoModResult(0);
			}else{							
				// Unlike the member handlers, a 404 here both triggers a relogin and reports -2.
				if(statusCode == 404){ // 群ID错误，重新登录群
					LogUtils.e("CHAT", "modGroupNotice fail:"+statusCode);
					GroupLoginManager.INSTANCE.reloginAllGroup();
				}
				ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupInfoModResult(-2);
			}
	
			
			break;
		}	
	}
	
	@Override
	public void groupTransf(String gid, int groupType, int statusCode) {
		String reqMethod = CommonUtils.getGroupOperationKey(gid, "TRANSFER");
		// A missing transfer key is ignored without a log.
		if(!ChatGlobalVariable.getInstance().getFackBackList().contains(reqMethod)) return;
		ChatGlobalVariable.getInstance().getFackBackList().remove(reqMethod);
		int result = 0;
		if(statusCode != 200){
			if(statusCode == 404){
				LogUtils.e("CHAT", "groupTransf fail:"+statusCode);
				GroupLoginManager.INSTANCE.reloginAllGroup();
			}
			result = -2;
		}
		
		// 调用相关的api，通知群转让结果
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupTransferResult(result);
	}
	
	@Override
	public void groupDismiss(String gid, int type, int statusCode) {
		String reqMethod = CommonUtils.getGroupOperationKey(gid, "DISMISS_GROUP");
		if(!ChatGlobalVariable.getInstance().getFackBackList().contains(reqMethod)){
			//消息已经超时，不做任何处理
			return;
		}
		ChatGlobalVariable.getInstance().getFackBackList().remove(reqMethod);			
		int result = 0;
		// Unlike quitGroup, success here only broadcasts the deletion; the recent-contact entry
		// and the login list are not touched in this method.
		if(statusCode == 200){
			//通知相关界面群已经被解散
			GroupSystemMsgReceiver.notifyGroupDel(gid, type);
		}else{							
			if(statusCode == 404){ // 群ID错误，重新登录群
				LogUtils.e("CHAT", "groupDismiss fail:"+statusCode);
				GroupLoginManager.INSTANCE.reloginAllGroup();
			}
			result = -2;	
		}
		
		// 通知解散结果
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel.notifyGroupDismissResult(gid, result);
	}
}
