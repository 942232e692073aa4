package com.nd.android.u.allCommonHttp;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Wraps a client chosen at construction. The sid is static, so it is shared by every instance.
 */
public class HttpCom {
	protected HttpBaseClient httpclient;
	/**
	 * Appended to request URLs by formatUrl. It is separate from the client's own sid field, which
	 * is used for cookies.
	 */
	protected static String sid;
	
	public HttpCom(){
		initHttpClient(false);
	}
	
	public HttpCom(boolean bNewPro){
		initHttpClient(bNewPro);
	}
	private void initHttpClient(boolean bNewPro){
		if(bNewPro){
			httpclient = new HttpClientExt();
		}else{
			httpclient = new HttpClient();
		}
	}
	
	public Response dopost(String url, byte[] data)throws HttpAuthException,
	HttpServerException, HttpException {
		// Sends raw bytes as the POST body; there is no JSON or form encoding.
		return httpclient.httpRequest(formatUrl(url), data,null, "POST");
	}
	
	/**
	 * 网页请求
	 * @param url
	 * @param jsonobject
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public Response post(String url, JSONObject jsonobject) throws HttpAuthException,
			HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), jsonobject, "POST");
	}
	
	/**
	 * 网页请求
	 * @param url
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public Response get(String url) throws HttpAuthException,
			HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), null, "GET");
	}

	
	/**
	 * 网页请求
	 * @param url
	 * @param jsonobject
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public Response put(String url, JSONObject jsonobject) throws HttpAuthException,
			HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), jsonobject, "PUT");
	}
	
	/**
	 * 网页请求
	 * @param url
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public Response delete(String url) throws HttpAuthException,
			HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), null, "DELETE");
	}
	
	/**
	 * 地址处理
	 * @param url
	 * @return
	 */
	protected String formatUrl(String url) {
		// Appends sid unless it is null or empty, or the URL already contains "sid" or the sid
		// value. For example, "a?x=1" with sid "k" gives "a?x=1&sid=k", and "a" gives "a?sid=k".
		// The sid is not URL-encoded.
		String urltemp = url;
		if(sid != null && !"".equals(sid) && url != null){
			if(urltemp.contains("sid") || urltemp.contains(sid)){

			}else{
				if(urltemp.contains("?")){
					urltemp += "&"+"sid="+sid ;

				}else{
					urltemp += "?"+"sid="+sid ;
				}
				url = urltemp;
			}
		}

		return url;
	}
	
	
	/**
	 * 上传图片
	 * @param url
	 * @param httpMethod
	 * @param postParams
	 * @return
	 * @throws com.nd.android.u.allCommonHttp.HttpException
	 */
	public Response updateImg(String url, Bitmap postParams, String httpMethod)
	throws HttpException {
        
        // Returns null without a request when the bitmap is null or recycled.
        return httpclient.httpUpImageRequest(formatUrl(url), postParams, httpMethod);
	}
	
}
