/*
 * Fetches the task module's data from the server, turns the JSON replies into beans, and holds the
 * shared image display options. As an enum with one constant, it builds the options once, on first
 * access, from the application context. Each getter makes a fresh AjaxCom and takes its
 * JSONObject. A null reply or any code other than 200 counts as no data; otherwise fields are
 * copied into a bean, and an HttpException yields null. postTaskNewStatus returns the reply code
 * instead of a bean.
 */
package com.nd.android.u.tast.buss;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.tast.experience.activity.DateWidgetActivity;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.experience.bean.PersonalTaskSummary;
import com.nd.android.u.tast.experience.bean.RangeBean;
import com.nd.android.u.tast.experience.bean.ShowOffBean;
import com.nd.android.u.tast.experience.bean.TodayTaskList;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum TaskModelManager {

	INSTANCE;
	/**
	 * Subdirectory name passed to StorageUtils for the per-app disc cache of task images.
	 */
	private final String TASK_DISC_CACHE_DIR = "chat";
	/**
	 * Disc cache limit in bytes: 64 * 1024 * 1024 = 67,108,864.
	 */
	private final int DISC_CACHE_SIZE_64MB = 64 * 1024 * 1024;
	public DisplayImageOptions taskImageOptions;

	TaskModelManager() {
		// Runs when INSTANCE is first touched, so ApplicationVariable.INSTANCE.applicationContext
		// must be set by then; images are cached in memory and on disc, and the disc cache is
		// capped at the size above.
		taskImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(ApplicationVariable.INSTANCE.applicationContext, TASK_DISC_CACHE_DIR),
						DISC_CACHE_SIZE_64MB))
				.build();
	}

	/**
	 * 获取用户今日任务列表
	 * 
	 * */
	public TodayTaskList getTodayTask() {
		// A new AjaxCom per call reads the user's current sid, and it re-logs in once on a 401
		// before this method sees the reply.
		AjaxCom ajaxCom = new AjaxCom();
		TodayTaskList requstObj = null;
		try {
			JSONObject todayTaskObj = ajaxCom.getTodayTask();
			if (todayTaskObj == null) {
				return null;
			}
			// Only code 200 yields a list; a 401 left over after the re-login attempt, or any
			// other code, returns null just like a missing reply.
			int result = JSONUtils.getInt(todayTaskObj, "code");
			if (result != 200) {
				return null;
			}

			requstObj = new TodayTaskList();
			// The code stored here is always 200, since other codes returned above.
			requstObj.setCode(JSONUtils.getInt(todayTaskObj, "code"));
			requstObj.setMsg(JSONUtils.getString(todayTaskObj, "msg"));
			// The JSON key is "process" while the bean field is progress.
			requstObj.setProgress(JSONUtils.getInt(todayTaskObj, "process"));
			requstObj.setLevel(JSONUtils.getInt(todayTaskObj, "level"));
			requstObj.setExp(JSONUtils.getInt(todayTaskObj, "exp"));
			requstObj.setExpUp(JSONUtils.getInt(todayTaskObj, "exp_up"));
			requstObj.setRange(JSONUtils.getString(todayTaskObj, "range"));
			requstObj.setReward(JSONUtils.getString(todayTaskObj, "reward"));
			requstObj.setExpRec(JSONUtils.getInt(todayTaskObj, "exp_rec"));
			requstObj.setMoneyRec(JSONUtils.getInt(todayTaskObj, "money_rec"));

			JSONArray tasks = JSONUtils.getJSONArray(todayTaskObj, "tasks");
			ArrayList<MoreExperienceItem> itemList = new ArrayList<MoreExperienceItem>();
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject taskItem = tasks.optJSONObject(i);
				// isopen defaults to 2 when absent, so only entries carrying isopen 1 are kept;
				// for example, isopen 0 or no isopen key means the task is skipped.
				if (taskItem.optInt("isopen", 2) != 1) {
					continue;
				}
				MoreExperienceItem itemObj = new MoreExperienceItem();
				itemObj.setItemCode(taskItem.optString("itemcode"));
				itemObj.setItemname(taskItem.optString("itemname"));
				itemObj.setmItemDesc(taskItem.optString("itemdesc"));
				itemObj.setScoreType(taskItem.optInt("scoretype"));
				itemObj.setExp(taskItem.optInt("exp"));
				itemObj.setMoney(taskItem.optInt("money"));
				itemObj.setFlower(taskItem.optInt("flower"));
				itemObj.setType(taskItem.optInt("type"));
				itemObj.setCondition(taskItem.optString("condition"));
				itemObj.setExpiredate(taskItem.optString("expiredate"));
				// The JSON key "partakers" is stored through setParttakers.
				itemObj.setParttakers(taskItem.optString("partakers"));
				itemObj.setConditionM(taskItem.optInt("condition_m"));
				itemObj.setConditionN(taskItem.optInt("condition_n"));
				// Status 1 maps to FINISH and 2 maps to FAIL; anything else, including 0 from a
				// missing key, maps to NORMAL.
				int nStatus = taskItem.optInt("status");
				if (nStatus ==  1) {
					itemObj.setStatus(DateWidgetActivity.MORE_EXP_STATUS.FINISH);
				} else if(nStatus ==  2) {
				    itemObj.setStatus(DateWidgetActivity.MORE_EXP_STATUS.FAIL);
				}else{
                    itemObj.setStatus(DateWidgetActivity.MORE_EXP_STATUS.NORMAL);
                }
				itemObj.setStatusImg(taskItem.optInt("statusimg"));
				itemObj.setTimes(taskItem.optInt("times"));
				itemObj.setUrl(taskItem.optString("url"));
				// This itemid is the value postTaskNewStatus sends back to change the item's new
				// flag.
				itemObj.setItemid(taskItem.optLong("itemid"));
				int isnew = taskItem.optInt("isnew");
				itemObj.setIsnew(isnew);
				itemList.add(itemObj);
			}
			requstObj.setItemList(itemList);
		} catch (HttpException e) {
			e.printStackTrace();
			return null;
		}
		return requstObj;
	}

	/**
	 * 获取用户成就展示
	 * 
	 * **/
	public ShowOffBean getShowOff() {
		AjaxCom ajaxCom = new AjaxCom();
		ShowOffBean showOffBean = null;
		try {
			JSONObject showOffObj = ajaxCom.getShowOff();
			if (showOffObj == null) {
				return null;
			}
			int code = JSONUtils.getInt(showOffObj, "code");
			if (code != 200) {
				return null;
			}

			showOffBean = new ShowOffBean();
			showOffBean.setMsg(JSONUtils.getString(showOffObj, "msg"));
			showOffBean.setSummary(JSONUtils.getString(showOffObj, "summary"));
			showOffBean.setLevel(JSONUtils.getInt(showOffObj, "level"));
			// Here range is read as an int, while getTodayTask reads the same key name as a
			// string.
			showOffBean.setRange(JSONUtils.getInt(showOffObj, "range"));

			ArrayList<RangeBean> rangeList = new ArrayList<RangeBean>();
			JSONArray ranges = JSONUtils.getJSONArray(showOffObj, "ranges");
			// Each ranges entry becomes a RangeBean with its id and name, kept in server order.
			for (int i = 0; i < ranges.length(); i++) {
				RangeBean rangeBean = new RangeBean();
				rangeBean.setId(ranges.optJSONObject(i).optInt("id"));
				rangeBean.setName(ranges.optJSONObject(i).optString("name"));
				rangeList.add(rangeBean);
			}
			showOffBean.setRanges(rangeList);
		} catch (HttpException e) {
			e.printStackTrace();
			return null;
		}
		return showOffBean;
	}

	/**
	 * 获取我的历程数据<br>
	 * [实际为，我的达成情况]
	 * */
	public PersonalTaskSummary getPersonnalTaskSummary() {
		AjaxCom ajaxCom = new AjaxCom();
		PersonalTaskSummary summary = null;
		try {
			JSONObject personnalTaskSummaryObj = ajaxCom.getPersonnalTaskSummary();
			if (personnalTaskSummaryObj == null) {
				return null;
			}
			int code = JSONUtils.getInt(personnalTaskSummaryObj, "code");
			if (code != 200) {
				return null;
			}

			summary = new PersonalTaskSummary();
			// Only process and summary are copied from the reply.
			summary.setProcess(JSONUtils.getInt(personnalTaskSummaryObj, "process"));
			summary.setSummary(JSONUtils.getString(personnalTaskSummaryObj, "summary"));

		} catch (HttpException e) {
			e.printStackTrace();
			return null;
		}
		return summary;
	}

	/**
	 * 我的已领取的奖励
	 * */
	public MoreExperienceItem getMyReceivedAward() {
		AjaxCom ajaxCom = new AjaxCom();
		MoreExperienceItem bean = null;

		try {
			JSONObject receivedAwardObj = ajaxCom.getMyReceivedAward();
			// The bean is made before the null check, so a missing reply gives an empty award with
			// exp, money and flower left at their defaults, instead of null.
			bean = new MoreExperienceItem();

			// 无返回数据时返回空的奖励对象
			if (receivedAwardObj == null) {
				return bean;
			}

			// A non-200 code yields null, so callers see three outcomes: an empty bean, null, or a
			// filled bean.
			if (JSONUtils.getInt(receivedAwardObj, "code") != 200) {
				return null;
			}

			bean.setExp(receivedAwardObj.optInt("exp"));
			bean.setMoney(receivedAwardObj.optInt("money"));
			bean.setFlower(receivedAwardObj.optInt("flower"));

		} catch (HttpException e) {
			e.printStackTrace();
			return null;
		}
		return bean;

	}

	/**
	 * 修改指定项的 new属性
	 * @param itemId
	 * @param isnew
	 * @return 返回码
	 * */
	public int postTaskNewStatus(long itemId, int isnew) {

		AjaxCom ajaxCom = new AjaxCom();
		// Stays 0 when there is no reply, when an HttpException is thrown, or when the reply lacks
		// an int code, since getInt then throws JSONException; otherwise it holds the server's
		// code, for example 200.
		int code = 0;
		try {
			JSONObject signJsonObj = ajaxCom.postTaskNewStatus(itemId, isnew);
			if (signJsonObj != null) {
				code = signJsonObj.getInt("code");
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;

	}
}
