/*
 * Single-instance facade that fetches photo lists through AlbumCom and mirrors non-empty results
 * into AlbumDAOImpl. Every fetch catches HttpException, prints it and returns null, so callers
 * must read null as a failed request and an empty list as no photos. It also stores and loads the
 * current user's album id through ConfigHelper, keyed by that user's oap uid.
 */
package com.nd.album.business;

import android.content.Context;

import com.common.android.utils.ConfigHelper;
import com.common.android.utils.http.HttpException;
import com.nd.album.com.AlbumCom;
import com.nd.album.db.dao.AlbumDAOImpl;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.album.Image;

import java.util.ArrayList;

public enum AlbumManager {
    INSTANCE;
    
    /**
     *  获取用户相册
     * @param oap_uid
     * @param maxAlbumImageBatchSize 某次请求获取图片的数量上限
     * @return ArrayList<Image> 
     */
    public ArrayList<Image> getLastestUserImageListFromNet(long oap_uid, int maxAlbumImageBatchSize) {
        ArrayList<Image> albumList = null;
        try {
            // A batch size of 0 means fetch all photos; unlike the limited branch, that path does
            // not write the result to the local database.
            if (maxAlbumImageBatchSize == 0) {
                albumList = AlbumCom.getInstance().getUserAllPhotos(oap_uid);
            } else {
                albumList = AlbumCom.getInstance().getLatestPhotos(oap_uid, maxAlbumImageBatchSize);
                // Only a non-empty result reaches the database, so an empty server answer leaves
                // existing local rows untouched.
                if (null != albumList && albumList.size() > 0) {// 更新到本地数据库
                    AlbumDAOImpl.INSTANCE.updateImageList(albumList, oap_uid);
                }
            }
              
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return albumList;
    }  
    
    /**
     * 获取用户图像数据List
     * @param oapuid 用户的id
     * @return ArrayList<Image>
     */
    public ArrayList<Image> getNewUserImageListFromNet(long oapuid) {
        ArrayList<Image> albumList = null;
        try {
            albumList = AlbumCom.getInstance().getUserAllPhotos(oapuid);
             if (null != albumList && albumList.size() > 0) {// 更新到本地数据库
                 AlbumDAOImpl.INSTANCE.updateImageList(albumList, oapuid);
             }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return albumList;
	
    }
    
    /**
     * 获取相册的图像数据List
     * @param albumid 相册id
     * @return ArrayList<Image>
     */
    public ArrayList<Image> getNewAlbumImageListFromNet(long albumid) {
        ArrayList<Image> albumList = null;
        try {
            albumList = AlbumCom.getInstance().getAlbumPhotos(albumid);
            if (null != albumList && albumList.size() > 0) {// 更新到本地数据库
                AlbumDAOImpl.INSTANCE.updateAlbumImageList(albumList,albumid);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return albumList;
    
    }

    /**
     * 根据相册ID获取相册的图像信息集合
     * @param albumId
     * @param offset
     * @param pageSize
     * @return ArrayList<Image>
     */
    public ArrayList<Image> getAlbumImagesListByAlbumId(long albumId, int offset, int pageSize) {
        ArrayList<Image> albumList = null;
        try {
            // Each page is written to the database as it arrives, keyed by album id, so paging
            // through calls this once per offset.
            albumList = AlbumCom.getInstance().getAlbumPhotosByAlbumId(albumId, offset, pageSize);
            if (null != albumList && albumList.size() > 0) {// 更新到本地数据库
                AlbumDAOImpl.INSTANCE.updateAlbumImageList(albumList,albumId);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return albumList;
    }
    
    /**
     * 获取指定用户的相册ID
     * @param context 应用上下文
     * @return
     */
    public long getAlbumIdFormSharePf(Context context) {    	
    	// Returns 0 both when no user is logged in and when nothing was saved for the user, since
    	// 0 is also the load default.
    	long albumID = 0;
    	 if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {			
    		 albumID = ConfigHelper.loadLongKey(context, ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid() +"", "album_id", 0);
		}       
        return  albumID;
    }
    /**
     * 保存指定用户的相册ID
     * @param context 应用上下文
     * @param albumId 相册ID
     */
    public void saveAlbumIdToSharePf(Context context, long albumId) {
    	 // With no current user the id is dropped without any signal to the caller.
    	 if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
    		 ConfigHelper.saveLongKey(context, ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid()+"", "album_id", albumId);
		}		
    }
}
