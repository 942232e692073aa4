/*
 * An HttpException subtype that adds no state; every constructor passes straight to the parent.
 */
package com.nd.android.u.allCommonHttp;

/**
 * The server does not support the request: status 501.
 */
public class HttpServerException extends HttpException {

	private static final long serialVersionUID = 1L;

	/**
	 * This form leaves the status code at -1.
	 */
	public HttpServerException(String msg) {
		super(msg);
	}

	public HttpServerException(String msg, int statusCode) {
		super(msg, statusCode);
	}

	public HttpServerException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}
}
