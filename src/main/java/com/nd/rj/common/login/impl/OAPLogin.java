/*
 * Performs the app-id/cookie login against OAP and keeps the result as the current OapUser.
 * buildNomalParams sends appId, a blowfish value and the cookie. getLastUserTicket exposes the
 * stored ticket and blowfish so a ticket login can be tried. dealResult maps the status code to a
 * message, or on 200 calls saveUser. The inherited isTicket flag decides whether saveUser only
 * refreshes the nickname or writes a full user record.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;
import android.text.format.DateFormat;

import com.nd.rj.common.R;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.interfaces.LoginProcessListner;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OAPLogin extends AbstractBaseLogin
{
	/**
	 * The second superclass argument is always true for this login; only isNeedReInit varies by
	 * caller.
	 */
	public OAPLogin(Context context, boolean isNeedReInit, LoginProcessListner listner)
	{
		super(context, true, isNeedReInit, listner);
	}
	
	@Override
	public JSONObject buildNomalParams()
	{
		JSONObject resParams = new JSONObject();
		try
		{
			String bf = getBlowFish(true);
			resParams.put("appid", appId);
            resParams.put("blowfish", bf);
            resParams.put("cookie", cookie);
            resParams.put("clientinfo", LoginCommonUtil.getClientInfo(context));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resParams;
	}

	/**
	 * Returns {ticket, blowFish} of the current OAP user, or null when none is stored.
	 */
	@Override
	public String[] getLastUserTicket()
	{
		OapUser user = LoginDbUtil.getOapCurrentUser(context);
		return (user == null)? null : new String[]{user.ticket, user.blowFish};
	}

	/**
	 * This is the same -1/200 handling as the other logins, but with cookie-specific messages for
	 * 400, 403, 404, 405, 430 and 503. For example, 430 returns false after showing its own
	 * message.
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
	 * opt* getters turn missing keys into 0 or "" rather than throwing. Unlike NdWorkLogin, the
	 * UAP id ("uap_uid") and OAP id ("uid") come from separate fields. The nickname is fetched
	 * with the UAP id and sid before branching, so both paths use it.
	 */
	private boolean saveUser(String result)
	{
		boolean res = false;
        try
        {
        	OapUser user = new OapUser();
        	JSONObject obj = new JSONObject(result);
            user.uapUid = obj.optLong("uap_uid");
            String uap_sid = obj.optString("uap_sid");
            user.oapUid = obj.optLong("uid");
            user.oapUnitId = obj.optInt("unitid");
            user.nickName = LoginCommonUtil.getUserNickName(context, user.uapUid, uap_sid);
            user.isCurrentUser = true;
            user.isAutoLogin = true;
            user.lastLoginTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
            // A ticket login only updates the nickname on the existing row keyed by both ids. No
            // new ticket or blowfish is stored.
            if (isTicket)
            {
                res = LoginDbUtil.updateOapNickName(context, user.nickName, user.uapUid, user.oapUid);
            }
            else
            {
                user.account = loginParams.account;
                user.ticket = obj.optString("ticket");
                String bf = getBlowFish(false);
                user.blowFish = bf;
                // Only the value 1 marks an org admin; a missing key reads as 0 and gives false.
                int isOrgAdmin = obj.optInt("isorgadmin");
                user.isOrgAdmin = (isOrgAdmin == 1);
                user.type = obj.optInt("type");
                user.loginType = 0;
                // This is the same positive-id rule as NdWorkLogin: a missing uid or unitid reads
                // as 0, skips the save and reports that the organization was not found.
                if (user.oapUid > 0l && user.oapUnitId > 0)
                {
                    res = LoginDbUtil.saveOapUser(context, user);
                    if (res) { LoginDbUtil.updateOapLoginStatus(context, user.uapUid, user.oapUid); }
                }
                else
                {
                	outPutMsg(context.getString(R.string.nd_login_org_not_found));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return res;
	}
}
