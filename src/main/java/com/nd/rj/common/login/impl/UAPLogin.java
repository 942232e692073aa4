/*
 * Performs the app-id/cookie login against UAP and stores the result as the current UapUser. The
 * request body and the status-code handling match OAPLogin. The difference is that saveUser keys
 * everything on the single UAP uid. With isTicket set, only the nickname of the existing record is
 * refreshed. Otherwise the new ticket, blowfish and account are saved and the user is marked
 * logged in.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;
import android.text.format.DateFormat;

import com.nd.rj.common.R;
import com.nd.rj.common.login.entity.UapUser;
import com.nd.rj.common.login.interfaces.LoginProcessListner;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UAPLogin extends AbstractBaseLogin
{
	/**
	 * The second superclass argument is fixed to true, as in OAPLogin.
	 */
	public UAPLogin(Context context, boolean isNeedReInit, LoginProcessListner listner)
	{
		super(context, true, isNeedReInit, listner);
	}
	
	@Override
	public JSONObject buildNomalParams()
	{
		JSONObject resParams = new JSONObject();
		try
		{
			resParams.put("appid", appId);
            resParams.put("blowfish", getBlowFish(true));
            resParams.put("cookie", cookie);
            resParams.put("clientinfo", LoginCommonUtil.getClientInfo(context));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return resParams;
	}

	/**
	 * Returns {ticket, blowFish} of the current UAP user, or null when none is stored.
	 */
	@Override
	public String[] getLastUserTicket()
	{
		UapUser user = LoginDbUtil.getUapCurrentUser(context);
		return (user == null)? null : new String[]{user.ticket, user.blowFish};
	}

	/**
	 * The codes and message resources are identical to OAPLogin, including the OAP-named 405
	 * string.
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
				return saveUser(result);
			case 400:
				this.outPutMsg(context.getString(R.string.nd_login_cookie_400));
				break;
			case 403:
				this.outPutMsg(context.getString(R.string.nd_login_cookie_403));
				break;
			case 404:
				this.outPutMsg(context.getString(R.string.nd_login_cookie_404));
				break;
			case 405:
				this.outPutMsg(context.getString(R.string.nd_login_cookie_405_OAP));
				break;
			case 430:
				this.outPutMsg(context.getString(R.string.nd_login_cookie_430));
				break;
			case 503:
				this.outPutMsg(context.getString(R.string.nd_login_cookie_503));
				break;
			default:
				this.outPutMsg(LoginCommonUtil.getResponseErrMsg(result));
				break;
		}
		return false;
	}
	
	/**
	 * Reads only "uid" and "sid", using opt*, so missing keys become 0 or "". Unlike OAPLogin, the
	 * save here is not gated on a positive id.
	 */
	private boolean saveUser(String result)
	{
		boolean res = false;
        try
        {
        	JSONObject obj = new JSONObject(result);
            UapUser user = new UapUser();
            user.uid = obj.optLong("uid");
            String sid = obj.optString("sid");
            user.nickName = LoginCommonUtil.getUserNickName(context, user.uid, sid);
            user.isCurrentUser = true;
            user.isAutoLogin = true;
            user.lastLoginTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
            if (isTicket)
            {
                res = LoginDbUtil.updateUapNickName(context, user.nickName, user.uid);
            }
            else
            {
                user.blowFish = getBlowFish(false);
                user.ticket = obj.optString("ticket");
                user.account = loginParams.account;
                res = LoginDbUtil.saveUapUser(context, user);
                // The login status is updated only after saveUapUser reports success.
                if (res) { LoginDbUtil.updateUapLoginStatus(context, user.uid); }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return res;
	}
}
