/*
 * Holds one prize category that parseJson reads from a JSON object, with read-only getters.
 * parseJson overwrites every field from the key of the same name, so calling it again replaces the
 * whole record. How missing keys are handled is up to JSONUtils.
 */
package com.nd.android.u.tast.lottery.dataStructure;

import com.common.android.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
* @ClassName: LotPrise
* @Description: 奖池中的一个奖项(奖品分类)
*
*/
public class LotPrise implements Serializable {

	/**
	 * A fixed version id keeps Java-serialized copies readable as long as the field set does not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private long cate_id;
	private String cate_name;
	private long prize_id;
	private String prize_name;
	private String short_name;
	private int rank;

	public void parseJson(JSONObject json) {
		cate_id = JSONUtils.getLong(json, "cate_id");
		cate_name = JSONUtils.getString(json, "cate_name");
		prize_id = JSONUtils.getLong(json, "prize_id");
		prize_name = JSONUtils.getString(json, "prize_name");
		short_name = JSONUtils.getString(json, "short_name");
		rank = JSONUtils.getInt(json, "rank");
	}
	public long getCate_id() {
		return cate_id;
	}
	public String getCate_name() {
		return cate_name;
	}
	public long getPrize_id() {
		return prize_id;
	}
	public String getPrize_name() {
		return prize_name;
	}
	public String getShort_name() {
		return short_name;
	}
	public int getRank() {
		return rank;
	}
}
