/*
 * Returns a new ShareFileDownload for every message content type, so all downloads share one
 * implementation and each call gets its own instance.
 */
package com.nd.android.u.business.com;

import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.outInterface.IShareFileCreator;

public class DefaultDownloadCreator implements  IShareFileCreator{

    @Override
    public IShareFile getShareFileInterface(int messageContentType) {
        return new ShareFileDownload();
    }
}
