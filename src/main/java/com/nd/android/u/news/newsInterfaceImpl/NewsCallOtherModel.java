/*
 * Reaches other modules through CommonInterfaceManager rather than direct references. Each method
 * fills a BaseCommonStruct with its inputs and calls CommonInterfaceID with a module id and a
 * function id. Any result is then read back from the same struct.
 */
package com.nd.android.u.news.newsInterfaceImpl;

import android.content.Context;

import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.album.Image;
import com.product.android.commonInterface.main.AppMenu;

import java.util.List;

public class NewsCallOtherModel {
    /**
     * 跳到个人名片界面
     */
    public static void gotoProfileActivity(Context context, long uid) {
        BaseCommonStruct bcs = new BaseCommonStruct();
        bcs.obj1 = context;
        bcs.lPara = uid;

        // The context goes in obj1 and the uid in lPara.
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32101, bcs);
    }

    public static AppMenu getAppMenuByAppid(long appid) {
        BaseCommonStruct bcs = new BaseCommonStruct();
        bcs.lPara = appid;

        CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 91006, bcs);
        // Returns null when the called module leaves obj1 unset.
        return bcs.obj1 == null ? null : (AppMenu)bcs.obj1;
    }

    // 通过相册id获取图片列表
    //返回 List<Image>
    public static List<Image> getImageByAlbumId(long albumId,int startOffset,int size){
        BaseCommonStruct bcs = new BaseCommonStruct();
        bcs.lPara = albumId;
        bcs.iPara = startOffset;
        // startOffset goes in iPara and size is boxed into obj1. The image list comes back in
        // obj2, or null if obj2 is unset.
        bcs.obj1 = size;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(7, 71002, bcs);
        return (List<Image>)(bcs.obj2 == null? null:bcs.obj2);
    }
}
