/*
 * Sends GET, POST, PUT, DELETE and multipart image uploads through Apache HttpClient and downloads
 * files to disk, all through execute or download. Each request gets headers from setHttpHeader,
 * runs on a fresh client from createClient, and has its body unzipped by openContent when needed.
 * The reply text is decoded into the caller's builder and the HTTP status code is returned. Any
 * exception is turned by failure into an error string resource id, so a return value is either a
 * status code or such an id. The session id and header agent are shared state, set beforehand and
 * used by every later call.
 */
package com.common.android.utils.httpRequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.http.HttpEntityDelete;
import com.nd.android.u.allcommon.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Base HTTP helper: each call returns the HTTP status code and writes the reply text into the
 * builder it is given; a failure before any status is read returns one of the nd_*_error string
 * resource ids.
 */
public class HttpRequest implements IHttpRequest {

	/** Progress and end of an asynchronous download, reported on the main thread. */
	public interface DownloadListener {
		/**
		 * Called only when the whole percent changes, and never when the content length is
		 * unknown.
		 */
		void updateStatus(int progress);

		void finish(String path);
	}

	private static final int CONNECT_TIME_OUT = 20 * 1000;
	private static final int READ_TIME_OUT = 60 * 1000;
	private static final String UTF8 = "UTF-8";

	private static HttpRequest mInstance;

	/**
	 * Static, and overwritten by every constructor call that gets a non-null context.
	 */
	protected static Context mContext;
	protected String TAG = "HttpRequest";
	protected String mSid;
	private ISetHeadAgent mAgent;

	protected HttpRequest(Context ctx) {
		if (ctx != null) {
			mContext = ctx;
		}
	}

