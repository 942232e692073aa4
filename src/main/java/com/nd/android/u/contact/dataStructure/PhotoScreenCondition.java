/*
 * Keeps the photo wall filter in two layers on one shared instance: applied values that the list
 * reads, and pending values that the screen edits. copyNewValue seeds the pending order and gender
 * from the applied ones, and setUnitParam replaces the pending unit choice. init and initNewValue
 * reset to the current user's unit, and the default unit name is looked up through OapUnitDao each
 * time.
 */
package com.nd.android.u.contact.dataStructure;

import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;

import java.util.List;

/**
 * 照片墙的筛选条件（单例）。order 0 随机、1 按学时；gender 0 全部、1 男、2 女；
 * 单位与部门（部门 0 表示整个单位）。界面先改待定值（new*），validateionChanage 时才生效。
 */
public class PhotoScreenCondition {
	/**
	 * Created eagerly when the class loads; fields stay at zero or null until init runs.
	 */
	private static final PhotoScreenCondition instance = new PhotoScreenCondition();

	private int order;
	private int gender;
	private int unitid;
	private int deptid;
	private String selectedNodeName;

	private int newOrder;
	private int newGender;
	private NewStatus newStatus;

	/** 单位数据已更新，默认单位的名称需要重新读取 */
	private boolean unitConditionChanage;

	/**
	 * 待定的单位选择
	 */
	public static class NewStatus {
		int unitid;
		int deptid;
		String nodeName;

		NewStatus(int unitid, int deptid, String nodeName) {
			this.unitid = unitid;
			this.deptid = deptid;
			this.nodeName = nodeName;
		}
	}

	private PhotoScreenCondition() {
	}

	public static PhotoScreenCondition getInstance() {
		return instance;
	}

	/**
	 * 恢复默认条件：随机、全部性别、当前用户所在单位
	 */
	public synchronized void init() {
		order = 0;
		gender = 0;
		unitid = ApplicationVariable.INSTANCE.getUnitid();
		deptid = 0;
		// The DAO lookup runs while the lock is held, so init blocks other synchronized calls
		// until the unit list is read.
		selectedNodeName = getDefaultUnitName();
		// The name was just reloaded, so any earlier refresh request is dropped.
		unitConditionChanage = false;
		// Resetting the pending values repeats the unit lookup, so init reads the unit list twice.
		initNewValue();
	}

	/**
	 * 切换用户后重新初始化
	 */
	public void reInitValue() {
		// Identical to init; it adds no extra reset.
		init();
	}

	/**
	 * 待定值恢复默认
	 */
	public synchronized void initNewValue() {
		newOrder = 0;
		newGender = 0;
		newStatus = new NewStatus(ApplicationVariable.INSTANCE.getUnitid(), 0, getDefaultUnitName());
	}

	/**
	 * 以当前生效的值作为待定值
	 */
	public synchronized void copyNewValue() {
		// Only order and gender are copied, so a pending unit choice left from earlier stays until
		// setUnitParam or initNewValue replaces it.
		newOrder = order;
		newGender = gender;
	}

	/**
	 * 待定值生效
	 */
	public synchronized void validateionChanage() {
		order = newOrder;
		gender = newGender;
		// With a null newStatus, order and gender still change, but unit, department and node name
		// keep their applied values.
		if (newStatus != null) {
			unitid = newStatus.unitid;
			deptid = newStatus.deptid;
			selectedNodeName = newStatus.nodeName;
		}
	}

	/**
	 * Compares against the user's unit at call time, so after a user switch an unreset condition
	 * no longer counts as default; the node name plays no part.
	 */
	public synchronized boolean isDefaultCondition() {
		return order == 0 && gender == 0 && deptid == 0
				&& unitid == ApplicationVariable.INSTANCE.getUnitid();
	}

	public synchronized void setUnitParam(int unitid, int deptid, String nodeName) {
		newStatus = new NewStatus(unitid, deptid, nodeName);
	}

	/**
	 * Setting true makes the next getSelectedNodeName reload the name, but only while the applied
	 * filter is the whole of the user's own unit.
	 */
	public void setUnitConditionChanage(boolean changed) {
		unitConditionChanage = changed;
	}

	private String getDefaultUnitName() {
		int myUnitid = ApplicationVariable.INSTANCE.getUnitid();
		OapUnitDao dao = ContactDaoFactory.getImpl(OapUnitDao.class);
		// A missing DAO, a null result or no matching unit all fall through to the empty string.
		List<OapUnit> units = dao == null ? null : dao.searchUnit();
		if (units != null) {
			for (OapUnit unit : units) {
				// The first unit with a matching id wins.
				if (unit.getUnitid() == myUnitid) {
					return unit.getName();
				}
			}
		}
		return "";
	}

	public synchronized String getSelectedNodeName() {
		// Example: with the flag true, deptid 0 and unitid equal to the user's unit, the name is
		// reloaded and the flag cleared; with deptid 5 the flag stays set and the stored name is
		// returned.
		if (unitConditionChanage && deptid == 0 && unitid == ApplicationVariable.INSTANCE.getUnitid()) {
			selectedNodeName = getDefaultUnitName();
			unitConditionChanage = false;
		}
		return selectedNodeName;
	}

	public int getOrder() {
		return order;
	}

	public int getGender() {
		return gender;
	}

	public int getUnitid() {
		return unitid;
	}

	public int getDeptid() {
		return deptid;
	}

	public int getNewOrder() {
		return newOrder;
	}

	public void setNewOrder(int newOrder) {
		this.newOrder = newOrder;
	}

	public int getNewGender() {
		return newGender;
	}

	public void setNewGender(int newGender) {
		this.newGender = newGender;
	}

	public NewStatus getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(NewStatus newStatus) {
		this.newStatus = newStatus;
	}

	/**
	 * These read newStatus directly and throw NullPointerException unless init, initNewValue,
	 * setUnitParam or a non-null setNewStatus has run first.
	 */
	public int getNewStatusUnitid() {
		return newStatus.unitid;
	}

	public int getNewStatusDeitid() {
		return newStatus.deptid;
	}

	public String getNewStatusSelectedNodeName() {
		return newStatus.nodeName;
	}
}
