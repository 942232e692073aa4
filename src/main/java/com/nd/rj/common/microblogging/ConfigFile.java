/*
 * Keeps a single JSON configuration object that mirrors the file config.cfg in the "snsdata"
 * folder next to the app's files directory. The constructor loads the file, or starts empty if the
 * file is missing or not valid JSON. Each setter writes the whole object back to disk. The stored
 * values are a persistent identity ID and the SNS support list that QuerySupportThread writes
 * through SetSNSSupport and GetSNSSupport reads.
 */
package com.nd.rj.common.microblogging;

import android.content.Context;

import com.nd.rj.common.microblogging.help.FileFun;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *配置文件存储类 主要配置文件和SNS配置文件
 */
public class ConfigFile {
	/**
	 * Shared instance; the context given to the first getInstance call is the one kept.
	 */
	private static ConfigFile cfg;
	private JSONObject mCfgJson;
	private Context mCtx;
	private File mFile;
	private static final String ConfigFile = "config.cfg";
	private static final String IdentifyKey = "identify_id"; //唯一识别ID的key
	private static final String SNSData  = "snsdata"; //SNS信息的保存位置
	private static final String SNSSupportKey = "SNSSupport"; //SNS信息列表
	public static ConfigFile getInstance(Context ctx)
	{
		if (cfg == null)
			cfg = new ConfigFile(ctx);
		return cfg;
	}
	
	public ConfigFile(Context ctx)
	{
		mCtx = ctx;
		//配置文件在程序目录的下级目录名称为"snsdata"的目录中
		StringBuffer sbPath = new StringBuffer();
		// For example, a files directory of /data/data/pkg/files gives
		// /data/data/pkg/snsdata/config.cfg.
		getSNSDataPath(sbPath);
		sbPath.append(File.separator).append(ConfigFile);
		mFile = new File(sbPath.toString());
		if (mFile.exists())
		{
			String cfg = FileFun.readStrFromFile(mFile);
			try {
				// If the file is not valid JSON, an empty config is used instead.
				mCfgJson = new JSONObject(cfg);
			} catch (JSONException e) {
				e.printStackTrace();
				mCfgJson = new JSONObject();
			}
		}
		else
		{
			mCfgJson = new JSONObject();
		}
	}
	
	//获取SNS数据的存储目录
	public void getSNSDataPath(StringBuffer sbpath)
	{
		// Clears the buffer first, so callers can pass in a reused buffer.
		sbpath.delete(0, sbpath.length());
		sbpath.append(mCtx.getApplicationContext().getFilesDir().getParent());
		sbpath.append(File.separator);
		sbpath.append(SNSData);
		File file = new File(sbpath.toString());
		// mkdir creates only the last folder, which works because the parent already exists as the
		// app's data folder.
		if (!file.exists())
			file.mkdir();
	}
	
	private void saveToFile()
	{
		// Rewrites the whole file each time, so the file always holds the complete current object.
		if(mCfgJson != null){
			String strcfg = mCfgJson.toString();
			FileFun.string2File(strcfg, mFile);
		}
	}
	
    //第一次读取时生成并保存该id
	private String readIdentifyID()
	{
		String id = "";
		try {
			if (mCfgJson.has(IdentifyKey))
			{ //有id值
				id = mCfgJson.getString(IdentifyKey);
			}
			else
			{
				// The first read creates the ID and saves it, so later reads, including after a
				// restart, return the same value.
				id = getNewIdentifyID();
				mCfgJson.put(IdentifyKey, id);
				saveToFile();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
    public String getIdentifyID(boolean bNew){
        String id;
        
        // A fresh ID is neither stored nor saved, so the persistent ID is left unchanged.
        if (bNew) {
            id = getNewIdentifyID();
        } else {
            id = readIdentifyID();
        }
        
        return id;
    }
	
    public String getIdentifyID(){
        return getIdentifyID(false);
    }
	
	//每次调用都会生成一个新的ID
    private String getNewIdentifyID() {
        // Removing the dashes turns the 36-character UUID text into 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
    
    //保存SNS信息的列表
	public void SetSNSSupport(JSONArray ajson) throws JSONException{
		mCfgJson.put(SNSSupportKey, ajson);
		saveToFile();
	}

	//读取SNS信息的列表
	public ArrayList<Object> GetSNSSupport(){
		ArrayList<Object> sns= new ArrayList<Object>();
		if (mCfgJson.has(SNSSupportKey)) {
			try {
				JSONArray ajson = mCfgJson.getJSONArray(SNSSupportKey);
				int ilen = ajson.length();
				// If an entry fails with a JSONException, the loop stops, and only the entries
				// read before it are returned.
				for (int i = 0; i < ilen; i++) {
					JSONObject json = ajson.getJSONObject(i);
					SNSType type = new SNSType();
					// snstype is stored as a string and parsed to an int here.
					type.snstype = Integer.parseInt(json.getString("snstype"));
					type.snsname = json.getString("snsname");
					type.logofile = json.getString("logofile");
					sns.add(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sns;
	}
	
}
