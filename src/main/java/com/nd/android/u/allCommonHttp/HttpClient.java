/*
 * Extends the base client so a POST can carry a file as a multipart part named "upfile" and a
 * request can use a cookie store from the caller. The six-argument httpRequest parses the URL,
 * builds the request with the overridden createMethod and installs the cookie store. It then adds
 * the base headers and timeouts, executes while holding a lock on mClient, and applies the base
 * status handling. The other request overloads are inherited unchanged.
 */
package com.nd.android.u.allCommonHttp;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 可以把文件作为 multipart 请求体上传的网络请求
 */
public class HttpClient extends HttpBaseClient {
    /**
     * Hides the base TAG; code inherited from HttpBaseClient still logs under "HttpBaseClient".
     */
    private final static String TAG = "HttpClient";

	/*
	 * request and get response info
	 */
	@Override
	public Response httpRequest(String url, org.json.JSONObject jsonobject,
			String httpMethod,File file,ArrayList<BasicNameValuePair> postParams, CookieStore cookieStore) throws HttpAuthException, HttpServerException,
			HttpException {
		HttpResponse response = null;
		Response res = null;
		URI uri = createURI(url);
		HttpUriRequest method = createMethod(httpMethod, uri, jsonobject, file,postParams);
		// The caller's cookie store is installed whenever one is given, and it stays on the shared
		// client for later requests.
		if(cookieStore != null){
			mClient.setCookieStore(cookieStore);
		}
		setupHTTPConnectionParams(method);
		try {
            // Only this overload locks on mClient, so its executions are serialized with each
            // other but not with the inherited overloads, which execute without the lock.
            synchronized (mClient){
                response = mClient.execute(method, localcontext);
            }
			res = new Response(response);
		} catch (SocketTimeoutException nte) {
			throw new HttpException(nte.getMessage(), 409);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage(), e);
		} catch (IOException ioe) {
			throw new HttpException(ioe.getMessage(), ioe);
		} catch (RuntimeException e) {
			// ignored; a missing response is reported below
		}

		if (null == response) {
			throw new HttpException("response is null");
		}

		int statusCode = response.getStatusLine().getStatusCode();
		handleResponseStatusCode(statusCode, res);
		
		if(cookieStore == null || !cookieStore.equals(mClient.getCookieStore())){
			mClient.getCookieStore();
		}
		return res;
	}


	/**
	 * 创建请求
	 * @param httpMethod
	 * @param uri
	 * @param jsonobject
	 * @param file
	 * @param postParams
	 * @return
	 * @throws com.nd.android.u.allCommonHttp.HttpException
	 */

	@Override
	protected HttpUriRequest createMethod(String httpMethod,URI uri,org.json.JSONObject jsonobject,
			File file, ArrayList<BasicNameValuePair> postParams) throws HttpException
	{
		HttpUriRequest method ;
        // A file becomes a multipart body, but a non-null jsonobject is set afterwards and
        // replaces it, so the two are never sent together.
        if (httpMethod.equalsIgnoreCase("POST")) {
            HttpPost post = new HttpPost(uri);
            if(file != null){
            	try {
					HttpEntity entity = createMultipartEntity("upfile",file,postParams);
					post.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

            }
            if (jsonobject != null) {
				try {
					StringEntity se;
					se = new StringEntity(jsonobject.toString(), UTF8);
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, UTF8));
					post.setEntity(se);
				} catch (IOException ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
				}
	        }
            method = post;
        } else if (httpMethod.equalsIgnoreCase("DELETE")) {
            method = new HttpDelete(uri);
		}else if(httpMethod.equals("PUT")){//以后若有其他方式请求，可加条件方法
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
		}
        return method;
	}
  /**
   * Builds a multipart body with a single part holding the file under the given part name;
   * FileBody reads the file when the entity is written during execution.
   */
  private MultipartEntity createMultipartEntity(String filename,File file,ArrayList<BasicNameValuePair> postParams) throws UnsupportedEncodingException {
	  MultipartEntity entity = new MultipartEntity();

	  FileBody body = new FileBody(file);
	  entity.addPart(filename, body);

  return entity;
}
}
