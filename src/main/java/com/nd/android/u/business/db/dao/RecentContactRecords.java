/*
 * Keeps the recent-contacts list in memory as a synchronized TreeSet mirrored to
 * RecentContactRecordTable. The single INSTANCE loads its rows when the enum is first used, and
 * loads none while getOapUid() is 0. Each mutator changes the set inside a synchronized block on
 * the set, then writes the same change to the table outside that block. Most lookups match by
 * message type plus equals, not by the set's ordering, and a changed item is removed and re-added
 * so the TreeSet places it by its new fields. In updateList, sub-items with a parent id above -1
 * are folded into their parent entry.
 */
package com.nd.android.u.business.db.dao;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.table.RecentContactRecordTable;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ContactFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public enum RecentContactRecords
{
    /**
     * 100 is the row count handed to loadFromDB at start-up; the cap kept after each updateList
     * comes from that call's maxCounts instead.
     */
    INSTANCE(100);
    
    /**
     * Java runs the initializer of mRecentContactSet before this body, so loadFromDB finds the set
     * already created.
     */
    private RecentContactRecords(int counts)
    {
        loadFromDB(counts);
    }
    
    /**
     * The synchronized wrapper guards single calls only; iterating needs
     * synchronized(mRecentContactSet), which each loop in this enum takes.
     */
    private SortedSet<RecentContactItem> mRecentContactSet = Collections
            .synchronizedSortedSet(new TreeSet<RecentContactItem>());
    
    /**
     * When getOapUid() is 0 the table is not queried and the set is emptied; otherwise the result
     * of query(count) replaces the set's contents.
     */
    public void loadFromDB(int count)
    {
        List<RecentContactItem> itemList;
        if (ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() == 0)
        {
            itemList = new ArrayList<RecentContactItem>(0);
        }
        else
        {
            itemList = RecentContactRecordTable.query(count);
        }
        setList(itemList);
    }
    
    public void updateList(RecentContactItem item, boolean isFromOtherToMe, int maxCounts)
    {
        // Invalid items are logged and dropped without touching the set or the table.
        if (!item.isObjectValid())
        {
            LogUtils.e(RecentContactRecords.class.getSimpleName(), "updateList：" + item.toString());
            return;
        }
        
        int parentItemId = item.getParent();
        final boolean isSubItem = parentItemId > -1;
        // The sub-item is written to the table as itself, then its last-message fields are copied
        // onto the parent entry. The parent gets an id from parentChecker and parent -1, and
        // stands in for the sub-item for the rest of the method. If ContactFactory has no parent,
        // the method stops after the table write.
        if (isSubItem)
        {
            RecentContactRecordTable.replace(item);
            RecentContactItem parentItem = ContactFactory.INSTANCE.getRecentContactItem(parentItemId);
            if (parentItem == null)
            {
                LogUtils.e("CHAT", "updateList error:can't find parent item:" + item.toString());
                return;
            }
            
            parentItem.setLastMsgContent(item.getLastMsgContent());
            parentItem.setLastMsgId(item.getLastMsgId());
            parentItem.setLastContactTime(item.getLastContactTime());
            parentItem.setLastMsgContentType(item.getLastMsgContentType());
            parentItem.setLastMsgServerId(item.getLastMsgServerId());
            parentItem.setLastMsgState(item.getLastMsgState());
            parentItem.setId(ChatInterfaceImpl.INSTANCE.parentChecker.getParentId(item));
            parentItem.setParent(-1);
            item = parentItem;
        }
        
        RecentContactItem targetItem = null;
        final int type = item.getMessageType();
        boolean isFind = false;
        synchronized (mRecentContactSet)
        {
            RecentContactItem oldItem = null;
            boolean isUpdateSet = false;
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                if (type != temp.getMessageType())
                {
                    continue;
                }
                
                if (!item.equals(temp))
                {
                    continue;
                }
                
                // An item that is no newer than the stored one and has a different identity is
                // ignored. With a stored time of 1000, an incoming 900 from another identity
                // returns with nothing changed, while 1200 goes on.
                if ((item.getLastContactTime() <= temp.getLastContactTime())
                        && (!item.getIdentity().equals(temp.getIdentity())))
                {
                    return;
                }
                
                // The unread count carries on from the stored entry, plus one for a message from
                // the other side, so 3 becomes 4.
                int unreadCount = temp.getUnreadCount();
                if (isFromOtherToMe)
                {
                    unreadCount++;
                }
                
                oldItem = temp;
                
                item.setUnreadCount(unreadCount);
                targetItem = item;
                // Removing through the iterator and adding after the loop lets the TreeSet place
                // the item by its new fields instead of leaving it at the old entry's position.
                it.remove();
                isUpdateSet = true;
                isFind = true;
                break;
            }
            if (isUpdateSet)
            {
                // A nonzero topTime on the old entry is kept when the incoming item has none.
                if (oldItem != null && (oldItem.getTopTime() != 0) && (item.getTopTime() == 0))
                {
                    item.setTopTime(oldItem.getTopTime());
                }
                mRecentContactSet.add(item);
            }
            
            if (!isFind)
            {
                // A first entry starts at 1 unread for an incoming message, else 0.
                int unReadCount = isFromOtherToMe ? 1 : 0;
                item.setUnreadCount(unReadCount);
                targetItem = item;
                mRecentContactSet.add(item);
            }
            
            if (!mRecentContactSet.isEmpty())
            {
                // Keeps the first maxCounts entries in sort order; trimmed items stay in the table.
                // compareTo never answers 0, so they are matched by equals.
                if (mRecentContactSet.size() > maxCounts)
                {
                    mRecentContactSet.retainAll(new ArrayList<RecentContactItem>(mRecentContactSet).subList(0, maxCounts));
                }
            }
        }
        
        // The row written is the item as it now sits in the set, with its merged unread count and
        // topTime.
        if (targetItem != null)
        {
            long rtn = RecentContactRecordTable.replace(targetItem);
            if (rtn < 0)
            {
                LogUtils.e("CHAT", "updateList error:update item fail:" + targetItem.toString());
            }
        }
    }
    
    public boolean isEmpty()
    {
        return mRecentContactSet.isEmpty();
    }
    
    /**
     * Sums under the lock so a concurrent update cannot change the set partway through the total.
     */
    public int getAllUnreadMsgCount()
    {
        int unreadCount = 0;
        synchronized (mRecentContactSet)
        {
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                unreadCount += temp.getUnreadCount();
            }
        }
        
        return unreadCount;
    }
    
    /**
     * Matches by equals alone, without the message type, and zeroes only the first match. The
     * table receives the caller's item rather than the stored one, and is skipped when nothing
     * matched.
     */
    public void clearUnreadCount(RecentContactItem item)
    {
        List<RecentContactItem> updateItemList = new ArrayList<RecentContactItem>();
        synchronized (mRecentContactSet)
        {
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                if (!item.equals(temp))
                {
                    continue;
                }
                temp.setUnreadCount(0);
                updateItemList.add(item);
                break;
            }
        }
        if (!updateItemList.isEmpty())
        {
            RecentContactRecordTable.clearUnreadCount(updateItemList);
        }
    }
    
    /**
     * Sets the state on the first entry whose last message id equals msgId; the table update runs
     * even if no entry matched.
     */
    public void msgStateChanged(String msgId, int newState)
    {
        synchronized (mRecentContactSet)
        {
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                if (temp.getLastMsgId().equals(msgId))
                {
                    temp.setLastMsgState(newState);
                    break;
                }
            }
        }
        RecentContactRecordTable.updateMsgState(msgId, newState);
    }
    
    /**
     * Returns a copy in set order, so callers can iterate or change the list without holding the
     * lock.
     */
    public List<RecentContactItem> getList()
    {
        List<RecentContactItem> lists = new ArrayList<RecentContactItem>();
        synchronized (mRecentContactSet)
        {
            lists.addAll(mRecentContactSet);
        }
        return lists;
    }
    
    /**
     * Swaps the stored entry only when a matching one exists and never adds a new one to the set;
     * the table write happens in both cases.
     */
    public void replaceItem(RecentContactItem item)
    {
        if (!item.isObjectValid())
        {
            LogUtils.e(RecentContactRecords.class.getSimpleName(), "replaceItem：" + item.toString());
            return;
        }
        
        final int type = item.getMessageType();
        synchronized (mRecentContactSet)
        {
            boolean isUpdateSet = false;
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                if (type != temp.getMessageType())
                {
                    continue;
                }
                
                if (!item.equals(temp))
                {
                    continue;
                }
                
                it.remove();
                isUpdateSet = true;
                break;
            }
            if (isUpdateSet)
            {
                mRecentContactSet.add(item);
            }
        }
        RecentContactRecordTable.replace(item);
    }
    
    /**
     * Zeroes every entry and passes them all to the table in one call, which happens even when the
     * list is empty.
     */
    public void clearAllUnreadFlag()
    {
        List<RecentContactItem> updateItemList = new ArrayList<RecentContactItem>();
        synchronized (mRecentContactSet)
        {
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                temp.setUnreadCount(0);
                updateItemList.add(temp);
            }
        }
        RecentContactRecordTable.clearUnreadCount(updateItemList);
    }
    
    /**
     * Removes the first entry with the same type that equals item, then deletes that stored
     * instance from the table; nothing reaches the table when no entry matched.
     */
    public void deleteItem(RecentContactItem item)
    {
        RecentContactItem deteleItem = null;
        final int type = item.getMessageType();
        synchronized (mRecentContactSet)
        {
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                if (type != temp.getMessageType())
                {
                    continue;
                }
                
                if (!item.equals(temp))
                {
                    continue;
                }
                
                deteleItem = temp;
                it.remove();
                break;
            }
        }
        if (deteleItem != null)
        {
            RecentContactRecordTable.delete(deteleItem);
        }
    }
    
    /**
     * clear on the synchronized wrapper locks by itself, so no explicit block is needed here.
     */
    public void deleteAll()
    {
        mRecentContactSet.clear();
        RecentContactRecordTable.deleteAll();
    }
    
    /**
     * Removes every entry of messageType from the set; the table delete runs whether or not any
     * were in memory.
     */
    public void deleteAllSpecificType(int messageType)
    {
        synchronized (mRecentContactSet)
        {
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem item = it.next();
                if (item.getMessageType() != messageType)
                {
                    continue;
                }
                
                it.remove();
            }
        }
        RecentContactRecordTable.deleteAllSpecificType(messageType);
    }
    
    /**
     * Returns the stored instance itself, so changes a caller makes to it alter the set entry
     * without re-sorting it. Returns null when the primary key is invalid or nothing matches.
     */
    public RecentContactItem getItem(RecentContactItem item)
    {
        if (!item.isPrimaryKeyValid())
        {
            return null;
        }
        
        final int type = item.getMessageType();
        synchronized (mRecentContactSet)
        {
            for (Iterator<RecentContactItem> it = mRecentContactSet.iterator(); it.hasNext();)
            {
                RecentContactItem temp = it.next();
                if (type != temp.getMessageType())
                {
                    continue;
                }
                
                if (!temp.equals(item))
                {
                    continue;
                }
                
                return temp;
            }
        }
        return null;
    }
    
    public void setList(List<RecentContactItem> lists)
    {
        synchronized (mRecentContactSet)
        {
            mRecentContactSet.clear();
            mRecentContactSet.addAll(lists);
        }
    }
    
    /**
     * 删除父项
     * @param id 记录唯一标识id
     */
    public void deleteParentItem(int id)
    {
        // The parent entry goes only once the table holds no sub-items for id. It is found through
        // ContactFactory and removed with deleteItem, which also deletes its table row.
        List<RecentContactItem> subList = RecentContactRecordTable.getSubContactItemList(id);
        if (subList == null || subList.isEmpty())
        {
            RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(id);
            if (item != null)
            {
                deleteItem(item);
            }
        }
    }
    
    public long[] getRencentContacts(long startTime, long endTime)
    {
        // Delegates to the table and returns getRecentFriends' result for the given time range.
        return RecentContactRecordTable.getRecentFriends(startTime, endTime);
    }
}
