/*
 * Performs blocking HTTP GET and POST calls and reports each outcome through an int code and the
 * caller's StringBuilder. Every call builds a fresh HttpClient with connect and read timeouts,
 * then routes it through the system proxy when the active mobile APN calls for one. It sends
 * Accept-Encoding gzip, unwraps a gzip response, and appends the body line by line to receive,
 * which is cleared first. The result is 0 for HTTP 200 or 201, the raw status for other replies,
 * or a string resource id for socket, timeout and host failures. Only the Context is kept between
 * calls.
 */
package com.android.u.weibo.sina.business.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.android.u.weibo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 网络同步调用类,通知调用方网络请求的结果
 */
public class SinaHttpRequest {	
	/**
	 * 请求、读取服务器超时(ms)
	 */
	private static final int    CONNECT_TIME_OUT = 20 * 1000;
	/**
	 * Applied as the socket read timeout through setSoTimeout; the connect timeout is separate.
	 */
	private static final int    READ_TIME_OUT    = 60 * 1000;
	/**
	 * Sent on every request; decompression happens only when the reply's Content-Encoding is gzip.
	 */
	private static final String ACCEPT_ENCODEING = "Accept-Encoding";
	private static final String GZIP             = "gzip";
	private static final String TAG              = "debug";
	private Context mContext;
	
	public SinaHttpRequest(Context context){
		mContext=context;
	}
	
	public int doGet(String mStrURL, StringBuilder receive) {
		return this.doGet(mStrURL, null, receive);
	}
	
