package com.nd.android.u.contact.com;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapGrade;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.product.android.business.login.BindUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共api
 *
 */
public final class COapRequestProcessImpl {
    // 单件
    private static COapRequestProcessImpl instance = new COapRequestProcessImpl();

    /**
     * 构造函数
     */
    private COapRequestProcessImpl() {
    }

    /**
     * 获取单件
     */
    public static COapRequestProcessImpl getInstance() {

        // The field is initialised eagerly, so this null check only matters if something clears
        // it; the method never returns null.
        if (instance == null)
            instance = new COapRequestProcessImpl();

        return instance;
    }

    /**
     * 获取绑定用户列表
     *
     * @param unitid
     * @return
     * @throws HttpException
     * @throws JSONException
     */

    public ArrayList<BindUser> getBindUserList(int unitid)
            throws HttpException, JSONException {
        // Every call looks up the component through the factory rather than caching it, so
        // whatever instance the factory returns at call time is used.
        return ContactOapComFactory.getInstance().getOapUserCom()
                .getBindUserList(unitid);
    }

    /**
     * 根据绑定用户列表获取组织名称
     *
     * @param unitid
     * @return
     * @throws HttpException
     * @throws JSONException
     */
    public String getUnitNameByBindUserList(int unitid)
            throws HttpException, JSONException {
        return ContactOapComFactory.getInstance().getOapUserCom()
                .getUnitNameByBindUserList(unitid);
    }

    /**
     * <pre>
     * 获取组织信息，返回列表中的第一个，没有则返回null
     * </pre>
     *
     * @param unitids
     * @return
     * @throws HttpException
     * @throws JSONException
     */

    public OapUnit getUnitInfos(String unitids) throws HttpException,
            JSONException {
        // The id string is trimmed before the request, so surrounding whitespace never reaches the
        // server; a null argument throws NullPointerException here.
        List<OapUnit> loutnit = ContactOapComFactory.getInstance()
                .getOapUnitCom().getUnitInfos(unitids.trim());
        // A null or empty result list gives null, and when several units come back only the first
        // is returned and the rest are dropped.
        if (loutnit != null && loutnit.size() > 0) {
            return loutnit.get(0);
        }
        return null;
    }

    /**
     * @param uid
     * @return
     * @throws HttpException
     */

    public BindUser getBindUserInfo(long uid) throws HttpException {
        // Unlike the other user lookups this one declares only HttpException, so a parse failure
        // below must be handled or wrapped before it reaches here.
        return ContactOapComFactory.getInstance().getOapUserCom()
                .getBindUserInfo(uid);
    }

    /**
     * @param uid
     * @param bindUsers
     * @return
     * @throws HttpException
     * @throws JSONException
     */

    public BindUser getUserInfoExt(long uid, BindUser bindUsers)
            throws HttpException, JSONException {
        return ContactOapComFactory.getInstance().getOapUserCom()
                .getUserInfoExt(uid, bindUsers);
    }

    /**
     * @param json
     * @return
     * @throws HttpException
     */

    public boolean modifyUser(JSONObject json) throws HttpException {
        return ContactOapComFactory.getInstance().getOapUserCom()
                .modifyUser(json);
    }

    /**
     * <pre>
     * 删除好友组
     * </pre>
     *
     * @param tagid
     * @return
     * @throws JSONException
     * @throws HttpException
     */
    public boolean delFriendGroup(int tagid) throws JSONException,
            HttpException {
        return ContactOapComFactory.getInstance().getOapFriendGroupcom()
                .delFriendGroup(tagid);
    }

    /**
     * <pre>
     * 修改好友组
     * </pre>
     *
     * @param tagid
     * @param tagname
     * @return
     * @throws JSONException
     * @throws HttpException
     */
    public boolean modifyFriendGroup(int tagid, String tagname)
            throws JSONException, HttpException {
        return ContactOapComFactory.getInstance().getOapFriendGroupcom()
                .modifyFriendGroup(tagid, tagname);
    }

    /**
     * <pre>
     * 添加好友组
     * </pre>
     *
     * @param tagtitle
     * @return
     * @throws JSONException
     * @throws HttpException
     */
    public boolean addFriendGroup(String tagtitle) throws JSONException,
            HttpException {
        return ContactOapComFactory.getInstance().getOapFriendGroupcom()
                .addFriendGroup(tagtitle);
    }

    /**
     * <pre>
     * 添加好友组，并返回结果码
     * </pre>
     *
     * @param tagtitle
     * @return
     * @throws JSONException
     * @throws HttpException
     */
    public int addFriendGroupreturncode(String tagtitle) throws JSONException,
            HttpException {
        // Same request as addFriendGroup, but the result code is passed back instead of being
        // reduced to a boolean.
        return ContactOapComFactory.getInstance().getOapFriendGroupcom()
                .addFriendGroupreturncode(tagtitle);
    }

    /**
     * @param bindUsers
     * @return
     * @throws HttpException
     */

    public BindUser getUserInfoupdate(BindUser bindUsers) throws HttpException {
        return ContactOapComFactory.getInstance().getOapUserCom()
                .getUserInfoupdate(bindUsers);
    }

    /*
     * 搜索组织信息
     */

    public HashMap<String, Object> search(String key, final int unitId, final int start, final int size)throws HttpException {
        // The start and size arguments are passed through unchanged; paging is left to the unit
        // component.
        return ContactOapComFactory.getInstance()
                .getOapUnitCom().search(key, unitId, start, size);
    }

    /*
     * 查询组织详细信息
     */

    public List<OapUnit> searchDetail(int unitid) throws HttpException {
        return ContactOapComFactory.getInstance()
                .getOapUnitCom().searchDetail(unitid);
    }

    /*
     * 获取班级年级信息
     */

    public List<OapGrade> getClassGrades(int year) throws HttpException {
        return ContactOapComFactory.getInstance()
                .getOapClassCom().getClassGrades(year);
    }

    /*
     * 获取班级信息
     */

    public List<OapClass> getOapClasses(int schoolId, int typeid, int year)
            throws HttpException {
        return ContactOapComFactory.getInstance()
                .getOapClassCom().getOapClasses(schoolId, typeid, year);
    }

    /**
     * @param gid
     * @param uid
     * @return
     * @throws JSONException
     * @throws HttpException
     */

    public boolean memberAddGroup(String gid, long[] uid)
            throws JSONException, HttpException {
        // All ids in the array are passed in one call; this layer does not check for an empty or
        // duplicate array.
        return ContactOapComFactory.getInstance()
                .getOapGroupCom().memberAddGroup(gid, uid);
    }

    /**
     * <pre>
     * 删除组成员
     * </pre>
     *
     * @param gid
     * @param uid
     * @return
     * @throws JSONException
     * @throws HttpException
     */

    public boolean memberremove(long gid, long uid) throws JSONException,
            HttpException {
        // Here the group id is a long, while memberAddGroup takes it as a String.
        return ContactOapComFactory.getInstance()
                .getOapGroupCom().memberremove(gid, uid);
    }
}
