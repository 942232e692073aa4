/*
 * Contract for stored unit records keyed by unitid, with lookups by id, level and parent id and a
 * stored user count for each unit.
 */
package com.nd.android.u.contact.dao;

import android.database.sqlite.SQLiteDatabase;
import com.nd.android.u.contact.dataStructure.OapUnit;
import java.util.List;

public interface OapUnitDao {

	public boolean deleteUnit(int unitid);

	public boolean deleteUnits();

	public long insertUnit(OapUnit oapUnit);

	public boolean isExists(int unitid);

	public List<OapUnit> searchUnit();

	/**
	 * Unlike the other lookups, this one takes the database to read from, so a caller can query a
	 * database it already holds.
	 */
	public List<OapUnit> searchUnitByUnitid(SQLiteDatabase db, int unitid);

	public List<OapUnit> searchUnitByLevel(int unitLeavl);

	public int getMaxUpdatetime();

	public void updateUnit(OapUnit oapUnit);

	public int insertUnits(List<OapUnit> listUnit);

	public List<OapUnit> searchUnitByParentId(int parentId);

	public void updateUsercount(int usercount);

	public int searcheUnitUsercount(int unitid);
}
