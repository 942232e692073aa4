/*
 * Builds per-user storage directories and derives file names for audio, image, video, chat and
 * offline-download files. It also writes bitmaps, Base64-encodes file contents, lists storage
 * volumes, runs chmod through su and prepares a temp folder. getBasePath is the hub: every
 * getDefault*File method and getBasePath* wrapper calls it with one of the type constants and
 * joins the directory with a name from a private naming helper. The directory depends on the user
 * name and uid held by ApplicationVariable, so the same call gives a different folder after
 * another user logs in. getTempPath returns its path through a caller-supplied StringBuilder and
 * returns 0 or a string resource id.
 */
package com.product.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.common.android.utils.AppUtils;
import com.common.android.utils.Base64EncoderUtils;
import com.common.android.utils.FileUtils;
import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.SdCardUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 用来获取基本目录和默认文件
 */
public class FileHelper {
    /**
     * 微博的文件
     */
    private final static String BASE_PATH = Configuration.PATH + "/";
    /**
     * Subdirectory names passed as the type argument of getBasePath; VIDEO also prefixes generated
     * video names, and THUMBNAIL_NAME is inserted by getThumbnailName before the extension.
     */
    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String UPLOAD = "upload";
    public static final String CHAT = "chat";
    public static final String OFFLINEFILEDIR = "ofile";
    public static final String THUMBNAIL_NAME = "_thumb";
    /**
     * 音频文件名前缀
     */
    public static final String AUDIO_PRE = "androidVoice";
    /**
     * JPEG quality that saveBitmap passes to Bitmap.compress (range 0–100).
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 80;
    /**
     * Keys of the map built by getStorageDirectories; extra readable volumes take TYPE_EXSD_MEMORY
     * and the keys counting upward from it.
     */
    public static final int TYPE_PHONE_MEMORY = 0x100;
    public static final int TYPE_SD_MEMORY = 0x101;
    public static final int TYPE_EXSD_MEMORY = 0x102;

    /**
     * 获取基本路径
     *
     * @param type 基本路径的类型
     * @return 基本路径
     * @throws java.io.IOException 如果基本路径不可创建或不是目录，则抛出异常
     */
    public static File getBasePath(final String type) throws IOException {
        File path = null;
        String filepath = BASE_PATH;
        // The user name is only tested for emptiness and then trimmed; for example user "tom "
        // with uid 42 and type "image" gives BASE_PATH + "tom(42)/image", while an empty name
        // gives BASE_PATH + "image".
        String isAnoy = ApplicationVariable.INSTANCE.getUserName();
        if (!TextUtils.isEmpty(isAnoy)) {//过滤匿名用户

            //这里加上用户id的目的是防止同一台机器如果是登陆不同用户的话不会出现登陆用户之前的缓存
            long userId = ApplicationVariable.INSTANCE.getOapUid();
            filepath += (isAnoy.trim() + "(" + userId + ")/" + type);
        } else {
            filepath += type;

        }
        if (SdCardUtils.isSdCardExist()) {
            if (Configuration.IS_EXTERNAL_FILE_DIR) {
                // getExternalFilesDir can return null, which is why the public external storage
                // root is tried next when the flag is off or that call fails.
                path = ApplicationVariable.INSTANCE.applicationContext.getExternalFilesDir(filepath);
            }
            if (path == null) {
                path = new File(Environment.getExternalStorageDirectory(), filepath);
            }
        } else {
            // Without an SD card the same relative path is placed under the app's cache directory.
            path = new File(ApplicationVariable.INSTANCE.applicationContext.getCacheDir(), filepath);
        }

        // mkdirs creates every missing parent; if creation fails, callers get an IOException
        // instead of a path they cannot use.
        if (!path.exists() && !path.mkdirs()) {
            throw new IOException(String.format("%s cannot be created!", path.toString()));
        }

        // This covers a plain file that already exists at the path, since exists() alone would
        // accept it.
        if (!path.isDirectory()) {
            throw new IOException(String.format("%s is not a directory!", path.toString()));
        }

        return path;
    }

