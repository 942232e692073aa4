/*
 * Upload callback that reports bytes written out of the total size, a JSON body on success, or a
 * response body and status code on failure.
 */
package com.nd.android.u.controller.innerInterface;

/**
 * 上传回调
 */
public interface IUploadListener {

	void onProgressed(long bytesWritten, long totalSize);

	void onSuccess(String json);

	void onFail(String responseBody, int statusCode);
}
