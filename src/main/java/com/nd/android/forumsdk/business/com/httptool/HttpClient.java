/*
 * Extends the base client so that a request can upload a file as multipart and install a cookie
 * store on the shared client. Its six-argument httpRequest runs the base sequence of createURI,
 * createMethod, setupHTTPConnectionParams, execute and handleResponseStatusCode. It builds the
 * request through its own five-argument createMethod and holds a lock on mClient while executing.
 * Every other request path is inherited unchanged from HttpBaseClient.
 */
package com.nd.android.forumsdk.business.com.httptool;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.HttpPatch;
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
import org.json.JSONObject;

public class HttpClient extends HttpBaseClient {
	private static final String TAG = "HttpClient";

	/**
	 * Passes httpsable through; the base constructor does not read it.
	 */
	public HttpClient(int httpsable) {
		super(httpsable);
	}

	@Override
	public Response httpRequest(String url, JSONObject jsonobject, String httpMethod, File upfile,ArrayList<BasicNameValuePair> postParams, CookieStore cs) throws HttpAuthException, HttpServerException, HttpException {
		URI uri = createURI(url);
		HttpResponse response = null;
		Response res = null;
		
		HttpUriRequest method = createMethod(httpMethod, uri, jsonobject, upfile, postParams);
		// The cookie store is installed whenever one is given. It then stays on the shared mClient
		// for every later request.
		if (null != cs) {
			mClient.setCookieStore(cs);
		}
		setupHTTPConnectionParams(method);
		
			// A timeout becomes HttpException 409 and other IO failures are wrapped in
			// HttpException. A RuntimeException is swallowed without logging, which leaves
			// response null so the check below throws.
			try {
                // Only this path locks mClient around execute. Requests sent through the inherited
                // methods do not take this lock, so it orders only calls made through this method.
                synchronized(mClient) {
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
			}
		if (response == null)
			throw new HttpException("response is null");
		int statusCode = response.getStatusLine().getStatusCode();
		handleResponseStatusCode(statusCode, res);
		if((cs == null || (mClient != null && !cs.equals(mClient.getCookieStore())))) {
			mClient.getCookieStore();
        }   
		
		return res;
	}
	
	/**
	 * When upfile is set, the POST body is a multipart entity holding the file under the part name
	 * "upfile". If json is also set, the JSON entity replaces it because it is set later. Verb
	 * matching follows the base JSON overload: POST and DELETE in any letter case, PUT and PATCH
	 * in upper case only, anything else GET.
	 */
	@Override
	protected HttpUriRequest createMethod(String httpMethod, URI uri,
			JSONObject json, File upfile, ArrayList<BasicNameValuePair> postParams)
			throws HttpException {
		HttpUriRequest method = null;
		if (httpMethod.equalsIgnoreCase("POST")) {
			HttpPost post = new HttpPost(uri);
			if (upfile != null) {
				try {
					HttpEntity entity = createMultipartEntity("upfile", upfile, postParams);
					post.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (json != null) {
				try {
					StringEntity se = new StringEntity(json.toString(), UTF8);
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
					se.setContentEncoding(new BasicHeader("Content-Encoding", "UTF-8"));
					post.setEntity(se);
				} catch (IOException ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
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
		} else {
			method = new HttpGet(uri);
		}
		return method;
	}

	/**
	 * Builds a MultipartEntity in its default mode with a single FileBody part named by filename;
	 * the file contents are read when the entity is written out, not here.
	 */
	private MultipartEntity createMultipartEntity(String filename, File file, ArrayList<BasicNameValuePair> postParams) throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart(filename, new FileBody(file));
		return entity;
	}
}
