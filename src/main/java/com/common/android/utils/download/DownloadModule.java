/*
 * Fetches one URL into a file on a single worker thread, posting progress, failure and finish
 * notifications, and can resume a partial file with an HTTP Range request. Callers set the URL,
 * directory, file name and notification details, then call Start for a fresh download or
 * startChapterDownload to resume. start marks the state as downloading, registers the module in
 * the static map when an app id is set, and spawns the thread that runs download. Bytes go to a
 * .tmp file beside the target, which is renamed to the target only on success; stopCurrent ends
 * the read loop through a volatile flag.
 */
package com.common.android.utils.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.nd.android.u.allcommon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads one file (e.g. an app package) in the background with a progress notification, and
 * offers to open it when done. Downloads of apps are listed by app id while they run.
 */
public class DownloadModule {
	private static final String CHANNEL_ID = "download";
	private static final int BUFFER_SIZE = 8192;
	private static final int TIMEOUT = 30 * 1000;
	private static final String TEMP_SUFFIX = ".tmp";
	/**
	 * Shared by every instance, and all access in this class locks on the map itself. A module is
	 * listed from start until download's finally block, and only when its app id is 0 or more.
	 */
	private static final HashMap<Integer, DownloadModule> sDownTaskMap = new HashMap<Integer, DownloadModule>();

	private final Context mContext;
	private final DownLoadData mData = new DownLoadData();
	private String mSoftName;
	private String mDirPath;
	private String mIntentClassName;
	private int mIcon;
	private int mSoftUid;
	/**
	 * Left at -1, the download is kept out of sDownTaskMap.
	 */
	private int mAppId = -1;
	private boolean mNoProxy = false;
	/**
	 * Written by stopCurrent on the caller's thread and read by the download loop on the worker
	 * thread, hence volatile.
	 */
	private volatile boolean mStop = false;
	private Thread mThread;

	public DownloadModule(Context context) {
		// The application context is kept when there is one, so a long download does not keep a
		// shorter-lived context alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** App downloads now running, by app id. */
	public static HashMap<Integer, DownloadModule> getDownTaskMap() {
		return sDownTaskMap;
	}

	/** Name shown in the notification. */
	public void setSoftName(String softName) {
		mSoftName = softName;
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public void setDownloadDirPath(String dirPath) {
		mDirPath = dirPath;
	}

	public void setDownloadFileName(String fileName) {
		mData.setFileName(fileName);
	}

	/** Screen opened by a tap on the finished notification; null opens the file itself. */
	public void setIntentClassName(String className) {
		mIntentClassName = className;
	}

	public void setSoftUrl(String url) {
		mData.setUrl(url);
	}

	public void setDownloadIco(int icon) {
		mIcon = icon;
	}

	/** Id of the notification. */
	public void setSoftUid(int softUid) {
		mSoftUid = softUid;
	}

	/** Connect directly, bypassing any system proxy. */
	public void setNuseProxy(boolean noProxy) {
		mNoProxy = noProxy;
	}

	public boolean isDownloading() {
		return mData.getState() == DownLoadData.DOWNLOADING;
	}

	/** Stops the running download; the part already fetched is kept for a later resume. */
	public void stopCurrent() {
		mStop = true;
	}

	/** Downloads from the start. */
	public synchronized void Start() {
		// A call made while a download runs is ignored, so the partial file of a running download
		// is never deleted.
		if (isDownloading()) {
			return;
		}
		File temp = getTempFile();
		if (temp != null && temp.exists()) {
			// Removing any leftover partial file makes the new download begin at byte 0.
			temp.delete();
		}
		start(false);
	}

	/** Downloads, resuming a file left unfinished earlier. */
	public void startChapterDownload() {
		start(true);
	}

	private File getTargetFile() {
		if (mDirPath == null || mData.getFileName() == null) {
			return null;
		}
		String name = mData.getFileName();
		// A name without a dot borrows the extension of the URL path's last segment. Name "app"
		// with path "/files/app.apk" becomes "app.apk", while "/v1.2/app" adds nothing because a
		// '/' follows the dot.
		if (name.indexOf('.') < 0) {
			String url = mData.getUrl();
			String path = url == null ? "" : Uri.parse(url).getPath();
			int dot = path == null ? -1 : path.lastIndexOf('.');
			if (dot >= 0 && path.indexOf('/', dot) < 0) {
				name += path.substring(dot);
			}
		}
		return new File(mDirPath, name);
	}

	private File getTempFile() {
		File target = getTargetFile();
		return target == null ? null : new File(target.getPath() + TEMP_SUFFIX);
	}

	/**
	 * The state check and the state change sit under one lock, so two callers cannot both start a
	 * worker thread.
	 */
	private synchronized void start(final boolean resume) {
		if (isDownloading()) {
			return;
		}
		mStop = false;
		mData.setIsChaterDownload(resume);
		// The state is set before the thread starts, so isDownloading is already true when start
		// returns.
		mData.setState(DownLoadData.DOWNLOADING);
		if (mAppId >= 0) {
			synchronized (sDownTaskMap) {
				sDownTaskMap.put(mAppId, this);
			}
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				download(resume);
			}
		}, "DownloadModule");
		mThread.start();
	}

