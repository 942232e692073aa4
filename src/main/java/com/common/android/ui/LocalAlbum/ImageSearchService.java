/*
 * Background service that rebuilds the shared local image index from device storage. Each request
 * first empties the LocalImageController queue, then walks each storage root to a limited depth.
 * It gathers the images of each folder into a SortedMediaFiles group and adds every group that
 * holds at least one image. When the walk ends, observers registered with the controller are
 * notified once from the service's worker thread. Storage roots come from the hidden
 * getVolumePaths method where it is available, otherwise from the default external storage
 * directory.
 */
package com.common.android.ui.LocalAlbum;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 处理索引SD卡图片的后台服务
 *
 * 找到sd里所有的图片，放到LocalImageController中，然后通知观察者进行刷新
 */
public class ImageSearchService extends IntentService {

    /**
     * Checked against lowercased file names, so "IMG_1.JPG" matches ".jpg".
     */
    final String[] m_photoSuffixes = {".png", ".jpg", ".gif", ".bmp", ".jpeg"};

    public ImageSearchService() {
        super("FileSearch");
    }

    private boolean isImage(String strFile) {
        boolean rtn = false;
        for (String suffix : m_photoSuffixes) {
            if (strFile.endsWith(suffix)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 先清空，避免重复的数据
        LocalImageController.getInstance().clearLocalMedia();

        StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        // Stays false when one of the caught exceptions is thrown, which sends the scan to the
        // fallback below.
        boolean bScanned = false;
        try {
            // getVolumePaths is a hidden StorageManager method, reached by reflection. On failure
            // the stack trace is printed, and the default external storage is scanned instead.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                // 通过反射枚举出所有外部存储的路径
                Method method_getVolumePaths = sm.getClass().getMethod("getVolumePaths");
                String[] paths = (String[]) method_getVolumePaths.invoke(sm);
                if (paths != null) {
                    // Volumes are visited from last to first, and each is scanned as its own root
                    // at depth 1.
                    for (int i = paths.length - 1; i >= 0; --i) {
                        startTraversal(paths[i]);
                    }
                } else {
                    String strRootPath = Environment.getExternalStorageDirectory().getPath();
                    startTraversal(strRootPath);
                }
            } else {
                String strRootPath = Environment.getExternalStorageDirectory().getPath();
                startTraversal(strRootPath);
            }
            bScanned = true;
            LocalImageController.getInstance().notifyObservers();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Only reached after a caught exception; the default external storage is then scanned and
        // observers are notified.
        if (!bScanned) {
            startTraversal(Environment.getExternalStorageDirectory().getPath());
            LocalImageController.getInstance().notifyObservers();
        }
    }

    /**
     * Returns the last path segment, ignoring one trailing slash: "/sdcard/DCIM/" becomes
     * "/sdcard/DCIM", the last '/' is at index 7, so "DCIM" is returned. With no slash, index -1
     * gives the whole string; null gives "".
     */
    public String getDirName(String strDir) {
        if (strDir == null) {
            return "";
        }

        String strRtn = new String(strDir);
        if (strRtn.endsWith("/")) {
            strRtn = strRtn.substring(0, strRtn.length() - 1);
        }

        int iPos = strRtn.lastIndexOf('/');

        return strRtn.substring(iPos + 1, strRtn.length());
    }

    private void startTraversal(String path) {
        if (!TextUtils.isEmpty(path)) {
            String[] arrayPaths = new String[]{path};
            traversal1(arrayPaths, 0);
        }
    }

    /**
     * iDeep counts the level being scanned: the root runs at 1, its children at 2 and
     * grandchildren at 3, and no deeper level is entered. For example /sdcard/DCIM/Camera is
     * scanned but /sdcard/DCIM/Camera/x is not.
     */
    private void traversal1(String[] arr, int iDeep) {
        // 最多遍历三层，因为当前多了一个层，小于3是为了当前在添加一层，避免add之后判断再来删除
        ++iDeep;

        for (String str : arr) {
            final File file = new File(str);
            if (!file.isDirectory()) {
                continue;
            }

            // 排除文件路径是以'.'开头的，因为极大可能此文件夹是一个隐藏文件夹
            if (getDirName(str).startsWith(".")) {
                continue;
            }

            // 构造本地缩略图类需要的数据结构
            FileInfo thisDirInfo = new FileInfo();
            thisDirInfo.mFilePathOrName = file.getAbsolutePath();
            thisDirInfo.mLastModified = file.lastModified();

            final SortedMediaFiles photo = new SortedMediaFiles();
            final SortedMediaFiles files = new SortedMediaFiles();

            // Both groups share one FileInfo, so raising the folder time through photo also
            // changes files.mDirInfo.
            photo.mDirInfo = thisDirInfo;
            files.mDirInfo = thisDirInfo;


            // The filter is used only as a visitor: it records subfolders and images into the two
            // groups and always rejects, so the returned array is empty and is discarded.
            file.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {

                    if (pathname.isDirectory()) {
                        // 构造本地缩略图类需要的数据结构
                        String strFilePathOrName = pathname.getName();
                        FileInfo curDirInfo = new FileInfo();
                        // Subfolders keep only their bare name here, while image entries below get
                        // the full path; the child path is rebuilt from the parent path later.
                        curDirInfo.mFilePathOrName = strFilePathOrName;
                        curDirInfo.mLastModified = pathname.lastModified();
                        files.addFile(curDirInfo);
                    } else {
                        String strName = pathname.getName();
                        boolean bIsImage = isImage(pathname.getName().toLowerCase(Locale.getDefault()));
                        if (bIsImage) {
                            // 构造本地缩略图类需要的数据结构
                            FileInfo fileinfo = new FileInfo();
                            // 文件完整路径
                            fileinfo.mFilePathOrName = photo.mDirInfo.mFilePathOrName + "/" + strName;
                            // 文件修改时间
                            fileinfo.mLastModified = pathname.lastModified();

                            // 文件夹最后谁"修改"就用谁来作为最后修改时间
                            photo.mDirInfo.mLastModified = Math.max(fileinfo.mLastModified, photo.mDirInfo.mLastModified);

                            photo.addFile(fileinfo);
                        }
                    }

                    return false;
                }
            });

            // 必须得有文件
            if (!photo.isFilesEmpty()) {
                // A folder without any image is not indexed, but its subfolders are still walked.
                LocalImageController.getInstance().addMediaFile(photo);
            }

            // getFilesList gives the subfolders in FileInfo.lastModifiedCmp order and leaves the
            // queue intact.
            List<FileInfo> listFI = files.getFilesList();
            if (listFI != null) {
                ArrayList<String> DCIMList = new ArrayList<String>();
                ArrayList<String> otherList = new ArrayList<String>();
                // 说明这个文件夹中有文件夹
                for (FileInfo fi : listFI) {
                    // 如果是以'.'开头的，因为极大可能此文件夹是一个隐藏文件夹
                    if (fi.mFilePathOrName.startsWith(".")) {
                        continue;
                    }

                    // 暂时认为要筛掉的文件夹
                    if (fi.mFilePathOrName.contains("face")
                            || fi.mFilePathOrName.contains("cover")
                            || fi.mFilePathOrName.contains("show")) {
                        // The match is by substring, so names such as "showcase" are skipped as
                        // well.
                        continue;
                    }

                    // 老老实实一个文件夹一个文件夹处理，不要自作聪明
                    String strChildrenPath = files.mDirInfo.mFilePathOrName + "/" + fi.mFilePathOrName;
                    // Any child path containing "DCIM" anywhere, including in the parent part,
                    // goes to the front list.
                    if (strChildrenPath.contains("DCIM")) {
                        DCIMList.add(strChildrenPath);
                    } else {
                        otherList.add(files.mDirInfo.mFilePathOrName + "/" + fi.mFilePathOrName);
                    }

                }
                // Paths containing DCIM come first, so they are scanned before the other sibling
                // folders at the same level.
                DCIMList.addAll(otherList);
                if (DCIMList.size() >= 1) {

                    final int MAXLEVEL = 3;
                    // Passed the current level; traversal1 increments it on entry, so children run
                    // at iDeep + 1.
                    if (iDeep < MAXLEVEL) {
                        String[] arrayDirs = new String[DCIMList.size()];
                        traversal1(DCIMList.toArray(arrayDirs), iDeep);
                    }
                    otherList.clear();
                    DCIMList.clear();
                }
            }
        }

    }


}
