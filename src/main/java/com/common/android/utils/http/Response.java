/*
 * Wraps one Apache HttpResponse and reads its entity body at most once into a byte array cached in
 * mBody, undoing gzip when the entity declares it. asString decodes those bytes as UTF-8 and
 * caches the text, and the JSON and bitmap readers build on these caches. Any mix or repeat of
 * calls therefore reads the entity stream only once.
 */
package com.common.android.utils.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of an HTTP response, read once (gzip undone) and then handed out as text, JSON or bitmap.
 */
public class Response {

	private final HttpResponse mResponse;
	private byte[] mBody;
	private String mText;

	public Response(HttpResponse response) {
		mResponse = response;
	}

	public HttpResponse getHttpResponse() {
		return mResponse;
	}

	public int getStatusCode() {
		return mResponse.getStatusLine().getStatusCode();
	}

	private byte[] asBytes() throws HttpException {
		if (mBody == null) {
			HttpEntity entity = mResponse.getEntity();
			if (entity == null) {
				// A response without an entity gives an empty body, so asString returns an empty
				// string and the JSON readers fail on it.
				mBody = new byte[0];
				return mBody;
			}
			InputStream is = null;
			try {
				is = entity.getContent();
				Header encoding = entity.getContentEncoding();
				// The check is a case-insensitive substring match, so a value such as "x-gzip" is
				// also unzipped.
				if (encoding != null && encoding.getValue() != null
						&& encoding.getValue().toLowerCase().contains("gzip")) {
					is = new GZIPInputStream(is);
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				mBody = bos.toByteArray();
			} catch (IOException ioe) {
				throw new HttpException(ioe.getMessage(), ioe);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mBody;
	}

	public String asString() throws HttpException {
		if (mText == null) {
			try {
				mText = new String(asBytes(), "UTF-8");
			} catch (IOException ioe) {
				throw new HttpException(ioe.getMessage(), ioe);
			}
		}
		return mText;
	}

	public JSONObject asJSONObject() throws HttpException {
		String text = asString();
		try {
			return new JSONObject(text);
		} catch (JSONException jsone) {
			// The body text is appended to the message so the unparsable reply can be seen, and
			// the status code travels with it.
			throw new ResponseException(jsone.getMessage() + ":" + text, jsone, getStatusCode());
		}
	}

	public JSONArray asJSONArray() throws HttpException {
		String text = asString();
		try {
			return new JSONArray(text);
		} catch (JSONException jsone) {
			throw new ResponseException(jsone.getMessage() + ":" + text, jsone, getStatusCode());
		}
	}

	public Bitmap asBitmap() throws HttpException, IOException {
		byte[] data = asBytes();
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
