/*
 * Stores login accounts in a local database across four tables: oap_user, uap_user, bind_user, and
 * the per-id key/value table user_dictionary. Each public database operation gets a handle from
 * getDb, fills one of the String.format templates held in the constants below, runs the SQL, and
 * closes the cursor and handle in a finally block. The save methods are upserts: a select on the
 * row's key decides whether the update or the insert template is used. A user counts as current
 * only while both is_auto_login and is_current_user are 1, which the login-status updaters
 * maintain by clearing those flags on the other rows. Exceptions in the database steps are printed
 * and become false, null or an empty string.
 */
package com.nd.rj.common.login.util;

import android.content.Context;
import android.database.Cursor;

import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.entity.UapUser;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息表操作
 */
public class LoginDbUtil
{

	/**
	 * Ten quoted %s slots followed by six unquoted %d slots; getSaveSql must pass its arguments in
	 * exactly this column order, with booleans already turned into 1 or 0.
	 */
	private static final String OAP_INSERT_SQL 	= "insert into oap_user"
												+ "(uap_uid,ticket,nick_name,account,blow_fish,oap_uid,oap_unitid,pwd_time,bind_uap_account,"
												+ "last_login_time,is_org_admin,type,is_auto_login,is_save_pwd,is_current_user,login_type) values"	
												+ "('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',"	
												+ "%d,%d,%d,%d,%d,%d)";								// 记录登陆用户
	/**
	 * Has no WHERE clause on its own; the status updaters append one, so the flags are cleared on
	 * every row except the one named.
	 */
	private static final String OAP_UPADTE_STUTUS 	= "update oap_user set is_auto_login=%d,is_current_user=%d";				// 修改登录状态	
	/**
	 * The trailing space lets callers append " where ..." directly; the uap and bind delete
	 * templates follow the same pattern.
	 */
	private static final String OAP_DEL_SQL 		= "delete from oap_user ";										// 删除登录用户
	private static final String OAP_SEC_ALL 		= "select * from oap_user";										// 获取所有登录用户
	/**
	 * Updates the row matched by the pair of ids, so both uap_uid and oap_uid must match what was
	 * stored at insert time.
	 */
	private static final String OAP_UPDATE_BY_UID	= "update oap_user set ticket='%s',"
												    + "nick_name='%s',account='%s',blow_fish='%s',pwd_time='%s',"
												    + "last_login_time='%s',is_auto_login=%d,is_save_pwd=%d,is_current_user=%d "
												    + " where uap_uid='%s' and oap_uid='%s'";			// 根据UAP用户ID和OAP用户ID更新登录用户
	private static final String OAP_SEC_BY_UID 		= "select * from oap_user where uap_uid='%s' and oap_uid='%s'";	// 根据UAP用户ID和OAP用户ID获取用户
	private static final String OAP_UPDATE_NICK_NAME= "update oap_user set nick_name='%s' where uap_uid='%s' and oap_uid='%s'"; // 根据UAP用户ID和OAP用户ID更新登录用户昵称
	
	private static final String UAP_INSERT_SQL = "insert into uap_user"			// 记录登录用户
			+ "(uid,ticket,nick_name,account,blow_fish,last_login_time,is_auto_login,is_save_pwd,is_current_user) values"	
			+ "('%s','%s','%s','%s','%s','%s',%d,%d,%d)";
	private static final String UAP_UPADTE_STUTUS = "update uap_user set is_auto_login=%d,is_current_user=%d";	// 修改登录状态	
	private static final String UAP_DEL_SQL = "delete from uap_user ";					// 删除登录用户
	private static final String UAP_SEC_ALL = "select * from uap_user";				// 获取所有登录用户
	/**
	 * is_save_pwd comes before is_auto_login here, the reverse of the OAP update, and
	 * getUapUpadateSql passes its flags in this order.
	 */
	private static final String UAP_UAPDATE_SQL = "update uap_user set ticket='%s',"	// 根据UAP用户ID更新登录用户
			+ "nick_name='%s',account='%s',blow_fish='%s',last_login_time='%s',"
			+ "is_save_pwd=%d,is_auto_login=%d,is_current_user=%d where uid='%s'";
	private static final String UAP_UPDATE_NICK_NAME = "update uap_user set nick_name='%s' where uid='%s'";	// 更新用户昵称
	
