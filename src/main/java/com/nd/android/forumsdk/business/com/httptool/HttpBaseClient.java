/*
 * Builds and sends forum HTTP requests on one shared Apache DefaultHttpClient. Each reply status
 * is turned into either a returned Response or a thrown exception. Every request path runs the
 * same steps: createURI parses the URL, a createMethod overload picks the verb and attaches a
 * JSON, form, raw byte or multipart body, setupHTTPConnectionParams adds timeouts and the identity
 * headers from ForumConfig, mClient executes the request with localcontext, and
 * handleResponseStatusCode checks the status. The client and its thread-safe connection pool are
 * built once in the constructor and reused by every call on the instance. The six-argument
 * httpRequest and five-argument createMethod here drop their file, form-pair and cookie arguments,
 * and subclasses can override them.
 */
package com.nd.android.forumsdk.business.com.httptool;

import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.HttpPatch;
import android.graphics.Bitmap;
import android.util.Log;

import com.nd.android.forumsdk.business.constant.ForumConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class HttpBaseClient {
	protected static final String TAG = "HttpBaseClient";
	protected static final String UTF8 = "UTF-8";
	public final static int AUTH_ERROR = 403;//认证失败 被拒绝
	public final static int ERROR_404 = 404;//请求页面或资源列表不存在
	public final static int IPNUT_DATA_ERROR = 400;//输入数据错误
	public final static int INTERFACE_NOT_IMPLEMENTS = 501;//该接口未实现
	/**
	 * Connect timeout of 20 000 ms and read timeout of 60 000 ms. Both are set on the client in
	 * prepareHttpClient and set again on each request in setupHTTPConnectionParams.
	 */
	protected static final int CONNECTION_TIMEOUT_MS = 20 * 1000;
	protected static final int SOCKET_TIMEOUT_MS = 60 * 1000;
	public final static int NOT_AUTHORIZED = 401;//未认证
	public final static int METHOND_NOT_FOUND = 405;//找不到该方法
	public final static int OK = 200;
	public final static int NOT_RESULT = 204;
	public final static int REGISTER_OK  =201;//创建用户成功
	/**
	 * NOT_RESULT and RESULT_OK are both 204, so only RESULT_OK appears as a case label in
	 * handleResponseStatusCode, because two equal labels would not compile.
	 */
	public final static int RESULT_OK  =204;//删除用户成功
	/**
	 * Shared by every request of this instance. It is built in prepareHttpClient, or replaced by a
	 * plain DefaultHttpClient if that setup throws.
	 */
	protected DefaultHttpClient mClient;
	protected BasicHttpContext localcontext;
	/**
	 * 默认每页取出的条目数
	 */
	public final static int RETRIEVE_LIMIT = 20;
	
	public static final int RETRIED_TIME = 0;
	protected HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			 // With RETRIED_TIME at 0, executionCount is always at least 0, so this test returns
			 // false and no request is retried. The later branches, which retry a missing response
			 // or a bodiless request and refuse an SSL handshake failure or a request with a body,
			 // only matter if the constant is raised.
			 if (executionCount >= RETRIED_TIME)
				 return false;
			 else if (exception instanceof NoHttpResponseException)
				 return true;
			 else if (exception instanceof SSLHandshakeException)
				 return false;
			 HttpRequest request = (HttpRequest) context .getAttribute(ExecutionContext.HTTP_REQUEST);
			 boolean entityEnclosing = (request instanceof HttpEntityEnclosingRequest);
			 if (!entityEnclosing)
				 return true;
			 return false;
		}
	};
	
	/**
	 * The httpsable argument is not read; the client is always prepared with both the http and
	 * https schemes.
	 */
	public HttpBaseClient(int httpsable) {
		prepareHttpClient(true);
			
	}
	
	public void setProxy(String host, int port, String scheme){
	}

	public void removeProxy(){
	}
	

	/**
	 * Registers http on port 80 and https on port 443 with browser-compatible hostname checking, a
	 * pool of at most 100 connections, HTTP/1.1, UTF-8 content charset and Expect: 100-continue.
	 * The httpsable flag is not read. On any exception the trace is printed and a default
	 * DefaultHttpClient without these settings is used instead, so mClient is assigned on both
	 * paths.
	 */
	protected void prepareHttpClient(boolean httpsable) {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			/* Set the HttpClient parameters. */
			HttpParams params = new BasicHttpParams();
			ConnManagerParams.setMaxTotalConnections(params, 100);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setConnectionTimeout(params,
					CONNECTION_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			schemeRegistry.register(new Scheme("https", sf, 443));

			ClientConnectionManager conManager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			mClient = new DefaultHttpClient(conManager, params);
		} catch (Exception e) {
			e.printStackTrace();
			mClient = new DefaultHttpClient();
		}
	}
	
	/**
	 * Ignores upfile, postParams and cs and sends only the JSON body through the four-argument
	 * overload; HttpClient overrides this method to use them.
	 */
	public Response httpRequest(String url, JSONObject jsonobject, String httpMethod, File upfile, ArrayList<BasicNameValuePair> postParams, CookieStore cs) throws HttpAuthException, HttpServerException, HttpException {
		return httpRequest(url,jsonobject,httpMethod,null);
	}
	
	/**
	 * The map becomes a URL-encoded form body only for POST; for any other verb it is not used.
	 */
	public Response httpRequest(String url, String httpMethod, Map<String, String> map) throws HttpAuthException, HttpServerException, HttpException {
		return httpRequest(url,null,httpMethod,map);
	}
	
	/**
	 * Ignores upfile and postParams and builds the request from json alone.
	 */
	protected HttpUriRequest createMethod(String httpMethod, URI uri_obj, JSONObject json, File upfile, ArrayList<BasicNameValuePair> postParams) throws HttpException{
		return createMethod(httpMethod,uri_obj,json,null);
	}
	
	protected HttpUriRequest createMethod(String httpMethod, URI uri_obj, Map<String, String> map) throws HttpException{
		return createMethod(httpMethod,uri_obj,null,map);
	}
	public Response httpRequest(String url, JSONObject jsonobject, String httpMethod) throws HttpAuthException, HttpServerException, HttpException {
		return httpRequest(url,jsonobject,httpMethod,null);
	}
	/**
	 * Only a 200, 201 or 204 reply gets past handleResponseStatusCode; every other status ends in
	 * an exception, so callers need not check the code of a returned Response.
	 */
	public Response httpRequest(String url, JSONObject jsonobject, String httpMethod,Map<String, String> map) throws HttpAuthException, HttpServerException, HttpException {
		URI uri = createURI(url);
		HttpResponse response = null;
		Response res = null;
		HttpUriRequest method = createMethod(httpMethod, uri, jsonobject,map);
		setupHTTPConnectionParams(method);
		
		try {
			response = mClient.execute(method, localcontext);
			res = new Response(response);
		}catch(SocketTimeoutException nte){
			throw new HttpException(nte.getMessage(), 409);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage(), e);
		} catch (IOException ioe) {
			throw new HttpException(ioe.getMessage(), ioe);
		}catch (RuntimeException e) {
			Log.e(TAG, " httpRequest throw runtimeException");
		}
		if (response == null)
			throw new HttpException("response is null");

		
		int statusCode = response.getStatusLine().getStatusCode();
		
		handleResponseStatusCode(statusCode, res);
		
		return res;
	}
	/**
	 * Same flow as the JSON overload, but the body is the raw byte array built by
	 * createMethod(String, URI, byte[]); the json argument is not used.
	 */
	public Response httpRequest(String url, byte[] data, JSONObject json, String httpMethod) throws HttpAuthException, HttpServerException, HttpException {
		URI uri = createURI(url);
		HttpResponse response = null;
		Response res = null;
		HttpUriRequest method = createMethod(httpMethod, uri, data);
		setupHTTPConnectionParams(method);
		
		try {
			response = mClient.execute(method, localcontext);
			res = new Response(response);
		}catch(SocketTimeoutException nte){
			throw new HttpException(nte.getMessage(), 409);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage(), e);
		} catch (IOException ioe) {
			throw new HttpException(ioe.getMessage(), ioe);
		}catch (RuntimeException e) {
			Log.e(TAG, " httpRequest throw runtimeException");
		}
		if (response == null)
			throw new HttpException("response is null");

		
		int statusCode = response.getStatusLine().getStatusCode();
		
		handleResponseStatusCode(statusCode, res);
		
		return res;
	}
	
	
	
	/**
	 * Logs the URISyntaxException and rethrows it as HttpException("Invalid URL."), so callers see
	 * one exception type for a bad URL.
	 */
	protected URI createURI(String url) throws HttpException {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new HttpException("Invalid URL.");
		}
		return uri;
	}
	
	/**
	 * Must run after createMethod and before execute. It sets the 20 s connect and 60 s read
	 * timeouts on the request itself and adds headers read from ForumConfig on every call, so a
	 * changed value there takes effect on the next request. The numeric uid and app id are turned
	 * into header strings by concatenation.
	 */
	protected void setupHTTPConnectionParams(HttpUriRequest method) {
		HttpConnectionParams.setConnectionTimeout(method.getParams(),
				CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(method.getParams(), SOCKET_TIMEOUT_MS);
		method.addHeader("Accept-Encoding", "gzip, deflate");
		// add http headers here
		method.addHeader(new BasicHeader("SID", ForumConfig.getSid()));
		method.addHeader(new BasicHeader("TAGID", "1"));
		method.addHeader(new BasicHeader("CUID", ForumConfig.getUid() + ""));
		method.addHeader(new BasicHeader("CLIENTTYPE", "android"));
		method.addHeader(new BasicHeader("APPID", ForumConfig.getAppId() + ""));
		method.addHeader(new BasicHeader("CLOUDID", ForumConfig.getCloudID()));
		method.addHeader(new BasicHeader("APIKEY", ForumConfig.getForumApiKey()));
	}
	

	
	/**
	 * POST, in any letter case, gets the bytes as a ByteArrayEntity, and a null array sends a POST
	 * with no body. Every other verb becomes a GET without the data.
	 */
	protected HttpUriRequest createMethod(String httpMethod, URI uri, byte[] data) throws HttpException {
		HttpUriRequest method = null;
		if (httpMethod.equalsIgnoreCase("POST")) {
			HttpPost post = new HttpPost(uri);
			if (data != null) {
				try {
					ByteArrayEntity byteArray = new ByteArrayEntity(data);
					post.setEntity(byteArray);
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
			method = post;
		} else {
			method = new HttpGet(uri);
		}
		return method;
	}
	
	/**
	 * If json and map are both given for POST, the form entity set second replaces the JSON one,
	 * and if encoding the form fails the trace is printed and the POST goes out with the JSON body
	 * or none. POST and DELETE match in any letter case, but PUT and PATCH match only in upper
	 * case, so "put" falls to the last branch and is sent as GET. The PUT body gets no explicit
	 * content type, unlike POST and PATCH.
	 */
	protected HttpUriRequest createMethod(String httpMethod, URI uri, JSONObject json, Map<String, String> map) throws HttpException {
		HttpUriRequest method = null;
		if (httpMethod.equalsIgnoreCase("POST")) {
			HttpPost post = new HttpPost(uri);
			if (json != null) {
				try {
					StringEntity se = new StringEntity(json.toString(), UTF8);
					se.setContentType(new BasicHeader("Content-Type","application/json"));
					se.setContentEncoding(new BasicHeader("Content-Encoding","UTF-8"));
					post.setEntity(se);
				} catch (IOException ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
				}
			}
			if(map != null){
				// Each map entry becomes one name/value pair in the map's iteration order, and the
				// list is URL-encoded as UTF-8.
				ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();    

			    Set<Entry<String, String>> entrys=map.entrySet();

			    Iterator<Entry<String, String>> iterator=entrys.iterator();

			    while(iterator.hasNext()){
			        Entry<String, String> entry=iterator.next();
			        postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			    }
				try {
					HttpEntity entity=new UrlEncodedFormEntity(postData,UTF8);
					post.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			method = post;
		} else if (httpMethod.equalsIgnoreCase("DELETE")) {
			method = new HttpDelete(uri);
		} else if (httpMethod.equals("PUT")) {
			HttpPut put = new HttpPut(uri);
			if (json != null) {
				try {
					StringEntity se = new StringEntity(json.toString(), UTF8);
					put.setEntity(se);
				} catch (IOException ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
				}
			}
			method = put;
		} else if(httpMethod.equals("PATCH")) {
			HttpPatch patchMethod = new HttpPatch(uri);
			if(json!= null) {
				try {
					StringEntity se = new StringEntity(json.toString(), UTF8);
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
					se.setContentEncoding(new BasicHeader("Content-Encoding", "UTF-8"));
					patchMethod.setEntity(se);
				} catch(IOException ioe) {
					throw new HttpException(ioe.getMessage(),ioe);
				}
			}
			method = patchMethod;
		}else {
			method = new HttpGet(uri);
			Log.v(TAG, "createMethod:"+method.getMethod());
		}
		
		return method;
	}
	
	
	/**
	 * Only POST carries the multipart entity; PUT and DELETE are built without it, and any other
	 * verb becomes a GET.
	 */
	protected HttpUriRequest createMethod(String httpMethod, URI uri, MultipartEntity mp) throws HttpException {
		HttpUriRequest method = null;
		if (httpMethod.equalsIgnoreCase("POST")) {
			HttpPost post = new HttpPost(uri);
			post.setEntity(mp);
			method = post;
		} else if (httpMethod.equalsIgnoreCase("DELETE")) {
			method = new HttpDelete(uri);
		} else if (httpMethod.equals("PUT")) {
			HttpPut put = new HttpPut(uri);
			method = put;
		} else {
			method = new HttpGet(uri);
			Log.v(TAG, "createMethod:"+method.getMethod());
		}
		return method;
	}
	/**
	 * Example: a 404 reply throws HttpAuthException with the body text and code 404, while a 500
	 * falls to default and throws a plain HttpException with code 500. The body is read through
	 * res.asString() only on these error paths.
	 */
	protected void handleResponseStatusCode(int statusCode, Response res) throws HttpAuthException, HttpServerException, HttpException {
		switch (statusCode) {
		case OK:
		case REGISTER_OK:
		case RESULT_OK:
			return;
		case NOT_AUTHORIZED:
		case AUTH_ERROR:
		case ERROR_404:
			throw new HttpAuthException(res.asString(), statusCode);
		case IPNUT_DATA_ERROR:
		case METHOND_NOT_FOUND:
			throw new HttpException(res.asString(), statusCode);
		case INTERFACE_NOT_IMPLEMENTS:
			throw new HttpServerException(res.asString(), statusCode);
		default:
			throw new HttpException(res.asString(), statusCode);
		}
	}
	/**
	 * If bm is null or recycled, no request is sent and null is returned. Otherwise the bitmap is
	 * compressed in memory to JPEG at quality 80 and sent as a multipart form with parts offset
	 * (0), filesize (the JPEG byte count), md5 (the MD5 of those same bytes) and photo (the bytes
	 * named tmp.jpg), added in that order. The reply is then handled like the other requests.
	 */
	public Response httpUpImageRequest(String url, Bitmap bm, String httpMethod) throws HttpAuthException, HttpServerException, HttpException {

		Response res = null;
		if( bm!= null&& !bm.isRecycled()){
		 	Charset chars = Charset.forName("UTF-8");
		 	MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,chars);
			try {
				// If a StringBody throws UnsupportedEncodingException, the trace is printed and
				// the request is still sent with whichever parts were added before it.
				reqEntity.addPart("offset", new StringBody(String.valueOf(0)));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				// filesize is the length of the JPEG that is sent.
				StringBody sb2 = new StringBody(String.valueOf(bos.size()));
				
				reqEntity.addPart("filesize",sb2);
				ByteArrayBody bab = new ByteArrayBody(bos.toByteArray(),"tmp.jpg");
				byte[] data= bos.toByteArray();
				String md5Filename = MD5ArithmeticUtils.getMD5OfBytes(data);

				StringBody sbmd5 = new StringBody(md5Filename);
				reqEntity.addPart("md5",sbmd5);
				try{
					// Closing a ByteArrayOutputStream has no effect on its data, and the photo
					// bytes were already copied out by toByteArray above.
					bos.close();
				}catch(IOException ex){
					ex.printStackTrace();
				}
				
				reqEntity.addPart("photo",bab);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
			URI uri = createURI(url);
			HttpResponse response = null;
	
			// This overload attaches the multipart form only when httpMethod is POST.
			HttpUriRequest method = createMethod(httpMethod, uri, reqEntity);
			setupHTTPConnectionParams(method);
			try {
				response = mClient.execute(method, localcontext);
				res = new Response(response);
				
			}catch(SocketTimeoutException nte){
				throw new HttpException(nte.getMessage(), 409);
			} catch (ClientProtocolException e) {
				throw new HttpException(e.getMessage(), e);
			} catch (IOException ioe) {
				throw new HttpException(ioe.getMessage(), ioe);
			}catch (RuntimeException e) {
				Log.e(TAG, " httpRequest throw runtimeException");
			}
			
			if (response == null)
				throw new HttpException("response is null");

			
			int statusCode = response.getStatusLine().getStatusCode();
			
			handleResponseStatusCode(statusCode, res);
		}
		
		return res;
	}
}
