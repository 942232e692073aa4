/*
 * Subtype of HttpException that only forwards its constructors, letting callers catch
 * authorization refusals apart from other HTTP failures.
 */
package com.common.android.utils.http;

/**
 * Request refused for authorization: status 401, 403 or 404.
 */
public class HttpAuthException extends HttpException {

	private static final long serialVersionUID = 1L;

	public HttpAuthException(String msg) {
		super(msg);
	}

	public HttpAuthException(String msg, int statusCode) {
		super(msg, statusCode);
	}

	public HttpAuthException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}
}
