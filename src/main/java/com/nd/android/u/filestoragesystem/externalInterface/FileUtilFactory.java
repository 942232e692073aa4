package com.nd.android.u.filestoragesystem.externalInterface;

import android.net.Uri;

import com.nd.android.u.filestoragesystem.business.ExternalInterfaceImp;

/**
 * @description 文件操作集合总接口
 * @note
 * 1,公共参数初始化接口：
 			initizlieConfig()
 * 2,图片更新接口：
 			upload()
 * 3,图片删除接口：
 			deletePhotos()
 * 4,按文件夹地址请求图片列表接口：
 			getFileList()
 * 5,获得马克思相册
 * 			getMxAlbums() 
 * 6,获得一个马克思相册的所有文件
 * 			getAllMxAlbums()
 */
public final class FileUtilFactory {	
	private FileUtilFactory(){}
	/**
	 * Lazy, thread-safe singleton via the holder class; the instance is created on first call.
	 */
	public static FileUtilFactory getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Stays null until one of the initizlieConfig overloads runs, so getExternalInterface returns
	 * null before that.
	 */
	private IExternalInterface externalInterface;
	private String baseUrl = "http://files.example/"; //默认up	
	private String middleUrl = "http://m.example:6869/"; //默认up	
	private String cloudID = "your-cloud-id";//默认值
	
	
	/**
	 * @param baseUrl_str 基础url
	 * @param middle_url 中间层url
	 * 
	 */
	public void initizlieConfig(String baseUrl_str, String middle_url){
		baseUrl = baseUrl_str;
		middleUrl = middle_url;

		// Each call builds a fresh ExternalInterfaceImp, replacing any earlier one.
		setExternalInterface(new ExternalInterfaceImp());
	}
	
	/**
	 * @param baseUrl_str 基础url
	 * @param middle_url 中间层url
	 * @param cloud_id 介质id
	 * 
	 */
	public void initizlieConfig(String baseUrl_str, String middle_url,String cloud_id){
		baseUrl = baseUrl_str;
		middleUrl = middle_url;
		cloudID = cloud_id;
		setExternalInterface(new ExternalInterfaceImp());
	}
	
	public IExternalInterface getExternalInterface(){
		return externalInterface;
	}
	private void setExternalInterface(IExternalInterface externalInterfaceOp){
		externalInterface = externalInterfaceOp;
	}

	public String getBaseUrl(){
		return baseUrl;
	}
	
	public String getMiddleUrl(){
		return middleUrl;
	}
	
	public String getCloudID(){
		return cloudID;
	}

	/**
	 * 获取下载地址
	 * @param cloudid	介质id 
	 * @param type		类型
	 * @param id 		ID
	 * @param appid 	appid
	 * @param path 		文件路径
	 * @param size		显示尺寸0为原图
	 * @param sid		下载凭证
	 */
	public String getDownUrlByPath(String cloudid,int type,long id,int appid,String path,String sid,
			int size){
		StringBuilder url = new StringBuilder();
		url.append(baseUrl);					
		url.append("show/folder/cloudid/").append(cloudid);
		url.append("/type/").append(type);
		url.append("/id/").append(id);
		url.append("/appid/").append(appid);
		// Path is URI-encoded so slashes in it do not become extra URL segments, e.g. "/qr"
		// becomes "%2Fqr".
		url.append("/path/").append(Uri.encode(path));
		// A null sid omits the segment entirely; an empty sid still appends "/sid/".
		if(null != sid)
		{
			url.append("/sid/").append(sid);
		}
		// Size 0 or negative means the original image, so no size segment is added.
		if(size>0)
		{
			url.append("/size/").append(size);
		}
		return url.toString();
	
	}
	
	
	/**
	 * 转换成网络流 获取二维码图片
	 * @param cloudid		介质id 
	 * @param gid			群id
	 * @param appid			appid
	 */
	public String getQrCodeUrl(String cloudid,long gid,int appid,String sid){
		// Type 3 here is the resource access type (RequestType.RESOURCE), with the group id as the
		// id.
		return getDownUrlByPath(cloudid,3,gid,appid,FileConstant.FilePath.QRCODE,sid,0);
	}
	
	/**
	 * 转换成网络流 获取群logo
	 * @param cloudid		介质id 
	 * @param gid			群id
	 * @param appid			appid
	 */
	public String getLogoUrl(String cloudid,long gid,int appid,String sid){
		return getDownUrlByPath(cloudid,3,gid,appid,FileConstant.FilePath.LOGO,sid,0);
	}
	
	/**
	 * 通过fid获取图片下载地址
	
	 * @param fid		zy地址id
	 * @param size		显示尺寸0为原图
	 * @param sid		下载凭证
	 */
	public String getDownUrlByFid(long fid,String sid,
			int size){
		StringBuilder url = new StringBuilder();
		url.append(baseUrl);		
		url.append("show/file/fid/").append(fid);
		if(null != sid)
		{
			url.append("/sid/").append(sid);
		}
		if(size>0)
		{
			url.append("/size/").append(size);
		}
		return url.toString();
	}
	

	
	private static class SingletonHolder{
		private static final FileUtilFactory INSTANCE = new FileUtilFactory();
	}
	
	

}
