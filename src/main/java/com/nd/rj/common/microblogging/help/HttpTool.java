/*
 * Sends GET or POST requests through an inherited HTTP helper, with an optional PHP session
 * cookie, and returns this class's own integer result codes. DoPost and DoGet put the sid in mSid,
 * run the inherited request into a fresh buffer, map error codes with convertRetCode, and copy the
 * body into the caller's buffer. setHttpHeader reads mSid when headers are built and then clears
 * it. A static helper reports the name of a connected network.
 */
package com.nd.rj.common.microblogging.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.android.utils.httpRequest.HttpRequest;
import com.nd.rj.common.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class HttpTool extends HttpRequest {

	private static final String COOKIE = "Cookie";

	/**
	 * Created lazily by GetInstance; later calls return the same object and ignore their Context
	 * argument.
	 */
	private static HttpTool httpTool = null;

	/** 与服务器连接成功 */
	public static final int CONNECT_SUCCESS = 0;

	/** 与服务器连接失败 */
	public static final int CONNECT_FAILURE = 1;

	/** 与服务器连接出现未知异常 */
	public static final int UNKONWN_ERROR = -1;

	/** 与服务器SOCKET ERROR */
	public static final int SOCKET_ERROR = -2;

	/** 与服务器通信超时 */
	public static final int TIMEOUT_ERROR = -3;

	/** 与服务器的通信IP地址未找到 */
	public static final int UNKONWN_HOST_ERROR = -4;

	/** 服务器返回的json数据过长 */
	public static final int LENGTH_ERROR = -6;

	/** 与服务器连接出错 */
	public static final int CONNECT_ERROR = -5;

	private String mSid = null;

	/**
	 * 构造器
	 * 
	 * @param ctx
	 *            Context
	 */
	public HttpTool(Context ctx) {
		super(ctx);
		TAG = "HttpTool";
	}

	public static HttpTool GetInstance(Context ctx) {
		if (httpTool == null) {
			httpTool = new HttpTool(ctx);
		}
		return httpTool;
	}

	@Override
	public void setHttpHeader(HttpRequestBase httpRequest) {
		super.setHttpHeader(httpRequest);
		// A null or empty sid adds no cookie. mSid is then reset, so a later request that sets no
		// sid of its own sends none.
		if (mSid != null && !mSid.equals("")) {
			httpRequest.addHeader(COOKIE, "PHPSESSID=" + mSid + ";");
		}
		mSid = null;
	}

	/**
	 * POST 请求
	 * 
	 * @param strURL
	 *            请求的不包含请求参数的URL
	 * @param param
	 *            POST请求的参数
	 * @param receive
	 *            服务器返回结果
	 * @param sid
	 *            放入Cookie的会话sid，不需要时，可以不给
	 * @return 调用结果,参见 <code>CONNECT_SUCCESS</code> 等以<code>CONNECT_</code>
	 *         开头的常量，表示通信成功或者不成功
	 * */
	public int DoPost(String strURL, JSONObject param, StringBuffer receive,
			String sid) {
		mSid = sid;
		StringBuilder strbReceive = new StringBuilder("");
		int nRet;
		// A null body is sent as an empty string, not as a JSON object.
		if (param == null) {
			nRet = doPost(strURL, "", strbReceive);
		} else {
			nRet = doPost(strURL, param, strbReceive);
		}

		nRet = convertRetCode(nRet);
		// Clearing first makes the buffer hold only this response, with no text left from earlier
		// calls.
		receive.delete(0, receive.length());
		receive.append(strbReceive.toString());

		return nRet;
	}

	/**
	 * GET 请求
	 * 
	 * @param strURL
	 *            请求的不包含请求参数的URL
	 * @param receive
	 *            服务器返回结果
	 * @param sid
	 *            放入Cookie的会话sid，不需要时，可以不给
	 * @return 调用结果,参见 <code>CONNECT_SUCCESS</code> 等以<code>CONNECT_</code>
	 *         开头的常量，表示通信成功或者不成功
	 * */
	public int DoGet(String strURL, StringBuffer receive, String sid) {
		mSid = sid;
		StringBuilder strbReceive = new StringBuilder("");
		int nRet = doGet(strURL, strbReceive);
		nRet = convertRetCode(nRet);
		receive.delete(0, receive.length());
		receive.append(strbReceive.toString());
		return nRet;
	}

	/**
	 * Some error codes come back from the inherited request as string resource ids; this maps them
	 * onto this class's negative constants. For example, nd_connect_timeout_error becomes
	 * TIMEOUT_ERROR (-3). Any other value is returned unchanged.
	 */
	private int convertRetCode(int nRetCode) {
		if (nRetCode == R.string.nd_http_error) {
			return UNKONWN_ERROR;
		} else if (nRetCode == R.string.nd_socket_timeout_error
				|| nRetCode == R.string.nd_connect_timeout_error) {
			return TIMEOUT_ERROR;
		} else if (nRetCode == R.string.nd_socket_error) {
			return SOCKET_ERROR;
		} else if (nRetCode == R.string.nd_unknown_host_error) {
			return UNKONWN_HOST_ERROR;
		}
		return nRetCode;
	}

	/**
	 * Keeps the last network in the array whose state is CONNECTED. Returns null when there is no
	 * service, no list, or no connected network.
	 */
	public static String getActiveNetWorkName(Context context) {
		String type = null;
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			final NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0, length = infos.length; i < length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						type = infos[i].getTypeName();
					}
				}
			}
		}
		return type;
	}

}
