/*
 * HttpException subtype whose constructors forward message, cause and status code unchanged to the
 * parent, so any catch of HttpException also catches it.
 */
package com.common.android.utils.http;

public class HttpRequestException extends HttpException {

	/**
	 * Create a new HttpRequest exception wrapping the given cause.
	 */
	public HttpRequestException(Exception cause) {
		super(cause);
	}

	public HttpRequestException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}

	public HttpRequestException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpRequestException(String msg, final int statusCode) {
		super(msg, statusCode);
	}

	public HttpRequestException(String msg) {
		super(msg);
	}
}
