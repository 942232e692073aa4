/*
 * Wraps an Apache DefaultHttpClient, built once in the constructor, and turns a URL, a method name
 * and an optional body into a Response. Each request overload takes the same path: createURI
 * parses the URL, and a createMethod overload picks the request class and body (JSON, a form map,
 * raw bytes or multipart). setupHTTPConnectionParams then adds timeouts, gzip and a PHPSESSID
 * cookie taken from sid. mClient executes the request, and handleResponseStatusCode throws for any
 * status other than 200, 201 or 204. Transport errors become HttpException, with socket timeouts
 * reported as code 409, and mClient and sid are shared by every request made through one instance.
 */
package com.nd.android.u.allCommonHttp;

import android.graphics.Bitmap;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.allCommonUtils.MD5ArithmeticUtils;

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

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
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
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * 网络请求基类
 */

public class HttpBaseClient {

    /**
     * Connection setup may take up to 20 000 ms (20 s); it is applied to each request in
     * setupHTTPConnectionParams, not to the client.
     */
    protected static final int CONNECTION_TIMEOUT_MS = 1000 * 20;
    /**
     * Waiting for data on an open socket may take up to 60 000 ms (60 s); this is also set on each
     * request.
     */
    protected static final int SOCKET_TIMEOUT_MS = 1000 * 60;

    /**
     * Created by prepareHttpClient during construction and reused for every request; HttpClient
     * may replace its cookie store.
     */
    protected DefaultHttpClient mClient;
    /**
     * Passed as the execution context to every mClient.execute call in these classes.
     */
    protected BasicHttpContext localcontext;

    protected static final String TAG = "HttpBaseClient";
    protected static final String UTF8 = "UTF-8";

	/**
	 * OK: Success
	 */
	public static final int OK = 200;
	/**
	 * CREATED: New resource created
	 */
	public static final int REGISTER_OK = 201;
	
	/**
	 * NO_CONTENT: Success
	 */
	public static final int RESULT_OK = 204;
	/**
	 * 像服务器执行删除后，具有空响代码，Request Success, and does not have
	 * return value, so return code is 204
	 */
	public static final int NOT_RESULT = 204;

	/**
	 * BAD_REQUEST: Our request was malformed
	 */
	public static final int IPNUT_DATA_ERROR = 400;
	/**
	 * NOT_AUTHORIZED: Username and Password incorrect
	 */
	public static final int NOT_AUTHORIZED = 401;
	/**
	 * AUth 信息无效
	 */
	public static final int AUTH_ERROR = 403;

	/**
	 * NOT_FOUND
	 */
	public static final int ERROR_404 = 404;

	/**
	 * server no support this method
	 */
	public static final int METHOND_NOT_FOUND = 405;

	/**
	 * server no support
	 */
	public static final int INTERFACE_NOT_IMPLEMENTS = 501;

    public static final int RETRIEVE_LIMIT = 20;

    /**
     * Checked first in requestRetryHandler; at 0 the test executionCount >= 0 holds for every
     * count, so that handler returns false before reaching its other checks.
     */
    public static final int RETRIED_TIME = 0;

    /**
     * Session id sent as the PHPSESSID cookie; it starts empty, so until setSid is called the
     * header is "PHPSESSID=".
     */
    protected String sid = "";

    /**
     * prepareHttpClient runs here so mClient exists before any request method is called; because
     * it is overridable, a subclass version runs before that subclass's own field initializers.
     */
    public HttpBaseClient(){
    	prepareHttpClient();
    }


    public void setProxy(String host, int port, String scheme){
    	
    }
    
    public void removeProxy(){
    	
    }

