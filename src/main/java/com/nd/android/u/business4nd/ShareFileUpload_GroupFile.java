/*
 * Uploads a local file to a group's shared file area and reports the result through the inherited
 * uploadListener. doRequest gets the source path and group id from the supplier, then uses
 * createUploadFileInfo to find or add a local database record for that path. If the record already
 * has a server id for the same group and size, no network call is made. Otherwise the file is
 * uploaded through TeamFile, copied into the cache directory, and the record is rewritten under
 * its original key with the server id. Progress goes through the inner listener; onFail gets code
 * 0 for checks before the upload block and 1 for errors inside it.
 */
package com.nd.android.u.business4nd;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.u.business.com.AbstractUploadDownload;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;
import com.nd.teamfile.db.FileDb;
import com.nd.teamfile.exception.TeamFileException;
import com.nd.teamfile.sdk.TeamFile;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.service.FileService;
import com.nd.teamfile.util.AndroidFileContext;
import com.nd.teamfile.util.FileUtil;
import com.nd.teamfile.util.Util;
import com.product.android.business.ApplicationVariable;

import java.io.File;

/**
 * 群文件上传方法
 */
public class ShareFileUpload_GroupFile extends AbstractUploadDownload {
    /**
     * 开启上传流程，类似于发起http请求
     */
    @Override
    public void doRequest(IShareFileDataSupplier _operation, int progressType) {
    	
    	Context mContext = ApplicationVariable.INSTANCE.applicationContext;
        // Keeps the supplier in the inherited operation field for the lifetime of this uploader.
        operation = _operation;
        String srcPath = _operation.getResource(progressType);
        File sourceFile = new File(srcPath);
        //检查源文件是否存在
        if((sourceFile==null) || !sourceFile.exists())
        {
            uploadListener.onFail("null file", 0);
            return;
        }

        // 获取gid
        Object gidObj = _operation.getTypeId();
        long gid = 0;
        try {
            // The type id is parsed from its string form, e.g. "10023" gives 10023; a non-numeric
            // value or a null type id throws and ends the request here.
            gid = Long.valueOf(gidObj.toString());
        } catch (Exception  e) {
            uploadListener.onFail("invalid gid:" + gid, 0);
            return;
        }
    	// The current user's id becomes the creator uid on both the new pending record and the
    	// finished one.
    	long uid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
        
        // 创建待上传文件
    	FileInfo uploadFileInfo = createUploadFileInfo(gid, uid, sourceFile.getAbsolutePath());
    	// Null comes back only when the file no longer exists at lookup time.
    	if(uploadFileInfo == null)
        {
            uploadListener.onFail("createUploadFileInfo fail:gid="+gid+",filenmae="+sourceFile.getName(), 0);
            return;
        }
    	// A record with a server id in the same group whose stored size equals the current file
    	// size counts as already uploaded, so no network call is made. A changed file with the
    	// same path fails the size test and is uploaded again.
    	if(!TextUtils.isEmpty(uploadFileInfo.getId())  && uploadFileInfo.getGid() == gid && uploadFileInfo.getSize() == sourceFile.length()){
    		//已经上传过并且有完整的文件
    		uploadListener.onSuccess(uploadFileInfo.getId());
    		return;
    	}
    	
        try {
        	// Per the interface contract, 0 means the group has no shared file area; the value is
        	// passed unchanged to both TeamFile calls.
        	int category = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getShareFileCategory(gid);
        	// The returned server id is used right away on the next line, so this call is treated
        	// as finishing the upload before it returns; progress meanwhile arrives through
        	// listener.
        	String fileId = TeamFile.getInstance(mContext).uploadFile(gid, sourceFile,category,listener);

        	//将本地文件保存在cache目录下
        	FileInfo dstFileInfo = TeamFile.getInstance(mContext).getFileInfo(fileId,category);
        	// The cached copy keeps only the source file name, so two sources with the same name
        	// share one cache path and the later copy replaces the earlier.
        	File sharefileCacheDir = new FileUtil().prepareCacheDirectory(new AndroidFileContext(mContext));
        	File dstFile = new File(sharefileCacheDir,sourceFile.getName());
        	new FileUtil().copy(sourceFile, dstFile);

        	//更新数据库
            dstFileInfo.setCreaterUid(uid);
            dstFileInfo.setCreateUsername(ApplicationVariable.INSTANCE.getUserName());
            // Replaces the state 0 given to a fresh pending record.
            dstFileInfo.setState(1);
            // Replaces the Long.MAX_VALUE placeholder time with the real upload time.
            dstFileInfo.setCreateTime(System.currentTimeMillis());
            dstFileInfo.setLocalCachePath(dstFile.getPath());
            //设置服务器返回的新文件id，并按原记录的KEYID更新db
            dstFileInfo.setId(fileId);
            // Updating by the pending record's key turns that row into the finished one instead of
            // adding a second row for the same file.
            FileDb.getInstance(mContext).updateFileInfo(dstFileInfo,uploadFileInfo.getKeyId());
            //通知已经上传完毕
            uploadListener.onSuccess(fileId);
            
        }catch (TeamFileException e) {
            //如果是文件名字冲突导致服务器返回409错误
        	if(e.getCode() == 409){
        	    String hintStr = mContext.getString(R.string.chat_groupshare_name_conflict);
        		uploadListener.onFail(hintStr,1);
        	}else{
                //通知文件上传失败
                if(e != null)
                {
                    e.printStackTrace();
                    uploadListener.onFail(e.getMessage(),1);
                }
        	}
        	//删除db中文件上传记录
        	FileDb.getInstance(mContext).deleteFile(uploadFileInfo.getKeyId());
        } catch (Exception e) {
            //通知文件上传失败
            if(e != null)
            {
                // Other exceptions, including failures in the cache copy or database update after
                // a successful upload, leave the record in place.
                e.printStackTrace();
                uploadListener.onFail(e.getMessage(),1);
            }
        }      

    }
    /**
     * Looks up the record stored for this exact path, which may come from an earlier download or
     * upload, and clears its downloading flag. If there is none, it inserts a pending record
     * (empty id, state 0) and reads back the last inserted row so the result carries its database
     * key. It returns null only when the file does not exist.
     */
    private FileInfo createUploadFileInfo(long gid,long uid,String srcFilePath){
		FileInfo fileInfo = null;
		//文件存在，则查数据库，是否存在此文件对象
		File file = new File(srcFilePath);
		if (file.exists()) {
			//检查数据中是否有此文件信息
            fileInfo = FileDb.getInstance(ApplicationVariable.INSTANCE.applicationContext).getFileInfoByPath(srcFilePath);
			if (fileInfo != null) {//曾经下载过此文件的路径或者上传过
				fileInfo.setDownloading(false);//找到置false			 
			} else {//曾经没有下载过此路径文件
			    fileInfo = new FileInfo();
				// An empty id makes the already-uploaded test in doRequest fail, so a newly
				// created record always goes through a real upload.
				fileInfo.setId("");
				fileInfo.setCreaterUid(uid);
				fileInfo.setDownloading(false);
				fileInfo.setGid(gid);
				fileInfo.setName(Util.getFilePathName(srcFilePath));
				fileInfo.setFilepath(srcFilePath);//保存个人文件夹路径
				fileInfo.setSize(file.length());
				fileInfo.setState(0);
                fileInfo.setCreateTime(Long.MAX_VALUE);//第一时间，最后排序到最前
                //存入db中
                FileDb.getInstance(ApplicationVariable.INSTANCE.applicationContext).addFileInfo(fileInfo);
                //取回带主键的fileInfo
                fileInfo = FileDb.getInstance(ApplicationVariable.INSTANCE.applicationContext).getLastFileInfo();				
			}

		} else {
			// 文件不存在
			fileInfo = null;
		}
		return fileInfo;
	}
    private FileService.IUploadProgressUpdateListener listener = new FileService.IUploadProgressUpdateListener() {  
        @Override  
        public void onProgressUpdate(String id,int percent) {  
            // Progress is reported as a percentage out of a fixed total of 100, e.g. 40 becomes
            // onProgressed(40, 100).
            uploadListener.onProgressed(percent, 100L);
        }
        @Override
        public void onFinish(FileInfo info, String id) {
            //由于上传逻辑在doRequest中，故不需要在该监听器处理                                    
        }
        @Override
        public void onError(FileInfo info) {
            //由于通过Exception处理错误，故不需要在该监听器中处理                                    
        }
        @Override
        public void AllFinish() {
            //由于上传逻辑在doRequest中，故不需要在该监听器处理                                                
        }
        
    };
}