	/**
	 * 29 columns and 29 placeholders; ids and the two time values go into quoted %s slots, while
	 * is_active, sys_avatar, gender and the three unit/fetch flags use %d.
	 */
	private static final String BIND_INSERT_SQL 	= "insert into bind_user(uap_uid,oap_uid,joindate,telephone,signature," + 
													  "update_time,is_active,sys_avatar,user_name,work_id," + 
													  "duty,mobile_phone,email,unit_name,unit_shortname," + 
													  "studend_id,depporcass_id,gender,birthday,blood," + 
													  "site,description,fax,addr,post_code," +
													  "unit_type,is_getall,is_get_extinfo,friend_updatetime)" +
													  " values('%s','%s','%s','%s','%s','%s',%d,%d,'%s','%s'," +
													  "'%s','%s','%s','%s','%s','%s','%s',%d,'%s','%s','%s'," +
													  "'%s','%s','%s','%s',%d,%d,%d,'%s')";
	private static final String BIND_DEL_SQL 		= "delete from bind_user ";	// 删除挂靠用户
	private static final String BIND_SEC_ALL 		= "select * from bind_user";
	/**
	 * The last two placeholders are the key (uap_uid, oap_uid); all others are overwritten on each
	 * save.
	 */
	private static final String BIND_UPADATE_SQL 	= "update bind_user set joindate='%s',telephone='%s',signature='%s',update_time='%s',"
			                                        + "is_active=%d,sys_avatar=%d,user_name='%s',work_id='%s',duty='%s',mobile_phone='%s',email='%s',"
			                                        + "unit_name='%s',unit_shortname='%s',studend_id='%s',depporcass_id='%s',gender=%d,birthday='%s',"
			                                        + "blood='%s',site='%s',description='%s',fax='%s',addr='%s',post_code='%s',unit_type=%d,is_getall=%d,is_get_extinfo=%d,"
			                                        + "friend_updatetime='%s' where uap_uid='%s' and oap_uid='%s'";



	/**
	 * user_dictionary rows are keyed by the pair (id, attr_id); id is numeric, attr_id and value
	 * are quoted text.
	 */
	private static final String DIC_DEL_BY_ID 		= "delete from user_dictionary where id=%d";	// 删除用户扩展信息
	private static final String DIC_INSERT_SQL 		= "insert into user_dictionary(id,attr_id,value) values(%d,'%s','%s')";
	private static final String DIC_UPADATE_SQL 	= "update user_dictionary set value='%s' where id=%d and attr_id='%s'";
	private static final String DIC_SELECT_SQL 		= "select * from user_dictionary where id=%d and attr_id='%s'";

