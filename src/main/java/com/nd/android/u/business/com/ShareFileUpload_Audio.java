/*
 * Routes audio share-file requests to AudioCom: type 0 uploads a local recording, type 2 transmits
 * an existing key, and any other type does nothing and produces no callback. Both paths report
 * through the inherited uploadListener.
 */
package com.nd.android.u.business.com;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;

import java.io.File;

/**
 * 语音上传
 *
 */
public class ShareFileUpload_Audio extends AbstractUploadDownload {
	

	@Override
	public void doRequest(IShareFileDataSupplier operation, int type) {
		this.operation = operation;
		this.type = type;
		switch (type) {
			case 0: doUpload(operation, type); break;
			case 2: doTransKey(operation, type);break;
			default:
				break;
		}
	}
	
	/**
	 *  上传 语音到共享文件服务器
	 */
	private void doUpload(IShareFileDataSupplier operation, int type) {
		String sid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true);
		AudioCom audioComNew = new AudioCom(sid);
		audioComNew.setOnUploadListener(uploadListener);

		AudioCom.UploadEntity uploadEntity = new AudioCom.UploadEntity();

		// The same UAP sid builds AudioCom and goes into the entity, and the supplier's type-0
		// resource is read as a file path.
		uploadEntity.uapSid = sid;
		uploadEntity.file=new File(operation.getResource(type));
		uploadEntity.errMsg = new StringBuilder();

		audioComNew.doUpload(uploadEntity);
	}

	private void doTransKey(IShareFileDataSupplier operation, int type) {
		String key = operation.getResource(type);
		AudioCom audioComNew = new AudioCom(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true));
		audioComNew.setOnUploadListener(uploadListener);
		audioComNew.transmitFile(key, new StringBuilder());
	}
}
