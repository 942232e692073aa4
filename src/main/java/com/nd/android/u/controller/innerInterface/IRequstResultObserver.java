/*
 * Callback that receives the result code, API method key, url and response body of a finished
 * request.
 */
package com.nd.android.u.controller.innerInterface;

public interface IRequstResultObserver {

	public abstract void onRequstResult(int resultCode,
			String apiMethodDefinitionKey, String url,
			String result);

}
