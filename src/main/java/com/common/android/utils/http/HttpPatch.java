/*
 * Apache HttpClient request for the PATCH method, able to carry a body because it extends the
 * entity-enclosing base.
 */
package com.common.android.utils.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * PATCH request that carries an entity body.
 */
public class HttpPatch extends HttpEntityEnclosingRequestBase {

	public final static String METHOD_NAME = "PATCH";

	public String getMethod() {
		return METHOD_NAME;
	}

	/**
	 * URI.create throws IllegalArgumentException on a malformed string.
	 */
	public HttpPatch(final String uri) {
		super();
		setURI(URI.create(uri));
	}

	public HttpPatch(final URI uri) {
		super();
		setURI(uri);
	}

	public HttpPatch() {
		super();
	}
}
