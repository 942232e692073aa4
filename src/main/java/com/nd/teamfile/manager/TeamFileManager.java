/*
 * Process-wide singleton between the TeamFile server client and the FileDb local table. Lists are
 * fetched from the server only when forced or when the table has nothing for the team, then stored
 * and always read back from the table. Errors are logged and turned into null, the existing table
 * content, or false instead of being thrown.
 */
package com.nd.teamfile.manager;

import android.content.Context;
import android.util.Log;

import com.nd.teamfile.db.FileDb;
import com.nd.teamfile.sdk.TeamFile;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.ServerCapacity;
import com.nd.teamfile.sdk.type.UserInfo;

/**
 * 团体文件列表页用的数据：服务器接口 TeamFile 与本地表 FileDb 之间
 * 所有方法需在子线程中调用
 */
public class TeamFileManager {
    private static final String TAG = "TeamFileManager";
    private static TeamFileManager sInstance;
    private final Context mContext;

    /**
     * Synchronized so that two threads cannot each create an instance. The application context is
     * kept, so the singleton never holds an activity.
     */
    public static synchronized TeamFileManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TeamFileManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private TeamFileManager(Context context) {
        mContext = context;
    }

    /** 空间容量，失败为 null */
    public ServerCapacity getServerCapacity(long gid, int category) {
        try {
            return TeamFile.getInstance(mContext).getServerCapacity(gid, category);
        } catch (Exception e) {
            Log.e(TAG, "getServerCapacity: " + e.getMessage());
            return null;
        }
    }

    /**
     * 文件列表：force 或本地无记录时先从服务器取全部文件存入本地表（上传者名字从本地用户表或服务器取），
     * 然后返回本地表里本团体的文件（含待上传的）
     */
    public FileInfoList getFileInfoList(long gid, boolean force, int category) {
        FileDb db = FileDb.getInstance(mContext);
        // An empty local result is treated as never loaded, so a team with no files asks the
        // server on every call.
        if (force || db.getFileInfoList(gid).size() == 0) {
            try {
                TeamFile teamFile = TeamFile.getInstance(mContext);
                FileInfoList list = teamFile.getAllFileInfoList(gid, category);
                for (FileInfo info : list) {
                    // Uploader names come from the local user table first, so each unknown uid
                    // costs one server call and is then cached.
                    UserInfo user = db.getUser(info.getCreaterUid());
                    if (user == null) {
                        user = teamFile.getUserInfo(info.getCreaterUid());
                        db.addUser(user);
                    }
                    info.setCreateUsername(user.getName());
                }
                // The table is written only after every name is resolved. An exception before this
                // line leaves the stored list as it was, apart from users already added.
                db.setFileInfoList(list, gid);
            } catch (Exception e) {
                Log.e(TAG, "getFileInfoList: " + e.getMessage());
            }
        }
        // Read back from the table even after a failed fetch, so callers get the old data, or an
        // empty list, instead of an error.
        return db.getFileInfoList(gid);
    }

    /** 删除：已上传的先删服务器上的，再删本地记录；成功返回 true */
    public boolean deleteFile(FileInfo fileInfo) {
        try {
            // State 0 marks a record that exists only locally, so there is nothing to delete on
            // the server.
            if (fileInfo.getState() != 0) {
                TeamFile.getInstance(mContext).deleteFile(fileInfo.getId());
            }
            // Runs only after the server delete succeeded. If the server call throws, the local
            // row stays and the method returns false.
            FileDb.getInstance(mContext).deleteFile(fileInfo.getKeyId());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteFile: " + e.getMessage());
            return false;
        }
    }
}
