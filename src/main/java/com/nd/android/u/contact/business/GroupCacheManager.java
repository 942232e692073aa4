/*
 * Fetches group and discussion details from the server on a background thread and hands each
 * result to a caller-supplied callback on the handler's thread. A load call registers the callback
 * under a (gid, type) key, queues the key, and starts or restarts the worker thread. The worker
 * drains the queue, fetches each group, stores it in the database and posts a message with the
 * result. The handler removes the key from the shared callback map and calls refresh only when a
 * group came back. While a key is in the map, further load calls for it are ignored.
 */
package com.nd.android.u.contact.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.cache.ProfileGroupCallback;
import com.nd.android.u.contact.com.OapDiscussionCom;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupCacheManager {
	private static GroupCacheManager instance = new GroupCacheManager();
	private static final String EXTRA_GROUPTYPE = "extra_grouptype";
	public static final String EXTRA_GROUP = "extra_user";
	public static final String EXTRA_USER_GID = "extra_user_fid";
	
	/**
	 * Holds at most 50 pending keys; putGroup blocks the calling thread while the queue is full.
	 */
	private BlockingQueue<GroupItem> mGroupList = new ArrayBlockingQueue<GroupItem>(50);
	/**
	 * Holds one callback per pending key; while a key is present, repeat load calls for it do
	 * nothing.
	 */
	private HashMap<GroupItem, ProfileGroupCallback> mCallbackMap = new HashMap<GroupItem, ProfileGroupCallback>();
	private GetGroupTask mTask = new GetGroupTask();
	/**
	 * Built with no Looper argument, so messages are handled on the thread that first loads this
	 * class, and callbacks run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			long gid = bundle.getLong(EXTRA_USER_GID);// 获取群ID
			int grouptype = bundle.getInt(EXTRA_GROUPTYPE);// 获取群类型
			OapGroup group = (OapGroup) bundle.getSerializable(EXTRA_GROUP);
			// The entry is removed even when the fetch failed (group is null), so later loads of
			// the same key can try again.
			GroupItem groupItem = new GroupItem(gid, grouptype);
			ProfileGroupCallback callback = mCallbackMap.remove(groupItem);
			if (group != null) {
				if (callback != null) {
					callback.refresh(group);
				}
			}
		}
	};

	private GroupCacheManager() {
	}

	public static GroupCacheManager getInstance() {
		return instance;
	}


	/**
	 * 加载群组信息
	 * @param gid
	 * @param callback
	 */
	public void loadGroup(long gid, ProfileGroupCallback callback) {
		// Type 0 sends the worker down the regular-group path.
		GroupItem group = new GroupItem(gid,0);
		if (!mCallbackMap.containsKey(group)) {
			mCallbackMap.put(group, callback);
			doGetGroup(group);
		}
	}
	
	/**
	 * 加载讨论组信息 
	 * @param gid
	 * @param callback
	 */
	public void loadDiscussion(long gid, ProfileGroupCallback callback) {
		// Any type other than 0 takes the worker's discussion path; 3 keeps this key apart from a
		// regular group with the same gid.
		GroupItem group = new GroupItem(gid,3);
		if (!mCallbackMap.containsKey(group)) {
			mCallbackMap.put(group, callback);
			doGetGroup(group);
		}
	}

	private void putGroup(GroupItem group) throws InterruptedException {
		// Skips a key that is already waiting, comparing with GroupItem.equals.
		if (mGroupList != null && !mGroupList.contains(group)) {
			mGroupList.put(group);
		}
	}

	private void doGetGroup(GroupItem group) {
		if (group != null) {
			try {
				putGroup(group);//将这些群入列表
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A Thread can start only once, so a finished worker is replaced by a new one; a worker
		// still running picks the new key from the queue.
		Thread.State state = mTask.getState();
		try {
			if (Thread.State.NEW == state) {
				mTask.start();
			} else if (Thread.State.TERMINATED == state) {
				mTask = new GetGroupTask();
				mTask.start();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} //到此位置是保证mTask工作
	}

	/**
	 * Key for both the queue and the callback map; two keys are equal when gid and type both
	 * match.
	 */
	class GroupItem {
		long gid;
		int type;

		public GroupItem(long gid,int type) {
			this.gid = gid;
			this.type = type;
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof GroupItem) {
				GroupItem gn = (GroupItem) object;
				return gn.gid == gid && gn.type == type;
			}
			return super.equals(object);
		}
		
		@Override
		public int hashCode() {
			// Hashes by type alone, so all keys of one type share a bucket; this stays consistent
			// with equals because equal keys have the same type.
			return type;
		}

	}
	

	private static final String TAG = "GroupCacheManager";

	private class GetGroupTask extends Thread {

		private static final int TIMEOUT = 5;
		/**
		 * Set once the queue is found empty after an iteration, which ends the loop.
		 */
		private volatile boolean mTaskTerminated = false;

		OapGroup group = null;
		long gid;
		GroupItem groupItem;

		@Override
		public void run() {
			//如果没有结束的话，循环条件应该为true
			while (!mTaskTerminated) {
				try {
					// Waits up to 5 ms; a null result means nothing arrived, and the finally block
					// may then end the thread.
					groupItem = mGroupList.poll(TIMEOUT, TimeUnit.MILLISECONDS);//时间是5毫秒
					if(groupItem!=null){
						gid = groupItem.gid;
						group = null;
						JSONObject json;
						if(groupItem.type==0){//普通群
							try{
								json = ContactOapComFactory.getInstance().getOapGroupCom().getSupportGroupInfo(gid);//获取到对应的群组
								group = new OapGroup(json);
								//还得把本房间的群加入到表中去。
								if(ApplicationVariable.INSTANCE.getOapUid()==0) continue;
								group.setUid(ApplicationVariable.INSTANCE.getOapUid());
								ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
							}catch (HttpAuthException e1) {
								try {
									json = ContactOapComFactory.getInstance().getOapGroupCom().search(gid+"", 0, null, 0, 1);//获取到对应的群组
									if(json!=null){
										JSONArray jsonarray = JSONUtils.getJSONArray(json, "groups");//获取到对应的数组
										if(jsonarray!=null&&jsonarray.length()>0){
											JSONObject jsonTemp = JSONUtils.getJSONObject(jsonarray, 0);
											group = new OapGroup(jsonTemp);
											//还得把本房间的群加入到表中去。
											if(ApplicationVariable.INSTANCE.getOapUid()==0) continue;
											group.setUid(ApplicationVariable.INSTANCE.getOapUid());
											ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
										}
									}
								} catch (HttpException e) {
									e.printStackTrace();
								}
					    	}catch(HttpException e1){
					    		e1.printStackTrace();
					    	}
							
					    }else {//讨论组
					    	try {
					    		// Discussion details and members come from two separate calls;
					    		// each member relation is written to the database.
					    		OapDiscussionCom oapDiscussionCom = new OapDiscussionCom();
								group = oapDiscussionCom.getDiscussionInfo(gid);
								ArrayList<OapGroupRelation> list = oapDiscussionCom.getDiscussionMemberList(gid);
								group.setGMemberList(list);
								if(list!=null){
									for(OapGroupRelation ogr : list){
										ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
									}
								}
							} catch (HttpException e) {
								e.printStackTrace();
							}
					    	
					    }
						
						// group is a field reused across items; it is cleared per item, so a failed
						// fetch sends null under this gid.
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putLong(EXTRA_USER_GID, gid);
						bundle.putInt(EXTRA_GROUPTYPE, groupItem.type);
						bundle.putSerializable(EXTRA_GROUP, group); // 序列化后再传送
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (RuntimeException e){
					e.printStackTrace();
				}finally{//队列为空就结束
					// Checked after every iteration, including failed ones, so the worker stops as
					// soon as the queue is drained; a later load starts a fresh one.
					if (mGroupList.size() <= 0){
						mTaskTerminated = true;
					}
				}	
			}
		}
		
	}
	
}
