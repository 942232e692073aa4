/*
 * Entry point for the login module: it picks a login implementation and request URL from
 * Configuration.LOGIN_TYPE (0, 1 or 2) and runs it synchronously on the calling thread. login
 * drives a LoginProcessListner through start, success or error, and finish. For types other than 2
 * it tries account login first and job-number login second; type 2 uses the NdWork login alone.
 * ticketLogin rebuilds a login from the user stored through LoginDbUtil, and the other static
 * methods read, sort or delete those stored users. A doLogin return of 0 means success, and a null
 * LoginParam selects the ticket URLs.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nd.rj.common.login.entity.LoginParam;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.entity.UapUser;
import com.nd.rj.common.login.impl.GetUserInfo;
import com.nd.rj.common.login.impl.JobNumbLogin;
import com.nd.rj.common.login.impl.NdWorkLogin;
import com.nd.rj.common.login.impl.OAPLogin;
import com.nd.rj.common.login.impl.UAPLogin;
import com.nd.rj.common.login.interfaces.BaseLoginInterface;
import com.nd.rj.common.login.interfaces.LoginProcessListner;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.IGetUserInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 登陆接口Manager
 * 
 */
public class LoginInterfaceManager {

	/**
	 * Sentinel returned by accountAndJobLogin and nduLogin on success; on failure they return the
	 * login object's output message instead, so login compares against this exact string.
	 */
	private final static String SUCCESS = "LOGIN_SUCCESS";

	/**
	 * 登陆(orm)
	 * 
	 * @param context
	 * @param loginParam
	 * @param isNeedReInit
	 *            是否重新初始化
	 * @param listner
	 *            登陆完成监听
	 */
	public static void login(Context context, LoginParam loginParam,
			boolean isNeedReInit, final LoginProcessListner listner) {
		if (listner != null) {
			listner.onStart();
		}

		String res = "";
		boolean isSuccess = false;

		// Type 2 goes only through the NdWork login; every other type gets the
		// account-then-job-number sequence.
		if (Configuration.LOGIN_TYPE == 2) {
			res = nduLogin(context, loginParam, listner);
		} else {
			res = accountAndJobLogin(context, loginParam, isNeedReInit, listner);
		}

		// A null result counts as failure, and onErr then receives "" rather than null.
		isSuccess = res == null ? false : res.equals(SUCCESS);

		// The callbacks fire in a fixed order: onStart first, then exactly one of onSuccess or
		// onErr, then onFinish.
		if (listner != null) {
			if (isSuccess) {
				listner.onSuccess();
			} else {
				listner.onErr(res == null ? "" : res);
			}

			listner.onFinish();
		}

	}

	/**
	 * 普通账号登陆
	 * 
	 * @param context
	 * @param isNeedReInit
	 *            是否重新初始化
	 * @param loginParam
	 *            登陆参数 (为null时使用ticket登陆)
	 * @param sb
	 *            错误信息
	 * @return 登陆结果(true:登陆成功 false:登陆异常)
	 */
	public static boolean normalLogin(Context context, boolean isNeedReInit,
			LoginParam loginParam, StringBuffer sb) {

		BaseLoginInterface uapLogin = createNomalLogin(context, isNeedReInit,
				null);

		// A null loginParam makes getNomalUrl return the ticket URL, so the stored ticket is used
		// instead of credentials.
		boolean isSuccess = uapLogin.doLogin(loginParam,
				getNomalUrl(loginParam == null)) == 0;

		if (!isSuccess) {
			// The buffer is cleared first so that it holds only this failure's message; on success
			// it is left unchanged.
			sb.delete(0, sb.length());
			sb.append(uapLogin.getOutPutMsg());
		}

		return isSuccess;
	}

