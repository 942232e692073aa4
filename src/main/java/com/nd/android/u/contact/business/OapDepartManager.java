/*
 * Keeps a unit's department rows in step with the server and answers department-name lookups.
 * synUpdateDepartByUnit fetches the full list when the stored maximum update time is zero.
 * Otherwise it fetches the changed departments and the deleted ids since that time, applies the
 * deletions first and then inserts the changes, and checks for thread interruption between steps.
 * A 415 status from the server makes it replace the unit's stored departments with a full fetch.
 * The name helpers follow parent ids through repeated DAO lookups, treating id 0 as no department.
 */
package com.nd.android.u.contact.business;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.commonInterface.contact.OapUnitRelation;

import java.util.ArrayList;
import java.util.List;

public final class OapDepartManager {
	private static final String TAG = "DepartManager";

	/**
	 * Eager singleton. close clears the DAO field, and getDepartDao or searchDeparts fetches it
	 * again.
	 */
	private static OapDepartManager instance = new OapDepartManager();

	private OapDepartDao departDao;

	public static OapDepartManager getInstance() {
		return instance;
	}

	private OapDepartManager() {
		departDao = ContactDaoFactory.getImpl(OapDepartDao.class);
	}

	/**
	 * Inserts the department first and then recurses depth-first into each sub-department, so a
	 * parent row is written before its children.
	 */
	public void saveToDB(OapDepart depart) {
		if (depart != null) {
			getDepartDao().insertDepart(depart);
			if (depart.getSubDepartList() != null) {
				for (OapDepart subDepart : depart.getSubDepartList()) {
					saveToDB(subDepart);
				}
			}
		}
	}
	
	public OapDepartDao getDepartDao(){
		if(departDao==null){
			departDao = ContactDaoFactory.getImpl(OapDepartDao.class);
			
		}
		return departDao ;
	}
	
	public List<OapDepart> searchDeparts(int unitid, int parentid) {
		if (departDao == null) {
			departDao = ContactDaoFactory.getImpl(OapDepartDao.class);
		}
		List<OapDepart> departList = departDao.searchDepartlist(unitid, parentid);
		return departList ;
	}

	/**
	 * Returns true when any department was inserted or deleted. Thread.interrupted also clears the
	 * flag, and each hit is raised as InterruptedException. HTTP errors other than 415 are
	 * rethrown.
	 */
	public boolean synUpdateDepartByUnit(long uid, int unitid) throws HttpException,InterruptedException {
		boolean isChange = false;
		try {
			long maxUpdateTime = ContactDaoFactory.getImpl(OapDepartDao.class).
					getMaxUpdatetimeByUnit(unitid);
			// A zero maximum takes the full-fetch path instead of the incremental one.
			if(maxUpdateTime==0){ //第一次登陆获取
				ArrayList<OapDepart> departList = new ArrayList<OapDepart>();
				if(Thread.interrupted()){
					Log.e("DYF","loadOapUnit interrupted synUpdateDepartByUnit");
					throw new InterruptedException("interrupted synUpdateDepartByUnit");
				}
				ContactOapComFactory.getInstance().getOapDepartCom().getDepts(departList, unitid,-1, 1, uid,0);
				if(Thread.interrupted()){
					Log.e("DYF","loadOapUnit interrupted synUpdateDepartByUnit");
					throw new InterruptedException("interrupted synUpdateDepartByUnit");
				}
				ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(departList);
				isChange = true;
			} else {//已经登录过，获取增量 
				// Deletions are applied before updates are written, both based on the same max update time.
				ArrayList<OapDepart> updateList = ContactOapComFactory.getInstance().getOapDepartCom().getDeptUpdate(maxUpdateTime, uid, unitid);
				if(Thread.interrupted()){
					Log.e("DYF","loadOapUnit interrupted synUpdateDepartByUnit");
					throw new InterruptedException("interrupted synUpdateDepartByUnit");
				}
				// Deleted ids are requested by time alone, but are removed from this unit's rows.
				ArrayList<Integer> delList = ContactOapComFactory.getInstance().getOapDepartCom().getDeptDel(maxUpdateTime);
				if(Thread.interrupted()){
					Log.e("DYF","loadOapUnit interrupted synUpdateDepartByUnit");
					throw new InterruptedException("interrupted synUpdateDepartByUnit");
				}
				if(delList!=null&&delList.size()>0){
					isChange = true;
					// Each deleted department also loses its unit-relation row for this uid and
					// unit.
					for(int deptid : delList){
						ContactDaoFactory.getImpl(OapDepartDao.class).deleteDepart(unitid, deptid);
						if(Thread.interrupted()){
							Log.e("DYF","loadOapUnit interrupted synUpdateDepartByUnit");
							throw new InterruptedException("interrupted synUpdateDepartByUnit");
						}
						ContactDaoFactory.getImpl(OapUnitRelationDao.class).deleteUnitRelation(uid, unitid, deptid);
				
					}
				}
				if(updateList!=null&&updateList.size()>0){
					isChange = true;
					ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(updateList);
					if(Thread.interrupted()){
						Log.e("DYF","loadOapUnit interrupted synUpdateDepartByUnit");
						throw new InterruptedException("interrupted synUpdateDepartByUnit");
					}
				}
			}
		} catch (HttpException e) {
			// The complete list is fetched before the unit's stored departments are deleted, so an
			// exception from the fetch leaves the existing rows in place. No interruption checks
			// run on this path.
			if (e.getStatusCode() == 415) {
				ArrayList<OapDepart> departList = new ArrayList<OapDepart>();
				ContactOapComFactory.getInstance().getOapDepartCom().getDepts(departList, unitid,-1, 1, uid,0);
				ContactDaoFactory.getImpl(OapDepartDao.class).deleteDeparts(unitid);
				ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(departList);
				isChange = true;
			} else {
				e.printStackTrace();
				throw e;
			}
		}
		return isChange;
	}
	
