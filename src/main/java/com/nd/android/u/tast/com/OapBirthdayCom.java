/*
 * Reads and posts birthday data on the OA service by appending a path and query to
 * Configuration.getOAServiceUrl and sending it through one HttpComExt per instance. The calls
 * fetch the reminder list, fetch one user's data, send a blessing and read the blessings received.
 * getmyblesslistlistAll first gets the total through a one-item page request, then requests pages
 * of 100 through getmyblesslistlist. That method turns each bless_users entry into a Myblesslist.
 * HttpException from the network layer is passed on to callers.
 */
package com.nd.android.u.tast.com;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.tast.birthday.dataStructure.Myblesslist;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapBirthdayCom
{
	// 获取生日提醒数据
	private final static String BIRTHDAY_BIRTHUSERLIST = "/ajax/birthday/birthuserlist";

	// 获取个人用户信息json串
	private final static String BIRTHDAY_BIRTHUSER = "/ajax/birthday/birthuser?";

	// 祝福接口
	private final static String BIRTHDAY_BLESS = "/ajax/birthday/bless";

	private HttpComExt oapApi = null;

	public OapBirthdayCom()
	{
		oapApi = new HttpComExt();
	}

	/**
	 * 获取生日提醒json
	 * 
	 * @throws HttpException
	 */
	public JSONObject getBirthuserlistJson() throws HttpException
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAServiceUrl()).append(BIRTHDAY_BIRTHUSERLIST);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}

	/**
	 * 获取个人用户json
	 * 
	 * @throws HttpException
	 */
	private JSONObject getBirthuserJson(long uid) throws HttpException
	{

		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAServiceUrl()).append(BIRTHDAY_BIRTHUSER);
		// For example, uid 42 gives base URL + "/ajax/birthday/birthuser?uid=42".
		strBuf.append("uid=" + uid);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}

	/**
	 * 获取个人用户json
	 * 
	 * @throws HttpException
	 */
	public JSONObject getBirthuser(long uid) throws HttpException
	{
		JSONObject json = getBirthuserJson(uid);
		if (json != null)
		{
			// Only code 200 returns the JSON; any other code or a null response is logged and
			// gives null.
			int result = JSONUtils.getInt(json, "code");

			if (result == 200)
			{
				return json;
			} else
			{
				Log.e("DYF", "个人主页 getBirthuser 失败");
			}
		} else
		{
			Log.e("DYF", "个人主页getBirthuser 失败 null");
		}
		return null;
	}

	/**
	 * 发送祝福
	 * 
	 * @throws HttpException
	 */
	public JSONObject postBlessGetJson(long uid) throws HttpException
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAServiceUrl()).append(BIRTHDAY_BLESS);

		JSONObject json = new JSONObject();
		try
		{
			// The POST body is {"uid": uid}.
			json.put("uid", uid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return oapApi.post(strBuf.toString(), json).asJSONObject();
	}

	private final static String BIRTHDAY_MYBLESSLIST = "/ajax/birthday/myblesslist?";

	/**
	 * 获取我已收到祝福列表json
	 * 
	 * @throws HttpException
	 */
	private JSONObject getmyblesslistJson(int page, int size) throws HttpException
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAServiceUrl()).append(BIRTHDAY_MYBLESSLIST);

		// For example, page 2 and size 100 give "...myblesslist?page=2&size=100".
		strBuf.append("page=" + page);
		strBuf.append("&size=" + size);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}

	/**
	 * 获取我已收到祝福列表
	 * 
	 * @throws HttpException
	 */
	public List<Myblesslist> getmyblesslistlist(int page, int size) throws HttpException
	{
		List<Myblesslist> list = new ArrayList<Myblesslist>();
		JSONObject json = getmyblesslistJson(page, size);
		if (json != null)
		{
			int result = JSONUtils.getInt(json, "code");
			// total and updatetime are read from the top level and copied into every item of the
			// page.
			int total = JSONUtils.getInt(json, "total");
			int updatetime = JSONUtils.getInt(json, "updatetime");
			// Codes 401, 405, 406 and 409 return null; any other non-200 code, a missing
			// bless_users or a null response returns an empty list.
			if (result == 200)
			{
				JSONArray jsonarray = JSONUtils.getJSONArray(json, "bless_users");
				if (jsonarray != null)
				{
					for (int j = 0; j < jsonarray.length(); j++)
					{
						JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray, j);
						Myblesslist ml = new Myblesslist();
						ml.setJsonObject(jsontemp);
						ml.setTotal(total);
						ml.setAddtime(updatetime);
						list.add(ml);
					}
				}
			} else if (result == 401)
			{
				list = null;
			} else if (result == 405)
			{
				list = null;
			} else if (result == 406)
			{
				list = null;
			} else if (result == 409)
			{
				list = null;
			}

		}
		return list;
	}



	/**
	 * 获取我已收到祝福列表 总数
	 * 
	 * @throws HttpException
	 */
	public int getmyblesslistlistTotal() throws HttpException
	{
		// Stays -1 when the response is null or its code is not 200; a size of 1 is requested
		// because only total is read.
		int total = -1;
		JSONObject json = getmyblesslistJson(1, 1);
		if (json != null)
		{

			int result = JSONUtils.getInt(json, "code");
			if (result == 200)
			{
				total = JSONUtils.getInt(json, "total");
			}

		}
		return total;
	}

	public List<Myblesslist> getmyblesslistlistAll() throws HttpException
	{
		List<Myblesslist> ret = null;
		int total = getmyblesslistlistTotal();
		// A total of zero or less, including the -1 error value, returns null rather than an empty
		// list.
		if (total > 0)
		{
			// For example, total 250 gives page = 3 and lastpagetotal = 50: pages 1, 2 and 3 are
			// requested with size 100, and page 3 holds the last 50.
			int page = total / 100 + 1;
			int lastpagetotal = total;
			if (total > 100)
				lastpagetotal = total % 100;
			ret = new ArrayList<Myblesslist>();
			for (int i = 0; i < page; i++)
			{
				List<Myblesslist> list = new ArrayList<Myblesslist>();
				// On the last page the size is 100 when there is more than one page, otherwise
				// lastpagetotal. For example, total 60 gives one request for page 1 with size 60,
				// while total 200 gives page 3 with lastpagetotal 0, so the third request is
				// skipped.
				if (i == page - 1)
				{
					if (lastpagetotal != 0)
						list = getmyblesslistlist(i + 1, page > 1 ? 100 : lastpagetotal);
				} else
				{
					list = getmyblesslistlist(i + 1, 100);
				}
				// A null page from an error code is skipped, so pages already read are kept.
				if (list != null)
					ret.addAll(list);
			}
		}
		return ret;
	}

}
