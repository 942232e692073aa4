/*
 * Uploads team avatar images through the file storage interface, turns a stored avatar id into a
 * download URL, and supplies a local copy of the bundled default avatar. The two upload methods
 * build the same UploadImageParams and differ only in the path: "/0" for a team not yet created,
 * or "/" plus the team id for an existing one. Both use the session id from ApplicationVariable,
 * as does the URL lookup. Upload and parse failures are logged, not thrown, leaving 0 as the
 * returned or looked-up id.
 */
package com.nd.schoollife.ui.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.filestoragesystem.business.bean.UploadImageParams;
import com.nd.android.u.filestoragesystem.externalInterface.FileUtilFactory;
import com.nd.schoollife.common.utils.common.FileUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.product.android.business.ApplicationVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * 小组管理相关方法的工具类
 *
 */
public final class TeamUtils {

    private static final String TAG = "TeamUtils";

    private TeamUtils() {
    }

    
    /**
     * 
     * 上传小组头像
     * 
     * @param 	ctx
     * 			当前Context
     * @param 	localPath 
     * 			头像文件本地路径
     * @return 	long
     * 			上传头像id
     *
     */
    public static long uploadCreateTeamAvatar(Context ctx, String localPath){
		// Every field except path is the same as in uploadModifyTeamAvatar; type and the business
		// id are fixed for team avatars.
		UploadImageParams param = new UploadImageParams();
		param.local_path = localPath;
		param.type = 3;
		param.sid = ApplicationVariable.INSTANCE.getLocalSid();
		param.id = 77; //业务id，小组业务固定为77
		// The team does not exist yet, so the upload goes to the "/0" path.
		param.path = "/0";
		// 0 is returned when upload throws HttpException, because the assignment below is then
		// skipped.
		long mGroupPortraitFileId=0;
		try {
		    mGroupPortraitFileId = FileUtilFactory.getInstance().getExternalInterface().upload(ctx, param);
		} catch (HttpException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return  mGroupPortraitFileId;
    }
    
    
    /**
     * 
     * 修改小组后，上传新头像
     * 
     * @param 	ctx
     * 			当前Context
     * @param 	teamId
     * 			需要修改头像的小组id
     * @param 	localPath 
     * 			头像文件本地路径
     * @return 	long
     * 			上传头像id
     *
     */
    public static long uploadModifyTeamAvatar(Context ctx, long teamId, String localPath){
		UploadImageParams param = new UploadImageParams();
		param.local_path = localPath;
		param.type = 3;
		param.sid = ApplicationVariable.INSTANCE.getLocalSid();
		param.id = 77; //业务id，小组业务固定为77
		// Targets the existing team; for example, teamId 42 gives the path "/42".
		param.path = "/" + teamId;
		long mGroupPortraitFileId=0;
		try {
		    mGroupPortraitFileId = FileUtilFactory.getInstance().getExternalInterface().upload(ctx, param);
		} catch (HttpException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return  mGroupPortraitFileId;
    }
    
    
    /**
     * 
     * 根据小组头像id得到小组头像链接， 默认宽度为160
     * 
     * @param 	fid
     * 			小组头像id
     * @return 	String
     * 			小组头像链接
     *
     */
    public static String getTeamAvatarUrl(String fid){
       // Delegates with a fixed width of 160.
       return getTeamAvatarUrl(fid, 160);
    }
    
    
    /**
     * 
     * 根据小组头像id得到小组头像链接
     * 
     * @param 	fid
     * 			小组头像id
     * @param 	width
     * 			头像宽度
     * @return 	String
     * 			小组头像链接
     *
     */
    public static String getTeamAvatarUrl(String fid, int width){
    	// A null or non-numeric fid makes Long.valueOf throw NumberFormatException, which is
    	// logged, and the URL is then requested for id 0.
    	long avatarId = 0;
    	try{
    		avatarId = Long.valueOf(fid);
    	}catch(NumberFormatException e){
    		LogUtil.e(TAG, e.getMessage());
    	}
        String url = FileUtilFactory.getInstance().getDownUrlByFid(avatarId, ApplicationVariable.INSTANCE.getLocalSid(), width);
        return url;
    }
    
    
    /**
     * 
     * 根据context得到默认小组头像路径
     * 
     * @param 	context 
     * 			当前Context
     * @return 	String 
     * 			默认头像本地路径
     *
     */
    public static String getDefaultAvatarPath(Context context){
    	
    	// The copy lives in the app's private files directory, so once it is written, later calls
    	// reuse it without reading the assets.
    	File defaultHeaderPath = context.getFilesDir();
    	File defaultHeader = new File(defaultHeaderPath.getAbsolutePath(), "default_community_header.png");
    	
    	// 若不存在默认小组头像文件，则创建之
    	if (!defaultHeader.exists()) {
    		InputStream is;
    		// The asset is decoded to a Bitmap and re-encoded as PNG at quality 100, not copied
    		// byte by byte. On IOException the stack trace is printed and the path is still
    		// returned, even if no file was written.
    		try {
    			is = context.getAssets().open("img/default_community_header.png");
    			
    			OutputStream out = new FileOutputStream(defaultHeader);
    			Bitmap image = FileUtil.decodeInputStreamAsBitmap(is);
    			
    			image.compress(Bitmap.CompressFormat.PNG, 100, out);
    			out.flush();
    			out.close();
    			is.close();

    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
		return defaultHeader.getAbsolutePath();
    	
    }

}
