/*
 * Turns department responses from the base class's getSupport* requests into OapDepart objects. It
 * covers one department, a set of departments, the tree under a unit or department, and paged
 * lists of updated or deleted departments. Each public method makes one kind of request and then
 * walks the "depts" array of the returned JSON. getDepts fills a list supplied by the caller,
 * using the private recursive initDepartValue to flatten nested "depts" arrays into that same
 * list. getDeptDel and getDeptUpdate share one paging pattern: 200 records per request until the
 * server's "total" is reached.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapDepartSupportCom;
import com.nd.android.u.contact.dataStructure.OapDepart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapDepartCom extends OapDepartSupportCom {

private static final String TAG = OapDepartCom.class.getSimpleName();

	
	/**
	 * 获取公司部门信息
	 * @param deptids
	 * @return 部门列表，失败时为null
	 */
	public final List<OapDepart> getDeptsInfo(String deptids) {
		// Any HttpException from the request is caught here, so callers get null on a network
		// failure, the same as when the response or its "depts" array is missing.
		try {
			JSONObject json = getSupportDeptsInfo(deptids);
			// 初始化最外层数据信息
			if (json != null) {
				JSONArray jsonarray = JSONUtils.getJSONArray(json, "depts");
				// 获取api提供的部门信息
				if (jsonarray != null) {
					// Once "depts" exists the result is a list, empty if the array is empty,
					// rather than null.
					List<OapDepart> departList = new ArrayList<OapDepart>();
					JSONObject jsontemp = null;
					for (int index = 0; index < jsonarray.length(); index++) {
						try {
							jsontemp = jsonarray.getJSONObject(index);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsontemp != null) {
							OapDepart depart = new OapDepart(jsontemp);
							departList.add(depart);
						}
					}
					return departList;
				}
			}	
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取此部门的信息
	 * @param deptid
	 * @return
	 * @throws HttpException 
	 */
	public final OapDepart getDeptInfo(int deptid) throws HttpException{
		OapDepart depart = null;
		// Unlike getDeptsInfo, an HttpException reaches the caller, and a null response gives
		// null.
		JSONObject json = getSupportDeptInfo(deptid);
		if (json != null) {
			depart = new OapDepart(json);
		}
		return depart;
	}

	
	/**
	 * 从网络中获取指定部门下的子部门信息
	 * @param list
	 * @param unitid
	 * @param deptid
	 * @param issub
	 * @param uid
	 * @param type
	 *          0 通过单位Id, 1 通过部门Id
	 * @throws HttpException 
	 */
	public final void getDepts(List<OapDepart> list, int unitid, int deptid, int issub, long uid, int type) throws HttpException{

		JSONObject json = null;
		// Type 0 queries by unit id and passes -1 for the department; any other type queries by
		// department id and passes -1 for the unit.
		if(type == 0){
			json = getSupportDepts(unitid, -1, issub);
		}else{
			json = getSupportDepts(-1, deptid, issub);
		}
			if (json != null) {
				JSONArray jsonarray = JSONUtils.getJSONArray(json, "depts");
				if (jsonarray != null) {
					for (int i = 0; i < jsonarray.length(); i++) {
						try {
							JSONObject jsontemp = jsonarray.getJSONObject(i);
							// initDepartValue appends every nested sub-department to list before
							// this top-level entry is added below. For A containing B containing
							// C, the list receives C, then B, then A.
							OapDepart depart = initDepartValue(list, jsontemp, unitid, uid);
							depart.setUnitid(unitid);
							depart.setUid(uid);
							// Top-level entries get parent 0 when fetched by unit, and the
							// requested deptid when fetched by department; nested entries get
							// their parent's id inside initDepartValue.
							if (type == 0) {
								depart.setParentid(0);
							} else {
								depart.setParentid(deptid);
							}
							list.add(depart);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}


		/**
		 * 初始化部门信息
		 * @param departList
		 * @param json
		 * @param unitid
		 * @param uid
		 * @return
		 * @throws JSONException
		 */
		private OapDepart initDepartValue(List<OapDepart> departList, JSONObject json, int unitid, long uid) throws JSONException{
			OapDepart depart = null;
			if (json != null) {
				// Recursion is depth-first: each child is fully built, with its own descendants
				// already in departList, before it is attached to this department and appended.
				depart = new OapDepart(json);
				depart.setUnitid(unitid);
				JSONArray jsonarray = JSONUtils.getJSONArray(json, "depts");
				if (jsonarray != null) {
					OapDepart subdepart = null;
					for (int i = 0; i < jsonarray.length(); i++) {
						subdepart = initDepartValue(departList, jsonarray.getJSONObject(i),unitid, uid);
						subdepart.setUnitid(unitid);
						subdepart.setUid(uid);
						subdepart.setParentid(depart.getDeptid());
						depart.addSubDepart(subdepart);
						departList.add(subdepart);
					}
				}
			}
			return depart;
		}
		
		/**
		 * 从网络中获取已删除部门信息
		 * @param updatetime
		 * @return
		 * @throws HttpException 
		 */
		public final ArrayList<Integer> getDeptDel(long updatetime) throws HttpException {
			JSONObject json = null;
			ArrayList<Integer> uidlist = null;
			// total starts at 1 so that the first request always runs; after that it holds the
			// server's "total". With a total of 450, the offsets requested are 0, 200 and 400.
			int limit = 200;
			int offset = 0;
			int total = 1;
			while(offset<total){
					try {
						json = getSupportDeptDel(updatetime, -1, offset, limit);
						if (json != null) {
							total = JSONUtils.getInt(json, "total");
							JSONArray jsonarray = JSONUtils.getJSONArray(json, "depts");
							if (jsonarray != null) {
								int length = jsonarray.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonTemp = JSONUtils.getJSONObject(jsonarray, i);
									if (jsonTemp != null) {
										int deptid = JSONUtils.getInt(jsonTemp, "dept_id");
										// Only non-zero dept_id values are kept. The list stays
										// null until the first one, so a null result means no
										// deleted departments were found.
										if(deptid!=0){
											if(uidlist==null){
												uidlist = new ArrayList<Integer>();
											}
											uidlist.add(deptid);
										}
									}
								}
							}
							offset+=limit;
						}
						else{
							total = 0;
						}
					} catch (HttpException e) {
						e.printStackTrace();
						// Setting total to 0 ends the loop after any HttpException, and ids from
						// earlier pages are returned; status 415 is rethrown instead.
						total = 0;
						// 返回415错误时向上抛出
						if (e.getStatusCode() == 415) {
							throw e;
						}
					}
			}
			return uidlist;
		}

		
	/**
	 * 从网络中获取新添加的部门信息
	 * @param updatetime
	 * @param uid 
	 * @param unitid
	 * @return
	 * @throws HttpException 
	 */
	public final ArrayList<OapDepart> getDeptUpdate(long updatetime, long uid, int unitid) throws HttpException{
		JSONObject json = null;
		ArrayList<OapDepart> departlist=null;
		int limit = 200;
		int offset = 0;
		int total = 1;
		while(offset<total){
				try {
					// Same paging as getDeptDel: 200 per request, with the offset moving by 200
					// until the server's "total" is reached. A null response or an HttpException
					// stops it.
					json = getSupportDeptUpdate(updatetime, -1, offset, limit);
					if (json != null) {
						total = JSONUtils.getInt(json, "total");
						JSONArray jsonarray = JSONUtils.getJSONArray(json, "depts");
						if (jsonarray != null) {
							int length = jsonarray.length();
							for (int i = 0; i < length; i++) {
								JSONObject jsonTemp = JSONUtils.getJSONObject(jsonarray, i);
								if (jsonTemp != null) {
									OapDepart depart = new OapDepart(jsonTemp);
									depart.setUid(uid);
									depart.setUnitid(unitid);	
									if(departlist==null){
										departlist= new ArrayList<OapDepart>();
									}
									// Each department is stamped with the caller's uid and unitid;
									// the list stays null if no entries were parsed.
									departlist.add(depart);
								}
							}
						}
						offset+=limit;
					}
					else{
						total = 0;
					}
				} catch (HttpException e) {
					// Unlike getDeptDel, the exception is not printed; 415 is rethrown, and any
					// other status returns the departments collected so far.
					total = 0;
					// 返回415错误时向上抛出
					if (e.getStatusCode() == 415) {
						throw e;
					}
				}
		}
		return departlist;
	}
}