	/**
	 * Returns the dept id from the stored unit relation for this fid, or 0 when there is none.
	 */
	public int getDeptid(long fid){
		OapUnitRelation ur = ContactDaoFactory.getImpl(OapUnitRelationDao.class).searchUnitRelation(fid);
		if(ur!=null){
			return ur.getDeptid();
		}
		return 0;
	}
	
	/**
	 * Returns an empty string for dept id 0 or for an unknown department.
	 */
	public String getDepartNameByDeptId(int deptid){
		String name = "";
		if(deptid==0){
			return name;
		}
		OapDepart od = ContactDaoFactory.getImpl(OapDepartDao.class).searchDepartByDeptid(deptid);
		if(od!=null){
			name = od.getDeptname();
		}
		return name;
	}
	
	/**
	 * Returns the name of the department's parent. A parent id of 0 gives an empty string through
	 * getDepartNameByDeptId.
	 */
	public String getParentDepartNameByDeptid(int deptid){
		String name = "";
		if(deptid==0){
			return name;
		}
		OapDepart od = ContactDaoFactory.getImpl(OapDepartDao.class).searchDepartByDeptid(deptid);
		if(od!=null&&od.getDeptid()!=0){
			name = getDepartNameByDeptId(od.getParentid());
		}
		return name;
	}
	
	/**
	 * Looks up the same id twice and then passes its parent id to getParentDepartNameByDeptid, so
	 * the result is the grandparent's name. Example: dept 30 under 20 under 10 returns the name of
	 * 10.
	 */
	public String getSuperiorDepartNameByDeptid(int deptid){
		String name = "";
		if(deptid==0){
			return name;
		}
		OapDepart od = ContactDaoFactory.getImpl(OapDepartDao.class).searchDepartByDeptid(deptid);
		if(od!=null&&od.getDeptid()!=0){
			od = ContactDaoFactory.getImpl(OapDepartDao.class).searchDepartByDeptid(od.getDeptid());
			if(od!=null){
				name = getParentDepartNameByDeptid(od.getParentid());
			}
		}
		return name;
	}
	
	/**
	 * Only drops the cached reference. The other methods fetch DAOs from ContactDaoFactory
	 * directly and are unaffected.
	 */
	public void close() {
		if (departDao != null) {
			departDao = null;
		}
	}
}
