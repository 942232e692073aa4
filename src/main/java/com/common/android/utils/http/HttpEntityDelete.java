/*
 * Subclasses the entity-enclosing base so setEntity is available, while getMethod reports the
 * fixed METHOD_NAME.
 */
package com.common.android.utils.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * DELETE request that can carry an entity body.
 */
public class HttpEntityDelete extends HttpEntityEnclosingRequestBase {

	public final static String METHOD_NAME = "DELETE";
	
	public String getMethod() {
		return METHOD_NAME;
	}
	
	/**
	 * URI.create throws IllegalArgumentException for a malformed string.
	 */
	public HttpEntityDelete(final String uri) {
		super();
		setURI(URI.create(uri));
	}
	
	public HttpEntityDelete(final URI uri) {
		super();
		setURI(uri);
	}
	
	/**
	 * Leaves the URI unset, so setURI must be called before the request is executed.
	 */
	public HttpEntityDelete() {
		super();
	}
}
