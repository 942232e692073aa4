/*
 * Checked exception for weibo operations that can carry an integer status code alongside the usual
 * message and cause.
 */
package com.android.u.weibo.weibo.controller;

public class NdWeiboException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;
	/**
	 * Stays -1 unless a constructor taking a status code or setStatusCode sets it, so -1 means no
	 * code was given.
	 */
	private int statusCode = -1;

	public NdWeiboException() {
		super();
	}

	public NdWeiboException(Exception cause) {
		super(cause);
	}

	public NdWeiboException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public NdWeiboException(String message) {
		super(message);
	}

	public NdWeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public NdWeiboException(String message, Exception cause) {
		super(message, cause);
	}

	public NdWeiboException(String message, Exception cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	/**
	 * When the argument is an Exception, Java picks the more specific Exception overloads above.
	 * Both paths hand the cause to Exception the same way.
	 */
	public NdWeiboException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NdWeiboException(Throwable throwable) {
		super(throwable);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
