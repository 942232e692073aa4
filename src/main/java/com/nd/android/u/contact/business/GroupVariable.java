/*
 * Keeps an in-memory list of group categories, filled from the local database and from department
 * and class lookups. initEmptyGroups builds five OapGroups slots in a fixed order, and every
 * lookup and getter reaches them by index: 0 holds "my group" entries, 1 department groups, 2
 * discussions, 3 receives class groups, and 4 is filled by initClubGroup. Each init method calls
 * initEmptyGroups first except initClubGroup, which needs the slots already built; initAllGroups
 * orders its calls to satisfy this. Lookups walk the slots in a fixed order and return the first
 * gid match.
 */
package com.nd.android.u.contact.business;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.dataStructure.OapGroups;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组缓存管理
 * 
 */

public class GroupVariable {
	private static GroupVariable instance = new GroupVariable();
	/**
	 * Null until an init method runs; after initEmptyGroups it holds five slots reached by index,
	 * and clearGroupsList empties it back to size 0 so the next init rebuilds it.
	 */
	private List<OapGroups> oapGroupsList;

	private GroupVariable(){ }
	public static GroupVariable getInstance(){
		if(instance==null) instance = new GroupVariable();
		return instance;
	}
	
	//根据班级群gid，找到班级群，组装单独班级群对象（在讨论组列表显示用）
	public OapGroup findGroupByClassGid(long gid){
		// Needs at least four slots; slot 3 holds the class groups added in initDepartGroups.
		if(oapGroupsList!=null&&oapGroupsList.size()>3&&oapGroupsList.get(3)!=null ){
			for(OapGroup og : oapGroupsList.get(3).getOapGroupList()){
				if(og.getGid()==gid){
					return og;
				}
			}
		}
		return null;
	}
	
