/*
 * Declares operations over OapGroup records keyed by a long gid, with an int type used for bulk
 * deletes and typed searches. Lookups come in plain, available and temporary forms.
 * searchGroupByKey returns IGroup values instead of OapGroup, and getGroupName returns only the
 * name String.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.List;

public interface OapGroupDao {
    long insertGroup(OapGroup param);

    void insertGroup(List<OapGroup> params);

    boolean deleteGroups(int iType);

    boolean deleteGroup(long gid);

    boolean updatetUnavailGroup(long gid, int iTemp);

    boolean clearGroups();

    boolean deleteGroup(long gid, int type);

    boolean isExists(long gid, boolean bIsCurrentUserGroup);

    OapGroup findGroupByGUid(long gid);

    OapGroup findAvailGroupByGUid(long gid);

    OapGroup findTempGroup(long tmpGid);

    List<OapGroup> searchGroups(int type);

    List<OapGroup> searchGroups(String groupName);

    List<IGroup> searchGroupByKey(String key);

    void updateGroup(OapGroup group);

    String getGroupName(long gid);
}
