/*
 * Runs file downloads and uploads for the current group and category inside an Android service. A
 * download intent starts a TeamFile download that reports through a per-file listener, and an
 * upload intent starts one background task for each FileInfo. Two maps record each pending
 * transfer: an entry is added when the intent arrives and removed when that transfer ends, and
 * getUploadDownloadStatus derives a combined status from which maps are non-empty. Bound clients
 * reach the service through LocalBinder and register one download listener and one upload
 * listener, which get progress, completion and an all-finished call once a map empties. A local
 * identity-change broadcast clears both maps and both listeners.
 */
package com.nd.teamfile.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.httpRequest.HttpRequest;
import com.nd.teamfile.Env;
import com.nd.teamfile.R;
import com.nd.teamfile.db.FileDb;
import com.nd.teamfile.exception.TeamFileException;
import com.nd.teamfile.sdk.TeamFile;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.util.AndroidFileContext;
import com.nd.teamfile.util.FileUtil;
import com.product.android.business.ApplicationVariable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class FileService extends Service {
    
    private static final String TAG = "FileService";

    public static final String ACTION_UPLOAD_FILE = "com.nd.teamfile.ACTION_UPLOAD_FILE";

    public static final String ACTION_DOWNLOAD_FILE = "com.nd.teamfile.ACTION_DOWNLOAD_FILE";

    /**
     * Received through LocalBroadcastManager by ChangeIdentity, so only broadcasts sent inside
     * this process reach it.
     */
    public static final String ACTION_CHANGE_IDENTIFY = "com.nd.android.teamlab.ACTION_CHANGE_IDENTIFY";

    /**
     * Values returned by getUploadDownloadStatus; STATUS_UPLOAD_DOWNLOAD (3) means both maps hold
     * entries.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOAD = 1;
    public static final int STATUS_UPLOAD = 2;
    public static final int STATUS_UPLOAD_DOWNLOAD = 3;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Keyed by the "fid" extra of a download intent; the value is put as 0, and
     * FileDownloadListener.finish removes the entry.
     */
    private HashMap<String, Integer> mapDownloadProgress = new HashMap<String, Integer>();
    /**
     * Keyed by the FileInfo key id as decimal text; UploadFileTask.onPostExecute removes the entry
     * with the same text.
     */
    private HashMap<String, Integer> mapUploadProgress = new HashMap<String, Integer>();

    /**
     * Called from FileDownloadListener; AllFinish fires after a finish leaves the download map
     * empty.
     */
    public interface IDownloadProgressUpdateListener {
        public void onProgressUpdate(String fid, int progress);

        public void onFinish(String fid, String path);

        public void AllFinish();
    }

    /**
     * Only one download listener is held, so setting a new one replaces the previous one.
     */
    private IDownloadProgressUpdateListener dl;

    /**
     * Called from UploadFileTask's onProgressUpdate and onPostExecute, which AsyncTask runs on the
     * main thread.
     */
    public interface IUploadProgressUpdateListener {
        public void onProgressUpdate(String path, int progress);

        public void onFinish(FileInfo fileInfo, String path);

        public void onError(FileInfo fileInfo);

        public void AllFinish();
    }

    private IUploadProgressUpdateListener ul;

    private ChangeIdentity mChangeIdentity;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter(ACTION_CHANGE_IDENTIFY);
        // The receiver is unregistered in onDestroy. It clears all progress state when the
        // identity changes.
        mChangeIdentity = new ChangeIdentity();
        LocalBroadcastManager.getInstance(this).registerReceiver(mChangeIdentity, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (mChangeIdentity != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeIdentity);
            mChangeIdentity = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A restarted service can be handed a null intent, and there is nothing to start then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();

        if (ACTION_DOWNLOAD_FILE.equals(action)) {
            String fid = intent.getStringExtra("fid");
            String name = intent.getStringExtra("name");
            // The entry is added before the download starts so status queries already count this
            // download as active.
            mapDownloadProgress.put(fid, 0);
            // Group and category come from Env as they are when the intent arrives, not when the
            // download runs.
            downLoadFie(Env.gid, fid, name, Env.category);
        } else if (ACTION_UPLOAD_FILE.equals(action)) {
            ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
            // The extra replaces the empty list created above and may be null or empty, in which
            // case nothing is queued.
            fileInfos = (ArrayList<FileInfo>) intent.getSerializableExtra("fileInfos");
            if (fileInfos != null && fileInfos.size() > 0) {
                for (FileInfo fileInfo : fileInfos) {
                    // String.valueOf and the "" + concatenation in onPostExecute give the same
                    // text for the same id, so the later removal matches this key.
                    String keyid = String.valueOf(fileInfo.getKeyId());
                    mapUploadProgress.put(keyid, 0);
                    // Each file gets its own task, and each task reports back separately through
                    // the shared upload listener.
                    new UploadFileTask(Env.gid, fileInfo.getFilepath(), Env.category, fileInfo)
                            .execute();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public FileService getService() {
            return FileService.this;
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later additions and removals.
     */
    public HashMap<String, Integer> getMapDownloadProgress() {
        return mapDownloadProgress;
    }

    /**
     * For example, one pending upload and no downloads gives STATUS_UPLOAD (2), and two empty maps
     * give STATUS_NONE.
     */
    public int getUploadDownloadStatus() {
        int statu = STATUS_NONE;
        if (mapUploadProgress.size() != 0 && mapDownloadProgress.size() != 0) {
            statu = STATUS_UPLOAD_DOWNLOAD;
        } else if (mapUploadProgress.size() != 0 && mapDownloadProgress.size() == 0) {
            statu = STATUS_UPLOAD;
        } else if (mapUploadProgress.size() == 0 && mapDownloadProgress.size() != 0) {
            statu = STATUS_DOWNLOAD;
        }
        return statu;
    }

    public HashMap<String, Integer> getMapUploadProgress() {
        return mapUploadProgress;
    }

    /**
     * The key id is handed to the listener so finish can remove the same map entry.
     */
    private void downLoadFie(long gid, String keyid, String name, int category) {
        TeamFile.getInstance(this).downloadFile(gid, keyid, name, category,
                new FileDownloadListener(keyid));
    }

    public void setDownloadProgressUpdateListener(IDownloadProgressUpdateListener dl) {
        this.dl = dl;
    }

    public void unsetDownloadProgressUpdateListener() {
        this.dl = null;
    }

    public void setUploadProgressUpdateListener(IUploadProgressUpdateListener ul) {
        this.ul = ul;
    }

    public void unsetUploadProgressUpdateListener() {
        this.ul = null;
    }

    /**
     * Tracks one download by its fid and forwards the download callbacks to the current listener.
     */
    private class FileDownloadListener implements HttpRequest.DownloadListener {
        private String fid;
        private FileDb fileDb;

        public FileDownloadListener(String fid) {
            fileDb = FileDb.getInstance(FileService.this);
            this.fid = fid;
        }

        @Override
        public void updateStatus(int progress) {
            if (dl != null) {
                dl.onProgressUpdate(fid, progress);
            }
        }

        @Override
        public void finish(String path) {
            // A null path means the download failed, and the local path is stored only on success.
            if (path != null) {
                fileDb.setLocalPath(fid, path);
                ToastUtils.display(FileService.this,
                        String.format(getString(R.string.down_success_path), path));
                if (dl != null) {
                    dl.onFinish(fid, path);
                }
            } else {
                Log.w(TAG, "download " + path + " failure");
            }

            // The entry is removed after success and after failure alike, so a failed download
            // stops counting as active.
            mapDownloadProgress.remove(fid);
            if (mapDownloadProgress.size() == 0) {
                if (dl != null) {
                    dl.AllFinish();
                }
            }
        }
    }

    /**
     * Uploads one local file, fetches its server record and caches a copy of it. A null result
     * means failure, and mEsg and errType explain why.
     */
    private class UploadFileTask extends AsyncTask<Void, Integer, FileInfo> {
        public long gid;
        public String path;
        public String fid = "";
        public int category;
        private FileInfo mFileInfo;
        private StringBuilder mEsg;
        private int errType = 0;
        private FileDb fileDb;

        public UploadFileTask(long gid, String path, int category, FileInfo fileInfo) {
            this.gid = gid;
            this.path = path;
            this.category = category;
            mFileInfo = fileInfo;
            fileDb = FileDb.getInstance(FileService.this);
        }

        @Override
        protected FileInfo doInBackground(Void... params) {
            FileInfo fileInfo = null;
            try {
                File file = new File(this.path);
                // A missing file or a directory skips the upload and returns null, which is then
                // reported as a failure.
                if (file.exists() && !file.isDirectory()) {
                    // Returning here leaves errType at 0, so the failure log shows the message
                    // used for any value other than -1.
                    if (ApplicationVariable.INSTANCE.getIUser().getBindUser() == null) {
                        return null;
                    }
                    // errType is -1 only while uploadFile runs; after it returns it is 1, so later
                    // failures log the second message.
                    errType = -1;
                    fid = TeamFile.getInstance(FileService.this).uploadFile(gid, file, category);
                    errType = 1;
                    fileInfo = TeamFile.getInstance(FileService.this).getFileInfo(fid, category);
                    // The copy in the cache directory becomes the record's local cache path, so
                    // the file stays usable from the cache.
                    File cacheRootFile = new FileUtil()
                            .prepareCacheDirectory(new AndroidFileContext(FileService.this));
                    File cacheNewFile = new File(cacheRootFile, file.getName());
                    new FileUtil().copy(file, cacheNewFile);
                    fileInfo.setCreaterUid(ApplicationVariable.INSTANCE.getOapUid());
                    fileInfo
                            .setCreateUsername(ApplicationVariable.INSTANCE.getIUser()
                                    .getBindUser()
                                    .getUsername());
                    fileInfo.setState(1);
                    fileInfo.setLocalCachePath(cacheNewFile.getPath());
                    fileInfo.setId(fid);
                    // The record stored under the original key id is replaced with the server data
                    // plus the creator, state, cache path and new id.
                    fileDb.updateFileInfo(fileInfo, mFileInfo.getKeyId());
                    // Progress is reported only once, as 100, after everything has succeeded.
                    publishProgress(100);
                    return fileInfo;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (TeamFileException e) {
                e.printStackTrace();
                // For a 409 the server message is kept so onPostExecute can show it to the user.
                if (e.getCode() == 409)// 当前文件已存在，请更名文件后重试
                {
                    mEsg = new StringBuilder();
                    mEsg.append(e.getMessage());
                } else {
                    Log.e("UploadFileTask", "TeamFileException msg=" + e.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(FileInfo fileInfo) {

            if (fileInfo != null) {
                // On success the key is removed here before onFinish; the shared removal below
                // then finds nothing, because HashMap.remove ignores missing keys.
                mapUploadProgress.remove("" + mFileInfo.getKeyId());
                Log.d(TAG, "upload thread:" + mapUploadProgress.size());
                if (ul != null) {
                    ul.onFinish(fileInfo, path);
                }
            } else {
                Log.e(TAG, "upload " + this.path + " failure,errType = "
                        + ((errType == -1) ? "上传失败" : "获取完整信息失败"));
                // Shows the kept server message if there is one, otherwise the generic
                // retry-after-failure string.
                if (mEsg != null) {
                    Toast.makeText(FileService.this, mEsg.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FileService.this,
                            R.string.try_again_for_upload_fail,
                            Toast.LENGTH_SHORT).show();
                }
                if (ul != null) {
                    ul.onError(mFileInfo);
                }
            }

            // This removal also covers every failed upload, so the task always leaves the map.
            mapUploadProgress.remove("" + mFileInfo.getKeyId());
            // AllFinish fires only when this task's removal leaves no upload pending.
            if (mapUploadProgress.size() == 0) {
                if (ul != null) {
                    ul.AllFinish();
                }
            }
            Log.d(TAG, "upload thread:" + mapUploadProgress.size());
            super.onPostExecute(fileInfo);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is read; doInBackground publishes a single value.
            int progress = values[0];

            if (ul != null) {
                ul.onProgressUpdate(this.path, progress);
            }
            super.onProgressUpdate(values);
        }

    }

    /**
     * After this runs, transfers already in progress still finish and remove their keys, but no
     * listener hears of them until new ones are set.
     */
    public class ChangeIdentity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mapDownloadProgress.clear();
            mapUploadProgress.clear();
            ul = null;
            dl = null;
        }
    }
}
