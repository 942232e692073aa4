/*
 * Keeps the local class tables in step with the server for the logged-in user. initOapClassInfo
 * picks one of two paths. It does a full reload (loadOapClass) when no classes are stored or the
 * incremental call answers 405. Otherwise it runs an incremental sync (synUpdateClass) that pages
 * through class changes since the newest stored update time, drops deleted classes and refetches
 * changed ones through updateClassList. Both paths end by reloading, for each class, its student,
 * guardian and teacher relations, stored as relation types 2, 3 and 1. getClassCourse reads the
 * stored type data back into a display string.
 */
package com.nd.android.u.contact.business;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步班级信息
 * 
 */
public class SynOapClassPro
{
	private static final String TAG = "SynOapClassPro";
	private static SynOapClassPro instance = new SynOapClassPro();
	/**
	 * Number of attempts each network fetch in the full reload and the member loads gets; with 3,
	 * a fetch that throws three times leaves its list null.
	 */
	private final static int COUNT = 3;

	/**
	 * Returns the shared instance created when the class is loaded.
	 */
	public static SynOapClassPro getInstance(){
		return instance;
	}
	
	/**
	 * 初始化班级信息
	 * 
	 * @param unitid
	 * @param uid
	 */
	public boolean initOapClassInfo(int unitid, long uid)
	{
		// Stays false when there is no logged-in user, so nothing is synced.
		boolean isChange = false;
		try
		{
			if (ApplicationVariable.INSTANCE.getIUser() == null)
			{
				return isChange;
			}
			// With no stored classes there is nothing to compare against, so the whole set is
			// loaded and reported as changed.
			List<OapClass> classList = ContactDaoFactory.getImpl(OapClassDao.class).searchOapClasss();
			if (classList == null || classList.size() == 0)
			{
				getInstance().loadOapClass();
				isChange= true;
			}
			else
			{
				// synUpdateClass rethrows only status 405; other HTTP failures are logged inside
				// it, so the catch below acts on 405 from it.
				isChange = getInstance().synUpdateClass(classList, unitid, uid);
			}
		}catch (HttpException e)
		{
			e.printStackTrace();
			switch(e.getStatusCode())
			{
				// A 405 status from the incremental sync falls back to a full reload, and the
				// result is reported as changed.
				case 405:
					
					getInstance().loadOapClass();
					isChange= true;
					
					break;
				default:
					break;
			}
		}
		return isChange;
	}

	/**
	 * 如果实在不能同步班级信息，则将全部信息同步一次
	 */
	public void loadOapClass()
	{
		// getIUser() is used without a null check, so callers need a logged-in user, which
		// initOapClassInfo checks before calling here.
		BindUser bindUser = ApplicationVariable.INSTANCE.getIUser().getBindUser();
		// A missing binding or unit id 0 skips the reload and leaves stored data untouched.
		if ((bindUser == null) || bindUser.getUnitid() == 0)
		{
			return;
		}
		long uid = bindUser.getUid();

		List<OapClass> classList = null;
		// A null answer or an exception both lead to another attempt, and the first non-null list
		// ends the loop; for example throw, null, list uses the list from the third try.
		for (int i = 0; i< COUNT; i++)
		{
			try
			{
				classList = ContactOapComFactory.getInstance().getOapClassCom().getOapClasses(bindUser.getUnitid(), -1, uid);
				if (classList == null)
				{
					continue;
				}
				break;
			}catch (HttpException e)
			{
				e.printStackTrace();
			}
		}

		// Stored classes and all class relations are wiped only once a list arrives, so three
		// failed attempts keep the old data; relations are cleared before the member loads below
		// insert fresh ones.
		if (classList != null)
		{
			ContactDaoFactory.getImpl(OapClassDao.class).deleteOapClass();
			ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation();
			ContactDaoFactory.getImpl(OapClassDao.class).insertOapClass(classList);
			for (OapClass oapclass : classList)
			{
				int unitId = oapclass.getUnitid();
				// Members are fetched with each class's own unit id, not the binding's.
				loadOapClassStudend(oapclass.getClassid(), uid, unitId);
				loadOapClassGuardian(oapclass.getClassid(), uid, unitId);
				loadOapClassMasters(oapclass.getClassid(), uid, unitId);
			}
		}
	}
	
