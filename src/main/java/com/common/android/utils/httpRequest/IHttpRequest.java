/*
 * Contract shared by the HTTP helpers: each request method takes a URL or task string and returns
 * an int status, which AutoLoginHttpRequest checks for 401. The StringBuilder argument is the
 * buffer AutoLoginHttpRequest calls receive.
 */
package com.common.android.utils.httpRequest;

import android.graphics.Bitmap;

import java.io.File;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public interface IHttpRequest {
    // 上传图片
    public int doUploadImage(String gunid, Bitmap bm, String picid);
    // 上传图片，多使用向导流程。
    public int doUploadImageWithWizard(String gunid, Bitmap bm, String picid, int iusage);

    // Post数据
    public int doPost(String task, JSONObject json, StringBuilder errmsg);
    public int doPost(String task, String json, StringBuilder errmsg);
    public int doPost(String task, byte[] json, StringBuilder errmsg);
    public int doPost(String mStrURL, HttpEntity he, StringBuilder errmsg);

    // get数据
    public int doGet(String task, StringBuilder errmsg);
    // get数据。返回结果用GBK编码。
    public int doGetGBK(String task, StringBuilder errmsg);

    // 下载文件
    public int doDownFile(String desc, File target);

    // put数据
    public int doPut(String mStrURL, String content, StringBuilder errmsg);
    public int doPut(String mStrURL, JSONObject content, StringBuilder errmsg);

    // delete数据
    public int doDelete(String task, StringBuilder errmsg);
    
    public int doDeleteWithEntity(String mStrURL, HttpEntity he, StringBuilder errmsg);

    // 设定sid
    public void setSid(String sid);

    /**
     * Installs a header agent; OapHttpRequest calls it last while building each request's headers.
     */
    public void setAgent(ISetHeadAgent agent);
}
