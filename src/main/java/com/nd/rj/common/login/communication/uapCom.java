/*
 * Talks to a remote user service through one shared instance, with a JSON or query-string request
 * per operation. Each public method gets its base URL from the configured network environment and
 * adds the service app id to the URL. It sends the request through the shared IHttpRequest. The
 * int result is 0 on success, a string resource id for known failures, or otherwise the raw HTTP
 * status. The caller's StringBuilder carries the response body, is cut to the server's "msg" text,
 * or is emptied when a resource id replaces it.
 */
package com.nd.rj.common.login.communication;

import android.content.Context;

import com.common.android.utils.httpRequest.HttpRequest;
import com.common.android.utils.httpRequest.IHttpRequest;
import com.nd.rj.common.R;
import com.nd.rj.common.login.GlobalSetting;
import com.product.android.business.bean.UserInfo;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class uapCom {
	/**
	 * Holds the one instance, so the Context and both app ids come from whichever caller reaches
	 * getInstance first.
	 */
	private static uapCom mCom;
	private IHttpRequest mHttpRequest;
	private Context mContext;
	/**
	 * Sent as the "appid" field in request bodies, whereas mUapAppid goes on every URL's query
	 * string.
	 */
	private String mAppid;
	private String mUapAppid;
	private final static String LOGIN_URL = "login"; // post

	private final String USER_URL = "user"; // /post
	private final String SEND_CODE = "ndsoap/alias_sendcode"; // /post
	private final String REG_PHONE = "ndsoap/alias_regphone"; // /post
	private final String CHARGE_URL = "login/charge?sid=%s"; // /post
	/**
	 * Base for network environment 0 and every value other than 2.
	 */
	private final static String BASE_URL_OUT = "https://uap.service.example/";
	private final static String BASE_URL_IN = "https://192.168.94.19/uaps/";
	/**
	 * %d takes the uid as a long and %s the session id, both filled by String.format.
	 */
	private final String GET_USER_URL = "user/%d?sid=%s";
	private final String CHECKSESSION_URL = "checksession?sid=%s";
	private final String GET_TICKET_BY_COOKIE_URL = "login/cookie";
	private final String TICKET_URL = "login/ticket";

	private uapCom(Context ctx) {
		mHttpRequest = HttpRequest.getInstance(ctx);
		mContext = ctx;
		mAppid = GlobalSetting.getInstance(ctx).getAppid();
		mUapAppid = GlobalSetting.getInstance(ctx).getUapAppid();

	}

	/**
	 * Created lazily on the first call; a later call's ctx is ignored because the existing
	 * instance is returned.
	 */
	public static uapCom getInstance(Context ctx) {
		if (mCom == null) {
			mCom = new uapCom(ctx);
		}
		return mCom;
	}

	private String getBaseHttpUrl() {
		int env = GlobalSetting.getInstance(mContext).getNetworkEnv();

		// environment 2 uses the internal server, all others the public one
		if (env == 2) {
			return BASE_URL_IN;
		} else if (env == 0) {
			return BASE_URL_OUT;
		} else {
			return BASE_URL_OUT;
		}
	}

	/**
	 * A URL with a '?' after position 0, such as one built from CHECKSESSION_URL, gets the id
	 * appended after its existing query; a plain one such as base + "login" gets "?appid=" plus
	 * the id.
	 */
	private String appendUapAppid(String url) {
		int ctnCount = url.indexOf("?");
		if (ctnCount > 0) {
			return url + "&&appid=" + mUapAppid;

		} else {
			return url + "?" + "appid=" + mUapAppid;
		}
	}

	/**
	 * Takes appid as an argument instead of using mAppid; HTTP 200 maps to 0, while 404, 400 and
	 * 403 each become a fixed resource id with receive cleared.
	 */
	public int userLogin(int appid, String username, String password,
			StringBuilder receive) {
		int iReturn = R.string.nd_uap_login_error;
		// The four account calls (login, register, send code, phone register) lock on the
		// instance, so only one of them runs at a time.
		synchronized (this) {
			JSONObject json = new JSONObject();
			try {
				json.put("appid", appid);
				json.put("password", password);
				json.put("username", username);
				json.put("rsa", "1");
				String loginUrl;
				loginUrl = getBaseHttpUrl() + LOGIN_URL;
				loginUrl = appendUapAppid(loginUrl);
				iReturn = mHttpRequest.doPost(loginUrl, json, receive);
				if (iReturn == HttpStatus.SC_OK) {
					iReturn = 0;
				} else {
					switch (iReturn) {
					case 404:
						receive.delete(0, receive.length());
						iReturn = R.string.nd_login_account_not_exists;
						break;
					case 400:
						receive.delete(0, receive.length());
						iReturn = R.string.nd_login_limit;
						break;
					case 403:
						receive.delete(0, receive.length());
						iReturn = R.string.nd_login_psw_error;
						break;
					default:
						// The HTTP status itself stays as the return value here, e.g. 500 is
						// returned as 500 while receive is cut to the server message.
						_getResponseErrMsg(receive);
						break;
					}
				}
			} catch (JSONException e) {
				// Reached before any request is sent, so receive is left untouched.
				iReturn = R.string.nd_json_error;
				e.printStackTrace();
			}
		}
		return iReturn;
	}

	public int userRegister(String username, String password, String nickname,
			String blowfish, StringBuilder receive) {
		int iReturn = R.string.nd_user_register_error;
		synchronized (this) {
			JSONObject send = new JSONObject();
			try {
				send.put("appid", mAppid);
				send.put("username", username);
				send.put("password", password);
				send.put("nickname", nickname);
				send.put("blowfish", blowfish);
				send.put("rsa", "1");
				String m_strURL = getBaseHttpUrl() + USER_URL;
				m_strURL = appendUapAppid(m_strURL);
				iReturn = mHttpRequest.doPost(m_strURL, send, receive);
				// Registration counts as successful only on 201 Created; a 200 falls through to
				// the error path.
				if (iReturn == HttpStatus.SC_CREATED) {
					iReturn = 0;
				} else {
					_getResponseErrMsg(receive);
				}

			} catch (JSONException e) {
				iReturn = R.string.nd_json_error;
				e.printStackTrace();
			}
		}

		return iReturn;
	}

	public int sendCode(String phone, String type, StringBuilder receive) {
		int iReturn = R.string.nd_send_code_error;

		synchronized (this) {
			JSONObject send = new JSONObject();
			try {
				send.put("appid", mAppid);
				// uid is sent as an empty string.
				send.put("uid", "");
				send.put("phone", phone);
				send.put("type", type);
				send.put("rsa", "0");
				String m_strURL = getBaseHttpUrl() + SEND_CODE;
				m_strURL = appendUapAppid(m_strURL);
				iReturn = mHttpRequest.doPost(m_strURL, send, receive);
				if (iReturn == HttpStatus.SC_OK) {
					iReturn = 0;
				} else {
					_getResponseErrMsg(receive);
				}
			} catch (JSONException e) {
				iReturn = R.string.nd_json_error;
				e.printStackTrace();
			}
		}

		return iReturn;
	}

	/**
	 * Returns 0 on 201 and 1 on 409 Conflict, so callers must tell 1 apart from resource ids and
	 * raw status codes.
	 */
	public int regPhone(String phone, String password, String nickname,
			String verifycode, String blowfish, StringBuilder receive) {
		int iReturn = R.string.nd_reg_phone_error;

		synchronized (this) {
			JSONObject send = new JSONObject();
			try {
				send.put("appid", mAppid);
				send.put("phone", phone);
				send.put("password", password);
				send.put("nickname", nickname);
				send.put("verifycode", verifycode);
				send.put("blowfish", blowfish);
				send.put("rsa", "0");
				String m_strURL = getBaseHttpUrl() + REG_PHONE;
				m_strURL = appendUapAppid(m_strURL);
				iReturn = mHttpRequest.doPost(m_strURL, send, receive);
				if (iReturn == HttpStatus.SC_CREATED) {
					iReturn = 0;
				} else if (iReturn == HttpStatus.SC_CONFLICT) {
					iReturn = 1;
				} else {
					_getResponseErrMsg(receive);
				}
			} catch (JSONException e) {
				iReturn = R.string.nd_json_error;
				e.printStackTrace();
			}
		}

		return iReturn;
	}

	/**
	 * Nothing is returned: the status is ignored and the response goes into a throwaway
	 * StringBuilder.
	 */
	public void logOut(long uid, String sid) {
		String m_strURL = String.format("%s/logout/%d?sid=%s",
				getBaseHttpUrl(), uid, sid);
		m_strURL = appendUapAppid(m_strURL);
		mHttpRequest.doPost(m_strURL, "", new StringBuilder());
	}

	/**
	 * Not under the instance lock; sid travels in the query string, while uid and siteid are sent
	 * as decimal strings in the body.
	 */
	public int getWlSid(long uid, int siteid, String sid, StringBuilder receive) {
		int iReturn = R.string.nd_get_wlsid_error;

		JSONObject send = new JSONObject();
		try {
			send.put("uid", Long.toString(uid));
			send.put("siteid", Integer.toString(siteid));
			String m_strURL = getBaseHttpUrl() + String.format(CHARGE_URL, sid);
			m_strURL = appendUapAppid(m_strURL);
			iReturn = mHttpRequest.doPost(m_strURL, send, receive);
			if (iReturn == HttpStatus.SC_OK) {
				iReturn = 0;
			} else {
				_getResponseErrMsg(receive);
			}
		} catch (JSONException e) {
			iReturn = R.string.nd_json_error;
			e.printStackTrace();
		}

		return iReturn;
	}

	public int getUserInfo(long uid, String sid, StringBuilder receive) {
		int iReturn = R.string.nd_get_user_profile_error;

		String m_strURL = getBaseHttpUrl()
				+ String.format(GET_USER_URL, uid, sid);
		m_strURL = appendUapAppid(m_strURL);
		iReturn = mHttpRequest.doGet(m_strURL, receive);
		// A 404 also yields 0, so a caller seeing 0 must inspect receive to know whether a user
		// was found.
		if (iReturn == HttpStatus.SC_OK || iReturn == HttpStatus.SC_NOT_FOUND) {
			iReturn = 0;
		} else {
			_getResponseErrMsg(receive);
		}
		return iReturn;
	}

	public int checkSession(String sid, StringBuilder receive) {
		int iReturn = R.string.nd_get_user_profile_error;

		String m_strURL = getBaseHttpUrl()
				+ String.format(CHECKSESSION_URL, sid);
		m_strURL = appendUapAppid(m_strURL);
		iReturn = mHttpRequest.doGet(m_strURL, receive);
		if (iReturn == HttpStatus.SC_OK) {
			iReturn = 0;
		} else {
			_getResponseErrMsg(receive);
		}
		return iReturn;
	}

	/**
	 * Replaces the buffer with the "msg" field only when the body parses as a JSON object with
	 * that key. For example, {"msg":"bad sid","code":7} becomes "bad sid". Empty buffers, non-JSON
	 * text or a missing key leave it as it was, and parse errors are only printed.
	 */
	private void _getResponseErrMsg(StringBuilder receive) {
		if (receive.length() > 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				if (json.has("msg")) {
					receive.delete(0, receive.length());
					receive.append(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getTicketByCookie(String cookie, String blowfish,
			UserInfo info, StringBuilder receive) {
		// Stays nd_json_error if building the body throws, in which case no request is made.
		int iReturn = R.string.nd_json_error;

		String m_strURL = getBaseHttpUrl() + GET_TICKET_BY_COOKIE_URL;
		m_strURL = appendUapAppid(m_strURL);
		JSONObject object = new JSONObject();
		try {
			object.put("appid", mAppid);
			object.put("blowfish", blowfish);
			object.put("cookie", cookie);
			iReturn = mHttpRequest.doPost(m_strURL, object, receive);
			if (iReturn == HttpStatus.SC_OK) {
				iReturn = 0;
			} else {
				switch (iReturn) {
				// Besides 400, 403 and 404, a 503 also gets its own resource id; any other status
				// is returned raw.
				case HttpStatus.SC_BAD_REQUEST:
					receive.delete(0, receive.length());
					iReturn = R.string.nd_login_cookie_400;
					break;
				case HttpStatus.SC_FORBIDDEN:
					receive.delete(0, receive.length());
					iReturn = R.string.nd_login_cookie_403;
					break;
				case HttpStatus.SC_NOT_FOUND:
					receive.delete(0, receive.length());
					iReturn = R.string.nd_login_cookie_404;
					break;

				case HttpStatus.SC_SERVICE_UNAVAILABLE:
					receive.delete(0, receive.length());
					iReturn = R.string.nd_login_cookie_503;
					break;
				default:
					_getResponseErrMsg(receive);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iReturn;
	}

	public int userLoginTicket(String ticket, String blowfish,
			StringBuilder receive) {
		int iReturn = R.string.nd_json_error;
		String m_strURL = getBaseHttpUrl() + TICKET_URL;
		m_strURL = appendUapAppid(m_strURL);
		JSONObject object = new JSONObject();
		try {
			object.put("appid", mAppid);
			object.put("blowfish", blowfish);
			object.put("ticket", ticket);
			iReturn = mHttpRequest.doPost(m_strURL, object, receive);
			if (iReturn == HttpStatus.SC_OK) {
				iReturn = 0;
			} else {
				switch (iReturn) {
				// A 400 here maps to the general login-process error rather than a ticket-specific
				// one.
				case HttpStatus.SC_BAD_REQUEST:
					receive.delete(0, receive.length());
					iReturn = R.string.nd_login_process_error;
					break;
				case HttpStatus.SC_FORBIDDEN:
					receive.delete(0, receive.length());
					iReturn = R.string.nd_login_ticket_403;
					break;

				case HttpStatus.SC_NOT_FOUND:
					receive.delete(0, receive.length());
					iReturn = R.string.nd_login_ticket_404;
					break;

				default:
					_getResponseErrMsg(receive);
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iReturn;
	}
}
