/*
 * Keeps the user's followed public accounts in step across the local database, the HTTP API and
 * the IM channel. The followed list is fetched page by page, merged into the local table by
 * syncData (deleting, updating or inserting rows), and then read back from the database. Removing
 * an account runs a cleanup chain through its table row, message channel, publishing privilege,
 * menu, messages, recent contact and logo cache, then tells the UI. Single-account lookups run on
 * one shared thread pool and report results through notifiers instead of return values. Local
 * search matches names in the account table and sorts the results by name length.
 */
package com.nd.android.u.publicNumber.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;

import com.common.android.utils.StringUtils;
import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.business.db.UDatabase;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.chatUiUtils.SortUtil;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.observer.RequestResultNotifier;
import com.nd.android.u.imSdk.GroupLoginManager;
import com.nd.android.u.publicNumber.PublicNumberConst;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberMenuInfo;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.LocalSearchResult;
import com.product.android.utils.LogUtils;

import ims.IMSdk;
import ims.bean.NDMessage;
import ims.manager.IMSStateManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly and every asynchronous request shares
 * the one pool below.
 */
public class PublicNumberController {
	
	/**
	 * 最大线程数
	 */
	private static final int MAX_THREAD_COUNT = 10;
	/**
	 * 可以重用的线程池
	 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
	
	/**
	 * @param oldInfos 正常状态的个人公众号
	 * @param newInfos 服务器API正常状态的个人公众号
	 */
	private static void syncData(ArrayList<PublicNumberInfo> oldInfos,ArrayList<PublicNumberInfo> newInfos){
		// A local account becomes stale when the server list lacks it, except one with status 4
		// (the value isDimissed reads as dismissed), which is kept.
		ArrayList<PublicNumberInfo> toDel = new ArrayList<PublicNumberInfo>();
		for(PublicNumberInfo oldInfo : oldInfos){
			if(!newInfos.contains(oldInfo) && oldInfo.status != 4){
				toDel.add(oldInfo);
			}
		}
		// Fetched once and reused for every update and insert below; deletions go through
		// deletePublicNumber, which looks up its own DAO.
		IDbOperation operate = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_INFO);
		for(PublicNumberInfo publicNumberInfo : toDel){
			// Each stale account gets the full cleanup chain, not just a row delete.
			deletePublicNumber(publicNumberInfo.pspid);
		}
		for(PublicNumberInfo newInfo : newInfos){
			// List.contains matches through PublicNumberInfo's equals, so an account already
			// stored is updated in place and any other account is inserted as a new row.
			if(oldInfos.contains(newInfo)){
				// updateValues gives update the exact columns to write, so columns left out here,
				// such as status, qu_url and data_complete, keep their stored values.
				newInfo.updateValues = new ContentValues();
				newInfo.updateValues.put("name", newInfo.name);
				newInfo.updateValues.put("type", newInfo.type);
				newInfo.updateValues.put("description", newInfo.description);
				newInfo.updateValues.put("sub_time", newInfo.sub_time);
				newInfo.updateValues.put("unsub_time", newInfo.unsub_time);
				newInfo.updateValues.put("description", newInfo.description);
				newInfo.updateValues.put("subway", newInfo.subway);
				newInfo.updateValues.put("subcount", newInfo.subcount);
				newInfo.updateValues.put("regtype", newInfo.regtype);
				newInfo.updateValues.put("logo_url", newInfo.logo_url);
				operate.update(newInfo);
				// Reset after the write so the object carries no column set into later DAO calls,
				// as getPublicNumberInfoFromServer also does.
				newInfo.updateValues = null;
			}
			else{
				operate.insert(newInfo);
			}
		}
	}

	/**
	 * 从数据库获取个人公众号
	 * @return
	 */
	public static ArrayList<PublicNumberInfo> getMyFocusPublicNumberFromDb() {
		// Returns an empty list when the DAO is missing or the table has no rows.
		ArrayList<PublicNumberInfo> pspList = new ArrayList<PublicNumberInfo>();
		IDbOperation operate = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_INFO);
		if(operate != null){
			Cursor cursor = null;
			try{
				cursor = operate.getAll(null);
				if(cursor != null){
					while(cursor.moveToNext()){
						PublicNumberInfo pspInfo = new PublicNumberInfo();
						pspInfo.parseFromCursor(cursor);
						// Only rows with sub_status 1 count as followed; any other row is logged
						// and left out of the result.
						if (pspInfo.sub_status == 1) {
							pspList.add(pspInfo);
						} else {
							LogUtils.e("public number","get a no-focus psp:" + pspInfo.name);
						}
					}
				}
			}finally{
				// Closing in finally releases the cursor even if parseFromCursor throws.
				if(cursor != null)
					cursor.close();
			}
		}
		return pspList;
	}
	
	/**
	 * 从服务器获取个人公众号信息
	 * @return 数据获取成功时返回同步后的最新数据，获取失败时返回本地已保存的公众号
	 */
	public static ArrayList<PublicNumberInfo> getMyFocusPublicNumberFromServer() {
		// Read first so that this same list is returned unchanged when there is no sid or any page
		// request fails.
		ArrayList<PublicNumberInfo> oldInfos = getMyFocusPublicNumberFromDb();//先获取本地保存的信息
		
		String sid = ApplicationVariable.INSTANCE.getSid();
		if(!TextUtils.isEmpty(sid)){
			int start = 0;
			ArrayList<PublicNumberInfo> newInfos = new ArrayList<PublicNumberInfo>();
			// getData fills newInfos across all pages and is true only if every page succeeded, so
			// a partial list never reaches syncData.
			if(getData(start, sid, newInfos)){
				syncData(oldInfos,newInfos);
				// Read again so the result reflects the deletes and inserts and passes through the
				// sub_status filter.
				oldInfos = getMyFocusPublicNumberFromDb();//重新从数据库读取
			}
		}
		
		return oldInfos;
	}
	
	/**
	 * 获取服务器个人公众号关注列表
	 * @param start
	 * @param sid
	 * @param pspList
	 * @return
	 */
	private static boolean getData(int start,String sid,ArrayList<PublicNumberInfo> pspList){
		boolean isOk = true;
		// Page size 100 must agree with the size check and the start + 100 step below.
		int size = 100;
		String url = PublicNumberConst.PUBLIC_NUMBER_URL.BASE+"/91u/psp/sublist?sid=%s&type=0&start=%d&size=%d";
		url = String.format(url, sid,start,size);
		HttpComExt http = new HttpComExt();
		try {
			JSONObject data = http.get(url).asJSONObject();
			if(parseData(data, pspList)){
				// pspList holds every page so far, so the check runs on the running total. Example
				// with total 250: page 1 gives 100 (100 < 250, recurse at start 100), page 2 gives
				// 200 (recurse at 200), page 3 gives 250, parseData returns false and recursion
				// stops.
				if(pspList.size() >= 100){
					// A failure on a later page returns false up through each earlier level.
					isOk = getData(start + 100, sid, pspList);
				}
			}
		} catch (ResponseException e) {
			e.printStackTrace();
			isOk = false;
		} catch (HttpException e) {
			e.printStackTrace();
			isOk = false;
		} catch (JSONException e) {
			isOk = false;
			e.printStackTrace();
		}
		
		return isOk;
	}
	
	/**
	 * 解析关注公众号列表
	 * @param data 
	 * @param pspList
	 * @return 是否还有更多数据
	 * @throws JSONException
	 */
	private static boolean parseData(JSONObject data,ArrayList<PublicNumberInfo> pspList) throws JSONException{
		// getJSONArray throws JSONException when "psp" is missing; getData catches it and reports
		// failure.
		JSONArray pspArray = data.getJSONArray("psp");
		int pspCount = pspArray.length();
		for(int index=0;index<pspCount;index++){
			JSONObject item = pspArray.getJSONObject(index);
			PublicNumberInfo pspInfo = new PublicNumberInfo();
			pspInfo.pspid = item.optString("pspid");
			pspInfo.name = item.optString("name");
			pspInfo.type = item.optInt("type");
			pspInfo.sub_time = item.optString("sub_time");
			pspInfo.unsub_time = item.optString("unsub_time");
			// The server field "status" is stored as sub_status, the field
			// getMyFocusPublicNumberFromDb filters on.
			pspInfo.sub_status = item.optInt("status");
			pspInfo.description = item.optString("description");
			pspInfo.subway = item.optInt("subway");
			pspInfo.subcount = item.optLong("subcount");
			pspInfo.regtype = item.optInt("regtype");
			pspList.add(pspInfo);
		}
		// A missing "total" reads as 0, which ends paging.
		int total = data.optInt("total");
		if(total > pspList.size()){
			return true;
		}
		else{
			return false;
		}
	}
	
	private static String getPublicNumberNameFromDb(String pspid) {
		// Null means no local row for this pspid.
		PublicNumberInfo info = getPublicNumberInfo(pspid);
		if (info != null) {
			return info.name;
		}
		return null;
	}
	
	/**
	 * 删除个人公众号
	 * @param pspId 公众号ID
	 */
	public static void deletePublicNumber(String pspId) {
		// Only the id is set, which is all the DAO delete and the channel removal need to locate
		// the account.
		PublicNumberInfo mInfo = new PublicNumberInfo(pspId);
		mInfo.pspid = pspId;
		IDbOperation operate = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_INFO);
		// A failed row delete is only logged; the rest of the cleanup still runs.
		if (!operate.delete(mInfo)) {
			LogUtils.e("public", "delete info fail");
		}
		//移除公众号的消息通道
		GroupLoginManager.INSTANCE.remove(mInfo);
		//删除公众号“发布权限”默认特权
		PublicNumberPermissionManager.removeFixPspGroupSetType(pspId);
		// The menu is loaded before deletion, and hasMenu decides whether a stored menu row exists
		// to remove.
		PublicNumberMenuInfo menu = getMenuFromDb(pspId);
		operate = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_MENU);
		if (menu.hasMenu() && !operate.delete(menu)) {
			LogUtils.e("public", "delete menuinfo fail");
		}
		
		deletePublicNumebrMessage(pspId);//删除公众号消息
		deletePublicNumberContact(pspId);//删除最近联系人
		if(!TextUtils.isEmpty(mInfo.logo_url)){
			//从缓存中删除此缓存
			HeadImageLoader.removePspCache(mInfo.logo_url);
		}
		// ui的最近联系人
		Message msg = new Message();
		// Listeners for the public-number message type get UNSUB_PSP with the pspId in obj, so
		// recent-contact screens can drop the entry.
		msg.what = MessageConst.ChatNotify.UNSUB_PSP;
		msg.obj = pspId;
		msg.arg1 = 200;
		MessageDispatcher.getInstance().notifyOtherMessage(ChatConst.LocalMessageType.PUBLIC_NUMBER, msg);
	}
	
	/**
	 * 删除个人公众号消息
	 * 
	 * @param pspId
	 *            公众号ids
	 */
	public static void deletePublicNumebrMessage(String pspId) {
		
		// The display object for this pspId provides the DB supplier that the message DAO uses to
		// select this account's messages.
		IMessageDisplay message = MessageFactory.INSTANCE.getMessage(5, pspId, 0);
		IDbDataSupplier support = message.getDbOperationSupport();
		
		IDbOperation operate = ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.PUBLIC_NUMBER);
		// deleteAll runs only when this probe for one message earlier than -1L returns a cursor.
		Cursor cursor = operate.getEarlierMessage(support, -1L, 1);

		if (cursor != null) {
			if (!operate.deleteAll(support)) {
				LogUtils.e("public", "delete message fail");
			}
			cursor.close();
		}
		// Counts what is left only for the log line.
		cursor = operate.getAll(support);
		LogUtils.e("CHAT", "after deletePublicNumebrMessage:" + (cursor != null ? cursor.getCount() : 0));
	}

	/**
	 * 删除个人公众号联系人
	 * @param pspId 公众号ID
	 */
	public static void deletePublicNumberContact(String pspId) {
		// A recent-contact item of the public-number type, given this pspId, identifies the entry
		// for RecentContactRecords to remove.
		RecentContactItem item = ContactFactory.INSTANCE.getRecentContactItem(ChatConst.LocalMessageType.PUBLIC_NUMBER);
		item.setId(pspId);
		RecentContactRecords.INSTANCE.deleteItem(item);
	}
	
	/**
	 * 从本地数据库中获取个人公众号菜单
	 * @param pspId 公众号ID
	 * @return
	 */
	public static PublicNumberMenuInfo getMenuFromDb(String pspId) {
		LogUtils.d("public","getMenuFromDb");
		// getData fills the object from the menu table; its result is ignored, so callers always
		// get an object and use hasMenu to see whether a menu was stored.
		PublicNumberMenuInfo menuInfo = new PublicNumberMenuInfo(pspId);
		IDbOperation operate = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_MENU);
		operate.getData(menuInfo);
		return menuInfo;
	}

	/**
	 * 根据pspId到服务端获取对应的公众号菜单
	 * @param menu 获取结果将除了menu本身返回在此外没有其它途径返回
	 * @return 是否获取菜单成功
	 */
	public static boolean getMenuFromServer(PublicNumberMenuInfo menu) {
		LogUtils.d("public", "getMenuFromServer");
		boolean result = false;
		// Without a network the method returns false and sends no request.
		if (IMSStateManager.getInstance().isNetworkAvailable()) {
			String pspId = menu.pspid;
			String url = PublicNumberConst.PUBLIC_NUMBER_URL.BASE
					+ "/91u/menu/get?sid=%s&pspid=%s";
			url = String.format(url, ApplicationVariable.INSTANCE.getSid(),
					pspId);
			HttpComExt http = new HttpComExt();
			try {
				JSONObject jsonData = http.get(url).asJSONObject();
				// Success needs a "code" field equal to 0 and a non-empty "menu" string; each
				// other case is logged and returns false.
				if (jsonData != null && jsonData.has("code")) {
					int code = jsonData.optInt("code");
					if (code == 0) {
						String data = jsonData.optString("menu");
						if (!TextUtils.isEmpty(data)) {
							menu.data = data;
							// The fetch time is stamped locally, not taken from the response.
							menu.time = System.currentTimeMillis();
							// A parse failure is only logged; the raw menu text is still saved.
							if (!menu.parseMenuData()) {
								LogUtils.e("public","error parseMenuData:" + jsonData.toString());
							}
							IDbOperation operate = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_MENU);
							// Upsert: update when a row for this menu exists, otherwise insert; a
							// failed write returns false at once.
							if (operate.isExist(menu)) {
								if (!operate.update(menu)) {
									LogUtils.e("public","error save data:" + jsonData.toString());
									return result;
								}
							} else {
								if (!operate.insert(menu)) {
									LogUtils.e("public","error save data:" + jsonData.toString());
									return result;
								}
							}
							result = true;
						} else {
							LogUtils.e("public","error return data:" + jsonData.toString());
						}

					} else {
						LogUtils.e("public","error return code:" + code + ","
								+ jsonData.optString("msg"));
					}
				} else {
					LogUtils.e("public", "error json data");
				}
			} catch (ResponseException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 个人公众号查询
	 * @param start
	 * @param size
	 * @param sid
	 * @param name
	 * @return
	 */
	public static int searchPspData(int start,int size,String sid,String name,ArrayList<PublicNumberInfo> list){
		int total = 0;
		String url = PublicNumberConst.PUBLIC_NUMBER_URL.BASE+"/91u/psp/search?sid=%s&name=%s&type=0&start=%d&size=%d";
		try {
			// If encoding fails the name is sent unencoded.
			name = URLEncoder.encode(name,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Arguments fill the placeholders in order: sid, name, start, size.
		url = String.format(url, sid,name,start,size);
		HttpComExt http = new HttpComExt();
		try {
			JSONObject data = http.get(url).asJSONObject();
			if(data != null){
				// A missing "psp" array throws JSONException, so total stays 0 even if the request
				// succeeded.
				JSONArray pspArray = data.getJSONArray("psp");
				int pspCount = pspArray.length();
				for(int index=0;index<pspCount;index++){
					JSONObject item = pspArray.getJSONObject(index);
					PublicNumberInfo pspInfo = new PublicNumberInfo();
					pspInfo.pspid = item.optString("pspid");
					pspInfo.name = item.optString("name");
					pspInfo.type = item.optInt("type");
					pspInfo.subcount = item.optLong("subcount");
					pspInfo.description = item.optString("description");
					pspInfo.subway = item.optInt("subway");
					pspInfo.auth = item.optInt("auth");
					list.add(pspInfo);
				}
				
				// Returns the server's overall match count, not the number added here, so callers
				// can compare it with list size to page further.
				total = data.optInt("total");
			}
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return total;
	}
	
	/**
	 * 根据公众号ID从服务器端读取公众号信息
	 * @param pspid 公众号ID
	 * @param sid 用户的sid
	 * @param list 查询到的公众号列表将填充到此集合中
	 * @return 找到公众号时为1，否则为0
	 */
	public static int searchExPspDataById(String pspid,String sid,ArrayList<PublicNumberInfo> list){
		int total = 0;
		String url = PublicNumberConst.PUBLIC_NUMBER_URL.BASE+"/91u/psp/searchex?sid=%s&pspid=%s";
		url = String.format(url, sid,pspid);
		HttpComExt http = new HttpComExt();
		try {
			JSONObject data = http.get(url).asJSONObject();
			if(data != null){
				int code = data.optInt("code");
				// On code 0 exactly one account is added and 1 is returned; any other code, null
				// response or HTTP error returns 0 and leaves list untouched.
				if(code == 0){
					total = 1;
					PublicNumberInfo pspInfo = new PublicNumberInfo();
					pspInfo.auth = data.optInt("auth");
					pspInfo.type = data.optInt("type");
					pspInfo.name = data.optString("name");
					pspInfo.subway = data.optInt("subway");
					pspInfo.pspid = data.optString("pspid");
					pspInfo.subcount = data.optLong("subcount");
					pspInfo.description = data.optString("description");
					pspInfo.mode = data.optInt("mode");
					list.add(pspInfo);
				}
			}
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		
		return total;
	}
	
	public static PublicNumberInfo getPublicNumberInfo(String pspId) {
		// Null when the DAO finds no row, so callers must check before reading fields.
		PublicNumberInfo info = new PublicNumberInfo(pspId);
		IDbOperation operate = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_INFO);
		if (operate.getData(info)) {
			return info;
		} else {
			return null;
		}
	}

	/**
	 * 是否是已解散的公众号
	 * @param pspId 公众号ID
	 * @return 是否解散
	 */
	public static boolean isDimissed(String pspId) {
		PublicNumberInfo info = getPublicNumberInfo(pspId);
		if (info != null) {
			// Status 4 means dismissed; an account with no local row counts as not dismissed.
			if (info.status == 4)
				return true;
		}
		return false;
	}

	/**
	 * 获取公众号信息，由于是网络操作，因此不能在主线程使用，返回值将通过消息返回至UI界面
	 * @param pspid 公众号ID
	 */
	public static void getPublicNumberInfoFromServer(final String pspid) {
		// Returns at once; the result arrives later through RequestResultNotifier and the
		// database.
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				String sid = ApplicationVariable.INSTANCE.getSid();
				// Without a sid the request is dropped after logging, and no notification follows.
				if (TextUtils.isEmpty(sid)) {
					LogUtils.e("public", "getPublicNumberInfoFromServer error：null sid");
					return;
				}
				String url = PublicNumberConst.PUBLIC_NUMBER_URL.BASE
						+ "/91u/psp/info?sid=%s&pspid=%s";
				url = String.format(url, sid, pspid);
				HttpComExt http = new HttpComExt();
				try {
					JSONObject jsonData = http.get(url).asJSONObject();
					if (jsonData != null && jsonData.has("code")) {
						int code = jsonData.optInt("code");
						if (code == 0) {
							PublicNumberInfo info = new PublicNumberInfo(pspid);
							info.logo_url = jsonData.optString("logo");
							info.name = jsonData.optString("name");
							info.type = jsonData.optInt("type");
							info.qu_url = jsonData.optString("qrurl");
							info.mode = jsonData.optInt("mode");
							info.description = jsonData
									.optString("description");
							info.auth = jsonData.optInt("auth");
							info.subcount = jsonData.optLong("subcount");
							info.status = jsonData.optInt("status");
							// data_complete 1 marks the row as filled from the full info request.
							info.data_complete = 1;
							// 更新到数据库
							{
								info.updateValues = new ContentValues();
								info.updateValues.put(
										"logo_url", info.logo_url);
								info.updateValues.put("name",
										info.name);
								info.updateValues.put("type",
										info.type);
								info.updateValues.put(
										"qu_url", info.qu_url);
								info.updateValues.put("mode",
										info.mode);
								info.updateValues.put(
										"description",
										info.description);
								info.updateValues.put("auth",
										info.auth);
								info.updateValues.put(
										"subcount",
										info.subcount);
								info.updateValues
										.put("status",
												info.status);
								// logo_update_time is written from the object's own value, since
								// the response does not supply it.
								info.updateValues.put(
										"logo_update_time",
										info.logo_update_time);
								info.updateValues.put(
										"data_complete",
										info.data_complete);
								IDbOperation operate = ChatDaoFactory
										.getInstance().get(PublicNumberConst.PUBLIC_INFO);
								// Written with update, so it refreshes the stored row for this
								// pspid.
								operate.update(info);
								info.updateValues = null;
							}
							// 通知UI层
							int type = 5;// 公众号
							// The UI is told only after the database write, so a listener that
							// rereads the row sees the new values.
							RequestResultNotifier.INSTANCE.notifyRequestResult(
									type, pspid, info.name, info.logo_url);
							// 公众号登录
							info.loginInit();
						} else {
							LogUtils.e("public", "error return code:" + code + ","
									+ jsonData.optString("msg"));
						}
					} else {
						LogUtils.e("public", "error json data");
					}
				} catch (ResponseException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 从服务器获取公众号信息并通过消息通知UI，不写入数据库
	 * @param pspid 公众号ID
	 */
	public static void getPspInfoFromServer(final String pspid) {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				String sid = ApplicationVariable.INSTANCE.getSid();
				if (TextUtils.isEmpty(sid)) {
					LogUtils.e("public", "getPublicNumberInfoFromServer error：null sid");
					return;
				}
				String url = PublicNumberConst.PUBLIC_NUMBER_URL.BASE
						+ "/91u/psp/info?sid=%s&pspid=%s";
				url = String.format(url, sid, pspid);
				HttpComExt http = new HttpComExt();
				try {
					JSONObject jsonData = http.get(url).asJSONObject();
					if (jsonData != null && jsonData.has("code")) {
						int code = jsonData.optInt("code");
						if (code == 0) {
							PublicNumberInfo info = new PublicNumberInfo(pspid);
							info.logo_url = jsonData.optString("logo");
							info.name = jsonData.optString("name");
							info.type = jsonData.optInt("type");
							info.qu_url = jsonData.optString("qrurl");
							info.mode = jsonData.optInt("mode");
							info.description = jsonData
									.optString("description");
							info.auth = jsonData.optInt("auth");
							info.subcount = jsonData.optLong("subcount");
							info.status = jsonData.optInt("status");
							// Unlike getPublicNumberInfoFromServer, this result is never stored;
							// it goes only to the message listeners.
							info.updateValues = null;
							SendMessageUtil.notifyOtherMessage(1000, 3001, info);
						} else {
							LogUtils.e("public", "error return code:" + code + ","
									+ jsonData.optString("msg"));
						}
					} else {
						LogUtils.e("public", "error json data");
					}
				} catch (ResponseException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获公众号头像的URL根据公众号ID
	 * @param pspid 公众号ID
	 * @return 公众号头像URL
	 */
	public static String getPspLogoUrl(String pspid){
		String url = PublicNumberConst.PUBLIC_NUMBER_URL.BASE+"/91u/media/psplogo?pspid=%s&size=%d";
		// The logo size is fixed at 100 in the query.
		return String.format(url, pspid,100);
	}
	
	/**
	 * 获取公众号名称，本地没有时异步从服务器获取并返回null
	 * @param pspid 公众号ID
	 * @return 公众号名称
	 */
	public static String getPublicNumberName(String pspid) {
		// When no local row exists, a server fetch starts and null is returned; the name then
		// arrives through RequestResultNotifier.
		String name = getPublicNumberNameFromDb(pspid);
		if (name == null) {
			getPublicNumberInfoFromServer(pspid);
			return null;
		}
		return name;
	}
	
	/**
	 * 改变公众号URL中的sid<br/> 
	 * 改变公众号URL中的cid<br/> 
	 * 改变公众号URL中的uid<br/> 
	 * @param url
	 * @return
	 */
	public static String appendSidUidToUrl(String url, String sid, String uid){
		// A null url is returned as null; each placeholder found is replaced in every occurrence.
		// Example: "p?s={sid}&u={uid}" with sid "a" and uid "7" gives "p?s=a&u=7".
		if (url != null) {
			if (url.contains("{sid}")) {
				url = url.replace("{sid}", sid);
			}
			// Both {sid} and {SID} are replaced; for uid and cid only the lowercase form is
			// handled.
			if (url.contains("{SID}")) {
				url = url.replace("{SID}", sid);
			}
			if (url.contains("{uid}")) {
				url = url.replace("{uid}", uid);
			}
			if (url.contains("{cid}")) {
				url = url.replace("{cid}", Configuration.CLOUNDID);
			}
		}
		return url;
	}
	
	/**
	 * 公众号订阅
	 * @param groupKey 公众号ID
	 * @param groupType 公众号频道类型
	 */
	public static void pspSubscribe(String groupKey, int groupType) {
		NDMessage message = new NDMessage();
		// Subscribe and unsubscribe differ only in this IMSCmd value; the group id and type come
		// from the caller.
		message.IMSCmd = 65137;
		message.groupId = groupKey;
		message.groupType = groupType;
		IMSdk.sendMessage(message);
	}
	
	/**
	 * 公众号取消订阅
	 * @param groupKey 公众号ID
	 * @param groupType 公众号频道类型
	 */
	public static void pspUnsubscribe(String groupKey, int groupType) {
		NDMessage message = new NDMessage();
		message.IMSCmd = 65138;
		message.groupId = groupKey;
		message.groupType = groupType;
		IMSdk.sendMessage(message);
	}
	
	/**
	 * 查询本地公众号的
	 * @param string
	 * @return
	 */
	public static List<PublicNumberInfo> getLocalPspSearch(String string){
		// Queries the table directly through UDatabase rather than the DAO, and returns rows of
		// any sub_status, not just followed ones.
		List<PublicNumberInfo> list = new LinkedList<PublicNumberInfo>();
		list.clear();
		SQLiteDatabase db = UDatabase.getInstance().getDb();
		String sql = "select * from public_number_info where name like ?";
		// The term is a bound argument wrapped in % so it matches anywhere in the name; % or _
		// inside it still act as LIKE wildcards unless the caller escapes them first.
		String args[] = {"%"+string+"%"};
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PublicNumberInfo info = new PublicNumberInfo();
				info.pspid = cursor.getString(cursor.getColumnIndex("pspid"));
				info.name = cursor.getString(cursor.getColumnIndex("name"));
				info.description = cursor.getString(
						cursor.getColumnIndex("description"));
				info.sub_status = cursor.getInt(
						cursor.getColumnIndex("sub_status"));
				info.status = cursor.getInt(
						cursor.getColumnIndex("status"));
				info.subscribers = cursor.getString(
						cursor.getColumnIndex("subscribers"));
				info.subcount = cursor.getLong(
						cursor.getColumnIndex("subcount"));
				info.is_receive = cursor.getInt(
						cursor.getColumnIndex("is_receive"));
				info.is_add_dest = cursor.getInt(
						cursor.getColumnIndex("is_add_dest"));
				info.logo_url = cursor.getString(
						cursor.getColumnIndex("logo_url"));
				info.type = cursor.getInt(
						cursor.getColumnIndex("type"));
				info.mode = cursor.getInt(
						cursor.getColumnIndex("mode"));
				info.auth = cursor.getInt(
						cursor.getColumnIndex("auth"));
				info.qu_url = cursor.getString(
						cursor.getColumnIndex("qu_url"));
				info.subway = cursor.getInt(
						cursor.getColumnIndex("subway"));
				info.sub_time = cursor.getString(
						cursor.getColumnIndex("sub_time"));
				info.unsub_time = cursor.getString(
						cursor.getColumnIndex("unsub_time"));
				info.logo_update_time = cursor.getLong(
						cursor.getColumnIndex("logo_update_time"));
				info.data_complete = cursor.getInt(
						cursor.getColumnIndex("data_complete"));
				info.regtype =cursor.getInt(
						cursor.getColumnIndex("regtype"));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取公众号搜索结果
	 *
	 * @return
	 */
	public static List<LocalSearchResult> getPspSearchResultXY(String patten,boolean needTranSpclWord) {
		String searchString = patten;
		// needTranSpclWord selects StringUtils.sqliteEscape for the pattern before it reaches the
		// LIKE query.
		if (needTranSpclWord) {
			searchString = StringUtils.sqliteEscape(patten);			
		}
		List<LocalSearchResult> list = new LinkedList<LocalSearchResult>();
		List<PublicNumberInfo> pspInfoList = getLocalPspSearch(searchString);
		int count = pspInfoList.size();
		for (int index = 0; index < count; index++) {
			PublicNumberInfo pspInfo = pspInfoList.get(index);

			LocalSearchResult localSearch = new LocalSearchResult();
			localSearch.setName(pspInfo.name);
			// A pspid that is not numeric leaves the result id at 0.
			long id = 0;
			try {
				id = Long.parseLong(pspInfo.pspid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			localSearch.setId(id);
			localSearch.setType(LocalSearchResult.ResultType.PSP);
			localSearch.setTypeName("公众号");

			DisplayMessage_Public dm = new DisplayMessage_Public(pspInfo.pspid);
			IDbOperation operate = ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.PUBLIC_NUMBER);
			// The account's last message supplies the description text and the display id.
			operate.getLastMessage(dm);
			localSearch.setDescription(dm.getDisplayContent());
			localSearch.setDisplayId(dm.generateId);

			list.add(localSearch);
		}

		// The comparator is true only when the first name is strictly shorter, so names are
		// ordered by length alone, e.g. "AB" before "ABCD"; two names of equal length give false.
		SortUtil.sort(list, new SortUtil.ICompare() {

			@Override
			public boolean compare(Object o1, Object o2) {
				LocalSearchResult lsr1 = (LocalSearchResult) o1;
				LocalSearchResult lsr2 = (LocalSearchResult) o2;
				if (lsr1.getName().length() < lsr2.getName().length()) {
					return true;
				}
				return false;
			}
		});
		return list;
	}

}