	/**
	 * Returns -1 when no login object was built, for example when there is no stored user, the
	 * ticket or blowFish is missing, or the type is unknown. Otherwise it returns doLogin's code.
	 * param stays null for types 0 and 1, which selects ticket login, while type 2 rebuilds the
	 * account and stored password.
	 */
	public static int ticketLogin(Context context) {

		String url = "";

		BaseLoginInterface login = null;
		LoginParam param = null;

		/* 0:UAP 1:OAP 2:NdWork */
		switch (Configuration.LOGIN_TYPE) {
		case 0: {
			UapUser uUser = LoginDbUtil.getUapCurrentUser(context);
			if (uUser != null && uUser.ticket != null
					&& uUser.blowFish != null) {
				login = createNomalLogin(context, true, null);
				url = getNomalUrl(true);
			}
		}
			break;
		case 1: {
			OapUser user = LoginDbUtil.getOapCurrentUser(context);
			if (user != null && user.ticket != null && user.blowFish != null) {

				// A stored loginType of 1 re-logs through the job-number login and its ticket URL;
				// any other value uses the normal login.
				if (user.loginType == 1) {
					login = createJobLogin(context, null);
					url = getJobUrl(true);
				} else {
					login = createNomalLogin(context, true, null);
					url = getNomalUrl(true);
				}
			}
		}
			break;
		case 2: {
			OapUser user = LoginDbUtil.getOapCurrentUser(context);
			if (user != null) {
				param = new LoginParam();
				param.account = user.account;
				param.pwd = LoginCommonUtil.getUserPwd(context);

				login = new NdWorkLogin(context, null);
				url = getNomalUrl(true);
			}
		}
			break;
		}

		return (login != null) ? login.doLogin(param, url) : -1;
	}

	/**
	 * 用户名、工号登录
	 * 
	 * @param context
	 * @param loginParam
	 * @param isNeedReInit
	 *            是否重新初始化
	 * @return
	 */
	private static String accountAndJobLogin(Context context,
			LoginParam loginParam, boolean isNeedReInit,
			final LoginProcessListner listner) {
		String res;
		boolean isSuccess;

		/* 设置获取验证码监听 */
		NdMiscCallbackListener
				.setOnGetCheckcodeListener(new NdMiscCallbackListener.IGetCheckcodeListener() {

					@Override
					public void onGetCheckcodeFinish(Drawable checkcode) {
						if (listner != null) {
							listner.onCheckCode(checkcode);
						}
					}
				});

		// The same flag picks the ticket or non-ticket variant for both the normal URL and the
		// job-number URL.
		boolean ticketIsLogin = loginParam == null;
		BaseLoginInterface login = createNomalLogin(context, isNeedReInit,
				listner);
		String requestUrl = getNomalUrl(ticketIsLogin);
		isSuccess = login.doLogin(loginParam, requestUrl) == 0;

		// On fallback `login` is reassigned, so when both attempts fail the returned message is
		// the job-number login's, not the account login's.
		if (!isSuccess) {
			/* 再使用 工号登录 */
			login = createJobLogin(context, listner);
			isSuccess = login.doLogin(loginParam, getJobUrl(ticketIsLogin)) == 0;
		}

		res = isSuccess ? SUCCESS : login.getOutPutMsg();

		return res;
	}

	/**
	 * 内容登录
	 * 
	 * @param context
	 * @param loginParam
	 * @return
	 */
	private static String nduLogin(Context context, LoginParam loginParam,
			LoginProcessListner listner) {
		String res = "";
		boolean isSuccess = false;

		BaseLoginInterface login = new NdWorkLogin(context, listner);

		// nduLogin is only reached when LOGIN_TYPE is 2, and getNomalUrl ignores the ticket flag
		// for that type.
		isSuccess = login.doLogin(loginParam, getNomalUrl(false)) == 0;

		res = isSuccess ? SUCCESS : login.getOutPutMsg();

		return res;
	}

	/* 返回所有登录用户（按最后登陆降序排） */
	public static List<String> getAllLoginUserName(Context context) {
		List<String> res = new ArrayList<String>();

		/* OAP */
		List<OapUser> list = LoginDbUtil.qryAllOapUser(context);

		// The order is newest first because user2 is compared before user1. The times are compared
		// as strings with the default Collator, so the result follows time order only when the
		// string format sorts that way. A pair where either time is null compares equal.
		Collections.sort(list, new Comparator<OapUser>() {
			@Override
			public int compare(OapUser user1, OapUser user2) {
				int compare = 0;

				if (user1.lastLoginTime != null && user2.lastLoginTime != null) {
					compare = Collator.getInstance().compare(
							user2.lastLoginTime, user1.lastLoginTime);
				}

				return compare;
			}
		});

		for (OapUser user : list) {
			res.add(user.account);
		}

		return res;
	}

