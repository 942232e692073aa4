/*
 * Wraps a points and lottery HTTP API. Each method builds a URL from LOT_NEW_SERVER_URL, a path
 * constant and query parameters, sends a GET or POST through the one HttpComExt instance, and
 * turns the JSON reply into lottery model objects. Most fetch methods pass HttpException on to the
 * caller, but getLotResult and delLotHis catch failures and report them as status codes. Records
 * in a "prize" array go through InitPrize, which formats second-based timestamps through
 * TimeStampToDate. getLotList reads a "turnid" from the list reply, and getLotResult sends a
 * "turnid" in its request body.
 */
package com.nd.android.u.tast.com;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.RafflesListPublic;
import com.nd.android.u.tast.lottery.dataStructure.RafflesListPublicDetail;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.task.Raffles;
import com.product.android.commonInterface.task.RafflesList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapLotteryCom {

	/**
	 * Every request URL starts with this base, and path constants are appended with no separator,
	 * so it must keep its trailing slash.
	 */
	public static final String	LOT_NEW_SERVER_URL			= Configuration.OASERVICEURL + "/v2/point/api/";
	private static final String	LOT_LIST					= "jackpot/list";
	private static final String	PRIZE_LIST					= "prize/list";
	/**
	 * This path already ends in "?", so getRecordRafflesJson appends "start=" straight after it;
	 * the other builders add "?" themselves.
	 */
	private static final String	RECORD_RAFFLES				= "log/user?";
	private static final String	RECORD_MARQUEE_RAFFLES		= "log/marquee";
	private static final String	RECORD_RANK_RAFFLES			= "log/rank";
	private static final String	LOTTERY						= "lottery";
	//删除抽奖历史记录
	private static final String	LOTTERY_LOGDEL				= "log/del";
	private static final String LOG_LIST					= "log/list";
	private static final String LOTTERY_GET_ITEM_BY_TYPE 	= "mission/count";
	
	/**
	 * Item types for getLotResult, which leaves "itemtype" out of the request when it gets this
	 * value or 0.
	 */
	public static final int LOT_COMMON_TYPE 				= 10000;
	public static final int LOT_NEWYEAR_TYPE				= 10001;
	public static final int LOT_NEWYEAR_2_TYPE				= 10002;
	public static final int LOT_ZHENGFU_TYPE				= 10003;

	/**
	 * Shared by every request made through this instance.
	 */
	private HttpComExt			oapApi;

	public OapLotteryCom() {
		oapApi = new HttpComExt();
	}
	
	/**
	 * Probes the reply for keys "1" through "99", so entries under other keys are ignored and
	 * missing keys are skipped. For example, a reply with keys "1" and "3" gives two entries in
	 * that order. A null reply gives an empty list.
	 */
	public List<RafflesListPublic> getLoglist() throws HttpException {
		List<RafflesListPublic>  rpList = new ArrayList<RafflesListPublic>();
		JSONObject json = getLoglistJson();
		if (json != null) {
			for(int i = 1 ; i<100 ; i++){
				JSONObject jsontemp = JSONUtils.getJSONObject(json,i + "");
				if(jsontemp != null){
					RafflesListPublic rp = new RafflesListPublic();
					List<LotUserData> lotUserDatalist = new ArrayList<LotUserData>();
					try {
						// If any of these three fields is missing, getInt throws. The catch below
						// then drops only this entry, and the loop goes on.
						int alltotal = jsontemp.getInt("alltotal");
						int total = jsontemp.getInt("total");
						int rank = jsontemp.getInt("rank");
						// The prize array is optional; without it the entry gets an empty
						// LotUserData list.
						JSONArray jsonarray = JSONUtils.getJSONArray(jsontemp,"prize");
						if (jsonarray != null) {
							for( int j=0; j<jsonarray.length(); j++){
								JSONObject jsonprize = JSONUtils.getJSONObject(jsonarray,j);
								LotUserData ld = new LotUserData();
								ld.initLotUser(jsonprize);
								lotUserDatalist.add(ld);
							}
						}
						rp.setAllTotal(alltotal);
						rp.setTotal(total);
						rp.setRank(rank);
						rp.setLotUserData(lotUserDatalist);
						rpList.add(rp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rpList;
	}

	private JSONObject getLoglistJson() throws HttpException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		strBuf.append(OapLotteryCom.LOG_LIST);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}
	
	/**
	 * Keeps only records that InitPrize accepts, that is, records with a non-zero prize_id and id.
	 * Their dates get the full date-time format.
	 */
	public RafflesList getRecordRafflesList(int start,int size,int time) throws HttpException {
		RafflesList list = new RafflesList();
		JSONObject json = getRecordRafflesJson(start,size,time);
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json,"prize");
			if (jsonarray != null) {
				int length = jsonarray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray,i);
					Raffles ra = InitPrize(jsontemp,false);
					if (ra != null) {
						list.add(ra);
					}
				}
			}
		}
		return list;
	}

	private JSONObject getRecordRafflesJson(int start,int size,int time) throws HttpException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		String urlString = RECORD_RAFFLES;
		urlString += "start=" + start;
		urlString += "&size=" + size;
		// The time parameter is sent only when it is positive. For example, start=0, size=20,
		// time=0 gives ".../log/user?start=0&size=20".
		if(time > 0){
			urlString+="&time=" + time;
		}
		strBuf.append(urlString);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}
	
	/**
	 * Returns prize records grouped by prize_id, with each id narrowed to int. Within a group,
	 * records keep their array order.
	 */
	public HashMap<Integer, List<LotUserData>> getRecordRankRaffles(int rank,int start,int size) throws HttpException {
		JSONObject json = getRecordRankRafflesJson(rank,start,size);
		RafflesListPublicDetail rpd  = new RafflesListPublicDetail();
		int total = JSONUtils.getInt(json, "total");
		rpd.setTotal(total);
		
		//以抽奖编号作为分类索引
		HashMap<Integer, List<LotUserData> >temMap = new HashMap<Integer, List<LotUserData> >();
		
		JSONArray jsonarray = JSONUtils.getJSONArray(json,"prize");
		if (jsonarray != null) {
			for( int j=0; j<jsonarray.length(); j++){
				JSONObject jsonprize = JSONUtils.getJSONObject(jsonarray,j);
				LotUserData ld = new LotUserData();
				ld.initLotUser(jsonprize);
				// Example: records with prize ids 5, 7, 5 give {5:[first, third], 7:[second]}.
				if(!temMap.containsKey((int)ld.getPrize_id())){
					List<LotUserData> lotUserDataList = new ArrayList<LotUserData>();
					lotUserDataList.add(ld);
					temMap.put((int)ld.getPrize_id(), lotUserDataList);
				}else{
					temMap.get((int)ld.getPrize_id()).add(ld);
				}
			}
		}
		return temMap;
	}

	/**
	 * Public, so callers can also read the raw reply, including its "total".
	 */
	public JSONObject getRecordRankRafflesJson(int rank,int start,int size) throws HttpException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		String urlString = RECORD_RANK_RAFFLES;
		urlString += "?rank=" + rank;
		urlString += "&start=" + start;
		urlString += "&size=" + size;
		strBuf.append(urlString);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}
	
	/**
	 * Marquee records use the short "MM-dd" date format, because InitPrize is called with isAll
	 * true.
	 */
	public RafflesList getRecordMarqueeRaffles() throws HttpException {
		RafflesList list = new RafflesList();
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		strBuf.append(RECORD_MARQUEE_RAFFLES);
		JSONObject json = oapApi.get(strBuf.toString()).asJSONObject();
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json,"prize");
			if (jsonarray != null) {
				int length = jsonarray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray,i);
					Raffles ra = InitPrize(jsontemp,true);
					if (ra != null) {
						list.add(ra);
					}
				}
			}
		}
		return list;
	}

	//获取奖池id,成功返回奖池编号,失败返回0
	public int getLotList(List<LotPrise> list) throws HttpException,JSONException {
		int turnId = 0;
		if (list != null) {
			JSONObject json = getLotListJson();
			
			if (json != null) {
				turnId = json.getInt("turnid");
				JSONArray jsonarray = JSONUtils.getJSONArray(json,"categories");
				if (jsonarray != null) {
					int length = jsonarray.length();
					for (int k = 0; k < length; k++) {
						JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray,k);
						if (jsontemp != null) {
							LotPrise priseInfo = new LotPrise();
							priseInfo.parseJson(jsontemp);
							// Categories whose cate_id is not positive are dropped.
							if (priseInfo.getCate_id() > 0) {
								list.add(priseInfo);
							}

						}
					}
				}
			}
		}
		return turnId;
	}

	private JSONObject getLotListJson() throws HttpException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		strBuf.append(OapLotteryCom.LOT_LIST);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}

	/**
	 * Uses the same "1" to "99" key probe as getLoglist and flattens the "prize" arrays under all
	 * keys into one list. Entries are filtered on cate_id.
	 */
	public List<LotPrise> getPrizeList() throws HttpException {
		List<LotPrise> list = new ArrayList<LotPrise>();
		JSONObject json = getPrizeListJson();
		if (json != null) {
			for(int i = 1 ; i<100 ; i++){
				JSONObject jsontemp = JSONUtils.getJSONObject(json,"" + i);
				if (jsontemp != null) {
					JSONArray jsonarray = JSONUtils.getJSONArray(jsontemp,"prize");
					if (jsonarray != null) {
						int length = jsonarray.length();
						for (int j = 0; j < length; j++) {
							// Reusing jsontemp here does not affect the outer loop, because
							// jsontemp is reassigned at the top of each iteration.
							jsontemp = JSONUtils.getJSONObject(jsonarray,j);
							if (jsontemp != null) {
								LotPrise priseInfo = new LotPrise();
								priseInfo.parseJson(jsontemp);
								if (priseInfo.getCate_id() > 0) {
									list.add(priseInfo);
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	private JSONObject getPrizeListJson() throws HttpException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		strBuf.append(OapLotteryCom.PRIZE_LIST);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}

	/**
	 * Returns null when prize_id or id reads as 0, and callers skip null results. isAll picks the
	 * short date format over the full one.
	 */
	private Raffles InitPrize(JSONObject jsontemp,boolean isAll) {
		Raffles prize = new Raffles();
		long prize_id = JSONUtils.getLong(jsontemp,"prize_id");
		long id = JSONUtils.getLong(jsontemp,"id");
		if (prize_id != 0 && id != 0) {
			prize.setPrize_id(prize_id);
			prize.setId(id);
			prize.setPrize_name(JSONUtils.getString(jsontemp,"prize_name"));
			prize.setUId(JSONUtils.getLong(jsontemp,"uid"));
			prize.setUserName(JSONUtils.getString(jsontemp,"user_name"));
			prize.setRank(JSONUtils.getInt(jsontemp,"rank"));
			prize.setFlag(JSONUtils.getInt(jsontemp,"flag"));
			String create_dt = JSONUtils.getString(jsontemp,"create_dt");
			if (isAll == true) {
				prize.setCreate_dt(TimeStampToDate(create_dt,"MM-dd"));
			} else {
				prize.setCreate_dt(TimeStampToDate(create_dt,"yyyy-MM-dd HH:mm:ss"));
			}
			prize.setPrize_status(JSONUtils.getInt(jsontemp,"status"));
			prize.setComment(JSONUtils.getString(jsontemp,"comment"));
		} else {
			prize = null;
		}
		return prize;
	}

	private String TimeStampToDate(String timestampString,String formats) {
		String date = "";
		try {
			// The server value is in seconds and Date takes milliseconds; for example,
			// "1400000000" becomes 1400000000000. Input that cannot be parsed, including null, is
			// logged and gives "". The date is formatted in the device's default time zone.
			Long timestamp = Long.parseLong(timestampString) * 1000;
			date = new SimpleDateFormat(formats).format(new Date(timestamp));
		} catch (NumberFormatException e) {
			Log.e("OapLotteryCom","TimeStampToDate NumberFormatException");
		}
		return date;
	}

	/**
	 * Never throws. On an HttpException, the status code is stored as the error code and mapped to
	 * a message in prize_name. A ResponseException or any other exception is only logged, which
	 * leaves a blank LotUserData with no error code set.
	 */
	public LotUserData getLotResult(int itemtype,int turnid) {
		LotUserData lotResult = new LotUserData();
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		String urlString = LOTTERY;
		strBuf.append(urlString);
		JSONObject object = null;
		try {
			JSONObject request = new JSONObject();
			request.put("turnid",turnid);
			// Example: itemtype 10001 with turnid 5 posts {"turnid":5,"itemtype":10001}, while
			// itemtype 10000 posts only {"turnid":5}.
			if(itemtype != OapLotteryCom.LOT_COMMON_TYPE && itemtype != 0){
				request.put("itemtype",itemtype);
			}
			object = oapApi.post(strBuf.toString(),request).asJSONObject();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
			lotResult.setErrorcode(e.getStatusCode());
			switch(e.getStatusCode()){
				case 200:
					lotResult.setPrize_name("中奖");		//正常
				break;
				case 401:
					lotResult.setPrize_name("未登录或会话过期");		//未登录或会话过期
				break;
				case 403:
					lotResult.setPrize_name("抽奖次数已用完");		//抽奖次数已用完
				break;
				case 405:
					lotResult.setPrize_name("抽奖参数错误");		//抽奖参数错误
				break;
				case 406:					
					lotResult.setPrize_name("用户被限制禁止抽奖");		//用户被限制禁止抽奖
				break;
				case 407:
					lotResult.setPrize_name("未中奖（奖品已经被抽完）");		//奖品已经被抽完
				break;
				case 409:
					lotResult.setPrize_name("奖池（编号）已过期或不存在，请重新加载奖池");		//奖池（编号）已过期或不存在，请重新加载奖池
				break;
				case 500:
					lotResult.setPrize_name("服务器错误");		//服务器错误
				break;
				default:
					lotResult.setPrize_name("抽奖异常错误");		//其他异常
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// object is non-null only when the post succeeded. The 200 is set after initLotUser so
		// that it holds whatever the parse set.
		if (object != null) {
			lotResult.initLotUser(object);
			lotResult.setErrorcode(200);
		}

		return lotResult;
	}

	/**
	 * Returns 200 when the request raises no exception, the exception's status code for HTTP and
	 * response failures, and -1 otherwise. The reply body is not read.
	 */
	public int delLotHis(long id) {
		int ret = 200;
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(LOT_NEW_SERVER_URL);
		String urlString = LOTTERY_LOGDEL;
		urlString += "?id=" + id;
		strBuf.append(urlString);
		try {
			oapApi.get(strBuf.toString()).asJSONObject();
		} catch (ResponseException e) {
			e.printStackTrace();
			ret = e.getStatusCode();
		} catch (HttpException e) {
			e.printStackTrace();
			ret = e.getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Delegates to TaskCallOtherModel, with no request made through oapApi.
	 */
	public int getItemByType(int type) throws HttpException
	{
		return TaskCallOtherModel.getLotteryCount(type);
	}
}
