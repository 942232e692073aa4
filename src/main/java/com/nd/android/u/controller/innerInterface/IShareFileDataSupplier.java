/*
 * Data and callbacks for one file transfer. BaseImsMessage checks the string from getResource for
 * emptiness and, for uploads, opens it as a local file.
 */
package com.nd.android.u.controller.innerInterface;

import java.io.File;

public interface IShareFileDataSupplier {

	String getResource(int opType);

	File getFile();

	void onProgressed(long bytesWritten, long totalSize, int type);

	void onSuccess(final String json, int type);

	void onFail(final String responseBody, final int statusCode, int type);

	abstract Object getTypeId();
	
	int getMessageContentType();
	
	boolean isGroup();

}
