/*
 * Thin facade that forwards login, session, binding, SMS, email, IM and app lookup requests to
 * communication objects taken from OapComFactory and ContactOapComFactory. Callers reach it
 * through getInstance. No method catches anything, so the HTTP and JSON exceptions of each
 * underlying call reach the caller unchanged. The only state is the passport object fetched once
 * in the constructor, which only checkSession reads; the other passport methods fetch one from the
 * factory on each call. Send methods return what the send object yields, except email and IM,
 * which report true whenever no exception is thrown.
 */
package com.nd.android.u.cloud.oapprocess;

import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.cloud.bean.Passport;
import com.nd.android.u.cloud.bean.SmsReplyBean;
import com.nd.android.u.cloud.business.OapComFactory;
import com.nd.android.u.cloud.com.OapPassportCom;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dataStructure.MessageInfo;
import com.nd.android.u.contact.dataStructure.SmsQueryDetailBean;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapApp;

import java.util.List;

import org.json.JSONException;

/**
 * OAP请求处理类
 */
public class OapRequestProcessImpl
{
	/**
	 * Created eagerly when the class is initialized, so getInstance normally just returns this
	 * object.
	 */
	private static OapRequestProcessImpl instance = new OapRequestProcessImpl();

	/**
	 * Passport communication object looked up once at construction and read only by checkSession.
	 */
	private OapPassportCom oapPassportCom;

	private OapRequestProcessImpl()
	{
		oapPassportCom = OapComFactory.getInstance().getOapPassportCom();
	}
	
	
	/**
	 * 获取该类的唯一实例
	 */
	public static OapRequestProcessImpl getInstance()
	{
		if (instance == null)
		{
			instance = new OapRequestProcessImpl();
		}
		return instance;
	}

