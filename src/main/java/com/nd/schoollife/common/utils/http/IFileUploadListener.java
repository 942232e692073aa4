/*
 * Callbacks for an upload: byte progress, failure details, and the returned fkey.
 */
package com.nd.schoollife.common.utils.http;

public interface IFileUploadListener {
    public void onProgressed(long now, long total);
    public void onFail(int errorCode, String url, String code, String message);
    public void onSuccess(String fkey);
}