    /**
     * 获取音频文件名
     *
     * @param url 音频文件在服务器端的路径
     * @return 音频文件名
     */
    public static String getAudioFileName(final String url) {
        String filename = null;
        // The name depends only on the URL's MD5, so the same URL always maps to the same file and
        // an earlier download is found again.
        filename = AUDIO_PRE + MD5ArithmeticUtils.getMd5(url) + ".amr";
        return filename;
    }

    /**
     * 获取录像文件名
     *
     * @param url 视频文件在服务器端的路径
     * @return 视频文件名
     */
    public static String getVedioFileName(final String url, final String extension) {
        String filename = null;
        // The extension is appended after a dot exactly as given, e.g. "mp4" gives "video" + md5 +
        // ".mp4".
        filename = VIDEO + MD5ArithmeticUtils.getMd5(url) + "." + extension;
        return filename;
    }

    /**
     * 获取JPG图片文件名
     *
     * @return JPG图片文件名
     */
    private static String getImageFileName(String pre) {
        // The name is the prefix plus the current millisecond time, so two calls with the same
        // prefix in the same millisecond produce the same name.
        StringBuilder filename = new StringBuilder();
        filename.append(pre);
        filename.append(System.currentTimeMillis());
        filename.append(".jpg");
        return filename.toString();
    }

    /**
     * 获取GIF图片文件名
     *
     * @param pre
     * @return GIF图片文件名
     */
    private static String getGifImageFileName(String pre) {
        StringBuilder filename = new StringBuilder();
        filename.append(pre);
        filename.append(System.currentTimeMillis());
        filename.append(".gif");
        return filename.toString();
    }

    /**
     *  获取下载文件的文件名
     *  例如抓包抓到的文件名：
     *  Content-Disposition: attachment; filename=11.apk
     *  结合该url生成明确不会和其他的文件重名的文件名，目前的文件名格式是 prefilename + "_" + 8字符MD5 + .apk
     * @param filename
     * @return
     */
    private static String getDownloadFileName(String filename, String url)
    {
        // Both parts stay empty unless the name has a dot that is not its last character, so
        // "README" or "notes." end up as "_" plus the hash.
        String prefilename=""; //文件名最后一个小数点之前的部分内容
        String suffilename=""; //文件名最后一个小数点及之后的部分内容
        // An empty filename skips splitting and yields "_" followed by the shortened hash.
        if ( filename.length() > 0) {
            //只保留最后一个路径分隔符之后的文件名部分
            int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
            if (sep > -1) {
                filename = filename.substring(sep + 1);
            }
            int i = filename.lastIndexOf('.');
            // Splits at the last dot so "a.tar.gz" keeps ".gz" as its suffix and "a.tar" as its
            // prefix.
            if ((i > -1) && (i < (filename.length() - 1))) {
                prefilename = filename.substring(0,i);
                suffilename = filename.substring(i);
            }
        }

        //得到url的MD5编码
        String md5 = MD5ArithmeticUtils.getMd5(url);
        // Only the first eight hash characters are kept; e.g. "dir/11.apk" becomes "11_" + 8 hex
        // characters + ".apk", so the same name from different URLs does not collide.
        if (md5.length()>8){
            md5 = md5.substring(0,8); //结合时，只取8位编码
        }

        //按照格式生成最终的文件名
        String genename = prefilename + "_" +md5+suffilename;
        return genename;
    }

    /**
     * getBasePath creates the audio directory as a side effect, but the returned file itself is
     * not created.
     */
    public static File getDefaultAudioFile(final String url) throws IOException {
        return new File(getBasePath(AUDIO), getAudioFileName(url));
    }

    /**
     * 获取默认图片文件，JPG与GIF文件都放在image目录下，文件名为前缀加系统时间
     */
    public static File getDefaultImageFile(String pre, boolean isGif) throws IOException {
        File result = null;
        // JPG and GIF names differ only in extension; both go into the image directory.
        if (!isGif) {
            result = new File(getBasePath(IMAGE), getImageFileName(pre));
        } else {
            // 如果是GIF文件
            result = new File(getBasePath(IMAGE), getGifImageFileName(pre));
        }
        return result;
    }

