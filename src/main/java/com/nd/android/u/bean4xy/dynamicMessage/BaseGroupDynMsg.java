/*
 * Common base for group and discussion event messages: it adds a context, names and a title to the
 * group display message and leaves the display hooks empty for subclasses. When built from an
 * existing group message, it copies that message's fields and then calls the overridable
 * prepareMessage. Subclasses override prepareMessage to parse the raw text and fill the title and
 * content. The context is stored before that call, so overrides can already load string resources.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Group;

public class BaseGroupDynMsg extends DisplayMessage_Group implements IDynamicMessageDisplay
{
	/**
	 * Subclasses use this for getString; the first constructor assigns it before any
	 * prepareMessage call.
	 */
	protected Context mContext;
	protected String groupName;
	protected String memberName;
	protected String[] memberNames;
	protected String operatorName;
	protected String displayTitle;
	
	public BaseGroupDynMsg(Context context, String groupId, int groupType)
	{
		super(groupId, groupType);
		
		this.mContext = context;
	}

	public BaseGroupDynMsg(Context context, DisplayMessage_Group message)
	{
		this(context, message.groupId, message.groupType);
		
		covertData(message);
	}
	
	/**
	 * Runs after this(...) has set mContext; prepareMessage is called last so that an override
	 * sees the copied raw message and sender.
	 */
	private void covertData(DisplayMessage_Group message)
	{
		this.setMessageContentType(message.messageContentType);
		this.setFromUid(message.uidFrom);
		this.setToUid(message.uidTo);
		this.setCreateDate(message.createDate);
		this.setOriMessage(message.oriMessage);
		this.setMsgId(message.msgId);
		this.setMultiId(message.multiId);
		this.setAckType(message.ackType);
		this.object = message.object;
		this.prepareMessage();
	}
	
	@Override
	public void showNotify()
	{
	}
	
	@Override
	public boolean prepareMessage()
	{
		return false;
	}

	@Override
	public void clickPortrait(boolean isContentMyself, Context context)
	{
	}
	
	@Override
	public void updateRecentContactItem(int operCode)
	{
	}
	
	public Context getmContext()
	{
		return mContext;
	}

	public void setmContext(Context mContext)
	{
		this.mContext = mContext;
	}
	
	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setOperatorName(String operatorName)
	{
		this.operatorName = operatorName;
	}

	public String getMemberName()
	{
		return memberName;
	}

	public void setMemberName(String memberName)
	{
		this.memberName = memberName;
	}

	public String[] getMemberNames()
	{
		return memberNames;
	}

	public void setMemberNames(String[] memberNames)
	{
		this.memberNames = memberNames;
	}

	@Override
	public String getDisplayTitle()
	{
		return displayTitle;
	}
	
	@Override
	public String getOperatorName()
	{
		return operatorName;
	}
}
