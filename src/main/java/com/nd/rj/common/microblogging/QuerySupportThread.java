/*
 * Runs in the background to fetch the list of supported SNS types from the server and download
 * each type's logo into the snsdata folder. Each entry gets a "logofile" path, and the whole list
 * is then saved through ConfigFile.SetSNSSupport. Callers can poll IsRun to find out whether a run
 * is in progress.
 */
package com.nd.rj.common.microblogging;

import android.content.Context;

import com.nd.rj.common.microblogging.help.FileFun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 查询SNS的支持情况，并下载SNS的图标至程序数据目录
 */
public class QuerySupportThread extends Thread
{
	private boolean mIsRun = false;
	private Context mCtx;
	
	public QuerySupportThread(Context context){
		mCtx = context;
	}

	@Override
	public void run()
	{
		// The finally block below clears the flag even if the run ends with an exception.
		mIsRun = true;
		try {
			StringBuffer receive= new StringBuffer(); 
			int ireturn = ServerInterface.GetInstance(mCtx).querySNSType(receive);
			// A return value of 0 is the only one treated as success; any other result leaves the
			// saved list unchanged.
			if(ireturn == 0){ // query succeed
				try {
					JSONArray ajson = new JSONArray(receive.toString());
					StringBuffer sbPath = new StringBuffer();
					ConfigFile.getInstance(mCtx).getSNSDataPath(sbPath);
					sbPath.append(File.separatorChar);
					int ilen = ajson.length();
					for (int i = 0; i < ilen; i++) {
						JSONObject json = ajson.getJSONObject(i);
						String type = json.getString("snstype");
						String url = json.getString("logourl");
						// Takes the last three characters of the URL as the extension. For
						// example, ".../logo.png" with snstype "2" gives "<snsdata>/2.png".
						String ext = url.substring(url.length() - 3);
						//保存图片信息
						StringBuffer sbfile = new StringBuffer();
						sbfile.append(sbPath);
						sbfile.append(type).append(".").append(ext);
						//保存图片的路径信息，调用方从此路径获得图片信息
						json.put("logofile", sbfile.toString());
						
						File file = new File(sbfile.toString());
						// The canonical-path check skips any entry whose file would resolve
						// outside the snsdata folder, so it is not downloaded.
						if (!isInsideDir(new File(sbPath.toString()), file)) {
							continue;
						}
						// Logos already on disk are not downloaded again, so they act as a cache
						// across runs.
						if (!file.exists()) {
							DownSaveToFile(url,file);
						}
					}
					ConfigFile.getInstance(mCtx).SetSNSSupport(ajson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		finally 
		{
			mIsRun = false;
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// Adding the trailing separator stops a sibling folder such as "snsdata2" from
			// counting as inside "snsdata".
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 判断线程是否运行
	 */
	public boolean IsRun()
	{
		return mIsRun;
	}
	
	/**
	 
	 according to url download a image 
	 */
	public boolean DownSaveToFile(String url,File file){
		boolean breturn = false;
		InputStream is = null;
		OutputStream os = null;
		try {
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// Deletes any old file before writing, and deletes the partial file again on failure,
			// so a broken download leaves no file and the next run tries again.
			FileFun.DeleteFile(file);
			os = new FileOutputStream(file);
			// Copies the data in 1 KB chunks until read returns -1.
			byte[] buf = new byte[1024];
			int byteread;
			while ((byteread = is.read(buf)) != -1) {
				os.write(buf, 0, byteread);
			}
			breturn = true;
		} catch (Exception e) {
			e.printStackTrace();
			FileFun.DeleteFile(file);
		} finally {
			try {

				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return breturn;
	}
}
