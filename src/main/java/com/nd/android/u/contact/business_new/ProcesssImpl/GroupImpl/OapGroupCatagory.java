/*
 * Keeps the groups of one type for a named category. The list is filled lazily from the database
 * on the first getGroupList call, and after that a state observer keeps it current. That observer
 * adds a group on STATE_TYPE_ADD and removes it on STATE_TYPE_DEL, but only for groups of the
 * category's own type. Group objects are taken from GroupCacheManager when present; otherwise one
 * is created for the type and registered there, so the category and the cache share instances. The
 * observer is registered in the constructor and removed in finalize.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import android.util.Log;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OapGroupCatagory {

	private int type;
	private String catagoryName;
	private List<IGroup> listGroup = new ArrayList<IGroup>();
	private IGroupStateObserver obsState = null;

	public OapGroupCatagory(int type, String catagoryName) {
		this.type = type;
		this.catagoryName = catagoryName;

		obsState = new IGroupStateObserver() {

			@Override
			public void onStateChanged(int Type, long gid, IGroup group) {
				// Casts to AbsGroup to read the group type, and returns early when it differs from
				// this category's type.
				AbsGroup gTemp = (AbsGroup) group;
				if (gTemp.getType() != OapGroupCatagory.this.type)
					return;
				switch (Type) {
				case IGroupStateObserver.STATE_TYPE_ADD: { // group added
					Log.i("groupcat", "add catagory:"
							+ getCatagoryName() + " gid:" + gid + " gname:"
							+ group.getName());
					// Adding is skipped when a group with this gid is already listed, so repeated
					// add events leave one entry.
					if (!contains(gid))
						listGroup.add(group);
				}
					break;
				case IGroupStateObserver.STATE_TYPE_DEL: { // group deleted
					Log.i("groupcat", "del catagory:"
							+ getCatagoryName() + " gid:" + gid + " gname:"
							+ group.getName());
					try {
						if (contains(gid)) {
							// Removes every entry with this gid through the iterator, which avoids
							// modifying the list during a for-each loop. Any exception is printed
							// and swallowed.
							Iterator<IGroup> itr = listGroup.iterator();
							IGroup g = null;
							while (itr.hasNext()) {
								g = itr.next();
								if (g.getGID() == gid)
									itr.remove();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				default:
					break;
				}
			}
		};

		GroupSubjectImpl.getInstance().addGroupStateObserver(obsState);

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (obsState != null)
			GroupSubjectImpl.getInstance().removeGroupStateObserver(obsState);
	}

	/**
	 * A linear scan that compares gids, not object identity.
	 */
	public boolean contains(long gid) {
		boolean result = false;
		if (listGroup.size() > 0) {
			IGroup group;
			Iterator<IGroup> iterator = listGroup.iterator();
			while (iterator.hasNext()) {
				group = iterator.next();
				if (group.getGID() == gid) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public synchronized Iterator<IGroup> getGroupList() {
		// Once the list is non-empty, it is returned as is. Later database rows reach it only
		// through the state observer.
		if (listGroup.size() > 0)
			return listGroup.iterator();
		// Loads this category's rows by type, and returns null when the database has none.
		List<OapGroup> groupList = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(type);
		IGroup g = null;
		if (groupList != null && groupList.size() > 0) {
			
			for (OapGroup group : groupList) {
				long gid = group.getGid();
				switch (type) {
				case OapGroup.NORMALGROUP: {
					// Reuses the cached instance for this gid. The break leaves the switch, so no
					// second instance is created.
					if (GroupCacheManager.getInstance().hasGroup(gid)) {
						g = GroupCacheManager.getInstance().getGroup(gid);
						if (!contains(g.getGID()))
							listGroup.add(g);
						break;
					}
					// The concrete class follows the category type. Rows of an unknown type are
					// skipped.
					g = new NormalGroup(group.getGid());
					GroupCacheManager.getInstance().addGroup(gid, g);
					if (!contains(g.getGID()))
						listGroup.add(g);
				}
					break;
				case OapGroup.DEPARTGROUP: {
					if (GroupCacheManager.getInstance().hasGroup(gid)) {
						g = GroupCacheManager.getInstance().getGroup(gid);
						if (!contains(g.getGID()))
							listGroup.add(g);
						break;
					}
					g = new DepartGroup(group.getGid());
					GroupCacheManager.getInstance().addGroup(gid, g);
					if (!contains(g.getGID()))
						listGroup.add(g);
				}
					break;
				case OapGroup.CLASSGROUP: {
					if (GroupCacheManager.getInstance().hasGroup(gid)) {
						g = GroupCacheManager.getInstance().getGroup(gid);
						if (!contains(g.getGID()))
							listGroup.add(g);
						break;
					}
					g = new ClassGroup(group.getGid());
					GroupCacheManager.getInstance().addGroup(gid, g);
					if (!contains(g.getGID()))
						listGroup.add(g);
				}
					break;
				case OapGroup.DISCUSSIONGROUP: {
					if (GroupCacheManager.getInstance().hasGroup(gid)) {
						g = GroupCacheManager.getInstance().getGroup(gid);
						if (!contains(g.getGID()))
							listGroup.add(g);
						break;
					}
					g = new DiscussionGroup(group.getGid());
					GroupCacheManager.getInstance().addGroup(gid, g);
					if (!contains(g.getGID()))
						listGroup.add(g);
				}
					break;
				case OapGroup.CLUBGROUP: {
					if (GroupCacheManager.getInstance().hasGroup(gid)) {
						g = GroupCacheManager.getInstance().getGroup(gid);
						if (!contains(g.getGID()))
							listGroup.add(g);
						break;
					}
					g = new ClubGroup(group.getGid());
					GroupCacheManager.getInstance().addGroup(gid, g);
					if (!contains(g.getGID()))
						listGroup.add(g);
				}
					break;

				default:
					break;
				}
			}
			// Returns an iterator over the shared list, which the state observer can modify later.
			return listGroup.iterator();
		} else
			return null;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCatagoryName() {
		return catagoryName;
	}

	public void setCatagoryName(String catagoryName) {
		this.catagoryName = catagoryName;
	}
}
