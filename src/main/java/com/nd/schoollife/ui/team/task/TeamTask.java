/*
 * Runs one team operation chosen by a request code, taking its inputs as strings in doInBackground
 * and returning the ITeamOperator result, or null when a branch cannot go on. Id lists arrive as
 * colon-separated strings and are parsed into long arrays. Each of the three edit branches fetches
 * the team's current record first and resends all of it through editTeamInfo with one part
 * replaced: tags, intro or avatar. The pre-execute, progress and post-execute steps call the base
 * class and then an optional TeamTaskCallback.
 */
package com.nd.schoollife.ui.team.task;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoBean;
import com.nd.android.forumsdk.business.bean.structure.GetTeamInfoSuccListBean;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ITeamOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.TeamUtils;

import java.util.ArrayList;

public class TeamTask extends BaseHttpAsyncTask {
	/**
	 * Request codes run in sequence from 0x1001 (4097), so FOCUSE_UNFOCUSE_TEAM is 4104;
	 * doInBackground picks its branch by matching the inherited mCode against them.
	 */
	public static final int GET_TEAM_INFO = 0x1001;
	public static final int NEXT_TEAM_SIGN = GET_TEAM_INFO + 1;
	public static final int COMMIT_TEAM_NEW_SIGNS = GET_TEAM_INFO + 2;
	public static final int COMMIT_TEAM_NEW_INTRO = GET_TEAM_INFO + 3;
	public static final int GET_TEAM_CATEGORY = GET_TEAM_INFO + 4;
	public static final int COMMIT_TEAM_NEW_TEAM= GET_TEAM_INFO + 5;
	public static final int COMMIT_TEAM_NEW_AVATAR = GET_TEAM_INFO + 6;
	public static final int FOCUSE_UNFOCUSE_TEAM = GET_TEAM_INFO + 7;
	
	/**
	 * Optional hooks called from the task's pre-execute, progress and post-execute steps, each
	 * after the base class has handled that step.
	 */
	public static interface TeamTaskCallback {
		void onProcessPreExecute();
		void onProcessingExecute(Object... values);
		void onProcessingPostExecute(Object ret);
	}

	private ITeamOperator mOperator = null;
	private TeamTaskCallback mTeamTaskCallback;

	public TeamTask(Context nCtx, int nCode, CallStyle eCallStyle,
			AsyncTaskCallback nCallback) {
		super(nCtx, nCode, eCallStyle, nCallback);
		// Every constructor takes the team operator from the OperatorFactory singleton, and every
		// branch of doInBackground calls through it.
		mOperator = OperatorFactory.getInstance().getTeamOperator();
	}
	
	public TeamTask(Context nCtx, int nCode, CallStyle eCallStyle,
			AsyncTaskCallback nCallback, TeamTaskCallback nTeamTaskCallback) {
		super(nCtx, nCode, eCallStyle, nCallback);
		mTeamTaskCallback = nTeamTaskCallback;
		mOperator = OperatorFactory.getInstance().getTeamOperator();
	}
	
	public TeamTask(Context nCtx, int nCode, CallStyle eCallStyle,
			TeamTaskCallback nTeamTaskCallback) {
		// Passes a null AsyncTaskCallback, so the TeamTaskCallback is the only listener this form
		// supplies.
		super(nCtx, nCode, eCallStyle, null);
		mTeamTaskCallback = nTeamTaskCallback;
		mOperator = OperatorFactory.getInstance().getTeamOperator();
	}

