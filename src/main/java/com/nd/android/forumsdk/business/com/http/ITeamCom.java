/*
 * Declares the team service calls: listing your own, followed, hot and categorized teams, members,
 * team details, creating and editing teams, following, approval, and managing categories and tags.
 * doFocusOrNot and approvalCreate return the bare ForumResultBase, tag changes return
 * ResultTagInfoBean, and team creation and edits return ResultTeamInfoBean.
 */
package com.nd.android.forumsdk.business.com.http;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultDetailTeamList;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultTagInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.result.ResultUserList;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;

public interface ITeamCom {

	public ResultTeamInfoList getMyTeam(int page, int count);

	public ResultUserList getMembers(long teamId, int page, int count);

	public ResultTeamInfoList getMyFocusTeam(int page, int count);

	public ResultTeamInfoList getHotTeam(long teamId, int page, int count);

	public ResultGetTeamInfo getTeamInfo(long teamId);

	/**
	 * Category and tag ids are passed as long arrays and the icon as a path string; editTeamInfo
	 * takes the same shape plus the team id.
	 */
	public ResultTeamInfoBean createNewTeam(String teamName, String teamInfo,
			long[] categroyIds, long[] tags, String iconPath);

	/**
	 * One call covers both directions, with isFocus selecting which one.
	 */
	public ForumResultBase doFocusOrNot(long teamId, boolean isFocus);

	public ForumResultBase approvalCreate(long teamId, boolean approve,
			String info);

	public ResultGetTeamCategory getAllCategoryForTeam();

	public ResultGetTags getTags(int orderBy, int count);

	public ResultDetailTeamList getAllTeamList(int type, int numPerPage,
			int curPage);

	public ResultTeamInfoList getTeamListByCategory(long tagId, int orderBy,
			int count);

	public ResultTeamInfoList searchTeamByKeyWord(String keyword, int orderBy,
			int count);

	public ResultTeamInfoBean editTeamInfo(long teamId, String teamName,
			String teamInfo, long[] category_id, long[] tag_id, String icon);

	public CategoryInfoBean addCategory(String title, String subTitle,
			String icon);

	/**
	 * Takes a whole CategoryInfoBean, while addCategory takes separate title, subtitle and icon
	 * strings.
	 */
	public CategoryInfoBean updateCategory(CategoryInfoBean cateInfo);

	public CategoryInfoBean deleteCategory(long categoryId);

	public ResultTagInfoBean updateTag(TagInfoBean tagInfo);

	public ResultTagInfoBean addTag(String name);

	public ResultTagInfoBean deleteTag(long tagId);

}