	/** Fetches the file; the state ends as SUCCESS, FAIL or STOP. */
	void download(boolean resume) {
		File target = getTargetFile();
		File temp = getTempFile();
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (target == null || mData.getUrl() == null) {
				throw new IOException("no url or file");
			}
			target.getParentFile().mkdirs();
			// A resume continues from the size of the partial file; for example, 4,000 bytes on
			// disk sends Range: bytes=4000-.
			long done = resume && temp.exists() ? temp.length() : 0;
			URL url = new URL(mData.getUrl());
			conn = (HttpURLConnection) (mNoProxy ? url.openConnection(Proxy.NO_PROXY) : url.openConnection());
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// 200 means the server sent the whole file despite any Range, so the count restarts
			// and the temp file is overwritten instead of appended. 206 keeps appending, and any
			// other code fails.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("http " + code);
			}
			long length = conn.getContentLength();
			// The content length counts only the bytes still to come, so the part on disk is added
			// back: 6,000 remaining after 4,000 done gives 10,000. An unknown length stays -1, and
			// the progress then stays at 0%.
			long total = length < 0 ? -1 : length + done;
			mData.setSize(total);
			mData.setLastModify(String.valueOf(conn.getLastModified()));
			in = conn.getInputStream();
			out = new FileOutputStream(temp, done > 0);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			int lastPercent = -1;
			while (!mStop && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// A notification is posted only when the whole percent changes, not once per 8 KB
				// buffer.
				if (percent != lastPercent) {
					lastPercent = percent;
					notifyProgress(percent);
				}
			}
			out.close();
			out = null;
			// A stop keeps the temp file, so startChapterDownload can later resume from it.
			if (mStop) {
				mData.setState(DownLoadData.STOP);
				cancelNotification();
			} else {
				// An older file with the same name is replaced, and the temp file becomes the
				// target only after the whole body has arrived.
				if (target.exists()) {
					target.delete();
				}
				if (!temp.renameTo(target)) {
					throw new IOException("rename failed");
				}
				mData.setState(DownLoadData.SUCCESS);
				notifyFinished(target);
			}
		} catch (IOException e) {
			mData.setErrorMsg(e.getMessage());
			mData.setState(DownLoadData.FAIL);
			notifyFailed();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// This runs after success, failure and stop alike, so the map lists only running
			// downloads.
			if (mAppId >= 0) {
				synchronized (sDownTaskMap) {
					sDownTaskMap.remove(mAppId);
				}
			}
		}
	}

	private NotificationManager manager() {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android 8.0 and later the channel is created on first use, since notifications there
		// must name a channel.
		if (nm != null && Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
		}
		return nm;
	}

	@SuppressWarnings("deprecation")
	private Notification.Builder builder() {
		Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(mContext, CHANNEL_ID)
				: new Notification.Builder(mContext);
		// 0 means no icon was set, in which case the system download icon is used.
		b.setSmallIcon(mIcon != 0 ? mIcon : android.R.drawable.stat_sys_download);
		b.setContentTitle(mSoftName == null ? "" : mSoftName);
		return b;
	}

	private void notifyProgress(int percent) {
		NotificationManager nm = manager();
		if (nm != null) {
			nm.notify(mSoftUid, builder().setOngoing(true).setProgress(100, percent, false)
					.setContentText(percent + "%").build());
		}
	}

	private void notifyFailed() {
		NotificationManager nm = manager();
		if (nm != null) {
			nm.notify(mSoftUid, builder().setAutoCancel(true)
					.setContentText(mContext.getString(R.string.fail_disconnect)).build());
		}
	}

	private void cancelNotification() {
		NotificationManager nm = manager();
		if (nm != null) {
			nm.cancel(mSoftUid);
		}
	}

	private void notifyFinished(File file) {
		Intent intent;
		if (mIntentClassName != null) {
			intent = new Intent();
			intent.setClassName(mContext, mIntentClassName);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			// An .apk gets the package-archive MIME type so a tap opens the installer; any other
			// file is offered to any viewer.
			String type = file.getName().toLowerCase().endsWith(".apk")
					? "application/vnd.android.package-archive" : "*/*";
			intent.setDataAndType(Uri.fromFile(file), type);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// mSoftUid is both the request code and the notification id, so each download keeps its
		// own pending intent, and FLAG_UPDATE_CURRENT refreshes an earlier one with the same code.
		PendingIntent pi = PendingIntent.getActivity(mContext, mSoftUid, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = manager();
		if (nm != null) {
			nm.notify(mSoftUid, builder().setAutoCancel(true).setContentIntent(pi).setContentText("100%").build());
		}
	}
}
