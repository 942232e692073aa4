/*
 * Keeps the local class database in step with the server. It stores the class list and, for each
 * class, its teachers, students and guardians as relations of type 1, 2 and 3. initOapClassInfo
 * picks a path: with classes already stored it runs synUpdateClass, which pages through changes
 * since the newest stored update time, deletes removed classes and hands changed ids to
 * updateClassList. With none stored, or when that sync gets HTTP 405, it runs loadOapClass to
 * replace everything. Both paths end by reloading members per class with blocking fetches, and
 * getClassCourse reads the stored relations back into a display string.
 */
package com.nd.android.u.cloud.manager;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OapClassManager {
	private static final String TAG="OapClassManager";
	//重新尝试次数
	private static final int COUNT=3;
	private static OapClassManager instance=new OapClassManager();
	public static OapClassManager getInstance(){
		return instance;
	}
	
	
	
	public void initOapClassInfo(int unitid,long uid){
		
		try {
			// Without a logged-in user nothing is synced.
			if(ApplicationVariable.INSTANCE.getIUser()!=null){
				List<OapClass> list=ContactDaoFactory.getImpl(OapClassDao.class).searchOapClasss();
				if(list!=null&&list.size()!=0){
					getInstance().synUpdateClass(list,unitid,uid);
				}else{
					getInstance().loadOapClass(uid);
				}
			}
		} catch (HttpException e) {			
			e.printStackTrace();
			// synUpdateClass rethrows only status 405, which switches to a full reload; it handles
			// other codes itself.
			switch (e.getStatusCode()) {
				case 405:
					getInstance().loadOapClass(uid);
					break;
				default:
					break;
					
			}
		}
	}
	
	//加载班级信息
	public void loadOapClass(long uid){
		List<OapClass> list=null;
		// With no logged-in uid no fetch is made and list stays null, so no members are loaded.
		if(ApplicationVariable.INSTANCE.getOapUid()!=0){
			//阻塞的获取数据
			for(int i=0;i<COUNT;i++){
				try {
					list = ContactOapComFactory.getInstance().getOapClassCom().getOapClasses(ApplicationVariable.INSTANCE.getUnitid(), -1, uid);
					// The deletes of all classes and relations and the insert run only after a
					// fetch returns, so a failed attempt leaves the stored data untouched.
					ContactDaoFactory.getImpl(OapClassDao.class).deleteOapClass();
					ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation();
					ContactDaoFactory.getImpl(OapClassDao.class).insertOapClass(list);
					break;
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		}
		if(list!=null){
			for(OapClass editClass:list){
				// Order matters: loadOapClassStudend also clears guardian (type 3) relations,
				// which loadOapClassGuardian then writes back.
				loadOapClassStudend(editClass.getClassid(),uid);
				loadOapClassGuardian(editClass.getClassid(),uid);
				loadOapClassMasters(editClass.getClassid(),uid);
			}
		}
	}
	
	//增量同步班级信息
	public void synUpdateClass(List<OapClass> list,int unitid,long uid)throws HttpException{
		List<Integer> idlist = new ArrayList<Integer>();
		try {
			// Only changes after the newest stored update time are requested.
			int updatetime = ContactDaoFactory.getImpl(OapClassDao.class).getMaxUpdatetime();
			Log.i(TAG, "同步班级列表");
			// total starts at 1 so the first page is always requested; with total 25 and pages of
			// 10, 10 and 5, requests go out at start 0, 10 and 20, and the loop stops at 25.
			int total=1;
			int start=0;
			boolean exitFlag =true;
			// Pages are requested by offset. A null or empty reply stops the loop.
			while(start<total&&exitFlag){
				JSONObject json = ContactOapComFactory.getInstance().getOapClassCom().getClassListUpdate(unitid, updatetime, start, -1);
				if(json!=null){
					total=JSONObjecthelper.getInt(json,"total");
					JSONArray jsonarray = JSONObjecthelper.getJSONArray(json,"classes");
					if(jsonarray!=null){
						for(int i =0;i<jsonarray.length();i++){
							JSONObject jsontemp=JSONObjecthelper.getJSONObject(jsonarray, i);
							if(jsontemp!=null){
								// Type 1 marks a deleted class; any other type marks an added or
								// changed class whose full record is fetched later.
								int type = JSONObjecthelper.getInt(jsontemp, "type");
								int id = JSONObjecthelper.getInt(jsontemp, "id");
								//1为删除
								if(type==1){
									deleteClass(list, id);
								}else{
									//其余为添加或者更新
									idlist.add(JSONObjecthelper.getInt(jsontemp, "id"));
								}
							}
						}
						start+=jsonarray.length();
					}
					// A page without classes would not advance start, so it ends the loop.
					if(jsonarray==null||jsonarray.length()==0){
						exitFlag=false;
					}
				}else{
					exitFlag=false;
				}
			}
		} catch (HttpException e) {
			// 405 is passed up so initOapClassInfo can fall back to a full reload; other codes end
			// paging, and the ids collected so far are still applied.
			switch (e.getStatusCode()) {
				case 405:
					throw e;
				default:
					e.printStackTrace();
					break;
			}
		}
		updateClassList(list, idlist,uid);
	}
	/**
	 * The parameter named unitid is compared with class ids. Only the first match is removed from
	 * the list and the database, and the break stops the loop right after the list changes.
	 */
	private static void deleteClass(List<OapClass> list,int unitid){
		if(list!=null){
			for(OapClass oapclass:list){
				if(oapclass.getClassid()==unitid){
					list.remove(oapclass);
					ContactDaoFactory.getImpl(OapClassDao.class).deleteOapClass(oapclass.getClassid());
					break;
				}
			}
		}
	}
	
	//更新班级列表
	private void updateClassList(List<OapClass> classlist,List<Integer> idlist,long uid){
		// When no class changed, nothing is fetched and no members are reloaded.
		if(classlist!=null&&idlist!=null&&idlist.size()!=0){
			for(Integer classid:idlist){
				try {
					OapClass oapclass = ContactOapComFactory.getInstance().getOapClassCom().getOapClass(classid);
					oapclass.setUid(uid);
					boolean found=false;
					// A known class is replaced at the same index and updated in the database; an
					// unknown one is inserted and appended.
					for(int i=0;i<classlist.size();i++){
						OapClass classtemp= classlist.get(i);
						if(classtemp.getClassid()==oapclass.getClassid()){
							classlist.remove(i);
							classlist.add(i,oapclass);
							ContactDaoFactory.getImpl(OapClassDao.class).updateOapClass(oapclass);
							found=true;
							break;
						}
					}
					if(!found){
						List<OapClass> added=new ArrayList<OapClass>();
						added.add(oapclass);
						ContactDaoFactory.getImpl(OapClassDao.class).insertOapClass(added);
						classlist.add(oapclass);
					}
				} catch (HttpException e) {
					switch (e.getStatusCode()) {
					// 403 and 404 skip that class quietly, and it stays as stored.
					case 403:
					case 404:
						
						break;
					default:
						e.printStackTrace();
						break;
					}
				}
			}
			// Members are reloaded for every class in the list, not only the changed ones.
			for(OapClass editClass:classlist){
				//更新班级成员信息
				loadOapClassStudend(editClass.getClassid(),uid);
				//更新监护人信息
				loadOapClassGuardian(editClass.getClassid(),uid);
				//更新老师信息
				loadOapClassMasters(editClass.getClassid(),uid);
			}
		}
	}
	
	//加载班级的学生信息
	public List<OapUser> loadOapClassStudend(int clssid,long uid){

		List<OapUser>list = null;
		List<OapUser> listTemp = new ArrayList<OapUser>();

		// Up to COUNT attempts. On total failure the stored relations are kept; a null list from a
		// successful fetch means the class has no members.
		boolean bFetched = false;
		for(int i=0;i<COUNT;i++){
			try {
				list = ContactOapComFactory.getInstance().getOapClassCom().getOapClassMembers(clssid,uid);
				bFetched = true;
				break;
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		if(!bFetched){
			return listTemp;
		}
		//先删除班级学生的信息
		ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation(clssid, 2);
		//先删除家长关系信息
		ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation(clssid, 3);
		// One relation object is reused for every member, with fid overwritten before each insert.
		OapClassRelation cm = new OapClassRelation();
		cm.setUid(uid);
		cm.setClassid(clssid);
		if(list!=null){
			
			for(OapUser oapuser:list){		
				ContactDaoFactory.getImpl(OapUserDao.class).insertFriend(oapuser);
				cm.setFid(oapuser.getFid());
				cm.setType(2);
				ContactDaoFactory.getImpl(OapClassRelationDao.class).insertClassRelation(cm);
			}
		}
		// listTemp is returned on every path and stays empty; the fetched members go only to the
		// database.
		return listTemp;
	
	}
	
	//获取班级的老师或者 班会联系人信息
	public void loadOapClassMasters(int classid,long uid){
		List<OapUser>list = null;
		boolean bFetched = false;
		//阻塞的获取数据
		for(int i=0;i<COUNT;i++){
			try {
				list = ContactOapComFactory.getInstance().getOapClassCom().getClassSource(classid,uid);
				bFetched = true;
				break;
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		// On total failure the stored teacher relations are kept.
		if(!bFetched){
			return;
		}
		// Type 1 rows are cleared only after a fetch succeeds.
		ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation(classid, 1);
		OapClassRelation cm = new OapClassRelation();
		cm.setUid(uid);
		cm.setClassid(classid);
		//存放科目老师的信息
		if(list!=null){
			for(OapUser user:list){
				// The stored user record takes the logged-in OAP uid, while the relation takes the
				// uid argument.
				user.setUid(ApplicationVariable.INSTANCE.getOapUid());
				ContactDaoFactory.getImpl(OapUserDao.class).insertFriend(user);
				// The course fields are copied into the relation so getClassCourse can later print
				// the course for each class.
				cm.setCourse_name(user.getCourse_name());
				cm.setCourseid(user.getCourseid());
				cm.setCourse_name(user.getCourse_name());
				cm.setFid(user.getFid());
				cm.setCourseid(user.getCourseid());
				cm.setType(1);
				ContactDaoFactory.getImpl(OapClassRelationDao.class).insertClassRelation(cm);
			}
		}
	}
	
	//加载班级的监护人信息
	public void loadOapClassGuardian(int classid,long uid){
		List<OapUser>list = null;
		boolean bFetched = false;
		//阻塞的获取数据
		for(int i=0;i<COUNT;i++){
			try {
				list = ContactOapComFactory.getInstance().getOapClassCom().getGuardian(classid,uid);
				bFetched = true;
				break;
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}	
		// On total failure the stored guardian relations are kept.
		if(!bFetched){
			return;
		}
		ContactDaoFactory.getImpl(OapClassRelationDao.class).deleteClassRelation(classid, 3);
		OapClassRelation cm = new OapClassRelation();
		cm.setUid(uid);
		cm.setClassid(classid);
		if(list!=null){
			for(OapUser user:list){
				user.setUid(ApplicationVariable.INSTANCE.getOapUid());
				ContactDaoFactory.getImpl(OapUserDao.class).insertFriend(user);
				cm.setCourse_name(user.getCourse_name());
				cm.setCourseid(user.getCourseid());
				cm.setCourse_name(user.getCourse_name());
				cm.setFid(user.getFid());
				// Guardian rows also copy course fields; getClassCourse skips rows whose course
				// name is empty or "null".
				cm.setType(3);
				ContactDaoFactory.getImpl(OapClassRelationDao.class).insertClassRelation(cm);
			}
		}
	}
	
	//获取学生的班级与相关的科目老师信息
	public String getClassCourse(long fid){
		StringBuffer classCourseStr=new StringBuffer();
		// Every relation stored for fid is read, whatever its type.
		List<OapClassRelation> ClassRelationList=ContactDaoFactory.getImpl(OapClassRelationDao.class).searchClassRelation(fid);
		if(ClassRelationList!=null&&ClassRelationList.size()>0){
			for(OapClassRelation oapClassRelation : ClassRelationList){
				OapClass oapClass=ContactDaoFactory.getImpl(OapClassDao.class).searchOapClasss(oapClassRelation.getClassid());
				// A relation is listed only if its class exists with a name and its course name is
				// not null, empty or the text "null". Class "Grade 1" with course "Math" adds
				// "Grade 1-Math", then the teacher2 string, then ";".
				if(oapClass!=null&&oapClass.getClassname()!=null&&oapClassRelation.getCourse_name()!=null&&!"".equals(oapClassRelation.getCourse_name())&&!"null".equals(oapClassRelation.getCourse_name())){
					classCourseStr.append(oapClass.getClassname()).append("-"+oapClassRelation.getCourse_name()+OapApplication.getInstance().getResources().getString(R.string.teacher2)).append(";");
				}
			}
			return classCourseStr.toString();
		}
		// No stored relations gives an empty string, as do relations that all fail the check
		// above.
		return "";
	}
	
}
