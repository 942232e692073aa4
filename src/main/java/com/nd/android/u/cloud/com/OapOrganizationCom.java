/*
 * Wraps OapOrganizationSpportCom and turns its raw JSON replies into beans: a bind result becomes
 * an OapUnit or a BindUser depending on supportadd, the "orgs" array becomes a list of
 * Organization, and one organisation's info becomes an Organization. JSON and HTTP exceptions
 * propagate to the caller.
 */
package com.nd.android.u.cloud.com;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.bean.Organization;
import com.nd.android.u.cloud.com.base.OapOrganizationSpportCom;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.product.android.business.login.BindUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 通讯接口
* **/
public class OapOrganizationCom extends OapOrganizationSpportCom {

	/**
	 * 进行用户绑定
	 * @param authcode
	 * @param supportadd 为1时返回OapUnit，否则返回BindUser
	 * @throws JSONException
	 * @throws HttpException 
	 */
	public Object doUserBind(String authcode, int supportadd) throws JSONException, HttpException{
		JSONObject json = doSupportUserBind(authcode,supportadd);
		Object ret = null;
		// Only exactly 1 selects OapUnit; any other value, including 0, builds a BindUser, so
		// callers must cast according to what they passed.
		if(supportadd == 1){
			OapUnit unit = new OapUnit();
			unit.setOapUnit(json);
			ret = unit;
		}else{
			BindUser user = new BindUser(json);
			ret = user;
		}
		return ret;
	}

	/**
	 * 获取已开通的机构列表
	 * @throws HttpException 
	 * @throws JSONException 
	 */
	public List<Organization> getOrgList() throws HttpException, JSONException{
		JSONObject json = getSupportOrgList();
		List<Organization> orgList = null;
		// Returns null, not an empty list, when the reply is null or has no "orgs" array; an empty
		// array gives an empty list.
		if(json != null){
			JSONArray jsonarray = JSONObjecthelper.getJSONArray(json, "orgs");
			if(jsonarray != null ){
				JSONObject jsontemp = null;
				orgList = new ArrayList<Organization>();
				for(int index=0; index < jsonarray.length(); index++){
					// A non-object element throws JSONException, which discards the whole list.
					jsontemp = jsonarray.getJSONObject(index);
					Organization org = new Organization(jsontemp);
					orgList.add(org);
				}
			}
		}
		return orgList;
	}
	
	/**
	 * 获取组织基本信息
	 * @param orgid 机构唯一识别号
	 * @return 机构实体对象
	 * @throws HttpException 
	 */
	public Organization getOrgInfo(int orgid) throws HttpException {
		// The reply goes to the Organization constructor unchecked, unlike getOrgList, which tests
		// for null.
		JSONObject json = getSupportOrgInfo(orgid);
		Organization org = new Organization(json);
		return org;
	}
}
