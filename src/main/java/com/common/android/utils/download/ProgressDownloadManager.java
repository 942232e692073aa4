/*
 * Downloads a URL into a local file on the calling thread and reports through an
 * onDonwloadListener. startDownload recreates the file, applies any headers gathered by
 * addRequestProperty, copies the response body in 4096-byte chunks under a file lock, and calls
 * onProgress, onFail or onSuccess. cancelDownload sets a flag that the copy loop checks before
 * each chunk, so it has to be called from another thread while startDownload is blocked. The
 * header map, listener and progress switch stay set across downloads.
 */
package com.common.android.utils.download;

import com.nd.android.u.allcommon.R;
import com.product.android.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类要放在子线程内运行，不要放在Handler内运行，否则会阻塞
 * 
 * @Description: 文件下载器(带进度更新)
 */
public class ProgressDownloadManager {
	private boolean mIsDisconnected = false;
	private boolean mShowProgress = true;
	private boolean mCancelDownload = false;

	private Map<String, String> mRequestPropertyHashMap;
	private onDonwloadListener mListener;

	/**
	 * 设置请求文件Property
	 * 
	 * @param key
	 * @param value
	 */
	public void addRequestProperty(String key, String value) {
		// The map is created lazily, so no headers are sent until the first call; for a repeated
		// key the first value is kept and later ones are ignored.
		if (mRequestPropertyHashMap == null) {
			mRequestPropertyHashMap = new HashMap<String, String>();
		}

		if (!mRequestPropertyHashMap.containsKey(key)) {
			mRequestPropertyHashMap.put(key, value);
		}
	}

	/**
	 * 设置下载结果回调接口
	 * 
	 * @param listener
	 */
	public void setOnDownloadListener(onDonwloadListener listener) {
		mListener = listener;
	}

	/**
	 * Whether show progress while in downloading. By default it will show
	 * progress.
	 * 
	 * @param show
	 */
	public void showProgress(boolean show) {
		mShowProgress = show;
	}

	/**
	 * 开始下载
	 * 
	 * @param url
	 *            文件Url
	 * @param destFile
	 *            保存的文件对象
	 */
	public void startDownload(String url, File destFile) {
		mIsDisconnected = false;
		if (null == destFile) {
			if (mListener != null)
				mListener.onFail(R.string.fail_file_notfound, "");
			return;
		}

		BufferedInputStream in = null;
		FileOutputStream out = null;
		long fileLen = 0;
		long tmp = 0;
		long len = 0;
		HttpURLConnection conn0 = null;

		try {
			// Any earlier file is removed and an empty one created first, so a failed download
			// leaves an empty or partly written file unless the FileNotFoundException branch
			// deletes it.
			if (destFile.exists()) {
				destFile.delete();
			}

			destFile.createNewFile();

			final URL url0 = new URL(url);
			conn0 = (HttpURLConnection) url0.openConnection();

			if (mRequestPropertyHashMap != null
					&& mRequestPropertyHashMap.size() > 0) {
				for (Map.Entry<String, String> entry : mRequestPropertyHashMap
						.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();

					conn0.addRequestProperty(key, value);
				}
			}

			in = new BufferedInputStream(conn0.getInputStream(), 8192);

			tmp = 0;
			len = 0;

			// getContentLength returns -1 when the server sends no length and the Content-Range
			// fallback may give 0; in either case the loop below still writes data but neither
			// counts bytes nor reports progress.
			fileLen = conn0.getContentLength();
			if (fileLen <= 0) {
				fileLen = getContentLength(conn0);
			}

			out = new FileOutputStream(destFile.getPath());
			// 对文件加锁
			FileLock fl = out.getChannel().tryLock();
			if (fl != null && fl.isValid()) {
				byte[] buf = new byte[4096];
				int read = 0;

				while ((read = in.read(buf)) > 0) {
					if (mIsDisconnected) {
						LogUtils.d("debug", "network disconnected");
						out.close();
						if (mListener != null)
							mListener.onFail(R.string.fail_disconnect, "");
						return;
					} else {
						if (mCancelDownload) {
							// Cancelling stops the download without reporting success.
							out.close();
							return;
						}
						out.write(buf, 0, read);
						if (fileLen <= 0) {
							continue;
						}
					}

					len += read;

					// 每下载超过总大小的1/16通知一次进度
					if (((len - tmp) << 4) > fileLen && mShowProgress) {
						tmp = len;
						if (mListener != null)
							mListener.onProgress(len, fileLen);
					}
				}

				// 释放锁
				fl.release();
			}
			out.close();
		} catch (FileNotFoundException e) {
			if (destFile != null && destFile.exists()) {
				destFile.delete();
			}
			if (mListener != null)
				mListener.onFail(R.string.fail_file_notfound, "");
			return;
		} catch (Exception e) {
			// Any other failure reports code 0 with the exception text and, unlike the branch
			// above, keeps the partial file.
			if (mListener != null)
				mListener.onFail(0, e.getMessage());
			return;
		} finally {
			if (null != conn0) {
				conn0.disconnect();
			}

			try {
				if (out != null) {
					out.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}

		if (mListener != null)
			mListener.onSuccess(destFile);
	}

	/**
	 * 从Content-Range头中获取文件的总大小，仅在getContentLength()取不到大小时使用
	 */
	private long getContentLength(HttpURLConnection conn0) {
		String contentRange = conn0.getHeaderField("Content-Range");
		if (contentRange != null) {
			// For a header such as bytes 0-99/1234 the part after the slash gives 1234; a
			// non-numeric total such as * is logged and yields 0.
			String[] parts = contentRange.split("/");
			try {
				return Long.parseLong(parts[1]);
			} catch (NumberFormatException e) {
				LogUtils.d("debug", String.format(
						"The HttpResponse contains an invalid instance-length: %s", contentRange));
			}
		}
		return 0l;
	}

	public void cancelDownload() {
		mCancelDownload = true;
	}

	/**
	 * 回调
	 */
	public interface onDonwloadListener {
		void onSuccess(File file);

		void onProgress(long progress, long maxLength);

		void onFail(int msg, String msg2);
	}

}