    // https uses the platform's default certificate and host name checks
    protected void prepareHttpClient() {
        // A ThreadSafeClientConnManager lets several threads share the one mClient, with http
        // mapped to port 80 and https to 443; if any step throws, the catch falls back to a
        // DefaultHttpClient with its default connection manager.
        try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        HttpParams params = new BasicHttpParams();
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        schemeRegistry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager conManager = new ThreadSafeClientConnManager(params,schemeRegistry);
	        mClient =  new DefaultHttpClient(conManager,params);
        } catch (Exception e) {
			e.printStackTrace();
			mClient = new DefaultHttpClient();
		} 
    }

    /**
     * The order of checks matters: the count limit comes first, then a dropped connection
     * (NoHttpResponseException) is retried and an SSL handshake failure is not, and otherwise only
     * requests without a body are retried, since resending a body-carrying request could repeat
     * its effect on the server.
     */
    protected HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            if (executionCount >= RETRIED_TIME) {
                // 如果超过最大重试次数, 那么就不要继续了
                return false;
            }
            if (exception instanceof NoHttpResponseException) {
                // 如果服务器丢掉了连接, 那么就重试
                return true;
            }
            if (exception instanceof SSLHandshakeException) {
                // 不要重试SSL握手异常
                return false;
            }
            // The request being run is read from the context under ExecutionContext.HTTP_REQUEST;
            // HttpPost and HttpPut carry entities, while HttpGet and HttpDelete do not.
            HttpRequest request = (HttpRequest) context.getAttribute(
                    ExecutionContext.HTTP_REQUEST);
            boolean entityEnclosing = (request instanceof HttpEntityEnclosingRequest);
            if (!entityEnclosing) {
                // 如果请求被认为是幂等的, 那么就重试
                return true;
            }
            return false;
        }
    };

    /**
     * Generate and synchronously execute a given type administration request to
     * the server.
     *
     * @param url           url
     * @param jsonobject    jsonobject
     * @param httpMethod    httpMethod - GET POST PUT DELETE
     * @param file 			提交文件
     * @param cookieStore 	对应此次请求的COOKIE存储
     * @param postParams    提交参数
     * @return Response
     * @throws com.nd.android.u.allCommonHttp.HttpException
     */
    public Response httpRequest(String url, org.json.JSONObject jsonobject, String httpMethod,
			File file, ArrayList<BasicNameValuePair> postParams, CookieStore cookieStore) throws HttpAuthException, HttpServerException, HttpException {
		// In this class only url, jsonobject and httpMethod are passed on, to the four-argument
		// overload; HttpClient overrides this method to use the file and the cookie store.
		return httpRequest(url,jsonobject,httpMethod,null);
	}

    /**
     * Form-map variant with no JSON body, so a POST carries only the URL-encoded postParams.
     */
    public Response httpRequest(String url, String httpMethod ,Map<String,String> postParams) throws HttpAuthException, HttpServerException, HttpException {
		return httpRequest(url,null,httpMethod,postParams);
	}

	/**
     * 创建请求
     * @param httpMethod
     * @param uri
     * @param jsonobject
     * @param file
     * @param postParams
     * @return
     * @throws HttpException
     */

    protected HttpUriRequest createMethod(String httpMethod, URI uri, org.json.JSONObject jsonobject,
                                          File file, ArrayList<BasicNameValuePair> postParams) throws HttpException {

        // Only the JSON body reaches the request here, through the map-based builder with no form
        // data; HttpClient overrides this method to attach the file.
        return createMethod(httpMethod, uri, jsonobject,null);


    }

    protected HttpUriRequest createMethod(String httpMethod, URI uri,
    		Map<String,String> postParams) throws HttpException {
        // Routes to the shared JSON/form builder with no JSON body.
        return createMethod(httpMethod,uri,null,postParams);
    }


	/*
	 * request and get response info
	 */
	/**
	 * 发请求
	 * @param url
	 * @param jsonobject
	 * @param httpMethod
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws com.nd.android.u.allCommonHttp.HttpException
	 */
	
	public Response httpRequest(String url, org.json.JSONObject jsonobject,
			String httpMethod) throws HttpAuthException, HttpServerException,
			HttpException {
		
		// Variant with no form fields; HttpCom's get and delete pass a null jsonobject, so those
		// requests have no body.
		return httpRequest(url,jsonobject,httpMethod,null);
	}

	/**
	 * 发请求   
	 * @param url
	 * @param jsonobject
	 * @param httpMethod
	 * @param postParams
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws com.nd.android.u.allCommonHttp.HttpException
	 */
	
	public Response httpRequest(String url, org.json.JSONObject jsonobject,
			String httpMethod, Map<String, String> postParams) throws HttpAuthException, HttpServerException, HttpException {
		
		HttpResponse response = null;
		Response res = null;
		URI uri = createURI(url);
		// createURI throws HttpException for a malformed URL, so nothing is sent in that case.
		HttpUriRequest method = createMethod(httpMethod,uri,jsonobject,postParams);
		setupHTTPConnectionParams(method);
		try {
            response = mClient.execute(method, localcontext);
            res = new Response(response);
        } catch (SocketTimeoutException nte) {
            throw new HttpException(nte.getMessage(),409);
        } catch (ClientProtocolException e) {
            throw new HttpException(e.getMessage(), e);
		} catch (IOException ioe) {
            throw new HttpException(ioe.getMessage(), ioe);
        }catch (RuntimeException e){
			// A RuntimeException is only logged; if it leaves response null, the check below
			// throws "response is null".
			LogUtils.e(TAG," httpRequest throw runtimeException");
        }

        if (null == response) {
            throw new HttpException("response is null");
        }

        // For example, a 401 makes handleResponseStatusCode throw HttpAuthException, so res is
        // returned only for 200, 201 or 204.
        int statusCode = response.getStatusLine().getStatusCode();
        handleResponseStatusCode(statusCode, res);
		
		return res;
	}

    /**
     * 发二进制请求   
     * @param url
     * @param postParams
     * @return
     * @throws HttpAuthException
     * @throws HttpServerException
     * @throws com.nd.android.u.allCommonHttp.HttpException
     */
    public Response httpRequest(String url, byte[] data, JSONObject postParams, String httpMethod)
    		throws HttpAuthException, HttpServerException, HttpException {
	HttpResponse response = null;
	Response res = null;
    URI uri = createURI(url);
    // Only POST carries data, as a raw byte body; any other method name yields a GET without it.
    HttpUriRequest method = createMethod(httpMethod, uri, data);
    setupHTTPConnectionParams(method);
    try {
        response = mClient.execute(method, localcontext);
        res = new Response(response);
    } catch (SocketTimeoutException nte) {
        throw new HttpException(nte.getMessage(),409);
    } catch (ClientProtocolException e) {
        throw new HttpException(e.getMessage(), e);
    } catch (IOException ioe) {
        throw new HttpException(ioe.getMessage(), ioe);
    }catch (RuntimeException e){
        LogUtils.e(TAG," httpRequest throw runtimeException");
    }

    if (null == response) {
        throw new HttpException("response is null");
    }

    int statusCode = response.getStatusLine().getStatusCode();
    handleResponseStatusCode(statusCode, res);
    return res;

    }

    /**
     * 创建URL
     * @param url
     * @return
     * @throws HttpException
     */
    protected URI createURI(String url) throws HttpException {

        URI uri = null;
        try {
            // new URI rejects strings that break URI syntax, such as an unencoded space; the cause
            // is logged and replaced by a generic "Invalid URL." HttpException.
            uri = new URI(url);
        } catch (URISyntaxException e) {
        	LogUtils.e(TAG, e.getMessage(), e);
            throw new HttpException("Invalid URL.");
        }
        return uri;

    }

    /**
     * 配置设定
     * @param method
     */
    protected void setupHTTPConnectionParams(HttpUriRequest method) {
        // Timeouts are set on the request's own params, so each request gets them whatever the
        // client's defaults are.
        HttpConnectionParams.setConnectionTimeout(method.getParams(), CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(method.getParams(), SOCKET_TIMEOUT_MS);
        method.addHeader("Accept-Encoding", "gzip, deflate");

        // A null sid and the literal text "null" both give an empty "PHPSESSID=" cookie; for
        // example, sid "abc" gives "PHPSESSID=abc".
        if (sid != null && !sid.equals("null")) {
        	method.addHeader(new BasicHeader("COOKIE", "PHPSESSID="+sid));
        }else{
        	method.addHeader(new BasicHeader("COOKIE", "PHPSESSID="));
        }
    }

    // post请求, 以二进制数据为请求体
    protected HttpUriRequest createMethod(String httpMethod, URI uri, byte[] postParams) throws HttpException{
        HttpUriRequest method ;
        if (httpMethod.equalsIgnoreCase("POST")) {
            HttpPost post = new HttpPost(uri);
            // A null array leaves the POST without an entity.
            if (postParams != null) {
                try {
                    ByteArrayEntity byteArray = new ByteArrayEntity(postParams);
                    post.setEntity(byteArray);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            method = post;
        } else {
            method =new HttpGet(uri);
        }
        return method;

    }
    
	/**
	 * Shared builder for JSON and form requests: a POST may carry JSON and/or URL-encoded fields,
	 * DELETE carries nothing, PUT may carry the JSON text, and any other method name becomes a
	 * GET.
	 */
	@SuppressWarnings("unchecked")
	protected HttpUriRequest createMethod(String httpMethod,URI uri,org.json.JSONObject jsonobject,Map<String,String> postParams) throws HttpException
	{
		HttpUriRequest method ;
        if (httpMethod.equalsIgnoreCase("POST")) {
            HttpPost post = new HttpPost(uri);
            if (jsonobject != null) {
				try {
					StringEntity se;
					// The JSON text is encoded as UTF-8 and labelled application/json.
					se = new StringEntity(jsonobject.toString(), UTF8);
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, UTF8));
					post.setEntity(se);
				} catch (IOException ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
				}
            }
            
            // This entity is set after the JSON one, so when both are given the form fields
            // replace the JSON body; for example, {a=1, b=x y} is sent as a=1&b=x+y, in the map's
            // iteration order.
            if(postParams != null){
            	  ArrayList<BasicNameValuePair> Data = new ArrayList<BasicNameValuePair>();
            	  Iterator iter = postParams.entrySet().iterator();
            	  while (iter.hasNext()) {
            	    Map.Entry entry = (Map.Entry) iter.next();
            	    Object key = entry.getKey();
            	    Data.add(new BasicNameValuePair((String)key,(String)entry.getValue()));
            	  }
            	HttpEntity request;
				try {
					request = new UrlEncodedFormEntity(Data,UTF8);
					post.setEntity(request);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
            method = post;
        } else if (httpMethod.equalsIgnoreCase("DELETE")) {
            method = new HttpDelete(uri);
		} else if(httpMethod.equals("PUT")){//以后若有其他方式请求，可加条件方法
			HttpPut put= new HttpPut(uri);
			if (jsonobject != null) {
					StringEntity se;
					try {
						se = new StringEntity(jsonobject.toString(), UTF8);
					     put.setEntity(se);
					} catch (IOException ioe) {
						throw new HttpException(ioe.getMessage(), ioe);
					}
	        }
	  
			method = put;
				 
		}else{
            method = new HttpGet(uri);
			// Logged at verbose level; this branch also covers an explicit "GET".
			LogUtils.v(TAG, "createMethod:" + method.getMethod());
		}
        return method;
	}

    /**
     * Builder for the image upload: only POST attaches the multipart entity, while DELETE, PUT and
     * GET are sent without it.
     */
    protected HttpUriRequest createMethod(String httpMethod, URI uri, MultipartEntity entity) throws HttpException {
        HttpUriRequest method ;
        if (httpMethod.equalsIgnoreCase("POST")) {
            HttpPost post = new HttpPost(uri);
            post.setEntity(entity);
            method = post;
        } else if (httpMethod.equalsIgnoreCase("DELETE")) {
            method = new HttpDelete(uri);
        } else if (httpMethod.equals("PUT")) {//以后若有其他方式请求，可加条件方法
            HttpPut put = new HttpPut(uri);
            method = put;
        } else {
            method = new HttpGet(uri);
            LogUtils.v(TAG, "createMethod:" + method.getMethod());
        }
        return method;
    }
    
	
	
	/**
	 * 200, 201 and 204 return normally; 400 and 405 throw HttpException; 401, 403 and 404 throw
	 * HttpAuthException; 501 throws HttpServerException; any other code, for example 500, throws
	 * HttpException carrying that code, and each exception takes res.asString() as its message.
	 */
	protected void handleResponseStatusCode(int statusCode,final Response res) throws HttpAuthException, HttpServerException, HttpException {
		switch (statusCode) {
		case OK:
		case REGISTER_OK:
		// RESULT_OK and NOT_RESULT are both 204, so only one of them can label a case.
		case RESULT_OK:
            break;
		case IPNUT_DATA_ERROR:
        case METHOND_NOT_FOUND:
            throw new HttpException(res.asString(), statusCode);
        case NOT_AUTHORIZED:
		case AUTH_ERROR:
        case ERROR_404:
            throw new HttpAuthException(res.asString(), statusCode);
        case INTERFACE_NOT_IMPLEMENTS:
            throw new HttpServerException(res.asString(), statusCode);
        default:
            throw new HttpException(res.asString(), statusCode);
        }
	}


	/**
	 * Takes effect in the next setupHTTPConnectionParams call, that is, on the next request built
	 * by this instance.
	 */
	public void setSid(String sid){
		this.sid = sid;
	}
	
	public String getSid(){
		return sid;
	}
	
	/**
     * 发二进制请求   
     * @param url
     * @param bitmap
     * @param httpMethod
     * @return
     * @throws HttpAuthException
     * @throws HttpServerException
     * @throws com.nd.android.u.allCommonHttp.HttpException
     */
    public Response httpUpImageRequest(String url, Bitmap bitmap, String httpMethod)
    		throws HttpAuthException, HttpServerException, HttpException {
        	
        	// A null or recycled bitmap returns null without sending anything, so callers must
        	// allow for a null Response.
        	if(bitmap == null || bitmap.isRecycled() ){
        		return null;
        	}
        	
			HttpResponse response = null;
			Response res = null;
            Charset charset = Charset.forName("UTF-8");
			// Browser-compatible multipart mode, with UTF-8 for the text parts.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null, charset);
			
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
				// The bitmap is re-encoded as JPEG at quality 80 into memory; the sent bytes are
				// this encoding, not the raw pixels.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos); 	
				// filesize is the length of the JPEG sent.
				long filesize = bos.size();
				// Parts are added in this order: offset "0", filesize, md5 and then photo; for a
				// 51 200-byte JPEG, filesize is "51200".
				entity.addPart("offset",new StringBody(String.valueOf(0)));
				entity.addPart("filesize",new StringBody(String.valueOf(filesize)));
				
				ByteArrayBody body = new ByteArrayBody(bos.toByteArray(), "tmp.jpg");
				
				byte[] data = bos.toByteArray(); 
				
				// The digest covers exactly the bytes placed in the photo part.
				String md5 = MD5ArithmeticUtils.getMD5OfBytes(data);
				entity.addPart("md5",new StringBody(md5));
				
				try {
					// Closing a ByteArrayOutputStream does not clear its contents, so body and
					// data stay usable.
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				entity.addPart("photo",body);	

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
			URI uri = createURI(url);
			// Goes through the multipart builder, so the entity is sent only for POST.
			HttpUriRequest method = createMethod(httpMethod, uri, entity);
			setupHTTPConnectionParams(method);
			try {
				response = mClient.execute(method, localcontext);
				res = new Response(response);
			} catch (SocketTimeoutException nte) {
				throw new HttpException(nte.getMessage(), 409);
			} catch (ClientProtocolException e) {
				throw new HttpException(e.getMessage(), e);
			} catch (IOException ioe) {
				throw new HttpException(ioe.getMessage(), ioe);
			} catch (RuntimeException e) {
				LogUtils.e(TAG, " httpRequest throw runtimeException");
			}
	
			if (null == response) {
				throw new HttpException("response is null");
			}
	
			int statusCode = response.getStatusLine().getStatusCode();
			handleResponseStatusCode(statusCode, res);
				return res;
			
    }


	/**
	 * 获得http错误代码说明
	 * @param statusCode
	 * @return
	 */
	public static String getCause(int statusCode) {
		// Builds "code:cause"; for example, 404 gives "404:no_request_auth", and 200, which has no
		// case, gives "200:".
		String cause;
		switch(statusCode){
		case HttpBaseClient.RESULT_OK:
			cause = "service_success_no_data";
			break;
		case HttpBaseClient.IPNUT_DATA_ERROR:
			cause = "json_error_400";
			break;
		case HttpBaseClient.METHOND_NOT_FOUND:
			cause = "no_request_method";
			break;
		case HttpBaseClient.NOT_AUTHORIZED:
		case HttpBaseClient.AUTH_ERROR:
		case HttpBaseClient.ERROR_404:
			cause = "no_request_auth";
			break;
		case HttpBaseClient.INTERFACE_NOT_IMPLEMENTS:
			cause = "no_impl";
			break;
		default:
			cause = "";
		}
		
		return new StringBuilder().append(statusCode).append(":").append(cause).toString();
	}
    
}
