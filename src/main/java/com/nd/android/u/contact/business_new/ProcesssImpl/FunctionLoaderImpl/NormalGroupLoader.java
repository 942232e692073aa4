/*
 * Rebuilds the locally stored groups of type codes 0 and 4 from the server's group list, then
 * refreshes each group's members through SynOapGroupPro. Each group is first completed with its
 * info from getSupportGroupInfo. Only after all of these succeed are both types cleared and the
 * list inserted. getGroupCatagory supplies two matching categories, and the class is reached
 * through the shared instance from getInstance.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 普通群加载器
 *
 */
public class NormalGroupLoader implements IGroupLoader {
    private static NormalGroupLoader instance = null;

    public static synchronized IGroupLoader getInstance() {
        if (instance == null) {
            instance = new NormalGroupLoader();
        }
        return instance;
    }

    private ArrayList<OapGroupCatagory> listCatagory = new ArrayList<OapGroupCatagory>();


    @Override
    public boolean loadGroup(long uid) throws InterruptedException {
        List<OapGroup> list = null;
        try {
            list = ContactOapComFactory.getInstance().getOapGroupCom().getGroupList();
        } catch (HttpException e) {
            e.printStackTrace();
            // A failed list fetch returns false with nothing changed.
            return false;
        }

        // A null list leaves the stored groups as they are, and loadGroup still returns true.
        if (list != null) {
            for (OapGroup og : list) {
                try {
                    // Any failure while fetching group info aborts the whole load with false.
                    // The stored groups are left as they were in that case.
                    og.initGroup(ContactOapComFactory.getInstance().getOapGroupCom().getSupportGroupInfo(og.getGid()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
            // The server group list covers both types 0 and 4, so both are cleared together,
            // and only when the info of every group has arrived.
            ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroups(0);
            ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroups(4);
            Iterator<OapGroup> itor = list.iterator();
            while (itor.hasNext()) {
                OapGroup og = itor.next();
                // Insert failures are logged and skipped, and member loading still runs for that
                // group.
                try {
                    ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(og);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("SynOapGroupPro", "initGroupList insert db error:" + og.getGroupName());
                }

                try {
                    // Member-fetch failures are only printed, so one group's failure does not stop
                    // the rest.
                    SynOapGroupPro.getInstance().getGroupMember(og.getGid());
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public List<OapGroupCatagory> getGroupCatagory() {
        if (listCatagory == null) {
            listCatagory = new ArrayList<OapGroupCatagory>();
        }
        // The threshold is 2 because the first build adds two categories. After that, the cached
        // list is returned unchanged.
        if (listCatagory.size() >= 2) {
            return listCatagory;

        }
        // The category codes 0 and 4 match the codes whose rows loadGroup deletes and refills.
        OapGroupCatagory cata = new OapGroupCatagory(
                0,
                ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.my_group)
        );
        listCatagory.add(cata);

        OapGroupCatagory cata2 = new OapGroupCatagory(
                4,
                ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.community_group)
        );
        listCatagory.add(cata2);
        return listCatagory;
    }

}
