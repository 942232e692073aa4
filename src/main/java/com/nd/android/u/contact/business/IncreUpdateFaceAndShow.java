/*
 * Pulls head-image and wall-time changes from the server in pages, then stores them in one batch.
 * The singleton reads the largest stored face and wall times, sends them with a page offset to the
 * "show/update" endpoint, and adds each returned uid with its two times to the shared headerImages
 * list. After the loop the rows are inserted together and the list is set back to null, which is
 * what lets a later call start collecting again.
 */
package com.nd.android.u.contact.business;

import android.content.Context;
import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.httpRequest.HttpRequest;
import com.nd.android.u.contact.dao.HeadImageDao;
import com.nd.android.u.contact.dataStructure.HeaderImage;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncreUpdateFaceAndShow {

	private static final String TAG = "IncreUpdateFaceAndShow";

	/**
	 * Eager singleton, so the constructor reads the application context and session id when the
	 * class is initialised.
	 */
	private static IncreUpdateFaceAndShow instance = new IncreUpdateFaceAndShow();

	public static IncreUpdateFaceAndShow getInstance() {
		return instance;
	}

	private static final String SHOW_UPDATE_TIME = "show/update";

	private List<HeaderImage> headerImages;

	/**
	 * Recomputed at the start of each run; while true, returned uids do not have their cached
	 * faces evicted.
	 */
	private boolean isFirstLoad = true;

	private Context mContext = null;
	private String sid = null;
	private IncreUpdateFaceAndShow(){
		mContext = ApplicationVariable.INSTANCE.applicationContext;
		sid = String.valueOf(ApplicationVariable.INSTANCE.getCurrentUserInfo()
				.getSessionId());
	}
	
	/**
	 增量更新头像及wallTime
	*/
	public void increUpdateFaceAndWallTiem() {
		// 最大头像更新时间
		long facetime = ContactDaoFactory.getImpl(HeadImageDao.class)
				.getMaxFaceUpdateTime();
		// 最大wallTime
		long walltime = ContactDaoFactory.getImpl(HeadImageDao.class)
				.getMaxShowUpdateTime();
		StringBuilder responseSb = new StringBuilder();
		StringBuffer urlStrBuf = new StringBuffer();
		JSONObject json = null;
		JSONArray jsonArray = null;
		JSONObject jsonTemp = null;
		int total=0;
		int processCnt = 0;
		int iProcessErrCnt = 0;
		isFirstLoad = isFirstUpdate();
		// The loop ends on a missing or empty "data" array, after more than three parse failures
		// in a row, or once the offset reaches "total". Example: with total 450 and pages of 200,
		// 200 and 50, requests go to pos 0, 200 and 400.
		while (true) {
			try {
				urlStrBuf.setLength(0);
				urlStrBuf.append(Configuration.getOAPServiceUrl())
						.append(SHOW_UPDATE_TIME);
				urlStrBuf.append("?facetime=").append(facetime);
				urlStrBuf.append("&walltime=").append(walltime);
				urlStrBuf.append("&pos=").append(processCnt);
				urlStrBuf.append("&size=").append(200);
				// The session id is read again before every request, so each page uses the current
				// session.
				sid = String.valueOf(ApplicationVariable.INSTANCE.getCurrentUserInfo()
						.getSessionId());
				HttpRequest.getInstance(mContext).setSid(sid);
				HttpRequest.getInstance(mContext).doGet(
						urlStrBuf.toString(), responseSb);
				json = new JSONObject(responseSb.toString());
				total = JSONUtils.getInt(json, "total");
				jsonArray = JSONUtils.getJSONArray(json, "data");
				if (jsonArray != null && jsonArray.length() > 0) {
					int length = jsonArray.length();
					if(length>0){
						// The first non-empty page creates the list. If a list already exists at
						// offset 0, it is treated as owned by a run in progress, and this call
						// returns without storing anything.
						if (headerImages == null) {
							headerImages = new ArrayList<HeaderImage>();
						} else if (processCnt == 0) {
							// 已有更新在进行中
							return;
						}
						// The next offset advances by the rows actually received, not by the
						// requested size of 200.
						processCnt += length;
						// 收集待写入数据库的头像时间
						HeaderImage headerImage = null;
						for (int temp = 0; temp < length; temp++) {
							jsonTemp = JSONUtils.getJSONObject(jsonArray, temp);
							long mUid = JSONUtils.getLong(jsonTemp, "uid");
							headerImage = new HeaderImage();
							headerImage.setUid(mUid);
							headerImage.setShowupdatetime(JSONUtils.getLong(
									jsonTemp, "walltime"));
							headerImage.setUpdatetime(JSONUtils.getLong(
									jsonTemp, "facetime"));
							headerImages.add(headerImage);
							// 清空对应的头像缓存
							if (!isFirstLoad) {
								HeadImageLoader.removeFaceCache(mUid);
							}
						}
					} else {
						break;
					}
				} else {
					break;
				}
				iProcessErrCnt = 0;
			} catch (JSONException e) {
				// The offset is unchanged, so the same page is requested again; the fourth failure
				// in a row ends the loop.
				iProcessErrCnt ++;
				e.printStackTrace();
				if(iProcessErrCnt > 3){
					break;
				}
			}
			// If the first page fails to parse, total is still 0, so the loop stops here without a
			// retry.
			if (processCnt >= total) {
				break;
			}
		}
		// 批量插入
		if (headerImages != null && headerImages.size()>0) {
			long start = System.currentTimeMillis();
			ContactDaoFactory.getImpl(HeadImageDao.class).insertHeadImage(
					(ArrayList<HeaderImage>) headerImages);
			long end = System.currentTimeMillis();
			Log.i(TAG,"插入耗时"+(end-start)+"ms");
			headerImages.clear();
			headerImages = null;
		}
	}

	/**
	 * True when the DAO reports no face update time above zero.
	 */
	private boolean isFirstUpdate(){
		return ContactDaoFactory.getImpl(HeadImageDao.class)
				.getMaxFaceUpdateTime() <= 0;
	}
}
