/*
 * Chooses an upload implementation from the message content type and returns a new instance on
 * each call.
 */
package com.nd.android.u.business.com;

import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.outInterface.IShareFileCreator;

public class DefaultUploadCreator implements IShareFileCreator {

    @Override
    public IShareFile getShareFileInterface(int messageContentType) {
        IShareFile shareFileImpl = null;
        // Type 2 maps to the image uploader, and types 3, 80, 20480 and 20481 map to the audio
        // uploader. Any other type returns null, so callers must handle a missing uploader.
        switch (messageContentType)
        {
          case 2:
                shareFileImpl = new ShareFileUpload_Image();
                break;
                
             case 3:
             case 80:
             case 20480:
             case 20481:
                shareFileImpl = new ShareFileUpload_Audio();
                break;
        }
        return shareFileImpl;
    }
}
