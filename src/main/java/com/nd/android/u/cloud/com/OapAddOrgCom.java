/*
 * Sends organisation-join and registration requests as JSON posts and turns the replies into
 * booleans, a filled UserInfo or a raw JSONObject. The instance methods post through the shared
 * HttpCom field to BaseURL plus a path constant and read the integer "code" from the reply. A code
 * other than 200 raises ComException carrying "msg", while a null reply or any caught JSON or HTTP
 * exception is printed and gives false. verifyCheck and verifyIDCard then pass the reply to
 * searchFRFromJson, which adds at most one unit to the caller's OapAddOrgParamsOut. The static
 * bindCheck and getVerificationCode build their URL with joinUrl, post through OapHttpRequest with
 * the current session id, and return an empty JSONObject on any failure.
 */
package com.nd.android.u.cloud.com;

import android.content.Context;
import android.text.TextUtils;

import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpCom;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.ResponseException;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.android.u.cloud.ComException;
import com.nd.android.u.cloud.bean.OapAddOrgParamsIn;
import com.nd.android.u.cloud.bean.OapAddOrgParamsOut;
import com.nd.android.u.cloud.business.OapComFactory;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdLoginComFun;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapAddOrgCom {
	/**
	 * One HttpCom per OapAddOrgCom instance, used by every instance-method post; applyService also
	 * uses it, but with a base URL taken from Configuration.
	 */
	protected HttpCom moapApi = new HttpCom();
	/**
	 * Prefix for the joinverify, verifycheck, verifyidcard and regbind posts; it ends in a slash
	 * because the path constants are appended to it directly.
	 */
	private static String BaseURL = "https://campus.example/";
	
	/**
	 * Relative paths without a leading slash: they are either concatenated onto a base ending in a
	 * slash or joined through joinUrl.
	 */
	public static final String bindcheck = "join/bindcheck";
	public static final String joinverify = "join/verify";
	public static final String loginjoin = "register/loginjoin";
	public static final String verifyidcard = "join/verifyidcard";
	public static final String verifycheck = "join/verifycheck";
	public static final String servicesim = "unit/servicesim";//普通用户请求开通服务
	public static final String regbind = "register/regbind";
	public static final String regjoin = "register/regjoin";
	
	/**
	 * Keys read from each JSON reply, and the code value that counts as success, which is also
	 * compared against HTTP status codes.
	 */
	public static final String RET_CODE = "code";
	public static final String RET_MSG = "msg";
	public static final int CODE_SUCCESS = 200;
	
	private static final boolean DEBUG = true;
	
	
	/**
	 * 注册
	 */
	public boolean getVerificationCode(OapAddOrgParamsIn paramsIn) throws ComException{
		// A server rejection surfaces as ComException, while transport or parse failures only make
		// this method return false.
		boolean bret = false;
		JSONObject request = new JSONObject();
		try {
			request.put("name", paramsIn.getName());
			
			// Mobile and email are sent only when non-empty, so a request may carry the name
			// alone.
			if(!TextUtils.isEmpty(paramsIn.getMobile()))
				request.put("mobile", paramsIn.getMobile());
			if(!TextUtils.isEmpty(paramsIn.getEmail()))
				request.put("email", paramsIn.getEmail());
			// A null parsed reply skips the code check entirely and leaves bret false without an
			// exception.
			JSONObject json = moapApi.post(BaseURL+joinverify,request).asJSONObject();
			if (json != null){
				// A reply without "code" throws JSONException here, which is caught, so the method
				// returns false.
				int retcode = json.getInt(RET_CODE);
				if(retcode != CODE_SUCCESS){
	     			throw new ComException(retcode,json.getString(RET_MSG));
				}
				bret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpAuthException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 注册验证
	 */
	public boolean verifyCheck(OapAddOrgParamsIn paramsIn, OapAddOrgParamsOut paramsOut) throws ComException{
		boolean bret = false;
		JSONObject request = new JSONObject();
		try {
			request.put("name", paramsIn.getName());
			
			if(!TextUtils.isEmpty(paramsIn.getMobile()))
				request.put("mobile", paramsIn.getMobile());
			if(!TextUtils.isEmpty(paramsIn.getEmail()))
				request.put("email", paramsIn.getEmail());
			// verifycode and usersflag are always put, unlike the optional contact fields above.
			request.put("verifycode", paramsIn.getVerifyCode());
			request.put("usersflag", paramsIn.getFlag());
			JSONObject json = moapApi.post(BaseURL+verifycheck,request).asJSONObject();
			if (json != null){
				int retcode = json.getInt(RET_CODE);
				if(retcode != CODE_SUCCESS){
	     			throw new ComException(retcode,json.getString(RET_MSG));
				}
				bret = true;
				// Runs only after a 200 code, so paramsOut gains a unit only when this method is
				// going to return true.
				searchFRFromJson(json, paramsOut);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpAuthException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * Picks one unit from the reply's "users" array: the first whose unit_id equals
	 * Configuration.DEFAULTUNITID, otherwise the first entry. Nothing is added when "users" is
	 * absent or empty. Example: unit_ids 5, 7, DEFAULTUNITID, 9 stop the loop at i=2, so the third
	 * entry is chosen.
	 */
	private void searchFRFromJson(JSONObject json, OapAddOrgParamsOut paramsOut) {
		try {
			if(json.has("users")){
				JSONArray jsonarray = json.getJSONArray("users");
				ArrayList<OapUnit> unitlist = new ArrayList<OapUnit>();
				OapUnit unit = null;
				boolean findFR = false;
				int frIndex = -1;
				for(int i = 0;i < jsonarray.length();i++){
					JSONObject unitobj = jsonarray.getJSONObject(i);
					unit = new OapUnit();
					unit.setUnitid(unitobj.getInt("unit_id"));
					unit.setUnitname(unitobj.getString("unitname"));
					unit.setUid(unitobj.getInt("uid"));
					unitlist.add(unit);
					// The break leaves unitlist holding entries up to and including the match, so
					// frIndex is always the last index of the list.
					if(unitobj.getInt("unit_id")==Configuration.DEFAULTUNITID){
						findFR = true;
						frIndex = i;
						break;
					}
				}
				OapUnit choise = null;
				if(findFR){
					choise = unitlist.get(frIndex);
				}else if(unitlist.size() > 0){
					choise = unitlist.get(0);
				}
				if(choise != null){
					paramsOut.getUnitlist().add(choise);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册验证IDCard
	 */
	public boolean verifyIDCard(OapAddOrgParamsIn paramsIn,OapAddOrgParamsOut paramsOut) throws ComException{
		boolean bret = false;
		JSONObject request = new JSONObject();
		try {
			if(!TextUtils.isEmpty(paramsIn.getMobile()))
				request.put("mobile", paramsIn.getMobile());
			if(!TextUtils.isEmpty(paramsIn.getEmail()))
				request.put("email", paramsIn.getEmail());
			request.put("name", paramsIn.getName());
			// Sends the ID-card number in place of a verify code; the success handling and unit
			// selection match verifyCheck.
			request.put("idcard", paramsIn.getIdcard());
			request.put("usersflag", paramsIn.getFlag());
			JSONObject json = moapApi.post(BaseURL+verifyidcard,request).asJSONObject();
			if (json != null){
				int retcode = json.getInt(RET_CODE);
				if(retcode != CODE_SUCCESS){
	     			throw new ComException(retcode,json.getString(RET_MSG));
				}
				bret = true;
				searchFRFromJson(json, paramsOut);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpAuthException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 切换身份
	 */
	public boolean changeUserIden(OapUnit unit){
		boolean bret = false;
		try {
			// Hands the unit id as a string and the uid to the passport component; true means
			// doChangeUser returned without one of the caught exceptions.
			OapComFactory.getInstance().getOapPassportCom().doChangeUser(String.valueOf(unit.getUnitid()), unit.getUid());
			bret = true;
		} catch (HttpAuthException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * Fills a UserInfo from a login reply: the session and ids come from the JSON, the user name
	 * from the account and the password from the params. A missing key stops filling at that
	 * point, but the partly filled object is still returned.
	 */
	public UserInfo createUserInfo(JSONObject json, OapAddOrgParamsIn params){
		UserInfo user = new UserInfo();
		try {
			user.setSessionId(json.getString("sid"));
			user.setOapUid(json.getLong("oap_uid"));
			user.setOapUnitId(json.getInt("unit_id"));
			user.setUapUid(json.getLong("uap_uid"));
			user.setUserName(params.getAccount());
			// The password is stored in two forms: this RSA-encrypted string from NdLoginComFun
			// and the MD5 digest on the next line.
			user.setUserPass(NdLoginComFun.RSAEncrypt(params.getPassword(),
					"ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
					"10001"));
			user.setUserPassMd5(NdLoginComFun.Md5Digest(params.getPassword()));
			user.setIsSaveAccount(true);
			user.setIsAutoLogin(true);
			int isPhone = 0;
			// is_phone is 1 only when a mobile number was supplied, and 0 otherwise.
			if(!TextUtils.isEmpty(params.getMobile()))
				isPhone = 1;
			user.setIs_phone(isPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * 申请为组织用户
	 */
	public boolean applyService(String msg, Context context) throws ComException{
		// Unlike the other instance methods, success is judged by the HTTP status line rather than
		// a "code" field in the body.
		boolean bret = false;
		try {								
			JSONObject request = new JSONObject();				
			request.put("appid", 191);
			request.put("code", 9090);
			if (!TextUtils.isEmpty(msg)){
				request.put("msg", msg);
			}
			
			// Posts to the OAP service URL from Configuration rather than BaseURL.
			Response res = moapApi.post(Configuration.getOAPServiceUrl() + servicesim,request);
			int retcode =res.getHttpResponse().getStatusLine().getStatusCode();
			if(retcode == CODE_SUCCESS)
				bret = true;
			else{
				// A non-200 status becomes ComException with the localized apply_fail text instead
				// of a false return.
				throw new ComException(retcode,context.getResources().getString(R.string.apply_fail));
			}
		} catch (HttpException e1) {
			// Transport failures are rethrown as ComException with the HTTP status code, so only a
			// JSONException leads to a false return.
			throw new ComException(e1.getStatusCode(),context.getResources().getString(R.string.apply_fail));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		return bret;
	}
	
	/**
	 * 注册并邦定
	 */
	public boolean regAndBind(Context ctx,OapAddOrgParamsIn paramsIn, UserInfo user) throws ComException{
		// Registers and binds in one post: mobile, name, password, both verify codes and the units
		// from paramsIn. On a 200 code it copies login data into the caller's UserInfo.
		boolean bret = false;
		try {
			JSONObject request = new JSONObject();
			request.put("mobile", paramsIn.getMobile());
			request.put("name", paramsIn.getName());
			request.put("password", paramsIn.getPassword());
			request.put("oapcode", paramsIn.getVerifyCode());
			request.put("uapcode", paramsIn.getVerifyCodeforjoin());
			
			JSONArray usersJArray = new JSONArray();
			JSONObject userJson = null;
			// Each OapUnit becomes {unit_id, uid}; an empty unitlist sends an empty "users" array.
			for(OapUnit oUnit: paramsIn.unitlist){
				userJson = new JSONObject();
				userJson.put("unit_id", oUnit.getUnitid());
				userJson.put("uid", oUnit.getUid());
				usersJArray.put(userJson);
			}
			request.put("users", usersJArray);
			JSONObject json = moapApi.post(BaseURL+regbind,request).asJSONObject();
			if (json != null){
				int retcode = json.getInt(RET_CODE);
				if(retcode != CODE_SUCCESS){
	     			throw new ComException(retcode,json.getString(RET_MSG));
				}
				bret = true;
				// The inner try keeps missing login fields from changing the result: the method
				// still returns true, with the user possibly only partly filled.
				try {
					// The session id is read from the nested "logininfo" object, while the ids
					// below are read from the top level of the reply.
					user.setSessionId(json.optJSONObject("logininfo").optString("sid"));
					user.setOapUid(json.getLong("oap_uid"));
					user.setOapUnitId(json.getInt("unit_id"));
					user.setUapUid(json.getLong("uap_uid"));
					// The user name is the mobile number here, whereas createUserInfo uses the
					// account.
					user.setUserName(paramsIn.getMobile());
					user.setUserPass(NdLoginComFun.RSAEncrypt(paramsIn.getPassword(),
							"ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
							"10001"));
					user.setUserPassMd5(NdLoginComFun.Md5Digest(paramsIn.getPassword()));
					user.setIsSaveAccount(true);
					user.setIsAutoLogin(true);
					int isPhone = 0;
					if(!TextUtils.isEmpty(paramsIn.getMobile()))
						isPhone = 1;
					user.setIs_phone(isPhone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpAuthException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 连接两个url的handle
	 * 
	 * @param hostName
	 *            主资源
	 * @param resourceName
	 *            子资源
	 * @return URL路径
	 */

	public static String joinUrl(final String hostName,
			final String resourceName) {
		// Joins the two parts with exactly one slash by stripping one trailing slash from the host
		// and one leading slash from the resource. Example: "h/" and "/join/verify" give
		// "h/join/verify". An empty argument makes charAt throw StringIndexOutOfBoundsException.
		int hostNameLength = hostName.length();
		String s = hostName;

		if (hostName.charAt(hostNameLength - 1) == '/') {
			s = hostName.substring(0, hostNameLength - 1);
		}
		String s1 = resourceName;
		if (resourceName.charAt(0) == '/') {
			s1 = resourceName.substring(1, resourceName.length());
		}
		StringBuilder sb = new StringBuilder();
		sb.append(s).append('/').append(s1);
		return sb.toString();
	}
	
	/**
	 * Checks a name and mobile pair against the OA service; usersflag is fixed at 1, and
	 * verifycode is sent only when non-empty.
	 */
	public static JSONObject bindCheck(Context ctx, String name, String mobile, String verifyCode) {
		JSONObject request = new JSONObject();
		try {
			request.put("name", name);
			request.put("mobile", mobile);
			request.put("usersflag", 1);
			if (!TextUtils.isEmpty(verifyCode)) {
				request.put("verifycode", verifyCode);
			}
		} catch (JSONException e1) {
			// A failure while building the request returns an empty object before any network
			// call.
			return new JSONObject();
		}
		String url = joinUrl(Configuration.getOAServiceUrl(), bindcheck);
		StringBuilder receive = new StringBuilder();
		OapHttpRequest httpRequest = OapHttpRequest.getInstance(ctx);
		httpRequest.setSid(ApplicationVariable.INSTANCE.getSid());
		JSONObject object = null;
		// doPost returns the status and writes the body into receive. Any non-200 status or
		// unparsable body yields an empty object, so callers see the same empty result for every
		// failure.
		if (httpRequest.doPost(url, request, receive) == CODE_SUCCESS) {
			try {
				object = new JSONObject(receive.toString());
			} catch (JSONException e) {
				object = new JSONObject();
			}
		} else {
			object = new JSONObject();
		}
		return object;
	}
	
	/**
	 * Sends the same body as the instance getVerificationCode, but to the OA service URL through
	 * OapHttpRequest, and returns the raw reply without checking its code.
	 */
	public static JSONObject getVerificationCode(final Context ctx, final String name,
			final String mobile, final String Email) {
		JSONObject request = new JSONObject();
		try {
			request.put("name", name);
			if (!TextUtils.isEmpty(mobile)) {
				request.put("mobile", mobile);
			}
			if (!TextUtils.isEmpty(Email)) {
				request.put("email", Email);
			}
		} catch (JSONException e1) {
			return new JSONObject();
		}
		String url = joinUrl(Configuration.getOAServiceUrl(), joinverify);
		StringBuilder receive = new StringBuilder();
		OapHttpRequest httpRequest = OapHttpRequest.getInstance(ctx);
		httpRequest.setSid(ApplicationVariable.INSTANCE.getSid());
		JSONObject object = null;
		if (httpRequest.doPost(url, request, receive) == CODE_SUCCESS) {
			try {
				object = new JSONObject(receive.toString());
			} catch (JSONException e) {
				object = new JSONObject();
			}
		} else {
			object = new JSONObject();
		}
		return object;
	}
}