	/**
	 * Caller headers go in through setHeaders before Accept-Encoding is added, because setHeaders
	 * replaces any headers already set.
	 */
	public int doGet(String mStrURL, Header[] headers, StringBuilder receive) {
		int   nRet     = R.string.nd_http_error;
		InputStream inputStream  = null;
		// Cleared first so that on return receive holds only this call's body or error text.
		receive.delete(0, receive.length());

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT);
			HttpClientParams.setRedirecting(httpParams, true);
			HttpClient httpClient=getNewHttpClient(httpParams);
			checkProxy(httpClient);
			//request
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(mStrURL));
			if(headers != null)	{
				httpGet.setHeaders(headers);
			}
			httpGet.addHeader(ACCEPT_ENCODEING, GZIP);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// The status is stored before the body is read; if reading then throws a generic
			// exception, this status is what gets returned.
			nRet = httpResponse.getStatusLine().getStatusCode();

			inputStream = httpResponse.getEntity().getContent();
			Header   contentHeader   = httpResponse.getFirstHeader("Content-Encoding");
			if(contentHeader != null) {
				String tmp = contentHeader.getValue();
				if (tmp.equalsIgnoreCase(GZIP)) {
					inputStream = new GZIPInputStream(inputStream);
				}
			}

			String readString = null; 
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));			
			// Each line gets the platform separator appended, so the text ends with one and the
			// server's own line endings are normalized.
			String NL=System.getProperty("line.separator");
			while ((readString = in.readLine()) != null){
				receive.append(readString+NL);
			}

			// Only 200 and 201 become 0; e.g. a 403 with an empty body returns 403 and puts the
			// reason phrase in receive.
			if(nRet != 200&&nRet != 201){
				if(receive.length() <= 0) //如果异常，并且{@code}为空，那么就获取错误信息描述
					receive.append(httpResponse.getStatusLine().getReasonPhrase());
				if(receive.length() > 0)
					Log.v(TAG, receive.toString());
				Log.v(TAG, "nRet="+nRet+", url = " + mStrURL.replaceAll("access_token=[^&]*", "access_token=***"));
			}else{
				nRet=0;
			}
		} catch (SocketTimeoutException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_socket_timeout_error;
		} catch(SocketException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_socket_error;
		} catch(ConnectTimeoutException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_connect_timeout_error;
		} catch(UnknownHostException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_unknown_host_error;
		} catch (Exception e) {
			Log.e(TAG, getErrMsg(e));
			receive.append(getErrMsg(e));
		} finally{
			try{
				// The stream is closed even when reading failed part way.
				if (inputStream != null) inputStream.close();
			} catch (IOException e){
				Log.e(TAG, e.toString());
			}
		}
		return nRet;
	}

	/**
	 * Defaults the Content-Type to application/json; with jsonIn null the POST has no body, so the
	 * type is unused.
	 */
	public int doPost(String mStrURL, JSONObject jsonIn, StringBuilder receive) {
		return this.doPost(mStrURL, jsonIn, "application/json", receive);
	}

	/**
	 * Same result contract as doGet, but the client gets no redirect setting and no caller
	 * headers.
	 */
	public int doPost(String mStrURL, JSONObject jsonIn, String encodeType, StringBuilder receive) {
		int   nRet = R.string.nd_http_error;
		InputStream inputStream = null;
		receive.delete(0, receive.length());

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT);
			HttpClient httpClient=getNewHttpClient(httpParams);
			checkProxy(httpClient);
			
			HttpPost httpPost = new HttpPost(mStrURL);			
			httpPost.addHeader(ACCEPT_ENCODEING, GZIP);
			
			if(jsonIn != null){
				// The body is always the JSON text in UTF-8; only the declared Content-Type
				// follows encodeType.
				StringEntity jsonEntity = new StringEntity(jsonIn.toString(), HTTP.UTF_8);
				jsonEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, encodeType));
				jsonEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
				httpPost.setEntity(jsonEntity);
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			nRet = httpResponse.getStatusLine().getStatusCode();
			inputStream = httpResponse.getEntity().getContent();
			Header   contentHeader   = httpResponse.getFirstHeader("Content-Encoding");
			/*如果是gzip格式的使用GZIPInputStream进行解压缩,得到InputStream不用处理，依然用来遍历*/
			if(contentHeader != null) {
				String tmp = contentHeader.getValue();
				if (tmp.equalsIgnoreCase(GZIP)) {
					inputStream = new GZIPInputStream(inputStream);
				}
			}
			String readString = null; 
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));			
			String NL=System.getProperty("line.separator");
			while ((readString = in.readLine()) != null) {
				receive.append(readString+NL);
			}

			// Unlike doGet, a failing status logs only the response text, not the URL.
			if(nRet != 200&&nRet != 201){
				if(receive.length() <= 0)
					receive.append(httpResponse.getStatusLine().getReasonPhrase());//如果没有获取到错误信息，那么就把错误信息描述填充进去
				if(receive.length() > 0){
					Log.v(TAG, receive.toString());
				}
			}else{
				nRet=0;
			}
		} catch (SocketTimeoutException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_socket_timeout_error;
		} catch(SocketException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_socket_error;
		} catch(ConnectTimeoutException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_connect_timeout_error;
		} catch(UnknownHostException e){
			Log.e(TAG, getErrMsg(e));
			nRet = R.string.nd_unknown_host_error;
		} catch (Exception e) {
			Log.e(TAG, getErrMsg(e));
			receive.append(getErrMsg(e));
		} finally{
			try{
				if (inputStream != null) inputStream.close();
			} catch (IOException e){
				Log.e(TAG, e.toString());
			}
		}
		return nRet;
	}

	private void checkProxy(HttpClient httpClient){
		// The proxy is set on the client's params, so it applies to the request executed right
		// after.
		if(needToProxy(mContext) && Proxy.getDefaultHost()!=null){//先检查有无代理模式，需要才进行代理IP的获取
			HttpHost proxy = new HttpHost(
					Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
			if(proxy != null){
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
	}

	/**
	 * Falls back to toString when the exception has no message, so logs and receive never get
	 * null.
	 */
	private String getErrMsg(Exception e){
		String msg = e.getMessage();
		if(msg==null){
			msg = e.toString();
		}
		return msg;
	}

	/**
	 * True only when the active network's type name is MOBILE, its extra info contains "wap" in
	 * any case (e.g. "MyWAP"), and the system default proxy host is non-empty.
	 */
	private boolean needToProxy(Context context){
		boolean result = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager == null)
			return false;
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if(info != null && info.getTypeName().equalsIgnoreCase("MOBILE")){
			String apnStr = info.getExtraInfo();
			if (apnStr == null)
				return false;
			if (apnStr.toLowerCase().contains("wap")) {
				String proxy = Proxy.getDefaultHost();

				if (proxy != null && !proxy.equals(""))
					result = true;
				else
					result = false;
			}
		}
		return result;
	}

	/**
	 * Registers http on 80 and https on 443 over a thread-safe connection manager that uses the
	 * caller's params. If setup throws, a default client is used instead; it is built without
	 * those params, so the caller's timeouts do not apply to it.
	 */
	private HttpClient getNewHttpClient(HttpParams params) {
		HttpClient client;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// Sends Expect: 100-continue on requests with a body, so the server can answer before
			// the body is sent.
			HttpProtocolParams.setUseExpectContinue(params, true);			
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));


			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}	
}
