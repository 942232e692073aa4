/*
 * Moves the old U account table `userinfo` into `oap_user`, fetches and stores bind records for
 * its users, saves the stored password through `LoginCommonUtil`, and drops the old table.
 * `moveData` runs `init`, `preMoveAccount`, `preMoveBindUser` and `doMove` in that order. `init`
 * creates the lists that the later steps share, and `doMove` sets them to null. Unlike the Jmei
 * variant, it checks nothing for a null database and reads only one table.
 */
package com.nd.rj.common.login.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.interfaces.INewLoginDataMove;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * U账号：优化为新的缓存方式 <br/>
 */
public class NdUNewLoginDataMove implements INewLoginDataMove {

	//登录时间基准（当前时间前一天）
	private long sysTime;
	//U账号
	private List<OapUser> userDatas;
	/**
	 * A single field for all rows, so after the read loop it holds the value from the last row
	 * read, or null when there are no rows.
	 */
	private String pwd;
	//绑定用户
	private List<BindUser> bindUsers;

	@Override
	public void moveData(SQLiteDatabase db) {
		init();// 初始化
		preMoveAccount(db);// 数据迁移准备工作,获取账号数据
		preMoveBindUser(db);
		doMove(db);
	}

	private void init() {
		// Yesterday at this moment, in ms. Stored `last_login_dt` seconds are added to it, so 60
		// becomes `sysTime` + 60,000.
		sysTime = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
		userDatas = new ArrayList<OapUser>();
		bindUsers = new ArrayList<BindUser>();
	}

	/**
	 * 迁移的数据有：用户的开启密码 用户信息 <br/>
	 */
	private void preMoveAccount(SQLiteDatabase db) {
		Cursor c = null;
		try {
			//第一步，获取以前的用户信息
			String sql = "select * from userinfo";
			c = db.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					OapUser user = new OapUser();
					user.uapUid = c.getLong(c.getColumnIndexOrThrow("uap_uid".toUpperCase()));
					user.account = c.getString(c.getColumnIndexOrThrow("user_name".toUpperCase()));
					user.nickName = c.getString(c.getColumnIndexOrThrow("user_nick_name".toUpperCase()));
					user.oapUnitId = c.getInt(c.getColumnIndexOrThrow("oap_unit_id".toUpperCase()));
					user.oapUid = c.getLong(c.getColumnIndexOrThrow("oap_uid".toUpperCase()));
					user.isAutoLogin = "true".equals(c.getString(c.getColumnIndexOrThrow("isautologin".toUpperCase())));
					user.isCurrentUser = "true".equals(c.getString(c.getColumnIndexOrThrow("issaveaccount".toUpperCase())));
					pwd = c.getString(c.getColumnIndexOrThrow("USER_PASS_MD5"));
					// Every migrated row gets type 1 and `loginType` 0. The old table's identity
					// column is not read.
					user.type = 1;// 默认U账号
					user.loginType = 0;
					int lastDt = c.getInt(c.getColumnIndexOrThrow("last_login_dt".toUpperCase()));
					user.lastLoginTime = String.valueOf(sysTime + (lastDt * 1000L));
					userDatas.add(user);
				}
			}
		} catch (Exception e) {
			// Rows read before an exception stay in `userDatas`, and the migration continues with
			// them.
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
	}

	/** 把旧表数据迁移到新表中 */
	private void doMove(SQLiteDatabase db) {
		/**获取最近一次的登录用户，存入标识字段「is_auto_login」为1，其余账号全部设置为非自动登录状态*/
		OapUser lastUser = getMaxDtUser(userDatas);
		String sql;
		for (OapUser user : userDatas) {
			user.isAutoLogin = false;
			user.isCurrentUser = false;
			sql = LoginDbUtil.getSaveSql(user);
			// Every row is first saved without the auto-login and current flags. The update below
			// sets both to 1 only for the user with the latest time.
			db.execSQL(sql);
		}
		if (lastUser != null) {
			sql = "update oap_user set is_auto_login=1,is_current_user=1 where uap_uid=%d and oap_uid=%d";
			db.execSQL(String.format(sql, lastUser.uapUid, lastUser.oapUid));
		}
		/**把用户绑定信息保存到数据库*/
		for (BindUser bUser : bindUsers) {
			db.execSQL(LoginDbUtil.getBindInsertSql(bUser));
		}
		//将用户密码保存
		LoginCommonUtil.setUserPwd(ApplicationVariable.INSTANCE.applicationContext, pwd);
		// Only `userinfo` is dropped. An exception from any `execSQL` above reaches the caller
		// before this line runs.
		db.execSQL("drop table if exists userinfo");// 删除老表

		userDatas.clear();
		userDatas = null;
		bindUsers.clear();
		bindUsers = null;
	}

	/** 迁移的数据包括， 查询绑定用户信息 */
	private void preMoveBindUser(SQLiteDatabase db) {
		try {
			// 过滤相同的用户账号
			Map<Long, OapUser> map = new HashMap<Long, OapUser>();
			for (OapUser user : userDatas) {
				// Keeps the first user seen for each `oapUid`, so the id array below lists each
				// uid once.
				if (map.get(user.oapUid) == null)
					map.put(user.oapUid, user);
			}
			long[] l = new long[map.size()];
			int i = 0;
			for (long key : map.keySet()) {
				l[i] = key;
				i++;
			}
			map.clear();
			// 获取用户绑定信息
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = l;
			// Bind users are added only when the call returns 0 and `obj2` is a `List`. Otherwise
			// `doMove` writes no bind rows.
			int iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10024, param);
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

	/** 获取列表中最近一次的登录的用户 */
	private OapUser getMaxDtUser(List<OapUser> users) {
		OapUser res = null;
		if (users != null && users.size() > 0) {
			long maxDt = 0, dt = 0;
			for (OapUser user : users) {
				dt = LoginCommonUtil.parseLong(user.lastLoginTime);
				// A strict comparison from 0: ties keep the earlier user, and the result is null
				// when no parsed time is above 0.
				if (maxDt < dt) {
					maxDt = dt;
					res = user;
				}
			}
		}
		return res;
	}
}
