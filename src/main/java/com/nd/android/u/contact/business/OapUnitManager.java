/*
 * Syncs the caller's in-memory unit list and the unit table with the server, and finds users by
 * unit and department. synUpdateUnit pages through unit changes since the stored maximum update
 * time. It deletes units flagged as deleted immediately and collects the other ids. It then
 * fetches details for all collected ids in one call and swaps them into the list and the database.
 * searchChildsDeptid gathers a department and all its descendants and queries users in that set.
 */
package com.nd.android.u.contact.business;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.commonInterface.contact.OapUnitRelation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OapUnitManager {
	private static final String TAG = "UnitManager";
	private OapUnitDao unitDao;

	private static OapUnitManager instance = new OapUnitManager();

	private OapUnitManager() {
		unitDao = ContactDaoFactory.getImpl(OapUnitDao.class);
	}

	public OapUnitDao getUnitDao() {
		return unitDao;
	}

	public static OapUnitManager getInstance() {
		return instance;
	}

	/**
	 * unitList is changed in place: deleted units are removed, and updated ones are replaced at
	 * the same index.
	 */
	public void synUpdateUnit(List<OapUnit> unitList,
			long uid) throws HttpException {
		int version = ContactDaoFactory.getImpl(OapUnitDao.class).getMaxUpdatetime();
		int start = 0;
		int total = 1;
		JSONObject json ;
		JSONArray jsonarray ;
		JSONObject jsontemp;
		List<Integer> unitIdList = new ArrayList<Integer>();
		int type;
		int id;
		List<OapUnit> updateList;
		boolean exitFlag = true ;
		// total starts at 1 so the first request always runs. A null reply or a reply without
		// units ends the loop.
		while(start<total&&exitFlag){
			// The offset advances by the number of units received. Example: total 250 with pages
			// of 100, 100 and 50 gives requests at 0, 100 and 200.
			json = ContactOapComFactory.getInstance().getOapUnitCom()
			.getUnitLists(version, start,-1);
			if(json!=null){
				total = JSONUtils.getInt(json, "total");
				jsonarray = JSONUtils.getJSONArray(json, "units");
				if(jsonarray!=null){
					for(int index = 0 ; index< jsonarray.length(); index++){
						jsontemp = JSONUtils.getJSONObject(jsonarray, index);
						if(jsontemp!=null){
							type = JSONUtils.getInt(jsontemp, "type");
							id = JSONUtils.getInt(jsontemp, "id");
							// type 1 表示该单位已删除
							if(type==1){
								deleteUnit(unitList, id);
							} else {
								// Non-deleted ids are queued for a single detail request after
								// paging ends.
								unitIdList.add(JSONUtils.getInt(jsontemp, "id"));
							}
						}
					}
					start += jsonarray.length();
				}
				if(jsonarray==null||jsonarray.length()==0){
					exitFlag = false;
				}
			} else {
				exitFlag = false;
			}
		}
		if(unitIdList!=null&&unitIdList.size()>0){
			int count = 0 ;
			// Joins the ids with commas and no trailing comma. Example: ids 3, 7 and 9 give
			// "3,7,9".
			StringBuffer unitidsbuf = new StringBuffer();
			for(Integer unitid : unitIdList){
				if(count<unitIdList.size() - 1){
					unitidsbuf.append(unitid + ",");
				} else {
					unitidsbuf.append(unitid);
				}
				count++;
			}
			updateList = ContactOapComFactory.getInstance().getOapUnitCom().getUnitInfos(unitidsbuf.toString());
			updateUnitList(unitList, updateList);
		}
	}
	
	/**
	 * Removes the first list entry with this id and stops at once, so the for-each does not go on
	 * over the changed list. The database row is deleted only when the unit is found in the list.
	 */
	private static void deleteUnit(List<OapUnit> list,int unitid){
		if(list!=null){
			for(OapUnit unit : list){
				if(unit.getUnitid()==unitid){
					list.remove(unit);
					ContactDaoFactory.getImpl(OapUnitDao.class).deleteUnit(unitid);
					break;
				}
			}
		}
	}
	
	/**
	 * For each fetched unit, finds the list entry with the same id, replaces it at that index
	 * while keeping the old level, and writes it. Fetched units with no match in the list are
	 * neither added nor written.
	 */
	private static void updateUnitList(List<OapUnit> unitList,List<OapUnit> updateList){
		if(unitList!=null&&updateList!=null){
			for(OapUnit unit:updateList){
				for(int index = 0 ; index < unitList.size();index++) {
					OapUnit unittemp = unitList.get(index);
					if(unittemp.getUnitid() == unit.getUnitid()){
						unitList.remove(index);
						unit.setLevel(unittemp.getLevel());
						unitList.add(index, unit);
						// Writes the fetched unit that replaced the old entry.
						ContactDaoFactory.getImpl(OapUnitDao.class).updateUnit(unit);
						break;
					}
				}
				
			}
		}
	}

	/**
	 * Returns the fid of each stored unit relation, in DAO order.
	 */
	public ArrayList<Long> searchOapUserByUnitid(long uid) {
		ArrayList<Long> userList = new ArrayList<Long>();
		ArrayList<OapUnitRelation> listTemp = (ArrayList<OapUnitRelation>) ContactDaoFactory
				.getImpl(OapUnitRelationDao.class).searchUnitRelation();
		if (listTemp != null) {
			for (OapUnitRelation op : listTemp) {
				userList.add(op.getFid());
			}
		}
		return userList;
	}

	/**
	 * Depth-first traversal: each child's id is appended before its own children's ids.
	 */
	public void searchChildsDeptid(ArrayList<Integer> list, long uid,
			int unitid, int parentid) {
		if (list == null) {
			list = new ArrayList<Integer>();
		}
		List<OapDepart> listTemp = ContactDaoFactory.getImpl(OapDepartDao.class)
				.searchDeparts(unitid, parentid);
		if (listTemp != null) {
			for (OapDepart depart : listTemp) {
				list.add(depart.getDeptid());
				searchChildsDeptid(list, uid, unitid, depart.getDeptid());
			}
		}
	}

	/**
	 * The parent id comes first, then all its descendants, joined as quoted values. Example:
	 * parent 5 with children 8 and 9 gives "'5' , '8' , '9'", which goes to the user query along
	 * with the gender filter.
	 */
	public ArrayList<Long> searchChildsDeptid(long uid, int unitid,
			int parentid, int gender) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(parentid);
		searchChildsDeptid(list, uid, unitid, parentid);
		StringBuffer strBuf = new StringBuffer();
		{
			boolean bool = true;
			for (int deptid : list) {
				if (bool) {
					strBuf.append("'" + deptid + "'");
					bool = false;
				} else {
					strBuf.append(" , '" + deptid + "'");
				}
			}
		}
		return ContactDaoFactory.getImpl(OapUserDao.class).searchUserByDeptids(
				unitid, strBuf.toString(), gender);
	}
}
