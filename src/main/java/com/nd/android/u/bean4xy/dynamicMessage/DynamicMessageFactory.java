/*
 * Turns a display message into the matching dynamic-message display object by switching on its
 * content-type code. Group messages have two codes that also branch on whether the group type
 * equals the discussion-group type. Person messages map the codes 20001 to 20004 one-to-one. Any
 * other code leaves the result null, which callers read as an unsupported message.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.product.android.commonInterface.chat.ChatGroup;

public class DynamicMessageFactory {
	
	/**
	 * 获取一个动态消息显示对象
	 * @param context
	 * @param msg
	 * @return 对象为null，则代表该动态消息不支持
	 */
	public static IDynamicMessageDisplay getGroupDynamicMessage(Context context, DisplayMessage_Group msg) {

		BaseGroupDynMsg dynMsg = null;
		switch(msg.getMessageContentType()) {
			case 10003:
				// For codes 10003 and 10005, a discussion group gets the discussion variant and
				// any other group type gets the group variant.
				if (msg.groupType == ChatGroup.getDiscussionGroupType()) {
					dynMsg = new DisplayMessage_DiscussionRenamed(context, msg);
				}
				else {
					dynMsg = new DisplayMessage_GroupRenamed(context, msg);
				}
				break;
			case 10005:
				if (msg.groupType == ChatGroup.getDiscussionGroupType()) {
					dynMsg = new DisplayMessage_InviteMembersToDiscussion(context, msg);
				}
				else {
					dynMsg = new DisplayMessage_InviteMembersToGroup(context, msg);
				}
				break;
			case 10004:
				dynMsg = new DisplayMessage_MemberLeaveGroup(context, msg);
				break;
			case 10009:
				dynMsg = new DisplayMessage_NewGroupAdmin(context, msg);
				break;
			// Unlisted codes fall through with dynMsg still null.
			default:
				break;
		}
		return dynMsg;
	}
	
	
	/**
	 * Follows the same null-for-unknown rule as the group method, but has no default branch, so
	 * any code outside 20001-20004 returns null.
	 */
	public static IDynamicMessageDisplay getPersonDynamicMessage(Context context, DisplayMessage_Person msg) {
		BasePersonDynMsg dynMsg = null;
		switch(msg.getMessageContentType()) {
		case 20001:
			dynMsg = new DisplayMessage_SignatureUpdate(context, msg);
			break;
		case 20002:
			dynMsg = new DisplayMessage_MicroblogUpdate(context, msg);
			break;
		case 20003:
			dynMsg = new DisplayMessage_PhotoUpdate(context, msg);
			break;
		case 20004:
			dynMsg = new DisplayMessage_NewFriend(context, msg);
			break;
		}
		return dynMsg;
	}
	
}
