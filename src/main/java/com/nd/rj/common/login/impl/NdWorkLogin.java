/*
 * Runs a password login for the fixed unit code "nd" and, on success, saves the user locally as
 * the current user. buildNomalParams supplies the request body. dealResult receives the status
 * code and body and, only on 200, calls saveData. saveData reads the session id and ids, then
 * calls userCheck to confirm the session with a second POST before anything is written. Every
 * failure ends in an outPutMsg call with a resource string chosen by status code.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;
import android.text.format.DateFormat;

import com.common.android.utils.httpRequest.HttpRequest;
import com.nd.rj.common.R;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.interfaces.LoginProcessListner;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;

public class NdWorkLogin extends AbstractBaseLogin
{
	public NdWorkLogin(Context context, LoginProcessListner listner)
	{
		super(context, listner);
	}
	
	/**
	 * Sends a digest of the raw password plus a fixed suffix, never the plain password, and marks
	 * it with encrypt "1". If any put throws, the partly filled object is still returned.
	 */
	@Override
	public JSONObject buildNomalParams()
	{
		JSONObject resParams = new JSONObject();
		try
		{
			resParams.put("password", LoginCommonUtil.Md5NdDigest(loginParams.pwd + "，。fdjf,jkgfkl", true));
			resParams.put("account", loginParams.account);
			resParams.put("encrypt", "1");
			resParams.put("unitcode", "nd");
			resParams.put("clientinfo", LoginCommonUtil.getClientInfo(context));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resParams;
	}

	/**
	 * Callers get no ticket/blowfish pair here, whereas OAPLogin and UAPLogin read one from the
	 * stored current user.
	 */
	@Override
	public String[] getLastUserTicket()
	{
		//该登录方式不使用保存的票据
		return null;
	}

	/**
	 * Only 200 can return true, and only if saveData also succeeds. -1 is a local failure code,
	 * not an HTTP status. For example, 404 shows the account-not-exists message and returns false.
	 * Unlisted codes show whatever message LoginCommonUtil extracts from the response body.
	 */
	@Override
	public boolean dealResult(int code, String result)
	{
		switch (code)
		{
			case -1:
				this.outPutMsg(context.getString(R.string.nd_login_process_error));
				break;
			case 200:
				return saveData(result);
			case 400: 
				this.outPutMsg(context.getString(R.string.nd_login_limit));
				break;
			case 403: 
				this.outPutMsg(context.getString(R.string.nd_login_psw_error));
				break;
			case 404:
				this.outPutMsg(context.getString(R.string.nd_login_account_not_exists));
				break;
			default:
				outPutMsg(LoginCommonUtil.getResponseErrMsg(result));
				break;
		}
		return false;
	}
	
	/**
	 * getString, getLong and getInt throw on a missing or mistyped key, so such a body goes to the
	 * catch and returns false without a message. The single "uid" fills both uapUid and oapUid.
	 * Nothing is saved unless userCheck approves the sid first.
	 */
	private boolean saveData(String result)
	{
		boolean res = false;
		try
		{
			JSONObject json = new JSONObject(result);
			OapUser user = new OapUser();
			String sid = json.getString("sid");
			user.uapUid = json.getLong("uid");
			user.oapUid = json.getLong("uid");
			user.oapUnitId = json.getInt("unitid");
			res = userCheck(sid);
			if(res)
			{
				user.account = loginParams.account;
				user.isCurrentUser = true;
                user.isAutoLogin = true;
                user.lastLoginTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
                user.nickName="";
				user.loginType = 0;
				// Both ids must be positive before saving. For example, unitid 0 skips the
				// database write and shows the organization-not-found message.
				if (user.oapUid > 0l && user.oapUnitId > 0)
		        {
		            res = LoginDbUtil.saveOapUser(context, user);
		            if (res)
		            {
		                // The login status and the stored password change only after saveOapUser
		                // has succeeded, so a failed save leaves the earlier state untouched.
		                LoginDbUtil.updateOapLoginStatus(context, user.uapUid, user.oapUid);
		                LoginCommonUtil.setUserPwd(context, loginParams.pwd);
		            }
		            if (!res) {outPutMsg(context.getString(R.string.nd_login_process_error));}
		        }else
                {
		        	outPutMsg(context.getString(R.string.nd_login_org_not_found));
                }
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * POSTs the session id as "uap_sid" to the user-check path on the configured OAP HTTPS server.
	 * Only 200 counts as a pass. Each known failure code gets its own message, any other code
	 * shows a server-connection error, and an exception returns false silently.
	 */
	private boolean userCheck(String sid)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("uap_sid", sid);
			String url = Configuration.getOapNewHttpsServerUrl() + "v2/passport/api/user/check";
	        StringBuilder sb = new StringBuilder("");
			int code = HttpRequest.getInstance(context).doPost(url, json, sb);
			switch (code)
			{
				case 200:
					return true;
				case 400: 
					this.outPutMsg(context.getString(R.string.nd_login_limit));
					break;
				case 402:
					this.outPutMsg(context.getString(R.string.nd_user_check_param_error));
					break;
				case 403: 
					this.outPutMsg(context.getString(R.string.nd_login_psw_error));
					break;
				case 404:
					this.outPutMsg(context.getString(R.string.nd_login_account_not_exists));
					break;
				case 406:
					this.outPutMsg(context.getString(R.string.nd_user_check_fail));
					break;
				default:
					this.outPutMsg(context.getString(R.string.nd_connect_server_error));
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
