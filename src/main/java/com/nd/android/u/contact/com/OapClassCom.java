/*
 * Reads class, grade, member, guardian and course-teacher data through the request helpers of
 * OapClassSupportCom and builds OapClass, OapGrade and OapUser objects, each stamped with the
 * caller's uid. The list methods page through the server in blocks of 50. total starts at 1 so
 * that the first request always runs, and each reply replaces it. start then grows by the page
 * size until it reaches total, a reply is null, or a page is empty. Some methods create their list
 * lazily and so return null when nothing was found, while getOapClasses always returns a list.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapClassSupportCom;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapGrade;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAP体系的班级搜索处理类
 *
 */
public class OapClassCom extends OapClassSupportCom {
	private static final String TAG = "OapClassCom";

	public final List<OapClass> searchOapClass(final int unId, final long myUid)
			throws HttpException {
		return searchOapClass(unId, -1, -1, myUid);
	}

	public final OapClass getOapClass(int classId) throws HttpException {
		// Null when the class request returns nothing.
		OapClass oapclass = null;
		JSONObject json = getSupportOapClass(classId);

		if (json != null) {
			oapclass = new OapClass(json);
		}
		return oapclass;
	}

	public final List<OapClass> searchOapClass(final int schoolId,
			final int year, final int pos, final long myUid)
			throws HttpException {
		int total = 1;
		JSONObject json;
		List<OapClass> classList = null;
		JSONArray jsonarray;
		// Worked example: a total of 120 gives requests at start 0, 50 and 100; after the third
		// page start is 120 and the loop ends.
		for (int start = 0; start < total;) {
			json = searchSupportClass(schoolId, year, start, 50);
			if (json == null)
				return classList;

			total = JSONUtils.getInt(json, "total");

			jsonarray = JSONUtils.getJSONArray(json, "classes");
			if (jsonarray == null || jsonarray.length() == 0) {

				return classList;
			}
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsontemp;
				try {
					jsontemp = jsonarray.getJSONObject(i);
					// The list is created on the first parsed entry, so a search with no classes
					// returns null, not an empty list.
					if (classList == null) {
						classList = new ArrayList<OapClass>();
					}
					OapClass oapclass = new OapClass(jsontemp);
					oapclass.setUid(myUid);
					// Classes are tagged with the schoolId searched, not a value from the reply.
					oapclass.setUnitid(schoolId);
					classList.add(oapclass);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An empty page ends the loop above, as in getOapClasses, so start always advances.
			start += jsonarray.length();

		}
		return classList;
	}

	public final List<OapClass> getOapClasses(final int unId,
			final int gradeid, final long myUid) throws HttpException {
		int total = 1;
		JSONObject json;
		// Created up front, so this method returns an empty list rather than null when the first
		// reply is missing or empty.
		List<OapClass> classList = new ArrayList<OapClass>();
		JSONObject jsontemp;
		JSONArray jsonarray;
		int length;
		for (int start = 0; start < total;) {
			json = getSupportOapClasses(unId, gradeid, start, 50);
			// 请求失败或没有更多数据时停止，避免死循环
			if (json == null)
				return classList;

			total = JSONUtils.getInt(json, "total");

			jsonarray = JSONUtils.getJSONArray(json, "classes");
			if (jsonarray == null || jsonarray.length() == 0) {

				return classList;
			}
			length = jsonarray.length();
			for (int i = 0; i < length; i++) {
				// JSONUtils.getJSONObject is used instead of a try/catch, so every array slot
				// yields one OapClass.
				jsontemp = JSONUtils.getJSONObject(jsonarray, i);
				OapClass oapClass = new OapClass(jsontemp);
				oapClass.setUid(myUid);
				oapClass.setUnitid(unId);
				classList.add(oapClass);
			}
			start += length;

		}
		return classList;
	}
	
	/*
	 * 判断是否存在班级
	 */
	public final boolean getHasOapClasses(final int unId,
            final int gradeid, final long myUid) throws HttpException {
        int total;
        JSONObject json;
        int  start = 0;
            json = getSupportOapClasses(unId, gradeid, start, 1); //只需分页数为1的第一个元素的数据即可
            if (json == null)
                return false;

            // total counts all matching classes on the server, so a page size of 1 is enough to
            // tell whether any exist.
            total = JSONUtils.getInt(json, "total");
            return total >= 1;
    }


	public final List<OapUser> getOapClassMembers(final int classid,
			final long myUid) throws HttpException {
		int total = 1;
		JSONObject json;
		List<OapUser> classMembersList = null;
		JSONObject jsontemp;
		JSONArray jsonarray;
		for (int start = 0; start < total;) {
			json = getSupportOapClassMembers(classid, start, 50, 1, -1, -1, -1);
			if (json == null)
				return classMembersList;

			total = JSONUtils.getInt(json, "total");

			jsonarray = JSONUtils.getJSONArray(json, "mates");
			if (jsonarray == null || jsonarray.length() == 0) {

				return classMembersList;
			}
			for (int i = 0; i < jsonarray.length(); i++) {
				try {
					jsontemp = jsonarray.getJSONObject(i);
					if (classMembersList == null) {
						classMembersList = new ArrayList<OapUser>();
					}
					OapUser oapuser = new OapUser(jsontemp);
					// Each mate is read twice from the same object: first as a general user, then
					// with the student fields added.
					oapuser.initValueByStudent(jsontemp);
					oapuser.setUid(myUid);
					classMembersList.add(oapuser);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			start += jsonarray.length();

		}
		return classMembersList;
	}

	public final List<OapUser> getClassSource(final int classid,
			final long myUid) throws HttpException {
		int total = 1;
		JSONObject json;
		List<OapUser> classMastersList = null;
		JSONArray jsonarray;
		for (int start = 0; start < total;) {
			// start is not passed on, so the same request would repeat; the loop ends after
			// the first reply.
			json = getClasscourse(classid);
			if (json == null)
				return classMastersList;

			total = JSONUtils.getInt(json, "total");

			jsonarray = JSONUtils.getJSONArray(json, "courses");
			if (jsonarray == null) {

				return classMastersList;
			}
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsontemp;
				try {
					jsontemp = jsonarray.getJSONObject(i);
					if (classMastersList == null) {
						classMastersList = new ArrayList<OapUser>();
					}
					String course_name = JSONUtils.getString(jsontemp,
							"course_name");
					int courseid = JSONUtils.getInt(jsontemp, "course_id");
					// The user is built from the nested teacher object, and the course name and id
					// from the outer entry are copied onto it, so a teacher with two courses
					// appears twice.
					OapUser oapuser = new OapUser(JSONUtils.getJSONObject(
							jsontemp, "teacher"));
					oapuser.setCourse_name(course_name);
					oapuser.setCourseid(courseid);
					oapuser.setUid(myUid);
					classMastersList.add(oapuser);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			start = total;

		}
		return classMastersList;
	}

	public final List<OapGrade> getClassGrades(int year)
			throws HttpException {
		JSONObject json;
		JSONArray jsonarray;
		json = getClassGradesJson(year);
		if (json != null) {
			jsonarray = JSONUtils.getJSONArray(json, "classgrades");
			if (jsonarray != null) {
				List<OapGrade> list = null;
				// Every grade entry is added, but an empty array still returns null because the
				// list is created only inside the loop; for example, 0 entries give null and 3
				// give a list of 3.
				for (int i = 0; i < jsonarray.length(); i++) {
					OapGrade grade = new OapGrade();
					grade.initJSONValue(JSONUtils.getJSONObject(jsonarray, i));
					if (list == null) {
						list = new ArrayList<OapGrade>();
					}
					list.add(grade);
				}
				return list;
			}
		}
		return null;
	}

	public final List<OapUser> getGuardian(final int classid, final long myUid)
			throws HttpException {
		int total = 1;
		JSONObject json;
		List<OapUser> classMembersList = null;
		JSONObject jsontemp;
		JSONArray jsonarray;
		for (int start = 0; start < total;) {
			// Pages through guardians like getOapClassMembers but without the student-field pass,
			// so guardians get only the general OapUser fields.
			json = getSupportGuardian(classid, start, 50);
			if (json == null)
				return classMembersList;

			total = JSONUtils.getInt(json, "total");

			jsonarray = JSONUtils.getJSONArray(json, "guardians");
			if (jsonarray == null || jsonarray.length() == 0) {

				return classMembersList;
			}
			for (int i = 0; i < jsonarray.length(); i++) {
				try {
					jsontemp = jsonarray.getJSONObject(i);
					if (classMembersList == null) {
						classMembersList = new ArrayList<OapUser>();
					}
					OapUser oapuser = new OapUser(jsontemp);
					oapuser.setUid(myUid);
					classMembersList.add(oapuser);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			start += jsonarray.length();

		}
		return classMembersList;
	}
}
