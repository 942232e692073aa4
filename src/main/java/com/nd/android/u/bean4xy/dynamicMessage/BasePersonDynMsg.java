/*
 * Person-level counterpart of the group base: it wraps a personal display message with a context,
 * an operator name and a title. It copies a source message's fields and then runs the overridable
 * prepareMessage so that subclasses build their text. The notification, portrait click and
 * recent-contact hooks are empty here.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import android.content.Context;

import com.nd.android.u.bean4xy.DisplayMessage_Person;

public class BasePersonDynMsg extends DisplayMessage_Person implements IDynamicMessageDisplay
{
	protected Context mContext;
	protected String operatorName;
	protected String displayTitle;
	
	public BasePersonDynMsg(Context context)
	{
		super();
		
		this.mContext = context;
	}

	public BasePersonDynMsg(Context context, DisplayMessage_Person message)
	{
		this(context);
		
		covertData(message);
	}
	
	/**
	 * mContext is already set by this(context), so overrides called from here may read string
	 * resources.
	 */
	private void covertData(DisplayMessage_Person message)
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
	protected String getNotifyNotice()
	{
		return null;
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
	public String getDisplayTitle()
	{
		return displayTitle;
	}
	
	@Override
	public void updateRecentContactItem(int operCode)
	{
		
	}
	
	@Override
	public String getOperatorName()
	{
		return operatorName;
	}
}