	@Override
	protected Object doInBackground(String... params) {
		Object ret = null;
		// A code matching no case, or a branch whose params count check fails, returns null.
		switch (mCode) {
		case GET_TEAM_INFO:
			if (params.length == 1) {
				long nTeamId = 0L;
				try {
					// An id that does not parse stays 0, and the request is still sent with it.
					nTeamId = Integer.parseInt(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ret = mOperator.getTeamInfo(nTeamId);
			}
			break;
		case NEXT_TEAM_SIGN:
			if (params.length == 2) {
				int nPage = 0;
				int nSize = 0;
				try {
					// Both values parse in one try block, so a bad page also leaves size at 0:
					// {"x", "20"} sends page 0 and size 0.
					nPage = Integer.parseInt(params[0].trim());
					nSize = Integer.parseInt(params[1].trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				ret = mOperator.getTags(nPage, nSize);
			}
			break;
		case COMMIT_TEAM_NEW_SIGNS:
			if (params.length == 2) {
				int nTeamId = 0;
				try {
					nTeamId = Integer.parseInt(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Edits send the whole team record, so the current one is fetched first, and its
				// categories, avatar and intro are resent unchanged while only the tags come from
				// params[1]. A failed fetch, or one with no entry, leaves ret null.
				ResultGetTeamInfo communityInfoResult = mOperator.getTeamInfo(nTeamId);
				if (communityInfoResult.isSuccess()) {
					ArrayList<GetTeamInfoSuccListBean> succ_list = communityInfoResult.getSucc_list();
					GetTeamInfoSuccListBean listBean = null;
					if ((succ_list != null) && (succ_list.size() > 0)) listBean = succ_list.get(0);
					if (listBean != null) {
						CategoryInfoBean[] category = listBean.getCategory();
						int nSize = category.length;
						long[] nCatgory = new long[nSize];
						for (int i = 0; i < nSize; i++) {
							nCatgory[i] = category[i].getId();
						}
						long[] nLableIds = {};
						// Input with no ':' is a single id, so "12" sends {12}; "3:7" sends
						// {3, 7}. Any id that fails to parse is sent as 0.
						if (!TextUtils.isEmpty(params[1])) {
							String[] strLableIds = params[1].split(":");
							nSize = strLableIds.length;
							nLableIds = new long[nSize];
							for (int i = 0; i < nSize; i++) {
								try {
									nLableIds[i] = Integer.parseInt(strLableIds[i]);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} 
						
						ret = mOperator.editTeamInfo(nTeamId, listBean.getAvatar(), "", nCatgory, nLableIds, listBean.getIntro());
					}
				}
			}
			break;
		case COMMIT_TEAM_NEW_INTRO:
			if (params.length == 2) {
				int nTeamId = 0;
				try {
					nTeamId = Integer.parseInt(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultGetTeamInfo communityInfoResult = mOperator.getTeamInfo(nTeamId);
				if (communityInfoResult.isSuccess()) {
					ArrayList<GetTeamInfoSuccListBean> succ_list = communityInfoResult.getSucc_list();
					GetTeamInfoSuccListBean listBean = null;
					if ((succ_list != null) && (succ_list.size() > 0)) listBean = succ_list.get(0);
					// The intro in params[1] replaces the fetched one; categories, tags and avatar
					// are copied from the current record.
					if (params[1] != null && listBean != null) {
						listBean.setIntro(params[1]);
					}
					if (listBean != null) {
						CategoryInfoBean[] category = listBean.getCategory();
						int nSize = category.length;
						long[] nCatgory = new long[nSize];
						for (int i = 0; i < nSize; i++) {
							nCatgory[i] = category[i].getId();
						}
						TagInfoBean[] tag = listBean.getTags();
						nSize = tag.length;
						long[] nLableIds = new long[nSize];
						for (int i = 0; i < nSize; i++) {
							nLableIds[i] = tag[i].getId();
						}
						ret = mOperator.editTeamInfo(nTeamId, listBean.getAvatar(), "", nCatgory, nLableIds, params[1]);
					}
				}
			}
			break;
		case GET_TEAM_CATEGORY:
			ret = mOperator.getAllCategoryForTeam();
			break;
		case COMMIT_TEAM_NEW_TEAM:
			if (params.length == 5) {
				// params[2] holds colon-separated category ids, e.g. "5:9" gives {5, 9}. An id
				// that fails to parse is sent as 0, and an empty string splits into one entry,
				// which becomes {0}.
				String[] strCatIds = params[2].split(":");
				int nSize = strCatIds.length;
				long[] nCateIds = new long[nSize];
				for (int i = 0; i < nSize; i++) {
					try {
						nCateIds[i] = Integer.parseInt(strCatIds[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				long[] nLableIds = {};
				// Tag ids in params[3] are optional: null or empty sends an empty array, and
				// otherwise they are parsed like the category ids.
				if (!TextUtils.isEmpty(params[3])) {
					String[] strLableIds = params[3].split(":");
					nSize = strLableIds.length;
					nLableIds = new long[nSize];
					for (int i = 0; i < nSize; i++) {
						try {
							nLableIds[i] = Integer.parseInt(strLableIds[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// params[0], params[1] and params[4] are passed to createNewTeam as given.
				ret = mOperator.createNewTeam(params[0], params[1],
						nCateIds, nLableIds, params[4]);
			}
			break;
		case COMMIT_TEAM_NEW_AVATAR:
			if (params.length == 2) {
				int nTeamId = 0;
				try {
					nTeamId = Integer.parseInt(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultGetTeamInfo teamInfoResult = mOperator.getTeamInfo(nTeamId);
				
				if (teamInfoResult.isSuccess()) {
					ArrayList<GetTeamInfoSuccListBean> succ_list = teamInfoResult.getSucc_list();
					GetTeamInfoSuccListBean listBean = null;
					if ((succ_list != null) && (succ_list.size() > 0)) listBean = succ_list.get(0);
					if (listBean != null) {
						CategoryInfoBean[] category = listBean.getCategory();
						int nSize = category.length;
						long[] nCatgory = new long[nSize];
						for (int i = 0; i < nSize; i++) {
							nCatgory[i] = category[i].getId();
						}
						TagInfoBean[] tag = listBean.getTags();
						nSize = tag.length;
						long[] nLableIds = new long[nSize];
						for (int i = 0; i < nSize; i++) {
							nLableIds[i] = tag[i].getId();
						}
						String nContent = listBean.getIntro();
						// params[1] is handed to uploadModifyTeamAvatar, and the long it returns,
						// turned into a string, becomes the avatar value; categories, tags and
						// intro are kept.
						long nTmpFastdfs = TeamUtils.uploadModifyTeamAvatar(mCtx, nTeamId, params[1]);
						ret = mOperator.editTeamInfo(nTeamId, "" + nTmpFastdfs, "", nCatgory, nLableIds, nContent);
					}
				} else {
					// Unlike the other edit branches, a failed fetch here returns a result
					// carrying its code and message instead of null.
					ResultTeamInfoBean retBean = new ResultTeamInfoBean();
					retBean.setResultCode(teamInfoResult.getResultCode());
					retBean.setResultMsg(teamInfoResult.getResultMsg());
					ret = retBean;
				}
			}
			break;
		case FOCUSE_UNFOCUSE_TEAM:
			// No params count is checked here, so at least two params are needed or the read of
			// params[1] throws. params[0] is trimmed and parsed as a long; Boolean.parseBoolean
			// gives true only for "true" in any letter case, and false for anything else, null
			// included.
			long nTeamId = 0l;
			try {
				nTeamId = Long.parseLong(params[0].trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean bState = Boolean.parseBoolean(params[1]);
			ret = mOperator.doFocusOrNot(nTeamId, bState);
			break;
		}
		return ret;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// A null values array is not forwarded.
		if (values != null) {
			try {
				// Exceptions from the callback are caught and printed so they do not escape the
				// task's lifecycle step.
				if (mTeamTaskCallback != null) mTeamTaskCallback.onProcessingExecute(values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (mTeamTaskCallback != null) mTeamTaskCallback.onProcessPreExecute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The base class handles the result before the TeamTaskCallback sees it.
		super.onPostExecute(result);
		try {
			if (mTeamTaskCallback != null) mTeamTaskCallback.onProcessingPostExecute(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
