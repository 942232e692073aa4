/*
 * Shows a chat's messages in a list, with an optional typing-tip row after the last message, and
 * can merge runs of messages into visual groups. findNormalItem walks the message list and records
 * in posList the index where each group starts; getView reads posList to merge a row upward and to
 * hide the bottom of the last row in a group. setNeedMerge must run before findNormalItem, because
 * it creates posList. viewMap records which live row view shows which position, so
 * findViewByPostion can look a row up.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.ui.widge.ChatListItemView;
import com.nd.android.u.ui.widge.ChatListItemView_TypingTip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MessageAdapter extends BaseAdapter{
	
	protected Activity mContext;
	protected List<IMessageDisplay> list;
	private boolean needMerge = false;
	/**
	 * Indices of messages that start a new group. Created empty by setNeedMerge and filled by
	 * findNormalItem.
	 */
	private List<Integer> posList ;
	//记录所有view item
	private Map<IChatListItem, Integer> viewMap;
	
	/**
	 * When true, getCount adds one row and getView returns a typing-tip view at position
	 * list.size().
	 */
	public boolean displayTypingTip = false;
	
	public MessageAdapter(Activity context)
	{
		mContext = context;
		list = new ArrayList<IMessageDisplay>();
		// Weak keys let row views that the list discards be collected without explicit removal
		// from the map.
		viewMap = new WeakHashMap<IChatListItem, Integer>();
		displayTypingTip = false;
	}
	
	public int getCount() {
		
		// For example, 10 messages with the tip shown give a count of 11.
		return list == null?0:(!displayTypingTip)?list.size():list.size()+1;
	}

	public Object getItem(int position) {
		
		return list == null? null:list.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The tip row is built fresh each time; convertView is never reused for it.
		if(displayTypingTip && position == list.size()){
			
			return new ChatListItemView_TypingTip(mContext);			
		}		
		
		//查看具体使用哪种样式if(道理是先兼容新样式)
		IMessageDisplay message = list.get(position);
		IChatListItem chatItem;
		// Child messages use ChatListItemView and reuse convertView only when it is that class.
		// Other messages always come from the factory, which is not given convertView.
		if(convertView == null){
			
			if(message.isChild()){
												
				chatItem = new ChatListItemView(mContext);
			}else{
				
				chatItem = MessageFactory.INSTANCE.getMessageView(mContext, message,false);
			}
		}else{
			
			if(message.isChild()){
				
				if(convertView instanceof ChatListItemView){
					
					chatItem = (ChatListItemView)convertView;
				}
				else {
					
					chatItem = new ChatListItemView(mContext);
				}
			}else{
				
				chatItem = MessageFactory.INSTANCE.getMessageView(mContext, message,false);
			}
		}
		
		//重置
		if(chatItem instanceof ChatListItemView)((ChatListItemView)chatItem).setMerger(false);

		chatItem.setData(message);
		// Drops any other view still mapped to this position, so each position maps to at most one
		// view.
		viewMap.values().removeAll(Collections.singleton(position));
		viewMap.put(chatItem, position);
		// Example with posList [0,3]: rows 1 and 2 merge upward; row 2 hides its bottom because 3
		// starts a group; row 0 keeps its bottom because 1 does not start a group.
		if(needMerge){
			
			if (chatItem instanceof ChatListItemView) {
				//为每一个划分List头的项往上合并
				if (!posList.contains(position)) {
					((ChatListItemView)chatItem).mergeMessage();
				}
				//组内最后一项或列表最后一项隐藏底部
				if (posList.contains(position+1) || position+1 == this.getCount()) {
					((ChatListItemView)chatItem).hideOrShowBottom(View.GONE);
				}else {
					((ChatListItemView)chatItem).hideOrShowBottom(View.VISIBLE);
				}
			}
		}else {
			// Without merging, every ChatListItemView hides its bottom.
			if (chatItem instanceof ChatListItemView) {
				((ChatListItemView)chatItem).hideOrShowBottom(View.GONE);
			}
		}

        return (View)chatItem;
	}
	
	public void setList(List<IMessageDisplay> data)
	{
		// Keeps the given reference. posList is not recomputed here, so findNormalItem has to run
		// again when merging is on.
		list = data;
	}
	
	public void setNeedMerge(boolean needMerge) {
		this.needMerge = needMerge;
		// Replaces posList with an empty list on every call, including when merging is turned off.
		posList = new ArrayList<Integer>();
	}
	
	/**
	 * 
	 * <p>Title: findNormalItem</p>
	 * <p>Description: 分组,目前:只考虑同一个人，同一时间之间的时长超过五分钟,或者大于五个就重新分组</p>
	 */
	public void findNormalItem() {
		
		// A new group starts at index 0, at a non-child message, when the previous message is not
		// a child or has a different sender, when a group reaches five messages, or when the
		// message is more than 300 getCreateDate units after the group's first message.
		if (needMerge) {
			
			IMessageDisplay message;
			IMessageDisplay preMessage;
			int num = 0;
			int megerPos = 0;
			//避免重收的消息列表
			posList.clear();
			for(int i=0; i<list.size(); i++)
			{
				message = list.get(i);
				// num counts messages since the group start. Trace: start at 0 leaves num 0, then
				// indices 1 to 4 give num 1 to 4, and index 5 gives num 5, so 5 starts a new
				// group.
				num++;
				//为每个显示的消息按组分类
				if (i==0 || num%5 == 0) {
				
					posList.add(i);
					num = 0;
					megerPos = i;
					continue;
				}
				
				if(!message.isChild())
				{
					//非子消息，每一条消息都单独显示一段
					posList.add(i);
					num = 0;
					megerPos = i;
                    continue;
				}

				preMessage = list.get(i-1);
				//取上一条记录,看发送人是否一样,
				if(!(preMessage.isChild()&&preMessage.getMessageData().uidFrom == message.getMessageData().uidFrom))
				{
					posList.add(i);
					num = 0;
					megerPos = i;
					continue;
				}
				
				// The time is measured from the group's first message, not from the previous one.
				// For example, a start at 1000 and a message at 1301 start a new group.
				if (message.getCreateDate() - list.get(megerPos).getCreateDate() > 300) {
					
					posList.add(i);
					num = 0;
					megerPos = i;
					continue;
				}
			}
		}
		
	}
	
	
	/**
	 * 
	 * <p>Title: findViewByPostion</p>
	 * <p>Description: 通过位置找view</p>
	 */
	public IChatListItem findViewByPostion(int position) {
		
		IChatListItem view = null;
		for (Map.Entry<IChatListItem, Integer> entry : viewMap.entrySet()) {
			
			Integer value = entry.getValue();
			// Linear scan. The result is null when no live view is mapped to the position.
			if (value == position) {
				
				view = entry.getKey();
				break;
			}
		}
		return view;
	}
	
	
}
