/*
 * Single-instance helper for the file storage layer: it prepares HTTP requests that go through a
 * middle server, builds that server's forwarding URL, and maps server JSON into FileInfo,
 * FolderInfo and InterActionAttr objects. Parsing uses opt lookups, so missing fields become 0, ""
 * or null instead of errors, and a null object yields a null result.
 */
package com.nd.android.u.filestoragesystem.business;

import com.common.android.utils.httpRequest.AutoLoginHttpRequest;
import com.common.android.utils.httpRequest.IHttpRequest;
import com.nd.android.u.filestoragesystem.business.bean.FileInfo;
import com.nd.android.u.filestoragesystem.business.bean.FolderInfo;
import com.nd.android.u.filestoragesystem.business.bean.InterActionAttr;
import com.nd.android.u.filestoragesystem.business.com.MiddleRequestHeader;
import com.nd.android.u.filestoragesystem.externalInterface.FileUtilFactory;
import com.nd.android.u.filestoragesystem.externalInterface.IFile;
import com.nd.android.u.filestoragesystem.externalInterface.IFolder;
import com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public enum FileSystemUtil {
    INSTANCE;

    public IHttpRequest getMiddleRequest(){
        // Each call fetches the auto-login request for the application context and OAP app id and
        // sets a new MiddleRequestHeader as its agent before returning it.
        IHttpRequest httpRequest=AutoLoginHttpRequest.getInstance(ApplicationVariable.INSTANCE.applicationContext, Configuration.OAP_APPID, 1);
        httpRequest.setAgent(new MiddleRequestHeader());
        return httpRequest;
    }
    public IInterActionAttr parseInterActionAttr(long appid,JSONObject obj){
        if(obj==null) return null;
        // Interaction counts are nested under a key of underscore plus the app id, so appid 100
        // reads obj["_100"]; if that key is absent the inner parse gets null and returns null.
        String appid_str ="_"+appid;
        return parseInterActionAttr(obj.optJSONObject(appid_str));
    }

    public IInterActionAttr parseInterActionAttr(JSONObject obj){
        if(obj==null) return null;
        IInterActionAttr interActionAttr=new InterActionAttr();
        // Each count or done flag defaults to 0 when its key is missing or not numeric.
        interActionAttr.setPraises(obj.optInt("praise_num"));
        interActionAttr.setPraised(obj.optInt("praise_done"));
        interActionAttr.setFavorties(obj.optInt("favorite_num"));
        interActionAttr.setFavortied(obj.optInt("favorite_done"));
        interActionAttr.setReplys(obj.optInt("reply_num"));
        return interActionAttr;
    }
    public JSONArray convertToJSONArray(ArrayList<Long> fids){
        // A null list gives null and an empty list gives an empty array; ids keep their list
        // order.
        if(fids==null) return null;
        int size = fids.size();
        JSONArray jsFids=new JSONArray();
        for (int i=0;i<size;i++){
            jsFids.put(fids.get(i));
        }
        return jsFids;
    }
    public String getMiddleUrl(String url)
    {
        // The target url is appended after call_url= exactly as given, with no encoding here, so a
        // url of a/b yields the middle prefix followed by req?call_url=a/b.
        return FileUtilFactory.getInstance().getMiddleUrl()+"req?call_url="+url;
    }

    public IFile parseFileInfo(JSONObject obj){
        if (obj == null) { return null;}
        IFile fileinfo=new FileInfo();
        fileinfo.setFid(obj.optLong("fid"));
        fileinfo.setFolderid(obj.optLong("folderid"));
        fileinfo.setCloudid(obj.optString("cloundid"));
        fileinfo.setType(obj.optInt("type"));
        fileinfo.setId(obj.optLong("id"));
        fileinfo.setAppid(obj.optInt("appid"));
        fileinfo.setPath(obj.optString("path"));
        fileinfo.setMd5(obj.optString("md5"));
        fileinfo.setMime(obj.optString("mime"));
        fileinfo.setSort(obj.optString("sort"));
        fileinfo.setExt(obj.optString("ext"));
        fileinfo.setSize(obj.optLong("size"));
        fileinfo.setWidth(obj.optInt("width"));
        fileinfo.setHeight(obj.optInt("height"));
        fileinfo.setName(obj.optString("name"));
        // info is kept as a JSONObject, or null when it is missing or not an object.
        fileinfo.setInfo(obj.optJSONObject("info"));
        fileinfo.setHits(obj.optInt("hits"));
        fileinfo.setTime(obj.optLong("time"));
        fileinfo.setIp(obj.optString("ip"));
        fileinfo.setLocal(obj.optString("local"));
        fileinfo.setFlag(obj.optInt("flag"));
        return fileinfo;
    }
    public IFolder parseFolderInfo(JSONObject obj){
        if (obj == null) { return null;}
        IFolder folderInfo = new FolderInfo();
        folderInfo.setFolderId(obj.optLong("folderid"));
        folderInfo.setUpFolderId(obj.optLong("up_id"));
        folderInfo.setPath(obj.optString("path"));
        folderInfo.setFolderName(obj.optString("name"));
        folderInfo.setFolderInfo(obj.optJSONObject("info"));
        folderInfo.setFolders(obj.optInt("folders"));
        folderInfo.setFiles(obj.optInt("files"));
        folderInfo.setLastFid(obj.optLong("last_fid"));
        folderInfo.setDefaultId(obj.optLong("default_fid"));
        // The time field becomes the folder's creation time, which getAllMxAlbums uses as the next
        // page's start_idx.
        folderInfo.setCreateTime(obj.optLong("time"));
        folderInfo.setLocation(obj.optString("local"));
        return folderInfo;
    }

}
