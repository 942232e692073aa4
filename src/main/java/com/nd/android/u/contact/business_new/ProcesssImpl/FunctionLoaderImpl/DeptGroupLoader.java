/*
 * Refreshes the locally stored groups of type code 1 from the server's department-group list and
 * offers a single matching category. loadGroup first reads the stored rows and then fetches the
 * server list. It replaces the stored rows only when a list came back. It then compares the group
 * ids of the old and new lists and notifies LoaderSubjectImpl's listeners for the current user.
 * The class is used through the lazily created shared instance from getInstance.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.LoaderSubjectImpl;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 部门群加载器
 *
 */
public class DeptGroupLoader implements IGroupLoader {
    private static DeptGroupLoader instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one shared instance.
     */
    public static synchronized IGroupLoader getInstance() {
        if (instance == null) {
            instance = new DeptGroupLoader();
        }
        return instance;
    }

    /**
     * Category cache, built on the first call to getGroupCatagory and returned as it is
     * afterwards.
     */
    private ArrayList<OapGroupCatagory> listCatagory = new ArrayList<OapGroupCatagory>();


    @Override
    public boolean loadGroup(long uid) throws InterruptedException {
        boolean bLoad = false;
        // This snapshot of the stored rows is taken before anything is deleted, so the comparison
        // below sees the old set.
        List<OapGroup> listGroupDB = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(1);
        List<OapGroup> list = null;
        try {
            list = ContactOapComFactory.getInstance().getOapGroupCom().getDeptGroups();
            // A null result leaves the stored rows untouched, while an empty list still clears
            // them.
            if (list != null) {
                ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroups(1);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            // A failed fetch returns false before any stored row is changed.
            return bLoad;
        }

        if (list != null) {
            Iterator<OapGroup> itor = list.iterator();
            while (itor.hasNext()) {
                OapGroup og = itor.next();
                // Every fetched row is tagged as DEPARTGROUP before insertion, whatever type it
                // arrived with.
                og.setGroupType(OapGroup.DEPARTGROUP);
                // A failed insert is logged and skipped, so one bad row does not stop the rest
                // from being stored.
                try {
                    ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(og);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("SynOapGroupPro", "initGroupList insert db error:" + og.getGroupName());
                }
            }
        }

        boolean bChangedGroup = false;
        // Passes when both lists are null, or when both exist with equal size. A list on only one
        // side, or differing sizes, goes to the else branch as a change; for example, 3 stored and
        // 4 fetched lands there directly.
        if ((list != null || listGroupDB == null) && (list == null || listGroupDB != null) && (list == null || listGroupDB == null || list.size() == listGroupDB.size())) {

            // With equal sizes two id scans run: a fetched gid missing from the stored list, or a
            // stored gid missing from the fetched list, marks a change. Each scan stops at its
            // first miss.
            if (list != null && listGroupDB != null) {
                Iterator<OapGroup> itor = list.iterator();
                while (itor.hasNext()) {
                    OapGroup gNet = itor.next();
                    boolean bExist = false;
                    Iterator<OapGroup> itorDB = listGroupDB.iterator();
                    while (itorDB.hasNext()) {
                        OapGroup gDB = itorDB.next();
                        if (gNet.getGid() == gDB.getGid()) {
                            bExist = true;
                            break;
                        }
                    }
                    if (bExist == false) {
                        bChangedGroup = true;
                        break;
                    }
                }

                if (bChangedGroup == false) {

                    itor = listGroupDB.iterator();
                    while (itor.hasNext()) {
                        OapGroup gDB = itor.next();
                        boolean bExist = false;
                        Iterator<OapGroup> itorDB = list.iterator();
                        while (itorDB.hasNext()) {
                            OapGroup gNet = itorDB.next();
                            if (gDB.getGid() == gNet.getGid()) {
                                bExist = true;
                                break;
                            }
                        }
                        if (bExist == false) {
                            bChangedGroup = true;
                            break;
                        }
                    }
                }
            }
        } else {
            bChangedGroup = true;
        }
        // listeners are notified whatever the comparison found
        bChangedGroup = true;


        if (bChangedGroup) {
            // The notification carries the uid held in ApplicationVariable, not the uid argument
            // of loadGroup.
            LoaderSubjectImpl.getInstance().notifyGroupChanged(ApplicationVariable.INSTANCE.getOapUid(), 32001);
        }

        // Returns true whenever the fetch did not throw, even if the server returned null or some
        // inserts failed.
        return true;
    }


    @Override
    public List<OapGroupCatagory> getGroupCatagory() {
        if (listCatagory == null) {
            listCatagory = new ArrayList<OapGroupCatagory>();
        }
        // Once the single category is present it is reused, so the label string is read only on
        // the first call.
        if (listCatagory.size() >= 1) {
            return listCatagory;

        }
        OapGroupCatagory cata = new OapGroupCatagory(
                1,
                ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.departmeng_group)
        );
        listCatagory.add(cata);
        return listCatagory;
    }
}