	/**
	 * 同步更新CLASS
	 */
	public boolean synUpdateClass(List<OapClass> classList, int unitid, long uid)  throws HttpException
	{
		// Becomes true as soon as any page answers non-null, even a page with no classes.
		boolean isChange = false;
		JSONArray jsonarray;
		JSONObject jsontemp;
		JSONObject json;
		int type;
		int id, total;
		int updatetime;
		int start;
		boolean exitFlag ;
		List<Integer> classIdList = new ArrayList<Integer>();
		try{
			// The newest update time stored locally is the lower bound for the changes asked of
			// the server.
			updatetime = ContactDaoFactory.getImpl(OapClassDao.class).getMaxUpdatetime();
			start = 0;
			// total starts at 1 so the loop runs at least once; the first page replaces it with
			// the server's count. Example: total 25 with pages of 10, 10 and 5 moves start 0, 10,
			// 20, 25, then stops.
			total = 1;
			exitFlag = true;
			// Paging goes on until start reaches the server's total or a page comes back null or
			// empty.
			while((start < total ) && exitFlag){
				json = ContactOapComFactory.getInstance().getOapClassCom().getClassListUpdate(unitid, updatetime, start,-1);
				if(json != null){
					
					if(!isChange)
					{
						isChange = true;
					}
					total = JSONUtils.getInt(json, "total");
					jsonarray = JSONUtils.getJSONArray(json, "classes");
					if(jsonarray != null){
						for(int index=0; index<jsonarray.length();index++){
							jsontemp = JSONUtils.getJSONObject(jsonarray, index);
							if(jsontemp != null){
								type = JSONUtils.getInt(jsontemp, "type");
								id = JSONUtils.getInt(jsontemp, "id");
								// Type 1 marks a deletion; any other type queues the id for
								// refetch, and an id listed twice is fetched twice.
								if(type ==1)//del
								{
									deleteClass(classList, id);
								}
								else
								{
									classIdList.add(JSONUtils.getInt(jsontemp, "id"));
								}
							}
						}
						start += jsonarray.length();
					}
					// A page without classes would not move start, so it ends paging.
					if(jsonarray == null || jsonarray.length() == 0) exitFlag = false;
				}else exitFlag = false;
			}
		}catch(HttpException e){
			// Other statuses end paging, but the deletions already done and the ids already queued
			// are still applied below.
			switch(e.getStatusCode())
			{
				case 405:
					throw e;
				default:
					e.printStackTrace();
			}
			
		}
		updateClassList(classList, classIdList, uid);
		
		return isChange;
	}
	
	/**
	 * Removes the class both from the caller's in-memory list and from the stored classes, so the
	 * member reload in updateClassList skips it.
	 */
	private static void deleteClass(List<OapClass> list, int unitid){
		if(list != null){
			for (OapClass oapclass : list)
			{
				// The match is on classid, and only the first match is removed. The
				// loop breaks right after the removal so the iterator is never advanced on the
				// changed list.
				if (oapclass.getClassid() == unitid)
				{
					list.remove(oapclass);
					ContactDaoFactory.getImpl(OapClassDao.class).deleteOapClass(oapclass.getClassid());
					break;
				}
			}
		}
	}
	
