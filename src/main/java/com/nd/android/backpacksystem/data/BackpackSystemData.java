/*
 * Holds the backpack state in one enum instance shared by the rest of the program: item properties
 * keyed by type ID, the user's own items keyed by item ID, and received items keyed by a
 * sender-and-time string. Loaders append into these concurrent maps. Readers copy the maps into
 * new lists, filtering and sorting where needed. Own items are listed only when a property for
 * their type is loaded, so properties should be added before the item list is read. clearData
 * resets all three maps and the last-load size together.
 */
package com.nd.android.backpacksystem.data;

import com.nd.android.backpacksystem.interfaces.DefaultImpl;
import com.nd.android.backpacksystem.interfaces.InterfaceForDifference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 
 * 数据总类 
 *
 */
 public enum BackpackSystemData {
	 /**
	  * 单例模式的类
	  */
    INSTANCE;
    
    /**
     * 各种道具基本属性
     */
    private ConcurrentMap< Long,  BaseItemProperty >   mItemProperty  =  new ConcurrentHashMap< Long,  BaseItemProperty >();
    /**
     * 用户自己背包里的道具
     */
    private ConcurrentMap< Long, MyItems >   mMyItems  =  new ConcurrentHashMap< Long, MyItems >();
    
    /**
     * 用户收到的花和礼包
     */
    private ConcurrentMap< String, ReceiveItems>    mReceiveItems = new ConcurrentHashMap< String, ReceiveItems >();
    
    
    /**
     * 上一次加载的数据大小
     */
    private int mCurrentLoadDataSize = -1;
    
    /**
     * 追加找到的道具列表
     * @param items   道具列表
     */
    public void appendMyItems(  List< MyItems >  items  ) {
    	
    	/* 本次加载的个数  */
    	if( items  !=  null ){
    		// A null list leaves the previous load size in place and adds nothing.
    		mCurrentLoadDataSize = items.size();
    	} else {
    		return;
    	}
    	
    	// An item whose ID is already present is replaced, so loading the same page again updates
    	// entries rather than duplicating them.
    	for (MyItems item : items) {
    		mMyItems.put( item.getItemId(), item );
    	}
    }
    
    /**
     * 获取上一次加载数据总大小
     * @return   大小
     */
    public int getCurrentLoadDataSize(){
		// Returns -1 until the first non-null append, and again after clearData.
		return mCurrentLoadDataSize;
    }
   
    /**
     * 获取我的道具
     * @return   道具列表
     */
    public List<MyItems>  getMyItemList(){
    	
    	// Builds a fresh list on each call, so callers can change it without touching the map.
    	List<MyItems>  itemList  =  new ArrayList<MyItems>();
    	
    	Set<Map.Entry< Long, MyItems>> set =  mMyItems.entrySet();
    	Iterator<Entry<Long, MyItems>> it  =  set.iterator();
    	while(  it.hasNext() ){
    		Entry<Long, MyItems>  entry  =  it.next();
    		
    		MyItems  item  =  entry.getValue();
    		
    		/* 必须存在道具属性 和 没有过期  */
    		if( getItemProperty( item.getItemTypeId() )    !=  null   &&   !item.hasExpire() ){
    			
    			itemList.add(item);
    		}
    	}
    	// MyItems orders by descending item ID, so the largest IDs come first.
    	Collections.sort(itemList);
    	return itemList;
    }
    
    /**
     * 获取道具
     * @param itemId   道具ID
     * @return   道具
     */
    public MyItems  getMyItem(  long itemId ) {
    	return mMyItems.get( itemId  );
    }
    
    /**
     * 获取道具属性
     * @param itemTypeId   道具类型ID
     * @return   道具属性
     */
    public BaseItemProperty getItemProperty( long itemTypeId ) {
    	return mItemProperty.get( itemTypeId );
    }

    /**
     * 是否拥有道具属性
     * @param itemTypeId   道具类型ID
     * @return   是否拥有该道具属性
     */
    public boolean hasItemProperty( long itemTypeId ) {
    	return mItemProperty.get( itemTypeId ) != null;
    }
    
    /**
     * 获取收到的道具
     * @param itemTypeId   查找的键值
     * @return    收到的道具
     */
    public ReceiveItems getReceiveItem( long itemTypeId ){
       // Returns null when no received item is stored; otherwise returns the entry whose key
       // equals the decimal text of the argument.
       return  ( mReceiveItems.isEmpty() ?  null : mReceiveItems.get( String.valueOf(itemTypeId)));
    }
    
    /**
     * 添加道具属性
     * @param items   道具属性列表
     */
    public void  addItemProperty(  List< BaseItemProperty >   items  ){
    	// A null list throws a NullPointerException here; a property with an already-loaded type
    	// ID replaces the earlier one.
    	for (BaseItemProperty item : items) {
    		mItemProperty.put(  item.getItemTypeId() , item );
		}
    }
    
    /**
     * 返回我的道具总数
     * @return    道具总数
     */
    public int getMyItemSize(){
    	return mMyItems.size();
    }
    
    /**
     * 返回我收到的道具数
     * @return   道具总数
     */
    public int getReceiveItemSize(){
    	return mReceiveItems.size();
    }
    
    /**
     * 追加收到的道具列表
     * @param items   收到的道具列表
     */
    public void appendReceiveItems( List<ReceiveItems> items ){

	    for (ReceiveItems receiveItems : items) {
	    	// Records with the same sender and update time share one key, so the later one in the
	    	// list wins.
	    	mReceiveItems.put( receiveItems.getKey(), receiveItems);
	    }
    }
    
    /**
     * 追加收到的道具
     * @param item    收到的道具
     */
    public void appendReceiveItem(ReceiveItems item){
    	mReceiveItems.put( item.getKey(), item );
    }
    
    /**
     * 获取收到的道具列表
     * @return   收到的道具列表
     */
    public List<ReceiveItems>  getReceiveItemList(){
    	List<ReceiveItems>  itemList  =  new ArrayList<ReceiveItems>();
    	Set<Map.Entry<String, ReceiveItems>> set = mReceiveItems.entrySet();	
    	Iterator<Entry<String, ReceiveItems>> it  =  set.iterator();

    	while(  it.hasNext() ) {
    		Entry<String, ReceiveItems>  entry  =  it.next();
    		itemList.add(  entry.getValue() );
    	}
        // Ordered by ReceiveItems.compareTo, latest update time first.
        Collections.sort( itemList );
    	return itemList;
    }
    
    /**
     * 清除道具数据
     */
    public void  clearData(){

    	mItemProperty.clear();
    	mReceiveItems.clear();
    	mMyItems.clear();
	    // Reset to -1 so getCurrentLoadDataSize reports that nothing has been loaded since the
	    // clear.
	    mCurrentLoadDataSize = -1;
    }
    
    /**
     * 更新道具总数
     * @param itemId    道具ID
     * @param amount    道具个数
     */
    public void updateItemCount(  long itemId , int amount ){
    	
    	/* 道具列表中不会有0个数量的道具  */
    	MyItems  myItem  =  getMyItem(  itemId );
        if( myItem  != null ){
        	
        	// Zero or below removes the entry: amount 0 for item 42 deletes key 42, while amount 3
        	// only sets its count to 3.
        	if( amount  <= 0 ){
        		mMyItems.remove( itemId );
        	}else{
        		if( amount < 0 ){
        			amount = 0;
        		}
        		myItem.setAmount(amount);
        	}
        }
    }
    
    /**
     * 更新道具总数
     * @param itemType  道具类型
     * @param amount    道具个数
     */
    public void updateItemCountByType(  long itemType , int amount ){
    	
    	// Only the first item found with the matching type is updated before the loop stops; which
    	// item is first depends on the map's iteration order.
    	Set<Entry<Long, MyItems>>  set =  mMyItems.entrySet();
    	Iterator<Entry<Long, MyItems>>  it  = set.iterator();
    	while(  it.hasNext() ){
    		Entry<Long, MyItems>  entry =   it.next();
    		MyItems myItem  =  entry.getValue();
    		
    		if(  myItem.getItemTypeId() == itemType ){
    			
    			// Negative amounts become 0 here, but unlike updateItemCount the item stays in the
    			// map.
    			if( amount < 0 ){
        			amount = 0;
        		}
    			myItem.setAmount( amount);
    			break;
    		}
    	}

    }
    
    /**
     * 获取道具属性列表
     * @return   道具属性列表
     */
    public List<BaseItemProperty> getBaseItemPropertyList(){
    	
    	// Returns every loaded property, in map iteration order and unsorted.
    	List<BaseItemProperty>  propertyList  =  new ArrayList<BaseItemProperty>();
    	
    	Set<Map.Entry< Long, BaseItemProperty>>  set   =  mItemProperty.entrySet();
    	
    	Iterator<Entry<Long, BaseItemProperty>>  it    =  set.iterator();
    	while( it.hasNext() ){
    		Entry<Long, BaseItemProperty>   entry  =  it.next();
    		
    		BaseItemProperty   item  =  entry.getValue();
    		
    		propertyList.add(  item );
    	}
    	
    	return  propertyList;
    }
    
    /**
     * 是否有数据
     * @return   是否有数据
     */
    public boolean  hasData(){
    	// Only the property map is checked, so items loaded without any properties still count as
    	// no data.
    	return   !mItemProperty.isEmpty();
    }

	/**
	 * 获取玫瑰个数
	 * @return 玫瑰个数
	 */
	public int getRedRoseAmount() {
		
		int redRoseAmount = 0;
		Set<Entry< Long, MyItems>>  set  =  mMyItems.entrySet();
		Iterator< Entry<Long, MyItems>>  it  =   set.iterator();

		while(  it.hasNext() ){
			Entry<Long, MyItems>  entry  =  it.next();
			MyItems   temp    =   entry.getValue();

			/* 20000 为红玫瑰的道具类型 */
			if(    temp.getItemTypeId() == 20000  ){
				// Adds up the amounts of every item of that type; two entries with 3 and 5 give 8.
				redRoseAmount  +=  temp.getAmount();
			}
		}
		
		return redRoseAmount;
	}

	/**
	 * Filled with DefaultImpl by getInterfaceForDifference when nothing has been set.
	 */
	private InterfaceForDifference mForDifference;
	/**
	 * 设置差异化接口
	 * @param i   差异化接口
	 */
	public void setDifferenceInterface( InterfaceForDifference i ){
		mForDifference  =  i;
	}
	
	public InterfaceForDifference getInterfaceForDifference(){
		if( mForDifference == null ){
			mForDifference  =  new DefaultImpl();
		}
		return mForDifference;
	}
}
