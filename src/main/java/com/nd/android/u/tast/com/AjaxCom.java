/*
 * Builds the OA service URLs for sign-in, score and task requests and sends them through one
 * HttpComExtOA, returning the parsed JSONObject to the caller. Most methods follow one pattern:
 * send the request, and if the reply carries code 401, ask TaskPubFunction.reLoginGetSid for a new
 * sid, store it in mSid, push it into oaApi and send the same request once more. The new sid stays
 * on the instance for later calls. getscore, getscoreTotalscore, getInitwizardScore and
 * postTaskNewStatus send once and hand any 401 back unchanged.
 */
package com.nd.android.u.tast.com;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.tast.buss.TaskPubFunction;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 负责网络连接的业务处理
 * </p>
 * 
 * */
// 返回401时调用自登陆重新获取sid
public class AjaxCom {
	// 引入OA的Api
	private HttpComExtOA oaApi = new HttpComExtOA();
	public static final String LOGINCHECKSID = "/login/checksid";
	// 用户签到
	private static final String SCOTRGETSCORT = "/ajax/sign/usersign";
	// 获取签到列表
	private static final String SCOTRGETSIGNLIST = "/ajax/sign/getsignlist";
	// 获取行为列表
	private static final String SCOTRGETACTIONLIST = "/ajax/score/getactionlist";
	// 领取积分
	private static final String SCOTRRECEIVESCORE = "/ajax/score/receivescore";
	// 初始化签到领取积分信息
	private static final String INITWIZARDRECEIVESCORE = "/ajax/score/initwizard";
	// 查询用户积分
	private static final String SCOTRUSERSCORT = "/ajax/score/info";
	// 获取兑换列表
	private static final String GETITEMLIST = "/ajax/score/getitemlist";
	// 今日是否签到
	private static final String GETTODAYSTATUS = "/ajax/sign/gettodaystatus";
	// 获取今日任务
	private static final String GET_TODAY_TASK = "/ajax/tasks";
	// 修改当日任务的new标识
	private static final String POST_TASK_NEW_STATUS = "/ajax/tasks/edit";
	// 获取用户成就展示
	private static final String GET_SHOW_OFF = "/ajax/tasks/finish";
	// 获取我的历程数据
	private static final String GET_PERSONAL_TASK_STATUS = "/ajax/tasks/personal";
	// 我的已领取的奖励
	private static final String GET_MY_RECEIVED_EXP = "/ajax/tasks/reward";

	// 保证全文sid统一
	private String mSid = "";

	/**
	 * Reads the sid of the user held by ApplicationVariable at the moment the instance is made.
	 */
	public AjaxCom() {
		mSid = ApplicationVariable.INSTANCE.getIUser().getSid();
	}

	/**
	 * 获取指定UID用户的当前排名和积分（不指定，默认为当前用户）
	 * **/
	public JSONObject getUserscore(long uid) throws HttpException {

		String apiUrl = Configuration.getOAServiceUrl() + SCOTRUSERSCORT;

		// A uid of 0 or below leaves the query off, so the server answers for the current user;
		// uid 123 gives .../ajax/score/info?uid=123.
		if (uid > 0) {
			apiUrl += "?uid=";
			apiUrl += uid;
		}
		JSONObject jsonObject = oaApi.get(apiUrl).asJSONObject();

		// A null reply skips the retry. The retry runs at most once, and only when re-login
		// returns a non-empty sid; if the second reply is 401 again, it is returned as is.
		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("DYF", "个人主页 getUserscore 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				// mSid and oaApi are updated together so that later requests from this instance
				// carry the new sid.
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.get(apiUrl).asJSONObject();
			}
		}