	/**
	 * Does nothing when no ids were queued, so a sync with only deletions or no changes reloads no
	 * members.
	 */
	private void updateClassList(List<OapClass> classList, List<Integer> updatelist, long userid){
		if(classList != null && updatelist != null && updatelist.size() != 0){
			OapClass oapclass = null;
			for(Integer id: updatelist){
				try{
					// A fetched class that matches a listed class by classid replaces that entry
					// in place and updates its row; otherwise it is inserted and appended.
					oapclass = ContactOapComFactory.getInstance().getOapClassCom().getOapClass(id);
					oapclass.setUid(userid);
					boolean found = false;
					OapClass classtemp;
					for(int index = 0; index < classList.size(); index++)
					{
						classtemp = classList.get(index);
						if(classtemp.getClassid() == oapclass.getClassid()){
							classList.remove(index);
							classList.add(index, oapclass);
							
							ContactDaoFactory.getImpl(OapClassDao.class).updateOapClass(oapclass);
							found = true;
							break;
						}
					}
					if(!found)
					{
						List<OapClass> added = new ArrayList<OapClass>();
						added.add(oapclass);
						ContactDaoFactory.getImpl(OapClassDao.class).insertOapClass(added);
						classList.add(oapclass);
					}
				}catch(HttpException e){
					// 403 and 404 skip that id silently and other statuses are logged; either way
					// the loop goes on with the next id.
					switch(e.getStatusCode())
					{
						case 403:
						case 404:
							break;
						default:
							e.printStackTrace();
					}
				}
			}
			// Members are reloaded for every class in the list, not only the changed ones.
			for (OapClass oapClass : classList)
			{
				int unitId = oapClass.getUnitid();
				loadOapClassStudend(oapClass.getClassid(), userid, unitId);
				loadOapClassGuardian(oapClass.getClassid(), userid, unitId);
				loadOapClassMasters(oapClass.getClassid(), userid, unitId);
			}
		}
	}
	
	/**
	 * 根据班级id获取学生信息
	 * 
	 * @param clssid
	 * @param uid
	 * @param unitId
	 */
	public List<OapUser> loadOapClassStudend(int clssid, long uid, int unitId)
	{	
		// Users of type 3 skip the student load, and null is returned.
		if (ApplicationVariable.INSTANCE.getIUser() != null)
		{
			if (ApplicationVariable.INSTANCE.getIUser().getType() == 3)
			{
				return null;
			}
		}

		List<OapUser> userList = null;

		List<OapUser> studentList = new ArrayList<OapUser>();
		boolean bFetched = false;

		// Unlike loadOapClass, a null answer is not retried: only an exception leads to another
		// attempt.
		for (int i = 0; i< COUNT; i++)
		{
			try
			{
				userList = ContactOapComFactory.getInstance().getOapClassCom().getOapClassMembers(clssid, uid);
			}catch (HttpException e)
			{
				e.printStackTrace();
				continue;
			}
			bFetched = true;
			break;
		}
		
		// Type-2 relations are only replaced once a fetch has answered (an empty class answers
		// null), so a failed fetch keeps the stored students.
		if (bFetched)
			ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation(clssid, 2);
		if (userList != null)
		{
			// One relation object is reused for all rows; uid and classid stay as set here and
			// only fid changes per member.
			OapClassRelation cm = new OapClassRelation();
			cm.setUid(uid);
			cm.setClassid(clssid);

			for (OapUser tran : userList)
			{
				// Each member is stamped with the class's unit id before it is saved.
				tran.setUnitid(unitId);
				ContactDaoFactory.getImpl(OapUserDao.class).insertUser(tran);
				cm.setFid(tran.getFid());
				cm.setType(2);

				ContactDaoFactory.getImpl(OapClassRelationDao.class).insertClassRelation(cm);
			}
		}

		return studentList;
	}

