/*
 * Replaces the locally stored groups of type code 3 with the server's discussion list. For each
 * discussion it also replaces the stored member relations with the server's member list. A single
 * category with code 3 labels these groups. The loader is reached through the lazily created
 * shared instance from getInstance.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 讨论群加栽器
 *
 */
public class DiscussionGroupLoader implements IGroupLoader {
	
	private static DiscussionGroupLoader instance = null;

	public static synchronized IGroupLoader getInstance() {
		if (instance == null) {
			instance = new DiscussionGroupLoader();
		}
		return instance;
	}
	
    private ArrayList<OapGroupCatagory> listCatagory = new ArrayList<OapGroupCatagory>();


    @Override
    public boolean loadGroup(long uid) throws InterruptedException {
        ArrayList<OapGroup> list = null;
        try {
            list = ContactOapComFactory.getInstance().getOapDiscussionCom().getDiscussionList();
            // Stored discussions are cleared as soon as the fetch returns, even when it returned
            // null, in which case none are added back.
            ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroups(3);
        } catch (HttpException e) {
            e.printStackTrace();
            // A failed fetch returns false and leaves the stored discussions untouched.
            return false;
        }


        if (list != null) {
            Iterator<OapGroup> itor = list.iterator();
            while (itor.hasNext()) {
                OapGroup og = itor.next();
                // Insert errors are not caught here, so an exception ends the loop and leaves the
                // later discussions unsaved.
                ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(og);

                try {
                    // A member-fetch failure for one discussion is only printed, and the loop
                    // moves on to the next one.
                    getDiscussionMember(og.getGid());
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Fetches before deleting, so a failed fetch throws with the old relations of gId still
     * stored. A null member list clears them and adds none, and the method returns true whenever
     * it does not throw.
     */
    protected boolean getDiscussionMember(long gId) throws HttpException {
        List<OapGroupRelation> users = ContactOapComFactory.getInstance().getOapDiscussionCom().getDiscussionMemberList(gId);
        ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(gId);
        if (users != null) {
            for (OapGroupRelation gr : users) {
                ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(gr);
            }
        }
        return true;
    }

    @Override
    public List<OapGroupCatagory> getGroupCatagory() {
        if (listCatagory == null) {
            listCatagory = new ArrayList<OapGroupCatagory>();
        }
        // The category is built once and then reused.
        if (listCatagory.size() >= 1) {
            return listCatagory;

        }
        OapGroupCatagory cata = new OapGroupCatagory(
                3,
                ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.disscussion)
        );
        listCatagory.add(cata);
        return listCatagory;
    }
}
