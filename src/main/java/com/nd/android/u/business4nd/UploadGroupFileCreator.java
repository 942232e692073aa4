/*
 * Factory that gives the control layer a new group-file uploader on every call, whatever
 * messageContentType is passed.
 */
package com.nd.android.u.business4nd;

import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.outInterface.IShareFileCreator;

/**
 * 群共享实现的控制层类，使用基础接口包装后，控制层和具体的实现类隔离
 */
public class UploadGroupFileCreator implements IShareFileCreator {

	@Override
	public IShareFile getShareFileInterface(int messageContentType) {
		return new ShareFileUpload_GroupFile();
	}
}
