/*
 * Runs as a background task, tagged with the unit-sync task id, that refreshes organization
 * contact data and records progress in a shared SysParam status: 3 on construction, 1 on success,
 * 2 on failure or interruption. run picks an organization loader by product, asks it to refresh,
 * and on success starts a separate thread for incremental face and wall updates. The private
 * helpers hold full and incremental sync steps and a recursive per-department user count.
 * checkCurrentUidInterrupted guards each stage, so a stage stops when the thread is interrupted or
 * the login changes away from the uid given to the constructor.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.util.Log;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.concurrent.ETaskTypeId;
import com.common.android.utils.concurrent.NdAbstractTask;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.IncreUpdateFaceAndShow;
import com.nd.android.u.contact.business.OapDepartManager;
import com.nd.android.u.contact.business.OapUserManager;
import com.nd.android.u.contact.business.SynOapClassPro;
import com.nd.android.u.contact.business.SynOapJMClassPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IOrganizationOperator;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYOrgLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.dataStructure.PhotoScreenCondition;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.bean.SysParam;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class ObtainUnitRable extends NdAbstractTask {
    String TAG = getClass().getSimpleName();
    /**
     * When true, fullUpdateOrg deletes the stored departments, users and unit relations of the
     * user's unit before inserting freshly fetched ones, so a manual refresh replaces data instead
     * of adding to it.
     */
    private boolean mManuRefresh = false;
    /**
     * Uid the task was created for; checkCurrentUidInterrupted compares it with the current login
     * uid to detect an account switch mid-sync.
     */
    private long mUid = 0;

    /**
     * The status is set to 3 here, before run, so observers see the sync as pending as soon as the
     * task is built.
     */
    public ObtainUnitRable(boolean manuRefresh, long uid) {
        this.mManuRefresh = manuRefresh;
        this.mUid = uid;
        SysParam.getInstance().setObtainUnitContact(3);
        this.setId(ETaskTypeId.SYNC_UNIT);
    }

    @Override
    public void run() {

        // Only 91XY and JIMEI get a loader; 5IUP and 91UND leave it null and end in the status 2
        // branch, while any other product returns early and leaves status 3 from the constructor.
        IOrganizationOperator mOrgLoader = null;
        if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP){
        }else if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY || Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_JIMEI){
            mOrgLoader = ContactOperatorFactory.getInstance().getOrganizationOperator(XYOrgLoader.getInstance());
        }else if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND){
        }else {
            return;
        }

        if(mOrgLoader != null){
            // The refresh is given the current login uid, not mUid.
            boolean bRtn = mOrgLoader.refreshOrgData(mManuRefresh, ApplicationVariable.INSTANCE.getOapUid());
            if(!bRtn){
                Log.e("wanggd", "ObtainUnitRable loaddata error");
                SysParam.getInstance().setObtainUnitContact(2);
            } else {

                //新建一个线程来更新面孔
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when nobody is logged in or the database is closed,
                        // e.g. after a logout during sync.
                        if (ApplicationVariable.INSTANCE.getCurrentUserInfo() == null
                                || !NDDatabase.getInstance().getDb(false).isOpen()) {
                            return;
                        }
                        IncreUpdateFaceAndShow.getInstance().increUpdateFaceAndWallTiem();
                    }
                }).start();

                SysParam.getInstance().setObtainUnitContact(1);
            }
        } else {
            SysParam.getInstance().setObtainUnitContact(2);
        }
    }

    /**
     * 初始化讨论组，群组
     */
    private void initDepartGroupAndSaveTime() {
        // 搜索群组，初始化群组
        GroupVariable.getInstance().initDepartGroups();
        // Groups are initialized before logging into all groups; then the department photo
        // condition is flagged as changed so it gets recomputed.
        ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
        // 更新部门合照条件
        PhotoScreenCondition.getInstance().setUnitConditionChanage(true);
    }

    /**
     * Result codes returned as int by fullUpdateUnit.
     */
    private final byte UPDATE_SUCCESS = 0;
    private final byte UPDATE_FAIL = -1;

    /**
     * Sums users over every stored unit with calculateUsercount, which also fills departs with
     * each department it visits and sets their node counts. Example: a unit with 2 direct members
     * and one department holding 3 gives 5, which is then written with the department counts.
     */
    private int processDepartCalculte() throws InterruptedException {
        List<OapDepart> departs = new ArrayList<OapDepart>();
        List<OapUnit> units = null;
        units = ContactDaoFactory.getImpl(OapUnitDao.class)
                .searchUnit();
        int count = 0;
        for (OapUnit unit : units) {
            count += calculateUsercount(departs, unit);
        }
        // Zero means the user belongs to no organization; nothing is written and groups are not
        // initialized.
        if (count == 0) { // 说明没有加入机构
            return 0;
        } else {
            ContactDaoFactory.getImpl(OapDepartDao.class)
                    .updateDepart(departs);
            ContactDaoFactory.getImpl(OapUnitDao.class)
                    .updateUsercount(count);
            // Checked after the counts are written but before group initialization, so a switched
            // or interrupted login does not set up groups for the wrong account.
            if (checkCurrentUidInterrupted()) {
                throw new InterruptedException("interrupted5");
            }
            initDepartGroupAndSaveTime();
        }
        return count;

    }

    /**
     * 和当前登陆的uid比对，用来排除登陆切换后的uid不一致的问题
     */
    private boolean checkCurrentUidInterrupted() {

        // Any of the three conditions ends the sync; the status is set to 2 here so callers only
        // need to throw or return.
        if (Thread.currentThread().isInterrupted()
                || ApplicationVariable.INSTANCE.getIUser() == null
                || mUid != ApplicationVariable.INSTANCE.getOapUid()) {
            SysParam.getInstance().setObtainUnitContact(2);
            Log.e("DYF", "ObtainUnitRable interrupted");
            return true;
        }
        return false;
    }

    /**
     * Performs only the interruption check, throwing when it fails, and otherwise returns null
     * without loading anything.
     */
    private List<OapUnit> loadOapUnit() throws InterruptedException {

        if (checkCurrentUidInterrupted()) {
            throw new InterruptedException("interrupted");
        }

        return null;
    }

    /**
     * Fetches all units, saves them, then for the unit matching the logged-in user's unit id
     * fetches and stores its departments, users and unit relations, attaching them to the unit
     * object. Interruption checks between the network and database stages stop the work when the
     * login changes.
     */
    private List<OapUnit> fullUpdateOrg() throws HttpException, InterruptedException {//初始化拉通讯录或刷新通讯录
        // 获取全部的机构信息
        List<OapUnit> unitList = ContactOapComFactory.getInstance()
                .getOapUnitCom().getUnitList(1, -1L);//第一次初始化拉通讯录
        // 保存
        ContactDaoFactory.getImpl(OapUnitDao.class)
                .insertUnits(unitList);

        if (unitList == null) {
            return unitList;
        }
        if (unitList.size() == 0) {
            return unitList;
        }
        for (OapUnit unit : unitList) {
            // Only the current user's own unit gets departments and users; other units are stored
            // without children.
            if ((ApplicationVariable.INSTANCE.getIUser() != null) && unit.getUnitid() == ApplicationVariable.INSTANCE
                    .getUnitid()) {
                // 部门信息
                List<OapDepart> departList = new ArrayList<OapDepart>();
                ContactOapComFactory
                        .getInstance()
                        .getOapDepartCom()
                        .getDepts(departList, unit.getUnitid(), -1, 1,
                                ApplicationVariable.INSTANCE.getOapUid(), 0);
                if (checkCurrentUidInterrupted()) {
                    Log.e("DYF", "loadOapUnit interrupted1");
                    throw new InterruptedException("interrupted1");
                }
                if (this.mManuRefresh) {
                    ContactDaoFactory.getImpl(
                            OapDepartDao.class).deleteDeparts(
                            unit.getUnitid());
                }
                // 保存部门信息
                ContactDaoFactory.getImpl(OapDepartDao.class)
                        .insertDepart(departList);
                unit.setSubDepartList(departList);
                // 用户
                List<OapUser> userList = ContactOapComFactory
                        .getInstance()
                        .getOapUnitCom()
                        .getUsersByUnitid(unit.getUnitid(), unit.getUid());
                if (this.mManuRefresh) {
                    ContactDaoFactory.getImpl(
                            OapUserDao.class).deleteUser(unit.getUnitid());
                    ContactDaoFactory
                            .getImpl(OapUnitRelationDao.class)
                            .deleteUnitRelation();
                }
                // 保存用户
                ContactDaoFactory.getImpl(OapUserDao.class)
                        .insertUser(userList);
                if (checkCurrentUidInterrupted()) {
                    Log.e("DYF", "loadOapUnit interrupted3");
                    throw new InterruptedException("interrupted3");
                }
                // 机构和用户关系
                if (userList != null) {
                    // Collects the unit relations of every user into one list, skipping users
                    // whose relation list is null, so they are inserted in a single call.
                    List<OapUnitRelation> list = new ArrayList<OapUnitRelation>();
                    for (OapUser oapUser : userList) {
                        List<OapUnitRelation> listTemp = oapUser
                                .getOapUnitRelations();
                        if (listTemp != null) {
                            list.addAll(listTemp);
                        }
                    }
                    if (checkCurrentUidInterrupted()) {
                        Log.e("DYF", "loadOapUnit interrupted4");
                        throw new InterruptedException("interrupted4");
                    }
                    ContactDaoFactory.getImpl(OapUnitRelationDao.class)
                            .insertUnitRelation(list);
                }
                unit.setSubUserList(userList);

            }
        }
        if (checkCurrentUidInterrupted()) {
            Log.e("DYF", "loadOapUnit interrupted5");
            throw new InterruptedException("interrupted5");
        }
        return unitList;
    }

    /**
     * Resets the per-uid flag, e.g. key "123-isContactDBInit" for uid 123, to false, then returns
     * UPDATE_FAIL when interrupted, offline or on any exception, and UPDATE_SUCCESS once
     * loadOapUnit completes.
     */
    private int fullUpdateUnit() {
        int result = UPDATE_FAIL;
        if (checkCurrentUidInterrupted()) {
            return result;
        }
        boolean isContactDBInit = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext)
                .loadBooleanKey(ApplicationVariable.INSTANCE.getOapUid() + "-isContactDBInit", false);
        // The flag is written only when it is currently true.
        if (isContactDBInit) {
            SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext)
                    .saveBooleanKey(
                            ApplicationVariable.INSTANCE.getOapUid() + "-isContactDBInit",
                            false);
        }
        try {
            if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
                return result;
            }
            loadOapUnit();
            result = UPDATE_SUCCESS;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 增量更新通讯录
     */
    private boolean incrementUpdateUnit() throws InterruptedException {
        // increUpdateOK is never changed, so the 415 branches always return true; isDataChange
        // becomes true as soon as any sync step reports a change and keeps that value.
        boolean increUpdateOK = true;
        boolean isDataChange = false;
        boolean synOapDepart = false;
        boolean synOapClassMember = false;
        boolean synOapUser = false;
        if (checkCurrentUidInterrupted()) {
            Log.e("DYF", "loadOapUnit interrupted synOapOrg");
            throw new InterruptedException(
                    "interrupted synOapOrg");
        }
        // 圈子同步通讯录
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP) {
            // 1.增量同步班级信息
            SynOapClassPro.getInstance().loadOapClass();
            // For 5IUP the class sync always counts as a data change.
            isDataChange = true;
        }
        // 学通同步通讯录
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY
                && (ApplicationVariable.IDENTITY.value2Enum
                (ApplicationVariable.INSTANCE.getIUser().getType())
                == ApplicationVariable.IDENTITY.STAFF
                || ApplicationVariable.IDENTITY.value2Enum(
                ApplicationVariable.INSTANCE.getIUser()
                        .getType()) == ApplicationVariable.IDENTITY.STUDENT)) {// 校园增量更新
            // Class membership is synced only for 91XY users whose identity is staff or student.
            synOapClassMember = SynOapJMClassPro.getInstance()
                    .incrementUpdateJMClass();
            if (checkCurrentUidInterrupted()) {
                throw new InterruptedException(
                        "interrupted");
            }
            if (!isDataChange) {
                isDataChange = synOapClassMember;
            }
        }
        // 同步部门
        if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY
                || Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY
                && ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
                .getType()) != ApplicationVariable.IDENTITY.STUDENT) {
            BindUser bindUser = ApplicationVariable.INSTANCE
                    .getIUser().getBindUser();
            // Skips the sync when there is no bound user or its unit id is not positive.
            if (bindUser != null && bindUser.getUnitid() > 0) {
                // 同步部门
                try {
                    synOapDepart = OapDepartManager.getInstance()
                            .synUpdateDepartByUnit(
                                    mUid, bindUser.getUnitid());
                    if (!isDataChange) {
                        isDataChange = synOapDepart;
                    }
                } catch (HttpException e) {
                    // 同步部门返回415时，需要全量更新
                    if (415 == e.getStatusCode()) {
                        Log.e("DYF", "\u589e\u91cf\u540c\u6b65\u90e8\u95e8\u5931\u8d25\uff0c\u9700\u8981\u5168\u91cf\u66f4\u65b0");
                        loadOapUnit();
                        return increUpdateOK;
                    }
                    // Any other HTTP error is only logged, and user sync still runs.
                    e.printStackTrace();
                } catch (InterruptedException e2) {
                    Log.e("DYF", "loadOapUnit interrupted synOapOrg");
                    throw new InterruptedException(
                            "interrupted synOapOrg");
                }
                if (checkCurrentUidInterrupted()) {
                    Log.e("DYF",
                            "loadOapUnit interrupted synOapOrg1");
                    throw new InterruptedException(
                            "interrupted synOapOrg1");
                }

                // 同步用户
                try {
                    synOapUser = synOapUser(bindUser.getUnitid(), mUid);
                    if (!isDataChange) {
                        isDataChange = synOapUser;
                    }
                } catch (HttpException e) {
                    // 同步用户返回415时，需要全量更新
                    if (415 == e.getStatusCode()) {
                        Log.e("DYF", "\u589e\u91cf\u540c\u6b65\u6210\u5458\u5931\u8d25\uff0c\u9700\u8981\u5168\u91cf\u66f4\u65b0");
                        loadOapUnit();
                        return increUpdateOK;
                    }
                    e.printStackTrace();
                } catch (InterruptedException e2) {
                    Log.e("DYF", "loadOapUnit interrupted synOapOrg2");
                    throw new InterruptedException(
                            "interrupted synOapOrg2");
                }
                if (checkCurrentUidInterrupted()) {
                    Log.e("DYF",
                            "loadOapUnit interrupted synOapOrg3");
                    throw new InterruptedException(
                            "interrupted synOapOrg3");
                }
            }
        }
        // 保存同步的最后时间
        DataUpdateManager.getInstance().save(
                "unit_update",
                System.currentTimeMillis());
        return isDataChange;
    }

    private boolean synOapUser(int unitid, long uid)
            throws HttpException, InterruptedException {
        try {
            // The newest stored relation update time for the unit is the starting point for both
            // the updated-user and the deleted-user sync.
            long maxUpdateTime = ContactDaoFactory
                    .getImpl(OapUnitRelationDao.class)
                    .getMaxUpdatetimeByUnit(unitid);
            boolean synOapUser = OapUserManager.getInstance()
                    .synUpdateUser(maxUpdateTime, unitid, -1, uid);
            boolean synOapUserDel = OapUserManager.getInstance()
                    .synUpdateUserDel(maxUpdateTime, unitid, -1, uid);
            // Both syncs run before the result is formed, and the result is true when either
            // reports a change.
            return (synOapUser || synOapUserDel);
        } catch (HttpException e) {
            throw e;
        }
    }

    /**
     * 计算部门和机构成员的下属用户数总和
     *
     * @param node 需要遍历的部门或机构
     */
    private int calculateUsercount(List<OapDepart> departs, Object node) {
        int count = 0;
        List<OapDepart> childUnit;
        List<OapUnitRelation> childUserList;
        int departSize = 0;
        // For a unit, recursion starts from its top-level departments (parent id 0), then adds
        // relations stored with department id 0, i.e. members directly under the unit; the unit
        // itself gets no stored count.
        if (node instanceof OapUnit) {
            childUnit = OapDepartManager.getInstance().searchDeparts(((OapUnit) node).getUnitid(), 0);
            if (childUnit != null && childUnit.size() > 0) {
                for (OapDepart tempDept : childUnit) {
                    departs.add(tempDept);
                    count += calculateUsercount(departs, tempDept);
                }
            }
            childUserList = ContactDaoFactory.getImpl(OapUnitRelationDao.class)
                    .searchUnitRelation(((OapUnit) node).getUnitid(), 0);
            if (childUserList != null) {
                count += childUserList.size();
            }

        } else if (node instanceof OapDepart) {
            // For a department, its own relations are counted first, then each sub-department is
            // appended to departs and counted recursively, and the total is stored on the
            // department. Example: A with 2 members and child B with 3 gives B 3 and A 5.
            childUserList = ContactDaoFactory.getImpl(
                    OapUnitRelationDao.class).searchUnitRelation(
                    ((OapDepart) node).getUnitid(),
                    ((OapDepart) node).getDeptid());
            if (childUserList != null) {
                count += childUserList.size();
            }
            childUnit = OapDepartManager.getInstance().searchDeparts(((OapDepart) node).getUnitid(), ((OapDepart) node).getDeptid());
            if (childUnit == null) {
                departSize = 0;
            } else {
                departSize = childUnit.size();
            }
            for (int i = 0; i < departSize; i++) {
                departs.add(childUnit.get(i));
                count += calculateUsercount(departs, childUnit.get(i));
            }
            ((OapDepart) node).setNodeUsercount(count);
        }
        // Any node that is neither a unit nor a department yields 0.
        return count;
    }

    /**
     * 计算各个班级学生人数总和
     */
    private int calculateStudentcount() {
        int count = 0;
        // For each stored class, the number of its class relations is stored on the class and
        // persisted, and the sum over all classes is returned; with no classes the result is 0.
        List<OapJMClass> jmClasses = ContactDaoFactory.getImpl(OapJMClassDao.class).searchOapClasss();
        if (jmClasses != null && jmClasses.size() > 0) {
            for (OapJMClass jmClass : jmClasses) {
                List<OapJMClassRelation> oapJMClassRelations = ContactDaoFactory.getImpl(OapJMClassRelationDao.class)
                        .searchClassRelation(jmClass.getClassid());
                jmClass.setUsercount(oapJMClassRelations.size());
                ContactDaoFactory.getImpl(OapJMClassDao.class).updateOapClass(jmClass);
                count += oapJMClassRelations.size();
            }
        }
        return count;
    }

    public static final int TO_UPDATE_INCREMENTAL = 100001;
}
