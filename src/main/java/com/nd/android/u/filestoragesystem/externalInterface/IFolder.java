package com.nd.android.u.filestoragesystem.externalInterface;

import org.json.JSONObject;

/**
 * @description 文件夹操作接口
 * @note 
 * 1，查询文件夹：
 * 		getFolders()
 * 2，查询文件数量：
 * 		getFiles()		
 * 3，查询文件夹下的图片详细信息：
 *      getFolderInfo()	
 */
public interface IFolder {
	/**
	 * 得到文件夹ID
	 */
	long getFolderId();

	/**
	 * 设置文件夹ID 
	 */
	void setFolderId(long folderid);

	/**
	 * 得到文件夹名
	 */
	public String getFolderName();

	/**
	 * 设置文件夹名
	 */
	public void setFolderName(String folderName);
	
	/**
	 * 得到文件夹路径
	 */
	public String getPath();

	/**
	 * 设置文件夹路径
	 */
	public void setPath(String path);
	
	
	/**
	 * 得到文件夹存储介质ID
	 */
	public String getLocation();

	/**
	 * 设置文件夹存储介质ID
	 */
	public void setLocation(String location);
	
	
	/**
	 * 得到文件夹内文件夹数量
	 */
	public int getFolders();

	/**
	 * 设置文件夹内文件夹数量
	 */
	public void setFolders(int folders);
	
	/**
	 * 得到文件夹内文件数量
	 */
	public int getFiles();

	/**
	 * 设置文件夹内文件数量
	 */
	public void setFiles(int files);

	/**
	 * 得到文件夹上级文件夹id
	 */
	public long getUpFolderId();

	/**
	 * 文件夹上级文件夹id
	 */
	public void setUpFolderId(long upFolderId);
	
	/**
	 * 得到文件夹Default文件ID
	 */
	public long getDefaultId();

	/**
	 * 设置文件夹Default文件ID
	 */
	public void setDefaultId(long defaultId);
	
	
	/**
	 * 得到文件夹更新时间
	 */
	public long getCreateTime();

	/**
	 * 设置文件夹更新时间
	 */
	public void setCreateTime(long createTime);
	
	/**
	 * 得到文件夹存储最后一个文件ID
	 */
	public long getLastFid();

	/**
	 * 设置文件夹存储最后一个文件ID
	 */
	public void setLastFid(long last_fid);
	
	/**
	 * 得到文件夹相关文件信息
	 */
	public JSONObject getFolderInfo();
	/**
	 * 设置文件夹相关文件信息
	 */
	public void setFolderInfo(JSONObject folderInfo);
	
}
