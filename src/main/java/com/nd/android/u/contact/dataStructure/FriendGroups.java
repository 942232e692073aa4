/*
 * Keeps one user's friend groups in memory as a list of IFriendGroup wrappers. Each change is
 * mirrored into the contact database through DAOs from ContactDaoFactory, and user data also goes
 * into UserCacheManager. The list may start out null, so the mutators call validateFriendGroup
 * first to turn it into an empty list. Groups with fgid -1 and -2 are treated as special and are
 * skipped by the lookup and counting methods, which scan only regular groups. The one-argument
 * constructor loads the groups from the friend group operator.
 */
package com.nd.android.u.contact.dataStructure;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.FriendImpl.FriendGroup;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.ComparatorUser;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendGroups {
    private static final String TAG = null;
    // 好友组里的好友列表，每个组里面的所有好友Uid
    private List<IFriendGroup> friendGroupList;

    /**
     * This field is static, so each constructor call replaces the single instance shared by every
     * FriendGroups. It is set from ComparatorUser.getInstance().
     */
    public static ComparatorUser comparator;
    private long mUid;	// 这个家伙请求的好友组

    /**
     * Only changes the uid that addFriendGroup(int, String) uses when it builds a new group. The
     * groups already held are left unchanged.
     */
    public final void setUid(long uid) {
		this.mUid = uid;
	}
	/**
	 * The given list is stored as is, not copied, so changes made through this object also reach
	 * the caller's list. addRecentUsers runs last.
	 */
	public FriendGroups(long uid,
                        List<IFriendGroup> friendGroupList) {
        this.mUid = uid;
        this.friendGroupList = friendGroupList;
        comparator = ComparatorUser.getInstance();
        this.addRecentUsers();
    }

    public FriendGroups(long uid) {
        // Loads the current group list from the friend group operator returned by
        // ContactOperatorFactory.
        this(uid, ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroupList());
    }
    /**
     * 添加最近的联系人信息
     */

    public final void addRecentUsers() {
        if (friendGroupList == null) {
            friendGroupList = new ArrayList<IFriendGroup>();
        }

        // Builds a group object with fgid -2, which is one of the ids the lookup methods skip, and
        // names it from the recent_contact string resource.
        OapFriendGroup oapFriendGroup = new OapFriendGroup();

        oapFriendGroup.setFgid(-2);
        oapFriendGroup.setName(ApplicationVariable.INSTANCE.applicationContext
                .getString(R.string.recent_contact));
    }

    /**
     * Returns the fgid of the first regular group whose fid list holds fid, or -1 if none does.
     * For example, with groups 0:[5,7] and 3:[9], fid 9 gives 3 and fid 4 gives -1.
     */
    public final int findFgidByFid(long fid) {
        int fgidtemp = -1;
        if (friendGroupList != null) {
            for (IFriendGroup friendGroup : friendGroupList) {
                OapFriendGroup oapFriendGroup = friendGroup.getOapFriendGroup();
                if (oapFriendGroup.getFgid() == -1
                        || oapFriendGroup.getFgid() == -2) {
                    continue;
                }

                if (oapFriendGroup.getFidList() != null) {
                    for (Long fidtemp : oapFriendGroup.getFidList()) {
                        // The Long element is unboxed here, so values are compared rather than
                        // references.
                        if (fidtemp == fid) {
                            fgidtemp = oapFriendGroup.getFgid();
                            return fgidtemp;
                        }
                    }
                }

            }
        }
        return fgidtemp;
    }

	public final OapFriendGroup getFriendGroupByGid(int gid) {
		if (friendGroupList != null) {
			for (IFriendGroup iFriendGroup : friendGroupList) {
				OapFriendGroup oapFriendGroup = iFriendGroup.getOapFriendGroup();
				if (oapFriendGroup.getFgid() == -1
						|| oapFriendGroup.getFgid() == -2) {
					continue;
				}

				if (oapFriendGroup.getFidList() != null) {
					// A group with a null fid list is never returned, even when its fgid equals
					// gid. If nothing matches, the result is null.
					if (oapFriendGroup.getFgid() == gid) {
						return oapFriendGroup;
					}
				}
			}
		}
		return null;

	}
	/**
     * 判断好友组中是否包含好友组名称
     * @param groupTiltle
     * @return
     */
    public final synchronized boolean containsGroupTitle(String groupTiltle) {
        // Names are compared with equals, so the match is exact and case-sensitive, and every
        // group is checked, including -1 and -2. friendGroupList must already be set here, because
        // this method does not call validateFriendGroup.
        if (groupTiltle!= null) {
            Iterator<IFriendGroup> iter = friendGroupList.iterator();
            while (iter.hasNext()) {
                IFriendGroup group = iter.next();
                OapFriendGroup groupinfo = group.getOapFriendGroup();
                if (groupinfo.getName().equals(groupTiltle)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取好友的总数
     *
     * @return 好友数量
     */
    public final int getCountFriend() {
        int countFriend = 0;
        if (friendGroupList != null) {
            for (IFriendGroup friendGruop : friendGroupList) {
                OapFriendGroup oapFriendGroup = friendGruop.getOapFriendGroup();
                // The special -1 and -2 groups are skipped; regular groups are summed.
                if (oapFriendGroup.getFgid() == -1) {
                    continue;
                }

                if (oapFriendGroup.getFgid() != -2) {
                    countFriend += oapFriendGroup.getChildSize();
                }
            }
        }

        return countFriend;
    }


    /**
     * 获取所有好友的uid列表
     */

    public final List<Long> getAllFriends() {
        // A new list is built on each call, in group order. A fid that appears in two groups is
        // added twice.
        List<Long> allxUidList = new ArrayList<Long>();
        if (friendGroupList != null) {
            for (IFriendGroup friendGruop : friendGroupList) {
                OapFriendGroup oapFriendGroup = friendGruop.getOapFriendGroup();


                if (oapFriendGroup.getFgid() == -1) {
                    continue;
                }

                if (oapFriendGroup.getFgid() != -2 && oapFriendGroup.getFidList() != null) {
                    // Takes fids from the regular groups, skipping groups without a fid list.
                    allxUidList.addAll(oapFriendGroup.getFidList());
                }
            }
        }

        return allxUidList;
    }

    public final long[] getAllFids() {
        List<Long> allFids = getAllFriends();

        // Unboxes the ids in the same order, so the list [5, 7, 9] becomes long[]{5, 7, 9}. If
        // there are no friends, the result is an empty array.
        long[] fids = new long[allFids.size()];
        int tempFids = 0;
        for (Long fid : allFids) {
            fids[tempFids++] = fid;
        }
        return fids;
    }

    /**
     * Returns the live list, so callers that add or remove groups change this object's state.
     */
    public final List<IFriendGroup> getFriendGroupList() {
        if (this.friendGroupList == null) {
            this.friendGroupList = new ArrayList<IFriendGroup>();
        }
        return friendGroupList;
    }

    public final void setFriendGroupList(List<IFriendGroup> friendGroupList) {
        this.friendGroupList = friendGroupList;
    }


    /**
     * 增加好友组
     *
     * @param oapFriendGroup
     */
    public final void addFriendGroup(OapFriendGroup oapFriendGroup) {
        // The in-memory list is updated before the database insert. There is no check for an
        // existing fgid, so two calls with one fgid give two entries.
        this.validateFriendGroup();
        this.friendGroupList.add(new FriendGroup(oapFriendGroup));
        ContactDaoFactory.getImpl(OapFriendGroupDao.class).insertFriendGroup(oapFriendGroup);
    }

    public final void addFriendGroup(int fgid, String namestr) {
        final OapFriendGroup oapFriendGroup = new OapFriendGroup(mUid, fgid, namestr);
        // The group is built with mUid, and then its owner is replaced by the logged-in user's id
        // from ApplicationVariable.
        oapFriendGroup.setUid(ApplicationVariable.INSTANCE.getOapUid());// 设置拥有者
        this.addFriendGroup(oapFriendGroup);
    }

    /**
     * 修改好友组名称
     *
     * @param fgid
     * @param namestr
     */
    public final void updateFriendGroupName(int fgid, String namestr) {
        this.validateFriendGroup();
        if (friendGroupList.size() == 0) {
            return;
        }
        // Every group with a matching fgid is renamed and saved, not just the first one.
        for (IFriendGroup iFriendGroup : friendGroupList) {
            if (iFriendGroup.getOapFriendGroup().getFgid() == fgid) {
                iFriendGroup.getOapFriendGroup().setName(namestr);
                OapFriendGroupDao oapFriendGroupDao = ContactDaoFactory.getImpl(OapFriendGroupDao.class);
                oapFriendGroupDao.updateFriendGroup(iFriendGroup.getOapFriendGroup());
            }
        }
    }


    /**
     * 删除好友组
     *
     * @param fgid
     */

    public final void deleteFriendGroup(int fgid) {
        this.validateFriendGroup();

        OapFriendGroupDao oapFriendGroupDao = ContactDaoFactory.getImpl(OapFriendGroupDao.class);
        // The database delete runs before the list is searched, so it happens even when no group
        // with this fgid is held in memory.
        oapFriendGroupDao.deleteFriendGroup(fgid);

        if (friendGroupList.size() == 0) {
            return;
        }
        Iterator i = friendGroupList.iterator();
        IFriendGroup iFriendGroup = null;
        // Only the first group with a matching fgid is found and removed.
        while (i.hasNext()) {
            IFriendGroup group = (IFriendGroup) i.next();
            if (group.getOapFriendGroup().getFgid() == fgid) {
                iFriendGroup = group;
                break;
            }
        }
        if (iFriendGroup == null) {
            return;
        }
        // 去除队列里面的数据
        friendGroupList.remove(iFriendGroup);

        // 处理迁移用户的相关信息
        if(iFriendGroup.getOapFriendGroup().getFidList() == null
                || iFriendGroup.getOapFriendGroup().getFidList().size() == 0) {
            return;
        }

        // After the removal, the orphaned fids are added to the group now at index 1. For example,
        // with groups [A, B, C], deleting B leaves [A, C] and C gets B's fids. With fewer than two
        // groups left, nothing is moved.
        int size = friendGroupList.size();
        if(size < 2) return;

        friendGroupList.get(1).getOapFriendGroup().addFids(iFriendGroup.getOapFriendGroup().getFidList());
        Iterator<Long> iterator = iFriendGroup.getOapFriendGroup().getFidList().iterator();
        while (iterator.hasNext()) {
            final long uid = iterator.next();
            final OapUser person = UserCacheManager.getInstance().getUser(uid);

            // Each moved friend's stored relation is rewritten with group id 0, using the fid of
            // that friend's cached user.
            final FriendRelation fr = new FriendRelation (
                    ApplicationVariable.INSTANCE.getOapUid(),
                    person.getFid(),
                    0, "");

            FriendRelationDao friendRelationDao =
                    ContactDaoFactory.getImpl(FriendRelationDao.class);

            friendRelationDao.updateFriendRelation(fr);
        }

    }

    /**
     *
     *
     * @param gid
     *            添加到指定的组
     * @param fid
     *            要添加的用户id
     * @param person 用户信息
     */
    public final void addFriend(int gid, long fid, OapUser person) {
        // Adding oneself as a friend is ignored.
        if (fid == ApplicationVariable.INSTANCE.getOapUid()) {
            return;
        }
        // 验证好友组信息
        this.validateFriendGroup();

        if (friendGroupList.size() == 0) {
            return;
        }

        // 删除fgid下的用户信息
        for (IFriendGroup iFriendGroup : friendGroupList) {
            OapFriendGroup oapFriendGroup = iFriendGroup.getOapFriendGroup();
            if (oapFriendGroup.getFidList() == null) {
                continue;
            }
            if (oapFriendGroup.getFidList().contains(fid)) {
                // fid is boxed to a Long here, so remove takes out that value and not an index.
                oapFriendGroup.getFidList().remove(fid);
                FriendRelationDao friendRelationDao =
                        ContactDaoFactory.getImpl(FriendRelationDao.class);
                friendRelationDao.deleteFriendRelation(fid);
            }
        }

        // 获取用户信息

        OapUser friendInfo = person;
        // When no person is given, the cached user is used instead. If that is also null, the
        // relation is still saved but no user row is inserted.
        if (person == null) {
            friendInfo = UserCacheManager.getInstance().getUser(fid);
        }

        // 构造好友信息
        for (IFriendGroup iFriendGroup : friendGroupList) {
            OapFriendGroup oapFriendGroup = iFriendGroup.getOapFriendGroup();
            if (oapFriendGroup.getFgid() == gid) {
                if (oapFriendGroup.getFidList() == null) {
                    oapFriendGroup.setFriendList(new ArrayList<Long>());
                }
                if (!oapFriendGroup.getFidList().contains(fid)) {
                    oapFriendGroup.getFidList().add(fid);
                }
                final FriendRelation fr = new FriendRelation(ApplicationVariable.INSTANCE.getOapUid(), fid, gid, "");
                FriendRelationDao friendRelationDao =
                        ContactDaoFactory.getImpl(FriendRelationDao.class);
                friendRelationDao.insertFriendRelation(fr);

                if (friendInfo != null) {
                    final OapUserDao oapUserDao = ContactDaoFactory.getImpl(OapUserDao.class);
                    oapUserDao.insertFriend(friendInfo);
                }
            }
        }
    }

    /**
     * 更新好友信息
     *
     * @param fgid
     * @param uid
     * @param comment
     */

    public final void updateFriend(int fgid, long uid, String comment) {
        // fgid is not read. The note is set on the cached user object itself and then saved, so
        // the cache and the database hold the same note.
        this.validateFriendGroup();

        final OapUser friendInfo = UserCacheManager.getInstance().getUser(uid);
        friendInfo.setNote(comment);

        OapUserDao oapUserDao = ContactDaoFactory.getImpl(OapUserDao.class);
        oapUserDao.updateUser(friendInfo);
    }


    /**
     * 更新用户信息
     *
     * @param newuserinfo
     *            要更新的用户信息
     */

    public final void updateFriend(OapUser newuserinfo) {
        this.validateFriendGroup();

        // The cache is keyed by the user's fid and is updated before the database write.
        UserCacheManager.getInstance().putCache(newuserinfo.getFid(), newuserinfo);

        OapUserDao oapUserDao = ContactDaoFactory.getImpl(OapUserDao.class);
        oapUserDao.updateUser(newuserinfo);
    }


    /**
     * 删除好友
     *
     * @param fid
     */
    public final void deleteFriend(long fid) {
        validateFriendGroup();
        if (friendGroupList.size() == 0) {
            return;
        }
        // findFgidByFid skips groups -1 and -2 and returns -1 when nothing matches. So for an fid
        // that is in no regular group, the group with fgid -1, if there is one, is the group
        // searched.
        int temgid = findFgidByFid(fid);
        for (IFriendGroup friendGroup : friendGroupList) {
            OapFriendGroup oapFriendGroup = friendGroup.getOapFriendGroup();
            if (oapFriendGroup.getFgid() == temgid) {
                if (oapFriendGroup.getFidList() == null) {
                    return;
                }
                int l = oapFriendGroup.getFidList().size();

                for (int j = 0; j < l; j++) {
                    // Only the first occurrence is removed and its relation deleted, and the
                    // method returns right after.
                    if (oapFriendGroup.getFidList().get(j) == fid) {
                        oapFriendGroup.getFidList().remove(j);

                        FriendRelationDao friendRelationDao =
                                ContactDaoFactory.getImpl(FriendRelationDao.class);

                        friendRelationDao.deleteFriendRelation(fid);
                        return;
                    }
                }
            }
        }
    }


    /**
     * 是用户指定好友在分组

     * 好友之间的迁移

     * @param agid
     * @param bgid
     * @param fid
     */
    public final void moveFriend(int agid, int bgid, long fid) {
        // agid is not read. Instead, the first occurrence of fid is removed from every group's
        // list before the target group is looked up.
        this.validateFriendGroup();
        if (friendGroupList.size() == 0) {
            return;
        }

        for (IFriendGroup friendGroup : friendGroupList) {
            OapFriendGroup oapFriendGroup = friendGroup.getOapFriendGroup();
            // A group with a null fid list is skipped.
            if (oapFriendGroup.getFidList() == null) {
                continue;
            }
            int sizefid = friendGroup.getOapFriendGroup().getFidList().size();
            for (int i = 0; i < sizefid; i++) {
                if (friendGroup.getOapFriendGroup().getFidList().get(i) == fid) {
                    friendGroup.getOapFriendGroup().getFidList().remove(i);
                    break;
                }
            }

        }
        OapFriendGroup friendgroup = null;
        for (IFriendGroup friendGroup : friendGroupList) {
            if (friendGroup.getOapFriendGroup().getFgid() == bgid) {
                friendgroup = friendGroup.getOapFriendGroup();
                break;
            }

        }
        // When no group has fgid bgid, the method returns with the friend already removed from all
        // groups in memory and the database left unchanged.
        if (friendgroup == null) {
            return;
        }
        if (friendgroup.getFidList() == null) {
            friendgroup.setFriendList(new ArrayList<Long>());
        }
        OapUser friendInfo = UserCacheManager.getInstance()
                .getUser(fid);

        friendgroup.addFid(fid);


        FriendRelationDao friendRelationDao =
                ContactDaoFactory.getImpl(FriendRelationDao.class);

        // The relation that is written takes its uid and fid from the cached user and its group
        // from bgid.
        final FriendRelation fr = new FriendRelation(friendInfo.getUid(),
                friendInfo.getFid(), bgid, "");
        friendRelationDao.updateFriendRelation(fr);
    }

    /**
     * Makes sure the list exists, and returns false only when it had to create an empty one.
     */
    private boolean validateFriendGroup() {
        if (this.friendGroupList == null) {
            this.friendGroupList = new ArrayList<IFriendGroup>();
            return false;
        }
        return true;
      }

    public final long getUid() {
        return this.mUid;
    }
}