		return jsonObject;
	}

	/**
	 * 调用用户签到接口
	 * **/
	public JSONObject getscore() throws HttpException {

		String apiUrl = Configuration.getOAServiceUrl() + SCOTRGETSCORT;

		JSONObject param = null;

		// Posts with a null body, and the reply is returned without any 401 handling.
		return oaApi.post(apiUrl, param).asJSONObject();
	}

	/**
	 * 调用用户签到接口，返回总积分，失败时返回-1
	 * **/
	public int getscoreTotalscore() throws HttpException {

		String apiUrl = Configuration.getOAServiceUrl() + SCOTRGETSCORT;

		JSONObject param = null;

		JSONObject jsonObject = oaApi.post(apiUrl, param).asJSONObject();
		// -1 covers a missing reply, code 403, and a reply without score.totalscore, which raises
		// a caught JSONException; any other code, 401 included, goes on to parsing.
		if (jsonObject == null) {
			return -1;
		}
		int code = JSONUtils.getInt(jsonObject, "code");
		if (code == 403) {
			return -1;
		}
		try {
			JSONObject score = jsonObject.getJSONObject("score");
			int totalscore = score.getInt("totalscore");
			return totalscore;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 获取指定月份的签到列表
	 * **/
	public JSONObject getSignlist(int yearOfDate, int monOfDate)
			throws HttpException {

		String apiUrl = Configuration.getOAServiceUrl() + SCOTRGETSIGNLIST;

		JSONObject param = new JSONObject();
		// The month is zero-padded: year 2014 and month 3 give "2014-03".
		String signmonth = String.format(Locale.getDefault(), "%d-%02d",
				yearOfDate, monOfDate);

		try {
			param.put("signmonth", signmonth);
		} catch (JSONException e) {
			// If the put fails, the request still goes out, without signmonth.
			e.printStackTrace();
		}
		JSONObject jsonObject = oaApi.post(apiUrl, param).asJSONObject();
		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("DYF", " getSignlist 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.post(apiUrl, param).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 加载用户兑换列表
	 * **/
	public JSONObject getActionlist() throws HttpException {

		// A plain GET with no parameters, retried once on 401.
		String apiUrl = Configuration.getOAServiceUrl() + SCOTRGETACTIONLIST;

		JSONObject jsonObject = oaApi.get(apiUrl).asJSONObject();
		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("DYF", " getActionlist 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.get(apiUrl).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 进行用户别换操作
	 * 
	 * @throws HttpException
	 * 
	 * **/
	public JSONObject getReceivescore(String strItemCode, int nActionId)
			throws HttpException {

		String apiUrl = Configuration.getOAServiceUrl() + SCOTRRECEIVESCORE;

		JSONObject param = new JSONObject();
		try {
			param.put("itemcode", strItemCode);
			// An actionid of 0 means the field is left out of the body.
			if (nActionId != 0) {
				param.put("actionid", nActionId);
			}
		} catch (JSONException e) {
			// A JSON error is only logged, and the request is still sent with whatever fields were
			// added.
			Log.e("AjaxCom", e.getMessage());
		}

		JSONObject jsonObject = oaApi.post(apiUrl, param).asJSONObject();
		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("DYF", " getReceivescore 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.post(apiUrl, param).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 初始化向导
	 * **/
	public JSONObject getInitwizardScore() throws HttpException {

		String apiUrl = Configuration.getOAServiceUrl() + INITWIZARDRECEIVESCORE;

		JSONObject param = null;

		// Posts a null body once, and a 401 reply is passed through.
		return oaApi.post(apiUrl, param).asJSONObject();
	}

	/**
	 * 前台用户任务进度条的数据接口
	 * **/

	public JSONObject getGetItemList() throws HttpException {

		String apiUrl = Configuration.getOAServiceUrl() + GETITEMLIST;

		JSONObject jsonObject = oaApi.get(apiUrl).asJSONObject();

		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("DYF", "getGetItemList 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.get(apiUrl).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 获取今天是否签到过的状态
	 * 
	 * @throws HttpException
	 * **/
	public JSONObject getTodayStatus() throws HttpException {
		String apiUrl = Configuration.getOAServiceUrl() + GETTODAYSTATUS;

		JSONObject param = null;
		// Although it only reads the sign-in state, this is a POST with a null body, and the retry
		// repeats that same POST.
		JSONObject jsonObject = oaApi.post(apiUrl, param).asJSONObject();

		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("DYF", "个人主页 getTodayStatus 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.post(apiUrl, param).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 获取用户今日任务列表
	 * 
	 * */
	public JSONObject getTodayTask() throws HttpException {
		// The reply is parsed by TaskModelManager.getTodayTask, which needs code 200 and reads the
		// tasks array.
		String apiUrl = Configuration.getOAServiceUrl() + GET_TODAY_TASK;

		JSONObject jsonObject = oaApi.get(apiUrl).asJSONObject();

		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("AjaxCom getTodayTask", "getTodayTask 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.get(apiUrl).asJSONObject();
			}
		}
		
		return jsonObject;
	}

	/**
	 * 获取用户成就展示
	 * 
	 * **/
	public JSONObject getShowOff() throws HttpException {
		// Feeds TaskModelManager.getShowOff, which expects code 200 plus level, range, summary and
		// a ranges array.
		String apiUrl = Configuration.getOAServiceUrl() + GET_SHOW_OFF;
		JSONObject jsonObject = oaApi.get(apiUrl).asJSONObject();

		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("AjaxCom getShowOff", "getTodayTask 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.get(apiUrl).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 获取我的历程数据
	 * 
	 * @throws HttpException
	 * **/
	public JSONObject getPersonnalTaskSummary() throws HttpException {
		// Read by TaskModelManager.getPersonnalTaskSummary for its process and summary fields.
		String apiUrl = Configuration.getOAServiceUrl() + GET_PERSONAL_TASK_STATUS;
		JSONObject jsonObject = oaApi.get(apiUrl).asJSONObject();

		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("AjaxCom getShowOff", "getTodayTask 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.get(apiUrl).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 我的已领取的奖励
	 * 
	 * @throws HttpException
	 * **/
	public JSONObject getMyReceivedAward() throws HttpException {
		// Feeds TaskModelManager.getMyReceivedAward, which reads exp, money and flower from the
		// top level of the reply.
		String apiUrl = Configuration.getOAServiceUrl() + GET_MY_RECEIVED_EXP;
		JSONObject jsonObject = oaApi.get(apiUrl).asJSONObject();

		if (jsonObject != null && JSONUtils.getInt(jsonObject, "code") == 401) {
			Log.e("AjaxCom getShowOff", "getTodayTask 401重登陆");
			String sSid = TaskPubFunction.reLoginGetSid();
			if (sSid != null && !"".equals(sSid)) {
				mSid = sSid;
				oaApi.setSid(mSid);
				jsonObject = oaApi.get(apiUrl).asJSONObject();
			}
		}
		return jsonObject;
	}

	/**
	 * 修改指定项的 new属性
	 * 
	 * @param itemid
	 * @param isnew
	 *            0：否；1：是
	 * @return 接口返回的JSON数据
	 * 
	 * @throws HttpException
	 * 
	 * **/
	public JSONObject postTaskNewStatus(long itemid, int isnew) throws HttpException {
		String apiUrl = Configuration.getOAServiceUrl() + POST_TASK_NEW_STATUS;

		// The body is {"itemid": itemid, "isnew": isnew}, with isnew documented as 0 or 1.
		JSONObject param = new JSONObject();
		try {
			param.put("itemid", itemid);
			param.put("isnew", isnew);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent once with no re-login; TaskModelManager.postTaskNewStatus reads only the code from
		// this reply.
		JSONObject jsonObject = oaApi.post(apiUrl, param).asJSONObject();
		return jsonObject;

	}
}
