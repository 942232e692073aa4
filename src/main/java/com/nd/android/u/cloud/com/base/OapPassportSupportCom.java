/*
 * Wraps passport, login, account-binding and password endpoints of remote services. Each method
 * builds a JSONObject of request fields, adds optional fields only when they hold a usable value,
 * and sends it through the inherited clients oapApi or oapApiHttps (getCheckCode and joinBind are
 * the exceptions, see below). The result comes back in one of four forms: parsed JSON, a UserInfo,
 * a constant true, or an HTTP status code with the response body appended to a caller-supplied
 * StringBuilder. URLs come from two bases: Configuration.getOAPServiceUrl() joined by plain
 * concatenation, or Configuration.getLoginApiServiceUrl() joined through OapAddOrgCom.joinUrl.
 * Several methods set a session id on a shared client field before posting, and that client field
 * keeps the value for later calls. getCheckCode returns a Bitmap and swallows its errors, and
 * joinBind is static and sends through OapHttpRequest rather than the inherited clients.
 */
package com.nd.android.u.cloud.com.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.ResponseException;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment;
import com.nd.android.u.cloud.com.OapAddOrgCom;
import com.nd.android.u.cloud.com.WorkIdLoginCom;
import com.nd.android.u.contact.com.base.OapSupportCom;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.nd.rj.common.login.entity.ClientInfo;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.config.Configuration;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理环境内的认证对象
 */
public class OapPassportSupportCom extends OapSupportCom {

	/**
	 * Passport paths, appended directly to the OAP service base URL by the methods that use them.
	 */
	private static final String LOGINURL="passport/login";
	private static final String lOGINTICKETURL="passport/loginticket";
	private static final String LOGOUTURL="passport/logout";
	private static final String CHECKURL="passport/check";
	private static final String CURRENTUSER="passport/currentuser";
	private static final String CHANGEUSER="passport/changeuser";
	private static final String CHECKCODE="passport/checkcode";
	
	/**
	 * User, account and join paths; most are joined to the login API base, but the overloads
	 * without a ClientInfo append the two login paths to the OAP base instead.
	 */
	private static final String INNERPASSWORD="user/password";
	private static final String INNERLOGINURL="user/login1";
	private static final String INNERlOGINTICKETURL="user/loginticket1";
	private static final String ACCOUNT_BIND="account/bind";
	private static final String JOIN_BIND="join/bind";
	
	/**
	 * Sent as the top-level "platform" field by every account and ticket doLogin overload that
	 * returns a JSONObject; this is separate from the platform inside the nested clientinfo
	 * object.
	 */
	private final int PLATFORM = 30;//登录平台(android/30)
	
