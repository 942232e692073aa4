/*
 * Runs a file transfer for a data supplier. BaseImsMessage picks the action and uses UPLOAD_GROUP
 * only for file content of a group supplier.
 */
package com.nd.android.u.controller.innerInterface;

public interface IShareFile {

	final static int UPLOAD = 0;
	final static int DOWNLOAD = 1;
	final static int REPOST = 2;
	final static int UPLOAD_GROUP = 3;

	public abstract void doRequest(IShareFileDataSupplier dataSupplier, int action);
	
	public abstract String getShareFileUrl(String url, String fileName, int opType);
}
