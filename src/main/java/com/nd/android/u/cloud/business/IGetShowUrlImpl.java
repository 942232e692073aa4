/*
 * Builds a user's avatar URL from the OAP service base URL.
 */
package com.nd.android.u.cloud.business;

import android.text.TextUtils;

import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.appAdapter.IGetHeadUrl;

public class IGetShowUrlImpl implements IGetHeadUrl{

    
    /**
     * 获取头像地址
     * @return 头像地址
     */
    @Override
    public String getFaceUrl(long uid,String size) {
        StringBuffer urlStrBuf = new StringBuffer();
        
        String s = size;
        // An empty or null size falls back to f1, so uid 42 with no size gives the base URL
        // followed by "photowall?uid=42&size=f1".
        if ( TextUtils.isEmpty(s) ) {
            s = "f1";
        }
        
        urlStrBuf.append(Configuration.getOAPServiceUrl());
        urlStrBuf.append("photowall");
        urlStrBuf.append("?uid=" + uid);
        urlStrBuf.append("&size=" + s);
        
        return urlStrBuf.toString();
    }
}
