/*
 * Relays upload and download progress, success and failure to an IShareFileDataSupplier, tagging
 * each callback with the type field. Subclasses pass uploadListener or donwloadListener to the
 * transfer code and set operation and type beforehand. Both adapters read those fields at callback
 * time, so a change takes effect on the next event. While operation is null, every event is
 * silently dropped.
 */
package com.nd.android.u.business.com;

import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;
import com.nd.android.u.controller.innerInterface.IUploadListener;

import java.io.File;

public abstract class AbstractUploadDownload implements IShareFile {
	
	protected IShareFileDataSupplier operation = null;
	/**
	 * Passed unchanged as the last argument of every supplier callback.
	 */
	protected int type = 0; 
	
	protected IUploadListener uploadListener = new IUploadListener()
	{
        @Override
        public void onSuccess(String fkey)
        {
        	if(operation != null)
        	{
        		operation.onSuccess(fkey, type);
        	}
        }

        @Override
        public void onProgressed(long pos, long totalpos)
        {
        	if(operation != null)
        	{
        		operation.onProgressed(pos, totalpos, type);
        	}
        }

        @Override
        public void onFail(String errorMsg, int i)
        {
			if (operation != null) {
        		operation.onFail(errorMsg, i, type);
        	}
        }
    };

    protected ProgressDownloadManager.onDonwloadListener donwloadListener = new ProgressDownloadManager.onDonwloadListener()
    {
        @Override
        public void onSuccess(File downloadFile)
        {
        	if(operation != null)
        	{
        		// A download reports the file's absolute path in the slot where an upload reports
        		// its fkey.
        		operation.onSuccess(downloadFile.getAbsolutePath(), type);
        	}
        }

        @Override
        public void onProgress(long curpos, long total)
        {
        	if(operation != null)
        	{
        		operation.onProgressed(curpos, total, type);
        	}
        }

        @Override
        public void onFail(int errorcode, String errorMsg)
        {
        	if (operation != null) {
        		// The arguments are reordered because the download listener gives (code, message)
        		// and the supplier takes (message, code, type).
        		operation.onFail(errorMsg, errorcode, type);
        	}
        }
    };
    
	@Override
    public String getShareFileUrl(String fKey, String fileOwner, int messageType)
    {
		// Always null at this level.
		return null;
    }
}
