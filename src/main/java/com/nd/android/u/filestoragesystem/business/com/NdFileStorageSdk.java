/*
 * Client calls to the file storage service: upload one image as multipart, delete files by id, and
 * list photo albums or files. Upload, delete and album listing use an AutoLoginHttpRequest with
 * FileStorageRequestHeader, while file listing goes through FileSystemUtil's middle request and
 * URL. The URLs are built once, when the class loads, from FileUtilFactory's base URL, so that
 * base must be ready before first use. A 200 reply whose JSON has both code and msg counts as a
 * service error. A non-200 reply goes to HttpErrMsgUtils.parseHttpErrMsg, and then the method
 * returns its failure value.
 */
package com.nd.android.u.filestoragesystem.business.com;

import android.content.Context;

import com.common.android.utils.ImageUtils;
import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.httpRequest.AutoLoginHttpRequest;
import com.common.android.utils.httpRequest.IHttpRequest;
import com.nd.android.u.filestoragesystem.business.FileSystemUtil;
import com.nd.android.u.filestoragesystem.business.bean.ParamKey;
import com.nd.android.u.filestoragesystem.business.bean.UploadImageParams;
import com.nd.android.u.filestoragesystem.externalInterface.FileUtilFactory;
import com.nd.android.u.filestoragesystem.externalInterface.IFile;
import com.nd.android.u.filestoragesystem.externalInterface.IFolder;
import com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr;
import com.product.android.business.config.Configuration;
import com.product.android.utils.HttpErrMsgUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供文件上传功能
 */
public class NdFileStorageSdk {

    /**
     * Used to get the auto-login request and to read the image bytes in upload.
     */
    private Context mContext;

    public NdFileStorageSdk(Context context) {
        mContext = context;
    }
    
    /**
     * Server-side default page size: list calls send page_size only when the caller's value
     * differs. For example 20 is left out, while 30 is sent.
     */
    public static final int PAGE_SIZE=20;

    /**
     * The same files URL serves upload as a POST and delete as a DELETE with a JSON body.
     */
    public static final String UPLOAD_URL = FileUtilFactory.getInstance().getBaseUrl() + "files";

    public static final String LIST_URL_FLOLDER=FileUtilFactory.getInstance().getBaseUrl() + "folders/list";
    
    public static final String LIST_URL_FILE=FileUtilFactory.getInstance().getBaseUrl() + "files/list";

    /**
     * Uploads the image at local_path in one multipart POST and returns the new file id. It
     * returns 0 when no image body could be built or the status is not 200, -1 when a 200 reply
     * has code and msg, and otherwise the reply's fid, which is 0 if absent. It also overwrites
     * imageParams.md5 with the digest of the local file.
     */
    public long upload(UploadImageParams imageParams) throws JSONException, HttpException,
            IOException {
        IHttpRequest httpRequest = getFileStorageRequest(mContext);
        // Text parts with non-ASCII content (path, name, info, local) get explicit UTF-8 bodies;
        // the numeric parts use StringBody's default charset.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                Charset.forName("utf-8"));
        File localFile = new File(imageParams.local_path);
        // The size part sent later is this body's content length, not File.length().
        ByteArrayBody byteArrayBody = ImageUtils.getImageByteArrayBody(mContext, localFile);
        long rspFid = 0;
        
        // When no body is produced, no request is made and the method returns 0.
        if (byteArrayBody != null) {
            entity.addPart("file", byteArrayBody);
            entity.addPart(ParamKey.TYPE, new StringBody(String.valueOf(imageParams.type)));
            entity.addPart(ParamKey.SID, new StringBody(imageParams.sid));
            entity.addPart(ParamKey.ID, new StringBody(String.valueOf(imageParams.id)));
            // The MD5 is computed over the file on disk, not over byteArrayBody.
            imageParams.md5 = MD5ArithmeticUtils.getFileEncryptString(localFile);
            entity.addPart(ParamKey.MD5, new StringBody(imageParams.md5));
            // path, info and local are left out when null. name always comes from the local file
            // name, and imageParams.name is not read.
            if (imageParams.path != null) {
                entity.addPart(ParamKey.PATH, new StringBody(imageParams.path, Charset
                        .forName("utf-8")));
            }
            entity.addPart(ParamKey.NAME, new StringBody(localFile.getName(), Charset
                    .forName("utf-8")));
            entity.addPart(ParamKey.SET_DEFAULT,
                    new StringBody(String.valueOf(imageParams.set_default)));
            if (imageParams.info != null) {
                entity.addPart(ParamKey.INFO, new StringBody(imageParams.info.toString(),
                        Charset.forName("utf-8")));
            }
            if (imageParams.local != null) {
                entity.addPart(ParamKey.LOCAL, new StringBody(imageParams.local, Charset
                        .forName("utf-8")));
            }
            entity.addPart(ParamKey.SIZE, new StringBody(String.valueOf(byteArrayBody.getContentLength())));
            StringBuilder response = new StringBuilder();
            
            int iRet = httpRequest.doPost(UPLOAD_URL, entity, response);
            // The body is parsed before the status check, so a non-JSON body throws JSONException
            // even on an error status.
            JSONObject  rspJson=new JSONObject(response.toString());
            if (iRet ==HttpStatus.SC_OK) {
                // For example, a 200 body with both code and msg yields -1, while a body with fid
                // 123 yields 123.
                if(rspJson.has("code") && rspJson.has("msg")){
                    rspFid=-1;
                }else{
                    rspFid=rspJson.optLong(ParamKey.FID);
                }
            }else{
                HttpErrMsgUtils.parseHttpErrMsg(iRet, rspJson);
            }
           
        }
        return rspFid;
    }
    
