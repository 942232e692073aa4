/*
 * Mirrors a university's class structure (classes, their students and, for student users, each
 * class's counsellor) from the server into local tables and reads it back for the contact tree.
 * loadData uses a per-user preference flag to choose between a full load and an incremental check.
 * The full load takes server version info, wipes the local class data, stores the new version and
 * walks the skeleton tree for class ids. It then fetches those classes, the counsellors and the
 * students. The incremental path compares stored and server versions and reruns the full load on
 * any difference. All state lives in the DAOs and preferences behind one shared instance.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IOrganizationLoader;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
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
import com.product.android.commonInterface.contact.AbsNodeData;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UniversityClassLoader implements IOrganizationLoader {

	/**
	 * Caps the retry loops. fullLoadData always returns or breaks in its first pass, so only
	 * incrementLoadData can repeat, and only when the server version comes back null.
	 */
	private static final int COUNT = 3;
	private static UniversityClassLoader instance = null;

	/**
	 * Lazy singleton. The method is synchronized so concurrent first calls still create a single
	 * instance.
	 */
	static public synchronized UniversityClassLoader getInstance() {
		if (instance == null) {
			instance = new UniversityClassLoader();
		}
		return instance;
	}

	/**
	 * 记录一开始大学组织架构数据
	 * @param uid
	 * @return
	 * @throws HttpException
	 * @throws InterruptedException
	 */
	@Override
	public boolean fullLoadData(long uid) throws HttpException, InterruptedException {
		// With no bound user or a unit id of 0 this returns true with nothing loaded, so loadData
		// still records the full-load flag.
		BindUser bindUser = ApplicationVariable.INSTANCE.getIUser().getBindUser();
		if ((bindUser == null) || (bindUser.getUnitid() == 0)) {
			return true;
		}

		// 版本信息
		VersionInfo versionInfo;
		List<Skeleton> skeletons;
		
		// 查询班级信息（只执行一次）
		for (int i = 0; i < COUNT; i++) {
			try {
				// A null server version returns false before anything local is cleared, so
				// existing data survives a failed request.
				versionInfo = ContactOapComFactory.getInstance().getOapJMClassCom().getClassCache(1);
				if (versionInfo == null) {
					return false;
				}

				// 清除数据
				cleanJMStudentData();
				
				// Local tables were just cleared, so if a later call throws, they stay empty until
				// the next successful full load. The stored version is what incrementLoadData
				// compares against.
				if (versionInfo != null) {
					ContactDaoFactory.getImpl(VersionDao.class).insertVersion(versionInfo);
				}
				StringBuilder sBuilder = new StringBuilder();
				skeletons = null;
				if (versionInfo != null) {
					skeletons = versionInfo.getSkeletons();
					if (skeletons != null) {
						getclassids(skeletons, sBuilder);
					}
				}
								
				//将获取到的所有班级同步到数据库中
				if ((sBuilder != null) && (sBuilder.length() > 0)) {
					// Drops the trailing comma left by getclassids. For example, skeleton 10 with
					// classes 11 and 12 gives "10,11,12," and becomes "10,11,12".
					String classids = sBuilder.toString().substring(0, sBuilder.toString().length() - 1);
					List<OapJMClass> oapJMclasses = ContactOapComFactory.getInstance().getOapJMClassCom().getOapJMClasses(classids);
					// 获取班主任信息
					if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT) {
						loadClassManager(oapJMclasses);
					}
					
					// 插入班级信息
					ContactDaoFactory.getImpl(OapJMClassDao.class).insertOapClass(oapJMclasses);
		
					// 获取学生和学生与班级的关系
					String uids = montageUids(skeletons);
					// The uids come only from top-level skeletons and may be null when none carry
					// uids.
					loadStudent(uids);
				}	
			} catch (HttpException e) {
				// Network errors propagate to the caller. JSON errors are logged and reported as
				// false.
				throw e;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			// Ends the loop after one successful pass, so the load is never repeated COUNT times.
			break;
		}
		return true;
	}
	
	/**
	 * Relations are read before they are deleted because their fids select which users to remove
	 * from the user table afterwards. Reversing the order would leave those users behind.
	 */
	private void cleanJMStudentData() {
		//删除数据库中版本号
		ContactDaoFactory.getImpl(VersionDao.class).deletVersion();
		
		// 所有的班级关系人员Fid
		List<OapJMClassRelation> classRelations = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation();
		
		// 删除班级关系表中用户及成员信息
		ContactDaoFactory.getImpl(OapJMClassRelationDao.class).deleteClassRelation();
		
		// 删除数据库中班级信息
		ContactDaoFactory.getImpl(OapJMClassDao.class).deleteOapClass();
		
		// 删除联系人表的用户信息
		ContactDaoFactory.getImpl(OapUserDao.class).deleteUserByFid(classRelations);
	}

	/**
	 * Appends each skeleton id and then, depth-first, every nested class id, each followed by a
	 * comma. The caller trims the final comma.
	 */
	private void getclassids(List<Skeleton> skeletons, StringBuilder sBuilder) {
		if (skeletons != null) {
			for (Skeleton skeleton : skeletons) {
				sBuilder.append(skeleton.getId() + ",");
				if (skeleton.getClasses() != null) {
					getclassid(skeleton.getClasses(), sBuilder);
				}
			}
		}
	}

	/**
	 * Recursive pre-order walk: a class id is written before the ids of its sub-classes.
	 */
	private void getclassid(List<JMClass> classes, StringBuilder sBuilder) {
		if (classes != null) {
			for (JMClass jmClass : classes) {
				sBuilder.append(jmClass.getId() + ",");
				if (jmClass.getClasses() != null) {
					getclassid(jmClass.getClasses(), sBuilder);
				}
			}
		}
	}

	/**
	 * @return true:版本一致或重新完整加载成功. false:未取到版本信息或加载失败
	 * @throws InterruptedException
	 */
	@Override
	public boolean incrementLoadData(long uid) throws HttpException, InterruptedException {
		// Up to COUNT attempts are made, but only a null server version retries. Three nulls fall
		// through to the final false.
		try {
			for (int i = 0; i < COUNT; i++) {

				// 获取网络信息
				VersionInfo newVersionInfo = ContactOapComFactory.getInstance().getOapJMClassCom().getClassCache(0);
				if (newVersionInfo == null) {
					continue;
				}

				// 取本地的版本信息
				VersionInfo localVersionInfo = ContactDaoFactory.getImpl(VersionDao.class).findVersion();

				// 相同
				if ((localVersionInfo != null) && (newVersionInfo != null)) {
					// All three versions (org, class and user) must match for the data to count as
					// current. Any mismatch triggers a full reload rather than
					// orgVersionChangerPro.
					if ((localVersionInfo.getOrgver() == newVersionInfo.getOrgver()) && (localVersionInfo.getClassver() == newVersionInfo.getClassver())
							&& (localVersionInfo.getUserver() == newVersionInfo.getUserver())) {
						return true;
					} else {
						// 不同,重新完整加载数据
						return fullLoadData(uid);
					}
				} else {
					// A missing local version yields false instead of a full load.
					return false;
				}
			}
		} catch (HttpException e) {
			throw e;
		}
		return false;
	}

	/**
	 * The preference key is the oap uid plus "-LoadFullUniversityData", and it is set only after a
	 * full load succeeds. A non-full request while the flag is unset recurses with true. So the
	 * first run does a full load and sets the flag, and later runs take the incremental path.
	 */
	@Override
	public boolean loadData(boolean fullLoadData, long uid) throws HttpException, InterruptedException {

		// 完整加载
		boolean bOK;
		if (fullLoadData) {
			bOK = fullLoadData(uid);
			
			if (bOK) {
				// 是否完整加载数据
				SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext)
						.saveBooleanKey(ApplicationVariable.INSTANCE.getOapUid() + "-LoadFullUniversityData", true);
			}
		} else {
			
			// 是否增量加载
			boolean bFullLoad = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).loadBooleanKey(ApplicationVariable.INSTANCE.getOapUid()
					+ "-LoadFullUniversityData", false);
			if (!bFullLoad) {
				bOK = loadData(true, uid);
			} else {
				bOK = incrementLoadData(uid);
			}
		}

		return bOK;
	}

	/**
	 * 功能: 根据节点信息计算人员数,并且刷新正确人员数到数据库
	 */
	@Override
	public int calcUserCount(AbsNodeData nodaData) {
		// Node types -13 and -14 recount every stored class from the relation table, save each
		// count back to its class row and return the sum. Type -3 returns the class's stored
		// count, which assumes the node is an OapJMClass. Any other type gives 0.
		int iUserCount = 0;
		if (nodaData == null) {
			return iUserCount;
		}
		
		// 获取每个班的人数并更新
		if ((nodaData.getType() == -13) || (nodaData.getType() == -14)) {
			List<OapJMClass> jmClasses = ContactDaoFactory.getImpl(OapJMClassDao.class).searchOapClasss();
			if ((jmClasses != null) && (jmClasses.size() > 0)) {
				for (OapJMClass jmClass : jmClasses) {
					List<OapJMClassRelation> oapJMClassRelations = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation(jmClass.getClassid());
					jmClass.setUsercount(oapJMClassRelations.size());
					
					ContactDaoFactory.getImpl(OapJMClassDao.class).updateOapClass(jmClass);
					iUserCount += oapJMClassRelations.size();
				}
			}
			return iUserCount;
		}
		if (nodaData.getType() == -3) {
			iUserCount = ((OapJMClass) nodaData).getUsercount();
		}
		return iUserCount;
	}

	// 根据节点查询父节点信息
	@Override
	public boolean getParentInfo(AbsNodeData nodaData, List<AbsNodeData> nodelist) {
		if ((nodaData == null) || (nodelist == null)) {
			return false;
		}

		// The parent is taken to be the class whose id equals the node's node id, and it is
		// appended to the caller's list.
		OapJMClass jmclass = ContactDaoFactory.getImpl(OapJMClassDao.class).getJMClass(nodaData.getNode_id());
		nodelist.add(jmclass);

		return true;
	}

	// 得到子节点列表
	@Override
	public boolean getChildlList(AbsNodeData nodaData, List<AbsNodeData> nodelist) {
		return true;
	}

	// 获取学生和获取学生与班级的关系
	private void loadStudent(String uids) throws HttpException, JSONException {
		// 新构建能存储班级id和人员fid以及人员版本信息的集合
		List<OapJMClassRelation> classRelations = new ArrayList<OapJMClassRelation>();

		// 将获取到班级成员信息存到数据库中
		List<OapUser> users = ContactOapComFactory.getInstance().getOapJMClassCom().getStudentlist(-1, -1, -1, uids);
		// Each returned user becomes one relation row carrying its class id, fid and user version.
		// Users are inserted first, then all relations in one batch.
		for (OapUser user : users) {
			OapJMClassRelation mClassRelation = new OapJMClassRelation();
			mClassRelation.setClassid(user.getClassid());
			mClassRelation.setFid(user.getFid());
			mClassRelation.setUserver(user.getUserver());
			classRelations.add(mClassRelation);
		}
		
		// 用户信息表，人员Oap用户信息中的Fid等详细信息
		ContactDaoFactory.getImpl(OapUserDao.class).insertUser(users);
		
		// 班级关系表。 人员Fid,班级Id,人员版本
		ContactDaoFactory.getImpl(OapJMClassRelationDao.class).insertClassRelation(classRelations);
	}

	/**
	 * 功能: loadClassManager:获取班级管理者信息<br> 
	 * @param oapJMclasses
	 * @throws HttpException
	 */
	private void loadClassManager(List<OapJMClass> oapJMclasses) throws HttpException {

		// A null or empty class list returns without touching the tables.
		if ((oapJMclasses == null) || (oapJMclasses.size() <= 0)) {
			return;
		}

		// 用于存储班级成员关系与信息集合
		List<OapJMClassRelation> classRelations;
		// 获取到所有辅导员
		classRelations = new ArrayList<OapJMClassRelation>();
		for (OapJMClass oapJMClass : oapJMclasses) {

			// Classes whose manager1 is 0 are skipped, so no network call is made for them.
			if (oapJMClass.getManager1() != 0) {
				OapUser userInfo = ContactOapComFactory.getInstance().getOapUserCom().getUserInfo(oapJMClass.getManager1());
				if (userInfo != null) {
					// The localized counsellor label is appended in parentheses to the stored
					// name. getClassMember relies on that label to move the counsellor to the
					// front.
					String userNameforAdmin = userInfo.getUserName() + "(" + ApplicationVariable.INSTANCE.applicationContext.getString(R.string.counsellor) + ")";
					userInfo.setUsername(userNameforAdmin);
					OapJMClassRelation mClassRelation = new OapJMClassRelation();
					mClassRelation.setClassid(oapJMClass.getClassid());
					mClassRelation.setFid(userInfo.getFid());
					mClassRelation.setUserver(userInfo.getUserver());
					classRelations.add(mClassRelation);
					
					ContactDaoFactory.getImpl(OapUserDao.class).insertUser(userInfo);
				}
			}
		}
		
		// Counsellor users are inserted one at a time inside the loop, while their relation rows
		// are inserted together here.
		ContactDaoFactory.getImpl(OapJMClassRelationDao.class).insertClassRelation(classRelations);
	}

	/**
	 * Flattens the uids of top-level skeletons, comma-separated. For example, [5,7] and [9] give
	 * "5,7,9". An empty result returns null.
	 */
	private String montageUids(List<Skeleton> skeletons) {
		StringBuilder sBuilder = new StringBuilder();
		for (Skeleton skeleton : skeletons) {
			for (int uid : skeleton.getUids()) {
				sBuilder.append(uid + ",");
			}
		}
		return ((sBuilder != null) && (sBuilder.length() > 0)) ? sBuilder.toString().substring(0, sBuilder.toString().length() - 1) : null;
	}

	// 组织增量处理
	public void orgVersionChangerPro(VersionInfo localVersionInfo) throws HttpException, JSONException {
		// Asks for update records newer than the stored org version.
		List<JMClassUpdateInfos> mClassUpdateInfos = ContactOapComFactory.getInstance().getOapJMClassCom().getUpdateInfos(localVersionInfo.getOrgver(), 100);
		
		if ((mClassUpdateInfos != null) && (mClassUpdateInfos.size() > 0)) {
			
			List<Integer> incrementClassids = new ArrayList<Integer>();
			List<Integer> deleteClassids = new ArrayList<Integer>();
			List<Integer> incrementStudentFids = new ArrayList<Integer>();
			List<Integer> deleteStudentFids = new ArrayList<Integer>();
			for (JMClassUpdateInfos classUpdateInfo : mClassUpdateInfos) {
				// Object 1 records are class changes: opt 1 is queued for fetching and opt 2 for
				// deletion. Object 2 records are member changes: opt 6 updates a relation's class
				// id, opt 7 is ignored, opt 1 queues a student fetch, and opt 2 or 3 queue
				// removal. Other objects are ignored.
				switch (classUpdateInfo.getObject()) {
				case 1: 
					if (classUpdateInfo.getOpt() == 1) {
						incrementClassids.add(classUpdateInfo.getObjectid());
					} else if (classUpdateInfo.getOpt() == 2) {
						deleteClassids.add(classUpdateInfo.getObjectid());
					}
					break;
				case 2: 
					if (classUpdateInfo.getOpt() == 6) {
						OapJMClassRelation classRelation = new OapJMClassRelation();
						classRelation.setClassid(classUpdateInfo.getClass_id());
						classRelation.setFid(classUpdateInfo.getObjectid());
						
						ContactDaoFactory.getImpl(OapJMClassRelationDao.class).updateClassRelation(classRelation);
					} else if (classUpdateInfo.getOpt() == 7) {
						
						// 不做处理
					} else if (classUpdateInfo.getOpt() == 1) {
						incrementStudentFids.add(classUpdateInfo.getObjectid());
					} else if ((classUpdateInfo.getOpt() == 2) || (classUpdateInfo.getOpt() == 3)) {
						deleteStudentFids.add(classUpdateInfo.getObjectid());
					}
					break;
				}
			}
			// The queued lists are applied in a fixed order: new classes, then new students, then
			// removed students, then removed classes.
			if (incrementClassids.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (Integer classid : incrementClassids) {
					builder.append(classid + ",");
				}
				// Trims the trailing comma, so ids 4 and 9 become "4,9".
				String classids = builder.toString().substring(0, builder.toString().length() - 1);
				List<OapJMClass> jmClasses = ContactOapComFactory.getInstance().getOapJMClassCom().getOapJMClasses(classids);
				ContactDaoFactory.getImpl(OapJMClassDao.class).insertOapClass(jmClasses);
			}
			if (incrementStudentFids.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (Integer fid : incrementStudentFids) {
					builder.append(fid + ",");
				}
				String studentFids = builder.toString().substring(0, builder.toString().length() - 1);
				loadStudent(studentFids);
			}
			if (deleteStudentFids.size() > 0) {
				ContactDaoFactory.getImpl(OapJMClassRelationDao.class).deleteClassRelation(deleteStudentFids);
				ContactDaoFactory.getImpl(OapUserDao.class).deleteUser(deleteStudentFids);
			}
			if (deleteClassids.size() > 0) {
				for (Integer classid : deleteClassids) {
					// Each deleted class loses both its class row and every relation row pointing
					// at it.
					ContactDaoFactory.getImpl(OapJMClassDao.class).deleteOapClass(classid.intValue());
					ContactDaoFactory.getImpl(OapJMClassRelationDao.class).deleteClassRelation(classid.intValue());
				}
			}
		}
	}

	/**
	 * 获取班级成员
	 * @param classid
	 * @param classMemberList
	 * @return
	 */
	public boolean getClassMember(long classid, List<OapUserSimple> classMemberList) {
		// A class id of 0 or a null output list returns false and adds nothing.
		if ((classid == 0) || (classMemberList == null)) {
			return false;
		}
		ArrayList<OapUserSimple> classMemberListTemp = ContactDaoFactory.getImpl(OapUserDao.class).searchUsersByClassid(ApplicationVariable.INSTANCE.getUnitid(), (int) classid);
		// Members are appended, so anything already in the caller's list is kept and also scanned.
		classMemberList.addAll(classMemberListTemp);
		// The first member whose name contains the counsellor label is moved to index 0. The break
		// right after the move stops the for-each iterator from failing on the changed list.
		for (OapUserSimple classmember : classMemberList) {
			String username = classmember.username;
			if (username.contains(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.counsellor))) {
				classMemberList.remove(classmember);
				classMemberList.add(0, classmember);
				break;
			}
		}
		return true;
	}

	/**
	 * @Description: 获取班级列表
	 * @param list
	 * @return
	 */
	public boolean getClassList(List<OapJMClass> list) {
		if (list == null) {
			return false;
		}
		// Appends every stored class to the caller's list.
		List<OapJMClass> jmClasses = ContactDaoFactory.getImpl(OapJMClassDao.class).searchOapClasss();
		list.addAll(jmClasses);
		return true;
	}
}
