/*
 * Keeps a local copy of class, student and class-manager data in step with a remote service, using
 * version numbers from a class cache. A full load clears local class data, saves the version,
 * fetches classes by the ids in the skeleton tree and then students by their uids. An incremental
 * update compares the saved version with the remote one and applies only the changes for whichever
 * of the org, class and user versions went up. A per-user preference flag, set after students are
 * saved, decides which of the two paths runs. Remote calls that throw HttpException or
 * JSONException are retried up to COUNT times.
 */
package com.nd.android.u.contact.business;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dao.VersionDao;
import com.nd.android.u.contact.dataStructure.JMClass;
import com.nd.android.u.contact.dataStructure.JMClassUpdateInfos;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.dataStructure.Skeleton;
import com.nd.android.u.contact.dataStructure.VersionInfo;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SynOapJMClassPro {
	
	//加载数据的次数
	private final static int COUNT = 3;
	

	private static final String TAG = "SynOapJMClassPro";

	/**
	 * Created eagerly when the class loads, so every caller of getInstance shares this one object.
	 */
	private static SynOapJMClassPro instance =new SynOapJMClassPro();
	public static SynOapJMClassPro getInstance() {
		return instance;
	}
	
	
	/**
	 * 同步班级，先加载新版本信息，然后查询该版本下所有班级id，根据id批量加载班级信息
	 */
	 public void loadOapJMClass(){
		 boolean lowUser = false;
		//判断当前用户类型
		BindUser bindUser = ApplicationVariable.INSTANCE.getIUser().getBindUser();
		
		// A full load runs only when a bind user exists and its unit id is nonzero; in every other
		// case the method returns having done nothing.
		if(bindUser != null){
		//判断当前登陆的用户是否是低端用户，如果是低端用户只加载学生数据
			if(bindUser.getUnitid() !=0)
			lowUser = true;
		}
		if(lowUser){
		// Up to COUNT passes are made; local data is cleared only once the class cache has
		// arrived, so a failed or empty request keeps it.
		for(int i=0;i<COUNT;i++){
		    try {
		    	//加载班级信息
		    	VersionInfo versionInfo = ContactOapComFactory.getInstance().getOapJMClassCom().getClassCache(1);
		    	// A null cache returns at once without another attempt, and nothing local has been
		    	// cleared at that point.
		    	if(versionInfo == null)
		    		return;
		    	//清除本地教谋数据
		    	cleanJMStudentData();
		    	
		    	//保存版本信息到本地
		    	if(versionInfo !=null)
		    	ContactDaoFactory.getImpl(VersionDao.class).insertVersion(versionInfo);

		    	StringBuilder sBuilder = new StringBuilder();
				List<Skeleton> skeletons = null;
		    	//循环拼接出班级id
		    	if(versionInfo !=null){
		    		skeletons =versionInfo.getSkeletons();
		    		if(skeletons !=null){
		    			// Collects skeleton ids and, depth first, the ids of all nested classes,
		    			// each followed by a comma.
		    			getclassids(skeletons, sBuilder);
		    		}
		    	}
		    	
				
		    	if(sBuilder !=null && sBuilder.length() > 0){
		    		// Drops the trailing comma, so skeleton 5 holding class 7 with subclass 9
		    		// gives "5,7,9," and then "5,7,9".
		    		String classids= sBuilder.toString().substring(0,sBuilder.toString().length()-1);
			    	//	加载班级数据
			        List<OapJMClass> oapJMclasses = ContactOapComFactory.getInstance().getOapJMClassCom().getOapJMClasses(classids);
			        
			        //如果是学生需要更新班主任数据
			        if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT){
			        	// Manager data is fetched only when the current user's type maps to
			        	// STUDENT.
			        	loadClassManager(oapJMclasses);
			        }

			        //保存班级数据到数据库
			        ContactDaoFactory.getImpl(OapJMClassDao.class).insertOapClass(oapJMclasses);
			        
			        //组装好需要加载的人员信息uid
			        String uids = montageUids(skeletons);
			        
			        //加载人员
			        loadStudent(uids);

		    	}
			    // One pass without an exception ends the method, even if no ids were gathered. An
			    // exception makes the loop start again from getClassCache, after local data may
			    // already have been cleared.
			    return;
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    
		}
		}
		
	}

	
	/**
	 * 人员加载
	 * @param uids
	 * @throws HttpException 
	 * @throws JSONException 
	 */
	private void  loadStudent(String uids) throws HttpException, JSONException {
		List<OapJMClassRelation> classRelations = new ArrayList<OapJMClassRelation>();
		// Each returned user becomes a relation built from its class id, fid and user version.
		// Users and relations are then saved as two batches.
		List<OapUser> users = ContactOapComFactory.getInstance().getOapJMClassCom().getStudentlist(-1, -1, -1, uids);
		for(OapUser user :users){
			OapJMClassRelation oapJMClassRelation = new OapJMClassRelation();
			oapJMClassRelation.setClassid(user.getClassid());
			oapJMClassRelation.setFid(user.getFid());
			oapJMClassRelation.setUserver(user.getUserver());
			
			classRelations.add(oapJMClassRelation);
		}
		//保存学生人员到数据库
        ContactDaoFactory.getImpl(OapUserDao.class).insertUser(users);
        
        //保存班级关系到数据库
        ContactDaoFactory.getImpl(OapJMClassRelationDao.class).insertClassRelation(classRelations);
        
        // The flag is keyed by the OAP uid, so it sends this user's later incrementUpdateJMClass
        // calls down the incremental path. orgVersionChangerPro also reaches this line.
        SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).saveBooleanKey(ApplicationVariable.INSTANCE.getOapUid() + "-isfullLoadTreeDate", true);

	}


	/**
	 * 班主任数据同步
	 * @param oapJMclasses
	 * @throws HttpException 
	 */
	private void loadClassManager(List<OapJMClass> oapJMclasses) throws HttpException {
		// Only classes with a nonzero manager1 are looked up, one remote call per class. Each
		// manager found is saved right away, while their unit relations are saved together after
		// the loop, even if the list ends up empty.
		if (oapJMclasses != null && oapJMclasses.size() >0){
			List<OapUnitRelation> moOapUnitRelations = new ArrayList<OapUnitRelation>();
			for (OapJMClass oapJMClass :oapJMclasses){
				if (oapJMClass.getManager1() != 0){
					OapUser userInfo = ContactOapComFactory.getInstance().getOapUserCom().getUserInfo(oapJMClass.getManager1());
					if(userInfo !=null){
						OapUnitRelation mOapUnitRelation = new OapUnitRelation();
						mOapUnitRelation.setFid(userInfo.getFid());
						mOapUnitRelation.setUnitid(userInfo.getUnitid());
						mOapUnitRelation.setUpdatetime(userInfo.getUpdatetime());
						moOapUnitRelations.add(mOapUnitRelation);
						//保存班主任到数据库
						ContactDaoFactory.getImpl(OapUserDao.class).insertUser(userInfo);
					}
				}
				
			}
			ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(moOapUnitRelations);

		}
		
	}

	/**
	 * 在同步新数据前清除本地数据
	 */
	private void cleanJMStudentData() {
		
		//清除本地班级版本信息
		ContactDaoFactory.getImpl(VersionDao.class).deletVersion();
		
		//查询班级关系
		List<OapJMClassRelation> classRelations = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation();
		
		//清除班级关系
		ContactDaoFactory.getImpl(OapJMClassRelationDao.class).deleteClassRelation();
		//清除班级信息
		ContactDaoFactory.getImpl(OapJMClassDao.class).deleteOapClass();
		//清除用户信息
		ContactDaoFactory.getImpl(OapUserDao.class).deleteUserByFid(classRelations);

	}

	/**
	 * 遍历得到班级id
	 * @param skeletons
	 * @param sBuilder
	 */
	private void getclassids(List<Skeleton> skeletons, StringBuilder sBuilder) {
		// Each skeleton id comes before the ids of its classes, in list order.
		if(skeletons != null){
			for (Skeleton skeleton : skeletons){
				sBuilder.append(skeleton.getId() +",");
				if(skeleton.getClasses()!=null){
					getclassid(skeleton.getClasses(), sBuilder);
				}
			}
		}
		
	}


	/**
	 * 班级信息
	 * @param classes
	 * @param sBuilder
	 */
	private void getclassid(List<JMClass> classes, StringBuilder sBuilder) {

		if (classes !=null){
			for(JMClass jmClass :classes){
				sBuilder.append(jmClass.getId() +",");
				if(jmClass.getClasses() != null){
					// Recursion follows every level of nested classes. There is no depth limit, so
					// a cycle in the data would not end.
					getclassid(jmClass.getClasses(), sBuilder);
				}
			}
		}
		
	}


	/**
	 * 增量更新班级数据
	 * @return 是否变更了班级数据
	 */
	public boolean incrementUpdateJMClass(){
		boolean isChange = false;
		boolean isfullLoadTreeDate = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).loadBooleanKey(ApplicationVariable.INSTANCE.getOapUid() + "-isfullLoadTreeDate", false);
		// Without the flag, a full load is done instead and true is returned whatever its outcome.
		if(isfullLoadTreeDate){
			
			for(int j =0;j<COUNT;j++){
				try {
					//加载新的版本信息
					VersionInfo NewVersionInfo = ContactOapComFactory.getInstance().getOapJMClassCom().getClassCache(0);
					// A null cache is not a return: the loop tries again, and after COUNT nulls or
					// exceptions the method returns false.
					if (NewVersionInfo !=null) {
						
						//从本地数据库中获取旧的版本号
						VersionInfo localVersionInfo = ContactDaoFactory.getImpl(VersionDao.class).findVersion();
						
						//本地没有版本信息，无法增量更新，同步全部
						if (localVersionInfo == null){
							// With no saved version there is nothing to diff against, so a full
							// load replaces the incremental path.
							loadOapJMClass();
							return true;
						}
						
						if (localVersionInfo!=null){
							//所有的版本号都未发生变化，返回false
							if(localVersionInfo.getOrgver() == NewVersionInfo.getOrgver()
									&& localVersionInfo.getClassver() == NewVersionInfo.getClassver()
									&& localVersionInfo.getUserver() == NewVersionInfo.getUserver()) return isChange;
							
							//如果安排id版本有变化，转向安排数据加载流程
							if (localVersionInfo.getOrgver() < NewVersionInfo.getOrgver()){
								// isChange is set only here, so a rise in only the class or user
								// version still updates data but returns false.
								orgVersionChangerPro(localVersionInfo);
								//版本变化
								isChange =true;
							
							} 
						}
						
						//班级版本有变化,加载班级并保存
						if (localVersionInfo.getClassver() < NewVersionInfo.getClassver()){
							// Changes since the local class version are fetched, with -1 as passed
							// to getUpdateJmClasses, and each class is updated in place.
							List<OapJMClass> oapJMClasses = ContactOapComFactory.getInstance().getOapJMClassCom().getUpdateJmClasses(localVersionInfo.getClassver(),-1);
							for(OapJMClass oapJMClass : oapJMClasses){
								//更新班级数据到本地数据库
								ContactDaoFactory.getImpl(OapJMClassDao.class).updateOapClass(oapJMClass);
							}
						}
						
						//学生人员版本发生变化,人员加载并保存
						if (localVersionInfo.getUserver() < NewVersionInfo.getUserver()){
							List<OapUser> oapUsers = ContactOapComFactory.getInstance().getOapJMClassCom().getUpdateStudents(localVersionInfo.getUserver(), -1, -1);
							for(OapUser oapUser : oapUsers){
								// Updated students take the application's unit id before being
								// written to users and relations.
								oapUser.setUnitid(ApplicationVariable.INSTANCE.getUnitid());
								//在本地更新用户数据
								ContactDaoFactory.getImpl(OapUserDao.class).updateUser(oapUser);
								//更新班级关系
								ContactDaoFactory.getImpl(OapJMClassRelationDao.class).updateClassRelation(oapUser);
								
							}
						}
						
						
						//保存新版本信息到本地数据库中
						ContactDaoFactory.getImpl(VersionDao.class).updateVersion(NewVersionInfo);
						// The new version is saved only after every step above has succeeded, so a
						// failed step leaves the old version in place for the next attempt.
						return isChange;
					}
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			//是否加载过人员数据，如果没加载过则同步全部
			loadOapJMClass();
			return true;
		}
		
		return isChange;
	}
	
	/**
	 * 安排版本有修改，会影响到班级和班级内成员的变化，根据每个版本号的变化加载相应的数据并保存。
	 * @param localVersionInfo
	 * @throws HttpException
	 * @throws JSONException
	 */
   public void orgVersionChangerPro(VersionInfo localVersionInfo) throws HttpException, JSONException{
		//从本地获取安排版本号，取其后的全部变更(-1不限条数)，因为随后保存的是最新版本号
		List<JMClassUpdateInfos> mClassUpdateInfos = ContactOapComFactory.getInstance().getOapJMClassCom().getUpdateInfos(localVersionInfo.getOrgver(), -1);
		// A null or empty change list leaves local data as it is.
		if (mClassUpdateInfos != null && mClassUpdateInfos.size() >0 ){
			
			List<Integer> incrementClassids = new ArrayList<Integer>();
			List<Integer> deleteClassids = new ArrayList<Integer>();

			List<Integer> incrementStudentFids = new ArrayList<Integer>();
			List<Integer> deleteStudentFids = new ArrayList<Integer>();
		for(JMClassUpdateInfos classUpdateInfo : mClassUpdateInfos){
			   //1班级  2班级内人员
			switch(classUpdateInfo.getObject()){
			case 1:
				if(classUpdateInfo.getOpt() ==1){   //1添加班级
					//安排版本号机构表班级增加
					incrementClassids.add(classUpdateInfo.getObjectid());
				}else if(classUpdateInfo.getOpt() ==2){  //2删除班级
					deleteClassids.add(classUpdateInfo.getObjectid());
				}
				break;
			case 2:
				if(classUpdateInfo.getOpt() ==6){// 6表示人员的班级id发生变化了，
					//更新班级关系
					OapJMClassRelation classRelation = new OapJMClassRelation();
					classRelation.setClassid(classUpdateInfo.getClass_id());
					classRelation.setFid(classUpdateInfo.getObjectid());
					//根据fid和classid更新班级关系
					ContactDaoFactory.getImpl(OapJMClassRelationDao.class).updateClassRelation(classRelation);
					
				}else if (classUpdateInfo.getOpt() ==7){        //7 不处理
					
				}else if(classUpdateInfo.getOpt() ==1){//添加人员班级关系
					incrementStudentFids.add(classUpdateInfo.getObjectid());
				}else if (classUpdateInfo.getOpt() ==2 || classUpdateInfo.getOpt() ==3){  //2人员班级关系被删除，3 人员被删除
					deleteStudentFids.add(classUpdateInfo.getObjectid());
				}
				break;
			case 3:
				break;
			case 5:
				break;
			}
		}
		
		//增量添加班级
		if (incrementClassids.size() >0){
			StringBuilder builder = new StringBuilder();
			for(Integer classid :incrementClassids){
				builder.append(classid +",");
			}
			// Joins the ids with commas and cuts the last one, so [4, 8] becomes "4,8".
			String classids = builder.toString().substring(0, builder.toString().length() - 1);
			List<OapJMClass> jmClasses = ContactOapComFactory.getInstance().getOapJMClassCom().getOapJMClasses(classids);
			ContactDaoFactory.getImpl(OapJMClassDao.class).insertOapClass(jmClasses);
		}
		
		//增量添加班级关系和用户信息
		if (incrementStudentFids.size() >0){
			StringBuilder builder = new StringBuilder();
			for(Integer fid :incrementStudentFids){
				builder.append(fid +",");
			}
			String studentFids = builder.toString().substring(0, builder.toString().length() - 1);
			// Loads the added students by fid through the same path as a full load, so their
			// relations are stored and the full-load flag is set again.
			loadStudent(studentFids);
		}
		
		//删除用户关系和用户
		if (deleteStudentFids.size() >0){
			// Relations are removed before the users with the same fids.
			ContactDaoFactory.getImpl(OapJMClassRelationDao.class).deleteClassRelation(deleteStudentFids);
			ContactDaoFactory.getImpl(OapUserDao.class).deleteUser(deleteStudentFids);
		}
		
		//删除班级
		if(deleteClassids.size() >0){
			for(Integer classid :deleteClassids){
				// Both the class row and every relation pointing at that class id are removed.
				ContactDaoFactory.getImpl(OapJMClassDao.class).deleteOapClass(classid.intValue());
				ContactDaoFactory.getImpl(OapJMClassRelationDao.class).deleteClassRelation(classid.intValue());
			}
		}
	}
	}

	/**
	 * uid 拼接
	 * @param skeletons
	 * @return uid string
	 */
	private String montageUids(List<Skeleton> skeletons) {
		StringBuilder sBuilder = new StringBuilder();
		for (Skeleton skeleton : skeletons){
			for(int uid : skeleton.getUids()){
				sBuilder.append(uid +",");
			}
		}
		// Returns null, not an empty string, when no skeleton has uids.
		String studentUids = sBuilder != null && sBuilder.length()>0 ? sBuilder.toString().substring(0, sBuilder.toString().length() -1):null;
		return studentUids;
	}

	/**
	 * 修改学生信息
	 * @param moOapUser
	 */
	public boolean editStudentInfo(OapUser moOapUser) {
		boolean isUpdate = false;
		try {
			// Any exception from the remote edit is caught and leaves isUpdate false.
			isUpdate = ContactOapComFactory.getInstance().getOapJMClassCom().editStudentInfo(moOapUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isUpdate){
			// The local row changes only after the remote edit reports success, so a failure
			// leaves both sides unchanged.
			ContactDaoFactory.getImpl(OapUserDao.class).updateUser(moOapUser);
		}
		return isUpdate;
	}


}
