/*
 * Runs job-number logins (by password plus image code, or by ticket), password changes and
 * 91-account binding through one shared OapPassportSupportCom. Results come back as int or boolean
 * codes plus a caller-supplied StringBuilder. That builder is cleared on entry and first receives
 * the server reply, which is parsed as JSON to fill WorkerUserInfo fields; on failure it is
 * overwritten with error text taken from the exception. Successful logins and binds are also
 * written to the local WorkerUserInfoTable, and a bind further updates the stored last-login
 * OapUser and the application's IUser. getInstance, the only way to get the instance, also creates
 * the support object.
 */
package com.nd.android.u.cloud.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpBaseClient;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.album.R;
import com.nd.android.u.cloud.com.base.OapPassportSupportCom;
import com.nd.android.u.cloud.helper.PubFunction;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.entity.ClientInfo;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.entity.WorkerUserInfo;
import com.nd.rj.common.login.entity.WorkerUserInfoTable;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.JobNumberUserInfo;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkIdLoginCom {
    private static WorkIdLoginCom mLoginPro = null;
    /**
     * Every method uses this field. It is replaced with a new OapPassportSupportCom on each
     * getInstance call, so later calls always use the newest one.
     */
    private static OapPassportSupportCom oapPassportSupportCom;
    /**
     * Static, so it outlives getInstance calls; it starts empty and changes only through
     * setSidFromCheckcode.
     */
    private static String sidFromCheckcode = "";
    
    private WorkIdLoginCom() {
        
    }
    
    public static WorkIdLoginCom getInstance() {
        if(mLoginPro == null) {
            mLoginPro = new WorkIdLoginCom();
        }
        oapPassportSupportCom = new OapPassportSupportCom();
        return mLoginPro;
    }
    
    public void setSidFromCheckcode(String sid) {
    	sidFromCheckcode = sid;
    }
    
    public String getSidFromCheckcode() {
    	return sidFromCheckcode;
    }
    
    /**
     * Builds a fallback blowfish as the MD5 of the telephony device id. When that id is null or
     * empty, it uses PubFunction.GetGUID() instead.
     */
    private String getBlowfish() {  
        TelephonyManager tm = (TelephonyManager) ApplicationVariable.INSTANCE.applicationContext.getSystemService(Context.TELEPHONY_SERVICE); 
        String deviceID = tm.getDeviceId();
        
        if (TextUtils.isEmpty(deviceID))
        	deviceID = PubFunction.GetGUID();
        return Utils.stringToMD5(deviceID);
    }
    
    /**
     * Returns -1 when doInnerLogin throws an HTTP error, R.string.nd_json_error when the reply is
     * not JSON, and doInnerLogin's own code when that code is not 200. After a 200 it returns the
     * result of saving the user to WorkerUserInfoTable.
     */
    public int doLogin(WorkerUserInfo userinfo, String imgcode, ClientInfo clientinfo, StringBuilder outerrmsg) {
        // A null builder is replaced by a local one, so the caller then sees no message. A
        // non-null builder is emptied so that old text cannot come before the reply.
        if (null == outerrmsg)
            outerrmsg = new StringBuilder();
        outerrmsg.delete(0, outerrmsg.length());
        int ireturn = -1;
        
        // A blowfish already on the user is kept. Only an empty one is filled from getBlowfish,
        // and that value is stored back on userinfo for later ticket logins.
        if (TextUtils.isEmpty(userinfo.getBlowfish())) {
            userinfo.setBlowfish(getBlowfish());
        }
        
        try {
            ireturn = oapPassportSupportCom.doInnerLogin(userinfo.getUser_name(), userinfo.getUser_pass(), userinfo.getBlowfish(), -1, -1, "","", imgcode, -1, clientinfo, outerrmsg);
            // The builder is parsed whatever the code, so any non-JSON reply ends in the
            // JSONException branch and the return becomes the resource id.
            JSONObject oapLoginDate = new JSONObject(outerrmsg.toString());
            
            if(ireturn == 200 && oapLoginDate != null) {
                if(oapLoginDate.has("sid")) {
                    userinfo.setSid(oapLoginDate.getString("sid"));
                }
                
                if(oapLoginDate.has("uid")) {
                    userinfo.setOap_uid(oapLoginDate.getLong("uid"));
                }
                
                if(oapLoginDate.has("unitid")) {
                    userinfo.setUnit_id(oapLoginDate.getInt("unitid"));
                }
                
                if(oapLoginDate.has("ticket")) {
                    userinfo.setTicket(oapLoginDate.getString("ticket"));
                }
                
                if(oapLoginDate.has("pwdtime")) {
                	String pwdtimeStr = oapLoginDate.getString("pwdtime");
                	// A literal "null" in any letter case, such as "NULL", or an empty string is
                	// stored as an empty string; any other text is stored as sent.
                	if ("null".equals(pwdtimeStr.toLowerCase()) || TextUtils.isEmpty(pwdtimeStr))
                		userinfo.setPwdtime("");
                	
                	else userinfo.setPwdtime(oapLoginDate.getString("pwdtime"));
                }
                
                if(oapLoginDate.has("bind_uap_account")) {
                	String userAccount = oapLoginDate.getString("bind_uap_account");
                	if ("null".equals(userAccount.toLowerCase()) || TextUtils.isEmpty(userAccount))
                		userinfo.setBindUapAccount("");
                	
                	else userinfo.setBindUapAccount(oapLoginDate.getString("bind_uap_account"));
                }
                
                //本地也要保存一条
                ireturn = WorkerUserInfoTable.SetUserInfo(userinfo.converToJobNumberUserInfo());
            }
        }catch (JSONException e) {
            e.printStackTrace();
            ireturn = R.string.nd_json_error;
        }catch (HttpAuthException e) {
			// The auth error text replaces the builder's contents. ireturn stays -1 when
			// doInnerLogin was the call that threw.
			outerrmsg.delete(0, outerrmsg.length());
            outerrmsg.append(e.getMessage());
		}catch (ResponseException e) {
            _getResponseExceptionErrMsg(e, outerrmsg);
		}catch (HttpServerException e) {
            _getHttpServerExceptionErrMsg(e, outerrmsg);
		}catch (HttpException e) {
			outerrmsg.delete(0, outerrmsg.length());
			outerrmsg.append(e.getMessage());
		}
        return ireturn;
    }
    
    //ticket登陆
    public int loginByTicket(WorkerUserInfo userinfo, ClientInfo clientinfo, StringBuilder outerrmsg) {
        if (null == outerrmsg)
        	outerrmsg = new StringBuilder();
        outerrmsg.delete(0, outerrmsg.length());
        int ireturn = -1;
        try {
            // Uses the blowfish and ticket already on userinfo; unlike doLogin, no fallback
            // blowfish is generated here.
            ireturn = oapPassportSupportCom.doLogin(userinfo.getBlowfish(), userinfo.getTicket(), clientinfo, outerrmsg);
            JSONObject oapLoginDate = new JSONObject(outerrmsg.toString());
            
            if(ireturn == 200 && oapLoginDate != null) {
                if(oapLoginDate.has("sid")) {
                    userinfo.setSid(oapLoginDate.getString("sid"));
                }
                
                if(oapLoginDate.has("uid")) {
                    userinfo.setOap_uid(oapLoginDate.getLong("uid"));
                }
                
                if(oapLoginDate.has("unitid")) {
                    userinfo.setUnit_id(oapLoginDate.getInt("unitid"));
                }
                
                if(oapLoginDate.has("ticket")) {
                    userinfo.setTicket(oapLoginDate.getString("ticket"));
                }
                
                if(oapLoginDate.has("pwdtime")) {
                	String pwdtimeStr = oapLoginDate.getString("pwdtime");
                	if ("null".equals(pwdtimeStr.toLowerCase()) || TextUtils.isEmpty(pwdtimeStr))
                		userinfo.setPwdtime("");
                	
                	else userinfo.setPwdtime(oapLoginDate.getString("pwdtime"));
                }
                
                if(oapLoginDate.has("bind_uap_account")) {
                	String userAccount = oapLoginDate.getString("bind_uap_account");
                	if ("null".equals(userAccount.toLowerCase()) || TextUtils.isEmpty(userAccount))
                		userinfo.setBindUapAccount("");
                	
                	else userinfo.setBindUapAccount(oapLoginDate.getString("bind_uap_account"));
                }
                
                //本地也要保存一条
                if (userinfo.getOap_uid() > 0) 
                	ireturn = WorkerUserInfoTable.SetUserInfo(userinfo.converToJobNumberUserInfo());
            }
        }catch (JSONException e) {
            e.printStackTrace();
            ireturn = R.string.nd_json_error;
        }catch (HttpAuthException e) {
			outerrmsg.delete(0, outerrmsg.length());
            outerrmsg.append(e.getMessage());
		}catch (ResponseException e) {
            _getResponseExceptionErrMsg(e, outerrmsg);
		}catch (HttpServerException e) {
            _getHttpServerExceptionErrMsg(e, outerrmsg);
		}catch (HttpException e) {
            // Plain HTTP errors go through the prefix-stripping helper here, whereas doLogin
            // copies the whole message.
            _getHttpExceptionErrMsg(e, outerrmsg);
		}
        finally {
            return ireturn;
        }
    }
    
    /**
     * Returns true only when doChangePassword reports 200. Every exception leaves the result
     * false, with the builder holding whatever error text could be extracted.
     */
    public boolean changePassword(String curr_password, String new_password, StringBuilder outerrmsg) {
        boolean ireturn = false;
        if (null == outerrmsg)
            outerrmsg = new StringBuilder();
        outerrmsg.delete(0, outerrmsg.length());
        
        try {
            long lret = oapPassportSupportCom.doChangePassword(curr_password, new_password, outerrmsg);
            if(lret == 200)
                ireturn = true;
        }catch (HttpAuthException e) {
            try {
                // The auth error message is read as JSON. Its msg field replaces the builder only
                // when non-empty, and a message that is not JSON is just printed.
                JSONObject oapLoginDate = new JSONObject(e.getMessage());
                String errMsg = oapLoginDate.optString("msg");
                if(!TextUtils.isEmpty(errMsg)) {
                    outerrmsg.delete(0, outerrmsg.length());
                    outerrmsg.append(errMsg);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
		}catch (ResponseException e) {
            _getResponseExceptionErrMsg(e, outerrmsg);
		}catch (HttpServerException e) {
            _getHttpServerExceptionErrMsg(e, outerrmsg);
		}catch (HttpException e) {
            _getHttpExceptionErrMsg(e, outerrmsg);
		}catch (JSONException e1) {
		    e1.printStackTrace();
		}
        return ireturn;
    }
    
    //绑定91账号
    public int doAccountBind(String account_91, String logincookie, String password, StringBuilder outerrmsg) {
        int ireturn = -1;
        if (null == outerrmsg)
            outerrmsg = new StringBuilder();
        outerrmsg.delete(0, outerrmsg.length());
        
        try {
            // Only the login cookie and password are sent. account_91 is stored locally, and only
            // once the server confirms the bind with a uap_uid.
            ireturn = oapPassportSupportCom.doAccountBind(logincookie, password, outerrmsg);
            if(ireturn == 200) {
                JSONObject oapLoginDate = new JSONObject(outerrmsg.toString());
                if(oapLoginDate != null) {
                    // The row is looked up by the current OAP uid from ApplicationVariable and
                    // used without a null check, so a local row for that uid must already exist.
                    JobNumberUserInfo userinfo = WorkerUserInfoTable.GetUserInfo(ApplicationVariable.INSTANCE.getOapUid());
                    
                    if(oapLoginDate.has("uap_uid")) {
                        long uap_uid = oapLoginDate.getLong("uap_uid");
                        userinfo.setUap_uid(uap_uid);
                        userinfo.setBindUapAccount(account_91);

                        WorkerUserInfoTable.SetUserInfo(userinfo);
                        
                        Context context = ApplicationVariable.INSTANCE.applicationContext;
                        OapUser oapUser = LoginInterfaceManager.getOapLastLoginUser(context);
                        // Only when a last-login OapUser is stored is it rewritten with the new
                        // account and uap uid, and the app-wide IUser then reloaded from it.
                        if (oapUser != null) {
                            oapUser.account = account_91;
                            oapUser.uapUid = uap_uid;
                            LoginInterfaceManager.saveOapUser(context, oapUser);

                            ApplicationVariable.INSTANCE.setIUser(LoginInterfaceManager.getIUser(context));
                        }
                        
                        // 改变绑定状态
                        BaseCommonStruct param = new BaseCommonStruct();
                        // The cast keeps only the low 32 bits; for example, a uap_uid of
                        // 4294967297 becomes 1.
                        param.iPara = (int)uap_uid;
                        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10025, param);
                        
                    }else if(oapLoginDate.has("msg")) {
                        outerrmsg.delete(0, outerrmsg.length());
                        outerrmsg.append(oapLoginDate.getString("msg"));
                        ireturn = oapLoginDate.getInt("code");
                    }
                }
            }
        }catch (HttpAuthException e) {
            _getHttpAuthExceptionErrMsg(e, outerrmsg);
		}catch (ResponseException e) {
            _getResponseExceptionErrMsg(e, outerrmsg);
		}catch (HttpServerException e) {
            _getHttpServerExceptionErrMsg(e, outerrmsg);
		}catch (HttpException e) {
            _getHttpExceptionErrMsg(e, outerrmsg);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
        return ireturn;
    }
    
    /**
     * Wraps the check code bitmap from the support object for display, or returns null when no
     * bitmap came back.
     */
    public Drawable fetchImage() {
    	Bitmap bm = oapPassportSupportCom.getCheckCode();
    	return bm != null ? new BitmapDrawable(bm) : null;
    }
    
    /**
     * Each helper appends to the builder rather than replacing its contents, dropping the first
     * getCause(statuscode).length() characters of the exception message. For example, a
     * 30-character message with a 12-character cause leaves the last 18 characters. The message
     * must be at least as long as the cause text, or substring throws.
     */
    private void _getHttpAuthExceptionErrMsg(HttpAuthException e, StringBuilder outerrmsg) {
        String errText = e.getMessage();
        int statuscode = e.getStatusCode();
        String errormsg = HttpBaseClient.getCause(statuscode);
        outerrmsg.append(errText.substring(errormsg.length(), errText.length()));
    }
    
    private void _getResponseExceptionErrMsg(ResponseException e, StringBuilder outerrmsg) {
        String errText = e.getMessage();
        int statuscode = e.getStatusCode();
        String errormsg = HttpBaseClient.getCause(statuscode);
        outerrmsg.append(errText.substring(errormsg.length(), errText.length()));
    }
    
    private void _getHttpServerExceptionErrMsg(HttpServerException e, StringBuilder outerrmsg) {
        String errText = e.getMessage();
        int statuscode = e.getStatusCode();
        String errormsg = HttpBaseClient.getCause(statuscode);
        outerrmsg.append(errText.substring(errormsg.length(), errText.length()));
    }
    
    private void _getHttpExceptionErrMsg(HttpException e, StringBuilder outerrmsg) {
        String errText = e.getMessage();
        int statuscode = e.getStatusCode();
        String errormsg = HttpBaseClient.getCause(statuscode);
        outerrmsg.append(errText.substring(errormsg.length(), errText.length()));
    }
}
