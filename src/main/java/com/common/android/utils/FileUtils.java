/*
 * Static file helpers: a total size from an HTTP Content-Range header, extensions and names,
 * copying, reading and appending text, size formatting, and deleting. The deletion helpers build
 * on each other: cleanDirectory calls forceDelete for each entry, and forceDelete passes
 * directories to deleteDir, which recurses.
 */
package com.common.android.utils;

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

public class FileUtils {
	public static final String LOCAL_FILE_PREFIX = "file://";

	/**
	 * 从Content-Range头中获取下载文件的总大小，无法获取时返回0
	 * 
	 * @param urlConnection
	 * @return 文件总大小
	 */
	public static long getContentLength(HttpURLConnection urlConnection) {
		long length = 0;
		// A header such as "bytes 0-499/1234" splits on "/" and gives 1234; a total of "*" fails
		// to parse and leaves the result 0.
		String contentRange = urlConnection.getHeaderField("Content-Range");
		if (!TextUtils.isEmpty(contentRange)) {
			String[] params = contentRange.split("/");
			try {
				length = Long.parseLong(params[1]);
			} catch (NumberFormatException e) {
				Log.d("debug",
						String.format("The HttpResponse contains an invalid instance-length: %s", contentRange));
			}
		}

		return length;
	}

	/**
	 * 
	 * @功能描述 获取文件扩展名
	 * @param file
	 * @return
	 */
	public static String getFileExtensionName(File file) {
		if (null != file) {
			String fileName = file.getName();
			if (fileName.length() > 0) {
				int i = fileName.lastIndexOf('.');
				// Needs a dot that is not the last character: "a.tar.gz" gives "gz", while "a" or
				// "a." give null.
				if (i > -1 && i < fileName.length() - 1) {
					return fileName.substring(i + 1);
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @功能描述 GetFileExtName 获取文件扩展名
	 * @功能详细描述
	 */
	public static String getFileExtensionName(String sFileName) {
		int iIndex = sFileName.lastIndexOf(".");
		// Unlike the File overload, this one accepts a dot in last place and returns whatever
		// follows it.
		return iIndex < 0 ? null : sFileName.substring(iIndex + 1);
	}

	/**
	 * 拷贝文件
	 */
	@SuppressWarnings("PMD")
	public static boolean copyFile(File srcFile, File destFile) {
		boolean breturn = false;
		FileInputStream input = null;
		FileOutputStream output = null;

		try {
			input = new FileInputStream(srcFile);
			// Opening the destination truncates any existing file.
			output = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			// Copies in 1024-byte chunks until read signals the end of the stream with -1.
			while ((byteread = input.read(buffer)) != -1) {
				output.write(buffer, 0, byteread);
			}

			// Reached only after the whole stream is copied, so true means a complete copy.
			breturn = true;
		} catch (FileNotFoundException e) {
			/*
			 * FileOutputStream may fail to create the file and FileInputStream
			 * may fail to open data stream, FileNotFoundException is a
			 * subclass of IOException. So both exception should be carefully
			 * handled.
			 */
			e.printStackTrace();
			Log.v("FileFun.CopyFile()", "FileNotFoundException");
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return breturn;
	}

	/**
	 * 递归删除文件夹及其文件夹内的目录
	 */
	public static boolean deleteDir(File objDir) {
		boolean bdorf = false;
		File objarySubfs[] = objDir.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, so such an argument is
		// left in place and false is returned.
		if (objarySubfs == null) {
			bdorf = false;
		} else {
			for (int i = 0; i < objarySubfs.length; i++) {
				if (objarySubfs[i].isFile()) {
					objarySubfs[i].delete();
				} else {
					deleteDir(objarySubfs[i]);
				}
			}

			// The folder itself is deleted last; this returns false if any entry inside could not
			// be removed.
			bdorf = objDir.delete();
		}

		return bdorf;
	}

	/**
	 * 根据Uri删除文件
	 */
	public static void delFile(Uri uri) {
		if (null != uri) {
			// Only the path part of the Uri is used, so it has to name a local file path.
			String path = uri.getPath();
			File file = new File(path);
			if (null != file && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 将一个文本文件中的内容读入文件
	 */
	@SuppressWarnings("PMD")
	public static String readTxtFile(File file) {
		String readStr = null;
		try {
			FileReader fileread = new FileReader(file);
			BufferedReader bufread = new BufferedReader(fileread);
			try {
				String read;
				while ((read = bufread.readLine()) != null) {
					// Each line gets "\r\n" whatever its original ending was; an empty or missing
					// file leaves the result null.
					readStr = (readStr == null ? "" : readStr) + read + "\r\n";
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bufread.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return readStr;
	}

	/**
	 * 将一个String写入文件
	 */
	@SuppressWarnings("PMD")
	public static void writeTxtFile(File file, String newStr) throws IOException {
		String lineStr = newStr + "\r\n";
		// The true flag opens the file in append mode, so each call adds one line at the end.
		FileWriter fw = new FileWriter(file, true);
		try {
			fw.write(lineStr);
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				fw.close();
			}
		}
	}

	/**
	 * @description:转换文件大小
	 * @param length 文件字节数
	 * @return String
	 */
	@SuppressWarnings("PMD")
	public static String getFileLengthUnitKB(long length) {
		DecimalFormat numFormat = new DecimalFormat("#.#");
		// "#.#" keeps at most one decimal: 1536 bytes gives "1.5KB", and 1024 gives "1KB".
		return numFormat.format(((length / 1024.0))) + "KB";
	}

	@SuppressWarnings("PMD")
	public static boolean isSupportExtFile(String sFileName, String[] exts) {
		boolean isSupport = false;

		String ext = FileUtils.getFileExtensionName(sFileName);
		if (ext != null) {
			for (String extTemp : exts) {
				// The comparison ignores case, so "photo.JPG" matches an entry "jpg".
				if (ext.equalsIgnoreCase(extTemp)) {
					isSupport = true;
					break;
				}
			}
		}

		return isSupport;
	}

	/**
	 * 
	 * @param filename
	 * @return
	 */
	@SuppressWarnings("PMD")
	public static String getFilename(String filename) {
		// Only a name that contains the platform separator is cut down to its last path component.
		if (filename.indexOf(File.separator) >= 0) {
			File file = new File(filename);
			filename = file.getName();
		}

		return filename;
	}
   /**
    * forceDelete 只是用了File  不存在则不删除 文件不存在要提示
    * @param file
    * @throws IOException
    */
	@SuppressWarnings("PMD")
	public static void forceDelete(File file) throws IOException {
		if (file.isDirectory()) {
			FileUtils.deleteDir(file);
		} else {
			// Existence is checked before deleting, so a failure can be reported as a missing file
			// rather than a general error.
			final boolean filePresent = file.exists();
			if (!file.delete()) {
				if (!filePresent) {
					throw new FileNotFoundException("File does not exist: " + file);
				}
				final String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}
    /**
     * cleanDirectory 只是用了File  不存在则不删除 文件不存在要提示
     * @param directory   文件夹只要存在 可以删除，里面可以为空
     * @throws IOException
     */
	@SuppressWarnings("PMD")
	public synchronized static void cleanDirectory(final File directory) throws IOException {
		// Both checks throw IllegalArgumentException, not IOException, so callers that catch only
		// IOException will not handle them.
		if (!directory.exists()) {
			final String message = directory + " does not exist";
			throw new IllegalArgumentException(message);
		}

		if (!directory.isDirectory()) {
			final String message = directory + " is not a directory";
			throw new IllegalArgumentException(message);
		}

		final File[] files = directory.listFiles();
		if (files == null) { // null if security restricted
			throw new IOException("Failed to list contents of " + directory);
		}

		IOException exception = null;
		for (int i = 0; i < files.length; i++) {
			final File file = files[i];
			try {
				forceDelete(file);
			} catch (final IOException ioe) {
				// 记录最后一次失败，删除完其余文件后再抛出
				exception = ioe;
			}
		}

		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * 获取用户设置目录
	 * 
	 * @return
	 */
	public static String getDataDirectory() {
		// Returns null when the system data folder does not exist.
		return isDataDirectory() ? Environment.getDataDirectory().getAbsolutePath() : null;
	}

	public static boolean isDataDirectory() {
		return Environment.getDataDirectory().exists();
	}
}