	/**
	 * 
	 * @param classid
	 */
	public void loadOapClassMasters(int classid, long device_uid, int unitId)
	{
		// Teachers are loaded for every user type; their rows keep course name and id, which
		// getClassCourse reads back.
		List<OapUser> userList = null;
		boolean bFetched = false;
		for (int i = 0; i < COUNT; i++)
		{
			try
			{
				userList = ContactOapComFactory.getInstance().getOapClassCom().getClassSource(classid, device_uid);
			}catch (HttpException e)
			{
				e.printStackTrace();
				continue;
			}
			bFetched = true;
			break;
		}

		// Type-1 rows follow the same replace-only-after-an-answer rule as the student rows.
		if (bFetched)
			ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation(classid, 1);
		if (userList != null)
		{
			OapClassRelation cm = new OapClassRelation();
			cm.setUid(device_uid);
			cm.setClassid(classid);

			for (OapUser tran : userList)
			{
				tran.setUnitid(unitId);
				// The stored owner uid is the current user's id from ApplicationVariable, not the
				// device_uid argument.
				tran.setUid(ApplicationVariable.INSTANCE.getOapUid());

				ContactDaoFactory.getImpl(OapUserDao.class).insertUser(tran);

				cm.setCourse_name(tran.getCourse_name());
				cm.setCourseid(tran.getCourseid());
				cm.setFid(tran.getFid());
				cm.setType(1);

				ContactDaoFactory.getImpl(OapClassRelationDao.class).insertClassRelation(cm);
			}
		}
	}

	/**
	 * 
	 * @param classid
	 */
	public void loadOapClassGuardian(int classid, long device_uid, int unitId)
	{

		// Users of type 2 skip the guardian load.
		if (ApplicationVariable.INSTANCE.getIUser() != null)
		{
			if (ApplicationVariable.INSTANCE.getIUser().getType() == 2)
			{
				return;
			}
		}

		List<OapUser> userList = null;
		boolean bFetched = false;
		for (int i = 0; i< COUNT; i++)
		{
			try
			{
				userList = ContactOapComFactory.getInstance().getOapClassCom().getGuardian(classid, device_uid);
			}catch (HttpException e)
			{
				e.printStackTrace();
				continue;
			}
			bFetched = true;
			break;
		}

		// Type-3 rows are cleared only after a fetch has answered.
		if (bFetched)
			ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation(classid, 3);
		if (userList != null)
		{
			OapClassRelation cm = new OapClassRelation();
			cm.setUid(device_uid);
			cm.setClassid(classid);

			for (OapUser tran : userList)
			{
				tran.setUnitid(unitId);
				tran.setUid(ApplicationVariable.INSTANCE.getOapUid());
				ContactDaoFactory.getImpl(OapUserDao.class).insertUser(tran);

				cm.setFid(tran.getFid());
				cm.setType(3);
				cm.setCourse_name(tran.getCourse_name());
				cm.setCourseid(tran.getCourseid());
				cm.setStudentId(tran.getStudentid()); // 监护关系增加studentid

				ContactDaoFactory.getImpl(OapClassRelationDao.class).insertClassRelation(cm);

			}
		}
	}


	/**
	 * For each stored relation of fid whose class is stored and whose course name is neither empty
	 * nor the text "null", appends class name, "-", course name and the teacher suffix, then ";".
	 * Example: class "A" with course "Math" gives "A-Math" plus suffix plus ";". The result can be
	 * empty even when relations exist.
	 */
	public String getClassCourse(long fid)
	{
		StringBuffer classCourseStr = new StringBuffer();
		// Relations of every type for this fid are returned, and the course-name check filters
		// them.
		List<OapClassRelation> list = ContactDaoFactory.getImpl(OapClassRelationDao.class).searchClassRelation(fid);

		if (list != null && list.size() > 0)
		{
			for (OapClassRelation oapClassRelation : list)
			{
				OapClass oapClass = ContactDaoFactory.getImpl(OapClassDao.class).searchOapClasss(oapClassRelation.getClassid());
				if (oapClass != null
						&& oapClass.getClassname() != null
						&& oapClassRelation.getCourse_name() != null
						&& !"".equals(oapClassRelation.getCourse_name())
						&& !"null".equals(oapClassRelation.getCourse_name()))
				{
					classCourseStr.append(oapClass.getClassname());
					classCourseStr.append("-" + oapClassRelation.getCourse_name()
							+ ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.teacher));
					classCourseStr.append(";");
				}
			}
			return classCourseStr.toString();
		}

		return "";
	}
}
