package com.nd.android.u.filestoragesystem.externalInterface;

import android.content.Context;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.filestoragesystem.business.bean.UploadImageParams;

import java.util.ArrayList;

/**
 * Single entry point for the file service; obtain it from FileUtilFactory after initizlieConfig.
 * Every call does network I/O and throws HttpException on failure, so it must not run on the UI
 * thread.
 */
public interface IExternalInterface {
	
	/**
	 * 上传图片
	 * @param href 上传参数
	 * @return  fid 图片id
	 * @throws HttpException
	 */
	public long upload(Context context,UploadImageParams href) throws HttpException;
	
	/**
	 * 删除图片
	 * @param cloudid		介质ID CloudID
	 * @param type			用户类型 （个人0、组织1、群组2、Resource3）
	 * @param id 			个人、组织为传入UID，群、Resource为传入ID
	 * @param  fids 		图片id列表
	 * @return 是否删除成功
	 * @throws HttpException
	 */
	public boolean deletePhotos(Context context,int type,String cloudid,long id, ArrayList<Long> fids) throws HttpException;
	
	/**
	 * 获得一个文件夹下的所有图片
	 * @param  cloudid    介质ID 
	 * @param  type       用户类型 （个人0、组织1、群组2、Resource3）
	 * @param  id 		  个人、组织为传入UID，群、Resource为传入ID
	 * @param  folderId   文件夹id
	 * @param  appid      应用id  
	 * @param  offset     偏移量
	 * @param  limit      一次请求数
	 * @param  sortBy     排序方式(时间/名字)
	 * @return ArrayList<IFile> 文件列表实例
	 * @throws HttpException
	 */
	public ArrayList<IFile> getFileList(Context context,int type, String cloudid,long id,long folderId,String sortBy,long offset,long limit,
			int appid) throws HttpException;
	
	/**
	 * 通过id分页获得所有图片
	 * @param  context 	  context
	 * @param  uid_type   用户类型 （个人0、组织1、群组2、Resource3）
	 * @param  uid 		  个人、组织为传入UID，群、Resource为传入ID
	 * @param  cloudid    介质ID 
	 * @param  appid      应用id  
	 * @param  count      请求个数
	 * @param  page       分页
	 * @return  			 IFile列表
	 * @throws HttpException
	 */
	public ArrayList<IFile> getPersonalPhotoList(Context context,int uid_type,String cloudid,long uid,long page,long count,int appid) throws HttpException;
	
	/**
	 * 通过id分页获得所有视频
	 * @param  context 	  context
	 * @param  uid_type   用户类型 （个人0、组织1、群组2、Resource3）
	 * @param  uid 		  个人、组织为传入UID，群、Resource为传入ID
	 * @param  cloudid    介质ID 
	 * @param  fid        zy地址id
	 * @param  count      请求个数
	 * @return  			 IFile列表
	 * @throws HttpException
	 */
	public ArrayList<IFile> getMovieFileList(Context context,int uid_type,String cloudid,long uid, long cid,long fid, int count) throws HttpException;
	
	/**
	 * 获得个人马克思相册
	 * @param  context 	  context
	 * @param  type       用户类型 （个人0、组织1、群组2、Resource3）
	 * @param  id 		  个人、组织为传入UID，群、Resource为传入ID
	 * @param  cloudid    介质id 
	 * @param  appid      应用id  
	 * @param  ts   		增量递增时间戳
	 * @param  count      请求个数
	 * @param  sid        下载凭证
	 * @param  size       显示尺寸0为原图
	 * @return  			IFolder列表
	 * @throws HttpException
	 */
	public ArrayList<IFolder>getMxAlbums(Context context,int type,String cloudid,long id, int appid ,long ts,long count,String sid,int size) throws HttpException;
	
	/**
	 * 获得个人全部的马克思相册
	 * @param  context 	  context
	 * @param  type       用户类型 （个人0、组织1、群组2、Resource3）
	 * @param  id 		  个人、组织为传入UID，群、Resource为传入ID
	 * @param  cloudid    介质id 
	 * @param  appid      应用id
	 * @return  ArrayList<IFolder>      文件夹实例集合
	 * @throws HttpException
	 */
	public  ArrayList<IFolder> getAllMxAlbums(Context context,int type, String cloudid,long id,int appid) throws HttpException;	
}
