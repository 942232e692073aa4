/*
 * Adds the same session, client, app, cloud and Weibo headers as FileRequestHeader, with the
 * session id again sent as cookie, SID and UAP-SID. It also adds a Content-Type header of
 * application/json. The values are read from ApplicationVariable and Configuration each time the
 * method runs.
 */
package com.nd.android.u.filestoragesystem.business.com;

import com.common.android.utils.httpRequest.ISetHeadAgent;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

/**
 * 后台请求头实体
 */
public class MiddleRequestHeader implements ISetHeadAgent{
    
    @Override
    public void setHttpHeader(HttpRequestBase httpRequest) {
        // COOKIE and CLOUDID are cleared before being set so each stays single; the other headers,
        // Content-Type included, are only appended, so a second call duplicates them.
        httpRequest.removeHeaders("COOKIE");
        httpRequest.addHeader(new BasicHeader("COOKIE",
            "PHPSESSID=" + ApplicationVariable.INSTANCE.getLocalSid()));
        httpRequest.addHeader(new BasicHeader("SID",
            ApplicationVariable.INSTANCE.getLocalSid()));
        httpRequest.addHeader(new BasicHeader("TAGID",String.valueOf(Configuration.TAG_ID)));
        httpRequest.addHeader(new BasicHeader("CUID",String.valueOf(ApplicationVariable.INSTANCE.getOapUid())));
        httpRequest.addHeader(new BasicHeader("CLIENTTYPE","Android"));
        httpRequest.addHeader(new BasicHeader("APPID",String.valueOf(Configuration.OAP_APPID)));
        httpRequest.removeHeaders("CLOUDID");
        httpRequest.addHeader((new BasicHeader("CLOUDID", Configuration.CLOUNDID)));
        httpRequest.addHeader(new BasicHeader("WEIBO-API-KEY", Configuration.WEIBO_APP_KEY));
        httpRequest.addHeader(new BasicHeader("WEIBO-API-SECRET", Configuration.WEIBO_APP_SECRET));
        httpRequest.addHeader(new BasicHeader("UAP-SID",ApplicationVariable.INSTANCE.getLocalSid()));
        httpRequest.addHeader(new BasicHeader("Content-Type", "application/json"));
        
        
    }

}
