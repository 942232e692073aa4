/*
 * Moves saved login accounts out of the two old tables `userinfo` and `uu_worker_userinfo` into
 * the `oap_user` table, along with their bind records, and then drops the old tables. `moveData`
 * runs the steps in a fixed order. `init` creates the lists and the time base. The two read
 * methods fill `userDatas` and `jobDatas`. `preMoveBindUser` uses both lists to fetch bind users.
 * `doMove` writes everything and drops the lists. The lists are shared state between these steps,
 * and `doMove` sets them to null, so the private steps only work inside one `moveData` call.
 */
package com.nd.rj.common.login.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.interfaces.INewLoginDataMove;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JMei账号：优化为新的缓存方式 <br/>
 */
public class JmeiUNewLoginDataMove implements INewLoginDataMove {

    //登录时间基准（当前时间前一天）
    private long sysTime;
    //U账号
    private List<OapUser> userDatas;
    //工号
    private List<OapUser> jobDatas;
    //绑定用户
    private List<BindUser> bindUsers;

    @Override
    public void moveData(SQLiteDatabase db) {
        // A null database ends the call before `init`, so nothing is read, written or dropped.
        if (db == null)
            return ;

        init();// 初始化

        // The two read steps must finish before `preMoveBindUser`, which collects `oapUid` values
        // from both lists.
        preMoveAccount(db);// 数据迁移准备工作,获取账号数据
        preMoveJobNum(db);
        preMoveBindUser(db);

        doMove(db);// 数据迁移
    }

    /** 初始化值方法 */
    private void init() {
        // The base is now minus 86,400,000 ms. Each stored `last_login_dt` is added to it as
        // seconds. For example, 3600 becomes `sysTime` + 3,600,000 ms.
        sysTime = System.currentTimeMillis() - 24L * 60 * 60 * 1000;

        userDatas = new ArrayList<OapUser>();
        jobDatas = new ArrayList<OapUser>();
        bindUsers = new ArrayList<BindUser>();
    }

