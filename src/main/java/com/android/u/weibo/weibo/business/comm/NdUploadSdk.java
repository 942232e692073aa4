/*
 * Uploads local image files one at a time, each through its own NdHttpToolkit file upload to
 * UPLOAD_IMAGE, and collects the server-assigned image ids in input order.
 * NdTweetSdk.postTopicInfo calls uploadImageList before it posts.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;
import android.text.TextUtils;

import com.android.u.weibo.weibo.controller.WeiBoException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博发送相关的，比如照片的上传
 * 
 */
public class NdUploadSdk {

    /**
     * 上传图片列表
     * 
     * @param lstImageLocList 图片地址列表
     * @param is360Pic 是否为360图片
     * @return 上传后的图片Id
     * @throws IllegalStateException
     * @throws IOException
     * @throws JSONException
     * @throws WeiBoException
     */
    public ArrayList<String> uploadImageList(Context context, ArrayList<String> lstImageLocList, boolean is360Pic) throws IllegalStateException, IOException, JSONException, WeiBoException {
        // lstImageLocList must not be null; ids keep the input order, and an upload that yields an
        // empty id is skipped, so the result can be shorter than the input.
        ArrayList<String> arrayExtra_id = new ArrayList<String>(lstImageLocList.size());
        for (String imageLoc : lstImageLocList) {
            String idStr = uploadImage(context, imageLoc, is360Pic);
            if (!TextUtils.isEmpty(idStr)) {
                arrayExtra_id.add(idStr);
            }
        }
        return arrayExtra_id;
    }

    /**
     * 上传一张图片
     * 
     * @param imageLoc 图片地址
     * @param is360Pic 是否为360图片
     * @return 上传后的图片Id，失败时为空串
     */
    public String uploadImage(Context context, String imageLoc, boolean is360Pic) throws IllegalStateException, IOException, JSONException, WeiBoException {
        String imageID = "";
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, WbRequireUrl.UPLOAD_IMAGE);
        File file = new File(imageLoc);
        // The file is sent under the part name "image", with is360Pic passed as 1 or 0.
        int statusCode = httpToolkit.httpUploadFile(context, file, "image", is360Pic ? 1 : 0);
        String responseStr = httpToolkit.getResponse();
        // The body is parsed before the status is checked, so a non-JSON body throws JSONException
        // on any status.
        JSONObject obj = new JSONObject(responseStr);
        if (statusCode == 200) {
            // optString gives an empty string when "image_id" is absent, which uploadImageList
            // then drops.
            imageID = obj.optString("image_id");
        } else {
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, obj);
        }
        return imageID;
    }
}
