/*
 * Wraps the blacklist requests of OapBlackListSupportCom and turns their JSON replies into a
 * total, a success flag or a membership value, with -1 standing for no usable reply.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.Response;
import com.nd.android.u.contact.com.base.OapBlackListSupportCom;
import com.product.android.commonInterface.contact.BlackListPerson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OAP体系的黑名单处理类
 *
 */
public class OapBlackListCom extends OapBlackListSupportCom {

	public final int getBlackList(long myUid, int pos, int size,
			final ArrayList<BlackListPerson> resultList) {
		JSONArray array;
		// Users from the reply are appended to resultList, each tagged with myUid; the return
		// value is the server's total, not the number added, or -1 when there is no reply.
		JSONObject jsonRet = getBlackListFromNet(pos, size);
		int i = -1;
		if (jsonRet != null) {
			i = JSONUtils.getInt(jsonRet, "total");
			array = JSONUtils.getJSONArray(jsonRet, "users");
			// A reply without a users array adds no users.
			int len = array == null ? 0 : array.length();
			for (int index = 0; index < len; index++) {
				BlackListPerson blPerson = new BlackListPerson();
				blPerson.LoadFromJson(JSONUtils.getJSONObject(array, index));
				blPerson.myoapid = myUid;
				resultList.add(blPerson);
			}
			return i;
		} else {
			return i;
		}
	}

	public final Response getBlackList(long uid) {
		return null;
	}

	public final boolean addToBlackList(long uid) {
		// Any non-null reply counts as success; its contents are not inspected.
		JSONObject jsonRet = addToBlack(uid);
		return jsonRet != null;
	}

	public final boolean delFromBlackList(long uid) {
		JSONObject jsonRet = deleteFromBlackList(uid);
		return jsonRet != null;
	}

	public final int checkInBlack(long uid) {
		JSONObject jsonRet = checkBlack(uid);
		int i = -1;
		if (jsonRet != null) {
			if (jsonRet != null) {
				// A reply carrying msg is treated like no reply and gives -1.
				if (jsonRet.has("msg")) {
					return i;
				}
				i = JSONUtils.getInt(jsonRet, "inblacklist");
			}
			return i;
		}

		return i;
	}

}
