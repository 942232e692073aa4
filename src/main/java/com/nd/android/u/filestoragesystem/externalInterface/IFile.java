package com.nd.android.u.filestoragesystem.externalInterface;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description 文件列表实体类
 */

public interface IFile extends Serializable
{

	/**
	 * 得到文件id字段
	 */
	public long getId();

	/**
	 * 设置文件id字段
	 */
	public void setId(long id);

	
	/**
	 * 得到文件文件夹id字段
	 */
	public long getFolderid();

	/**
	 * 设置文件文件夹id字段
	 */
	public void setFolderid(long folderid);
	
	/**
	 * 得到zystorage文件id字段
	 */
	public long getFid();

	/**
	 * 设置zystorage文件id字段
	 */
	public void setFid(long fid);
	
	/**
	 * 得到file的名字字段
	 */
	public String getName();

	/**
	 * 设置file的名字字段
	 */
	public void setName(String name);
	
	/**
	 * 得到file的后缀字段
	 */
	public String getExt();

	/**
	 * 设置file的后缀字段
	 */
	public void setExt(String ext);
	
	/**
	 * 得到图片MD5加密字段
	 */
	public String getMd5();

	/**
	 * 设置图片MD5加密字段
	 */
	public void setMd5(String md5);
	
	/**
	 * 得到图片mime类型
	 */
	public String getMime();

	/**
	 * 设置图片mime类型
	 */
	public void setMime(String mime);
	
	
	/**
	 * 得到file的大小字段
	 */
	public long getSize();
	
	/**
	 * 设置图file的大小字段
	 */
	public void setSize(long size);
	
	/**
	 * 得到图片的上传时间
	 */
	public long getTime();

	/**
	 * 设置图片的上传时间
	 */
	public void setTime(long time);
	
	
	/**
	 * 得到图文件存储的ID
	 */
	public String getCloudid();

	/**
	 * 设置图文件存储的ID
	 */
	public void setCloudid(String cloudid);
	
	
	/**
	 * 得到图文件的路径
	 */
	public String getPath();

	/**
	 * 设置图文件的路径
	 */
	public void setPath(String path);
	
	
	/**
	 * 得到图片IP
	 */
	public String getIp();

	/**
	 * 设置图片IP
	 */
	public void setIp(String ip);
	
	/**
	 * 得到图片高度
	 */
	public int getHeight();

	/**
	 * 设置图片高度
	 */
	public void setHeight(int height);
	
	/**
	 * 得到图片宽度
	 */
	public int getWidth();

	/**
	 * 设置图片宽度
	 */
	public void setWidth(int width);
	
	
	
	/**
	 * 得到图文件的点击数
	 */
	public int getHits();

	/**
	 * 设置图文件的点击数
	 */
	public void setHits(int hits);
	
	
	/**
	 * 得到图文件的二级分类
	 */
	public String getSort();

	/**
	 * 设置图文件的二级分类
	 */
	public void setSort(String sort);
	
	/**
	 * 得到图文件的类型ID
	 */
	public int getType();

	/**
	 * 设置图文件的类型ID
	 */
	public void setType(int Type);
	
	
	/**
	 * 得到图文件的flag
	 */
	public int getFlag();

	/**
	 * 设置图文件的flag
	 */
	public void setFlag(int flag);
	
	
	/**
	 * 得到图文件的local字段
	 */
	public String getLocal();

	/**
	 * 设置图文件的local字段
	 */
	public void setLocal(String local);
	
	/**
	 * 得到图文件的摘要
	 */
	public JSONObject getInfo();
	
	/**
	 * 设置图文件的摘要
	 */
	public void setInfo(JSONObject info);
	
	
	/**
	 * 得到图文件所属于应用的ID
	 */
	public int getAppid();

	/**
	 * 设置图文件所属于应用的ID
	 */
	public void setAppid(int appid);

	/**
	 * 得到文件的互动属性
	 */
	public IInterActionAttr getInterActionAttr();

	/**
	 * 设置文件的互动属性
	 * @param interActionAttr
	 */
	public void setInterActionAttr(IInterActionAttr interActionAttr);
	
}
