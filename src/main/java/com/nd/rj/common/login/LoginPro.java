/*
 * Manages sign-in, registration and the locally saved account lists for two kinds of users:
 * account users kept in the USERINFO table through OperUserInfo, and job-number users kept through
 * WorkerUserInfoTable. Login, registration and session calls go through the uapCom or OapCom
 * network helpers. Each call fills a reply StringBuilder and returns a status where 0 means
 * success. The JSON reply is copied onto the caller's UserInfo, which is then saved. Failures come
 * back either as the service's own status or as an R.string resource id, so callers cannot treat
 * every non-zero value as the same kind of code. The two tables are compared by their last-login
 * values to decide which kind of user signed in most recently.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.nd.rj.common.R;
import com.nd.rj.common.login.DataDef.NdLoginConst;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.communication.OapCom;
import com.nd.rj.common.login.communication.uapCom;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.ClientInfo;
import com.nd.rj.common.login.entity.WorkerUserInfoTable;
import com.nd.rj.common.util.EncryptTool;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.JobNumberUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPro{
	 private Context ctx;
	 private static final String tag = "debug";
	 private IDataBaseRef mDBHelper;
	 /**
	  * Opens the shared CfgDBHelper before any query runs. The context is kept for the network
	  * helpers and for string lookups.
	  */
	 private LoginPro(Context ctx)	 {
		 
		 mDBHelper = CfgDBHelper.getInstance();
		 mDBHelper.open(ctx.getApplicationContext(), null);
		 this.ctx = ctx;
	 }
	 private static LoginPro mLoginPro;
	 /**
	  * Lazily created singleton. Only the context from the first call is kept, and contexts passed
	  * on later calls are ignored.
	  */
	 public static LoginPro getInstance(Context ctx){
		 if(mLoginPro == null){
			 mLoginPro = new LoginPro(ctx);
		 }
	 
		 return mLoginPro;
	 }
	 
     /**
      * Picks the login path from loginType. OAP uses the unit id and OAP uid already stored on the
      * user. Any other type returns -1 without contacting a server.
      */
     public int userLoginByTicket(int loginType, UserInfo user, ClientInfo ClientInfo, StringBuilder errmsg){
		
       int ireturn = -1;
   	   switch (loginType){
   	       case NdLoginConst.LOGIN_TYPE_UAP:{
   	    	Log.d(tag,"userLoginByTicket:UAP");
   	    	ireturn = loginUapByTicket(user,errmsg);
   		    break;
   	       }
   	       case NdLoginConst.LOGIN_TYPE_OAP:{
   	    	Log.d(tag,"userLoginByTicket:OAP");	
   	        ireturn = loginOapByTicket(user, user.getOapUnitId(), user.getOapUid(), ClientInfo, errmsg);
   	        break;
   	       }
   	    	   
   		default:
   		   break;	   
   		 }
   	  return ireturn;
     }
	/**
	 * Works like the overload above, except the OAP path uses the unitid and uid given here
	 * instead of the ones stored on the user. The UAP path ignores both.
	 */
	public int userLoginByTicket(int loginType, UserInfo user, int unitid,long uid, ClientInfo ClientInfo, StringBuilder errmsg){
		
        int ireturn = -1;
    	   switch (loginType){
    	   case NdLoginConst.LOGIN_TYPE_UAP:{
    		Log.d(tag,"userLoginByTicket:UAP");
    		ireturn = loginUapByTicket(user,errmsg);
    		break;
    	   }
    	   case NdLoginConst.LOGIN_TYPE_OAP:{
    		Log.d(tag,"userLoginByTicket:OAP");
            ireturn = loginOapByTicket(user, unitid, uid, ClientInfo, errmsg);
    	    break;
    	   }
    	   default:
    		   break;	   
    	 }	
    	  return ireturn;
		
		
	}
     
     /**
      * Passes a null ClientInfo to the four-argument overload.
      */
     public int userLoginByTicket(int loginType, UserInfo user, StringBuilder errmsg){
 		
  	    return  userLoginByTicket(loginType,user,null,errmsg);
     }
     public int userLoginByTicket(int loginType, UserInfo user, int unitid,long uid,StringBuilder errmsg){
  		
  	    return  userLoginByTicket(loginType,user,unitid,uid,null,errmsg);
     }
     /**
      * This switch has no default branch, so an unknown loginType returns -1 and leaves the reply
      * buffer untouched.
      */
     public int userLoginByCookie(int loginType, String cookie,UserInfo user, ClientInfo clientInfo, StringBuilder receive){
    	 
    	 int ireturn =  -1;
     	 switch (loginType){
     	   case NdLoginConst.LOGIN_TYPE_UAP:{
     		Log.d(tag,"userLoginByCookie:UAP");
     		ireturn =  loginUapByCookie(cookie, user, receive);
     		break;
     	   }
     	   case NdLoginConst.LOGIN_TYPE_OAP:{
     		Log.d(tag,"userLoginByCookie:OAP");
     		ireturn =  loginOapByCookie(cookie, user, clientInfo, receive);
     	    break;
     	   }   	   
     	  }	
     	  return ireturn;
     }

     //根据uap uid获取uap用户昵称
     private String getUserNickName(long uid,String sid){
    	 String nickname = null; 
    	 StringBuilder receive = new StringBuilder();
    	 int iret = uapCom.getInstance(ctx).getUserInfo(uid, sid, receive);
         if(iret == 0){
        	 try {
				nickname = new JSONObject(receive.toString()).getString("nickname");//用户uap昵称
			} catch (JSONException e) {
				e.printStackTrace();
			}
         }
    	 return nickname;
     }
     
     //注册
     public int userRegist(int loginType,UserInfo user,StringBuilder errmsg){
    	 errmsg.delete(0, errmsg.length());
 		 int ireturn = 0;
 		 StringBuilder receive = new StringBuilder();
 		 ireturn = uapCom.getInstance(ctx).userRegister(user.getUserName(),user.getUserPass(),user.getUserNickName(),user.getBlowfish(),receive);
 		 if(ireturn == 0){
 			try{
 				JSONObject json = new JSONObject(receive.toString());
 				user.setSessionId(json.getString("sid"));
 				user.setUapUid(json.getLong("uid"));
 				user.setUserName(json.getString("username"));
 				user.setTicket(json.getString("ticket"));
 				ireturn = doAfterRegist(loginType, user, errmsg,false);
 			}catch(JSONException e){
 				e.printStackTrace();
 				ireturn = R.string.nd_json_error;
 			}
 		 }
 		 else{ 		
 			 errmsg.append(receive);
 		 }
 		

 		 return ireturn;
     }
     
     /**
      * Marks the account to be saved. For OAP, a non-phone registration logs straight into OAP
      * with the new ticket, while a phone registration does nothing more and returns 0. Every
      * other type stores the user locally and returns the store result.
      */
     private int doAfterRegist(int loginType,UserInfo user,StringBuilder errmsg,boolean isPhone){   	
     	int ireturn = 0;
     	user.setIsSaveAccount(true);
     	if (loginType == NdLoginConst.LOGIN_TYPE_OAP){
  		    if(!isPhone){
  		    	errmsg.delete(0, errmsg.length());
  		    	ireturn = loginOapByTicket(user, user.getOapUnitId(), user.getOapUid(), null, errmsg); //登陆oap
  		    }
  	    }
  	    else{	
   	      ireturn = OperUserInfo.getInstance().SetUserInfo(user);
  	    }
         return ireturn;
     }
     
     
 	/**
 	 * The server reply is always copied into errmsg, on success as well as on failure.
 	 */
 	public int sendCode(String phoneNum,String type,StringBuilder errmsg){
 		errmsg.delete(0, errmsg.length());
 		int ireturn = 0;
 		StringBuilder receive = new StringBuilder();
 		ireturn = uapCom.getInstance(ctx).sendCode(phoneNum, type, receive);
 		errmsg.append(receive);
 		return ireturn;
 	}
     
    /**
     * Status 1 means the phone is already registered but no mailbox is bound. The "binderr" text
     * from the nested "msg" JSON becomes the message, and the call then goes on as a success.
     * Status 204 gives the localized wrong-or-expired-code text. Any other status copies the raw
     * reply.
     */
    public int regPhone(int loginType,UserInfo user,String code,StringBuilder errmsg){
    	errmsg.delete(0, errmsg.length());
    	int ireturn = 0;
    	StringBuilder receive = new StringBuilder();
    	ireturn = uapCom.getInstance(ctx).regPhone(user.getUserName(),user.getUserPass(), user.getUserNickName(), code, user.getBlowfish(),receive);
    	if(ireturn == 1){//手机已注册但未绑定邮箱
    		try{
    			JSONObject json = new JSONObject(receive.toString());
    		    if(json != null){
    		    	json = new JSONObject(json.getString("msg"));
    		    	errmsg.append(json.getString("binderr"));
    		    }
    		}catch(JSONException e){
    			e.printStackTrace();
    			ireturn = R.string.nd_json_error;
 			}
    		ireturn = 0;
    	}
    	else if(ireturn == 204){//验证码错误或已过期
    		errmsg.append(ctx.getString(R.string.nd_code_wrong));
    	}
    	else{ 		
			 errmsg.append(receive);
		}
   		// Reads the reply with optString and optLong, so missing fields become an empty string or
   		// 0 instead of raising an error.
   		if(ireturn == 0){
   			try{
   				JSONObject json = new JSONObject(receive.toString());
   				user.setSessionId(json.optString("sid")); 
 				user.setUapUid(json.optLong("uid"));
 				user.setTicket(json.optString("ticket"));
 				//密码 rsa加密 再MD5
 				user.setUserPass(NdLoginComFun.RSAEncrypt(user.getUserPass(),"ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9", "10001"));
 				user.setUserPassMixedMd5(EncryptTool.getMD5str(user.getUserPass(), "GB2312").toLowerCase());  	
   				ireturn = doAfterRegist(loginType, user, errmsg,true);
   			}catch(JSONException e){
  				e.printStackTrace();
  				ireturn = R.string.nd_json_error;
   			}
   		}
    
    	return ireturn;
     }
     
 	/**
 	 * Lists only the kind of user that signed in most recently. When getLastLoginType gives null,
 	 * such as when both tables report the same value, the list is empty.
 	 */
 	public ArrayList<UserInfo> getUserList(){
 	    ApplicationVariable.LoginType loginType = getLastLoginType();
 	    ArrayList<UserInfo> userInfoList;
 	    if (loginType == null) {
 	        userInfoList = new ArrayList<UserInfo>();
 	    } else if (loginType == ApplicationVariable.LoginType._99_ACCOUNT_LOGIN) {
 	        userInfoList = get91AccountUserList();
 	    } else {
 	        userInfoList = new ArrayList<UserInfo>();
 	        ArrayList<JobNumberUserInfo> jobNumberUserList = WorkerUserInfoTable.getUserList();
 	        for (JobNumberUserInfo jobNumberUserInfo : jobNumberUserList) {
 	            userInfoList.add(jobNumberUserInfo.converToUserInfo());
 	        }
 	    }
 		return userInfoList;
 	}
 	
 	/**
 	 * Rows come newest first by LAST_LOGIN_DT. The cursor is closed in the finally block even if
 	 * loading a row throws.
 	 */
 	public ArrayList<UserInfo> get91AccountUserList(){
 		ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        String sql = "select * from USERINFO order by LAST_LOGIN_DT desc";
        Cursor cur = mDBHelper.querySql(sql);
        try {
	        if(cur != null && cur.getCount() > 0){
	       	    while (cur.moveToNext()) {
	       	    	 UserInfo user = new UserInfo();
	       	    	
		       	     user.LoadFormCursor(cur);
		       	     userInfoList.add(user);
	       	    	
	          }
	        }
      
        }finally{
   		    CfgDBHelper.closeCursor(cur);
        }
		return userInfoList;
 	}
 	
 	/**
 	 * Any type other than the account type, including null, reads from the worker table.
 	 */
 	public UserInfo getLastUserInfo(){
 	    ApplicationVariable.LoginType loginType = getLastLoginType();
        return loginType == ApplicationVariable.LoginType._99_ACCOUNT_LOGIN ? 
        		OperUserInfo.getInstance().GetLastUserInfo() : WorkerUserInfoTable.GetLastUserInfo().converToUserInfo();
 	}
 	
 	public void updateLastUserInfo(long uap_uid, long oap_uid) {
 	    OperUserInfo.getInstance().UpdateLastUserInfo(uap_uid, oap_uid);
 	}
 	
 	public void logOut(long userId,String sessionId){
 		uapCom.getInstance(ctx).logOut(userId, sessionId);	
 	}
 	public void deleteUser(long uap_uid){
    	OperUserInfo.getInstance().DeleteUserInfo(uap_uid);
 	}
 	
    /**
     * Clears both output buffers first. On status 0, the session id is read from
     * reply.charge.SessionId. A missing object or field gives nd_json_error with outSid left
     * empty.
     */
    public int getWlSid(long uap_uid,int unitId,String uapSid,StringBuilder outSid,StringBuilder errmsg){
 		errmsg.delete(0, errmsg.length());
 		outSid.delete(0, outSid.length());
 		StringBuilder receive = new StringBuilder();
 		int ireturn = 0;
         Log.d(tag,"uid="+uap_uid+",siteid="+unitId);	 	
 		ireturn = uapCom.getInstance(ctx).getWlSid(uap_uid,unitId,uapSid,receive);
 		if(ireturn == 0){
 			try{
 				JSONObject json = new JSONObject(receive.toString());
 				json = json.getJSONObject("charge");
 			    String wlsid = json.getString("SessionId");
 			    outSid.append(wlsid);
 			}catch(JSONException e){
 				e.printStackTrace();
 				Log.d(tag,receive.toString());
 				ireturn = R.string.nd_json_error;
 			}
 		}
 		else{ 		
			 errmsg.append(receive);
		}
 		return ireturn;
 	}
    
 	public int setUserInfo(UserInfo user){
 		return OperUserInfo.getInstance().SetUserInfo(user);
 	}
    public UserInfo getUserByUserName(String username){
    	return OperUserInfo.getInstance().GetUserByUserName(username);
    }
    public int deleteAllUsers(){
    	return OperUserInfo.getInstance().deleteAllUsers();
    }

    public int clearPassWord(long uap_uid){
    
 	    return 0;
    }

    /**
     * Returns 0 when the check fails, when the reply is empty, or when the reply cannot be parsed.
     * A non-zero value is the uid the server tied to the session. The ctx parameter shadows the
     * field.
     */
    public long checkSessionId(Context ctx,String sessionId){
    	long userId = 0;
        StringBuilder receive = new StringBuilder();
        int ret = uapCom.getInstance(ctx).checkSession(sessionId, receive);
    	if(ret == 0 && receive.length() > 0){
    		try{
    			JSONObject json = new JSONObject(receive.toString());
    			userId = json.getLong("uid");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    	return userId;
    }
    
    public int setExtInfo(long uap_uid,String extInfo){
    	return OperUserInfo.getInstance().setExtInfo(uap_uid, extInfo);
    }
    /**
     * A fresh random UUID is used as the blowfish value for this login. It is stored with the
     * returned ticket, so a later loginUapByTicket can replay the same pair.
     */
    private int loginUapByCookie(String cookie, UserInfo user, StringBuilder receive){
    	
    	int ireturn = -1;	
		receive.delete(0, receive.length());
		String blowfish = UUID.randomUUID().toString();
		ireturn = uapCom.getInstance(ctx).getTicketByCookie(cookie,blowfish,user,receive);
		if(ireturn == 0 && receive.length() > 0){
			try{
			    JSONObject object = new JSONObject(receive.toString());
			    long uap_uid = object.getLong("uid");
			    String uap_sid = object.getString("sid");
			    String ticket = object.getString("ticket");
			    user.setUapUid(uap_uid);
			    user.setSessionId(uap_sid);
			    user.setBlowfish(blowfish);
			    user.setTicket(ticket);
			    // Looks up the nickname with the newly set uid and sid. It only replaces the
			    // stored name when the lookup returns text.
			    String nickname = getUserNickName(user.getUapUid(),user.getSessionId());
			    if(!TextUtils.isEmpty(nickname)){
			    	user.setUserNickName(nickname);
			    }
			    ireturn = OperUserInfo.getInstance().SetUserInfo(user);
		
			}catch(JSONException e){	
				ireturn = R.string.nd_json_error;
				e.printStackTrace();
			}
		}
		return ireturn;
    }
    /**
     * Both the stored ticket and the blowfish must be non-empty. Otherwise nd_login_ticket_403 is
     * returned without any network call.
     */
    private int loginUapByTicket(UserInfo user, StringBuilder receive){
    	int ireturn = -1;
    	String ticket = "";   
		receive.delete(0, receive.length());
    	String blowfish = "";
    	ticket = user.getTicket();			
	    blowfish = user.getBlowfish();
    	if(!TextUtils.isEmpty(blowfish) && !TextUtils.isEmpty(ticket)){
	        ireturn = uapCom.getInstance(ctx).userLoginTicket(ticket,blowfish,receive);
			if(ireturn == 0 && receive.length() > 0){
			    try {
				    JSONObject object = new JSONObject(receive.toString());
				    long uap_uid = object.getLong("uid");
				    String session_id = object.getString("sid");
				    user.setUapUid(uap_uid);
				    user.setSessionId(session_id);
				    ireturn = OperUserInfo.getInstance().SetUserInfo(user);
		            Log.d(tag,"userLoginTicket:uid="+uap_uid);	 
				} catch (JSONException e) {
					ireturn = R.string.nd_json_error;
					e.printStackTrace();
				}
			}	
    	}
    	else{
    		ireturn = R.string.nd_login_ticket_403;
    	}
		
    	return ireturn;
    	
    }
    /**
     * A null user or an empty ticket or blowfish gives nd_uap_login_error. On success, the
     * session, UAP uid, OAP uid and unit id all come from the reply, so they can differ from the
     * unitid and uid passed in.
     */
    private int loginOapByTicket(UserInfo user, int unitid, long uid, ClientInfo ClientInfo, StringBuilder receive){
    	
    	int ireturn = -1;
    	String ticket = "";
		String blowfish = "";
		receive.delete(0, receive.length());
		if(user == null)
		{
			return R.string.nd_uap_login_error;
		}
		ticket = user.getTicket();
        blowfish = user.getBlowfish();	    
        if(!TextUtils.isEmpty(blowfish) && !TextUtils.isEmpty(ticket)){				
			ireturn = OapCom.getInstance(ctx).userLoginTicket(ticket, blowfish, unitid, uid, ClientInfo, receive);				
	    	if(ireturn == 0){						
				try {
					JSONObject json = new JSONObject(receive.toString());				
					user.setSessionId(json.getString("uap_sid"));
					user.setUapUid(json.getLong("uap_uid"));
					user.setOapUid(json.getLong("uid"));
				    user.setOapUnitId(json.getInt("unitid"));
				    ireturn = OperUserInfo.getInstance().SetUserInfo(user);
				} catch (JSONException e) {
					e.printStackTrace();
					ireturn = R.string.nd_json_error;
				}
			} 
        }
        else{
			ireturn = R.string.nd_uap_login_error;
		}	
        return ireturn;
    }
    /**
     * Like loginUapByCookie, this makes a new random blowfish, and it is saved with the returned
     * ticket for later ticket logins.
     */
    private int loginOapByCookie(String cookie, UserInfo user, ClientInfo clientInfo, StringBuilder receive){
    	int ireturn =  -1;
	    String blowfish = UUID.randomUUID().toString();
	    ireturn = OapCom.getInstance(ctx).userLoginCookie(cookie, blowfish, user.getOapUnitId(), user.getOapUid(), clientInfo, receive);
		if(ireturn == 0){		
			try {
			    JSONObject json = new JSONObject(receive.toString());
				user.setSessionId(json.getString("uap_sid"));
				user.setUapUid(json.getLong("uap_uid"));
				user.setOapUid(json.getLong("uid"));
			    user.setOapUnitId(json.getInt("unitid"));
			    // optInt makes a missing "isphone" or "type" field read as 0. "isorgadmin" is only
			    // set when present, so a missing one keeps the user's earlier value.
			    user.setIs_phone(json.optInt("isphone"));//是否手机登陆
				String nickname = getUserNickName(user.getUapUid(),user.getSessionId());
			    if(!TextUtils.isEmpty(nickname)){
			    	user.setUserNickName(nickname);
			    }
			    user.setTicket(json.getString("ticket"));
			    user.setBlowfish(blowfish);
			    if(json.has("isorgadmin")){
			        user.setIsOrgAdmin(json.getInt("isorgadmin"));
			    }
			    user.setIdentity(json.optInt("type"));
			    ireturn = OperUserInfo.getInstance().SetUserInfo(user);
				
			} catch (JSONException e) {	
				e.printStackTrace();
				ireturn = R.string.nd_json_error;
			}			  
	   }
	   else{	
		   receive.append(receive);
	     }
		
		return ireturn;
    }
    /**
     * Does nothing when the helper has no open database.
     */
    public void deleteWorker(long oap_uid) {
        SQLiteDatabase db = mDBHelper.getDb();
        if (db != null) {
            WorkerUserInfoTable.DeleteUserInfo(db, oap_uid);
        }
    }
    
    /**
     * Compares the newest last-login values of the two tables. The larger one picks the login
     * type, and a tie gives null. Both values come from the same open database, and a missing
     * database also gives null.
     */
    public ApplicationVariable.LoginType getLastLoginType() {
        SQLiteDatabase db = mDBHelper.getDb();
        if (db != null) {
            int _91AccountDT = OperUserInfo.getLastLoginDT(db);
            int jobNumberDT = WorkerUserInfoTable.getLastLoginDT(db);
            return _91AccountDT == jobNumberDT ? null : (_91AccountDT > jobNumberDT ? ApplicationVariable.LoginType._99_ACCOUNT_LOGIN : ApplicationVariable.LoginType._JOB_NUMBER_LOGIN);  
        }
        return null;
    }
    
    /**
     * Merges the two lists newest first. The account list is in descending order from its query,
     * and the merge expects the worker list in the same order. On equal values the worker entry
     * goes first. A value that does not parse counts as 0. For example, account values 5 and 3
     * with a worker value of 4 give the order 5, 4, 3.
     */
    public static List<Object> getAllUserList(Context ctx) {
        List<Object> items = new ArrayList<Object>();
        ArrayList<UserInfo> _99AccountList = LoginPro.getInstance(ctx).get91AccountUserList();
        ArrayList<JobNumberUserInfo> jobNumberList = WorkerUserInfoTable.getUserList();
        int _99AccountSize = _99AccountList.size();
        int jobNumberSize = jobNumberList.size();
        int _99AccountIndex = 0;
        int jobNumberIndex = 0;
        boolean _99AccountFinished = _99AccountIndex >= _99AccountSize;
        boolean jobNumberFinished = jobNumberIndex >= jobNumberSize;
        while (!_99AccountFinished || !jobNumberFinished) {
            if (_99AccountFinished) {
                items.add(jobNumberList.get(jobNumberIndex++));
                jobNumberFinished = (jobNumberIndex >= jobNumberSize);
            } else if (jobNumberFinished) {
                items.add(_99AccountList.get(_99AccountIndex++));
                _99AccountFinished = (_99AccountIndex >= _99AccountSize);
            } else {
                UserInfo _99AccountInfo = _99AccountList.get(_99AccountIndex);
                int _99AccountDt = 0;
                try {
                    _99AccountDt = Integer.valueOf(_99AccountInfo.getLastLoginDt());
                } catch (NumberFormatException e) {
                    // ignore
                }
                JobNumberUserInfo jobNumberInfo = jobNumberList.get(jobNumberIndex);
                int jobNumberDt = 0;
                try {
                    jobNumberDt = Integer.valueOf(jobNumberInfo.getLast_login_dt());
                } catch (NumberFormatException e) {
                    // ignore
                }
                if (_99AccountDt > jobNumberDt) {
                    items.add(_99AccountList.get(_99AccountIndex++));
                    _99AccountFinished = (_99AccountIndex >= _99AccountSize);
                } else {
                    items.add(jobNumberList.get(jobNumberIndex++));
                    jobNumberFinished = (jobNumberIndex >= jobNumberSize);
                }
            }
        }
        return items;
        
    }
    
    /**
     * Saves to the table that matches the object's runtime type. Objects of any other type are
     * ignored.
     */
    public static void saveUserInfo(Object userInfo) {
        if (userInfo instanceof UserInfo) {
            OperUserInfo.getInstance().SetUserInfo((UserInfo)userInfo);
        } else if (userInfo instanceof JobNumberUserInfo) {
            WorkerUserInfoTable.SetUserInfo((JobNumberUserInfo)userInfo);
        }
    }
    
    /**
     * A record only counts if it exists and has a non-empty ticket. When both kinds count, the
     * larger last-login value wins and a tie goes to the worker record. When neither counts, the
     * result is null.
     */
    public static Object getLastUserInfo(Context ctx) {
        Object userInfo = null;
        UserInfo _99AccountInfo = OperUserInfo.getInstance().GetLastUserInfo();
        JobNumberUserInfo jobNumberInfo = WorkerUserInfoTable.GetLastUserInfo();
        boolean is91AccountValid = _99AccountInfo != null && !TextUtils.isEmpty(_99AccountInfo.getTicket());
        boolean isJobNumberValid = jobNumberInfo != null && !TextUtils.isEmpty(jobNumberInfo.getTicket());
        if (is91AccountValid) {
            if (isJobNumberValid) {
                int _99AccountDt = 0;
                try {
                    _99AccountDt = Integer.valueOf(_99AccountInfo.getLastLoginDt());
                } catch (NumberFormatException e) {
                    // ignore 
                }
                int jobNumberDt = 0;
                try {
                    jobNumberDt = Integer.valueOf(jobNumberInfo.getLast_login_dt());
                } catch (NumberFormatException e){
                    // ignore   
                }
                userInfo = _99AccountDt > jobNumberDt ? _99AccountInfo : jobNumberInfo;
            } else {
                userInfo = _99AccountInfo;
            }
        } else {
            userInfo = isJobNumberValid ? jobNumberInfo : null;
        }   
        return userInfo;
    }
    
    /**
     * Checks the account table first and only queries the worker table when no account record with
     * a ticket is found.
     */
    public static boolean hasLoginBefore() {
        UserInfo _99AccountInfo = OperUserInfo.getInstance().GetLastUserInfo();
        boolean is91AccountValid = _99AccountInfo != null && !TextUtils.isEmpty(_99AccountInfo.getTicket());
        if (is91AccountValid) {
            return true;
        }
        JobNumberUserInfo jobNumberInfo = WorkerUserInfoTable.GetLastUserInfo();
        boolean isJobNumberValid = jobNumberInfo != null && !TextUtils.isEmpty(jobNumberInfo.getTicket());
        return isJobNumberValid;
    }
    
    /**
     * Takes the JULIANDAY of the newest LAST_LOGIN_DT in each table, with an empty table counting
     * as 0. It uses the larger of the two, adds 1, and reads the result back as an int. For
     * example, if the larger value is 10.0, the result is 11, so the next login sorts after every
     * saved row.
     */
    public static int getNextLoginDT(SQLiteDatabase db) {
        String sql = "SELECT MAX((SELECT JULIANDAY(IFNULL(MAX(LAST_LOGIN_DT), 0)) FROM USERINFO), (SELECT JULIANDAY(IFNULL(MAX(LAST_LOGIN_DT), 0)) FROM uu_worker_userInfo)) + 1;";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            CfgDBHelper.closeCursor(cursor);
        }
    }
    
    public static void clearAllPasswordFlag() {
        WorkerUserInfoTable.clearAllPasswordFlag();
    }
    
    /**
     * Moves job-number users out of USERINFO into the worker table with identity -1. Only users
     * whose worker row was written, meaning SetUserInfo did not return -1, are then deleted from
     * USERINFO. Users that failed to copy stay in place for a later run.
     */
    public static void jmuLoginInfoConvert() {
        List<UserInfo> userInfoList = OperUserInfo.getInstance().GetJobNumberUsers();
        if (!userInfoList.isEmpty()) {
            List<Long> uapUidList = new ArrayList<Long>();
            for (UserInfo userInfo : userInfoList) {
                JobNumberUserInfo jobNumberUserInfo = new JobNumberUserInfo();
                jobNumberUserInfo.converToWorkerUserInfo(userInfo);
                jobNumberUserInfo.setIdentity(-1);
                if (WorkerUserInfoTable.SetUserInfo(jobNumberUserInfo) != -1) {
                    uapUidList.add(userInfo.getUapUid());
                }
            }
            OperUserInfo.getInstance().DeleteUsers(uapUidList);
        }
    }
}
