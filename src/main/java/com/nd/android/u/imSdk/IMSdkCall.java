/*
 * Builds outgoing commands for the IM service and sends each one through IMSdk.sendMessage,
 * grouped into person-level and group-level static helpers. Each method fills a fresh NDMessage
 * with a command code in IMSCmd and reuses the generic fields uidTo, optType, iPara, wseq,
 * oriMessage and object for that command's parameters, so a field's meaning changes from command
 * to command. No state is held between calls. Only getLoginPoint checks connectivity first, and
 * agreeJoinGroup also starts a local group login before sending.
 */
package com.nd.android.u.imSdk;

import com.nd.android.u.controller.bean.DefaultGroup;

import ims.IMSdk;
import ims.bean.NDMessage;
import ims.manager.IMSStateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and is never instantiated in the shown code; callers use the nested classes'
 * static methods directly.
 */
public class IMSdkCall {

	/***用户类 */
	public static class PersonMessage{
		/** 获取用户的登录态，判断是否在线 */
		public static void getLoginPoint(long uid){//获取用户登录状态
			// When offline, the method returns without building or sending anything.
			if(IMSStateManager.getInstance().isOnline()){//只有在线情况下，主动向服务端询问用户状态
				NDMessage msg = new NDMessage();
				msg.IMSCmd = 36878;
				msg.uidTo = uid;
				IMSdk.sendMessage(msg);
			}
		}

		/**
		 * 修改用户头像
		 * @param is_avata 头像类型
		 * @param sysavatar  系统头像编号
		 */
		public static void changeUserAvatar(int is_avata,int sysavatar){
			// The avatar kind travels in optType and the system avatar number in iPara.
			NDMessage sendMsg = new NDMessage();
			sendMsg.IMSCmd = 30011;
			sendMsg.optType = is_avata;
			sendMsg.iPara = sysavatar;
			IMSdk.sendMessage(sendMsg);
		}
		
		/**
		 *C2C状态通知，发送者将自己的状态发给接收者
		 */
		public static void sendNotify(int msgtype,long uidto, String ori){
			// The status kind travels in messageContentType and the status payload as raw text.
			NDMessage sendMsg = new NDMessage();
			sendMsg.IMSCmd = 32;
			sendMsg.messageContentType = msgtype;

			sendMsg.uidTo = uidto;
			sendMsg.oriMessage = ori;
			
			IMSdk.sendMessage(sendMsg);
		}
		
		/***
		 *发送订阅好友状态 
		 */
		public static void subFriendStatus(long fid){
			// Only the target uid is set; the command code carries the intent.
			NDMessage nmsg = new NDMessage();
			nmsg.IMSCmd = 36867;
			nmsg.uidTo = fid;
			IMSdk.sendMessage(nmsg);
		}

	}
	
	
	/**群类 */
	public static class GroupMessage{
		
		/***
		 *拒绝加群
		 */
		public static void refuseToJoinGroup(String groupKey, int groupType,long uid, String msgTxt,int approval_type){

			// Refusal and agreement share one command code and differ only by iPara (0 or 1) and
			// by whether reason text is sent.
			int approval_result=0;//不同意（拒绝)
			NDMessage message = new NDMessage();
			message.IMSCmd = 65062; 
			message.groupId = groupKey;
            message.groupType = groupType;
            
            message.uidTo = uid;//申请人
            message.oriMessage = msgTxt;
            message.optType = approval_type;
            message.iPara =  approval_result ;//不同意（拒绝)
            IMSdk.sendMessage(message);
			
		}


		/**同意加群 */
		public static void agreeJoinGroup(String groupKey, int groupType,long uid, int approval_type){
			// iPara 1 marks approval; refuseToJoinGroup sends 0 with the same command code.
			int approval_result=1; //0:不同意（拒绝）;1:同意 
			
			NDMessage message = new NDMessage();
			message.IMSCmd = 65062; 
			message.groupId = groupKey;
            message.groupType = groupType;
          
			message.uidTo = uid;		
			message.optType = approval_type;
			message.iPara = approval_result;//同意

			// Approval carries no verification text, so the field is set to empty.
			message.oriMessage = "";//验证消息

			
			//登录新加入的群
			new DefaultGroup(groupKey, groupType).loginInit();
			// loginInit above runs before the approval is sent, so the local group login starts
			// without waiting for any server reply.
			IMSdk.sendMessage(message);
		}
		
		
		/***
		 *转让群
		 */
		public static void transferGroup(String groupKey,int groupType,long uid){
			NDMessage message = new NDMessage();
			// The new owner goes in uidTo, and optType is fixed at 16 for every transfer.
			message.IMSCmd = 65064; 
			message.groupId = groupKey;
            message.groupType = groupType;
            message.uidTo = uid;
            
            message.optType = 16;


			IMSdk.sendMessage(message);
		}
		