	//根据部门群gid，找到部门群
	public OapGroup findGroupByDeptid(long depgid){
		// Searches department groups in slot 1 first, then class groups in slot 3, and returns the
		// first gid match.
		if(oapGroupsList!=null&&oapGroupsList.size()>1 ){
			if(oapGroupsList.get(1)!=null){
				for(OapGroup og : oapGroupsList.get(1).getOapGroupList()){
					if(og.getGid()==depgid){
						return og;
					}
				}
			}
			if(oapGroupsList.size()>3&&oapGroupsList.get(3)!=null ){
				for(OapGroup og : oapGroupsList.get(3).getOapGroupList()){
					if(og.getGid()==depgid){
						return og;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据群ID得到群管理员List
	 * 
	 * @param gid
	 * @return List<OapGroupRelation>
	 */
	public List<OapGroupRelation> findGroupManageByGid(long gid) {
		// Only groups in slot 0 qualify; for a match, the relations are read from the database
		// with a second argument of 1.
		if(oapGroupsList!=null&&oapGroupsList.size()>0 && oapGroupsList.get(0)!=null){
			for(OapGroup og : oapGroupsList.get(0).getOapGroupList()){
				if(og.getGid()==gid){
					return ContactDaoFactory.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 1);
				}
			}
		}
		return null;
	}

	/**
	* 从“我的群”和讨论组里面查找群
	* @param gid
	* @return OapGroup
	*/
	public OapGroup findGroupByGid(long gid) {
		// Checks slot 0, then slot 2 when present; other slots are searched only by
		// findAllGroupByGid.
		if(oapGroupsList!=null && oapGroupsList.size()>0){
			OapGroups oapGroups = oapGroupsList.get(0);
			OapGroup oapGroup = findGroupByGid(gid,oapGroups);
			if(oapGroup == null && oapGroupsList.size() > 2){
				oapGroups = oapGroupsList.get(2);
				oapGroup = findGroupByGid(gid,oapGroups);
			}
			return oapGroup;
		}
		return null; 
	} 
	
	private OapGroup findGroupByGid(long gid,OapGroups oapGroups){ 
		// The size guard is on the outer list, not on the passed OapGroups; a null OapGroups or a
		// null group list gives null.
		if(oapGroups!=null && oapGroupsList.size()>0){
			List<OapGroup> groups = oapGroups.getOapGroupList();
			if(groups == null)
				return null;
			for(OapGroup og : groups){
				if(og.getGid()==gid){ //在该组中，找到对应的群
					return og;
				}
			} 
		}
		return null;
	}
	
	/**
	 * 内存中没有数据时进行初始化令到可以初始化一个完整的空组
	 */
	public void initEmptyGroups() {		
		// Rebuilds only when the list is null or empty, so existing slots and their contents
		// survive repeat calls. The order of adds fixes the indexes used elsewhere: slots 0, 1, 2,
		// 3, 4 get first arguments 0, 1, 3, 4, 2.
		if(oapGroupsList == null || oapGroupsList.size() == 0){   
			oapGroupsList  = new ArrayList<OapGroups>(); 
			
			OapGroups oapGroups = new OapGroups(0,ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.my_group));
			oapGroupsList.add(oapGroups);
			
			oapGroups = new OapGroups(1,ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.departmeng_group));
			oapGroupsList.add(oapGroups);
			
			oapGroups = new OapGroups(3,ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.disscussion));
			oapGroupsList.add(oapGroups);
			
			oapGroups = new OapGroups(4,ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.community_group));
			oapGroupsList.add(oapGroups);
			
			oapGroups = new OapGroups(2,ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.classeng_group));
			oapGroupsList.add(oapGroups);
		}
	}
	
	//有班级的时候，才需要初始化班级群
	private boolean needInitClassGroup(){
		// True when the class table holds at least one class.
		int count = ContactDaoFactory.getImpl(OapJMClassDao.class).searchOapClasss().size();
		return count != 0;
	}
	
	
	/**
	 * 初始普通群
	 */
	private void initNormalGroups() { 
		initEmptyGroups();
		// Reads type 0 rows from the database and hands them to slot 0.
		List<OapGroup> groupList = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(0);//0 “我的群” 类型 
		oapGroupsList.get(0).initNormalGroup(groupList);
	}
	
	private void	initDiscussionGroup() {
		//讨论组
		initEmptyGroups();
		// Reads type 3 rows and hands them to slot 2.
		List<OapGroup> groupList = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(3);//3 讨论组类型
		oapGroupsList.get(2).initDiscussionGroup(groupList); 
	}
	
	/**
	 * 初始部门群与班级群
	 */
	public void initDepartGroups() {
		initEmptyGroups();
		// Without a current user nothing is filled, so slots 1 and 3 keep whatever they already
		// held.
		if (ApplicationVariable.INSTANCE.getIUser() != null) {
			oapGroupsList.get(1).initDepartGroup(DepartGroupPro.getInstance().getDepartGroups());
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP) {// 班级群
				// For PRODUCT_5IUP, each class the user belongs to adds its class groups to slot
				// 3. This happens only when the relation count for that class and the user's type
				// is nonzero.
				List<OapClassRelation> list = ContactDaoFactory.getImpl(OapClassRelationDao.class).searchClassRelation(ApplicationVariable.INSTANCE.getOapUid());// 查找自己的班级关系
				int type = ApplicationVariable.INSTANCE.getIUser().getType();// 得到自己的身份
				if (list != null) {
					for (OapClassRelation oapClassRelations : list) {
						// 班级ID
						int classid = oapClassRelations.getClassid();
						if (ContactDaoFactory.getImpl(OapClassRelationDao.class).getCountClassRelationByType(classid, type) != 0) {
							//班级群ID
							List<OapGroup> oapGroupList = DepartGroupPro.getInstance().getClassGroup(classid, type);
							if (oapGroupList != null && oapGroupList.size() > 0) {
								for (OapGroup oapGroup : oapGroupList) {
									oapGroupsList.get(3).getOapGroupList().add(oapGroup);//讨论组，添加班级群组
								}
							}
						}
					}
				}
			}
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {// 班级群
				// For PRODUCT_91XY, slot 3 is cleared first, then rebuilt with one OapGroup per
				// class, made from the class's id, name and gid.
				oapGroupsList.get(3).getOapGroupList().clear();//讨论组班级群组为空
				List<OapJMClass> jmclasses = getAllClass();
				if (jmclasses != null && jmclasses.size() > 0) {
					for (OapJMClass oapJMClass : jmclasses) {
						OapGroup group = new OapGroup();
						group.setClassid(oapJMClass.getClassid());
						group.setGroupname(oapJMClass.getClassname());
						group.setGid(oapJMClass.getGid());
						group.setGroupType(OapGroup.CLASSGROUP);
						group.setCategory(OapGroup.CATEGORY_STUDENT_TEACHER_GROUP);//班级聊天室
						oapGroupsList.get(3).getOapGroupList().add(group);//讨论组，添加班级群组
					}
				}
			}
		}
	}
	
	/**
	 * 得到用户所有的班级，只要是已审核的，都加入到显示群组中给用户显示
	 */
	private List<OapJMClass> getAllClass() {
		List<OapJMClass> list = new ArrayList<OapJMClass>();
		// A non-student who has created a class gets only that class; students, and users with no
		// created class, get every class in the table.
		if ((ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType())) != ApplicationVariable.IDENTITY.STUDENT) {// 不是学生
			OapJMClass jmclass = ContactDaoFactory.getImpl(OapJMClassDao.class).getJMClass(ApplicationVariable.INSTANCE.getOapUid());// 建立过的班级
			if (jmclass != null) {
				list.add(jmclass);
				return list;
			}
		}
		List<OapJMClass> jmClasses = ContactDaoFactory.getImpl(OapJMClassDao.class).searchOapClasss();
		list.addAll(jmClasses);
		return list;
	}
	
	/**
	 * 初始全部群构架(包括讨论组、普通群、班级群、部门群、社群)
	 */
	public void initAllGroups() {
		// Order matters: the first three calls build the slot list if needed, and initClubGroup
		// reads slot 4 without building it.
		initNormalGroups();
		initDiscussionGroup();
		initDepartGroups();
		initClubGroup();
	}
	
	
	/**
	 * 初始社群
	 */
	private void initClubGroup() {
		// Reads type 4 rows into slot 4; this relies on the slots built by initEmptyGroups.
		List<OapGroup> groupList = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(4);//4代表社群
		oapGroupsList.get(4).initClubGroup(groupList); 
	}

	public List<OapGroups> getOapGroupsList() {
		// Each call reloads slots 0 and 2 from the database before returning the list.
		initNormalGroups();
		initDiscussionGroup();
		return oapGroupsList;
	}

	public void clearGroupsList() {
		// Empties each slot's group list, then drops the slots, so the next init call rebuilds all
		// five empty.
		if(oapGroupsList!=null&&oapGroupsList.size()>0){
			for(OapGroups oapGroups : oapGroupsList){
				oapGroups.getOapGroupList().clear();
			}
			oapGroupsList.clear();
		}
	}

	public List<OapGroup> getNormalGroupList() {
		// Gives null when there is no slot 0 or its group list is null.
		if (oapGroupsList == null || oapGroupsList.size() < 1
				|| oapGroupsList.get(0).getOapGroupList() == null)
			return null;
		return oapGroupsList.get(0).getOapGroupList();
	}
	
	public void toInitOapGroupsList(){
		initEmptyGroups();
	}
	
	public List<OapGroup> getDepartGroupList() {
		if (oapGroupsList == null || oapGroupsList.size() <= 1
				|| oapGroupsList.get(1).getOapGroupList() == null)
			return null;
		return oapGroupsList.get(1).getOapGroupList(); 
	}
	
	public List<OapGroup> getClassGroupList() {
		if (oapGroupsList == null || oapGroupsList.size() <= 3
				|| oapGroupsList.get(3).getOapGroupList() == null)
			return null;
		return oapGroupsList.get(3).getOapGroupList();
	}
	
	public List<OapGroup> getDiscussionGroupList() {
		if (oapGroupsList == null || oapGroupsList.size() < 1
				|| oapGroupsList.get(2).getOapGroupList() == null)
			return null;
		return oapGroupsList.get(2).getOapGroupList();
	}
	
	public OapGroups getDiscussionOapGroups() {
		if (oapGroupsList == null || oapGroupsList.size() < 1)
			return null;
		return oapGroupsList.get(2);
	}
	
	/**
	 * @return 所有群的ChatGroup列表
	 */
	public ArrayList<ChatGroup> getAllGroupList() {
		// Collects a ChatGroup for each group in slots 0, 2, 1 and 3, keyed by the group key as a
		// string; slot 4 is not included, and class groups take the depart group type.
		ArrayList<ChatGroup> rList = new ArrayList<ChatGroup>();
		ChatGroup cg;
		List<OapGroup> list = getNormalGroupList();
		if (list == null) {
		} else {
			for (OapGroup group : list) {
				cg = new ChatGroup(group.getGroupKey() + "", ChatGroup.getNormalGroupType());
				rList.add(cg);
			}
		}
		list = getDiscussionGroupList();
		if (list == null) {
		} else {
			for (OapGroup group : list) {
				cg = new ChatGroup(group.getGroupKey() + "", ChatGroup.getDiscussionGroupType());
				rList.add(cg);
			}
		}
		list = getDepartGroupList();
		if (list == null) {
		} else {
			for (OapGroup group : list) {
				cg = new ChatGroup(group.getGroupKey() + "", ChatGroup.getDepartGroupType());
				rList.add(cg);
			}
		}
		list = getClassGroupList();
		if (list == null) {
		} else {
			for (OapGroup group : list) {
				cg = new ChatGroup(group.getGroupKey() + "", ChatGroup.getDepartGroupType());
				rList.add(cg);
			}
		}
		
		return rList;
	}
	
	public boolean isExitGroupList(){
		// Returns true as soon as any of slots 0, 2, 1 or 3 holds a group, and false when all are
		// null or empty.
		List<OapGroup> list = getNormalGroupList();
		if (list == null || list.size()<=0) {
			list = getDiscussionGroupList();
			if (list == null || list.size()<=0) {
				list = getDepartGroupList();
				if (list == null || list.size()<=0) {
					list = getClassGroupList();
					if (list == null || list.size()<=0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	* 从所有的群里面查找群
	* @param gid
	* @return OapGroup
	*/
	public OapGroup findAllGroupByGid(long gid) {
		// Searches slots in the order 0, 2, 1, 3, 4 and returns the first match; slots 3 and 4 are
		// checked only when they exist.
		if(oapGroupsList!=null && oapGroupsList.size()>0){
			OapGroups oapGroups  = oapGroupsList.get(0);
			OapGroup oapGroup = findGroupByGid(gid, oapGroups);
			if(oapGroup==null){
				oapGroups = oapGroupsList.get(2);//讨论组
				oapGroup = findGroupByGid(gid,oapGroups);
			}
			if(oapGroup == null ){
				oapGroups = oapGroupsList.get(1);//部门群组
				oapGroup = findGroupByGid(gid,oapGroups);
			}
			if(oapGroup==null && oapGroupsList.size()>3){
				oapGroups = oapGroupsList.get(3);//班级群组
				oapGroup = findGroupByGid(gid,oapGroups);
			}
			
			if(oapGroup==null && oapGroupsList.size()>4){
				oapGroups = oapGroupsList.get(4);//社群
				oapGroup = findGroupByGid(gid,oapGroups);
			}
			
			return oapGroup;
		}
		return null; 
	}
}
