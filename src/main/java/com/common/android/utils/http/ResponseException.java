/*
 * Subtype of HttpException thrown by Response when a body is not the expected JSON, keeping the
 * HTTP status code.
 */
package com.common.android.utils.http;

/**
 * A response body that cannot be read as the expected content (JSON object or array).
 */
public class ResponseException extends HttpException {

	private static final long serialVersionUID = 1L;

	public ResponseException(String msg) {
		super(msg);
	}

	public ResponseException(String msg, int statusCode) {
		super(msg, statusCode);
	}

	public ResponseException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}
}
