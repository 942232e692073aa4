/*
 * Sets only CLOUDID and APPID. The cloud id comes from FileUtilFactory at call time and is cleared
 * first so exactly one remains, while APPID is appended; NdFileStorageSdk installs this header
 * agent for upload, delete and album listing.
 */
package com.nd.android.u.filestoragesystem.business.com;

import com.common.android.utils.httpRequest.ISetHeadAgent;
import com.nd.android.u.filestoragesystem.externalInterface.FileUtilFactory;
import com.product.android.business.config.Configuration;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class FileStorageRequestHeader implements ISetHeadAgent {

    @Override
    public void setHttpHeader(HttpRequestBase httpRequest) {
        httpRequest.removeHeaders("CLOUDID");
        httpRequest.addHeader((new BasicHeader("CLOUDID", FileUtilFactory.getInstance().getCloudID())));
        httpRequest.addHeader(new BasicHeader("APPID",String.valueOf(Configuration.OAP_APPID)));
    }

}