	/**
	 * Does no setup of its own; the HTTP clients used below are inherited fields, not created
	 * here.
	 */
	public OapPassportSupportCom(){
		
	}
	/**
	 * 通过账号和密码登录
	 * @param account
	 * @param password
	 * @param blowfish
	 * @param flag
	 * @param unitid
	 * @param uid
	 * @param clientInf
	 * @return
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException
	 */
	public JSONObject doLogin(String account,String password,String blowfish,int flag,int unitid,long uid,ClientInfo clientInf) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		String url=Configuration.getOAPServiceUrl()+LOGINURL;
		JSONObject para=new JSONObject();
		para.put("account", account);
		para.put("password", password);
		para.put("blowfish", blowfish);
		// A flag of -1 means "not given"; any other value, including 0, is sent.
		if(flag!=-1){
			para.put("flag", flag);
		}
		// Both 0 and -1 mean "no unit", so unitid 0 is omitted while unitid 12 is sent as
		// "unitid":12; uid follows the same rule below.
		if(unitid!=-1&&unitid!=0){
			para.put("unitid", unitid);
		}
		if(uid!=-1&&uid!=0){
			para.put("uid", uid);
		}
		// appid and platform are always added at the top level, whatever the caller passes; the
		// ClientInfo values go into a separate nested object.
		para.put("appid", Configuration.MYAPPID);
		para.put("platform", PLATFORM);
		// clientInf must not be null, because putClientInfoJson dereferences it without a check.
		this.putClientInfoJson(para, clientInf);
		// Transport failures and error statuses surface as the declared exceptions; a successful
		// reply is returned parsed and unchanged.
		return oapApiHttps.post(url, para).asJSONObject();
	}
	/**
	 * 通过ticket登录
	 * @param blowfish
	 * @param ticket
	 * @param flag
	 * @param unitid
	 * @param uid
	 * @param clientInf
	 * @return
	 * @throws JSONException
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public JSONObject doLogin(String blowfish,String ticket,int flag,int unitid,long uid,ClientInfo clientInf) throws JSONException, HttpAuthException, ResponseException, HttpServerException, HttpException{
		// Uses the same optional-field rules as the account overload above, but the body starts
		// with the ticket instead of account and password.
		String url=Configuration.getOAPServiceUrl()+lOGINTICKETURL;
		JSONObject para=new JSONObject();
		para.put("ticket", ticket);
		para.put("blowfish", blowfish);		
		if(flag!=-1){
			para.put("flag", flag);
		}
		if(unitid!=-1&&unitid!=0){
			para.put("unitid", unitid);
		}
		if(uid!=-1&&uid!=0){
			para.put("uid", uid);
		}
		para.put("appid", Configuration.MYAPPID);
		para.put("platform", PLATFORM);
		this.putClientInfoJson(para, clientInf);
		return oapApiHttps.post(url, para).asJSONObject();
	}
	/**
	 * 退出注销
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public  boolean doLogout() throws HttpAuthException, HttpServerException, HttpException{
		String url=Configuration.getOAPServiceUrl()+LOGOUTURL;	
		// Sends no body. The result is always true once the post returns, so a failure can only
		// show up as a thrown exception.
		oapApiHttps.post(url,null);
		return true;
	}
	/**
	 * 认证验证。
	 * @param uap_sid  固定字符串{SID};OAP进行用户身份验证时返回给接入系统的SessionID
	 * @param insidepassport  获取UAP用户数据时，是否获取用户证件信息。默认false。有值且值为1，请填“1”；否则，请勿填写本参数。
	 * @param clientInf
	 * @return
	 * @throws JSONException 
	 * @throws HttpException 
	 * @throws HttpServerException 
	 * @throws HttpAuthException 
	 */
	public  boolean doCheck(String uap_sid,int insidepassport,ClientInfo clientInf) throws JSONException, HttpAuthException, HttpServerException, HttpException{
		String url=Configuration.getOAPServiceUrl()+CHECKURL;
		JSONObject para=new JSONObject();
		para.put("uap_sid", uap_sid);
		// Any positive value sends the string "1" (for example, insidepassport 2 still sends "1");
		// 0 or a negative value leaves the field out.
		if(insidepassport>0){
			para.put("insidepassport", "1");
		}
		this.putClientInfoJson(para, clientInf);

		// The response body is ignored; success means only that post did not throw.
		oapApiHttps.post(url,para);
		return true;
	}
	/**
	 * 认证验证并返回UserInfo
	 * @param uap_sid  固定字符串{SID};OAP进行用户身份验证时返回给接入系统的SessionID
	 * @param clientInf
	 * @return
	 * @throws JSONException 
	 * @throws HttpException 
	 * @throws HttpServerException 
	 * @throws HttpAuthException 
	 */
	public  UserInfo getUserInfoByCheck(String uap_sid,ClientInfo clientInf) throws JSONException, HttpAuthException, HttpServerException, HttpException{
		// Stores uap_sid as the sid on oapApi before the check request is made.
		oapApi.setSid(uap_sid);
		String url=Configuration.getOAPServiceUrl()+CHECKURL;
		JSONObject para=new JSONObject();
		para.put("uap_sid", uap_sid);
		this.putClientInfoJson(para, clientInf);
		
		UserInfo user=null;
		JSONObject returnJson = oapApiHttps.post(url,para).asJSONObject();
		// A null parsed reply gives a null result. Otherwise a new UserInfo receives the uap_uid,
		// uid and unitid values read from the reply, and its session id is set to the uap_sid
		// argument.
		if(returnJson!=null){
			user=new UserInfo();
			user.setOapUid(JSONObjecthelper.getLong(returnJson, "uap_uid"));
			user.setUapUid(JSONObjecthelper.getLong(returnJson, "uid"));
			user.setOapUnitId(JSONObjecthelper.getInt(returnJson, "unitid"));
			user.setSessionId(uap_sid);
		}
		return user;
	}
	/**
	 * 查询当前登录用户信息及默认登录切换身份
	 * @return
	 * @throws HttpAuthException
	 * @throws ResponseException
	 */
	public JSONObject doQueryCurrentUser ()throws HttpAuthException, ResponseException, HttpServerException, HttpException{
		// getadmin=1 is always appended as a query parameter, so the server is always asked for
		// admin data too.
		String url=Configuration.getOAPServiceUrl()+CURRENTUSER+"?getadmin=1";		
		return oapApi.get(url).asJSONObject();
	}
	/**
	 * 切换当前登录用户身份
	 * @param unitid
	 * @param uid
	 * @return
	 * @throws JSONException
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public JSONObject  doChangeUser(String unitid,long uid) throws JSONException, HttpAuthException, ResponseException, HttpServerException, HttpException{
		String url=Configuration.getOAPServiceUrl()+CHANGEUSER;
		JSONObject para=new JSONObject();
		// unitid is sent as the given string. uid is omitted only when it is 0, so unlike the
		// login methods, a uid of -1 is still sent.
		para.put("unitid", unitid);
		if(uid!=0){
			para.put("uid", uid);
		}
		return oapApi.post(url, para).asJSONObject();
	}
	/**
	 * 添加客户端参数
	 * @param json
	 * @param clientInf
	 */
	private void putClientInfoJson(JSONObject json,ClientInfo clientInf){
		// Only JSONException is caught. Because clientinfo is attached to json last, a failed
		// inner put leaves json with no clientinfo at all, and the request still goes out. A null
		// clientInf throws NullPointerException to the caller.
		try {
			JSONObject clientInfoJson = new JSONObject();

			clientInfoJson.put("appid", clientInf.getAppid());
			clientInfoJson.put("platform", clientInf.getPlatform());
			clientInfoJson.put("platformver", clientInf.getPlatformver());
			clientInfoJson.put("packetid", clientInf.getPacketid());
			clientInfoJson.put("deviceid", clientInf.getDeviceId());
			clientInfoJson.put("devicetype", clientInf.getDeviceType());
			clientInfoJson.put("systype", clientInf.getSysType());
			clientInfoJson.put("sysver", clientInf.getSysVerion());
			json.put("clientinfo", clientInfoJson);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取验证码
	 */
	public Bitmap getCheckCode() {
		// A random double is appended as the last path segment, so every check-code request uses a
		// different URL.
		String url = OapAddOrgCom.joinUrl(Configuration.getLoginApiServiceUrl(),CHECKCODE)+"/"+Math.random();
		Bitmap bm = null;
		
		Response response = null;
		try {
			response = oapApiHttps.post(url,null);
			// A bitmap is decoded only from a non-null response whose status is 200; any other
			// status returns null.
			if (null != response && response.getHttpResponse().getStatusLine().getStatusCode() == 200) {
				bm = response.asBitmap();
			} 
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bm;
	}
	/**
	 * 业务帐号绑定
	 * @param logincookie
	 * @param password
	 * @param receive 解析后的响应结果
	 * @return HTTP状态码, 非200 绑定失败
	 * @throws HttpServerException 
	 * @throws HttpException 
	 * @throws ResponseException 
	 * @throws HttpAuthException 
	 * @throws JSONException 
	 */
	public int doAccountBind(String logincookie, String password, StringBuilder receive) throws JSONException, HttpAuthException, ResponseException, HttpException, HttpServerException {
		int statusCode = -1;
		
		// Posts through oapApiHttps to the login API base without setting a sid here first.
		String url = OapAddOrgCom.joinUrl(Configuration.getLoginApiServiceUrl(), ACCOUNT_BIND);
		
		JSONObject json = new JSONObject();
		json.put("logincookie", logincookie);
		json.put("password", password);
		Response response = oapApiHttps.post(url,json);
		// The status is read before the body is parsed, so a non-200 reply still reports its code,
		// provided asJSONObject does not throw.
		statusCode = response.getHttpResponse().getStatusLine().getStatusCode();
		// The parsed body's string form is appended; if parsing yields null, StringBuilder appends
		// the text "null".
		receive.append(response.asJSONObject());
		
		return statusCode;
	}
	/**
	 * 用户修改密码
	 * @param old_password
	 * @param new_password
	 * @param receive 解析后的响应结果
	 * @return HTTP状态码, 非200 修改失败
	 * @throws HttpServerException 
	 * @throws HttpException 
	 * @throws ResponseException 
	 * @throws HttpAuthException 
	 * @throws JSONException 
	 */
	public int doChangePassword(String old_password, String new_password, StringBuilder receive) throws JSONException, HttpAuthException, ResponseException, HttpException, HttpServerException {
		int statusCode = -1;
		
		// The server expects the old password under the key "curr_password", not "old_password".
		String url = OapAddOrgCom.joinUrl(Configuration.getLoginApiServiceUrl(), INNERPASSWORD);
		
		JSONObject json = new JSONObject();
		json.put("curr_password", old_password);
		json.put("new_password", new_password);
		Response response = oapApiHttps.post(url,json);
		statusCode = response.getHttpResponse().getStatusLine().getStatusCode();
		receive.append(response.asJSONObject());
		
		return statusCode;
	}
	/**
	 * 
	 * @param account
	 * @param password
	 * @param blowfish
	 * @param flag
	 * @param unitid
	 * @param unitcode
	 * @param client_ip
	 * @param imgcode
	 * @param encrypt
	 * @param info
	 * @param receive
	 * @return
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException
	 */
	public int doInnerLogin(String account, String password, String blowfish, int flag, int unitid, String unitcode, 
			String client_ip, String imgcode, int encrypt,ClientInfo info, StringBuilder receive) 
			throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException {
		int statusCode = -1;
		String url = OapAddOrgCom.joinUrl(Configuration.getLoginApiServiceUrl(), INNERLOGINURL);
		
		JSONObject json = new JSONObject();
		json.put("account", account);
		json.put("password", password);
		
		// unitid follows the usual rule: both 0 and -1 leave it out.
		if (unitid != -1 && unitid != 0) {
			json.put("unitid", unitid);
		}
		// TextUtils.isEmpty treats both null and "" as absent, so these string fields are sent
		// only when they have text.
		if (!TextUtils.isEmpty(unitcode)) {
			json.put("unitcode", unitcode);
		}
		if (!TextUtils.isEmpty(blowfish)) {
			json.put("blowfish", blowfish);
		}
		if (flag != -1) {
			json.put("flag", flag);
		}
		if (!TextUtils.isEmpty(imgcode)) {
			json.put("imgcode", imgcode);
		}
		if (!TextUtils.isEmpty(client_ip)) {
			json.put("client_ip", client_ip);
		}
		// Any encrypt value other than -1 sends encrypt as 1. For example, encrypt 0 still sends
		// "encrypt":1.
		if (encrypt != -1) {
			json.put("encrypt", 1);
		}
		// Sets the sid from WorkIdLoginCom.getSidFromCheckcode() on oapApi, and this overload then
		// posts through oapApi rather than oapApiHttps.
		oapApi.setSid(WorkIdLoginCom.getInstance().getSidFromCheckcode());
		Response response = oapApi.post(url,json);
		statusCode = response.getHttpResponse().getStatusLine().getStatusCode();
		receive.append(response.asJSONObject());
		
		return statusCode;
	}
	/**
	 * 用户登录
	 * @param blowfish
	 * @param ticket
	 * @param receive 解析后的响应结果
	 * @return HTTP状态码, 非200 登录失败
	 * @throws HttpServerException 
	 * @throws HttpException 
	 * @throws ResponseException 
	 * @throws HttpAuthException 
	 * @throws JSONException 
	 */
	public int doLogin(String blowfish, String ticket, ClientInfo info, StringBuilder receive) throws JSONException, HttpAuthException, ResponseException, HttpException, HttpServerException {
		int statusCode = -1;
		String url = OapAddOrgCom.joinUrl(Configuration.getLoginApiServiceUrl(), INNERlOGINTICKETURL);
		
		JSONObject json = new JSONObject();
		json.put("ticket", ticket);
		json.put("blowfish", blowfish);
		// Unlike the JSONObject overloads, a null info is allowed here and simply omits
		// clientinfo; a non-null info is serialized with its own toJsonObject rather than
		// putClientInfoJson.
		if(info!=null){
			json.put("clientinfo", info.toJsonObject());
		}
		Response response = oapApiHttps.post(url, json);
		statusCode = response.getHttpResponse().getStatusLine().getStatusCode();
		receive.append(response.asJSONObject());
		
		return statusCode;
	}
	
	/**
	 * Binds several unit accounts to one name and phone. It builds the body, posts through the
	 * OapHttpRequest singleton for ctx using the application-wide sid, and returns the parsed
	 * reply, or an empty JSONObject on any failure.
	 */
	public static JSONObject joinBind(Context ctx, List<CheckIDFragment.SingleUnitInfo> unitList, String userName, String phoneNum, String identifyAuthCode) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonResult;
		
		try {
			jsonObject.put("name", userName);
			jsonObject.put("mobile", phoneNum);
			if(!TextUtils.isEmpty(identifyAuthCode)) {
				jsonObject.put("verifycode", identifyAuthCode);
			}
			JSONArray accA = new JSONArray();
			// unitList must not be null. An empty list sends "users":[], and each entry adds one
			// {unit_id, uid} object.
			for(CheckIDFragment.SingleUnitInfo unit : unitList) {
				JSONObject tmp = new JSONObject();
				tmp.put("unit_id", unit.getUnitId());
				tmp.put("uid", unit.getUid());
				
				accA.put(tmp);
			}
			
			jsonObject.put("users", accA);
		} catch (JSONException ex) {
			// If building the body fails, an empty object is returned and no request is sent.
			jsonObject = new JSONObject();
			return jsonObject;
		}
		
		String url = OapAddOrgCom.joinUrl(Configuration.getLoginApiServiceUrl(),JOIN_BIND);
		StringBuilder receive = new StringBuilder();
		
		int statusCode = -1;
		OapHttpRequest oapHttpRequest = OapHttpRequest.getInstance(ctx);
		// Uses the sid held by ApplicationVariable, not a sid passed in by the caller.
		oapHttpRequest.setSid(ApplicationVariable.INSTANCE.getSid());
		statusCode = oapHttpRequest.doPost(url, jsonObject, receive);
		// A non-200 status and an unparseable body both give an empty object, so callers cannot
		// tell these cases apart from the result alone.
		if(statusCode != 200) {
			jsonResult = new JSONObject();
		} else {
			try {
				jsonResult = new JSONObject(receive.toString());
			} catch (JSONException ex) {
				jsonResult =new JSONObject();
			}
		}
		
		return jsonResult;
	}
	
	/**
	 * 用户登录
	 * @param account
	 * @param password
	 * @param blowfish
	 * @param flag
	 * @param unitid
	 * @param unitcode
	 * @param client_ip
	 * @param imgcode
	 * @param encrypt
	 * @param receive 解析后的响应结果
	 * @return HTTP状态码, 非200 登录失败
	 * @throws HttpServerException 
	 * @throws HttpException 
	 * @throws ResponseException 
	 * @throws HttpAuthException 
	 * @throws JSONException 
	 */
	public int doInnerLogin(String account, String password, String blowfish, int flag, int unitid, String unitcode, 
			String client_ip, String imgcode, int encrypt, StringBuilder receive) 
			throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException {
		int statusCode = -1;
		// This overload appends the login path to the OAP base, whereas the ClientInfo overload
		// joins it to the login API base.
		String url = Configuration.getOAPServiceUrl() + INNERLOGINURL;
		JSONObject json = new JSONObject();
		json.put("account", account);
		json.put("password", password);
		
		if (unitid != -1 && unitid != 0) {
			json.put("unitid", unitid);
		}
		if (!TextUtils.isEmpty(unitcode)) {
			json.put("unitcode", unitcode);
		}
		if (!TextUtils.isEmpty(blowfish)) {
			json.put("blowfish", blowfish);
		}
		if (flag != -1) {
			json.put("flag", flag);
		}
		if (!TextUtils.isEmpty(imgcode)) {
			json.put("imgcode", imgcode);
		}
		if (!TextUtils.isEmpty(client_ip)) {
			json.put("client_ip", client_ip);
		}
		// Here any encrypt value other than -1 sends encrypt as 0, the opposite of the ClientInfo
		// overload.
		if (encrypt != -1) {
			json.put("encrypt", 0);
		}
		// Sets the sid on oapApiHttps, the client that this overload posts through.
		oapApiHttps.setSid(WorkIdLoginCom.getInstance().getSidFromCheckcode());
		Response response = oapApiHttps.post(url, json);
		statusCode = response.getHttpResponse().getStatusLine().getStatusCode();
		receive.append(response.asJSONObject());
		
		return statusCode;
	}
	/**
	 * 用户登录
	 * @param blowfish
	 * @param ticket
	 * @param receive 解析后的响应结果
	 * @return HTTP状态码, 非200 登录失败
	 * @throws HttpServerException 
	 * @throws HttpException 
	 * @throws ResponseException 
	 * @throws HttpAuthException 
	 * @throws JSONException 
	 */
	public int doLogin(String blowfish, String ticket, StringBuilder receive) throws JSONException, HttpAuthException, ResponseException, HttpException, HttpServerException {
		int statusCode = -1;
		// Posts to the OAP base with only ticket and blowfish; no clientinfo is sent.
		String url = Configuration.getOAPServiceUrl() + INNERlOGINTICKETURL;
		JSONObject json = new JSONObject();
		json.put("ticket", ticket);
		json.put("blowfish", blowfish);
		Response response = oapApiHttps.post(url, json);
		statusCode = response.getHttpResponse().getStatusLine().getStatusCode();
		receive.append(response.asJSONObject());
		
		return statusCode;
	}
	
	/**
	 * 
	 * @param account
	 * @param password
	 * @param blowfish
	 * @param flag
	 * @param unitid
	 * @param uid
	 * @return
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException
	 */
	public JSONObject doLogin(String account,String password,String blowfish,int flag,int unitid,long uid) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		// Same body and filters as the ClientInfo account login, except that no clientinfo object
		// is added.
		String url=Configuration.getOAPServiceUrl()+LOGINURL;
		JSONObject para=new JSONObject();
		para.put("account", account);
		para.put("password", password);
		para.put("blowfish", blowfish);
		if(flag!=-1){
			para.put("flag", flag);
		}
		if(unitid!=-1&&unitid!=0){
			para.put("unitid", unitid);
		}
		if(uid!=-1&&uid!=0){
			para.put("uid", uid);
		}
		para.put("appid", Configuration.MYAPPID);
		para.put("platform", PLATFORM);
		return oapApiHttps.post(url, para).asJSONObject();
	}
	/**
	 * 通过ticket登录
	 * @param blowfish
	 * @param ticket
	 * @param flag
	 * @param unitid
	 * @param uid
	 * @return
	 * @throws JSONException
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public JSONObject doLogin(String blowfish,String ticket,int flag,int unitid,long uid) throws JSONException, HttpAuthException, ResponseException, HttpServerException, HttpException{
		// Same body and filters as the ClientInfo ticket login, except that no clientinfo object
		// is added.
		String url=Configuration.getOAPServiceUrl()+lOGINTICKETURL;
		JSONObject para=new JSONObject();
		para.put("ticket", ticket);
		para.put("blowfish", blowfish);
		
		if(flag!=-1){
			para.put("flag", flag);
		}
		if(unitid!=-1&&unitid!=0){
			para.put("unitid", unitid);
		}
		if(uid!=-1&&uid!=0){
			para.put("uid", uid);
		}
		para.put("appid", Configuration.MYAPPID);
		para.put("platform", PLATFORM);
		return oapApiHttps.post(url, para).asJSONObject();
	}
	/**
	 * 认证验证。
	 * @param uap_sid  固定字符串{SID};OAP进行用户身份验证时返回给接入系统的SessionID
	 * @param insidepassport  获取UAP用户数据时，是否获取用户证件信息。默认false。有值且值为1，请填“1”；否则，请勿填写本参数。
	 * @return
	 * @throws JSONException 
	 * @throws HttpException 
	 * @throws HttpServerException 
	 * @throws HttpAuthException 
	 */
	public  boolean doCheck(String uap_sid,int insidepassport) throws JSONException, HttpAuthException, HttpServerException, HttpException{
		// Same insidepassport rule as the ClientInfo variant; the reply is ignored, and the method
		// returns true unless post throws.
		String url=Configuration.getOAPServiceUrl()+CHECKURL;
		JSONObject para=new JSONObject();
		para.put("uap_sid", uap_sid);
		if(insidepassport>0){
			para.put("insidepassport", "1");
		}
		oapApiHttps.post(url,para);
		return true;
	}
	/**
	 * 认证验证并返回UserInfo
	 * @param uap_sid  固定字符串{SID};OAP进行用户身份验证时返回给接入系统的SessionID
	 * @return
	 * @throws JSONException 
	 * @throws HttpException 
	 * @throws HttpServerException 
	 * @throws HttpAuthException 
	 */
	public  UserInfo getUserInfoByCheck(String uap_sid) throws JSONException, HttpAuthException, HttpServerException, HttpException{
		// Same steps as the ClientInfo variant, but without clientinfo in the request: sid set on
		// oapApi, post via oapApiHttps, and a null reply yields null.
		oapApi.setSid(uap_sid);
		String url=Configuration.getOAPServiceUrl()+CHECKURL;
		JSONObject para=new JSONObject();
		para.put("uap_sid", uap_sid);
		
		UserInfo user=null;
		JSONObject returnJson = oapApiHttps.post(url,para).asJSONObject();
		if(returnJson!=null){
			user=new UserInfo();
			user.setOapUid(JSONObjecthelper.getLong(returnJson, "uap_uid"));
			user.setUapUid(JSONObjecthelper.getLong(returnJson, "uid"));
			user.setOapUnitId(JSONObjecthelper.getInt(returnJson, "unitid"));
			user.setSessionId(uap_sid);
		}
		return user;
	}
}