	/**
	 * 用户登陆，成功后返回登录信息
	 */
	public Passport sendDoLoginCodeByPawssWord(String loginid, String password,int client_type,long client_id) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		// This local lookup shadows the cached field, so each login uses whatever passport object
		// the factory currently supplies.
		OapPassportCom oapPassportCom = OapComFactory.getInstance().getOapPassportCom();
		return oapPassportCom.doLogin(loginid, password,client_type,client_id);
	

	}

	/**
	 * Same flow as the password login, but authenticates with a ticket through doLoginByTicket and
	 * returns the Passport that call produces.
	 */
	public Passport sendDoLoginCodeByTicket(String ticket, String password,int client_type,long client_id) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		OapPassportCom oapPassportCom = OapComFactory.getInstance().getOapPassportCom();
		return oapPassportCom.doLoginByTicket(ticket, password,client_type,client_id);
	

	}
	
	/**
	 * Takes the same arguments as the ticket login but returns only a session id string from the
	 * passport object.
	 */
	public String getUap_sid(String ticket, String password,int client_type,long client_id) throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException{
		OapPassportCom oapPassportCom = OapComFactory.getInstance().getOapPassportCom();
		return oapPassportCom.getUap_sid(ticket, password, client_type, client_id);
	}
	
	/**
	 * 切换当前用户
	 */
	public void doChangeUser( String password,long client_id) throws HttpAuthException, ResponseException, HttpServerException, JSONException, HttpException {
		OapPassportCom oapPassportCom = OapComFactory.getInstance().getOapPassportCom();
		  // Returns nothing, so a failed switch is reported only through the thrown exceptions.
		  oapPassportCom.doChangeUser(password,client_id);
	}

	
	/**
	 * 当前用户是否是管理员
	 */
	public BindUser queryCurrentUserIsAdmin(BindUser userInfo) throws HttpAuthException, ResponseException, HttpServerException, HttpException
	{
		OapPassportCom oapPassportCom = OapComFactory.getInstance().getOapPassportCom();
		return oapPassportCom.QueryCurrentUserIsAdmin(userInfo);
	}

	/**
	 * 检查session是否有效
	 */
	public boolean checkSession() throws JSONException, HttpAuthException,
			HttpServerException, HttpException {
		// Defaults to an empty session id when no user is logged in, so the check still runs
		// instead of failing on a null user.
		String sSession = "";
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo()!=null) {
			sSession = ApplicationVariable.INSTANCE.getCurrentUserInfo()
					.getSessionId();
		}

		// Uses the cached passport object and the shared client info from GlobalVariable, and
		// returns the boolean that doCheck reports.
		return oapPassportCom.doCheck(sSession, 1,
				GlobalVariable.getInstance().mClientInfo);
	}
	
	/**
	 * 绑定用户
	 */
	public Object doUserBind(String device_code, int user_type)
			throws HttpAuthException, ResponseException, HttpServerException,
			JSONException, HttpException
	{
		return OapComFactory.getInstance().getOapOrganizationCom().doUserBind(device_code, user_type);
	}
	
	/**
	 * 申请加入班级接口
	 */
	public boolean doUserBindApply(int orgid, int classid, String realname,
			String mobilephone, String description)
			throws JSONException, HttpAuthException, ResponseException,
			HttpServerException, HttpException
	{
		return OapComFactory.getInstance().getOapOrganizationCom()
				.doUserBindApply(orgid, classid, realname, mobilephone, description);
	}
	
	/**
	 * 发送短信（get_smsid）
	 */
	public String getSmsid(int receiver_type,long[] receiver_ids, int  receiver_admit, String smsbody) 
				throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		// Receiver ids are numeric here, and the id string from the send object is returned as is.
		return OapComFactory.getInstance().getOapSendCom()
				.getSmsid(receiver_type, receiver_ids, receiver_admit, smsbody);	
	}
	
	/**
	 * 发送短信（sendsms）
	 */
	public String sendsms(int receiver_type,String[] receiver_ids, int  receiver_admit, String smsbody) 
				throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		// Calls getSmsid with string receiver ids rather than a separate send call, so it differs
		// from getSmsid only in the id type it accepts.
		return OapComFactory.getInstance().getOapSendCom()
				.getSmsid(receiver_type, receiver_ids, receiver_admit, smsbody);	
	}

	/**
	 * 获取短信发送情况
	 */
	public MessageInfo getQuerysms(MessageInfo bean, String smsid) 
				throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		// Hands the caller's bean and the sms id to getQuerysms and returns the MessageInfo it
		// produces.
		return OapComFactory.getInstance().getOapSendCom().getQuerysms(bean, smsid);
	}
	
	/**
	 * 获取短信发送详细
	 */
	public  List<SmsQueryDetailBean> getQuerysmsdetail(String smsid,int start,int size) 
			throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		// start and size are passed through unchecked, so the paging rules are those of
		// getQuerysmsdetail.
		return OapComFactory.getInstance().getOapSendCom().getQuerysmsdetail(smsid, start, size);
	}
	
	/**
	 * 获取短信回复列表（querysms_replys）
	 */
	public List<SmsReplyBean> getQuerysmsreplys(String smsid) 
			throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		return OapComFactory.getInstance().getOapSendCom().getQuerysmsreplys(smsid);
	}
	
	/**
	 * 获取短信回复信息（replysmsid）
	 */
	public SmsReplyBean getQueryreplysms(SmsReplyBean replybean,String reply_id) 
			throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		return OapComFactory.getInstance().getOapSendCom().getQueryreplysms(replybean, reply_id);
	}
	
	/**
	 * 发送邮件接口
	 */
	public boolean sendemail(int receiver_type,long[] receiver_ids, int  receiver_admit, String email_title,String email_body) 
			throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		OapComFactory.getInstance().getOapSendCom()
				.sendemail(receiver_type, receiver_ids, receiver_admit, email_title, email_body);	
		// Always true once sendemail returns; any failure arrives as an exception instead of
		// false.
		return true;
		
	}
	
	public boolean sendim(int receiver_type,long[] receiver_ids, int  receiver_admit, int msgtype,String msgbody) 
			throws HttpAuthException, ResponseException, HttpServerException, HttpException, JSONException
	{
		OapComFactory.getInstance().getOapSendCom().sendim(receiver_type, receiver_ids, receiver_admit, msgtype, msgbody);	
		// As with email, true only means no exception was thrown.
		return true;
	}
	
	/**
	 * 通过ID获取应用
	 */
	public OapApp getAppByAppid(int auid, String oamid)
			throws HttpException
	{
		// Uses the contact module's factory rather than OapComFactory, and declares only
		// HttpException.
		return ContactOapComFactory.getInstance().getOapAppCom().getOapApp(auid, oamid);
	}
	
}