    public static File getDefaultVideoFile(final String url, final String extension) throws IOException {
        File videoFile = null;
        videoFile = new File(getBasePath(VIDEO), getVedioFileName(url, extension));
        return videoFile;
    }

    /**
     * 获取IM下载文件的默认存储文件
     * @param url
     * @throws java.io.IOException
     */
    public static File getDefaultDownloadFile(final String filename, final String url) throws IOException {
        // The file lands in the "ofile" directory with a name made unique per URL by
        // getDownloadFileName.
        return new File(getBasePath(OFFLINEFILEDIR),getDownloadFileName(filename,url));
    }

    public static File getBasePathCHAT() throws IOException {
        return getBasePath(CHAT);
    }

    /**
     * 保存图片到指定路径,图片质量为80的JPG
     *
     * @param file   - 指定路径
     * @param bitmap - 需要保存的图片
     * @throws java.io.IOException
     */
    public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        // A null bitmap writes nothing and raises no error.
        if (bitmap != null) {
            FileOutputStream fOut = null;
            try {
                // If the stream cannot be opened, the error is passed on to the caller.
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }

            // The bitmap is always written as JPEG at DEFAULT_COMPRESS_QUALITY, whatever the
            // file's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_COMPRESS_QUALITY, fOut);

            // Errors while flushing or closing are only printed, so the method still returns
            // normally.
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 微博支持的图片格式，包括：JPEG、GIF 和 PNG
     */
    public static String[] exts = new String[]{"jpg", "jpeg", "png", "gif"};

    /**
     * 判断是否微博支持的图片文件 微博支持的图片格式，包括：JPEG、GIF 和 PNG
     *
     * @param sFileName
     * @return
     */
    public static boolean isWeiboSupportImage(String sFileName) {
        // Matching is delegated to FileUtils.isSupportExtFile with the four extensions in exts.
        return FileUtils.isSupportExtFile(sFileName, exts);
    }


    public static void createNomedia(StringBuilder sbPath) {
        // The name is appended directly, so sbPath must already end with a separator; getNotePath
        // appends one before calling.
        File file = new File(sbPath.toString() + ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getDownloadFilePath() {
        // Returns BASE_PATH plus "download/" without the storage root that getBasePath adds, and
        // creates no directory.
        return BASE_PATH + "download/";
    }

    public static File creatFileByPath(String fileName) throws IOException {
        // Builds the File from BASE_PATH alone, without a storage root; nothing is created on
        // disk.
        return new File(BASE_PATH + fileName);
    }

    /**
     * 获取图片的基本目录
     */
    public static File getBasePathIMAGE() throws IOException {
        return getBasePath(IMAGE);
    }

    /**
     * 生成缩略图文件名，规则为：文件名_thumb.扩展名
     */
    public static String getThumbnailName(String thumbName) {
        // Examples: "photo.jpg" gives "photo_thumb.jpg" and "README" gives "README_thumb"; because
        // last must be greater than 0, ".nomedia" gives ".nomedia_thumb".
        String filename = FileUtils.getFilename(thumbName);
        int last = filename.lastIndexOf(".");
        if (last > 0) {
            filename = filename.substring(0, last) + THUMBNAIL_NAME + filename.substring(last);
        } else {
            filename += THUMBNAIL_NAME;
        }
        return filename;
    }

    /**
     * 读取文件内容，并转换为Base64字符串
     */
    public static String tansferToByteArrayBASE64Encode(File file) {
        // Returns null when the file is missing or reading fails.
        String destString = null;
        if (file.exists()) {//这个判断有必要
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                ByteArrayOutputStream output = new ByteArrayOutputStream(1000);
                byte[] b = new byte[1000];
                int n = -1;
                // Copies the file in 1000-byte chunks into memory, so the whole file is held at
                // once before encoding.
                while ((n = fileInputStream.read(b)) != -1) {
                    output.write(b, 0, n);
                }
                // After the streams close, the bytes are Base64-encoded and any newlines the
                // encoder inserts are removed, giving a single-line string.
                fileInputStream.close();
                output.close();
                // 将byte数组转成Base64的字符串
                destString = Base64EncoderUtils.encode(output.toByteArray()).replaceAll("\\n", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destString;
    }

    /**
     * 返回手机内存、存储卡以及其他可读存储卷的路径
     *
     * @param context
     * @return
     */
    @SuppressLint({"UseSparseArrays", "InlinedApi"})
    public static HashMap<Integer, String> getStorageDirectories(Context context) {
        // The phone memory entry "/" is always present; SD and extra volumes are added only when
        // an SD card is reported.
        HashMap<Integer, String> pathList = new HashMap<Integer, String>();
        // Final set of paths
        int phoneMemoryCap = TYPE_PHONE_MEMORY;
        // 先获取手机内存卡的地址
        pathList.put(phoneMemoryCap, "/");
        if (SdCardUtils.isSdCardExist()) {
            String sdcardPath = SdCardUtils.getSdCardPath();
            pathList.put(TYPE_SD_MEMORY, sdcardPath);
            try {
                // getVolumePaths is reached through reflection; any reflection failure is printed
                // and the map keeps the entries already added.
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                    String[] volumePaths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
                    int exCapacity = TYPE_EXSD_MEMORY;
                    if (volumePaths != null && volumePaths.length != 0) {
                        for (int i = 0; i < volumePaths.length; i++) {
                            if (volumePaths[i] != null) {
                                final File volumeFilePath = new File(volumePaths[i]);
                                // Skips unreadable volumes and the primary SD path, so that path
                                // is not listed twice.
                                if (volumeFilePath.canRead() && !sdcardPath.equals(volumePaths[i])) {
                                    // Moves to the next free key, so the first extra volume gets
                                    // 0x102, the next 0x103 and so on.
                                    while (pathList.containsKey(exCapacity)) {
                                        exCapacity++;
                                    }
                                    pathList.put(exCapacity, volumePaths[i]);
                                }
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return pathList;
    }

    /**
     * 提升文件夹或文件权限
     */
    public static boolean upgradeRootPermission(String prandom) {
        boolean ifSuccess = false;
        // Does nothing and returns false unless AppUtils.isRoot() reports root.
        if (AppUtils.isRoot()) {
            // 路径用单引号括起，避免空格或特殊字符被shell解释
            String command = "chmod 777 '" + String.valueOf(prandom).replace("'", "'\\''") + "'";
            Process process = null;
            DataOutputStream os = null;
            try {
                // The commands are written to the su shell's stdin; the trailing "exit" ends that
                // shell so waitFor can return.
                process = Runtime.getRuntime().exec("su");
                os = new DataOutputStream(process.getOutputStream());
                os.writeBytes(command + "\n");
                os.writeBytes("exit\n");
                os.flush();
                process.waitFor();
                // True means the shell ran and exited without an exception; the exit status of
                // chmod is not read.
                ifSuccess = true;
            } catch (Exception e) {
                ifSuccess = false;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
        return ifSuccess;
    }

    public static int getTempPath(StringBuilder sbPath) {
        return getNotePath("temp", sbPath);
    }

    private static int getNotePath(String dir, StringBuilder sbPath) {
        // Starts as the sdcard_not_found resource id and becomes 0 only when external storage is
        // mounted.
        int ireturn = R.string.sdcard_not_found;
        try {
            // Clears the caller's builder first, so it stays empty when storage is not mounted.
            sbPath.delete(0, sbPath.length());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                sbPath.append(sdcardpath).append(Configuration.separatorChar).append(Configuration.PATH);
                File pathTemp = new File(sbPath.toString());
                // mkdir creates one level only, which is why the outer folder is made before the
                // sub-folder is appended.
                if (!pathTemp.exists()) {
                    pathTemp.mkdir();
                }
                sbPath.append(Configuration.separatorChar).append(dir);
                sbPath.append(Configuration.separatorChar);
                pathTemp = new File(sbPath.toString());
                if (!pathTemp.exists()) {
                    pathTemp.mkdir();
                    // The .nomedia marker is written only when the folder is newly made; sbPath
                    // already ends with a separator here.
                    createNomedia(sbPath);
                }
                ireturn = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ireturn;
    }

}
