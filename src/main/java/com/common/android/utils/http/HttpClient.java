/*
 * Extends the base client with file uploads and cookie reuse. httpRequest builds the request
 * through a file-aware createMethod, installs a caller-supplied cookie store on the shared
 * mClient, and runs execute while holding mClient's lock. It then applies the base status-code
 * handling. Unlike the base class, runtime failures during execution are rethrown as HttpException
 * instead of being logged.
 */
package com.common.android.utils.http;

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

public class HttpClient extends HttpBaseClient {

    private static final String TAG = "HttpClient";

    public HttpClient() {
        super();
    }

    public HttpClient(int httpsable) {
        super(httpsable);
    }

    /*
    * 函数： 发送http请求，可附带Json参数、上传文件及Cookie
    * 输入 ： method（请求方式）urlString，jsonObj(封装的Json串的参数)
    *        file（上传的文件） params（其他参数） oldCookie（上传文件时使用的Cookie）
    * 返回 ： 返回response
    *
    * */
    @Override
    public Response httpRequest(String urlStr, JSONObject jsonObj, String method, File file, ArrayList<BasicNameValuePair> params, CookieStore oldCookie)
            throws HttpAuthException, HttpServerException, HttpException {
        // The URL is checked and the request built before any cookie store is installed, so a bad
        // URL leaves mClient's cookies unchanged.
        URI url = createURI(urlStr);

        HttpUriRequest httpMethod;
        HttpResponse response = null;
        Response res = null;
        httpMethod = createMethod(method, url, jsonObj, file, params);
        // The old cookie store is installed whenever one is given, and it stays on the shared
        // client for later requests.
        if (null != oldCookie) {
            mClient.setCookieStore(oldCookie);
        }
        setupHTTPConnectionParams(httpMethod);
        try {

            // Requests made through this method run one at a time on the shared client.
            synchronized (mClient) {
                response = mClient.execute(httpMethod, localcontext);
            }
            res = new Response(response);
        } catch (SocketTimeoutException timeoutException) {
            throw new HttpException(timeoutException.getMessage(), 409);

        } catch (ClientProtocolException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException ioe) {
            throw new HttpException(ioe.getMessage(), ioe);
        } catch (RuntimeException e) {
            // Runtime failures are wrapped and rethrown here, so the response-null check below
            // only covers a null returned by execute.
            throw new HttpException(e.getMessage(), e);
        }

        if (null == response) {
            throw new HttpException("response is null");
        }

        int statusCode = response.getStatusLine().getStatusCode();
        handleResponseStatusCode(statusCode, res);

        if (null == oldCookie || !oldCookie.equals(mClient.getCookieStore())) {
            mClient.getCookieStore();
        }
        return res;
    }


    /*
    * 函数： 针对不同的method 进行http的request的封装
    * 输入： method（请求方式）url，jsonObj(封装的Json串的参数) file 上传的文件 params 上传的文件之外的其他参数
    *
    * */
    @Override
    protected HttpUriRequest createMethod(String method, URI url, JSONObject jsonObj, File file, ArrayList<BasicNameValuePair> params) throws HttpException {
        // For POST, a file becomes a multipart part named "upfile". A non-null jsonObj is set
        // afterwards and replaces that multipart body.
        HttpUriRequest httpMethod;
        if (method.equalsIgnoreCase("POST")) {
            HttpPost httpPost = new HttpPost(url);
            if (null != file) {
                HttpEntity entity;
                try {
                    entity = createMultipartEntity("upfile", file, params);
                    httpPost.setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                    // If building the multipart body fails, the trace is printed and the POST is
                    // sent without the file.
                    e.printStackTrace();
                }
            }
            if (null != jsonObj) {
                try {
                    StringEntity se = new StringEntity(jsonObj.toString(), UTF8);
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
                    httpPost.setEntity(se);
                } catch (IOException ioe) {
                    throw new HttpException(ioe.getMessage(), ioe);
                }
            }
            httpMethod = httpPost;
        } else {
            // Method matching follows the base class: DELETE ignores case, PUT and PATCH must be
            // upper case, and anything else builds a GET.
            if (method.equalsIgnoreCase("DELETE")) {
                httpMethod = new HttpDelete(url);
            } else if (method.equals("PUT")) {
                HttpPut put = new HttpPut(url);
                if (jsonObj != null) {
                    try {
                        StringEntity se = new StringEntity(jsonObj.toString(), UTF8);
                        put.setEntity(se);
                    } catch (IOException ioe) {
                        throw new HttpException(ioe.getMessage(), ioe);
                    }
                }
                httpMethod = put;
            } else if (method.equals("PATCH")) {
                HttpPatch patch = new HttpPatch(url);
                if (jsonObj != null) {
                    try {
                        StringEntity se = new StringEntity(jsonObj.toString(), UTF8);
                        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                        se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
                        patch.setEntity(se);
                    } catch (IOException ioe) {
                        throw new HttpException(ioe.getMessage(), ioe);
                    }
                }
                httpMethod = patch;
            } else {
                httpMethod = new HttpGet(url);
            }
        }
        return httpMethod;
    }


    /*
    * 函数： 封装 上传文件的MultipartEntity
    * 输入： 上传文件的表单名称、文件；postData 当前未使用
    * 返回值： MultipartEntity
    */
    private MultipartEntity createMultipartEntity(String name, File file, ArrayList<BasicNameValuePair> postData) throws UnsupportedEncodingException {
        // Wraps the file in a single FileBody part under the given form name.
        MultipartEntity entity = new MultipartEntity();
        entity.addPart(name, new FileBody(file));

        return entity;
    }


}
