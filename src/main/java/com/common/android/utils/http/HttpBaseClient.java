/*
 * Wraps an Apache HttpClient in a request layer. Each httpRequest overload turns the URL string
 * into a URI, has a createMethod overload build a request for the method name and body kind, adds
 * timeouts and a session cookie taken from sid, and runs the request on the shared mClient. It
 * then turns the status code into either a Response or a typed exception. The constructors build
 * mClient once through prepareHttpClient, while the byte-array request rebuilds it. Subclasses
 * change behaviour by overriding createMethod and setupHTTPConnectionParams, which every request
 * path here calls. getCause turns a status code into a localized message.
 */
package com.common.android.utils.http;

import android.graphics.Bitmap;

import com.common.android.utils.MD5ArithmeticUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;

import java.util.ArrayList;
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

    /**
     * 404
     */
    public static final int ERROR_404 = 404;
    /**
     * 200 请求成功
     */
    public static final int OK = 200;
    /**
     * 201 注册成功
     */
    public static final int REGISTER_OK = 201;
    /**
     * 204 插入或修改成功
     */
    public static final int RESULT_OK = 204;
    /**
     * 204 查询结果为空
     */
    public static final int NOT_RESULT = 204;
    /**
     * 400 输入数据错误
     */
    public static final int IPNUT_DATA_ERROR = 400;
    /**
     * 403 未授权
     */
    public static final int AUTH_ERROR = 403;
    /**
     * 401 未认证
     */
    public static final int NOT_AUTHORIZED = 401;
    /**
     * 重试次数
     */
    public static final int RETRIED_TIME = 0;
    /**
     * 返回数据限制个数
     */
    public static final int RETRIEVE_LIMIT = 20;
    /**
     * 405 请求方法不被允许
     */
    public static final int METHOND_NOT_FOUND = 405;
    /**
     * 501 表示服务器不支持该服务
     */
    public static final int INTERFACE_NOT_IMPLEMENTS = 501;
    /**
     * Timeouts are 20 s to open a connection and 60 s between socket reads. They are set on the
     * client params in prepareHttpClient and again on each request in setupHTTPConnectionParams.
     */
    protected static final int CONNECTION_TIMEOUT_MS = 20000;
    protected static final int SOCKET_TIMEOUT_MS = 60000;
    protected static final String TAG = "HttpBaseClient";
    protected static final String UTF8 = "UTF-8";
    protected DefaultHttpClient mClient;
    /**
     * Session id sent in the PHPSESSID cookie on every request. It starts empty, so requests made
     * before setSid carry "PHPSESSID=".
     */
    protected String sid = "";
    protected BasicHttpContext localcontext;
    /**
     * The handler allows a retry only while executionCount is below RETRIED_TIME. With
     * RETRIED_TIME at 0, executionCount < 0 never holds, so the else branch runs and it returns
     * false. Inside the limit, a missing response would be retried, an SSL handshake failure would
     * not, and any other IOException would be retried only for requests that carry no body.
     */
    protected HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

            boolean retry = true;

            if (executionCount < RETRIED_TIME) {

                if (exception instanceof NoHttpResponseException) {
                    retry = true;
                }

                else if (exception instanceof SSLHandshakeException) {
                    retry = false;
                } else {
                    HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                    // A request that cannot carry an entity, such as GET or DELETE, counts as
                    // idempotent and may be resent.
                    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                    retry = idempotent;
                }
            } else {
                retry = false;
            }

            return retry;
        }
    };

    /**
     * Both constructors build the pooled HTTPS-capable client, so a new instance can send requests
     * straight away.
     */
    public HttpBaseClient() {
        prepareHttpClient(true);
    }

    public HttpBaseClient(int httpsable) {
        prepareHttpClient(true);
    }

    public void setProxy(String proxy, int port, String schema) {

    }

    public void removeProxy() {

    }

    protected void prepareHttpClient() {
        mClient = new DefaultHttpClient();
    }

    /**
     * Builds mClient on a thread-safe connection manager with up to 100 pooled connections,
     * HTTP/1.1, UTF-8 content charset, and http on port 80 and https on port 443. The https scheme
     * uses the browser-compatible hostname verifier.
     */
    protected void prepareHttpClient(boolean httpsable) {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            ConnManagerParams.setMaxTotalConnections(params, 100);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // With Expect: 100-continue, a request with a body waits for the server's go-ahead
            // before sending that body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);
            // Create and initialize scheme registry
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            // Create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            mClient = new DefaultHttpClient(conManager, params);
        } catch (Exception e) {
            e.printStackTrace();
            // If any setup step throws, the client falls back to a plain DefaultHttpClient without
            // the pool or timeouts configured here.
            mClient = new DefaultHttpClient();
        }

    }

    /**
     * Forwards to the JSON/Map overload with no form data. HttpClient overrides this to build file
     * uploads and set cookie stores.
     */
    public Response httpRequest(String urlStr, JSONObject jsonObj, String method, File file, ArrayList<BasicNameValuePair> files, CookieStore cookies) throws HttpAuthException, HttpServerException,
            HttpException {
        return this.httpRequest(urlStr, jsonObj, method, null);
    }

    /**
     * Sends the map as a URL-encoded form when the method is POST. See createMethod(String, URI,
     * JSONObject, Map).
     */
    public Response httpRequest(String urlStr, String method, Map<String, String> data) throws HttpAuthException, HttpServerException, HttpException {
        return this.httpRequest(urlStr, null, method, data);
    }


    /**
     * Routes to the JSON/Map builder with no form data. HttpClient overrides it with a file-aware
     * builder.
     */
    protected HttpUriRequest createMethod(String method, URI uri, JSONObject jsonObj, File file, ArrayList<BasicNameValuePair> files) throws HttpException {
        return this.createMethod(method, uri, jsonObj, null);
    }

    protected HttpUriRequest createMethod(String method, URI uri, Map<String, String> data) throws HttpException {
        return this.createMethod(method, uri, null, data);
    }

    public Response httpRequest(String urlStr, JSONObject jsonObj, String method) throws HttpAuthException, HttpServerException, HttpException {
        return this.httpRequest(urlStr, jsonObj, method, null);
    }

    /*
     * 请求中带有 Map参数时使用 Map参数作为底层请求的参数
     * POST 时底层封装为：
     * UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, "UTF-8");
     * post.setEntity(entity);
     */
    public Response httpRequest(String urlStr, JSONObject jsonObj, String method, Map<String, String> data) throws HttpAuthException, HttpServerException,
            HttpException {
        // A malformed URL fails here with "Invalid URL." before anything is sent.
        URI url = createURI(urlStr);

        HttpUriRequest httpMethod;
        HttpResponse response = null;
        Response res = null;
        httpMethod = createMethod(method, url, jsonObj, data);
        // Timeouts and the cookie header are added to the request built just above, so this step
        // must come after createMethod.
        setupHTTPConnectionParams(httpMethod);

        try {
            response = mClient.execute(httpMethod, localcontext);
            res = new Response(response);
        } catch (SocketTimeoutException timeoutException) {
            throw new HttpException(timeoutException.getMessage(), 409);

        } catch (ClientProtocolException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException ioe) {
            throw new HttpException(ioe.getMessage(), ioe);
        } catch (RuntimeException e) {
            // A runtime failure inside execute is only logged. response stays null, so the check
            // below turns it into HttpException("response is null").
            LogUtils.e(TAG, " httpRequest throw runtimeException");
        }

        if (response == null) {
            throw new HttpException("response is null");
        }

        int statusCode = response.getStatusLine().getStatusCode();
        // Returns normally only for 200, 201 and 204. Any other code leaves this method as an
        // exception that carries the response body.
        handleResponseStatusCode(statusCode, res);

        return res;
    }

    public Response httpRequest(String urlStr, byte[] bodyByteArray, JSONObject jsonObj, String method) throws HttpAuthException, HttpServerException, HttpException {
        URI url = createURI(urlStr);
        // Rebuilds mClient before each byte-array request, replacing the client and any cookie
        // store set on the previous one.
        prepareHttpClient(true);

        HttpUriRequest httpMethod;
        HttpResponse response = null;
        Response res = null;
        // The body is the raw byte array, sent through the byte-array builder.
        httpMethod = createMethod(method, url, bodyByteArray);
        setupHTTPConnectionParams(httpMethod);

        try {
            response = mClient.execute(httpMethod, localcontext);
            res = new Response(response);
        } catch (SocketTimeoutException timeoutException) {
            throw new HttpException(timeoutException.getMessage(), 409);

        } catch (ClientProtocolException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException ioe) {
            throw new HttpException(ioe.getMessage(), ioe);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, " httpRequest throw runtimeException");
        }

        if (response == null) {
            throw new HttpException("response is null");
        }

        int statusCode = response.getStatusLine().getStatusCode();
        handleResponseStatusCode(statusCode, res);

        return res;
    }

    /**
     * Logs the URISyntaxException and throws a plain HttpException, so callers see one error type
     * for a bad URL.
     */
    protected URI createURI(String urlStr) throws HttpException {
        URI u;
        URISyntaxException ue;
        try {
            u = new URI(urlStr);
        } catch (URISyntaxException e) {
            ue = e;
            LogUtils.e(TAG, ue.getMessage(), ue);
            throw new HttpException("Invalid URL.");
        }
        return u;
    }

    protected void setupHTTPConnectionParams(HttpUriRequest httpMethod) {

        HttpConnectionParams.setConnectionTimeout(httpMethod.getParams(), CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpMethod.getParams(), SOCKET_TIMEOUT_MS);
        httpMethod.addHeader("Accept-Encoding", "gzip, deflate");
        // Example: sid "abc" sends "PHPSESSID=abc". A null sid or the literal text "null" sends
        // "PHPSESSID=" with an empty value.
        if (sid != null && !sid.equals("null")) {
            httpMethod.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + sid));
        } else {
            httpMethod.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + ""));
        }
    }

    /*
    * 函数 ： 实例化方法，body体以byte[]注入
    * 输入 ： 参数同上
    */
    protected HttpUriRequest createMethod(String method, URI url, byte[] req) throws HttpException {
        HttpUriRequest httpMethod;
        if (method.equalsIgnoreCase("POST")) {
            HttpPost httpPost = new HttpPost(url);
            if (req != null) {
                try {
                    // 封装body体为byte[]的方式进行request
                    ByteArrayEntity byteArray = new ByteArrayEntity(req);
                    httpPost.setEntity(byteArray);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            httpMethod = httpPost;
        } else {
            httpMethod = new HttpGet(url);
        }
        return httpMethod;
    }

    /*
     * 输入：  method（请求方式） 请求url，jsonObj(封装的Json串的参数) data（map类型的请求参数）
     * 函数： 针对不同的method 进行http的request的封装
    */
    protected HttpUriRequest createMethod(String method, URI url, JSONObject jsonObj, Map<String, String> data) throws HttpException {
        HttpUriRequest httpMethod;
        if (method.equalsIgnoreCase("POST")) {
            HttpPost httpPost = new HttpPost(url);
            if (jsonObj != null) {
                try {
                    StringEntity se = new StringEntity(jsonObj.toString(), UTF8);
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
                    httpPost.setEntity(se);
                } catch (IOException ioe) {
                    throw new HttpException(ioe.getMessage(), ioe);
                }
            }
            if (data != null) {
                ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
                Set<Entry<String, String>> entrySet = data.entrySet();
                for (Entry<String, String> entry : entrySet) {
                    BasicNameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                    postData.add(pair);
                }
                try {
                    HttpEntity entity = new UrlEncodedFormEntity(postData, UTF8);
                    httpPost.setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            httpMethod = httpPost;
        } else {
            // DELETE is matched ignoring case, but PUT and PATCH match only in upper case. Any
            // other name, including lower-case "put", builds a GET.
            if (method.equalsIgnoreCase("DELETE")) {
                httpMethod = new HttpDelete(url);
            } else if (method.equals("PUT")) {
                HttpPut put = new HttpPut(url);
                if (jsonObj != null) {
                    try {
                        // PUT sends the JSON text with only the StringEntity's default content
                        // type. PATCH adds the JSON content type and encoding headers.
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
                LogUtils.v(TAG, "createMethod:" + httpMethod.getMethod());
            }
        }
        return httpMethod;
    }

    /*
    * 函数： 针对不同的method 进行http的request的封装
    * 输入： method（请求方式）url，multipartEntity
    *
    * */
    protected HttpUriRequest createMethod(String method, URI url, MultipartEntity multipartEntity) throws HttpException {
        HttpUriRequest httpMethod;
        if (method.equalsIgnoreCase("POST")) {
            HttpPost httpPost = new HttpPost(url);
            if (null != multipartEntity) {
                httpPost.setEntity(multipartEntity);
            }
            httpMethod = httpPost;
        } else {
            if (method.equalsIgnoreCase("DELETE")) {
                httpMethod = new HttpDelete(url);
            } else if (method.equals("PUT")) {
                HttpPut put = new HttpPut(url);
                httpMethod = put;
            } else {

                httpMethod = new HttpGet(url);
                LogUtils.v(TAG, "createMethod:" + httpMethod.getMethod());
            }
        }
        return httpMethod;
    }

    /*
     * 作用对返回的状态码进行分类
     * 200类正常返回，其余抛出对应异常
    */
    protected void handleResponseStatusCode(int statusCode, Response res) throws HttpAuthException, HttpServerException, HttpException {
        // RESULT_OK and NOT_RESULT are both 204, so one case covers both. Example: 401, 403 and
        // 404 throw HttpAuthException, 400 and 405 throw HttpException, and 501 throws
        // HttpServerException.
        switch (statusCode) {
            case OK:
            case RESULT_OK:
            case REGISTER_OK:
                break;
            case METHOND_NOT_FOUND:
            case IPNUT_DATA_ERROR:// 400 参数错误！
                throw new HttpException(res.asString(), statusCode);
            case NOT_AUTHORIZED:
                throw new HttpAuthException(res.asString(), statusCode);
            case AUTH_ERROR: // 403 非授权
                throw new HttpAuthException(res.asString(), statusCode);
            case ERROR_404:
                throw new HttpAuthException(res.asString(), statusCode);
            case INTERFACE_NOT_IMPLEMENTS:
                // 501 表示当前服务器版本所不支持该接口
                throw new HttpServerException(res.asString(), statusCode);
            default:
                // Any unlisted code, such as 500 or 302, becomes HttpException carrying that code
                // and the body text.
                throw new HttpException(res.asString(), statusCode);
        }
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return this.sid;
    }

    /**
     * Uploads a bitmap as a multipart form. A null or recycled bitmap returns null without sending
     * anything.
     */
    public Response httpUpImageRequest(String url, Bitmap iconBitmap, String method) throws HttpAuthException, HttpServerException, HttpException {
        Response res = null;

        if (null == iconBitmap || iconBitmap.isRecycled()) {
            return res;
        }

        final Charset charset = Charset.forName(HTTP.UTF_8);
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, charset);
        try {
            // 文件表单头信息

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Encodes the bitmap as JPEG at quality 80. The same encoded bytes feed the size, the
            // checksum and the photo part.
            iconBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            // The parts go out in this order: offset always "0", filesize, md5, then photo under
            // the file name "tmp.jpg".
            multipartEntity.addPart("offset", new StringBody(String.valueOf(0)));
            // filesize is the length of the JPEG bytes that are sent in the photo part.
            multipartEntity.addPart("filesize", new StringBody(String.valueOf(bos.size())));

            ByteArrayBody bab = new ByteArrayBody(bos.toByteArray(), "tmp.jpg");

            byte[] imageByte = bos.toByteArray();
            // The checksum is computed over exactly the bytes sent in the photo part.
            String md5Str = MD5ArithmeticUtils.getMD5OfBytes(imageByte);

            multipartEntity.addPart("md5", new StringBody(md5Str));
            try {
                // The bytes have already been copied out by toByteArray, so closing the stream
                // here does not affect the parts.
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 图片数据表单
            multipartEntity.addPart("photo", bab);
        } catch (UnsupportedEncodingException e1) {
            // If a text part cannot be created, the trace is printed and the request is still sent
            // with the parts added so far.
            e1.printStackTrace();
        }

        URI urlU = createURI(url);

        HttpUriRequest httpMethod;
        HttpResponse response = null;
        // 封装方法
        httpMethod = createMethod(method, urlU, multipartEntity);
        setupHTTPConnectionParams(httpMethod);

        try {
            response = mClient.execute(httpMethod, localcontext);
            res = new Response(response);
        } catch (SocketTimeoutException timeoutException) {
            throw new HttpException(timeoutException.getMessage(), 409);

        } catch (ClientProtocolException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException ioe) {
            throw new HttpException(ioe.getMessage(), ioe);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, " httpRequest throw runtimeException");
        }

        if (response == null) {
            throw new HttpException("response is null");
        }

        int statusCode = response.getStatusLine().getStatusCode();
        handleResponseStatusCode(statusCode, res);

        return res;
    }

    /**
     * Returns "code:message" using string resources. Example: 400 gives "400:" followed by the
     * json_error_400 text, and 500 gives "500:". It needs
     * ApplicationVariable.INSTANCE.applicationContext to be set.
     */
    public static String getCause(int statusCode) {
        String cause = "";
        switch (statusCode) {
            case RESULT_OK:
                cause = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.service_success_no_data);
                break;
            case IPNUT_DATA_ERROR:// 400 参数错误！
                cause = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.json_error_400);
                break;
            case INTERFACE_NOT_IMPLEMENTS:
                // 501
                cause = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.no_impl);
                break;
            case NOT_AUTHORIZED:
            case AUTH_ERROR: // 403 非授权
            case ERROR_404:
                cause = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.no_request_auth);
                break;
            case METHOND_NOT_FOUND:
                cause = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.no_request_method);
                break;

            default:
                cause = "";
                break;
        }
        return statusCode + ":" + cause;
    }

}
