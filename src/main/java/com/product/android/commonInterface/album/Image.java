/*
 * Holds one album photo read from the album service's JSON replies, and builds the query
 * parameters and session-tagged urls that service expects. The parse methods fill fields from JSON
 * but keep the existing value when a key is missing, so several replies can be layered onto one
 * object. User-album replies set owner, name, md5 and description; group-album replies set only
 * the id, urls, counts and times. Image is Parcelable, so writeToParcel and CREATOR must handle
 * the fields in the same order.
 */
package com.product.android.commonInterface.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;

/**
 * A photo of a user's or a group's album: ids, owner, picture urls (thumbnail 160, large 480),
 * md5 (file_dna), comment and praise counts, and whether the current user praised it.
 */
public class Image implements Parcelable {

	/** Application code parameter every album request carries. */
	public static final String APPCODE = "appcode=YOUR_APP_CODE";

	private long imageId;
	private long albumId;
	private long gid;
	private long createUid;
	private String userName;
	private String fileUrl;
	private String url_160;
	private String url_480;
	private String file_dna;
	private String picDesc;
	private int nav_cnt;
	private int commentcnt;
	private int praisecnt;
	private int myPraise;
	private String createTime;
	private String updateTime;
	private long createDt;
	private int totalSize;

	/**
	 * Appends the album service parameters (application, api type, app code and, when a user is
	 * logged in, sid and unit id) to url, starting the query string when it has none.
	 */
	public static void appendAlbumParams(StringBuilder url, boolean userApi) {
		// The separator depends on whether a query string already exists: a url without '?' gets
		// "?app=…", and one that already has "?page=2" gets "&app=…". This way the parameters
		// never start a second query string.
		url.append(url.indexOf("?") < 0 ? "?" : "&");
		url.append("app=").append(Configuration.ALBUMAPPNAME);
		// userApi true sends apitype "u" and false sends "g".
		url.append("&apitype=").append(userApi ? "u" : "g");
		url.append("&").append(APPCODE);
		// Without a logged-in user, the sid and unitid parameters are left out entirely rather
		// than sent empty.
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			url.append("&sid=").append(ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
			url.append("&unitid=").append(ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUnitId());
		}
	}

	/**
	 * The picture url with the current session id added, as the album service needs it to hand
	 * out the picture.
	 */
	public static String appendSid(String url) {
		// Returns the url unchanged when it is null or no user is logged in. Otherwise "a.jpg"
		// becomes "a.jpg?sid=S" and "a.jpg?w=1" becomes "a.jpg?w=1&sid=S", where S is the current
		// session id.
		if (url == null || ApplicationVariable.INSTANCE.getCurrentUserInfo() == null) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "sid="
				+ ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId();
	}

