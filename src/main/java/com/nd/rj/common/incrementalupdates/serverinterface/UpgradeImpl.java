/*
 * Checks an update server for a newer app release and downloads the matching package, resuming
 * partial downloads. checkVersion builds a query URL and parses the JSON reply into an UpgradeInfo
 * kept in mUpgradeInfo. getUpgradeInfo hands out copies of it. downloadUpgradeFile then picks the
 * full or incremental package and streams it through downloadFile. Files are stored in the save
 * directory under their expected MD5, with a "<md5>.temp" file holding partial data, and each
 * reuse or completion must pass a size-then-MD5 check; progress goes to the supplied EventBus.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.nd.rj.common.incrementalupdates.DownloadProgress;
import com.nd.rj.common.incrementalupdates.IncrementalUpdatesService;
import com.nd.rj.common.incrementalupdates.Utils;
import com.nd.rj.common.incrementalupdates.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeImpl implements UpgradeInterface {

	/**
	 * Result of the latest checkVersion call. It is reset to null at the start of each check and
	 * stays null unless the check finds a valid newer release.
	 */
	private UpgradeInfo mUpgradeInfo;
	/**
	 * Built on the first HTTPS download and reused by later downloads on this instance.
	 */
	private SSLSocketFactory mSSLSocketFactory;

	@Override
	public CheckVersionResult checkVersion(CheckUpgradeParam param) {
		CheckVersionResult result = CheckVersionResult.CHECK_VERSION_FAILED;
		// Cleared first so that a failed or early-returning check never leaves an earlier release
		// visible through getUpgradeInfo.
		mUpgradeInfo = null;

		// A null or invalid param skips everything and returns CHECK_VERSION_FAILED.
		if(null != param && param.isObjectValid()){
			String url = getCheckUpgradeUrl(param);
			
			if(!Utils.isUrl(url)){
				return CheckVersionResult.CHECK_URL_ERROR;
			}
			
			String strResponse = "";
			// HttpRequestException maps to NETWORK_ERROR, and any other failure maps to
			// CHECK_VERSION_FAILED.
			try{
				strResponse = HttpRequest.get(url).body();
			}catch (HttpRequest.HttpRequestException hre) {
				hre.printStackTrace();
				LogUtil.d("UpgradeImpl", "CheckVersionResult.NETWORK_ERROR");
				return CheckVersionResult.NETWORK_ERROR;
			}catch (Exception e){
				e.printStackTrace();
				LogUtil.d("UpgradeImpl", "exception:"+e.getMessage());
				return CheckVersionResult.CHECK_VERSION_FAILED;
			}
			
			if(TextUtils.isEmpty(strResponse)){
				LogUtil.d("UpgradeImpl", "response is isEmpty");
				return CheckVersionResult.CHECK_VERSION_FAILED;
			}
			
			try{
				JSONObject response = new JSONObject(strResponse);
				
				// A missing or non-numeric key throws JSONException, which is handled below as
				// CHECK_VERSION_FAILED. Only a strictly greater server version counts, so an equal
				// version reports LOCAL_VERSION_IS_NEWEST.
				int newestVerFromServer = response.getInt("ver");
				if(newestVerFromServer > param.getCurVer()){
					mUpgradeInfo = new UpgradeInfo();
					mUpgradeInfo.setNewestVersionCode(newestVerFromServer);
					mUpgradeInfo.setNewestVersionName(response.getString("vername"));
					mUpgradeInfo.setNewestVersionHistory(response.getString("notes"));
					// Flags arrive as integers, and any non-zero value means true.
					mUpgradeInfo.setBetaFlag(0 != response.getInt("isbeta"));
					mUpgradeInfo.setForceFlag(0 != response.getInt("isforce"));	
					mUpgradeInfo.setFullPackageInfo(getPackageInfo(response));
					String patchKey = "patch";
					// The patch object is optional. When it is absent the incremental info stays
					// null, which UpgradeInfo.isObjectValid accepts.
					if(response.has(patchKey)){
						JSONObject patch = response.getJSONObject(patchKey);					
						mUpgradeInfo.setIncrementalPackageInfo(getPackageInfo(patch));	
					}
					
					// Needs a version of at least 1, a non-empty name and a valid full package. A
					// patch that is present but invalid also rejects the whole result.
					if(mUpgradeInfo.isObjectValid()){
						result = mUpgradeInfo.isForce() ? CheckVersionResult.FORCED_UPGRADE : CheckVersionResult.NEW_VERSION_AVAILABLE;
					}else{
						mUpgradeInfo = null;
						LogUtil.d("UpgradeImpl", "mUpgradeInfo.isObjectValid()");
						result = CheckVersionResult.CHECK_VERSION_FAILED;
					}	
				}else{
					LogUtil.d("UpgradeImpl", "newestVerFromServer < param.getCurVer()");
					result = CheckVersionResult.LOCAL_VERSION_IS_NEWEST;
				}		
			}catch (JSONException e){
				mUpgradeInfo = null;	
				LogUtil.d("UpgradeImpl", "JSONException" + e.getMessage());
				result = CheckVersionResult.CHECK_VERSION_FAILED;
			}
		}

		return result;
	}

	/**
	 * Builds the check URL from either a caller-supplied base or an http base chosen by
	 * isOuterNet, then a fixed path whose placeholders take appId, product and current version,
	 * plus cmd5 when a current MD5 is known. Example: appId 5, product "x" and cver 12 end in
	 * api/release?type=json&appid=5&product=x&cver=12. An empty custom URL leaves only the path,
	 * which checkVersion then tests with Utils.isUrl.
	 */
	private String getCheckUpgradeUrl(CheckUpgradeParam param){
		StringBuilder url;
		if(param.isCustomUrl()){
			if(TextUtils.isEmpty(param.getUrl())){
				LogUtil.d(IncrementalUpdatesService.TAG, "url is empty");
				url = new StringBuilder();
			}else{
				url = new StringBuilder(param.getUrl());
			}
		}else{
			url = new StringBuilder("http://");
			if(param.isOuterNet()){
				url.append("updates.example/v2/app");
			}else{
				url.append("192.168.94.22/app");
			}
		}
		
		url.append("/api/release?type=json&appid=%d&product=%s&cver=%d");
		String curMd5 = param.getCurMd5();
		String strUrl;
		if(TextUtils.isEmpty(curMd5)){
			strUrl = String.format(Locale.getDefault(), url.toString(), param.getAppId(), param.getProduct(),param.getCurVer());	
		}else{
			url.append("&cmd5=%s");
			strUrl = String.format(Locale.getDefault(), url.toString(), param.getAppId(), param.getProduct(),param.getCurVer(), curMd5);
		}
		
		return strUrl;
	}

	/**
	 * Reads url, md5 and size from a package JSON object. Returns null when the object is null,
	 * when a key is missing or has the wrong type, or when the resulting PackageInfo fails its own
	 * validity check.
	 */
	private PackageInfo getPackageInfo(JSONObject params){
		PackageInfo info = null;
		if (null != params) {
			try{
				PackageInfo tmpInfo = new PackageInfo();
				tmpInfo.setPackageUrl(params.getString("url"));
				tmpInfo.setPackageMd5(params.getString("md5"));
				tmpInfo.setPackageSize(params.getInt("size"));	
				if(tmpInfo.isObjectValid()){
					info = tmpInfo;
				}
			}catch (JSONException e){}
		}

		return info;
	}

	@Override
	public UpgradeInfo getUpgradeInfo() {
		// Returns a new copy so callers cannot change the stored result. Returns null when the
		// last check found no usable release.
		return (null == mUpgradeInfo) ? null : new UpgradeInfo(mUpgradeInfo);
	}

	@Override
	public DownloadFileResult downloadUpgradeFile(String saveDir, UpgradeInfo upgradeInfo, EventBus eb) {
		if(null == upgradeInfo || !upgradeInfo.isObjectValid()){
			return null;
		}
		
		PackageInfo fullPackageInfo = upgradeInfo.getFullPackageInfo();
		String md5 = fullPackageInfo.getPackageMd5();
		File fullPackageFile = new File(saveDir, md5);
		if(isFileValid(fullPackageFile, fullPackageInfo.getPackageSize(), md5)){
			return new DownloadFileResult(true, fullPackageFile.getAbsolutePath());
		}
		
		PackageInfo incrementalPackageInfo = upgradeInfo.getIncrementalPackageInfo();
		return upgradeInfo.hasIncrementalInfo() ? 
				new DownloadFileResult(false, downloadIncrementalPackage(incrementalPackageInfo, saveDir, eb)) : 
					new DownloadFileResult(true, downloadFullPackage(fullPackageInfo, saveDir, eb));
	}

	/**
	 * Runs the same download routine as the full package; only the flag the caller sets in the
	 * result differs.
	 */
	private String downloadIncrementalPackage(PackageInfo fullPackageInfo, String saveDir, EventBus eb){
		return downloadFile(new BufferControl(), fullPackageInfo, saveDir, eb);
	}

	private String downloadFullPackage(PackageInfo fullPackageInfo, String saveDir, EventBus eb){
		return downloadFile(new BufferControl(), fullPackageInfo, saveDir, eb);
	}

	/**
	 * Downloads one package into "<md5>.temp" and renames it to "<md5>" once size and MD5 match.
	 * Returns the absolute path, or an empty string on failure. A valid final file is returned at
	 * once and an invalid one is deleted. An existing temp file is resumed from its current
	 * length.
	 */
	private String downloadFile(BufferControl bufCtrl, PackageInfo packageInfo, String saveDir, EventBus eb){
		String md5 = packageInfo.getPackageMd5();
		int fileSize = packageInfo.getPackageSize();
		File saveFile = new File(saveDir, md5);
		if(isFileValid(saveFile, fileSize, md5)){
			return saveFile.getAbsolutePath();
		}else{
			saveFile.delete();
		}
		
		File tempFile = new File(saveDir, String.format("%s.temp", md5));
		int startPos = 0;
		if(tempFile.exists()){
			startPos = (int) tempFile.length();
			// A temp file that already has the full length and passes the check is returned as it
			// is, without being renamed.
			if((startPos == fileSize) && isFileValid(tempFile, fileSize, md5)){
				return tempFile.getAbsolutePath();
			}
		}
		// Example: a 40000-byte temp file gives startPos 40000 and the header bytes=40000-, and
		// the output is appended to that temp file.
		boolean needRange = (startPos > 0);

		URL url;
		try{
			url = new URL(packageInfo.getPackageUrl());
		}catch (MalformedURLException e){
			 return "";
		}
		
		HttpURLConnection urlConnection = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try{
			urlConnection = (HttpURLConnection)url.openConnection();
			if(needRange){
				StringBuilder rangeValue = new StringBuilder("bytes=");
				rangeValue.append(startPos).append("-");
				urlConnection.setRequestProperty("Range", rangeValue.toString());
			}
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(30*1000);
			urlConnection.setReadTimeout(60*1000);

			// HTTPS connections get the cached socket factory, which is created from
			// sslContextForTrustedCertificates on first use.
			if(urlConnection instanceof HttpsURLConnection){
				if(null == mSSLSocketFactory){
					mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();
				} 
				((HttpsURLConnection) urlConnection).setSSLSocketFactory(mSSLSocketFactory);
			}
			
			int resCode = urlConnection.getResponseCode();
			// 206 answers a Range request and 200 a plain one. Any other status fails without
			// touching the temp file.
			if((resCode != 200) && (resCode != 206)){
				return "";
			}
			bis = new BufferedInputStream(urlConnection.getInputStream());		
			if(needRange){
				fos = new FileOutputStream(tempFile, true);
			}else{
				fos = new FileOutputStream(tempFile);
			}
			bos = new BufferedOutputStream(fos);
			
			DownloadProgress.Downloaded downloadProgress = new DownloadProgress.Downloaded();
			downloadProgress.mTotalSize = fileSize;
			// Progress starts at the resumed offset so that the reported fraction covers the whole
			// file.
			downloadProgress.mDownloaded = startPos;
			int oldProgressInt = 0;
			byte[] buffer = bufCtrl.getBuffer();
			int readBytes;
			long oldTime = System.currentTimeMillis();
			while (true) {
				readBytes = bis.read(buffer);
				if (readBytes <= 0) {
					break;
				}
				bos.write(buffer, 0, readBytes);
				downloadProgress.mDownloaded += readBytes;
				// A buffer is fetched from bufCtrl again before each read.
				buffer = bufCtrl.getBuffer();
				
				// 计算下载进度
				if(downloadProgress.mDownloaded >= downloadProgress.mTotalSize){
					// Reaching or passing the total always posts. This also covers a total size of
					// zero, which never reaches the division below.
					eb.post(downloadProgress);
				}else{
					long newTime = System.currentTimeMillis();
					if(newTime - oldTime > 500){
						// 超过500ms通知主线程更新进度
						oldTime = newTime;
						eb.post(downloadProgress);
					}else{
						// 下载进度为2的倍数的时候通知主线程更新进度
						int newProgress = (int) (downloadProgress.mDownloaded * 100 / downloadProgress.mTotalSize);
						// oldProgressInt rises by only 2 per post, so a jump lags behind. With a
						// total of 1000, reaching 25 bytes gives 2%, one post, and oldProgressInt
						// 2. A later jump to 10% then posts on each fast chunk until
						// oldProgressInt catches up at 10.
						if((newProgress - 2) >= oldProgressInt){
							oldProgressInt += 2;
							eb.post(downloadProgress);
						}
					}
				}
			}
			
			// Both streams are closed before validation so that the buffered bytes reach the file
			// before it is hashed.
			bos.close();
			fos.close();
			
			if(isFileValid(tempFile, fileSize, md5)){
				// If the rename fails, the path of the verified temp file is returned instead.
				if(tempFile.renameTo(saveFile)){
					return saveFile.getAbsolutePath();
				}else{
					return tempFile.getAbsolutePath();
				}
			}else{
				// A complete download with the wrong MD5 is discarded, so the next attempt starts
				// from zero instead of resuming bad data.
				tempFile.delete();
				return "";
			}
		}catch(Exception ex){
			// retry with the next smaller buffer size
			if(!bufCtrl.isMinBufferSize()){
				// The temp file is not deleted on an exception, so the retry resumes from whatever
				// was written to it. At the smallest buffer size the exception ends in an empty
				// result.
				return downloadFile(new BufferControl(bufCtrl.getCurrentPosition() - 1, false), packageInfo, saveDir, eb);
			}
		}finally{
			// Also runs after a retry returns, releasing this attempt's input stream and
			// connection.
			if(null != bis){
				try {
					bis.close();
				} catch (IOException e) {
				}
			}	
			
			if(null != urlConnection){
				urlConnection.disconnect();
			}
		}
		
		return "";
	}
		
	/**
	 * Size is checked before hashing, so a missing or wrong-length file never costs an MD5 pass.
	 * The hash comparison ignores case.
	 */
	private boolean isFileValid(File file, int fileSize, String fileMd5){
		boolean isValid = false;
		if((null != file) && file.exists() && (file.length() == fileSize)){
			String md5 = Utils.getFileMD5(file);
			if(fileMd5.equalsIgnoreCase(md5)){
				isValid = true;
			}
		}
		
		return isValid;
	}
	
	/**
	 * Returns null if getInstance or init throws. The getSocketFactory call in downloadFile would
	 * then throw, and the download goes into the exception path.
	 */
	public SSLContext sslContextForTrustedCertificates() {
		// for HttpsUrlConnection, using the platform's default trust managers
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("SSL");
			sc.init(null, null, null);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return sc;
	}

	/**
	 * Despite its name, this passes each check on to HttpsURLConnection's default hostname
	 * verifier.
	 */
	final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(final String hostname, final SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
}
