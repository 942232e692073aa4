/*
 * Filter choices for a ranking query: unit, department, gender and time, plus the organisation
 * name shown as selected. The constructor takes that name from the application's current user when
 * one exists, else uses the fixed default text. isDefault reports whether department, gender and
 * time are all at their zero "all" values, ignoring unitid and the name.
 */
package com.product.android.commonInterface.contact;

import com.product.android.business.ApplicationVariable;

import java.io.Serializable;

public class RankFilterInfo implements Serializable {
	private static final long serialVersionUID = 5233156540343771586L;

	/**
	 * 性别：全部、男、女
	 *
	 */
	public class Gender {
		public static final int ALL  = 0;
		public static final int MALE = 1;
		public static final int FEMALE = 2;
	}
	
	/**
	 * 时间条件：全部、最近1周
	 *
	 */
	public class TimeCondition {
		public static final int ALL         = 0;
		public static final int LAST_WEEK   = 1;
	}
	
	//组织id
	private int unitid;
	//部门id
	private int departid   = 0;
	//组织名称
	private String orgSelectName = "";
	//性别选择
	private int genderSelect = 0;
	//时间选择
	private int timeSelect = 0;
	
	public RankFilterInfo() {
		if(ApplicationVariable.INSTANCE.getIUser() != null){
			orgSelectName = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
		}else{
			orgSelectName = "全公司";
	    }
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public int getDepartid() {
		return departid;
	}

	public void setDepartid(int departid) {
		this.departid = departid;
	}

	public String getOrgSelectName() {
		return orgSelectName;
	}

	public void setOrgSelectName(String orgSelectName) {
		this.orgSelectName = orgSelectName;
	}

	public int getGenderSelect() {
		return genderSelect;
	}

	public void setGenderSelect(int genderSelect) {
		this.genderSelect = genderSelect;
	}

	public int getTimeSelect() {
		return timeSelect;
	}

	public void setTimeSelect(int timeSelect) {
		this.timeSelect = timeSelect;
	}
	
	public boolean isDefault(){
		return departid == 0 && genderSelect == Gender.ALL && timeSelect == TimeCondition.ALL;
	}
}
