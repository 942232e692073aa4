/*
 * Wraps each team, tag and category operation of the HTTP team component as a method that reports
 * failure through its result object instead of throwing. The component is fetched once in the
 * constructor and shared by every method. Each method first builds an empty result of its return
 * type, then replaces it with the component's result. If the component throws any Exception, the
 * method keeps the empty object, sets result code 999 and the exception text on it, and logs both.
 * Callers should therefore check the result code rather than catch exceptions.
 */
package com.nd.android.forumsdk.operator.impl;

import android.util.Log;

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
import com.nd.android.forumsdk.business.com.ForumHttpFactory;
import com.nd.android.forumsdk.business.com.http.ITeamCom;
import com.nd.android.forumsdk.operator.ITeamOperator;

public class TeamOperatorImpl implements ITeamOperator {
	/**
	 * Shared by every method. The constructor always replaces this null, so every method sees the
	 * factory's component.
	 */
	ITeamCom teamCom = null;
	public TeamOperatorImpl() {
		// Obtained once per operator through the factory singleton, so all calls on this instance
		// go through the same component.
		teamCom = ForumHttpFactory.getInstance().getTeamCom();
	}

	@Override
	public ResultGetTags getTags(int page, int size) {
		// Pre-built only so the catch block has an object to fill. On success it is discarded and
		// the component's result is returned as is.
		ResultGetTags obj = new ResultGetTags();
		try {
			obj = teamCom.getTags(page, size);
		} catch (Exception e) {
			// 999 is the failure code that every method in this class sets for any exception from
			// the component.
			obj.setResultCode(999);
			// getMessage can be null for exceptions built without a message, so resultMsg may be
			// null here.
			obj.setResultMsg(e.getMessage());
			// Log.e records the values just set, which keeps the logged code and the returned code
			// identical.
			Log.e("TeamOperatorImpl", "getTags  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTagInfoBean addTag(String name) {
		ResultTagInfoBean obj = new ResultTagInfoBean();
		try {
			// The name is passed through unchanged; the component decides how empty or duplicate
			// names are handled.
			obj = teamCom.addTag(name);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "addTag  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTagInfoBean updateTag(TagInfoBean tagInfoBean) {
		ResultTagInfoBean obj = new ResultTagInfoBean();
		try {
			// The caller's bean is handed to the component as a whole; no fields are checked or
			// copied here.
			obj = teamCom.updateTag(tagInfoBean);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "updateTag  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTagInfoBean deleteTag(long tid) {
		ResultTagInfoBean obj = new ResultTagInfoBean();
		try {
			// The tag id is passed through as given, with no range check in this layer.
			obj = teamCom.deleteTag(tid);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "deleteTag  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultGetTeamCategory getAllCategoryForTeam() {
		ResultGetTeamCategory obj = new ResultGetTeamCategory();
		try {
			// Takes no arguments. A failure yields an empty category result carrying 999.
			obj = teamCom.getAllCategoryForTeam();
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getAllCategoryForTeam  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public CategoryInfoBean addCategory(String name, String intro, String avatar) {
		CategoryInfoBean obj = new CategoryInfoBean();
		try {
			// All three strings go to the component in the order name, intro, avatar, which
			// differs from the order used by createNewTeam.
			obj = teamCom.addCategory(name, intro, avatar);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "addCategory  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public CategoryInfoBean updateCategory(CategoryInfoBean categoryInfoBean) {
		CategoryInfoBean obj = new CategoryInfoBean();
		try {
			// Unlike addCategory, this returns a CategoryInfoBean itself, so the status fields
			// live on the same bean type as the category data.
			obj = teamCom.updateCategory(categoryInfoBean);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "updateCategory  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public CategoryInfoBean deleteCategory(long cid) {
		CategoryInfoBean obj = new CategoryInfoBean();
		try {
			// Uses the same pattern as deleteTag, but returns a category bean rather than a tag
			// result.
			obj = teamCom.deleteCategory(cid);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "deleteCategory  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTeamInfoBean createNewTeam(String avatar, String name, long[] category,
			long[] tags, String intro) {
		ResultTeamInfoBean obj = new ResultTeamInfoBean();
		try {
			// The category and tag id arrays are forwarded unchanged, so their contents and
			// nullness are up to the caller and the component.
			obj = teamCom.createNewTeam(avatar, name, category, tags, intro);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "createNewTeam  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTeamInfoBean editTeamInfo(long id, String avatar, String name,
			long[] category, long[] tags, String intro) {
		ResultTeamInfoBean obj = new ResultTeamInfoBean();
		try {
			// This has the same parameters as createNewTeam, plus the id of the team being edited
			// as the first argument.
			obj = teamCom.editTeamInfo(id, avatar, name, category, tags, intro);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "editTeamInfo  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultGetTeamInfo getTeamInfo(long teamId) {
		ResultGetTeamInfo obj = new ResultGetTeamInfo();
		try {
			// A failed lookup returns an empty ResultGetTeamInfo with code 999, never null from
			// this layer.
			obj = teamCom.getTeamInfo(teamId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getTeamInfo  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultUserList getMembers(long id, int page, int size) {
		ResultUserList obj = new ResultUserList();
		try {
			// Page and size are forwarded unchanged, so paging rules come from the component.
			obj = teamCom.getMembers(id, page, size);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getMembers  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTeamInfoList getHotTeam(long ghost_v, int page, int size) {
		ResultTeamInfoList obj = new ResultTeamInfoList();
		try {
			// ghost_v is forwarded as given, ahead of the paging values.
			obj = teamCom.getHotTeam(ghost_v, page, size);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getHotTeam  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTeamInfoList getTeamListByCategory(long category, int page,
			int size) {
		ResultTeamInfoList obj = new ResultTeamInfoList();
		try {
			// The category id filters the list; paging values are forwarded unchanged.
			obj = teamCom.getTeamListByCategory(category, page, size);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getTeamListByCategory  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}
	
	@Override
	public ResultTeamInfoList getMyFocusTeam(int page, int size) {
		ResultTeamInfoList obj = new ResultTeamInfoList();
		try {
			// This takes only paging values, so which user's list is returned is decided below
			// this layer.
			obj = teamCom.getMyFocusTeam( page, size);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getMyFocusTeam  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}
	
	@Override
	public ResultTeamInfoList getMyTeam(int page, int size) {
		ResultTeamInfoList obj = new ResultTeamInfoList();
		try {
			// This follows the same pattern as getMyFocusTeam and shares the ResultTeamInfoList
			// return type.
			obj = teamCom.getMyTeam(page, size);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getMyTeam  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ForumResultBase doFocusOrNot(long id, boolean follow_action) {
		ForumResultBase obj = new ForumResultBase();
		try {
			// The boolean selects the direction of the action and is forwarded unchanged; only the
			// base result with code and message is returned.
			obj = teamCom.doFocusOrNot(id, follow_action);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "doFocusOrNot  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ForumResultBase approvalCreate(long id, boolean approval_action,
			String approval_info) {
		ForumResultBase obj = new ForumResultBase();
		try {
			// The decision flag and the accompanying text are forwarded together; a failure leaves
			// a base result carrying 999.
			obj = teamCom.approvalCreate(id, approval_action, approval_info);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "approvalCreate  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultDetailTeamList getAllTeamList(int status, int page, int size) {
		ResultDetailTeamList obj = new ResultDetailTeamList();
		try {
			// status is forwarded with the paging values; this is the only method here returning
			// ResultDetailTeamList.
			obj = teamCom.getAllTeamList(status, page, size);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("TeamOperatorImpl", "getAllTeamList  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}

	@Override
	public ResultTeamInfoList searchTeamByKeyWord(String key, int page, int size) {
		ResultTeamInfoList obj = new ResultTeamInfoList();
		try {
			// The keyword is passed through without trimming or empty checks.
			obj = teamCom.searchTeamByKeyWord(key,page,size);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			// Failures here are logged under the label searchTeamByTeamName, not under the
			// method's own name, so search the log for that label.
			Log.e("TeamOperatorImpl", "searchTeamByTeamName  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
		}
		return obj;
	}
    
}
