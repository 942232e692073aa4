/*
 * Singleton facade that forwards user, unit, class, friend-group and group requests to the Com
 * objects handed out by ContactOapComFactory, getting a fresh Com for every call. Most methods
 * pass their arguments straight through and return the Com's result unchanged, letting
 * HttpException and JSONException reach the caller. getUnitInfos alone reshapes its result: it
 * trims the id string it is given and keeps only the first unit of the returned list.
 */
package com.nd.android.u.contact.business;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapGrade;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.product.android.business.login.BindUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactOapRequestProces {
	/**
	 * Built at class load, so getInstance hands it out without locking.
	 */
	private static ContactOapRequestProces instance = new ContactOapRequestProces();

	private ContactOapRequestProces() {

	}

	public static ContactOapRequestProces getInstance() {
		return instance;
	}
	
	public ArrayList<BindUser> getBindUserList(int unitid) throws HttpException, JSONException
	{
		// A new OapUserCom is made per call, so none of these wrappers keep state between
		// requests.
		return ContactOapComFactory.getInstance().getOapUserCom().getBindUserList(unitid);
	}
	
	public String getUnitNameByBindUserList(int unitid) throws HttpException, JSONException
	{
		return ContactOapComFactory.getInstance().getOapUserCom().getUnitNameByBindUserList(unitid);
	}

	public OapUnit getUnitInfos(String unitids) throws HttpException, JSONException
	{
		// trim strips surrounding whitespace from the id string before the request; a null unitids
		// throws NullPointerException here, before any request is made.
		List<OapUnit> oapUnits = ContactOapComFactory
				.getInstance().getOapUnitCom().getUnitInfos(unitids.trim());
		// Only the first unit is kept: a list of three units returns the first and drops the other
		// two, while a null or empty list returns null.
		if(oapUnits != null && oapUnits.size() > 0)
		{
			return oapUnits.get(0);
		}
		else
			return null;
	}
	
	public BindUser getBindUserInfo(long uid) throws HttpException{
		return ContactOapComFactory.getInstance().getOapUserCom().getBindUserInfo(uid);
	}
	
	public BindUser getUserInfoExt(long uid,BindUser bind) throws HttpException, JSONException{
		return ContactOapComFactory.getInstance().getOapUserCom().getUserInfoExt(uid,bind);
	}
	
	public boolean modifyUser(JSONObject jsonobject) throws HttpException{
		return ContactOapComFactory.getInstance().getOapUserCom().modifyUser(jsonobject);
	}
	
	/**
	 * The friend-group edits delegate to OapFriendGroupCom; addFriendGroupreturncode differs from
	 * addFriendGroup only in returning the Com's int result instead of a boolean.
	 */
	public boolean delFriendGroup(int tagid)throws JSONException, HttpException{
		return ContactOapComFactory.getInstance().getOapFriendGroupcom().delFriendGroup(tagid);
	}
	public boolean modifyFriendGroup(int tagid,String tagname)throws JSONException, HttpException{
		return ContactOapComFactory.getInstance().getOapFriendGroupcom().modifyFriendGroup(tagid, tagname);
	}
	public boolean addFriendGroup( String tagtitle) throws JSONException, HttpException{
		return ContactOapComFactory.getInstance().getOapFriendGroupcom().addFriendGroup(tagtitle);
	}
	public int addFriendGroupreturncode( String tagtitle) throws JSONException, HttpException{
		return ContactOapComFactory.getInstance().getOapFriendGroupcom().addFriendGroupreturncode(tagtitle);
	}
	
	public BindUser getUserInfoupdate(BindUser bind) throws HttpException{
		return ContactOapComFactory.getInstance().getOapUserCom().getUserInfoupdate(bind);
	}
	
	
	/**
	 * The Com's map is returned as is; start and size are passed through unchecked for paging.
	 */
	public HashMap<String, Object> search(String keyword, int unitid, int start, int size) throws HttpException{
		return ContactOapComFactory.getInstance().getOapUnitCom().search(keyword, unitid, start, size);
	}
	
	public List<OapUnit> searchDetail(int keyword) throws HttpException{

		return ContactOapComFactory.getInstance().getOapUnitCom().searchDetail(keyword);

	}
	
	public List<OapGrade> getClassGrades(int unitid) throws HttpException{

		return ContactOapComFactory.getInstance().getOapClassCom().getClassGrades(unitid);

	}
	
	public List<OapClass> getOapClasses(int unitid,int gradeid,int page) throws HttpException{

		return ContactOapComFactory.getInstance().getOapClassCom().getOapClasses(unitid,gradeid,page);

	}
	
	/**
	 * The group id goes as a String here with an array of member ids, while memberremove takes the
	 * group id as a long and one member id.
	 */
	public boolean memberAddGroup(String gid,long[] memberid) throws JSONException, HttpException{
		return ContactOapComFactory.getInstance().getOapGroupCom().memberAddGroup(gid, memberid);
	}
	
	public boolean memberremove(long gid,long bindid)throws JSONException, HttpException{
		return ContactOapComFactory.getInstance().getOapGroupCom().memberremove(gid, bindid);
	}
}
