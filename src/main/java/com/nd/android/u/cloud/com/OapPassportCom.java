/*
 * Performs passport logins through the inherited support class and wraps the results. Account
 * logins generate a new blowfish value on every call, while ticket logins reuse the caller's
 * value. Each login returns a Passport that carries the blowfish and the raw login JSON. The class
 * also reads a uap_sid from a second login call and marks a given user as admin from a
 * current-user query. Client info comes from the shared GlobalVariable singleton.
 */
package com.nd.android.u.cloud.com;

import com.common.android.utils.BlowfishUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.bean.Passport;
import com.nd.android.u.cloud.com.base.OapPassportSupportCom;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.product.android.business.login.BindUser;

import org.json.JSONException;
import org.json.JSONObject;

public class OapPassportCom extends OapPassportSupportCom {
    private static final String TAG = "OapPassportCom";
    public Passport doLogin(String account, String password, int unitid, long uapuid) throws HttpException,JSONException {
        Passport passport = new Passport(account, password);
        // The value is stored on the Passport before the request, so the returned object keeps the
        // exact blowfish that was sent.
        String blowfish = BlowfishUtils.getBlowFish(16, 64);
        passport.setBlowfish(blowfish);

        passport.setLoginJson(doLogin(account, password, blowfish, -1, unitid, uapuid, GlobalVariable.getInstance().mClientInfo));
        return passport;
    }
    public String getUap_sid(String unionid, String sUUID, int unitid, long time) throws HttpException,JSONException {
    	String uap_sid = null;
    	JSONObject subJson = super.doLogin(unionid,sUUID,-1,unitid,time,GlobalVariable.getInstance().mClientInfo);
    	// Returns null when the login call yields no JSON; otherwise it returns whatever
    	// JSONObjecthelper reads from the uap_sid field.
    	if(null != subJson){
    		uap_sid = JSONObjecthelper.getString(subJson, "uap_sid");
    	}
        return uap_sid;
    }
    public Passport doLoginByTicket(String blowfish, String ticket, int unitid, long uapuid) throws HttpException,JSONException {
        Passport passport = new Passport();
        passport.setBlowfish(blowfish);
        passport.setTicket(ticket);
        passport.setLoginJson(doLogin(blowfish, ticket, -1, unitid, uapuid, GlobalVariable.getInstance().mClientInfo));
        return passport;
    }
    /*判断当前用户是否是管理员，结果写入传入的user对象*/
    public BindUser QueryCurrentUserIsAdmin(BindUser user) throws HttpException{
		BindUser re = null;
		// A null user yields null; any other user comes back as the same object, with isadmin
		// changed only when the query returned JSON.
		if(user == null)return re;
		JSONObject retJson = doQueryCurrentUser();
		if(retJson != null){
			int isadmin = JSONObjecthelper.getInt(retJson, "isadmin");
			user.setIsadmin(isadmin);
		}
		re = user;
		return re;
	}
}