	/* 更换sid */
	public static void reSetSid(Context context, String sid) {
		LoginCommonUtil.setUserSid(context, sid);
	}

	/* 返回最后一次登陆的用户 */
	public static String getLastUserAccount(Context context) {
		String res = "";
		// After the descending sort, the first account is the most recent one; an empty list
		// yields "".
		List<String> list = getAllLoginUserName(context);

		if (list != null && list.size() > 0) {
			res = list.get(0);
		}

		return res;
	}

	/**
	 * 根据用户名删除
	 * 
	 * @param context
	 * @param account
	 */
	public static void delByAccount(Context context, String account) {
		LoginDbUtil.delByAccount(context, account);
	}

	/**
	 * 获取当前登录用户信息接口
	 * 
	 * @param context
	 * @return
	 */
	public static IGetUserInfo getIUser(Context context) {
		return new GetUserInfo(context);
	}

	/* 根据登陆类型和是否使用tikcet获取对应正常登陆Url */
	private static String getNomalUrl(boolean isUseTikcetLogin) {
		// Any LOGIN_TYPE outside 0 to 2 leaves the URL as "".
		String url = "";

		switch (Configuration.LOGIN_TYPE) {
		case 0: {
			if (isUseTikcetLogin) {
				url = "https://uap.login.example/login/ticket";
			} else {
				url = "https://uap.login.example/login/cookie";
			}
		}
			break;
		case 1: {
			if (isUseTikcetLogin) {
				url = Configuration.getHttpsOAPServiceUrl() + "passport/loginticket";
			} else {
				url = Configuration.getHttpsOAPServiceUrl() + "passport/cookielogin";
			}
		}
			break;
		case 2: {
			url = Configuration.getHttpsOAPServiceUrl() + "passport/login1";
		}
			break;
		}

		return url;
	}

	/* 根据是否使用tikcet获取对应工号登陆Url */
	private static String getJobUrl(boolean isUseTikcetLogin) {
		// The non-ticket URL is the default and is replaced when a ticket login is requested.
		String url = Configuration.getLoginApiServiceUrl() + "user/login1";

		if (isUseTikcetLogin) {
			url = Configuration.getLoginApiServiceUrl() + "user/loginticket1";
		}

		return url;
	}

	/**
	 * isNeedReInit is passed only to the UAP and OAP logins; the NdWork login for type 2 does not
	 * take it.
	 */
	private static BaseLoginInterface createNomalLogin(Context context,
			boolean isNeedReInit, LoginProcessListner listner) {
		BaseLoginInterface login = null;

		// Returns null for any type other than 0, 1 or 2. The callers then call doLogin on the
		// result without a null check, which would throw NullPointerException.
		switch (Configuration.LOGIN_TYPE) {
		case 0: {
			login = new UAPLogin(context, isNeedReInit, listner);
		}
			break;
		case 1: {
			login = new OAPLogin(context, isNeedReInit, listner);
		}
			break;
		case 2: {
			login = new NdWorkLogin(context, listner);
		}
			break;
		}

		return login;
	}

	private static BaseLoginInterface createJobLogin(Context context,
			LoginProcessListner listner) {
		return new JobNumbLogin(context, listner);
	}

	/**
	 * 返回上一个用户
	 * 
	 * @param context
	 * @return
	 */
	public static OapUser getOapLastLoginUser(Context context) {
		// Returns the user that LoginDbUtil marks as current, which is the one ticketLogin uses
		// for types 1 and 2.
		return LoginDbUtil.getOapCurrentUser(context);
	}

	/**
	 * 保存Oap用户
	 * 
	 * @param context
	 * @return
	 */
	public static boolean saveOapUser(Context context, OapUser user) {
		return LoginDbUtil.saveOapUser(context, user);
	}

	/**
	 * 根据oapUid删除用户
	 * 
	 * @param context
	 * @param oapUid
	 * @return
	 */
	public static boolean delOapUserByOapUid(Context context, long oapUid) {
		return LoginDbUtil.delOapUserByOapUid(context, oapUid);
	}

	/**
	 * 根据uapUid删除用户
	 * 
	 * @param context
	 * @param uapUid
	 * @return
	 */
	public static boolean delOapUserByUapUid(Context context, long uapUid) {
		return LoginDbUtil.delOapUserByUapUid(context, uapUid);
	}
}