	/**
	 * Reads a photo of the album service; a null json leaves the fields as they are.
	 */
	public void parseImageInfoJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Each key falls back to the field's current value, so a reply that lacks a key leaves
		// that field as it was instead of zeroing it.
		imageId = json.optLong("pic_id", imageId);
		albumId = json.optLong("album_id", albumId);
		createUid = json.optLong("uid", createUid);
		userName = json.optString("nickname", userName);
		file_dna = json.optString("file_md5", file_dna);
		picDesc = json.optString("pic_desc", picDesc);
		parseUrlsAndCounts(json);
	}

	/**
	 * Reads a photo just uploaded to the album albumId of the user uid.
	 */
	public void parseImageInfoJson(JSONObject json, long uid, long albumId) {
		parseImageInfoJson(json);
		// These are set after parsing, so the arguments override any uid or album_id the reply
		// carried.
		this.createUid = uid;
		this.albumId = albumId;
	}

	/**
	 * Reads a photo of a group album.
	 */
	public void setGroupAlbumJsonObject(JSONObject json) {
		if (json == null) {
			return;
		}
		// Group-album replies are not read for owner, name, md5 or description, so those fields
		// keep their previous values.
		imageId = json.optLong("pic_id", imageId);
		parseUrlsAndCounts(json);
	}

	/**
	 * Reads the reply to a photo upload to the group gid.
	 */
	public void setGroupExistAlbumJsonObject(JSONObject json, long gid) {
		setGroupAlbumJsonObject(json);
		// gid is set only here; it is never read from the JSON.
		this.gid = gid;
	}

	private void parseUrlsAndCounts(JSONObject json) {
		fileUrl = json.optString("pic_url", fileUrl);
		url_160 = json.optString("pic_url_160", url_160);
		url_480 = json.optString("pic_url_480", url_480);
		nav_cnt = json.optInt("nav_cnt", nav_cnt);
		commentcnt = json.optInt("comment_cnt", commentcnt);
		praisecnt = json.optInt("liked_cnt", praisecnt);
		myPraise = json.optInt("is_liked", myPraise);
		// create_dt is read twice: as a number into createDt and as text into createTime.
		createDt = json.optLong("create_dt", createDt);
		createTime = json.optString("create_dt", createTime);
		updateTime = json.optString("update_dt", updateTime);
	}

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public long getCreateUid() {
		return createUid;
	}

	public void setCreateUid(long createUid) {
		this.createUid = createUid;
	}

	public String getUserName() {
		return userName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getUrl_160() {
		return url_160;
	}

	public void setUrl_160(String url_160) {
		this.url_160 = url_160;
	}

	public String getUrl_480() {
		return url_480;
	}

	public String getUrl_480AppSid() {
		// Builds a fresh url through appendSid on each call; the stored url_480 is never changed.
		return appendSid(url_480);
	}

	public void setUrl_480(String url_480) {
		this.url_480 = url_480;
	}

	public String getFile_dna() {
		return file_dna;
	}

	public void setFile_dna(String file_dna) {
		this.file_dna = file_dna;
	}

	public String getPicDesc() {
		return picDesc;
	}

	public int getNav_cnt() {
		return nav_cnt;
	}

	public void setNav_cnt(int nav_cnt) {
		this.nav_cnt = nav_cnt;
	}

	public int getCommentcnt() {
		return commentcnt;
	}

	public void setCommentcnt(int commentcnt) {
		this.commentcnt = commentcnt;
	}

	public int getPraisecnt() {
		return praisecnt;
	}

	public void setPraisecnt(int praisecnt) {
		this.praisecnt = praisecnt;
	}

	/**
	 * Returns the raw is_liked value as an int, not as a boolean.
	 */
	public int isMyPraise() {
		return myPraise;
	}

	public void setMyPraise(int myPraise) {
		this.myPraise = myPraise;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public long getCreateDt() {
		return createDt;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	@Override
	public int describeContents() {
		// No field is a file descriptor, so no special contents are flagged.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format. createFromParcel reads in exactly this
		// order, so a new field must be added at the same position in both.
		dest.writeLong(imageId);
		dest.writeLong(albumId);
		dest.writeLong(gid);
		dest.writeLong(createUid);
		dest.writeString(userName);
		dest.writeString(fileUrl);
		dest.writeString(url_160);
		dest.writeString(url_480);
		dest.writeString(file_dna);
		dest.writeString(picDesc);
		dest.writeInt(nav_cnt);
		dest.writeInt(commentcnt);
		dest.writeInt(praisecnt);
		dest.writeInt(myPraise);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeLong(createDt);
		dest.writeInt(totalSize);
	}

	/**
	 * Rebuilds an Image by reading the fields back in writeToParcel's order. A mismatch would
	 * shift every later value into the wrong field.
	 */
	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			Image image = new Image();
			image.imageId = source.readLong();
			image.albumId = source.readLong();
			image.gid = source.readLong();
			image.createUid = source.readLong();
			image.userName = source.readString();
			image.fileUrl = source.readString();
			image.url_160 = source.readString();
			image.url_480 = source.readString();
			image.file_dna = source.readString();
			image.picDesc = source.readString();
			image.nav_cnt = source.readInt();
			image.commentcnt = source.readInt();
			image.praisecnt = source.readInt();
			image.myPraise = source.readInt();
			image.createTime = source.readString();
			image.updateTime = source.readString();
			image.createDt = source.readLong();
			image.totalSize = source.readInt();
			return image;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
