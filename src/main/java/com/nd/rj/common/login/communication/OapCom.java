/*
 * Sends login, account, department and binding requests to the OAP service through one shared
 * OapHttpRequest. Each call builds a URL or JSON body, sends it, and returns 0 on HTTP 200;
 * otherwise it returns the status code or a string resource ID. The caller's receive buffer holds
 * the response body, or a cleared buffer or extracted error message on failure. Session calls set
 * the sid on the shared request just before sending. Login calls map known status codes to
 * messages; every other failure is reduced to the server's msg field by _getResponseErrMsg.
 */
package com.nd.rj.common.login.communication;

import android.content.Context;
import android.util.Log;

import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.rj.common.R;
import com.nd.rj.common.login.GlobalSetting;
import com.nd.rj.common.login.entity.ClientInfo;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class OapCom
{
	/**
	 * Created by the first getInstance call; later calls reuse it and ignore the Context they
	 * pass.
	 */
	private static OapCom mCom = null;

	private final String LOGIN_URL = "passport/login";
	private final String DEPT_URL = "unit/depts";
	private final String USERDETAIL_URL = "user/info";
	private final String BINDUSER_URL = "user/list";
	private final String CHANGEUSER_URL = "passport/changeuser"; // 切换企业
	private final String USERBIND_URL = "org/userbind";
	private final String USERBINDCANCEL_URL = "org/userbindcancel";
	private final String LOGIN_URL_COOKIE= "passport/cookielogin";
	private final String LOGIN_URL_TICKET= "passport/loginticket";
	private final String USER_CHECK= "v2/passport/api/user/check";

	private OapHttpRequest mHttpRequest;
	/**
	 * Read once at construction and sent by the cookie and ticket logins, while userLogin sends
	 * its own int appid argument instead.
	 */
	private String mAppid;

	private OapCom(Context ctx)
	{
		mHttpRequest = OapHttpRequest.getInstance(ctx);
		mAppid = GlobalSetting.getInstance(ctx).getAppid();
	}

	public static OapCom getInstance(Context ctx)
	{
		if (mCom == null)
		{
			mCom = new OapCom(ctx);
		}
		return mCom;
	}

	/**
	 * Endpoint paths are appended straight onto this value with no separator added.
	 */
	public String getBaseUrl()
	{
		return Configuration.getOAPServiceUrl();
	}

	/**
	 * 登录
	 * 
	 * @param appid
	 * @param username
	 * @param password
	 * @param unitid
	 * @param uid
	 * @param receive
	 * @return 0-成功，否则为错误提示的字符串资源ID或HTTP状态码
	 */
	public int userLogin(int appid, String username, String password,
			long unitid, long uid, StringBuilder receive)
	{

		int nd_oap_login_error = R.string.nd_oap_login_error;
		JSONObject json = new JSONObject();
		try
		{
			json.put("password", password);
			json.put("account", username);
			// A unitid of 0 or less leaves out both unitid and uid, so uid is only ever sent
			// together with a positive unitid.
			if (unitid > 0)
			{
				json.put("unitid", unitid);
				json.put("uid", uid);
			}
			// appid is sent only when positive, so 0 omits the field.
			if(appid > 0)
			{
				json.put("appid", appid);
			}
			json.put("rsa", "1");
			json.put("platform", "30");
			int ireturn = 0;
			String HttpUrl = getBaseUrl();
			HttpUrl += LOGIN_URL;
			ireturn = mHttpRequest.doPost(HttpUrl, json, receive);
			// Failures either pass the status through or swap it for a resource ID. For example,
			// 403 clears receive and returns nd_login_psw_error. A 500 returns 500, with receive
			// reduced to the server's msg when the body is JSON with that field.
			if (ireturn != 200)
			{
				Log.e("LOGIN", "statusCode:" + ireturn);
				switch (ireturn)
				{
					case 400:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_limit;
						break;
					}
					case 403:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_psw_error;
						break;
					}
					case 404:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_account_not_exists;
						break;
					}
					default:
						_getResponseErrMsg(receive);// 获取错误信息
						break;
				}
				return ireturn;
			}
			return 0;
		} catch (JSONException ex)
		{
			// Only JSONException is caught here, so other exceptions from the request pass up to
			// the caller.
			return R.string.nd_json_error;

		}
	}

	/**
	 * Fetches one user's details with a GET request that carries uid in the query string. It
	 * returns 0 on 200 and otherwise returns the HTTP status.
	 */
	public int getUserDetail(long oap_uid, String sid, StringBuilder receive)
	{
		int ireturn = 0;
		try
		{
			StringBuilder url = new StringBuilder();
			url.append(getBaseUrl()).append(USERDETAIL_URL);
			url.append("?uid=").append(oap_uid);

			// Every method shares one OapHttpRequest, so the sid is set on it right before each
			// session request.
			mHttpRequest.setSid(sid);
			ireturn = mHttpRequest.doGet(url.toString(), receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);// 获取错误信息
			}
			else
			{
				ireturn = 0;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ireturn;
	}

	/**
	 * 获取企业的所有部门
	 * 
	 * @param receive
	 */
	public int getDepts(StringBuilder receive, long unitid, long deptid,
			int issub, String sid)
	{
		int ireturn = 0;
		try
		{
			StringBuilder url = new StringBuilder();
			url.append(getBaseUrl()).append(DEPT_URL);
			// A positive unitid takes precedence; otherwise deptid is used. For example, unitid 0,
			// deptid 7 and issub 1 give unit/depts?deptid=7&issub=1.
			if (unitid > 0)
			{
				url.append("?unitid=").append(unitid);
			}
			else
			{
				url.append("?deptid=").append(deptid);
			}
			url.append("&issub=").append(issub);

			mHttpRequest.setSid(sid);
			ireturn = mHttpRequest.doGet(url.toString(), receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);// 获取错误信息
			}
			else
			{
				ireturn = 0;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ireturn;
	}

	/**
	 * 切换企业
	 * 
	 * @param unitid
	 * @param oap_uid
	 * @param sid
	 */
	public int changeUser(long unitid, long oap_uid, String sid,
			StringBuilder receive)
	{
		// Posts unitid and uid as JSON under the given sid. It returns 0 on 200 and otherwise
		// returns the status, with receive reduced to the server msg when possible.
		int ireturn = 0;
		JSONObject json = new JSONObject();
		try
		{
			json.put("unitid", unitid);
			json.put("uid", oap_uid);
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(getBaseUrl()).append(CHANGEUSER_URL);
			mHttpRequest.setSid(sid);
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);// 获取错误信息
			}
			else
			{
				ireturn = 0;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ireturn;
	}

	

	/**
	 * 绑定用户，获取OA用户列表
	 */
	public int getBindUser(String sid, StringBuilder recive)
	{

		int ireturn = 0;
		try
		{
			String HttpUrl = getBaseUrl();
			mHttpRequest.setSid(sid);
			// The list is always requested with unitid=0.
			ireturn = mHttpRequest.doGet(HttpUrl + BINDUSER_URL + "?unitid=0",
					recive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(recive);// 获取错误信息
			}
			else
			{
				ireturn = 0;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ireturn;
	}

	/**
	 * 绑定用户
	 */
	public int userBind( String authcode,String sid,
			StringBuilder receive)
	{
		int ireturn = 0;
		JSONObject json = new JSONObject();
		try
		{	
			// The body carries only the authcode; the session is identified by the sid.
			json.put("authcode", authcode);
			
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(getBaseUrl()).append(USERBIND_URL);
			mHttpRequest.setSid(sid);
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);// 获取错误信息
			}
			else
			{
				ireturn = 0;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ireturn;
	
	}
	
	/**
	 * 取消绑定
	 */
	public int userBindCancel( long unit_id, long uid,String sid,
			StringBuilder receive)
	{
		int ireturn = 0;
		JSONObject json = new JSONObject();
		try
		{	
			// Posts the unit and user to unbind. The result follows the same 0-or-status rule as
			// the other session calls.
			json.put("unitid", unit_id);
			json.put("uid", uid);
			
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(getBaseUrl()).append(USERBINDCANCEL_URL);
			mHttpRequest.setSid(sid);
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);// 获取错误信息
			}
			else
			{
				ireturn = 0;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ireturn;
	
	}
	
	/**
	 * Replaces the buffer contents with the msg field when the body is a JSON object that has one.
	 * An empty body, non-JSON text, or a missing msg leaves receive unchanged, and any parse
	 * exception is swallowed.
	 */
	private void _getResponseErrMsg(StringBuilder receive)
	{
		try
		{
			// A body that is exactly that exception name is left as is and not parsed as JSON.
			if (receive != null && receive.length() > 0
					&& !receive.toString().equals("java.lang.NullPointerException"))
			{
				JSONObject json = new JSONObject(receive.toString());
				if (json.has("msg"))
				{
					receive.delete(0, receive.length());
					receive.append(json.getString("msg"));
				}
			}
		} catch (Exception e)
		{

		}
	}
	
	/**
	 * Cookie登录
	 * @param cookie
	 * @param blowfish
	 * @param unitid
	 * @param uid
	 * @param clientInfo
	 * @param receive
	 */
	public int userLoginCookie(String cookie,String blowfish,long unitid,long uid,ClientInfo clientInfo,StringBuilder receive){
		// Same as the full overload with isedu set to 0.
		return userLoginCookie(cookie, blowfish, unitid, uid, 0, clientInfo, receive);
	}
	/**
	 * Cookie登录
	 * @param cookie
	 * @param blowfish
	 * @param unitid
	 * @param uid
	 * @param isedu
	 * @param clientInfo
	 * @param receive
	 */
	public int userLoginCookie(String cookie,String blowfish,long unitid,long uid,int isedu,ClientInfo clientInfo,StringBuilder receive){

		int nd_oap_login_error = R.string.nd_oap_login_error;
		JSONObject json = new JSONObject();
		try
		{
			json.put("cookie", cookie);
			json.put("appid", mAppid);
			json.put("blowfish", blowfish);
			
			if (unitid > 0)
			{
				json.put("unitid", unitid);
				json.put("uid", uid);
			}
			
            // isedu is always sent, unlike unitid and uid, which depend on a positive unitid.
            json.put("isedu", isedu);
			
			if (clientInfo != null)
			{
				json.put("clientinfo", clientInfo.toJsonObject());
			}
		
			int ireturn = 0;
			// Cookie and ticket logins use the HTTPS service URL, not getBaseUrl.
			String HttpUrl = Configuration.getHttpsOAPServiceUrl();
			HttpUrl += LOGIN_URL_COOKIE;
			ireturn = mHttpRequest.doPost(HttpUrl, json, receive);
			
			if (ireturn != 200)
			{
				Log.e("LOGIN Cookie", "statusCode:" + ireturn);
				// 403, 405 and 430 clear receive and return their own message IDs; any other
				// failure returns the raw status.
				switch (ireturn)
				{
					case 403:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_cookie_403;
						break;
					}
					case 405:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_cookie_405_OAP;
						break;
					}
					case 430:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_cookie_430;
						break;
					}
					default:
				{
						_getResponseErrMsg(receive);// 获取错误信息
				}
					break;
				}
				return ireturn;
			}
			return 0;
		}
		catch (JSONException ex)
		{
			return R.string.nd_json_error;

		}
	
	}
	/**
	 * 票据登录接口
	 * @param ticket
	 * @param blowfish
	 * @param unitid
	 * @param uid
	 * @param clientInfo
	 * @param receive
	 */
	public int userLoginTicket(String ticket,String blowfish,long unitid,long uid,ClientInfo clientInfo,StringBuilder receive){

		int nd_oap_login_error = R.string.nd_oap_login_error;
		JSONObject json = new JSONObject();
		try
		{
			json.put("ticket", ticket);
			json.put("appid", mAppid);
			json.put("blowfish", blowfish);
			if (unitid > 0)
			{
				json.put("unitid", unitid);
				json.put("uid", uid);
			}
		
			if (clientInfo != null)
			{
				json.put("clientinfo", clientInfo.toJsonObject());
			}
		
			int ireturn = 0;
			String HttpUrl = Configuration.getHttpsOAPServiceUrl();
			HttpUrl += LOGIN_URL_TICKET;
			ireturn = mHttpRequest.doPost(HttpUrl, json, receive);
			if (ireturn != 200)
			{
				Log.e("LOGIN Ticket", "statusCode:" + ireturn);
				// Same mapping pattern as the cookie login, but with 404 instead of 405; 430
				// reuses the cookie login's message.
				switch (ireturn)
				{
					case 403:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_ticket_403;
						break;
					}
					case 404:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_ticket_404;
						break;
					}
					case 430:
					{
						receive.delete(0, receive.length());
						ireturn = R.string.nd_login_cookie_430;
						break;
					}
					default:
						_getResponseErrMsg(receive);// 获取错误信息
						break;
				}
				return ireturn;
			}
			return 0;
		} catch (JSONException ex)
		{
			return R.string.nd_json_error;

		}
	
	}
	
	
	/**
	 * 校验用户
	 * @param uap_sid 
	 * @param receive
	 */
	public int userCheck(String uap_sid,StringBuilder receive){

		// Unlike the other calls, every failure here returns a string resource ID and never a raw
		// HTTP status.
		int nd_user_check_error = R.string.nd_user_check_error;
		JSONObject json = new JSONObject();
		try
		{
			json.put("uap_sid", uap_sid);
			int ireturn = 0;
			// Uses a separate server URL with a versioned path, not the OAP base used by the other
			// calls.
			String HttpUrl = Configuration.getOapNewServerUrl()+USER_CHECK;
			ireturn = mHttpRequest.doPost(HttpUrl, json, receive);
			if (ireturn != 200)
			{
				switch (ireturn)
				{
					case 400:
					{
						receive.delete(0, receive.length());
						nd_user_check_error = R.string.nd_login_limit;
						break;
					}
					case 402:
					{
						receive.delete(0, receive.length());
						nd_user_check_error = R.string.nd_user_check_param_error;
						break;
					}
					case 403:
					{
						receive.delete(0, receive.length());
						Log.e("LOGIN2", ""+ireturn);
						nd_user_check_error = R.string.nd_login_psw_error;
						break;
					}
					case 404:
					{
						receive.delete(0, receive.length());
						nd_user_check_error = R.string.nd_login_account_not_exists;
						break;
					}
					case 406:
					{
						receive.delete(0, receive.length());
						nd_user_check_error = R.string.nd_user_check_fail;
						break;
					}
					// Unknown statuses still rewrite receive with the server msg, but the result
					// is always nd_connect_server_error. For example, a 500 returns that ID, not
					// 500.
					default:
					{
						_getResponseErrMsg(receive);// 获取错误信息
						nd_user_check_error = R.string.nd_connect_server_error;
						break;
					}
				}
				return nd_user_check_error;
			}
			return 0;
		} catch (JSONException e)
		{
			e.printStackTrace();
			return R.string.nd_json_error;

		}
	
	}
}
