/*
 * Downloads a URL into a local file while reporting progress, failure or success to an
 * onDonwloadListener. startDownload registers a network-state observer whose disconnect event sets
 * a flag, and the copy loop checks that flag between reads, as it does the cancel flag. It
 * recreates the target file and applies any stored request headers. For HTTPS it also applies a
 * lazily built socket factory and a hostname verifier, then streams the body under an exclusive
 * file lock. The finally block closes the streams and unregisters the observer, and onSuccess runs
 * only when the try block completes without returning or throwing.
 */
package com.nd.android.u.business.com;

import android.util.Log;

import ims.manager.IMSStateManager;
import ims.outInterface.IStateObserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ProgressDownloadManager {

	private boolean mIsDisconnected = false;
	private Map<String,String> mRequestPropertyHashMap;
	private boolean mShowProgress = true;
	private boolean mCancelDownload = false;
	private onDonwloadListener mListener;
	private SSLSocketFactory mSSLSocketFactory;

	/**
	 * Headers are kept until startDownload applies them; the first value given for a key wins and
	 * later calls with the same key are ignored.
	 */
	public void addRequestProperty(String key, String value) {
		if(mRequestPropertyHashMap == null)
			mRequestPropertyHashMap = new HashMap<String, String>();
		if(!mRequestPropertyHashMap.containsKey(key))
			mRequestPropertyHashMap.put(key, value);
	}
	
	private IStateObserver observer=new IStateObserver() {
		
		@Override
		public void onOnlineStateChanged(int onlineState) {
		}
		
		@Override
		public void onNetworkStateChanged(int networkState) {
			switch (networkState) {
			// network connection lost
			case 0:
				mIsDisconnected = true;
				break;							
				
			default:
				break;
			}
		}
		
		@Override
		public void onConnectStateChanged(int connectState) {
				
		}
	};
	public void setOnDownloadListener(onDonwloadListener listener){
		mListener = listener;
	}
	
	public void showProgress(boolean show){
		this.mShowProgress = show;
	}
	
	public void startDownload(String url, File file)  {
		IMSStateManager.getInstance().registStateObserver(observer);
		// Cleared after registering the observer, so a disconnect seen in an earlier run does not
		// end this one at its first read.
		mIsDisconnected = false;
		if (file == null){
			if(mListener != null)
				mListener.onFail(0, "file not found");
			return;
		}
		
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream outputStream = null;
		try {
			// Deleting and recreating makes sure the target exists and is empty before the
			// connection is opened.
			if(file.exists())
				file.delete();
			file.createNewFile();
			urlConnection  = (HttpURLConnection)new URL(url).openConnection();
			if(mRequestPropertyHashMap != null && mRequestPropertyHashMap.size() > 0){
				Iterator<?> iter = mRequestPropertyHashMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					urlConnection.addRequestProperty(key, value);
				}
			}
			if(urlConnection instanceof HttpsURLConnection){
				if(mSSLSocketFactory == null)
					mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();
				((HttpsURLConnection)urlConnection).setSSLSocketFactory(mSSLSocketFactory);
				((HttpsURLConnection)urlConnection).setHostnameVerifier(DO_NOT_VERIFY);
			}
			inputStream = new BufferedInputStream(urlConnection.getInputStream(),8192);
			long notifySize = 0;
			long downloadSize = 0;
			long curSize = 0;
			// getContentLength returns -1 when the length is unknown, so the Content-Range header
			// is tried next; if both give 0 or less, progress is never reported but the file is
			// still written.
			downloadSize = urlConnection.getContentLength();
			if(downloadSize<=0)
				downloadSize = getContentLength(urlConnection);
			outputStream  = new FileOutputStream(file.getPath());
			FileChannel channel = outputStream.getChannel();
			// tryLock returns null if the file is already locked; then nothing is copied and,
			// since no exception occurs, the method still reaches onSuccess with the empty file.
			FileLock flock = channel.tryLock();
			
			if (flock != null && flock.isValid()) {
				byte[] data = new byte[4096];
				int read ;
				while ((read = inputStream.read(data)) > 0) {
					// A disconnect closes the output and returns from inside try, so finally still
					// disconnects and unregisters and onSuccess is skipped. A cancel instead
					// breaks out, releases the lock and goes on to onSuccess.
					if(mIsDisconnected){
						Log.d("debug","network disconnected");
						outputStream.close();
						if(mListener != null){
							mListener.onFail(0, "network disconnected");
						}
						return;
					}else if(mCancelDownload){
						break;
					}else{
						if(read > 0){
							outputStream.write(data, 0, read);
							if(downloadSize > 0){
								curSize += read;
								// Progress fires once more than a sixteenth of the total has
								// arrived since the last report. With a 160000-byte total and
								// 4096-byte reads, after three reads 12288 shifted left by four is
								// 196608, above 160000, so onProgress(12288, 160000) runs and
								// notifySize becomes 12288.
								if((((curSize - notifySize) << 4) > downloadSize) && mShowProgress){
									if(mListener != null)
										mListener.onProgress(curSize, downloadSize);
									notifySize = curSize;
								}
							}
						}
					}
				}
				flock.release();
				outputStream.close();
			}
			else{
				outputStream.close();
			}
		}catch (FileNotFoundException e) {
			if(file != null && file.exists())
				file.delete();
			if(mListener != null)
				mListener.onFail(0, "file not found");
			return;
		}catch (Exception e) {
			if(mListener != null)
				mListener.onFail(0, e.getMessage());
			return;
		}finally{
			if (urlConnection != null)
				urlConnection.disconnect();
			try {
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				// do nothing;
			}
			IMSStateManager.getInstance().unrigestStateObserver(observer);
		}
		if(mListener != null)
			mListener.onSuccess(file);
	}
	
	/**
	 * Reads the total from a value such as "bytes 0-99/1000", returning 1000. With no header it
	 * returns 0, and a non-numeric total such as "*" is logged and also gives 0.
	 */
	private long getContentLength(HttpURLConnection response){
		long result  = 0;
		String range = response.getHeaderField("Content-Range");
		if (range == null)
			return result;
        String[] ss = range.split("/");
		try {
			result = Long.parseLong(ss[1]);
		} catch (NumberFormatException e) {
			Log.d("debug",String.format("The HttpResponse contains an invalid instance-length: %s", new Object[]{range}));
			result = 0;
		}
		return result;
	}
	
	public interface onDonwloadListener{
		public void onSuccess(File file);
		public void onProgress(long curSize, long totalSize);
		public void onFail(int errorId, String errorMsg);
	}
	
	public void cancelDownload(){
		this.mCancelDownload = true;
	}

	/**
	 * Passing null key and trust managers to init makes the context use the platform defaults. Any
	 * failure is swallowed and null is returned, so the getSocketFactory call in startDownload
	 * throws and ends in onFail.
	 */
	public SSLContext sslContextForTrustedCertificates() {
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("SSL");
			sc.init(null, (TrustManager[]) null, null);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return sc;
	}
	
    /**
     * Passes each check to the default HttpsURLConnection verifier and returns its answer.
     */
    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
