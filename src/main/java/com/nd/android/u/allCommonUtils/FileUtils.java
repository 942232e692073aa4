/*
 * Static helpers for local files: extension parsing, copying, reading and appending text,
 * recursive and forced deletion, and reading the total length from a Content-Range header.
 * cleanDirectory relies on forceDelete, which relies on deleteDir. Failures are handled in three
 * ways depending on the helper: printed and turned into false or null, returned as -1, or thrown
 * as IOException. The methods share no state with each other.
 */
package com.nd.android.u.allCommonUtils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;

public class FileUtils	{
    public static final String LOCAL_FILE_PREFIX = "file://";// 本地文件路径前缀
    private static final int ARRAY_LEN = 1024;

    /**
     * Example: "bytes 0-99/1234" splits on "/" and yields 1234. A missing header, or a total such
     * as "*" that cannot be parsed, yields 0.
     */
    public static long getContentLength(HttpURLConnection con) {
        long len = 0;
        String contentRange = con.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(contentRange)) {
            String[] strs = contentRange.split("/");
            try {
                len = Long.parseLong(strs[1]);
            } catch (NumberFormatException e) {
                Log.d("debug", String.format("The HttpResponse contains an invalid instance-length: %s", contentRange));
            }
        }

        return len;
    }

    //获取文件的扩展名
    public static String getFileExtensionName(File objFile){
        if (null != objFile){
            String sFileName = objFile.getName();
            if (sFileName.length() > 0){
                int iDotIndex = sFileName.lastIndexOf('.');
                // A null file, an empty name, a name without a dot, or a name ending in a dot all
                // give null. For "a.tar.gz" only "gz" is returned.
                if ((iDotIndex > -1) && (iDotIndex < (sFileName.length() -1 ))){
                    return sFileName.substring(iDotIndex + 1);
                }
            }
        }
        return null;
    }
    /**
     * 获取文件的扩展名
     *
     * @param sFileName
     * @return
     */
    public static String getFileExtensionName(String sFileName){
        // Unlike the File overload, a trailing dot gives "" rather than null. The name must not be
        // null.
        int iIndex = sFileName.lastIndexOf('.');
        return iIndex < 0 ? null : sFileName.substring(iIndex + 1);
    }
    //复制文件
    public static boolean copyFile(File srcFile, File destFile)
    {

        boolean bCopyed = false;
        FileInputStream objSrcStream = null;
        FileOutputStream objDestStream = null;

        try {
            objSrcStream = new FileInputStream(srcFile);
            // FileOutputStream without append truncates an existing destination, and after a
            // mid-copy failure that file may be left partly written.
            objDestStream = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024];

            int c;
            while ((c = objSrcStream.read(buffer)) != -1) {
                objDestStream.write(buffer, 0, c);
            }

            bCopyed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bCopyed = false;
            Log.v("FileFun.CopyFile()", "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            bCopyed = false;
        } finally {
            // close stream
            try {
                if(objSrcStream != null)
                {
                    objSrcStream.close();

                }

                if(objDestStream != null){
                    objDestStream.close();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bCopyed;
    }
    //删除文件夹,包括子目录
    public static boolean deleteDir(File objDir) {
        // listFiles is null when objDir is not a directory or cannot be listed, and in that case
        // nothing is deleted.
        File[] objFiles = objDir.listFiles();
        if(objFiles == null)
        {
        	return false;
        }
        for (int i = 0; i < objFiles.length; i++) {

            if (objFiles[i].isFile()) {// 确认是文件,则删除
                // Results of the child deletions are ignored, so success is judged only by the
                // final removal of objDir.
                objFiles[i].delete();
            } else {
                deleteDir(objFiles[i]);// 不是文件,继续递归
            }
        }
        return objDir.delete();// 删除空目录
    }
    //删除文件
    public static void delFile(Uri fileuri)
    {
    	if(fileuri != null)
    	{
    		String sFilePath = fileuri.getPath();
    		File objFile = new File(sFilePath);
    		if(objFile != null && objFile.exists())
    		{
    			objFile.delete();
    		}
    	}
    }
    //读取txt文本
    public static String readTxtFile(File objFile)
    {
    	FileReader fr = null;
    	String sResult = null;
		try {
			fr = new FileReader(objFile);
			BufferedReader br = new BufferedReader(fr);
			String stemp = null;
			try {
				while((stemp = br.readLine())!=null)
				{
					// Every line, including the last, is followed by "\r\n". An empty file returns
					// null, and an IOException during reading returns the lines gathered so far.
					sResult = (sResult == null ? "" : sResult) + stemp + "\r\n";
				}
				return sResult;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sResult;
    }
    //写txt文本
    public static void writeTxtFile(File objFile,String newStr) throws IOException{
	     // The text is appended with a "\r\n" line end. Write and flush errors are only printed,
	     // while errors from opening or closing the writer reach the caller.
	     newStr += "\r\n";
	     FileWriter fw = new FileWriter(objFile, true);
	     try {
	    	 fw.write(newStr);
	         fw.flush();
	     } catch (IOException e) {
	    	 e.printStackTrace();
	    } finally {
	    	 if (fw != null) fw.close();
	    }
	}
    //文件长度，文件大小以KB为单位
    public static String getFileLengthUnitKB(long lFileLength)
    {
    	 DecimalFormat df   = new DecimalFormat("#.#");
    	 // The "#.#" pattern keeps at most one decimal and drops a zero one: 1536 gives "1.5KB"
    	 // and 1024 gives "1KB".
    	 return df.format((double)lFileLength/1024)+"KB";
    }
    //判断是否支持nArrFileExt中的某一后的文件名
    public static boolean isSupportExtFile(String sFileName,String[] nArrFileExt)
    {
    	String sExtName = FileUtils.getFileExtensionName(sFileName);
		if(sExtName != null)
		{
			for (String sSupportFileExt : nArrFileExt) {
				// Matching ignores case, so "photo.JPG" is accepted when the list holds "jpg".
				if(sExtName.equalsIgnoreCase(sSupportFileExt))
				{
					return true;
				}
			}
		}
		return false;
    }
    
    /**
     * 从路径中解析出文件名称
     * @param scrq
     * @return
     */
    public static String getFilename(String scrq)
    {
    	// A path without File.separator is already treated as a bare name and returned unchanged.
    	if( scrq.indexOf(File.separator) >= 0)
    	{
	    	File objFile = new File(scrq);
	    	scrq = objFile.getName();
    	}
    	return scrq;
    }
    
    
    /**
     * 强制删除文件
     *
     * @param file
     * @throws IOException
     */
    public static void forceDelete(File file) throws IOException {
        // A directory is removed through deleteDir, whose false result is not turned into an
        // exception.
        if (file.isDirectory()) {
            deleteDir(file);
        } else {
            boolean filePresent = file.exists();
            if (!file.delete()) {
                // An existence check made before the delete tells apart a missing file
                // (FileNotFoundException) from one that could not be removed (IOException).
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message =
                        "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }
    /**
     * 清空目录下的所有文件及目录
     *
     * @param directory
     * @throws IOException
     */
    synchronized
    public static void cleanDirectory(final File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }
        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        final File[] files = directory.listFiles();
        if (files == null) {  // null if security restricted
            throw new IOException("Failed to list contents of " + directory);
        }

        IOException exception = null;
        // Every entry is tried even after a failure. Only the last IOException is rethrown, once
        // all entries have been tried.
        for (int i = 0; i < files.length; i++) {
            final File file = files[i];
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }
    /**
     * 得到 /data 路径
     * @return
     */
    public static String getDataDirectory() {
        return isDataDirectory() ? Environment.getDataDirectory().getAbsolutePath() : null;
    }
    /**
     * 判断 /data 目录是否存在
     * @return
     */
    public static boolean isDataDirectory(){
        return Environment.getDataDirectory().exists();
    }
    /**
     * 获取音频文件的播放时长
     * @param audioFile 文件路径
     * @return 播放时长, 失败则返回-1
     */
    public static int getAudioDuration(String audioFile){
        // Returns the duration in milliseconds as reported by MediaPlayer.getDuration, or -1 for
        // an empty path or when preparing the player fails.
        if(TextUtils.isEmpty(audioFile))
            return -1;
        int duration = -1;
        MediaPlayer mDurationPlayer = null;
        try{
            mDurationPlayer = new MediaPlayer();
            mDurationPlayer.reset();
            mDurationPlayer.setDataSource(audioFile);
            mDurationPlayer.prepare();
            duration = mDurationPlayer.getDuration();
            mDurationPlayer.stop();
        } catch (IOException e) {
        } catch (IllegalStateException e){
        } finally {
            if (mDurationPlayer != null) {
                // The player is released on every path so its native resources are freed even
                // after a failure.
                mDurationPlayer.release();
            }
        }
        return duration;
    }
}
