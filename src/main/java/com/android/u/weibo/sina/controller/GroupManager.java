/*
 * Keeps a Sina friend group, the "default group", in step with the app's local attention list, and
 * reads that group's timeline. Construction runs initGroup, which loads the user's groups, fetches
 * the default group's member ids or creates the group, then reconciles members with local follows.
 * The timeline methods share the in-memory statusList_group: refreshing prepends newer statuses
 * and persists the list under "tweet_following", and older pages are appended and served by
 * slicing. mLocalSinaSDK calls run synchronously and fill a StringBuilder, while FriendshipsAPI
 * calls answer through a RequestListener.
 */
package com.android.u.weibo.sina.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.sina.business.bean.SinaGroup;
import com.android.u.weibo.sina.business.bean.SinaGroupList;
import com.android.u.weibo.sina.business.comm.AccountAPI;
import com.android.u.weibo.sina.business.comm.FriendshipsAPI;
import com.android.u.weibo.sina.business.comm.LocalSinaSDK;
import com.android.u.weibo.sina.business.db.SinaWeiboDatabase;
import com.android.u.weibo.sina.business.parser.SinaGroupListParser;
import com.android.u.weibo.sina.business.parser.SinaGroupParser;
import com.android.u.weibo.sina.business.parser.StatusListParser;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboListener;
import com.product.android.commonInterface.weibo.Idol;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupManager extends BaseSinaManager{
	/**
	 * getInstance stores the token in sTokenEx before constructing, because the constructor reads
	 * it.
	 */
	private static GroupManager mInstance;
    private static Oauth2AccessTokenEx sTokenEx;
    
    private FriendshipsAPI mFriendshipsAPI;
    private SinaGroupList mSinaGroupList;
    private LocalSinaSDK mLocalSinaSDK;
    /**
     * Reentry guard for initGroup. It stays set while groups load, so an overlapping call fails
     * with a "wait" error.
     */
    private boolean mbIsCheckingGroup = false;

	/**
	 * Replaces the stored token and context on every call. The APIs of an existing instance keep
	 * the token they were built with.
	 */
	public static GroupManager getInstance(Context context, Oauth2AccessTokenEx tokenEx){
		sTokenEx = tokenEx;
		if(mInstance == null){
			mInstance = new GroupManager(context);
		}
		mInstance.mContext = context;
		return mInstance;
	}
	
	/**
	 * The next getInstance then builds a fresh instance with the current token.
	 */
	public static void clearInstance(){
		mInstance = null;
	}
	
	/**
	 * Reads sTokenEx, so it throws NullPointerException if sTokenEx has not been set; getInstance
	 * sets it first. Group setup errors during construction are only printed, which can leave the
	 * instance without a default group.
	 */
	public GroupManager(Context context) {
		this.mContext = context;
		mFriendshipsAPI = new FriendshipsAPI(sTokenEx);
		mLocalSinaSDK = new LocalSinaSDK(context, sTokenEx.getToken());
		mAccountAPI = new AccountAPI(sTokenEx);
		mSinaGroupList= SinaGroupList.getInstance();
		mSinaWeiboDatabase = SinaWeiboDatabase.getInstance(mContext, GlobalSetting.getUid(), sTokenEx.getSinaUid());
		try {
			initGroup();
		} catch (NdWeiboException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds all uids to group list_id in one synchronous call; a null or empty array is reported
	 * without any request. The raw response text goes to onComplete on success and becomes the
	 * error message otherwise.
	 */
	public void addToGroupBatch(long list_id,long uid[],final NdWeiboListener listener){
		if(uid == null || uid.length == 0){
			listener.onError(0, new NdWeiboException(mContext.getResources().getString(R.string.friend_list_is_null)));
			return;
		}
		
		StringBuilder result = new StringBuilder();
		int rc = mLocalSinaSDK.addToGroupBatch(list_id,uid,result);
		if(rc == 0){
			listener.onComplete(0, result.toString(),null);
		}else{
			listener.onError(0,new NdWeiboException(result.toString()));
		}
	}
	
	/**
	 * Targets the default group's id.
	 */
	public void addToGroup(long uid,final NdWeiboListener listener){
		addToGroup(mSinaGroupList.getId(),uid,listener);
	}
	
	public void addToGroup(long list_id,long uid,final NdWeiboListener listener){
		StringBuilder result = new StringBuilder();
		int rc = mLocalSinaSDK.addToGroup(list_id, uid, result);
		if(rc == 0){
			listener.onComplete(0, result.toString(),null);
		}else{
			listener.onError(0,new NdWeiboException(result.toString()));
		}
	}
	
	/**
	 * Follows uid only if the gate allows it. After notifying the listener, success and both
	 * failure paths each count one TYPE_FRIEND request.
	 */
	public void addSinaFollow(long uid,String screenName,final NdWeiboListener listener){
		if(!isRequestDenied(LimitManager.TYPE_FRIEND, listener)){
			mFriendshipsAPI.create(uid, screenName, new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					int errorCode = getErrorCode(e);
					String errMsg = processWeiBoException(errorCode);
					listener.onError(0, new NdWeiboException(errMsg));
					addLimitCount(LimitManager.TYPE_FRIEND);
				}
				@Override
				public void onError(WeiboException e) {
					int errorCode = getErrorCode(e);
					String errMsg = processWeiBoException(errorCode);
					listener.onError(0, new NdWeiboException(errMsg));
					addLimitCount(LimitManager.TYPE_FRIEND);
				}
				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
					
				}
				@Override
				public void onComplete(String result) {
					listener.onComplete(0, result, null);
					addLimitCount(LimitManager.TYPE_FRIEND);
				}
			});
		}
	}

	/**
	 * Same flow as addSinaFollow but calls destroy, with the same counting.
	 */
	public void sinaUnFollow(long uid,String screenName,final NdWeiboListener listener) {
		if(!isRequestDenied(LimitManager.TYPE_FRIEND, listener)){
			mFriendshipsAPI.destroy(uid, screenName, new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					int errorCode = getErrorCode(e);
					String errMsg = processWeiBoException(errorCode);
					listener.onError(0, new NdWeiboException(errMsg));
					addLimitCount(LimitManager.TYPE_FRIEND);
				}
				@Override
				public void onError(WeiboException e) {
					int errorCode = getErrorCode(e);
					String errMsg = processWeiBoException(errorCode);
					listener.onError(0, new NdWeiboException(errMsg));
					addLimitCount(LimitManager.TYPE_FRIEND);
				}
				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
					
				}
				@Override
				public void onComplete(String result) {
					listener.onComplete(0, result, null);
					addLimitCount(LimitManager.TYPE_FRIEND);
				}
			});
		}
	}

	/**
	 * Cached timeline of the default group, newest first. Index 0 gives the lower bound for a
	 * refresh, and the last item gives the upper bound for older pages.
	 */
	private TopicInfoList statusList_group = new TopicInfoList();
	/**
	 * With bIsExclude false, it loads the stored timeline from the database and returns it without
	 * a request. Otherwise it fetches statuses newer than the cached head, merges them and
	 * persists the result.
	 */
	public void refreshGroupFriendsTimeLine(boolean bIsExclude, final NdWeiboListener listener) {
		if(!bIsExclude){
			statusList_group = mSinaWeiboDatabase.getTopicInfoList("tweet_following");
			if(statusList_group.size() == 0){
				debug("============no local data for refreshGroupFriendsTimeLine");
			}else{
				debug("============get local data for refreshGroupFriendsTimeLine:"+statusList_group.size());
			}
			listener.onComplete(0, statusList_group, null);
		}else{
			if(isRequestDenied(LimitManager.TYPE_HIT, listener)){
				return;
			}
			
			// 跳出点，防止在取默认组信息的时候进此处
			try {
				boolean bIsStop = stopHere();
				if (bIsStop) {
					return;
				}
			} catch (NdWeiboException e) {
				listener.onError(0, e);
				return;
			}
			
			// latestID stays 0 when nothing is cached; otherwise it is the tid of the newest
			// cached status.
			long latestID = 0;
			if(!statusList_group.isEmpty()){
				latestID = statusList_group.get(0).tid;
			}
			
			long list_id = mSinaGroupList.getId();
			long  maxID = 0;
			int	count = PAGE_SIZE;
			
			StringBuilder result = new StringBuilder();
			debug("refreshGroupFriendsTimeLine list_id="+list_id+",latestID="+latestID);
			int rc = mLocalSinaSDK.groupFriendsTimeLine(list_id, latestID, maxID, count, result);
			if(rc == 0){
				try {
					JSONObject json = new JSONObject(result.toString());
					JSONArray statuses = json.getJSONArray("statuses");
					
					TopicInfoList tmpList = new StatusListParser().parse(statuses);
					if(tmpList.size() > 0){
						// New statuses go in front of the cached ones, which keeps the list newest
						// first.
						statusList_group.addAll(0, tmpList);
					}
			        // The table is cleared and rewritten with the whole merged list, so the stored
			        // copy matches statusList_group.
			        mSinaWeiboDatabase.clear("tweet_following");
					
					rc = mSinaWeiboDatabase.insertTopicInfoList(statusList_group,"tweet_following", 0);
					if(rc >= 0 ){
						debug("insert list error:"+rc);
					}
					
					listener.onComplete(0, statusList_group, null);
				} catch (JSONException e) {
					listener.onError(0, new NdWeiboException(e));
				}
			}else{
				listener.onError(0, new NdWeiboException(mContext.getResources().getString(R.string.get_weibo_group_data_fail)));
			}
			// Counted after both success and failure, but not when the request was denied or
			// stopped earlier.
			addLimitCount(LimitManager.TYPE_HIT);
		}
	}
	
	
	/**
	 * Pages backward from the status with the given timestamp. If the cache already holds a full
	 * page past that status, the slice is returned without a request. Example: with 50 cached and
	 * the status at index 9, offset is 10, and 40 remaining items (at least 20) give subList(10,
	 * 30). Otherwise maxID becomes one below the oldest cached tid, and the next page is fetched
	 * and appended.
	 */
	public void getOlderGroupFriendsTimeLine(long timestamp,final NdWeiboListener listener) {
		try {
			boolean bIsStop = stopHere();
			if (bIsStop) {
				return;
			}
		} catch (NdWeiboException e) {
			listener.onError(0, e);
			return;
		}
		
		// With an empty cache, maxID stays Long.MAX_VALUE and offset stays 0.
		long maxID = Long.MAX_VALUE;
		int offset = 0;
		if(!statusList_group.isEmpty()){
			long tid = statusList_group.getTweetIDByTimestamp(timestamp);
			offset = statusList_group.indexOfTweet(tid) + 1;
			if(statusList_group.size() - offset >= PAGE_SIZE){
				listener.onComplete(0, statusList_group.subList(offset, offset + PAGE_SIZE), null);
				return;
			}else{
				maxID = statusList_group.get(statusList_group.size() - 1).tid - 1;
			}
		}
		
		if(isRequestDenied(LimitManager.TYPE_HIT, listener)){
			return;
		}

		long lsid = mSinaGroupList.getId();

		debug("getOlderGroupFriendsTimeLine:timestamp="+timestamp+",maxID="+maxID);

		StringBuilder result = new StringBuilder();
		int resultCode = mLocalSinaSDK.groupFriendsTimeLine(lsid, timestamp, maxID, PAGE_SIZE, result);
		if(resultCode == 0){
			try {
				JSONObject json = new JSONObject(result.toString());
				JSONArray statuses = json.getJSONArray("statuses");
				TopicInfoList tmpList = new StatusListParser().parse(statuses);
				statusList_group.addAll(tmpList);
				
				// Example: 25 items with offset 10 return subList(10, 25).
				if(statusList_group.size()>0){
					// 返回的数据可能不足一页
					listener.onComplete(0, statusList_group.subList(offset, Math.min(offset + PAGE_SIZE, statusList_group.size())), "");
				}else{
					listener.onComplete(0, null, null);
				}
				
			} catch (JSONException e) {
				listener.onError(0, new NdWeiboException(e));
			}
		}else{
			listener.onError(0, new NdWeiboException(mContext.getResources().getString(R.string.get_more_group_weibo_data_fail)));
		}
		// Counted whether the fetch succeeded or failed.
		addLimitCount(LimitManager.TYPE_HIT);
	}
	
	/**
	 * Returns true when the caller must stop without a request. That happens when the default
	 * group exists with zero members, or when no default group exists, in which case initGroup is
	 * retried first. If the member ids were never loaded, they are fetched and reconciled, and the
	 * request then continues. Exceptions from these steps propagate to the caller.
	 */
	private boolean stopHere() throws NdWeiboException{
		boolean bIsStop = false;
		if (mSinaGroupList.hasDefault()) {
			// 在取默认组信息
			ArrayList<Long> alDefault = mSinaGroupList.getDefaultGroupMemberIds();
			if (alDefault == null) {
				getDefaultGroupMembers();
				// 取到数据后，再进行match操作更新
				matchFollowList();
			} else {
				if (0 == alDefault.size()) {
					// 分组中无人员，进入分根本无微博可读，直接退出
					bIsStop = true;
				}
			}
		} else {
			// 分组未成功，退出去重新取分组
			initGroup();
			bIsStop = true;
		}
		return bIsStop;
	}
	
	
	
	/**
	 * 分组功能初始化
	 */
	public void initGroup()throws NdWeiboException {
		// Loads the group list, then either fetches the default group's member ids or creates the
		// group. After that it reconciles the group with the follow list. The finally block clears
		// the guard even when fetching members or creating the group throws; in that case
		// matchFollowList is skipped.
		if(mbIsCheckingGroup){
			throw new NdWeiboException(mContext.getResources().getString(R.string.wait_for_getting_group_info));
		}
		
		mbIsCheckingGroup  = true;
		boolean bIsSuc = false;
		
		bIsSuc = getGroupList();
		if(!bIsSuc){
			this.mbIsCheckingGroup = false;
			debug("获取好友分组失败");
			throw new NdWeiboException(mContext.getResources().getString(R.string.get_friend_group_fail));
		}
	
		debug("＝＝＝＝＝获取好友分组成功");
		
		try {
		if(mSinaGroupList.hasDefault()){
			debug("＝＝＝＝＝已有默认分组");
			//获取默认组中用户信息
			getDefaultGroupMembers();
		}else{
			debug("＝＝＝＝＝创建默认分组");
			//未找到group，创建组
			createDefaultGroup();
		}
		} finally {
			this.mbIsCheckingGroup = false;
		}
		
		this.mbIsCheckingGroup = false;
		
		matchFollowList();
	}
	
	/**
	 * 获取好友分组
	 * @return
	 * @throws NdWeiboException
	 */
	private boolean getGroupList()throws NdWeiboException{
		// Loads all groups into the SinaGroupList singleton. It returns false when the request
		// fails or the response does not parse, and then setGroups is not called.
		boolean bIsSuc= false;
		StringBuilder result = new StringBuilder();
		int resultCode = mLocalSinaSDK.getGroup(result);
		if(resultCode == 0){
			try {
				mSinaGroupList.setGroups(new SinaGroupListParser().parse(result));
				bIsSuc = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return bIsSuc;
	}
	
	/**
	 * A member count of 0 stores an empty list without a request. Otherwise it pages through from
	 * cursor 0 and stores the ids only if every page succeeded; if any page fails it throws, and
	 * the stored ids are left as they were.
	 */
	private void getDefaultGroupMembers()throws NdWeiboException{
		StringBuilder builder = new StringBuilder();

		int memberCount = mSinaGroupList.getMemberCount();
		ArrayList<Long> alGroupMemberIDs = new ArrayList<Long>();
		if(memberCount == 0){
			mSinaGroupList.setDefaultGroupMemberIds(alGroupMemberIDs);
		}else{
			long listID = mSinaGroupList.getId();
			int nextCursor = 0;
			boolean bIsGetOk = getMembersFromReceive(listID,builder, alGroupMemberIDs, nextCursor);
			if(!bIsGetOk){
				throw new NdWeiboException(mContext.getResources().getString(R.string.get_defalt_group_member_id_fail));
			}
			
			mSinaGroupList.setDefaultGroupMemberIds(alGroupMemberIDs);
		}
	}

	/**
	 * 递归调用，在其中更新uid列表数据，得到下一步查询参数
	 * @param list_id
	 * @param result
	 * @param memberIds
	 * @param cursor
	 * @return
	 */
	private boolean getMembersFromReceive(long list_id,StringBuilder result, ArrayList<Long> memberIds,int cursor){
		// Requests up to 200 ids at cursor, appends them to memberIds, and recurses with
		// next_cursor until that value is 0 or less. A failed request or malformed JSON returns
		// false, although ids from earlier pages are already appended.
		boolean bIsSuc = false;
		int rc = mLocalSinaSDK.getMemberIds(list_id,200,cursor,result);

        if(rc == 0){
            try {
                JSONObject json = new JSONObject(result.toString());
                JSONArray users = json.getJSONArray("users");
                int count = users.length();
                for(int i=0;i<count;i++){
                    memberIds.add(users.getLong(i));
                }

                int next_cursor = json.getInt("next_cursor");
                if(next_cursor <= 0){
                    bIsSuc = true;
                }else{
                    bIsSuc = getMembersFromReceive(list_id,result, memberIds, next_cursor);
                }
            } catch (JSONException e) {
            }
        }

		return bIsSuc;
	}
	
	/**
	 * Fails early when the group quota is reached or GlobalSetting.defaultGroupName is empty. On a
	 * failed request, the response's error code is translated and appended to the failure text. A
	 * new group gets an empty member list, so matchFollowList then adds every local follow.
	 */
	private void createDefaultGroup()throws NdWeiboException{
		if(mSinaGroupList.isExceeded()){
			throw new NdWeiboException(mContext.getResources().getString(R.string.create_default_group_fail_max));
		}
		
		StringBuilder result = new StringBuilder();
		String name = GlobalSetting.defaultGroupName;
		
		if(TextUtils.isEmpty(name)){
			throw new NdWeiboException(mContext.getResources().getString(R.string.create_default_group_fail_no_name));
		}

		int resultCode = mLocalSinaSDK.createGroup(name, result);
		if(resultCode != 0){
			int code = getErrorCode(result.toString());
			String errMsg = processWeiBoException(code);
			throw new NdWeiboException(mContext.getResources().getString(R.string.create_default_group_fail) + errMsg);
		}
		
		SinaGroupParser parser = new SinaGroupParser();
		SinaGroup g;
		try {
			g = parser.parse(new JSONObject(result.toString()));
			mSinaGroupList.addDefaultGroup(g);
			mSinaGroupList.setDefaultGroupMemberIds(new ArrayList<Long>());
		} catch (JSONException e) {
			throw new NdWeiboException(mContext.getResources().getString(R.string.parse_default_group_data_fail));
		}
	}
	
	/**
	 * 用于匹配分组与关注列表的增删
	 */
	private void matchFollowList() {
		// Ids followed locally but missing from the group get followed and added to it. Ids in the
		// group but not followed locally get unfollowed.
		ArrayList<Long> memberList = mSinaGroupList.getDefaultGroupMemberIds();
		if (memberList == null) {
			// 未能成功查询得到分组中成员列表
			return;
		}

		ArrayList<Long> attentionSinaIds = getFollowList();
		
		// Both differences use ArrayList.contains, so the cost grows with the product of the two
		// list sizes.
		ArrayList<Long> add = getIdsToAdd(memberList,attentionSinaIds);
		ArrayList<Long> del = getIdsToDel(memberList,attentionSinaIds);
		
		delOld(del);
		addNew(add);
	}

	/**
	 * Each unfollow goes through sinaUnFollow, and so through the rate-limit gate. Results are
	 * only logged by emptyListener.
	 */
	private void delOld(ArrayList<Long> del) {
		for(Long lid : del){
			sinaUnFollow(lid, "",emptyListener);
		}	
	}

	/**
	 * Follows each id synchronously and only logs the outcome. It then adds every id to the
	 * default group in batches, whatever each follow returned.
	 */
	private void addNew(ArrayList<Long> add) {
		if(add.size() == 0){
			return ;
		}
		
		//先关注
		for(Long lid : add){
			StringBuilder result = new StringBuilder();
			mLocalSinaSDK.sinaFollow(lid, "", result);
			debug("sinaFollow:"+lid+",result="+result.toString());
		}
		
		//将要加入的组中
		ArrayList<long[]> alDatas = new ArrayList<long[]>();
		// Each batch is a fixed 30-slot array, and a new one starts once the current array's last
		// slot is filled. getFollowList drops zero ids, so a filled slot is never 0. Example: 65
		// ids give three arrays holding 30, 30 and 5 ids. The third keeps 25 zero slots and is
		// sent as it is.
		long[] tmp = new long[30];
		alDatas.add(tmp);
		int index = 0;
		for(int i=0,count=add.size();i<count;i++){
			if(tmp[29] != 0){
				//一组30条
				tmp = new long[30];
				alDatas.add(tmp);
				index = 0;
			}
			
			tmp[index++] = add.get(i);
		}
		
		long groupId = mSinaGroupList.getId();
		for(int i=0,count=alDatas.size();i<count;i++){
			addToGroupBatch(groupId,alDatas.get(i),emptyListener);
		}
	}

	/**
	 * 获取关注列表
	 * @return
	 */
	private ArrayList<Long> getFollowList() {
		// Reads the attention list from the local app database and keeps only entries with a
		// nonzero Sina uid.
		ArrayList<Long> sinaIds = new ArrayList<Long>();
		//从本地数据库获取关注列表
        ArrayList<Idol> list = NdWeiboDatabase.getInstance(mContext).getAttentionUserList(false, 0, 0);
        for (Idol oAU : list){
            if(oAU.sinaUid != 0){
    			long lID = oAU.sinaUid;
    			sinaIds.add(lID);
            }
        }
        
        return sinaIds;
	}

	/**
	 * 获取需要加入的人列表
	 * @param group
	 * @param follow
	 * @return
	 */
	private ArrayList<Long> getIdsToAdd(ArrayList<Long> group, ArrayList<Long> follow) {
		// Returns followed ids that are absent from the group, in follow-list order; a duplicate
		// in follow appears twice.
		ArrayList<Long> ret = new ArrayList<Long>();
		for(Long id : follow){
			if(!group.contains(id)){
				ret.add(id);
			}
		}
		
		return ret;
	}

	/**
	 * 获取需要删除的人列表
	 * @param group
	 * @param follow
	 * @return
	 */
	private ArrayList<Long> getIdsToDel(ArrayList<Long> group, ArrayList<Long> follow) {
		// Returns group members that are no longer followed, in group order.
		ArrayList<Long> ret = new ArrayList<Long>();
		for(Long id : group){
			if(!follow.contains(id)){
				ret.add(id);
			}
		}
		return ret;
	}

	/**
	 * 新浪微博关注列表有更新后刷新分组
	 */
	public void refreshGroup(){
		// Does nothing until a default group is known.
		if(mSinaGroupList.hasDefault()){
			matchFollowList();
		}
	}
}
