/*
 * Each DoPost call opens its own HttpURLConnection and writes the bytes as an octet stream. On
 * HTTP 200 it buffers the full reply in memory. It always disconnects before returning, whether
 * the call succeeds or fails.
 */
package com.nd.rj.common.util.http;

import android.content.Context;

import com.nd.rj.common.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 以二进制包体POST到91登录助手服务；成功返回0并把响应体放入outStreams，
 * 失败返回 R.string.nd_unknow_error，错误信息写入errMsg
 */
public class HttpTool4Byte {
	/** 91登录助手的服务地址 */
	public static String SERVER_URL = "https://assistant.login-portal.example/";

	/**
	 * Applied separately to connecting and to each read, in milliseconds, so a slow reply can take
	 * longer than 30 s overall.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Used only to look up error strings.
	 */
	private Context mContext;

	public HttpTool4Byte(Context ctx) {
		mContext = ctx;
	}

	public int DoPost(byte[] param, StringBuffer errMsg, List<InputStream> outStreams) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Writing the body before asking for the response code is what actually sends the
			// request.
			OutputStream os = conn.getOutputStream();
			os.write(param);
			os.close();

			// Any status other than 200 counts as failure, even another 2xx. For example, 404
			// appends the error text followed by "404".
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// errMsg is appended to, not cleared, so a reused buffer keeps its earlier text.
				errMsg.append(mContext.getString(R.string.nd_login_connect_err)).append(code);
				return R.string.nd_unknow_error;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The whole body is buffered first so the stream stays readable after the disconnect
			// in finally.
			outStreams.add(new ByteArrayInputStream(bos.toByteArray()));
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the status-code branch, this branch appends no code.
			errMsg.append(mContext.getString(R.string.nd_login_connect_err));
			return R.string.nd_unknow_error;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
