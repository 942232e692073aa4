/*
 * Builds class and school-roster URLs from the configured OAP service address and fetches them as
 * JSON objects through the inherited oapApi handler. Most optional int parameters use -1 to mean
 * leave the query parameter out, and some also drop an offset of 0. Paging is named pos in some
 * query strings and start in others, following each method's own URL. Every method lets
 * HttpException propagate to the caller.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;

public class OapClassSupportCom extends OapSupportCom {
	private static final String SEARCHCLASSURL = "unit/searchclass";
	private static final String CLASSTYPESURL = "unit/classtypes";
	private static final String CLASSESURL = "unit/classes";
	private static final String CLASSLISTUPDATEURL = "user/classlistupdate";
	private static final String CLASSMEMBERSURL = "unit/classmembers";
	private static final String MATELISTUPDATEURL = "user/matelistupdate";
	private static final String CLASSMASTERSURL = "unit/classmasters";
	private static final String STUDENTSURL = "unit/students";
	private static final String MASTERCLASSESURL = "unit/masterclasses";
	private static final String GUARDIANURL = "unit/guardian";
	private static final String CLASSGRADES = "unit/classgrades";
	private static final String CLASSCOURSE = "class/classcourse";

	/**
	 * 搜索班级
	 */
	public final JSONObject searchSupportClass(int unitid, int year, int pos,
			int size) throws HttpException {
		// unitid is always sent; year and size are left out at -1, and pos is left out at both -1
		// and 0, e.g. (5, -1, 0, 20) gives ?unitid=5&size=20.
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ SEARCHCLASSURL);
		strbuf.append("?unitid=" + unitid);
		if (year != -1) {
			strbuf.append("&year=" + year);
		}
		if (pos != -1 && pos != 0) {
			strbuf.append("&pos=" + pos);
		}
		if (size != -1) {
			strbuf.append("&size=" + size);
		}
		return (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 获取班级类型
	 */
	public final JSONObject getClassType(int unitid) throws HttpException {
		String url = Configuration.getOAPServiceUrl() + CLASSTYPESURL
				+ "?unitid=" + unitid;
		return (JSONObject) oapApi.get(url).asJSONObject();
	}

	/**
	 * 获取classes
	 */
	public final JSONObject getSupportOapClass(int classid)
			throws HttpException {
		String url = Configuration.getOAPServiceUrl() + CLASSESURL
				+ "?classid=" + classid;
		return (JSONObject) oapApi.get(url).asJSONObject();
	}

	/**
	 * 获取班级列表
	 */
	public final JSONObject getSupportOapClasses(int unitid, int typeid,
			int start, int size) throws HttpException {
		// A size outside 1 to 50 is replaced by 50, e.g. 0 or 80 both send size=50 while 30 is
		// kept; pos is sent even when 0 or negative.
		String url = Configuration.getOAPServiceUrl() + CLASSESURL
				+ "?unitid=" + unitid;
		if (typeid != -1) {
			url += "&typeid=" + typeid;
		}
		if (size > 0 && size <= 50) {
			url += "&size=" + size;
		} else {
			url += "&size=" + 50;
		}
		url += "&pos=" + start;
		return (JSONObject) oapApi.get(url).asJSONObject();
	}

	/**
	 * 获取班级列表的变化数据
	 */
	public final JSONObject getClassListUpdate(int unitid, int updatetime,
			int start, int size) throws HttpException {
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ CLASSLISTUPDATEURL);
		// updatetime is always the first parameter, so the others can all start with &; -1 drops
		// unitid, start or size, and start is sent under the name pos.
		strbuf.append("?updatetime=" + updatetime);
		if (unitid != -1) {
			strbuf.append("&unitid=" + unitid);
		}
		if (start != -1) {
			strbuf.append("&pos=" + start);
		}
		if (size != -1) {
			strbuf.append("&size=" + size);
		}
		return (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 获取班级成员列表
	 */
	public final JSONObject getSupportOapClassMembers(int classid, int start,
			int size, int isgender, int istel, int ismob, int isemail)
			throws HttpException {
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ CLASSMEMBERSURL);
		// Each optional flag or paging value is dropped at -1; the offset goes out as start,
		// unlike the pos used by the class list methods.
		strbuf.append("?classid=" + classid);

		if (isgender != -1) {
			strbuf.append("&isgender=" + isgender);
		}

		if (start != -1) {
			strbuf.append("&start=" + start);
		}
		if (size != -1) {
			strbuf.append("&size=" + size);
		}
		if (istel != -1) {
			strbuf.append("&istel=" + istel);
		}
		if (ismob != -1) {
			strbuf.append("&ismob=" + ismob);
		}
		if (isemail != -1) {
			strbuf.append("&isemail=" + isemail);
		}
		return (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 获取同学录数据
	 */
	public final JSONObject getMatelListUpdate(int updatetime, int start,
			int size, int classes) throws HttpException {
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ MATELISTUPDATEURL);
		// Same -1 rule for start, size and classes; updatetime is always sent.
		strbuf.append("?updatetime=" + updatetime);
		if (start != -1) {
			strbuf.append("&start=" + start);
		}
		if (size != -1) {
			strbuf.append("&size=" + size);
		}
		if (classes != -1) {
			strbuf.append("&classes=" + classes);
		}
		return (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 获取班主任等信息
	 */
	public final JSONObject getSupportClassMasters(int classid, int masterid,
			int type) throws HttpException {
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ CLASSMASTERSURL);
		// masterid and type are sent only when not -1.
		strbuf.append("?classid=" + classid);

		if (masterid != -1) {
			strbuf.append("&masterid=" + masterid);
		}

		if (type != -1) {
			strbuf.append("&type=" + type);
		}

		return (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 获取学生列表
	 */
	public final JSONObject getStudents() throws HttpException {
		String url = Configuration.getOAPServiceUrl() + STUDENTSURL;
		return (JSONObject) oapApi.get(url).asJSONObject();
	}

	/**
	 * 获取老师所带的班级
	 */
	public final JSONObject getMasterClasses(long uid) throws HttpException {
		String url = Configuration.getOAPServiceUrl() + MASTERCLASSESURL
				+ "?uid=" + uid;
		return (JSONObject) oapApi.get(url).asJSONObject();
	}

	/**
	 * 获取家长
	 */
	public final JSONObject getSupportGuardian(int classid, int start, int size)
			throws HttpException {
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ GUARDIANURL);
		strbuf.append("?classid=" + classid);

		// As with searchSupportClass, a start of 0 is dropped along with -1.
		if (start != -1 && start != 0) {
			strbuf.append("&start=" + start);
		}
		if (size != -1) {
			strbuf.append("&size=" + size);
		}
		return (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 获取当前的 年纪范围
	 * 
	 * @throws HttpException
	 */
	public final JSONObject getClassGradesJson(int year) throws HttpException {
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ CLASSGRADES);

		// year is the only parameter, so it carries the ? itself; at -1 the URL has no query
		// string at all.
		if (year != -1) {
			strbuf.append("?year=" + year);
		}

		JSONObject json = null;
		json = (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();

		return json;
	}

	public final JSONObject getClasscourse(int classid) throws HttpException {

		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()
				+ CLASSCOURSE);

		strbuf.append("?classid=" + classid);

		JSONObject json = null;
		json = (JSONObject) oapApi.get(strbuf.toString()).asJSONObject();

		return json;
	}
}