	/**
	 *  保存用户信息 
	 * 
	 *  @retun true 保存成功 false 保存失败
	 */
	public static boolean saveOapUser(Context context, OapUser user)
	{
		boolean res = false;
		IDataBaseRef db = null;
		Cursor c = null;
		try
		{
			db = getDb(context);

			// Looks for an existing row with the same uap/oap id pair; this choice of key must
			// match the WHERE clause of the update template.
			String sql = String.format(OAP_SEC_BY_UID, user.uapUid, user.oapUid);
			c = db.querySql(sql);

			// A row at the first cursor position means the user already exists, so the update
			// template is used; an empty or null cursor leads to an insert.
			if (c != null && c.moveToFirst())
			{
				// 更新数据
				sql = getUpdateSql(user);
			}
			else
			{
				// 插入数据
				sql = getSaveSql(user);
			}
			// execSql returning 0 is treated as success; any other value, or an exception such as
			// a null user, leaves res false.
			int iRes = db.execSql(sql);

			if (iRes == 0)
			{
				res = true;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{

			// The cursor is closed before the handle that produced it.
			if (c != null)
			{
				c.close();
			}

			if (db != null)
			{
				db.close();
			}
		}

		return res;
	}

	/**
	 * 更新状态
	 * 
	 * @param context	上下文
	 * @param uapUid	B/S用户中心id
	 * @param oapUid	OAP用户id
	 */
	public static boolean updateOapLoginStatus(Context context, long uapUid, long oapUid)
	{
		// For uapUid 5 and oapUid 7 the result is "update oap_user set
		// is_auto_login=0,is_current_user=0 where uap_uid<>'5' or oap_uid<>'7'", so every row
		// except that exact pair loses both flags.
		String sql = OAP_UPADTE_STUTUS + " where uap_uid<>'%s' or oap_uid<>'%s'";
		sql = String.format(sql, 0, 0, uapUid, oapUid);

		return exeSql(context, sql);
	}

	/**
	 * 获取当前登录用户
	 * 
	 * @param context 上下文
	 * @return		  OapUser对象
	 */
	public static OapUser getOapCurrentUser(Context context)
	{
		IDataBaseRef db = null;
		Cursor c = null;

		try
		{
			db = getDb(context);

			// Both flags must be 1; if more than one row qualifies, the most recent
			// last_login_time comes first and is the one returned.
			String sql = "select * from oap_user where is_auto_login=1 and is_current_user=1 order by last_login_time desc";

			c = db.querySql(sql);

			if (c != null && c.moveToFirst())
			{
				// Returning inside try still runs the finally block, so the handle and cursor are
				// closed after the row is mapped.
				return getOapUserFromCursor(c);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (db != null)
			{
				db.close();
			}

			if (c != null)
			{
				c.close();
			}
		}

		return null;
	}

	/**
	 * 查询所有用户
	 * 
	 * @param context 上下文
	 * 
	 * @return        返回OapUser的list
	 */
	public static List<OapUser> qryAllOapUser(Context context)
	{
		List<OapUser> userList = new ArrayList<OapUser>();
		IDataBaseRef db = null;
		Cursor c = null;

		try
		{
			db = getDb(context);

			c = db.querySql(OAP_SEC_ALL);

			if (c != null)
			{
				// A fresh cursor sits before the first row, so moveToNext visits every row; an
				// empty table yields an empty list, never null.
				while (c.moveToNext())
				{
					userList.add(getOapUserFromCursor(c));
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (db != null)
			{
				db.close();
			}

			if (c != null)
			{
				c.close();
			}
		}

		return userList;
	}
	
	/**
	 * 更新昵称
	 * 
	 * @param context	上下文
	 * @param nickName	昵称
	 * @param uapUid	UapUid
	 * @param oapUid	OapUid
	 * @return			是否更新成功
	 */
	public static boolean updateOapNickName(Context context, String nickName, long uapUid, long oapUid)
	{
		// The nick name goes through BaseDBHelper.quotedString, while the two ids fill quoted %s
		// slots as decimal text.
		String sql = String.format(OAP_UPDATE_NICK_NAME, BaseDBHelper.quotedString(nickName), uapUid, oapUid);
		
		return exeSql(context, sql);
	}

	/**
	 * Reads each column by name, so a missing column throws IllegalArgumentException from
	 * getColumnIndexOrThrow; integer flags become true only when they equal 1 exactly.
	 */
	private static OapUser getOapUserFromCursor(Cursor c)
	{
		OapUser user = null;
		if (c != null)
		{
			user = new OapUser();

			user.id = c.getInt(c.getColumnIndexOrThrow("id"));
			user.uapUid = c.getLong(c.getColumnIndexOrThrow("uap_uid"));
			user.ticket = c.getString(c.getColumnIndexOrThrow("ticket"));
			user.nickName = c.getString(c.getColumnIndexOrThrow("nick_name"));
			user.account = c.getString(c.getColumnIndexOrThrow("account"));
			user.blowFish = c.getString(c.getColumnIndexOrThrow("blow_fish"));
			user.oapUid = c.getLong(c.getColumnIndexOrThrow("oap_uid"));
			user.oapUnitId = c.getInt(c.getColumnIndexOrThrow("oap_unitid"));
			user.pwdTime = c.getString(c.getColumnIndexOrThrow("pwd_time"));

			user.bindUapAccount = c.getString(c.getColumnIndexOrThrow("bind_uap_account"));

			user.lastLoginTime = c.getString(c.getColumnIndexOrThrow("last_login_time"));

			user.isOrgAdmin = c.getInt(c.getColumnIndexOrThrow("is_org_admin")) == 1;
			user.type = c.getInt(c.getColumnIndexOrThrow("type"));

			user.isAutoLogin = c.getInt(c.getColumnIndexOrThrow("is_auto_login")) == 1;

			user.isSavePwd = c.getInt(c.getColumnIndexOrThrow("is_save_pwd")) == 1;

			user.isCurrentUser = c.getInt(c.getColumnIndexOrThrow("is_current_user")) == 1;
			
			user.loginType = c.getInt(c.getColumnIndexOrThrow("login_type"));
		}

		return user;
	}

	/**
	 * 执行sql语句
	 * 
	 * @param context 上下文
	 * @param sql	  sql语句
	 * 
	 * @return true 成功 false 失败
	 */
	private static boolean exeSql(Context context, String sql)
	{
		// Shared by the single-statement operations; it opens its own handle through getDb and
		// closes it, returning true only when execSql yields 0.
		boolean res = false;

		IDataBaseRef db = null;
		try
		{
			db = getDb(context);

			int iRes = db.execSql(sql);

			if (iRes == 0)
			{
				res = true;
			}

		} catch (Exception e)
		{
			e.printStackTrace();

		} finally
		{
			if (db != null)
			{
				db.close();
			}
		}

		return res;
	}

	/**
	 * 转义sql字符串中的单引号
	 * 
	 * @param value 原字符串
	 * @return      转义后的字符串
	 */
	private static String escapeSql(String value)
	{
		// Doubles each single quote, so the value it's becomes it''s inside a quoted SQL literal;
		// null stays null, and String.format then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 组织保存用户的sql语句
	 * 
	 * @param user OapUser
	 * @return     Sql语句
	 */
	public static String getSaveSql(OapUser user)
	{
		String sql = "";
		if (user != null)
		{
			// Booleans are written as 1 or 0 so getOapUserFromCursor's == 1 test reads them back
			// unchanged.
			sql = String.format(OAP_INSERT_SQL, user.uapUid, escapeSql(user.ticket),
					BaseDBHelper.quotedString(user.nickName), escapeSql(user.account), escapeSql(user.blowFish),
					user.oapUid, user.oapUnitId, escapeSql(user.pwdTime), escapeSql(user.bindUapAccount), escapeSql(user
							.lastLoginTime), user.isOrgAdmin ? 1 : 0, user.type, user.isAutoLogin ? 1 : 0,
					user.isSavePwd ? 1 : 0, user.isCurrentUser ? 1 : 0, user.loginType);
		}

		return sql;
	}

	/**
	 * 组织更新用户的sql语句
	 * 
	 * @param user OapUser
	 * @return     Sql语句
	 */
	public static String getUpdateSql(OapUser user)
	{
		String sql = "";
		if (user != null)
		{
			// Only the login fields and three flags are refreshed; oap_unitid, bind_uap_account,
			// is_org_admin, type and login_type keep the values from the original insert.
			sql = String.format(OAP_UPDATE_BY_UID, escapeSql(user.ticket), BaseDBHelper.quotedString(user.nickName), 
					escapeSql(user.account), escapeSql(user.blowFish), escapeSql(user.pwdTime), escapeSql(user.lastLoginTime), user.isAutoLogin ? 1
					: 0, user.isSavePwd ? 1 : 0, user.isCurrentUser ? 1 : 0, user.uapUid, user.oapUid);
		}
		return sql;
	}

	/**
	 *  保存用户信息 
	 * 
	 *  @retun true 保存成功 false 保存失败
	 */
	public static boolean saveUapUser(Context context, UapUser user)
	{
		boolean res = false;
		IDataBaseRef db = null;
		Cursor c = null;
		try
		{
			db = getDb(context);

			// uap_user is keyed by uid alone, unlike oap_user's id pair.
			String sql = String.format(UAP_SEC_ALL + " where uid='%s'", user.uid);
			c = db.querySql(sql);

			if (c != null && c.moveToFirst())
			{
				// 更新数据
				sql = getUapUpadateSql(user);
			}
			else
			{
				// 插入数据
				sql = getUapInsertSql(user);
			}

			int iRes = db.execSql(sql);

			if (iRes == 0)
			{
				res = true;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (c != null)
			{
				c.close();
			}

			if (db != null)
			{
				db.close();
			}
		}

		return res;
	}

	/**
	 * 获取当前登录用户
	 * 
	 * @param context 上下文
	 * @return        返回当前登录用户的UapUser
	 */
	public static UapUser getUapCurrentUser(Context context)
	{
		IDataBaseRef db = null;
		Cursor c = null;

		try
		{
			db = getDb(context);

			// No ORDER BY here, so if several rows carry both flags, the first row the database
			// returns is used.
			String sql = UAP_SEC_ALL + " where is_auto_login=1 and is_current_user=1";

			c = db.querySql(sql);

			if (c != null && c.moveToFirst())
			{
				return getUapUserFromCursor(c);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (c != null)
			{
				c.close();
			}

			if (db != null)
			{
				db.close();
			}
		}

		return null;
	}

	public static boolean updateUapLoginStatus(Context context, long uid)
	{

		// For uid 9 this becomes "update uap_user set is_auto_login=0,is_current_user=0 where
		// uid!='9'", clearing the flags on every other uap_user row.
		String sql = UAP_UPADTE_STUTUS + " where uid!='%s'";
		sql = String.format(sql, 0, 0, uid);

		return exeSql(context, sql);

	}
	
	/**
	 * 更新昵称
	 * 
	 * @param context	上下文
	 * @param nickName	昵称
	 * @param uid		UapUid
	 * @return			是否更新成功
	 */
	public static boolean updateUapNickName(Context context, String nickName, long uid)
	{
		String sql = String.format(UAP_UPDATE_NICK_NAME, BaseDBHelper.quotedString(nickName), uid);
		
		return exeSql(context, sql);
	}

	private static String getUapUpadateSql(UapUser user)
	{
		String sql = "";
		if (user != null)
		{
			// Arguments follow UAP_UAPDATE_SQL's order: isSavePwd precedes isAutoLogin.
			sql = String.format(UAP_UAPDATE_SQL, escapeSql(user.ticket), BaseDBHelper.quotedString(user.nickName), 
					escapeSql(user.account), escapeSql(user.blowFish), escapeSql(user.lastLoginTime), user.isSavePwd ? 1 : 0, user
					.isAutoLogin ? 1 : 0, user.isCurrentUser ? 1 : 0, user.uid);
		}
		return sql;
	}

	private static UapUser getUapUserFromCursor(Cursor c)
	{
		UapUser user = null;
		if (c != null)
		{
			user = new UapUser();

			user.id = c.getInt(c.getColumnIndexOrThrow("id"));
			user.uid = c.getLong(c.getColumnIndexOrThrow("uid"));
			user.ticket = c.getString(c.getColumnIndexOrThrow("ticket"));
			user.nickName = c.getString(c.getColumnIndexOrThrow("nick_name"));
			user.account = c.getString(c.getColumnIndexOrThrow("account"));
			user.blowFish = c.getString(c.getColumnIndexOrThrow("blow_fish"));

			user.lastLoginTime = c.getString(c.getColumnIndexOrThrow("last_login_time"));

			user.isAutoLogin = c.getInt(c.getColumnIndexOrThrow("is_auto_login")) == 1;
			user.isSavePwd = c.getInt(c.getColumnIndexOrThrow("is_save_pwd")) == 1;

			user.isCurrentUser = c.getInt(c.getColumnIndexOrThrow("is_current_user")) == 1;
		}

		return user;
	}

	private static String getUapInsertSql(UapUser user)
	{
		String sql = "";
		if (user != null)
		{
			// The nine arguments match UAP_INSERT_SQL's six quoted and three numeric slots in
			// order.
			sql = String.format(UAP_INSERT_SQL, user.uid, escapeSql(user.ticket),
					BaseDBHelper.quotedString(user.nickName), escapeSql(user.account), escapeSql(user.blowFish), escapeSql(user
							.lastLoginTime), user.isAutoLogin ? 1 : 0, user.isSavePwd ? 1 : 0, user
							.isCurrentUser ? 1 : 0);
		}

		return sql;
	}

	/**
	 * 保存挂靠用户信息
	 */
	public static boolean saveBindUser(Context context, BindUser user)
	{
		boolean res = false;
		IDataBaseRef db = null;
		Cursor c = null;
		try
		{
			db = getDb(context);

			String sql = BIND_SEC_ALL + " where oap_uid='%s' and uap_uid='%s'";
			// getUid supplies the oap_uid value and getUap_uid the uap_uid value, matching how
			// getBindUserFromCursor fills these fields.
			c = db.querySql(String.format(sql, user.getUid(), user.getUap_uid()));

			if (c != null && c.moveToFirst())
			{
				// 更新数据
				sql = getBindUpadateSql(user);
			}
			else
			{
				// 插入数据
				sql = getBindInsertSql(user);
			}

			int iRes = db.execSql(sql);

			if (iRes == 0)
			{
				res = true;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (c != null)
			{
				c.close();
			}

			if (db != null)
			{
				db.close();
			}
		}

		return res;
	}

	/**
	 * 获取挂靠用户信息
	 * 
	 * @param context
	 * @param uapUid
	 * @param oapUid
	 * @return BindUser
	 */
	public static BindUser getBindUserById(Context context, long uapUid, long oapUid)
	{
		IDataBaseRef db = null;
		Cursor c = null;

		try
		{
			db = getDb(context);
			// Matches on oap_uid alone; the first matching row is returned.
			String sql = BIND_SEC_ALL + " where oap_uid='%s'";

			c = db.querySql(String.format(sql, oapUid));

			if (c != null && c.moveToFirst())
			{
				return getBindUserFromCursor(c);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (c != null)
			{
				c.close();
			}

			if (db != null)
			{
				db.close();
			}
		}
		return null;
	}

	private static BindUser getBindUserFromCursor(Cursor c)
	{
		BindUser user = null;
		if (c != null)
		{
			user = new BindUser();

			user.setId(c.getInt(c.getColumnIndexOrThrow("id")));
			user.setUap_uid(c.getLong(c.getColumnIndexOrThrow("uap_uid")));
			// The BindUser uid field holds the oap_uid column.
			user.setUid(c.getLong(c.getColumnIndexOrThrow("oap_uid")));
			user.setJoindate(c.getString(c.getColumnIndexOrThrow("joindate")));
			user.setTelephone(c.getString(c.getColumnIndexOrThrow("telephone")));
			user.setSignature(c.getString(c.getColumnIndexOrThrow("signature")));
			// update_time and friend_updatetime are read as strings and converted with
			// LoginCommonUtil.parseLong, since the insert writes them into quoted slots.
			user.setUpdatetime(LoginCommonUtil.parseLong(c.getString(c.getColumnIndexOrThrow("update_time"))));
			user.setIsactive(c.getInt(c.getColumnIndexOrThrow("is_active")));
			user.setSysavatar(c.getInt(c.getColumnIndexOrThrow("sys_avatar")));
			user.setUsername(c.getString(c.getColumnIndexOrThrow("user_name")));
			user.setWorkid(c.getString(c.getColumnIndexOrThrow("work_id")));
			user.setDuty(c.getString(c.getColumnIndexOrThrow("duty")));
			user.setMobilephone(c.getString(c.getColumnIndexOrThrow("mobile_phone")));
			user.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
			user.setUnitname(c.getString(c.getColumnIndexOrThrow("unit_name")));
			user.setUnitshortname(c.getString(c.getColumnIndexOrThrow("unit_shortname")));
			user.setStudentid(c.getString(c.getColumnIndexOrThrow("studend_id")));
			user.setDeporcassid(LoginCommonUtil.parseInt(c.getString(c.getColumnIndexOrThrow("depporcass_id"))));
			// Gender is stored as an integer and handed to the entity as a string; on save,
			// LoginCommonUtil.parseInt turns it back into the %d value.
			user.setGender(String.valueOf(c.getInt(c.getColumnIndexOrThrow("gender"))));
			user.setBirthday(c.getString(c.getColumnIndexOrThrow("birthday")));
			user.setBlood(c.getString(c.getColumnIndexOrThrow("blood")));
			user.setSite(c.getString(c.getColumnIndexOrThrow("site")));
			user.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
			user.setFax(c.getString(c.getColumnIndexOrThrow("fax")));
			user.setAddr(c.getString(c.getColumnIndexOrThrow("addr")));
			user.setPostcode(c.getString(c.getColumnIndexOrThrow("post_code")));
			user.setUnittype(c.getInt(c.getColumnIndexOrThrow("unit_type")));
			user.setIsgetall(c.getInt(c.getColumnIndexOrThrow("is_getall")));
			user.setIsgetextinfo(c.getInt(c.getColumnIndexOrThrow("is_get_extinfo")));
			user.setFriend_updatetime(LoginCommonUtil.parseLong(c.getString(c.getColumnIndexOrThrow("friend_updatetime"))));

		}
		return user;
	}
	
	public static String getBindUpadateSql(BindUser user)
	{
		String sql = "";
		if (user != null)
		{
			// Free-text fields such as signature, user name, duty, email, unit names, site,
			// description and address go through BaseDBHelper.quotedString; the shorter code-like
			// fields use escapeSql.
			sql = String.format(BIND_UPADATE_SQL, escapeSql(user.getJoindate()), escapeSql(user.getTelephone()), BaseDBHelper.quotedString(user.getSignature()), 
					user.getUpdatetime(), user.getIsactive(), user.getSysavatar(), BaseDBHelper.quotedString(user.getUsername()), escapeSql(user.getWorkid()), 
					BaseDBHelper.quotedString(user.getDuty()), escapeSql(user.getMobilephone()), BaseDBHelper.quotedString(user.getEmail()), 
					BaseDBHelper.quotedString(user.getUnitname()), BaseDBHelper.quotedString(user.getUnitshortname()), escapeSql(user.getStudentid()), user.getDeporcassid(), 
					LoginCommonUtil.parseInt(user.getGender()), escapeSql(user.getBirthday()), escapeSql(user.getBlood()), BaseDBHelper.quotedString(user.getSite()), 
					BaseDBHelper.quotedString(user.getDescription()), escapeSql(user.getFax()), BaseDBHelper.quotedString(user.getAddr()), 
					escapeSql(user.getPostcode()), user.getUnittype(), user.getIsgetall(), user.getIsgetextinfo(), 
					user.getFriend_updatetime(), String.valueOf(user.getUap_uid()), String.valueOf(user.getUid()));
		}
		return sql;
	}

	public static String getBindInsertSql(BindUser user)
	{
		String sql = "";
		if (user != null)
		{
			// The two ids are turned into strings first because they fill quoted %s slots; the
			// argument order must track the 29 columns of BIND_INSERT_SQL.
			sql = String.format(BIND_INSERT_SQL, String.valueOf(user.getUap_uid()), String.valueOf(user.getUid()), 
					 escapeSql(user.getJoindate()), escapeSql(user.getTelephone()), BaseDBHelper.quotedString(user.getSignature()), 
					 user.getUpdatetime(), user.getIsactive(), user.getSysavatar(), BaseDBHelper.quotedString(user.getUsername()), 
					 escapeSql(user.getWorkid()), BaseDBHelper.quotedString(user.getDuty()), escapeSql(user.getMobilephone()), BaseDBHelper.quotedString(user.getEmail()), 
					 BaseDBHelper.quotedString(user.getUnitname()), BaseDBHelper.quotedString(user.getUnitshortname()), escapeSql(user.getStudentid()), user.getDeporcassid(), 
					 LoginCommonUtil.parseInt(user.getGender()), escapeSql(user.getBirthday()), escapeSql(user.getBlood()), BaseDBHelper.quotedString(user.getSite()), 
					 BaseDBHelper.quotedString(user.getDescription()), escapeSql(user.getFax()), BaseDBHelper.quotedString(user.getAddr()), 
					 escapeSql(user.getPostcode()), user.getUnittype(), user.getIsgetall(), user.getIsgetextinfo(), user.getFriend_updatetime());
		}
		return sql;
	}

	/**
	 * 保存扩展信息
	 * 
	 * @param id
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean saveUserEtras(Context context, int id, String key, String value)
	{
		boolean res = false;

		IDataBaseRef db = null;
		Cursor c = null;
		try
		{

			db = getDb(context);

			// The key is escaped before being placed in the quoted attr_id slot; the same escaped
			// key is reused for the update or insert below.
			String sql = String.format(DIC_SELECT_SQL, id, escapeSql(key));
			c = db.querySql(sql);

			if (c != null && c.moveToFirst())
			{
				// 更新数据
				sql = String.format(DIC_UPADATE_SQL, BaseDBHelper.quotedString(value), id, escapeSql(key));
			}
			else
			{
				// 插入数据
				sql = String.format(DIC_INSERT_SQL, id, escapeSql(key), BaseDBHelper.quotedString(value));
			}

			int iRes = db.execSql(sql);

			if (iRes == 0)
			{
				res = true;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (c != null)
			{
				c.close();
			}

			if (db != null)
			{
				db.close();
			}
		}

		return res;
	}

	/**
	 * 获取扩展信息
	 * 
	 * @param id
	 * @param key
	 * @return
	 */
	public static String getUserEtras(Context context, int id, String key)
	{
		IDataBaseRef db = null;
		Cursor c = null;

		// An empty string is returned when no row matches or the lookup fails, so callers cannot
		// tell a missing key from a failure.
		String res = "";
		try
		{
			db = getDb(context);

			String sql = String.format(DIC_SELECT_SQL, id, escapeSql(key));
			c = db.querySql(sql);

			if (c != null && c.moveToFirst())
			{
				res = c.getString(c.getColumnIndexOrThrow("value"));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (c != null)
			{
				c.close();
			}

			if (db != null)
			{
				db.close();
			}
		}

		return res;
	}

	/**
	 * 根据ID删除扩展信息
	 * 
	 * @param id
	 * @return
	 */
	public static boolean delUserEtrasById(Context context, int id)
	{
		// Deletes every dictionary entry for the id, whatever its attr_id.
		return exeSql(context, String.format(DIC_DEL_BY_ID, id));
	}

	/**
	 * 根据账号删除
	 * 
	 * @param context
	 * @param account
	 * @return
	 */
	public static boolean delByAccount(Context context, String account)
	{
		IDataBaseRef db = null;
		Cursor c = null;

		boolean res = false;
		String sql = "";

		try
		{
			db = getDb(context);

			// 根据登录方式来删除相关表的数据
			switch (Configuration.LOGIN_TYPE)
			{
			case 0:
				// Deletes every uap_user row with this account through exeSql, which uses its own
				// handle.
				sql = UAP_DEL_SQL + " where account='%s'";
				res = exeSql(context, String.format(sql, escapeSql(account)));
				break;
			case 1:
				res = oapDelByCount(context, account, db, c);
				break;
			case 2:
				res = oapDelByCount(context, account, db, c);
				break;
			default:
				res = oapDelByCount(context, account, db, c);
				break;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{

			if (db != null)
			{
				db.close();
			}
			if (c != null)
			{
				c.close();
			}

		}

		return res;
	}

	/**
	 * 根据账号删除
	 * 
	 * @param context
	 * @param account
	 * @param db
	 * @param c
	 * @return
	 */
	private static boolean oapDelByCount(Context context, String account, IDataBaseRef db, Cursor c)
	{
		boolean res = false;
		// Only the first oap_user row with this account is used to find the id and oap_uid to
		// delete.
		String sql = "select * from oap_user where account='%s'";
		sql = String.format(sql, escapeSql(account));
		c = db.querySql(sql);
		if (c != null && c.moveToFirst())
		{
			OapUser user = getOapUserFromCursor(c);
			// Deletes by the row's primary id, so other rows sharing the account are left
			// untouched.
			sql = OAP_DEL_SQL + " where id=" + user.id;
			exeSql(context, sql);

			sql = BIND_DEL_SQL + " where oap_uid='%s'";
			// The returned flag comes from the bind_user delete; the oap_user delete above runs
			// first and its result is not checked.
			res = exeSql(context, String.format(sql, user.oapUid));
		}
		return res;
	}
	
	/**
	 * 根据OapUid删除OAP用户信息
	 * 
	 * @param context
	 * @param oapUid
	 * @return
	 */
	public static boolean delOapUserByOapUid(Context context, long oapUid)
	{
		IDataBaseRef db = null;
		Cursor c = null;

		boolean res = false;

		try
		{
			db = getDb(context);

			// The opened handle is passed in for the lookup query, while the deletes inside run
			// through exeSql.
			res = oapDelByOapUid(context, oapUid, db, c);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{

			if (db != null)
			{
				db.close();
			}
			if (c != null)
			{
				c.close();
			}
		}

		return res;
	}
	
	/**
	 * 根据OapUid删除OAP用户信息
	 * 
	 * @param context
	 * @param oapUid
	 * @param db
	 * @param c
	 * @return
	 */
	private static boolean oapDelByOapUid(Context context, long oapUid, IDataBaseRef db, Cursor c)
	{
		boolean res = false;
		// The oap_uid is formatted into a quoted slot, so it is compared as text such as '7'.
		String sql = "select * from oap_user where oap_uid='%s'";
		sql = String.format(sql, oapUid);
		c = db.querySql(sql);
		
		if (c != null && c.moveToFirst())
		{
			OapUser user = getOapUserFromCursor(c);
			sql = OAP_DEL_SQL + " where id=" + user.id;
			exeSql(context, sql);

			sql = BIND_DEL_SQL + " where oap_uid='%s'";
			res = exeSql(context, String.format(sql, user.oapUid));
		}
		
		return res;
	}
	
	/**
	 * 根据UapUid删除OAP用户信息
	 * 
	 * @param context
	 * @param uapUid
	 * @return
	 */
	public static boolean delOapUserByUapUid(Context context, long uapUid)
	{
		IDataBaseRef db = null;
		Cursor c = null;

		boolean res = false;

		try
		{
			db = getDb(context);

			// Same flow as delOapUserByOapUid, but the lookup goes through uap_uid.
			res = oapDelByUapUid(context, uapUid, db, c);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{

			if (db != null)
			{
				db.close();
			}
			if (c != null)
			{
				c.close();
			}
		}

		return res;
	}
	
	/**
	 * 根据UapUid删除OAP用户信息
	 * 
	 * @param context
	 * @param uapUid
	 * @param db
	 * @param c
	 * @return
	 */
	private static boolean oapDelByUapUid(Context context, long uapUid, IDataBaseRef db, Cursor c)
	{
		boolean res = false;
		// The first oap_user row with this uap_uid supplies the id and oap_uid to delete; further
		// matches are not removed.
		String sql = "select * from oap_user where uap_uid='%s'";
		sql = String.format(sql, uapUid);
		c = db.querySql(sql);
		
		if (c != null && c.moveToFirst())
		{
			OapUser user = getOapUserFromCursor(c);
			sql = OAP_DEL_SQL + " where id=" + user.id;
			exeSql(context, sql);

			sql = BIND_DEL_SQL + " where oap_uid='%s'";
			res = exeSql(context, String.format(sql, user.oapUid));
		}
		
		return res;
	}

	/**
	 * 获取DB
	 * 
	 * @param context
	 * @return
	 */
	public static IDataBaseRef getDb(Context context)
	{
		// Every database operation here starts with this call, which opens the helper returned by
		// CfgDBHelper.getInstance with the given context before it is used.
		IDataBaseRef db = CfgDBHelper.getInstance();
		db.open(context, null);
		return db;
	}

}
