/*
 * Holds one lottery winner or prize record parsed from a JSON object, with plain getters and
 * setters read by the winners adapter and the result dialog. The JSON constructor fills every
 * field except headImg and errorcode, which only their setters fill; depart is not taken from the
 * JSON but looked up by uid.
 */
package com.nd.android.u.tast.lottery.dataStructure;

import com.common.android.utils.JSONUtils;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
* @ClassName: LotUserData
* @Description: 抽奖用户数据对象
*
*/
public class LotUserData implements Serializable {

	/**
	 * Fixed so that serialized instances keep matching this class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	private long id;
	private long uid;
	private String user_name;
	private String depart;
	private String headImg;
	private String short_name;
	private String prize_name;
	private int rank;
	private int flag;//0 表示 已经领取过 1表示 未领取 2表示体验卷 
	/**
	 * Key the winners adapter groups by, and the id placed in prize image URLs.
	 */
	private long prize_id;
	private long cate_id;
	/**
	 * Holds the formatted "MM-dd" text, not the raw timestamp; stays null when the JSON value is
	 * zero or negative.
	 */
	private String create_dt;	
	private int errorcode;
	/**
	 * Only the numeric ids and depart get explicit values; the name strings, headImg and create_dt
	 * stay null, and rank, flag and errorcode stay 0.
	 */
	public LotUserData() {
		id = 0;
		uid = 0;
		prize_id = 0;
		cate_id = 0;
		depart = "";
	}
	public LotUserData(JSONObject json) {
		initLotUser(json);
	}
	public void initLotUser(JSONObject json) {
		id        = JSONUtils.getLong(json, "id");
		uid       = JSONUtils.getLong(json, "uid");	
		// Runs after uid is parsed, because the department lookup is keyed by that uid.
		depart=TaskCallOtherModel.getUserDepart(uid);
		user_name = JSONUtils.getString(json, "user_name");
		rank      = JSONUtils.getInt(json, "rank");
		prize_name = JSONUtils.getString(json, "prize_name");
		short_name = JSONUtils.getString(json, "short_name");
		// The JSON value is in seconds and is multiplied by 1000 because Date takes milliseconds;
		// formatting uses the device's default time zone.
		long lTime = JSONUtils.getLong(json,"create_dt");
		if (lTime > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			create_dt = sdf.format(new Date(lTime*1000));
		}			
		prize_id = JSONUtils.getLong(json, "prize_id");
		cate_id = JSONUtils.getLong(json, "cate_id");
		flag = JSONUtils.getInt(json, "flag");
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getDepart() {
		return depart;
	}
	public void setDepart(String depart) {
		this.depart = depart;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getPrize_name() {
		return prize_name;
	}
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
	public String getCreate_dt() {
		return create_dt;
	}
	public void setCreate_dt(String create_dt) {
		this.create_dt = create_dt;
	}
	public String getShort_name() {
		return short_name;
	}
	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public long getPrize_id() {
		return prize_id;
	}
	public void setPrize_id(long prize_id) {
		this.prize_id = prize_id;
	}
	public long getCate_id() {
		return cate_id;
	}
	public void setCate_id(long cate_id) {
		this.cate_id = cate_id;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}	
}
