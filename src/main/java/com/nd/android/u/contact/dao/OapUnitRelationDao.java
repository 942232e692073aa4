/*
 * Declares operations over OapUnitRelation records identified by a long uid, an int unit_id and an
 * int dept_id. It covers single and list inserts, update, many search and delete overloads,
 * existence checks, the largest update time per unit or department, and a dept id lookup by long
 * gid.
 */
package com.nd.android.u.contact.dao;

import android.database.sqlite.SQLiteDatabase;

import com.product.android.commonInterface.contact.OapUnitRelation;

import java.util.List;

public interface OapUnitRelationDao {
    long insertUnitRelation(OapUnitRelation param);

    long insertUnitRelation(List<OapUnitRelation> params);

    /**
     * Takes the same List as insertUnitRelation(List) but returns nothing rather than a long.
     */
    public void insertUnitRelationBySingle(List<OapUnitRelation> params);

    boolean updateUnitRelation(OapUnitRelation param);

    List<OapUnitRelation> searchUnitRelation();

    List<OapUnitRelation> searchUnitRelation(int unit_id);

    List<OapUnitRelation> searchUnitRelation(SQLiteDatabase db, int unit_id);

    /**
     * Returns one record, while searchUnitRelation(int) returns a List. Passing an int reaches the
     * List form, and only a long reaches this one.
     */
    OapUnitRelation searchUnitRelation(long uid);

    List<OapUnitRelation> searchUnitRelationByfid(long fid);

    List<OapUnitRelation> searchUnitRelationByDeptid(int dept_id);

    boolean isExists(long uid);

    boolean deleteUnitRelation();

    boolean deleteUnitRelation(long nid);

    boolean deleteUnitRelation(long gid, int deptId);

    /**
     * With two int arguments Java picks this overload. A long first argument is needed to reach
     * deleteUnitRelation(long gid, int deptId), so the first argument's type decides which delete
     * runs.
     */
    boolean deleteUnitRelation(int unitId, int updatetime);

    boolean deleteUnitRelation(long uid, int deptId, int unitId);

    int getMaxUpdatetimeByUnit(int unit_id);

    int getMaxUpdatetimeByDepart(int unit_id, int dept_id);

    List<OapUnitRelation> searchUnitRelation(int unit_id, int dept_id);

    boolean isExists(long uid, int deptId, int unitId);

    int getDeptidByGid(long gid);
}