    /**
     * Deletes files by fid with an HTTP DELETE that carries a UTF-8 JSON body of type, sid, id and
     * fids. It returns true for a 200 reply unless the body parses as JSON with both code and msg.
     * A 200 body that is empty or not JSON still counts as success, because the parse error is
     * caught and printed. Non-200 replies go to parseHttpErrMsg and give false.
     */
    public boolean deletePhotos(int type, String sid, long id, ArrayList<Long> fids)
            throws JSONException, HttpException, UnsupportedEncodingException {
        IHttpRequest httpRequest = getFileStorageRequest(mContext);
        StringBuilder response = new StringBuilder();
        JSONObject params = new JSONObject();
        params.put(ParamKey.TYPE, type);
        params.put(ParamKey.SID, sid);
        params.put(ParamKey.ID, id);
        params.put(ParamKey.FIDS,FileSystemUtil.INSTANCE.convertToJSONArray(fids));
        StringEntity se = new StringEntity(params.toString(), "UTF-8");
        se.setContentType(new BasicHeader("Content-Type", "application/json"));
        se.setContentEncoding(new BasicHeader("Content-Encoding", "UTF-8"));
        int iRet = httpRequest.doDeleteWithEntity(UPLOAD_URL, se,response);
        if(iRet==HttpStatus.SC_OK){
            try {
                JSONObject obj=new JSONObject(response.toString());
                if(obj.has("code") && obj.has("msg")){
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }else{
            HttpErrMsgUtils.parseHttpErrMsg(iRet, response);
            return false;
        }
        
    }

    /**
     * Lists photo albums under the fixed path /photo. It returns an empty list when the 200 body
     * is the literal text null, a parsed list for other 200 bodies, and null on a non-200 reply.
     */
    public ArrayList<IFolder> getMxAlbums(int type, String sid, long id,int xclass, long idMax, long idMin,
            String sort, int pageSize) throws JSONException, HttpException{
      IHttpRequest httpRequest = getFileStorageRequest(mContext);
      JSONObject params = new JSONObject();
      params.put(ParamKey.TYPE, type);
      params.put(ParamKey.SID, sid);
      params.put(ParamKey.ID, id);
      params.put(ParamKey.CLASS, xclass);
      params.put(ParamKey.PATH, "/photo");
      // A null sort, and idMax or idMin of 0, are left out entirely, so 0 cannot be sent as a
      // bound.
      if (sort!= null) {
          params.put(ParamKey.SORT, sort);
      }
      if(idMax!=0){
          params.put(ParamKey.ID_MAX, idMax);
      }
      if(idMin!=0){
          params.put(ParamKey.ID_MIN, idMin);
      }
      if(pageSize!=PAGE_SIZE){
          params.put(ParamKey.PAGE_SIZE, pageSize);
      }
      StringBuilder response = new StringBuilder();
      int iRet = httpRequest.doPost(LIST_URL_FLOLDER, params, response);
      ArrayList<IFolder> folders=null;
      if(iRet==HttpStatus.SC_OK){
          // 查询不存在的相册时返回的是null
          if(response.toString().equals("null")){
              folders=new ArrayList<IFolder>();
          }else{
              // Any other 200 body must be a JSON array, or JSONException is thrown.
              folders=parseFolderInfoList(new JSONArray(response.toString()));
          }
      }else{
          HttpErrMsgUtils.parseHttpErrMsg(iRet, response);
      }
      return folders;
    }
    
    /**
     * 通过文件夹读取图片
     */
    public ArrayList<IFile> getFileList(int type,String sid,long id,long folderid,String path,
            long idMax,long idMin,int pageSize) throws JSONException, HttpException{
        // Returns the list built by the private getFileList, which is null on failure and empty
        // when the reply has no data array.
        JSONObject params = new JSONObject();
        params.put(ParamKey.TYPE, type);
        params.put(ParamKey.SID, sid);
        params.put(ParamKey.ID, id);
        
        // path wins: folderid is sent only when path is null, so it is ignored whenever a path is
        // given.
        if (path != null) {
            params.put(ParamKey.PATH, path);
        }else{
            params.put(ParamKey.FOLDERID, folderid);
        }
        
        // Zero bounds are omitted, so an id of 0 cannot serve as a bound.
        if(idMax!=0){
            params.put(ParamKey.ID_MAX, idMax);
        }
        if(idMin!=0){
            params.put(ParamKey.ID_MIN, idMin);
        }
        if(pageSize!=PAGE_SIZE){
            params.put(ParamKey.PAGE_SIZE, pageSize);
        }
        return getFileList(params);
    }
    
    /**
     * 获取个人图片
     */
    public ArrayList<IFile> getPersonalPhotoList(int type,String sid,long id,
            long idMax,long idMin,int pageSize) throws JSONException, HttpException{
        // Same query shape as getFileList, but with path fixed to /photo and no folderid.
        JSONObject params = new JSONObject();
        params.put(ParamKey.TYPE, type);
        params.put(ParamKey.SID, sid);
        params.put(ParamKey.ID, id);
        params.put(ParamKey.PATH, "/photo");
        if(idMax!=0){
            params.put(ParamKey.ID_MAX, idMax);
        }
        if(idMin!=0){
            params.put(ParamKey.ID_MIN, idMin);
        }
        if(pageSize!=PAGE_SIZE){
            params.put(ParamKey.PAGE_SIZE, pageSize);
        }
        return getFileList(params);
    }
    
    /**
     * 获取图片列表
     */
    private ArrayList<IFile> getFileList(JSONObject params) throws JSONException, HttpException{
        // Unlike the other calls, this uses FileSystemUtil's middle request and passes the list
        // URL through getMiddleUrl.
        IHttpRequest httpRequest = FileSystemUtil.INSTANCE.getMiddleRequest();
        StringBuilder response = new StringBuilder();
        String url = FileSystemUtil.INSTANCE.getMiddleUrl(LIST_URL_FILE);
        int iRet = httpRequest.doPost(url, params, response);
        // Stays null on a non-200 reply and also on a 200 reply that has both code and msg.
        ArrayList<IFile> fileInfos=null;
        if (iRet == HttpStatus.SC_OK) {
            JSONObject rspJson = new JSONObject(response.toString());
            if(!rspJson.has("code") || !rspJson.has("msg")){
                // A missing or non-array data value gives an empty list rather than null.
                if (rspJson.optJSONArray(ParamKey.DATA)== null) {
                    fileInfos = new ArrayList<IFile>();
                }else{
                    fileInfos = parseFileInfoList(rspJson);
                }
            }
        } else {
            HttpErrMsgUtils.parseHttpErrMsg(iRet, response.toString());
        }
        return fileInfos;
    }
    
    /**
     * Parses the elements in order; a non-object element makes getJSONObject throw JSONException.
     */
    private ArrayList<IFolder> parseFolderInfoList(JSONArray folderArr) throws JSONException{
        ArrayList<IFolder> folders=new ArrayList<IFolder>();
        int count=folderArr.length();
        for(int i=0;i<count;i++){
            folders.add(FileSystemUtil.INSTANCE.parseFolderInfo(folderArr.getJSONObject(i)));
        }
        return folders;
    }
    
    /**
     * Builds IFile objects from the data array and returns null when data is missing. When the
     * reply has resc.oid, it attaches interaction attributes looked up by each file's fid;
     * otherwise the files keep null attributes.
     */
    private ArrayList<IFile> parseFileInfoList(JSONObject data) throws JSONException{
        ArrayList<IFile> fileList=new ArrayList<IFile>();
        JSONArray folderArr = data.optJSONArray(ParamKey.DATA);
        if(folderArr == null){
            return null;
        }
        JSONObject resc = data.optJSONObject("resc");
        JSONObject oid=null; 
        if(resc != null){
            oid=resc.optJSONObject("oid");
        }
        int count=folderArr.length();
        for(int i=0;i<count;i++){
            IFile file=FileSystemUtil.INSTANCE.parseFileInfo(folderArr.getJSONObject(i));
            // Without resc or oid this step is skipped for every file in the reply.
            if(oid != null){
                // 设置文件交互属性
                IInterActionAttr interActionAttr = FileSystemUtil.INSTANCE.parseInterActionAttr(file.getFid(), oid);
                file.setInterActionAttr(interActionAttr);
            }
            fileList.add(file);
        }
        return fileList;
    }
    
    

    // 获取通用验证头对象
    private IHttpRequest getFileStorageRequest(Context context) {
        // Sets FileStorageRequestHeader on the returned instance on every call, so its headers
        // apply even if a different agent was set on it earlier.
        IHttpRequest request = AutoLoginHttpRequest.getInstance(context, Configuration.OAP_APPID,
                1);
        request.setAgent(new FileStorageRequestHeader());
        return request;
    }
}
