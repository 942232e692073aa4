package com.nd.schoollife.controller.operator;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultGetAllCommunityCategory;
import com.nd.schoollife.common.bean.result.ResultGetCommunityHotKey;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.result.ResultGetCommunityTags;
import com.nd.schoollife.common.bean.result.ResultUserList;

/**
 * Community (group) operations: create, edit, dismiss, search, list, membership and approval. List
 * queries page by page and size. In joinOrExitCommunity, isJoin selects joining or leaving. In
 * approvalJoinCommunity, isAgreeOrDenyToJoinIn selects accepting or refusing.
 * updateCommunityAvatar uploads the image at localImgPath for the given community. Callers are
 * given the shared instance through OperatorFactory.getCommunityOperator.
 */
public interface ICommunityOperator {
	
	
	/**
	 * @Title: createCommunity
	 * @Description: TODO(创建小组)
	 * @param @param name
	 * @param @param desc
	 * @param @param categoryIds
	 * @param @param tagIds
	 * @param @param localImgPath
	 * @param @return
	 * @return CommunityInfoBean
	 * @throws
	 */
	public CommunityInfoBean createCommunity(String name, String desc, long[] categoryIds, long[] tagIds, String localImgPath);
	
	/**
	 * @Title: dismissCommunity
	 * @Description: TODO(解散小组)
	 * @param @param communityId
	 * @param @param isNotifyUsers
	 * @param @return
	 * @return SchoolLifeResultBase
	 * @throws
	 */
	public SchoolLifeResultBase dismissCommunity(long communityId, boolean isNotifyUsers);
	
	/**
	 * @Title: editCommunityInfo
	 * @Description: TODO(编辑小组信息)
	 * @param @param communityId
	 * @param @param name
	 * @param @param desc
	 * @param @param categoryIds
	 * @param @param tagIds
	 * @param @param localImgPath
	 * @param @return
	 * @return CommunityInfoBean
	 * @throws
	 */
	
	public CommunityInfoBean editCommunityInfo(long communityId, String name, String desc, long[] categoryIds, long[] tagIds,String localImgPath);
	
	/**
	 * @Title: getCommunityInfo
	 * @Description: TODO(获取小组信息)
	 * @param @param communityId
	 * @param @return
	 * @return ResultGetCommunityInfo
	 * @throws
	 */
	public ResultGetCommunityInfo getCommunityInfo(long communityId);
	
	/**
	 * @Title: searchCommunity
	 * @Description: TODO(搜索所有圈子)
	 * @param @param searchKey
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityInfoList
	 * @throws
	 */
	public ResultCommunityInfoList searchCommunity(String searchKey, int page, int size);
	
	/**
	 * @Title: getMyJoinedCommunity
	 * @Description: TODO(获取我加入的小组)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityInfoList
	 * @throws
	 */
	public ResultCommunityInfoList getMyJoinedCommunity(int page, int size);

	/**
	 * @Title: getMyManageCommunity
	 * @Description: TODO(获取我管理的小组)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityInfoList
	 * @throws
	 */
	public ResultCommunityInfoList getMyManageCommunity(int page, int size);
	
		
	/**
	 * @Title: getCommunityByCategory
	 * @Description: TODO(获取分类下的圈子列表)
	 * @param @param categoryId
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityInfoList
	 * @throws
	 */
	public ResultCommunityInfoList getCommunityByCategory(long categoryId, int page, int size);
	
	/**
	 * @Title: getRecommendCommunity
	 * @Description: TODO(获取推荐的小组)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityInfoList
	 * @throws
	 */
	public ResultCommunityInfoList getRecommendCommunity(int page, int size);
	
	/**
	 * @Title: getAllCommunityCategory
	 * @Description: TODO(获取分类列表)
	 * @param @return
	 * @return ResultGetAllCommunityCategory
	 * @throws
	 */
	public ResultGetAllCommunityCategory getAllCommunityCategory();
	
	/**
	 * @Title: getTags
	 * @Description: TODO(获取所有标签列表)
	 * @param @param page
	 * @param @param size
	 * @return ResultGetCommunityTags
	 * @throws
	 */
	public ResultGetCommunityTags getTags(int page, int size);
	/**
	 * @Title: getCommunityHotKey
	 * @Description: TODO(获取热门搜索关键字)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultGetCommunityHotKey
	 * @throws
	 */
	public ResultGetCommunityHotKey getCommunityHotKey(int page, int size);
	
	/**
	 * @Title: getMembers
	 * @Description: TODO(获取小组成员列表)
	 * @param @param communityId
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultUserList
	 * @throws
	 */
	public ResultUserList getMembers(long communityId,int page,int size);
	
	
	/**
	 * @Title: joinOrExitCommunity
	 * @Description: TODO(加入小组或退出小组)
	 * @param @param isJoin
	 * @param @param communityId
	 * @param @param saySomethingToMaster
	 * @param @return
	 * @return SchoolLifeResultBase
	 * @throws
	 */
	public SchoolLifeResultBase joinOrExitCommunity(boolean isJoin, long communityId, String saySomethingToMaster);
    
	
	/**
	 * @Title: approvalJoinCommunity
	 * @Description: TODO(同意或拒绝某人加入小组)
	 * @param @param communityId
	 * @param @param userId
	 * @param @param isAgreeOrDenyToJoinIn
	 * @param @param saySomething
	 * @param @return
	 * @return SchoolLifeResultBase
	 * @throws
	 */
	public SchoolLifeResultBase approvalJoinCommunity(long communityId, long userId, boolean isAgreeOrDenyToJoinIn, String saySomething);
	/**
	 * @Title: getHotCommunity
	 * @Description: TODO(获取热门小组)
	 * @param @param communityId
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityInfoList
	 * @throws
	 */
	public ResultCommunityInfoList getHotCommunity(long communityId,int page, int size);
	
	/**
	 * @Title: updateCommunityAvatar
	 * @Description: TODO(更新小组头像)
	 * @param @param communityId
	 * @param @param resultCommunityInfo
	 * @param @param localImgPath
	 * @param @return
	 * @return CommunityInfoBean
	 * @throws
	 */
	public CommunityInfoBean updateCommunityAvatar(long communityId, ResultGetCommunityInfo resultCommunityInfo,String localImgPath);
	
}
