/*
 * Holds one user's link to a department and unit: fid, uid, department id, unit id and an update
 * time kept as text. It has no logic beyond getters and setters, so every value is whatever
 * callers set.
 */
package com.product.android.commonInterface.contact;

public class OapUnitRelation {

	private long fid;
	private long uid;
	private int deptid;
	private String updatetime;
	private int unitid;
	public long getFid() {
		return fid;
	}
	public void setFid(long fid) {
		this.fid = fid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public int getDeptid() {
		return deptid;
	}
	public void setDeptid(int deptidid) {
		this.deptid = deptidid;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public int getUnitid() {
		return unitid;
	}
	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	
	
}
