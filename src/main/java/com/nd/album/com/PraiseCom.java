/*
 * Sends praise (like) and unpraise requests for pictures to the album service and reports whether
 * the HTTP call went through. Each method builds a query URL from the configured service base, the
 * app name and Image.APPCODE, then calls the one static HttpComExt client. Personal pictures go to
 * "pliked" with apitype=u; group pictures go to "gpliked/add" or "gpliked/del" with apitype=g and
 * an MD5 checkcode. A true result only means no ResponseException or HttpException was thrown; the
 * response body is never read.
 */
package com.nd.album.com;

import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.album.Image;

import org.json.JSONObject;

public class PraiseCom {
	private static PraiseCom instance = new PraiseCom();
	/**
	 * Every request method reads this field directly rather than going through getOapApi.
	 */
	private static HttpComExt oapApi = new HttpComExt();

	public static HttpComExt getOapApi() {
		if (oapApi == null) {
			oapApi = new HttpComExt();
		}
		return oapApi;
	}

	public static PraiseCom getInstance() {
		if (instance == null) {
			instance = new PraiseCom();
		}
		return instance;
	}

	/**
	 * The argument is sent as pic_id and an empty JSON body is posted. Session id and unit id are
	 * added only when a current user is known, so a call with no user still posts without them.
	 */
	public boolean praisePic(long album_id) {
		boolean result = false;
		StringBuilder url = new StringBuilder();
		url.append(Configuration.getAlbumServiceUrl()).append("pliked");

		url.append("?pic_id=").append(album_id);

		url.append("&app=").append(Configuration.ALBUMAPPNAME);
		url.append("&apitype=u");
		url.append("&" + Image.APPCODE);
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			url.append("&sid=").append(
					ApplicationVariable.INSTANCE.getCurrentUserInfo()
							.getSessionId());
			url.append("&unitid=").append(
					ApplicationVariable.INSTANCE.getCurrentUserInfo()
							.getOapUnitId());
		}

		try {
			oapApi.post(url.toString(), new JSONObject());
			// Reached only when post returns normally; exception types other than the two caught
			// ones propagate to the caller.
			result = true;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike praisePic, the sid comes from getIUser and is always appended, so a user object must
	 * be set before calling; the request is a GET.
	 */
	public boolean praiseGroupPic(long gid, long album_id) {
		boolean result = false;
		StringBuilder url = new StringBuilder();
		url.append(Configuration.getAlbumServiceUrl()).append("gpliked/add");
		url.append("?app=").append(Configuration.ALBUMAPPNAME);
		url.append("&sid=").append(
				ApplicationVariable.INSTANCE.getIUser().getSid());
		url.append("&gid=").append(gid);

		url.append("&pic_id=").append(album_id);

		url.append("&apitype=g");
		// For example, with gid 12 and album_id 345 the hashed string is the app name, then
		// "12345", then the key, because the parts are joined with no separator.
		url.append("&" + Image.APPCODE);
		// checkcode is the MD5 of app name, group id and picture id followed by the app key
		url.append("&checkcode=").append(
				MD5ArithmeticUtils
						.getMd5(Configuration.ALBUMAPPNAME
								+ gid
								+ album_id
								+ "YOUR_GROUP_APP_KEY"));

		try {
			oapApi.get(url.toString());
			result = true;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds exactly the same URL as praisePic; the two differ only in sending an HTTP DELETE
	 * instead of a POST.
	 */
	public boolean delPraisePic(long album_id) {
		boolean result = false;
		StringBuilder url = new StringBuilder();
		url.append(Configuration.getAlbumServiceUrl()).append("pliked");

		url.append("?pic_id=").append(album_id);

		url.append("&app=").append(Configuration.ALBUMAPPNAME);
		url.append("&apitype=u");
		url.append("&" + Image.APPCODE);
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			url.append("&sid=").append(
					ApplicationVariable.INSTANCE.getCurrentUserInfo()
							.getSessionId());
			url.append("&unitid=").append(
					ApplicationVariable.INSTANCE.getCurrentUserInfo()
							.getOapUnitId());
		}

		try {
			oapApi.delete(url.toString());
			result = true;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same URL shape and checkcode as praiseGroupPic, differing only in the "gpliked/del" path; it
	 * is also sent as a GET.
	 */
	public boolean delPraiseGroupPic(long gid, long album_id) {
		boolean result = false;
		StringBuilder url = new StringBuilder();
		url.append(Configuration.getAlbumServiceUrl()).append("gpliked/del");
		url.append("?app=").append(Configuration.ALBUMAPPNAME);
		url.append("&sid=").append(
				ApplicationVariable.INSTANCE.getIUser().getSid());
		url.append("&gid=").append(gid);
		url.append("&pic_id=").append(album_id);

		url.append("&apitype=g");
		url.append("&" + Image.APPCODE);
		// checkcode is the MD5 of app name, group id and picture id followed by the app key
		url.append("&checkcode=").append(
				MD5ArithmeticUtils
						.getMd5(Configuration.ALBUMAPPNAME
								+ gid
								+ album_id
								+ "YOUR_GROUP_APP_KEY"));

		try {
			oapApi.get(url.toString());
			result = true;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}

}
