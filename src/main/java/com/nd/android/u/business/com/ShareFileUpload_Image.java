/*
 * Uploads an image through a fresh ImageCom per request, so each upload first logs in to the
 * share-file service.
 */
package com.nd.android.u.business.com;

import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;

import java.io.File;

/**
 * 上传图片功能
 *
 */
public class ShareFileUpload_Image extends AbstractUploadDownload {
	
	
	@Override
	public void doRequest(IShareFileDataSupplier operation, int type) {
		this.operation = operation;
		ImageCom imageComNew = new ImageCom();
		imageComNew.setOnUploadListener(uploadListener);
		
		String imagurl = operation.getResource(0);
		File file = new File(imagurl);					
		imageComNew.postImageToShareFileService(file);
	}
}