	/**
	 * The first call's context is kept; later calls return the same instance and ignore theirs.
	 */
	public static HttpRequest getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new HttpRequest(ctx);
		}
		return mInstance;
	}

	@Override
	public void setSid(String sid) {
		mSid = sid;
	}

	@Override
	public void setAgent(ISetHeadAgent agent) {
		mAgent = agent;
	}

	/** Headers sent with every request: gzip and the session cookie, then the agent's own. */
	public void setHttpHeader(HttpRequestBase httpRequesBase) {
		// The request for gzip is matched by openContent, which unzips replies that declare it.
		httpRequesBase.addHeader("Accept-Encoding", "gzip");
		if (!TextUtils.isEmpty(mSid)) {
			httpRequesBase.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + mSid));
		}
		if (mAgent != null) {
			// The agent runs last, so it can add headers after the gzip and cookie ones.
			mAgent.setHttpHeader(httpRequesBase);
		}
	}

	@Override
	public int doGet(String url, StringBuilder receive) {
		return execute(new HttpGet(url), receive, UTF8);
	}

	@Override
	public int doGetGBK(String url, StringBuilder receive) {
		// Same as doGet, except that the reply bytes are decoded as GBK instead of UTF-8.
		return execute(new HttpGet(url), receive, "GBK");
	}

	@Override
	public int doPost(String url, JSONObject json, StringBuilder receive) {
		return doPost(url, json.toString(), receive);
	}

	@Override
	public int doPost(String url, String content, StringBuilder receive) {
		try {
			// Sent as UTF-8 and labelled application/json, whatever the string holds.
			StringEntity se = new StringEntity(content, UTF8);
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			return doPost(url, se, receive);
		} catch (IOException e) {
			return failure(e, receive);
		}
	}

	@Override
	public int doPost(String url, byte[] content, StringBuilder receive) {
		return doPost(url, new ByteArrayEntity(content), receive);
	}

	@Override
	public int doPost(String url, HttpEntity entity, StringBuilder receive) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post, receive, UTF8);
	}

	@Override
	public int doPut(String url, String content, StringBuilder receive) {
		HttpPut put = new HttpPut(url);
		try {
			StringEntity se = new StringEntity(content, UTF8);
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			put.setEntity(se);
		} catch (IOException e) {
			return failure(e, receive);
		}
		return execute(put, receive, UTF8);
	}

	@Override
	public int doPut(String url, JSONObject content, StringBuilder receive) {
		return doPut(url, content.toString(), receive);
	}

	@Override
	public int doDelete(String url, StringBuilder receive) {
		return execute(new HttpDelete(url), receive, UTF8);
	}

	@Override
	public int doDeleteWithEntity(String url, HttpEntity he, StringBuilder receive) {
		HttpEntityDelete delete = new HttpEntityDelete(url);
		delete.setEntity(he);
		return execute(delete, receive, UTF8);
	}

	@Override
	public int doUploadImage(String url, Bitmap bm, String method) {
		return uploadImage(url, bm, method, null);
	}

	@Override
	public int doUploadImageWithWizard(String url, Bitmap bm, String method, int wizard) {
		return uploadImage(url, bm, method, String.valueOf(wizard));
	}

	private int uploadImage(String url, Bitmap bm, String method, String wizard) {
		StringBuilder receive = new StringBuilder();
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(HTTP.UTF_8));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// JPEG at quality 80; the filesize and md5 parts describe these compressed bytes, not
			// the original bitmap.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			byte[] image = bos.toByteArray();
			entity.addPart("offset", new StringBody(String.valueOf(0)));
			entity.addPart("filesize", new StringBody(String.valueOf(image.length)));
			entity.addPart("md5", new StringBody(md5(image)));
			if (wizard != null) {
				entity.addPart("wizard", new StringBody(wizard));
			}
			entity.addPart("photo", new ByteArrayBody(image, "tmp.jpg"));
			HttpRequestBase request;
			// Only "PUT", in any case, selects PUT; every other method value, including null,
			// posts.
			if ("PUT".equalsIgnoreCase(method)) {
				HttpPut put = new HttpPut(url);
				put.setEntity(entity);
				request = put;
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				request = post;
			}
			// The reply text goes into a local builder and is dropped, so only the returned code
			// reaches the caller.
			return execute(request, receive, UTF8);
		} catch (Exception e) {
			return failure(e, receive);
		}
	}

	@Override
	public int doDownFile(String url, File target) {
		return download(url, target, null);
	}

	/**
	 * Downloads url into path on a background thread with sid as the session; the listener gets
	 * the progress in percent and then the path, or null when the download failed.
	 */
	public void downloadFile(final String url, String sid, final String path, final DownloadListener listener) {
		setSid(sid);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The inner listener only forwards progress to the main thread. Its finish is
				// empty because the result is posted once, below, after download returns.
				int code = download(url, new File(path), new DownloadListener() {
					@Override
					public void updateStatus(final int progress) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.updateStatus(progress);
							}
						});
					}

					@Override
					public void finish(String p) {
					}
				});
				// Only 200 and 201 count as success; any other status or an error resource id
				// hands the listener null.
				final String result = (code == 200 || code == 201) ? path : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.finish(result);
					}
				});
			}
		}).start();
	}

	private int download(String url, File target, DownloadListener progress) {
		HttpGet get = new HttpGet(url);
		setHttpHeader(get);
		InputStream is = null;
		OutputStream os = null;
		try {
			HttpResponse response = createClient().execute(get);
			int code = response.getStatusLine().getStatusCode();
			// Any other status returns at once, without reading the body or creating the target
			// file.
			if (code != 200 && code != 201) {
				return code;
			}
			HttpEntity entity = response.getEntity();
			long total = entity.getContentLength();
			is = openContent(response);
			os = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			long done = 0;
			int last = -1;
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
				done += n;
				if (progress != null && total > 0) {
					// Percent comes from the declared length; for example, 8,192 of 16,384 bytes
					// gives 50. It is reported only when it changes.
					int percent = (int) (done * 100 / total);
					if (percent != last) {
						last = percent;
						progress.updateStatus(percent);
					}
				}
			}
			return code;
		} catch (Exception e) {
			// The failure message goes into a builder nobody reads, so the caller sees only the
			// resource id.
			return failure(e, new StringBuilder());
		} finally {
			close(is);
			close(os);
		}
	}

	private int execute(HttpRequestBase request, StringBuilder receive, String charset) {
		// Clearing first means the builder holds only this call's reply or its error message.
		receive.delete(0, receive.length());
		setHttpHeader(request);
		InputStream is = null;
		try {
			HttpResponse response = createClient().execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (response.getEntity() != null) {
				is = openContent(response);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				// The charset is the caller's choice; every method here except doGetGBK passes
				// UTF-8.
				receive.append(new String(bos.toByteArray(), charset));
			}
			// Error statuses such as 404 or 500 are returned like any other, with their body text
			// in receive; only exceptions take the failure path.
			return code;
		} catch (Exception e) {
			return failure(e, receive);
		} finally {
			close(is);
		}
	}

	private InputStream openContent(HttpResponse response) throws IOException {
		InputStream is = response.getEntity().getContent();
		Header encoding = response.getFirstHeader("Content-Encoding");
		// Only an exact gzip value, in any case, is unzipped.
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			is = new GZIPInputStream(is);
		}
		return is;
	}

	private int failure(Exception e, StringBuilder receive) {
		// Some exceptions carry no message, so their toString, which at least names the type, is
		// used instead.
		String msg = e.getMessage() == null ? e.toString() : e.getMessage();
		Log.e(TAG, msg);
		if (e instanceof SocketTimeoutException) {
			return R.string.nd_socket_timeout_error;
		} else if (e instanceof ConnectTimeoutException) {
			return R.string.nd_connect_timeout_error;
		} else if (e instanceof SocketException) {
			return R.string.nd_socket_error;
		} else if (e instanceof UnknownHostException) {
			return R.string.nd_unknown_host_error;
		}
		// Only the generic case writes the message into receive; the four network cases return
		// their id and leave receive as it was.
		receive.append(msg);
		return R.string.nd_http_error;
	}

	/**
	 * A new client is built for every request, so connections are not shared across calls. The
	 * connect timeout is 20 s and the read timeout 60 s.
	 */
	private DefaultHttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If building the scheme registry throws, a default client with the same timeouts is
			// used instead.
			return new DefaultHttpClient(params);
		}
	}

	private static String md5(byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps negative bytes from sign-extending, so byte -1 prints as
			// "ff"; the 16 digest bytes give 32 lowercase hex digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Close errors are logged and swallowed, so cleanup in finally blocks never replaces the
	 * result being returned.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e("HttpRequest", e.toString());
			}
		}
	}
}
