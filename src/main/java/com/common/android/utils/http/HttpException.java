/*
 * Checked exception for HTTP failures; the status code is fixed by the constructor and read back
 * with getStatusCode.
 */
package com.common.android.utils.http;

/**
 * Failure of an HTTP request, carrying the HTTP status code when there is one (-1 otherwise).
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 for the constructors that take no status code.
	 */
	private int statusCode = -1;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
}
