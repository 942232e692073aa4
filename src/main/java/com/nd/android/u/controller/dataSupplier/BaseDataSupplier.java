package com.nd.android.u.controller.dataSupplier;

import android.database.Cursor;
import android.os.Message;

import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.observer.MessageDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 基本的IUIDataSupplier的具体实现，其子类可以直接只实现一个根据各种id类型创建联系人条目的方法即可
 * 
 * 
 */
public abstract class BaseDataSupplier implements IUIDataSupplier{
	protected long mainId;//由不同id形成的id
	protected IDbOperation dbOperation;//数据库操作的代理类
	protected IMessageDisplay displayMessage;//显示handle的代理类
	
	protected long firstMessageId;//第一条消息id，重载时使用
	

	@Override
	public List<IMessageDisplay> getData(long start, int count) {
		List<IMessageDisplay> messageList=new ArrayList<IMessageDisplay>();
		Cursor cursor = dbOperation.getEarlierMessage(displayMessage.getDbOperationSupport(), start, count);
		if(cursor!=null){
			if(cursor.getCount()!=0){
				while (cursor.moveToNext()) {
					IMessageDisplay temp = getConcreteMessage();
					temp.getDbOperationSupport().parseFromCursor(cursor);
					messageList.add(temp);
				}
				cursor.close();
				int size=messageList.size();
				if(size>0){
					Collections.reverse(messageList);//按照5 4 3 2 1 的顺序到 1 2 3 4 5 这样显示
					firstMessageId=messageList.get(0).getMsgId();
					long tempTime=0;
					for(int i=0;i<size;i++){
						IMessageDisplay temp=messageList.get(i);
						tempTime=temp.setTimeString(tempTime);
						boolean result=i==size-1;//判断是不是最后一个
						temp.checkExtraFlag(result);
						
					}
				}
			}
			else{
				cursor.close();
			}
		}
		return messageList;
	}

	@Override
	public int getUnreadMessageCount() {
		// 取新消息数量
		RecentContactItem item = RecentContactRecords.INSTANCE.getItem(createContactItem());
		int newMsgCount = 0;
		if(item != null){
			newMsgCount = item.getUnreadCount();
		}
		return newMsgCount;
	}
	
	@Override
	public int getNewMessageCount() {
		// 取新消息数量
		int unReadCount = getUnreadMessageCount();
		return dbOperation.getMessageCountByUnreadMessageCount(displayMessage.getDbOperationSupport(), unReadCount);
	}
	
	@Override
	public long getFirstMessageId() {
		return firstMessageId;
	}

	@Override
	public void clearUnreadCount() {
		if(getUnreadMessageCount() > 0){
			RecentContactRecords.INSTANCE.clearUnreadCount(createContactItem());
			//发送一条全局消息，通知清除未读数
			Message msg = new Message();
			msg.what = MessageConst.ChatNotify.UNREAD_MESSAGE_COUNT_CHANGED;
			MessageDispatcher.getInstance().notifyOtherMessage(displayMessage.getMessageType(), msg);
		}
	}

	@Override
	public boolean isValidMessage(Object messageDisplay) {
		if(messageDisplay==null){
			return false;
		}else{
			return displayMessage.isValidMessage(messageDisplay);
		}
	}

	@Override
	public long getId() {
		return mainId;
	}
	
	protected abstract RecentContactItem createContactItem();//通过id创建其对应的联系人条目类，其对应清空列表用，不同子类实现不同

	@Override
 	public abstract IMessageDisplay getConcreteMessage();
}