		/***
		 * 发送修改群公告
		 */
		public static void sendModifyGroupNotice(long gid,int type,String notice,int wseq){
		    // Produces JSON such as {"gid":1001,"notice":""} when notice is null, so the key is
		    // always present. If a put throws, the exception is only printed and whatever JSON was
		    // built so far is sent.
		    JSONObject jo = new JSONObject();
		    try {
                jo.put("gid",gid);
                if(notice != null){
                    jo.put("notice", notice);
                }else{
                    jo.put("notice", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		    NDMessage message = new NDMessage();
            message.IMSCmd = 65056; 
            message.groupId =String.valueOf(gid);
            message.groupType = type;
            message.wseq = wseq;
            message.oriMessage = jo.toString();
            IMSdk.sendMessage(message);
		}

		/***
         * 发送修改群简介
         */
        public static void sendModifyIntroduction(long gid,int type,String introduction,int wseq){
            // Shares command 65056 with the notice and join-permission updates; the server tells
            // them apart by the JSON key, here "introduction", with null sent as "".
            JSONObject jo = new JSONObject();
            try {
                jo.put("gid",gid);
                if(introduction != null){
                    jo.put("introduction", introduction);
                }else{
                    jo.put("introduction", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NDMessage message = new NDMessage();
            message.IMSCmd = 65056; 
            message.groupId =String.valueOf(gid);
            message.groupType = type;
            message.wseq = wseq;
            message.oriMessage = jo.toString();
            IMSdk.sendMessage(message);
        }
        
        /***
         * 发送修改群加入权限设定
         */
        public static void sendModifyJoinperm(long gid,int joinperm){
            // Unlike the notice and introduction updates, this sends groupType 0 and leaves wseq
            // unset.
            JSONObject jo = new JSONObject();
            try {
                jo.put("gid",gid);
                jo.put("joinperm",joinperm);  
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NDMessage message = new NDMessage();
                       
            message.IMSCmd = 65056; 
            message.groupId =  String.valueOf(gid);
            message.groupType = 0; 
            message.oriMessage = jo.toString(); 		
            IMSdk.sendMessage(message);
            
        }
		
		/***
		 *解散群
		 */
		public static void dimssGroup(String groupKey,int groupType){
			NDMessage message = new NDMessage();
			
			// Only the group key and type are needed.
			message.IMSCmd = 65057; 
			message.groupId = groupKey;
            message.groupType = groupType;

			IMSdk.sendMessage(message);
		}
		
		/***
		 * 不管任何类型的群组 退出的指令集合
		 */
		public static void quitGroup(String groupKey,int groupType){
			
			NDMessage message = new NDMessage();
			// One command covers quitting any group type; the local teardown happens later in
			// GroupSystemMsgReceiver when the quit notice arrives.
			message.IMSCmd = 65058;
			message.groupId = groupKey;
			message.groupType = groupType;
			
			IMSdk.sendMessage(message);
					
		}
		
		/**** 加入群组（群申请）  ****
		* @param gid 群ID
		* @param auth_msg 申请信息
		*/
		public static void addGroupRequest(long gid,String auth_msg){
			NDMessage message = new NDMessage();
			message.IMSCmd = 65060; 
			message.groupId = String.valueOf(gid);
			// The group type comes from GroupLoginManager rather than from the caller, and the
			// application text goes in oriMessage.
			message.groupType = GroupLoginManager.INSTANCE.getNormalGroupType();
			message.oriMessage = auth_msg;


			IMSdk.sendMessage(message);
		}
		
		/***
		 * 向群中添加成员
		 * @param gidStr 群id
		 * @param ids 即将加入群的成员的uid
		 */
		public static void group_cmd_c2n_add_member(String gidStr,int groupType,long[]ids,int apply_type){
			// The invitee uids travel as a long[] in object, apply_type is carried in wseq, and
			// oriMessage is sent empty.
			NDMessage message=new NDMessage();
			message.IMSCmd = 65061;
			message.groupId = gidStr;
			message.groupType = groupType;
            // 邀请人对象
			message.object = ids;
            
			message.wseq  =   apply_type;
			
			 message.oriMessage   ="";

			IMSdk.sendMessage(message);
		}
		
		/****
		 * 简单给出群删除成员的指令集合
		 * @param gidStr
		 * @param uidTo
		 */
		public static void group_cmd_c2n_remove_member(String gidStr,int groupType,long[]uidTo,int reason){
			
			// This overload sends the uid array in object and leaves uidTo unset; the removal
			// reason goes in wseq.
			NDMessage message=new NDMessage();
			message.IMSCmd = 65063;
			message.groupId = gidStr;
			message.groupType = groupType;
            message.object = uidTo;  
			message.wseq = reason;
			
			IMSdk.sendMessage(message);
			
		}
		
		/****
		 * 群管理员删除群成员
		 * @param gidStr
		 * @param uidTo
		 */
		public static void group_cmd_c2n_remove_member(String gidStr,int groupType,long uidTo,int reason){
			
			NDMessage message=new NDMessage();
			message.IMSCmd = 65063;
			message.groupId = gidStr;
			message.groupType = groupType;
            // This overload sends a single uid in uidTo instead of an array in object, with the
            // same command code and reason field.
            message.uidTo = uidTo;  
			message.wseq = reason;
			
			IMSdk.sendMessage(message);
			
		}
		
		
		
		
	}
	


}
