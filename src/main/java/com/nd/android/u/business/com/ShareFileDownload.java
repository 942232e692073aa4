/*
 * Performs share-file downloads for an IShareFileDataSupplier and builds download URLs from
 * share-file keys by message type. Each request gets its own ProgressDownloadManager wired to the
 * inherited download listener.
 */
package com.nd.android.u.business.com;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.innerInterface.IShareFileDataSupplier;

import java.io.File;

/**
 * 下载功能
 *
 */
public class ShareFileDownload extends AbstractUploadDownload {

	@Override
	public void doRequest(IShareFileDataSupplier operation, int type) {
		this.type = type;
		this.operation = operation;
		
		ProgressDownloadManager manager = new ProgressDownloadManager();
		manager.setOnDownloadListener(donwloadListener);
		String url = operation.getResource(type);
		File file = operation.getFile();
		if(file == null){
			operation.onFail("null file", 0, type);
		}else{
			manager.startDownload(url, file);
		}
	}
	
	@Override
	public String getShareFileUrl(String fKey, String fileOwner, int messageType) {
		String inputUrlStr = null;
		String questUrl = ChatConfiguration.INSTANCE.getShareFileServiceUrl();
		switch (messageType) {
		// image message
		case 2:
			inputUrlStr = new StringBuilder().append(questUrl).append("ops/down.php?k=")
							.append(fKey).append("&mUid=").append(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()).toString();
			break;
		// file messages
		case 3:
		case 80:
			// Unlike the image URL, which uses the local OAP uid, this uses the owner's uid, e.g.
			// base plus "ofs/down.php?uid=7&k=abc" for owner "7" and key "abc".
			inputUrlStr = String.format("%sofs/down.php?uid=%s&k=%s", questUrl, fileOwner,fKey);
			break;
		default:
			LogUtils.e("CHAT", "getShareFileUrl unknow type:"+messageType);
			inputUrlStr = super.getShareFileUrl(fKey, fileOwner, messageType);
			break;
		}
		return inputUrlStr;
	}


}
