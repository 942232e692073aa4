/*
 * Builds group descriptors and group member lists for department groups and class groups from the
 * local contact database. getDeptid finds the current user's department, and
 * getDepartAndParentDepart walks from it up the parent chain; getXYDepartGroups and
 * getDepartGroups turn that chain into OapGroup records, with getDepartGroups also saving them
 * through OapGroupDao. The member collectors append OapGroupRelation entries to a list the caller
 * supplies and skip entries equal to ones already in it, so results reach the caller only through
 * a non-null list. getXYClassGroups and getClassGroup build class-group records from the class
 * tables.
 */
package com.nd.android.u.contact.business;

import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUnitRelation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepartGroupPro {

    /**
     * Eager singleton, created at class load.
     */
    private static DepartGroupPro instance = new DepartGroupPro();

	private DepartGroupPro() {

	}

	public static DepartGroupPro getInstance() {
		return instance;
	}

    /**
     * uid is not read; the lookup goes by orguserfid only. Returns -1 when no relation is stored
     * for that fid.
     */
    public int getDeptid(long uid,long orguserfid)
    {
    	OapUnitRelationDao oapUnitRelationDao = ContactDaoFactory.getImpl(OapUnitRelationDao.class);
    	OapUnitRelation oapUnitRelation = oapUnitRelationDao.searchUnitRelation(orguserfid);
    	// A relation is accepted only if its fid matches the one requested, so any other row the
    	// DAO returns also yields -1.
    	if(oapUnitRelation != null && oapUnitRelation.getFid() == orguserfid)
    	{
    		int result = oapUnitRelation.getDeptid();
    		return result;
    	}
    	else
    		return -1;
    }

    /**
     * Collects the members of department departid and, recursively, of every sub-department below
     * it. Each member is tagged DEPARTMEMBER with a nickname from UserCacheManager; a departid of
     * 0 adds nothing and ends the recursion.
     */
    public void getDepartGroupMember(long gid,int departid,List<OapGroupRelation> groupMembers)
    {
        if(departid!=0)
        {
        	OapUnitRelationDao oapUnitRelationDao = ContactDaoFactory.getImpl(OapUnitRelationDao.class);
        	List<OapUnitRelation> userList = oapUnitRelationDao.searchUnitRelationByDeptid(departid);
        	if(userList != null)
        	{
        		Iterator<OapUnitRelation> it=userList.iterator();
        		while(it.hasNext())
        		{
        			OapUnitRelation oapUnitRelation = it.next();
        			OapGroupRelation oapGroupRelation = new OapGroupRelation();
        			oapGroupRelation.setFid(oapUnitRelation.getFid());
                    oapGroupRelation.setGid(gid);
                    oapGroupRelation.setNickname(UserCacheManager.getInstance().getUser(oapUnitRelation.getFid()).getNickname());
                    oapGroupRelation.setType(OapGroupRelation.DEPARTMEMBER);
                    
                    // A list created here stays local to this call and its recursive calls and
                    // never reaches the caller, so callers must pass a real list to see members.
                    if(groupMembers==null)
                        groupMembers=new ArrayList<OapGroupRelation>();
                    
                    // An entry equal to one already present, by OapGroupRelation.equals, is not
                    // added again.
                    if(!groupMembers.contains(oapGroupRelation))
                        groupMembers.add(oapGroupRelation);
        		}
        	}

        	OapDepartDao oapDepartDao = ContactDaoFactory.getImpl(OapDepartDao.class);
        	List<OapDepart> childs = oapDepartDao.searchSubDepartsByParentid(departid);
        	if(childs != null)
        	{
        		Iterator<OapDepart> it = childs.iterator();
        		while(it.hasNext())
        		{
        			OapDepart oapDepart = it.next();
        			// The child's own gid is passed on, so members found in a sub-department carry
        			// that sub-department's gid rather than the gid of the top department.
        			getDepartGroupMember(oapDepart.getGid(),oapDepart.getDeptid(),groupMembers);
        		}
        	}
        }
    }
    

    /**
     * Resolves the department bound to group gid, then gathers its members; a gid of 0 does
     * nothing.
     */
    public void getDepartGroupMemberByGid(long gid, List<OapGroupRelation> groupMembers)
    {
        if(gid!=0)
        {
        	OapUnitRelationDao oapUnitRelationDao = ContactDaoFactory.getImpl(OapUnitRelationDao.class);
        	int deptid = oapUnitRelationDao.getDeptidByGid(gid);
        	getDepartGroupMember(gid,deptid,groupMembers);
        }
    }

    /**
     * Teachers, read as relation type 1, are always added as TEACHMEMBER; category then decides
     * who else joins. A student-teacher group adds type 2 relations as CLASSMEMBER, a
     * parent-teacher group adds type 3 relations, and any other category leaves only the teachers.
     * Unlike the department and JM collectors, no gid or nickname is set here.
     */
    public void getClassGroupMember(int classid,int category, List<OapGroupRelation> groupMembers)
    {
    	OapClassRelationDao oapClassRelationDao = ContactDaoFactory.getImpl(OapClassRelationDao.class);
    	List<OapClassRelation> list = oapClassRelationDao.searchClassRelation(classid,1);
    	if(list != null)
    	{
    		Iterator<OapClassRelation> it = list.iterator();
    		while(it.hasNext())
    		{
    			OapClassRelation cr = it.next();
    			OapGroupRelation oapGroupRelation = new OapGroupRelation();
    			oapGroupRelation.setFid(cr.getFid());
				oapGroupRelation.setClassid(classid);
				oapGroupRelation.setType(OapGroupRelation.TEACHMEMBER);

                if(groupMembers==null)
                    groupMembers=new ArrayList<OapGroupRelation>();
                if(!groupMembers.contains(oapGroupRelation))
                    groupMembers.add(oapGroupRelation);
    		}
    	}
        switch (category){
            case OapGroup.CATEGORY_STUDENT_TEACHER_GROUP:
            {
			    list= oapClassRelationDao.searchClassRelation(classid,2);
		    	if(list != null)
		    	{
		    		
		    		Iterator<OapClassRelation> it = list.iterator();
		    		while(it.hasNext())
		    		{
		    			OapClassRelation cr = it.next();
		    			OapGroupRelation oapGroupRelation = new OapGroupRelation();
		    			oapGroupRelation.setFid(cr.getFid());
						oapGroupRelation.setClassid(classid);
						oapGroupRelation.setType(OapGroupRelation.CLASSMEMBER);
		                if(groupMembers==null)
		                    groupMembers=new ArrayList<OapGroupRelation>();
		                if(!groupMembers.contains(oapGroupRelation))
		                    groupMembers.add(oapGroupRelation);
		    		}
		    	}
                break;
            }
            case OapGroup.CATEGORY_PARENT_TEACHER_GROUP:
            {
            	list= oapClassRelationDao.searchClassRelation(classid,3);
            	if(list != null)
            	{
            		Iterator<OapClassRelation> it = list.iterator();
            		while(it.hasNext())
            		{
            			OapClassRelation cr = it.next();
            			// Parent entries get no classid, unlike the student entries in the case
            			// above.
            			OapGroupRelation oapGroupRelation = new OapGroupRelation();
            			oapGroupRelation.setFid(cr.getFid());
    					oapGroupRelation.setType(OapGroupRelation.CLASSMEMBER);
    					
                        if(groupMembers==null)
                            groupMembers=new ArrayList<OapGroupRelation>();
                        if(!groupMembers.contains(oapGroupRelation))
                            groupMembers.add(oapGroupRelation);
            		}
            	}
                break;
            }
        }
    }

    /**
     * Collects the members of JM class classid under group gid, then adds the class's manager1 as
     * a further member, all tagged CLASSMEMBER with cached nicknames. A classid of 0 adds nothing.
     */
    public void getXYClassGroupMember(long gid,int classid, List<OapGroupRelation> groupMembers)
    {
        if(classid!=0)
        {
        	OapJMClassRelationDao oapJMClassRelationDao = ContactDaoFactory.getImpl(OapJMClassRelationDao.class);
        	List<OapJMClassRelation> list = oapJMClassRelationDao.searchClassRelation(classid);
        	
        	OapJMClassDao oapJMClassDao = ContactDaoFactory.getImpl(OapJMClassDao.class);
		    // The class row is read before the member check and dereferenced at once, so a stored
		    // class for classid is a precondition.
		    OapJMClass  OapJMClass = oapJMClassDao.searchOapClasss(classid);
        	long head=OapJMClass.getManager1();
        	if(list != null && list.size()>0)
        	{
        		Iterator<OapJMClassRelation> it = list.iterator();
        		while(it.hasNext())
        		{
        			OapJMClassRelation cr = it.next();
        			OapGroupRelation oapGroupRelation = new OapGroupRelation();
        			oapGroupRelation.setFid(cr.getFid());
					oapGroupRelation.setType(OapGroupRelation.CLASSMEMBER);
					oapGroupRelation.setGid(gid);
					oapGroupRelation.setNickname(UserCacheManager.getInstance().getUser(cr.getFid()).getNickname());
                    
                    if(groupMembers == null)
                        groupMembers=new ArrayList<OapGroupRelation>();
                    if(!groupMembers.contains(oapGroupRelation))
                        groupMembers.add(oapGroupRelation);
        		}
        		// A manager1 of 0 means no head to add. The head is added only inside the
        		// non-empty branch, so a class with no member relations yields nothing, not even
        		// its head.
        		if(head!=0)
        		{
        			OapGroupRelation oapGroupRelation = new OapGroupRelation();
        			oapGroupRelation.setFid(head);
					oapGroupRelation.setType(OapGroupRelation.CLASSMEMBER);
					oapGroupRelation.setGid(gid);
					oapGroupRelation.setNickname(UserCacheManager.getInstance().getUser(oapGroupRelation.getFid()).getNickname());
        			
                    if(groupMembers == null)
                        groupMembers=new ArrayList<OapGroupRelation>();
                   
                    if(!groupMembers.contains(oapGroupRelation))
                        groupMembers.add(oapGroupRelation);
        		}
        	}
        	
        }
    }

    /**
     * Fills list with department deptid and its ancestors, inserting each department whose
     * allow_group is 1 at index 0. Example: department 5 with parent 3 with parent 1, all allowed,
     * gives [5], then [3, 5], then [1, 3, 5], so the top ancestor ends up first. A department that
     * is not allowed is left out, but its parents are still visited. uid is not read.
     */
    public void getDepartAndParentDepart(List<OapDepart> list,long uid,int deptid)
    {
    	// As in getDepartGroupMember, a list made here is never seen by the caller.
    	if(list == null)
    		list = new ArrayList<OapDepart>();
    	
    	OapDepartDao oapDepartDao = ContactDaoFactory.getImpl(OapDepartDao.class);
    	OapDepart oapDepart = oapDepartDao.searchDepartByDeptid(deptid);
        if(oapDepart!=null&&oapDepart.getDeptid()==deptid)
        {
        	if(oapDepart.getAllow_group()==1)
            {	
        		list.add(0,oapDepart);
            }
            // A parentid of 0 marks the top of the chain; comparing against deptid keeps a
            // department that lists itself as its own parent from recursing forever.
            if(oapDepart.getParentid()!=0&&oapDepart.getParentid()!=deptid)
            {
                getDepartAndParentDepart(list,uid,oapDepart.getParentid());
            }
        }
    }
    
	/**
	 * Returns department group records for the current user's department chain without saving
	 * them; the list is empty when no user is logged in or getDeptid gives 0 or -1.
	 */
	public List<OapGroup> getXYDepartGroups() {
		List<OapGroup> oapGroups = new ArrayList<OapGroup>();
		if (ApplicationVariable.INSTANCE.getIUser() == null) 
			return oapGroups;
		
		int deptid = getDeptid(ApplicationVariable.INSTANCE.getOapUid(),ApplicationVariable.INSTANCE.getOapUid());
		if (deptid <= 0) 
			return oapGroups;
		
		List<OapDepart> list = new ArrayList<OapDepart>();
		getDepartAndParentDepart(list,ApplicationVariable.INSTANCE.getOapUid(),deptid);
		
        for(OapDepart oapDepart:list){
            OapGroup oapGroup=new OapGroup();
            oapGroup.setOapDeptId(oapDepart.getDeptid());
            oapGroup.setGid(oapDepart.getGid());
            oapGroup.setGroupType(OapGroup.DEPARTGROUP);
            oapGroup.setCategory(OapGroup.CATEGORY_DEPART_GROUP);
            oapGroups.add(oapGroup);
        }
		return oapGroups;
	}

	/**
	 * Same chain-to-group conversion as getXYDepartGroups, but writes the groups through
	 * OapGroupDao.insertGroup when at least one was built.
	 */
	public List<OapGroup> getDepartGroups() {
		List<OapGroup> oapGroups = new ArrayList<OapGroup>();
		if (ApplicationVariable.INSTANCE.getIUser() == null) 
			return oapGroups;
		
		int deptid = getDeptid(ApplicationVariable.INSTANCE.getOapUid(),ApplicationVariable.INSTANCE.getOapUid());
        if(deptid>0)
        {
    		List<OapDepart> list = new ArrayList<OapDepart>();
    		getDepartAndParentDepart(list,ApplicationVariable.INSTANCE.getOapUid(),deptid);
    		
            for(OapDepart oapDepart:list){
                OapGroup oapGroup=new OapGroup();
                oapGroup.setOapDeptId(oapDepart.getDeptid());
                oapGroup.setGid(oapDepart.getGid());
                oapGroup.setGroupType(OapGroup.DEPARTGROUP);
                oapGroup.setCategory(OapGroup.CATEGORY_DEPART_GROUP);
                oapGroups.add(oapGroup);
            }
            if(oapGroups.size()>0)
                ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(oapGroups);
        }
        return oapGroups;
	}

    /**
     * Non-students get only their own JM class when one is found; students, and non-students with
     * no class of their own, get every class that searchOapClasss returns.
     */
    private List<OapJMClass> getAllClass() {
    	List<OapJMClass> resultList = new ArrayList<OapJMClass>(); 
        if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) != ApplicationVariable.IDENTITY.STUDENT){
        	OapJMClassDao oapClassDao = ContactDaoFactory.getImpl(OapJMClassDao.class);
        	OapJMClass oapClass = oapClassDao.getJMClass(ApplicationVariable.INSTANCE.getOapUid());
            if(oapClass!=null){
            	resultList.add(oapClass);
            	return resultList;
            }
        }
        
        OapJMClassDao oapJMClassDao = ContactDaoFactory.getImpl(OapJMClassDao.class);
        List<OapJMClass> list = oapJMClassDao.searchOapClasss();
        
        resultList.addAll(list);
        return resultList;
    }

	/**
	 * Students get only their own JM class and other users get all classes; each becomes a
	 * CLASSGROUP record with the student-teacher category, and the records are saved. Returns
	 * null, not an empty list, when no class is found, so callers must handle null.
	 */
	public List<OapGroup> getXYClassGroups() {
		List<OapGroup> resultList = null;
		
		List<OapJMClass> list = null;
		// getIUser is dereferenced here without the null check the department methods make, so a
		// logged-in user is a precondition.
		if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT)
		{
			OapJMClassDao oapJMClassDao = ContactDaoFactory.getImpl(OapJMClassDao.class);
			OapJMClass oapClass = oapJMClassDao.getJMClass(ApplicationVariable.INSTANCE.getOapUid());
			if (oapClass != null) {
				list = new ArrayList<OapJMClass>();
				list.add(oapClass);
			}
		}
		else{
			OapJMClassDao oapJMClassDao = ContactDaoFactory.getImpl(OapJMClassDao.class);
			list = oapJMClassDao.searchOapClasss();
		}
		if(list!=null&&list.size()>0){
			resultList = new ArrayList<OapGroup>();
			Iterator<OapJMClass> iterator=list.iterator();
			while(iterator.hasNext())
			{
				OapJMClass oapclass=iterator.next();
				OapGroup oapGroup=new OapGroup();
				oapGroup.setClassid(oapclass.getClassid());
				oapGroup.setGroupname(oapclass.getClassname());
				oapGroup.setGid(oapclass.getGid());
				oapGroup.setGroupType(OapGroup.CLASSGROUP);
				oapGroup.setCategory(OapGroup.CATEGORY_STUDENT_TEACHER_GROUP);
				resultList.add(oapGroup);
			}
			if(resultList.size()>0)
				ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(resultList);
		}
		return resultList;
	}
    
    /**
     * type 1 gives both groups, type 2 only the student-teacher group built from gid, type 3 only
     * the parent-teacher group built from gid1, and a group id of 0 or less is skipped. Example:
     * type 1 with gid 12 and gid1 0 returns one group; any other type returns an empty list.
     */
    public List<OapGroup> getClassGroup(int classid, int type){
    	List<OapGroup> result=new ArrayList<OapGroup>();

    	OapClassDao oapClassDao = ContactDaoFactory.getImpl(OapClassDao.class);
    	OapClass ojtclass = oapClassDao.searchOapClasss(classid);
    	OapGroup oapGroup=new OapGroup();
    	OapGroup oapGroup1;
    	if((type==1||type==2)&&ojtclass.getGid()>0) {
    		oapGroup.setClassid(classid);
    		oapGroup.setGid(ojtclass.getGid());
    		oapGroup.setGroupType(OapGroup.CLASSGROUP);
    		oapGroup.setCategory(OapGroup.CATEGORY_STUDENT_TEACHER_GROUP);
    		result.add(oapGroup);
    	}
    	if((type==1||type==3) && ojtclass.getGid1() > 0)
    	{
    		oapGroup1=new OapGroup();
    		oapGroup1.setClassid(classid);
    		oapGroup1.setGid(ojtclass.getGid1());
    		oapGroup1.setGroupType(OapGroup.CLASSGROUP);
    		oapGroup1.setCategory(OapGroup.CATEGORY_PARENT_TEACHER_GROUP);
    		result.add(oapGroup1);
    	}
    	return result;
    }
}