    /** 迁移的数据有：用户信息 */
    private void preMoveAccount(SQLiteDatabase db) {
        Cursor c = null;
        try {
            //第一步，获取以前的用户信息
            String sql = "select * from userinfo";
            // Rows that were read stay in `userDatas` even if a later column lookup throws. The
            // catch swallows the error, and migration goes on with the partial list.
            c = db.rawQuery(sql, null);
            if (c != null) {
                while (c.moveToNext()) {
                    OapUser user = new OapUser();
                    // Columns are looked up by their upper-case names. A missing column makes
                    // `getColumnIndexOrThrow` throw, which ends the loop through the catch below.
                    user.uapUid = c.getLong(c.getColumnIndexOrThrow("uap_uid".toUpperCase()));
                    user.account = c.getString(c.getColumnIndexOrThrow("user_name".toUpperCase()));
                    user.nickName = c.getString(c.getColumnIndexOrThrow("user_nick_name".toUpperCase()));
                    user.blowFish = c.getString(c.getColumnIndexOrThrow("blowfish".toUpperCase()));
                    user.ticket = c.getString(c.getColumnIndexOrThrow("ticket".toUpperCase()));
                    // Only a stored value of exactly 1 counts as admin. The two flags below count
                    // as set only for the exact string "true".
                    user.isOrgAdmin = c.getInt(c.getColumnIndexOrThrow("isadmin".toUpperCase())) == 1;
                    user.oapUnitId = c.getInt(c.getColumnIndexOrThrow("oap_unit_id".toUpperCase()));
                    user.oapUid = c.getLong(c.getColumnIndexOrThrow("oap_uid".toUpperCase()));
                    user.isAutoLogin = "true".equals(c.getString(c.getColumnIndexOrThrow("isautologin".toUpperCase())));
                    user.isCurrentUser = "true".equals(c.getString(c.getColumnIndexOrThrow("issaveaccount".toUpperCase())));
                    user.type = c.getInt(c.getColumnIndexOrThrow("identity".toUpperCase()));
                    // `loginType` 0 marks rows from the U account table. `preMoveJobNum` uses 1
                    // for job-number rows.
                    user.loginType = 0;
                    int lastDt = c.getInt(c.getColumnIndexOrThrow("last_login_dt".toUpperCase()));
                    user.lastLoginTime = String.valueOf(sysTime + (lastDt * 1000L));

                    userDatas.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in `finally` releases the cursor on both the normal path and the exception
            // path.
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    /** 迁移的数据包括，工号数据 */
    private void preMoveJobNum(SQLiteDatabase db) {
        Cursor c = null;
        try {
            //第一步，获取以前的用户信息
            String sql = "select * from uu_worker_userinfo";
            c = db.rawQuery(sql, null);
            if (c != null) {
                while (c.moveToNext()) {
                    OapUser user = new OapUser();
                    user.uapUid = c.getLong(c.getColumnIndexOrThrow("uap_uid".toUpperCase()));
                    user.account = c.getString(c.getColumnIndexOrThrow("user_name".toUpperCase()));
                    user.nickName = c.getString(c.getColumnIndexOrThrow("user_nick_name".toUpperCase()));
                    user.blowFish = c.getString(c.getColumnIndexOrThrow("blowfish".toUpperCase()));
                    user.ticket = c.getString(c.getColumnIndexOrThrow("ticket".toUpperCase()));
                    // This table keeps the unit in `unit_id` and has no `isadmin` column. So
                    // `isOrgAdmin` keeps the default of a new `OapUser`, and `pwdTime` and
                    // `bindUapAccount` are filled instead.
                    user.oapUnitId = c.getInt(c.getColumnIndexOrThrow("unit_id".toUpperCase()));
                    user.pwdTime = c.getString(c.getColumnIndexOrThrow("pwd_time".toUpperCase()));
                    user.bindUapAccount = c.getString(c.getColumnIndexOrThrow("bind_uap_account".toUpperCase()));
                    user.oapUid = c.getLong(c.getColumnIndexOrThrow("oap_uid".toUpperCase()));
                    user.isAutoLogin = "true".equals(c.getString(c.getColumnIndexOrThrow("isautologin".toUpperCase())));
                    user.isCurrentUser = "true".equals(c.getString(c.getColumnIndexOrThrow("issaveaccount".toUpperCase())));
                    user.type = c.getInt(c.getColumnIndexOrThrow("identity".toUpperCase()));
                    user.loginType = 1;
                    int lastDt = c.getInt(c.getColumnIndexOrThrow("last_login_dt".toUpperCase()));
                    user.lastLoginTime = String.valueOf(sysTime + (lastDt * 1000L));

                    jobDatas.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    /** 迁移的数据包括， 查询绑定用户信息 */
    private void preMoveBindUser(SQLiteDatabase db) {
        try {
            List<OapUser> users = new ArrayList<OapUser>();
            users.addAll(userDatas);
            users.addAll(jobDatas);

            // 过滤相同的用户账号
            Map<Long, OapUser> map = new HashMap<Long, OapUser>();
            // Only the first user seen for each `oapUid` is kept, and U account rows come first.
            // All users with `oapUid` 0 share one key.
            for (OapUser user : users) {
                if (map.get(user.oapUid) == null)
                    map.put(user.oapUid, user);
            }
            // The array holds each distinct `oapUid` once, in the map's iteration order. Two users
            // with uid 7 and one with uid 9 give an array of length 2.
            long[] l = new long[map.size()];
            int i = 0;
            for (long key : map.keySet()) {
                l[i] = key;
                i++;
            }
            map.clear();
            users.clear();

            // 获取用户绑定信息
            BaseCommonStruct param = new BaseCommonStruct();
            param.obj1 = l;
            int iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10024, param);
            // Bind users are taken only when the call returns 0 and puts a `List` in `obj2`.
            // Otherwise `bindUsers` stays empty, and `doMove` inserts no bind rows.
            if (iret == 0 && param.obj2 != null && param.obj2 instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<BindUser> bUsers = (List<BindUser>) param.obj2;
                if (bUsers != null)
                    bindUsers.addAll(bUsers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 数据迁移，把旧表数据存入新表 */
    private void doMove(SQLiteDatabase db) {
        // The last user is picked before the loop below clears the flags. The pick depends only on
        // `lastLoginTime`, not on the flags.
        OapUser lastUser = getLastUser();

        List<OapUser> list = new ArrayList<OapUser>();
        list.addAll(userDatas);
        list.addAll(jobDatas);

        String sql;
        for (OapUser user : list) {
            // Every migrated row is saved as not auto-login and not current. The single update
            // below then turns both flags on for the last user only.
            user.isAutoLogin = false;
            user.isCurrentUser = false;
            sql = LoginDbUtil.getSaveSql(user);
            // `execSQL` failures here are not caught, so they reach the caller of `moveData`
            // before the old tables are dropped.
            db.execSQL(sql);
        }
        if (lastUser != null) {
            sql = "update oap_user set is_auto_login=1,is_current_user=1 where uap_uid=%d and oap_uid=%d";
            db.execSQL(String.format(sql, lastUser.uapUid, lastUser.oapUid));
        }
        for (BindUser bUser : bindUsers) {
            db.execSQL(LoginDbUtil.getBindInsertSql(bUser));
        }

        // 删除userinfo和uu_worker_userinfo两个表
        db.execSQL("drop table if exists userinfo");
        db.execSQL("drop table if exists uu_worker_userinfo");

        userDatas.clear();
        userDatas = null;
        jobDatas.clear();
        jobDatas = null;
        bindUsers.clear();
        bindUsers = null;
    }

    /** 获取上一次登录的用户 */
    private OapUser getLastUser() {
        OapUser uUser = getMaxDtUser(userDatas);
        OapUser jUser = getMaxDtUser(jobDatas);
        // The U account user replaces the job-number user only when its time is strictly later. On
        // a tie the job-number user wins. If either list gives null, the other result is returned.
        if (uUser != null) {
            if (jUser == null)
                jUser = uUser;
            else {
                if (LoginCommonUtil.parseLong(uUser.lastLoginTime) > LoginCommonUtil
                        .parseLong(jUser.lastLoginTime))
                    jUser = uUser;
            }
        }
        return jUser;
    }

    /** 获取列表中最近一次的登录的用户 */
    private OapUser getMaxDtUser(List<OapUser> users) {
        OapUser res = null;
        if (users != null && users.size() > 0) {
            // `maxDt` starts at 0, so users whose parsed time is 0 or less are never chosen. If no
            // time is above 0, the method returns null. On equal times the first user in the list
            // is kept.
            long maxDt = 0, dt = 0;
            for (OapUser user : users) {
                dt = LoginCommonUtil.parseLong(user.lastLoginTime);
                if (maxDt < dt) {
                    maxDt = dt;
                    res = user;
                }
            }
        }
        return res;
    }
}
