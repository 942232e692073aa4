/*
 * Declares operations over OapDepart records identified by int dept_id and unit_id. It covers
 * inserts of one (long result) or a list (int result), existence and delete checks, the largest
 * update time per unit or department, searches by unit, parent, name or dept id, updates, and a
 * String gid lookup.
 */
package com.nd.android.u.contact.dao;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.contact.dataStructure.OapDepart;

import java.util.List;

public interface OapDepartDao {
	public long insertDepart(OapDepart param);
	public int insertDepart(List<OapDepart> param);
	public boolean isExists(int dept_id,int unit_id);
	/**
	 * A single int argument resolves to this overload by widening, since no one-int isExists
	 * exists, so callers with an int id land here.
	 */
	public boolean isExists(long  depart_id);
	public boolean deleteDeparts();
	public boolean deleteDeparts(int unit_id);
	public boolean deleteDepart(int dept_id,int unit_id);
	public int getMaxUpdatetimeByUnit(int unit_id);
	public int getMaxUpdatetimeByDept(int dept_id);
	public OapDepart searchDepartByDeptid(int dept_id);
	public List<OapDepart> searchDeparts();
	public List<OapDepart> searchDeparts(int unit_id);
	/**
	 * Unlike the other searchDeparts overloads, this one receives an Android SQLiteDatabase as a
	 * parameter alongside unit_id.
	 */
	public List<OapDepart> searchDeparts(SQLiteDatabase db,int unit_id);
	public List<OapDepart> searchDeparts(int unit_id,int parent_dept_id);
	public void updateDepart(OapDepart param);
	public void updateDepart(List<OapDepart> param);
	public List<OapDepart> searchDepartByName(String name);
	public List<OapDepart> searchDepartlist(int unit_id,int parent_dept_id);
	public List<OapDepart> searchSubDepartsByParentid(int parent_dept_id);
	public String searchDepartGid();
}
