/*
 * Fetches organisation data through the base class and turns the JSON into OapUnit and OapUser
 * objects. getUnitList flattens the nested unit tree into one list by walking it recursively with
 * initRecursionUnitValue. search, getUnitInfos and getUnitPath share initUnitList for flat units
 * arrays, and searchDetail builds its units with the JSON constructor instead. getUsersByUnitid
 * and getUsersByDepartId fill a UserList query holder and pass it to getUsers, which keeps
 * requesting pages until the server's total is reached. A missing response or array gives a null
 * result, and JSON errors are printed and skipped.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapUnitSupportCom;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取组织结构对象请求对象
 */
public class OapUnitCom extends OapUnitSupportCom {
    @SuppressWarnings("unused")
    private static final String TAG = "OapUnitCom";

    
    /**
     * 功能：获取单位结构信息
     * @return 单位列表，子单位按层级递归加入
     * @throws HttpException 
     */
    public final List<OapUnit> getUnitList(final int issub,final long unitid) throws HttpException {
        // Every top-level unit takes the uid from the response, starts at level 1 and gets parent
        // id 0. A JSONException is printed and whatever was collected so far is returned; a null
        // response or a missing units array returns null.
        List<OapUnit> resultlist = null;
        try {
            JSONObject json = getSupportUnitLists(issub, unitid);
            if (null != json) {
            	long uid = JSONUtils.getLong(json, "uid");
                JSONArray jsonarray = JSONUtils.getJSONArray(json, "units");
                if (jsonarray != null) {
                    JSONObject jsontemp = null;
                    resultlist = new ArrayList<OapUnit>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsontemp = jsonarray.getJSONObject(i);
                        if (jsontemp != null) {
                        	OapUnit unit = new OapUnit(jsontemp);
                            unit.setUid(uid);
                            unit.setLevel(1);
                            unit.setParentId(0);
                            resultlist.add(unit);               
                            // A unit is added before its descendants, so the list is in pre-order.
                            // For A containing B (which contains C) and D, the order is A, B, C, D
                            // with levels 1, 2, 3, 2.
                            initRecursionUnitValue(resultlist, jsontemp, unit);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultlist;
    }

    /**
     * Depth-first walk. Each child takes the parent's uid, the parent's level plus one and the
     * parent's unitid as its parent id. It is linked under the parent through addSubUnit and
     * appended to the shared list before its own children are visited. The walk stops at a unit
     * with no units array.
     */
    private void initRecursionUnitValue(List<OapUnit> unitList, JSONObject jsonvalue, OapUnit unit) throws JSONException {
        if (jsonvalue != null) {
        	OapUnit unit_sub = null;
            JSONObject jsonsub = null;
            JSONArray childarr = JSONUtils.getJSONArray(jsonvalue, "units");
            if (childarr != null) {
                for (int i = 0; i < childarr.length(); i++) {
                    jsonsub = childarr.getJSONObject(i);
                    unit_sub = new OapUnit(jsonsub);
                    unit_sub.setUid(unit.getUid());
                    unit_sub.setLevel(unit.getLevel() + 1);
                    unit_sub.setParentId(unit.getUnitid());
                    
                    if (unitList == null) {
                         unitList = new ArrayList<OapUnit>();
                    }
                    unit.addSubUnit(unit_sub);
                    unitList.add(unit_sub);
                    initRecursionUnitValue(unitList, jsonsub, unit_sub);
                }
            }
        }
    }

    /**
     * 根据组织id和关键字来查询
     * @return 包含"total"和"list"的结果
     * @throws HttpException 
     */
    public final HashMap<String, Object> search(final  String key,final int nunitid, final  int pos,final  int num) throws HttpException {
        JSONObject json = searchSupport(key, nunitid,pos,num);
        HashMap<String, Object> result = null;
        // A map is returned only when the units array exists, and total is stored boxed as an
        // Integer; a null response or a missing array gives null.
        if (json != null) {
            int total = JSONUtils.getInt(json, "total");
            List<OapUnit> childunitlist = initUnitList(json);
            if (childunitlist != null) {
                result = new HashMap<String, Object>();
                result.put("total", total);
                result.put("list", childunitlist);
            }
        }
        return result;
    }

    /**
     * 功能：查询单位下的组织结构对象
     * @throws HttpException 
     */
    public final List<OapUnit> searchDetail(final int nunitid) throws HttpException {
        // Sends the same request as search with key "-1" and position and count -1, and reads only
        // the units array, not total.
        JSONObject json = searchSupport("-1", nunitid,-1, -1);
        JSONObject jsonvalue = null;
        List<OapUnit> childunitlist = null;
        if (json != null) {
            JSONArray jsonarray = JSONUtils.getJSONArray(json, "units");
            if (jsonarray != null) {
                jsonvalue = null;
                childunitlist = new ArrayList<OapUnit>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    try {
                        jsonvalue = jsonarray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonvalue != null) {
                    	OapUnit unit = new OapUnit(jsonvalue);
                        childunitlist.add(unit);               
                    }
                }
            }
        }
        return childunitlist;
    }

    /**
     * Builds each unit with the no-argument constructor and SetJsonValue, and does not set the
     * level, parent id or uid that getUnitList assigns. Null input or a missing units array gives
     * null, and an empty array gives an empty list.
     */
    private List<OapUnit> initUnitList(final JSONObject json) {
        JSONObject jsonvalue = null;
        List<OapUnit> unitList = null;

        if (json != null) {
            JSONArray jsonarray = JSONUtils.getJSONArray(json, "units");
            if (jsonarray != null) {
                jsonvalue = null;
                unitList = new ArrayList<OapUnit>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    try {
                        jsonvalue = jsonarray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonvalue != null) {
                    	OapUnit unit = new OapUnit();
                        unit.SetJsonValue(jsonvalue);
                        unitList.add(unit);
                    }
                }
            }
        }
        return unitList;
    }
    /**
     * 功能：根据单位id来获取单位对象
     * @throws HttpException 
     */
    public final List<OapUnit> getUnitInfos(final String unitids) throws HttpException {
    	JSONObject json = getSupportUnitInfo(unitids);
    	return initUnitList(json);
    }
    /**
     * 功能：根据单位id查询单位层级的父单位
     * @throws HttpException 
     * @throws JSONException 
     */
    public final List<OapUnit> getUnitPath(final int nunitid) throws HttpException, JSONException {
    	JSONObject json = getSupportUnitPath(nunitid);
    	return initUnitList(json);
    }
    
    /**
     * 功能：根据用户id,单位id来获取用户对象列表
     * @throws HttpException 
     */
    public final List<OapUser> getUsersByUnitid(final int unitid,final  long uid) throws HttpException{
    	// Unit mode: mtype 0 makes getUsers query by munitid, and the filter, position and size
    	// fields are all -1.
    	UserList user = new UserList();
    	user.muid = uid;
    	user.munitid = unitid;
    	user.mdeptid = -1; 
    	user.mpos = -1;
    	user.msize = -1; 
    	user.misgender = -1;
    	user.mistel =-1;
    	user.mismob = -1;
    	user.mtype = 0;
    	user.misemail =-1;
    	
    	return getUsers(user);
    }
    
    /**
     * 功能：根据用户id,部门id来获取用户对象列表
     * @throws HttpException 
     */
    public final List<OapUser> getUsersByDepartId(final int departid,final long uid) throws HttpException{
    	// Department mode: any mtype other than 0 makes getUsers query by mdeptid. Because munitid
    	// is -1 here, every returned user is stamped with unit id -1.
    	UserList user = new UserList();
    	user.munitid = -1;
    	user.mdeptid = departid; 
    	user.mpos = -1;
    	user.msize = -1; 
    	user.misgender = -1;
    	user.mistel =-1;
    	user.mismob = -1;
    	user.mtype = 1;
    	user.muid = uid;
    	user.misemail =-1;
    	return getUsers(user);
    }
    
    /**
     * 功能：根据单位id或部门id分页查询全部用户信息
     * @param user 查询条件，mtype为0时按单位查询，否则按部门查询
     * @return 用户列表，无结果时为null
     * @throws HttpException 
     */
    public final List<OapUser> getUsers(final UserList user) throws HttpException{
        // total starts at 1 so the loop runs at least once; the first response replaces it.
        JSONObject json = null;
        JSONObject jsontemp = null;
        List<OapUser> userList = null;
        int total = 1;
        int index = 0;
        JSONArray jsonarray = null;
        int count = 0;
        // index is the offset of the next page and grows by each page's length. For total 45 and
        // pages of 20, requests go out at 0, 20 and 40, and the loop ends when index reaches 45.
        while (index < total) {
            if (user.mtype == 0) {
                json = getSupportDeptUsers(user.munitid, -1, index, user.misgender, user.mistel,user.mismob, user.misemail);
            } else {
                json = getSupportDeptUsers(-1, user.mdeptid, index, user.misgender, user.mistel,user.mismob, user.misemail);
            }
            if (json != null) {
                total = JSONUtils.getInt(json, "total");
                jsonarray = JSONUtils.getJSONArray(json, "users");
                if (jsonarray != null) {                   
                    count = jsonarray.length();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // An element that fails to parse is printed and skipped, but count still
                        // includes it, so the offset moves past it.
                        try {
                            jsontemp = jsonarray.getJSONObject(i);
                            if(userList==null){
                            	userList=new ArrayList<OapUser>();
                            }
                            OapUser useritem=new OapUser(jsontemp);
                            // Unit id and uid come from the query, replacing what the response
                            // element carried.
                            useritem.setUnitid(user.munitid);
                            useritem.setUid(user.muid);
                            userList.add(useritem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }  else {
                    break;
                }
            } else {
                break;
            }
            // An empty page ends the loop even when index is still below total.
            if (count == 0) {
                break;
            }
            index += count;
        }
        // The list is created at the first element, so a query with no users returns null rather
        // than an empty list.
        return userList;
    }
   
/**
 * Query holder for getUsers. mtype chooses unit mode (0) or department mode, and munitid or
 * mdeptid names the target. The four is-fields are forwarded as filters, and munitid and muid are
 * copied onto each returned user.
 */
class UserList {
	int munitid;
	int mdeptid;
	int mpos;
	int msize;
	int misgender;
	int mistel;
	int mismob;
	int misemail;
	int mtype;
	long muid;

	public UserList() {}
}
   
}
