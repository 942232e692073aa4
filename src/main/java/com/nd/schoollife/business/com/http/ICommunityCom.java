/*
 * Declares the community requests the app can make: paged lists, hot keywords, tags, create and
 * edit, dismissal, approvals, join or exit, role changes, categories, details, search and members.
 * SchoolLifeHttpFactory returns a CommunityComImpl as the shared implementation.
 */
package com.nd.schoollife.business.com.http;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultGetAllCommunityCategory;
import com.nd.schoollife.common.bean.result.ResultGetCommunityHotKey;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.result.ResultGetCommunityTags;
import com.nd.schoollife.common.bean.result.ResultUserList;

public interface ICommunityCom {
	/**
	 * List methods page with an offset and limit and return a ResultCommunityInfoList.
	 */
	ResultCommunityInfoList getRecommendCommunity(int offset, int limit);
	ResultCommunityInfoList getMyManageCommunity(int offset, int limit);
	ResultCommunityInfoList getMyJoinedCommunity(int offset, int limit);
	ResultCommunityInfoList getHotCommunity(long categoryId, int offset, int limit);
	ResultGetCommunityHotKey getCommunityHotKey(int count, int rank);
	ResultGetCommunityTags getTags(int offset, int limit);
	/**
	 * Categories and tags are passed as id arrays. BusinessErrorUtil's community codes describe
	 * exactly one category and up to five tags.
	 */
	CommunityInfoBean createCommunity(String communityName, String communityType, long[] categories, long[] tags, String avatar);
	CommunityInfoBean editCommunityInfo(long communityId, String communityName, String communityType, long[] categories, long[] tags, String avatar);
	SchoolLifeResultBase dismissCommunity(long communityId, boolean notifyMember);
	/**
	 * Approval calls take a pass flag and a reason, and the community error codes include one for
	 * a rejection given without a reason.
	 */
	SchoolLifeResultBase approvalCreate(long communityId, long joinId, boolean isPass, String reason);
	SchoolLifeResultBase approvalJoin(long communityId, long joinId, boolean isPass, String reason);
	/**
	 * This one method covers both joining and leaving, chosen by the boolean flag.
	 */
	SchoolLifeResultBase joinOrExitCommunity(long communityId, boolean isJoinOrExit, String canJoinReason);
	SchoolLifeResultBase updateRole(long communityId, long joinId, int communityRole);
	ResultCommunityInfoList getCommunityByCategory(long categoryId, int offset, int limit);
	ResultGetAllCommunityCategory getAllCommunityCategory();
	ResultGetCommunityInfo getCommunityInfo(long communityId);
	ResultCommunityInfoList searchCommunity(String keyWord, int offset, int limit);
	ResultUserList getMembers(long communityId, int offset, int limit);
}
