/*
 * Defines the uu_userInfoandunit table, where each row combines a user's profile with one unit's
 * data. A row can be turned into a BindUser or an OapUnit. parseUserInfoCursor reads the user-side
 * columns and parseUnitCursor reads the unit-side ones, so a single query over this table can feed
 * both from the same row. Both parsers look columns up by name and read only the row the cursor is
 * on. That is also why TABLE_COLUMNS and CREATE_TABLE can list the fields in different orders
 * without harm.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.contact.dataStructure.OapUnit;
import com.product.android.business.login.BindUser;

public class UserInfoAndUnitTable implements BaseColumns
{
	/**
	 * Log tag for the warnings both parsers write on a null or empty cursor.
	 */
	public static final String TAG = "BindUser";

	public static final String TABLE_NAME = "uu_userInfoandunit";

	/**
	 * Projection for queries that feed the two parsers; every column either parser reads is listed
	 * here. It names FIELD_ constants declared further down. That works because they are
	 * compile-time constant strings inlined at this point.
	 */
	public static final String[] TABLE_COLUMNS = {_ID,

		UserInfoAndUnitTable.FIELD_UID,
		UserInfoAndUnitTable.FIELD_USERNAME,
		UserInfoAndUnitTable.FIELD_MOBILEPHONE,
		UserInfoAndUnitTable.FIELD_TYPE,
		UserInfoAndUnitTable.FIELD_WORKID,
		UserInfoAndUnitTable.FIELD_STUDENTID,
		UserInfoAndUnitTable.FIELD_DEPORCASSID,
		UserInfoAndUnitTable.FIELD_DUTY,
		UserInfoAndUnitTable.FIELD_MOBILEPHONE,
		UserInfoAndUnitTable.FIELD_EMAIL,
		UserInfoAndUnitTable.FIELD_UNITID,
		UserInfoAndUnitTable.FIELD_UNITNAME,
		UserInfoAndUnitTable.FIELD_UNITSHORTNAME,
		UserInfoAndUnitTable.FIELD_UNITCODE,
		UserInfoAndUnitTable.FIELD_UNITTYPE,
		UserInfoAndUnitTable.FIELD_ISADMIN,
		UserInfoAndUnitTable.FIELD_UAP_UID,
		UserInfoAndUnitTable.FIELD_NICKNAME,
		UserInfoAndUnitTable.FIELD_JOINDATE,
		UserInfoAndUnitTable.FIELD_TELEPHONE,
		UserInfoAndUnitTable.FIELD_SIGNATURE,
		UserInfoAndUnitTable.FIELD_USER_UPDATETIME,
		UserInfoAndUnitTable.FIELD_FRIEND_UPDATETIME,
		UserInfoAndUnitTable.FIELD_ISACTIVE,
		UserInfoAndUnitTable.FIELD_SYSAVATAR,
		UserInfoAndUnitTable.FIELD_GENDER,
		UserInfoAndUnitTable.FIELD_BIRTHDAY,
		UserInfoAndUnitTable.FIELD_BLOOD,
		UserInfoAndUnitTable.FIELD_SITE,
		UserInfoAndUnitTable.FIELD_DESCRIPTION,
		UserInfoAndUnitTable.FIELD_FAX,
		UserInfoAndUnitTable.FIELD_ADDR,
		UserInfoAndUnitTable.FIELD_POSTCODE,
		UserInfoAndUnitTable.FIELD_ISGETALL,
		UserInfoAndUnitTable.FIELD_ISGETEXTINFO,
		UserInfoAndUnitTable.FIELD_RECEIVEGROUPMSG,
		UserInfoAndUnitTable.FIELD_UNIT_UPDATETIME,
		UserInfoAndUnitTable.FIELD_LEVEL,
		UserInfoAndUnitTable.FIELD_ISLEAF,
		UserInfoAndUnitTable.FIELD_PARENTID,
		UserInfoAndUnitTable.FIELD_USERCOUNT,
		UserInfoAndUnitTable.FIELD_SEQ
	};

	/**
	 * _ID is an autoincrement key that SQLite assigns, and uid must be non-null. No other column
	 * is unique, so several rows may share a uid. The updatetime, friend_updatetime and
	 * unit_updatetime timestamps are BIGINT, and gender is text in this table.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" +
			_ID + " integer primary key autoincrement, "+
			UserInfoAndUnitTable.FIELD_UID + " BIGINT not null ," +

			UserInfoAndUnitTable.FIELD_USERNAME  + " text ," +		
			UserInfoAndUnitTable.FIELD_TYPE  + " integer, " +
			UserInfoAndUnitTable.FIELD_WORKID + " text, " +
			UserInfoAndUnitTable.FIELD_STUDENTID + " text, " +
			UserInfoAndUnitTable.FIELD_DUTY + " text, " +
			UserInfoAndUnitTable.FIELD_MOBILEPHONE  + " text, " +
			UserInfoAndUnitTable.FIELD_EMAIL + " text, " +
			UserInfoAndUnitTable.FIELD_UNITID  + " integer, " +
			UserInfoAndUnitTable.FIELD_UNITNAME + " text," +
			UserInfoAndUnitTable.FIELD_UNITSHORTNAME  + " text," +
			UserInfoAndUnitTable.FIELD_UNITCODE + " text," +
			UserInfoAndUnitTable.FIELD_UNITTYPE + " integer, " +
			UserInfoAndUnitTable.FIELD_DEPORCASSID + " integer, " +
			UserInfoAndUnitTable.FIELD_ISADMIN + " integer, " +
			UserInfoAndUnitTable.FIELD_UAP_UID + " integer ," +
			UserInfoAndUnitTable.FIELD_NICKNAME + " text ," +
			UserInfoAndUnitTable.FIELD_JOINDATE + " text ," +
			UserInfoAndUnitTable.FIELD_TELEPHONE + " text ," +
			UserInfoAndUnitTable.FIELD_SIGNATURE + " text ," +
			UserInfoAndUnitTable.FIELD_USER_UPDATETIME + " BIGINT ," +
			UserInfoAndUnitTable.FIELD_FRIEND_UPDATETIME + " BIGINT ," +
			UserInfoAndUnitTable.FIELD_ISACTIVE + " integer ," +
			UserInfoAndUnitTable.FIELD_SYSAVATAR + " integer ," +
			UserInfoAndUnitTable.FIELD_GENDER + " text ," +
			UserInfoAndUnitTable.FIELD_BIRTHDAY + " text ," +
			UserInfoAndUnitTable.FIELD_BLOOD + " text ," +
			UserInfoAndUnitTable.FIELD_SITE + " text ," +
			UserInfoAndUnitTable.FIELD_DESCRIPTION + " text ," +
			UserInfoAndUnitTable.FIELD_FAX + " text ," +
			UserInfoAndUnitTable.FIELD_ADDR + " text ," +		
			UserInfoAndUnitTable.FIELD_POSTCODE + " text ," +
			UserInfoAndUnitTable.FIELD_ISGETEXTINFO + " integer ," +
			UserInfoAndUnitTable.FIELD_ISGETALL + " integer ," +
			UserInfoAndUnitTable.FIELD_RECEIVEGROUPMSG + " integer ," +
			UserInfoAndUnitTable.FIELD_UNIT_UPDATETIME + " BIGINT ," +
			UserInfoAndUnitTable.FIELD_LEVEL + " integer, " +
			UserInfoAndUnitTable.FIELD_ISLEAF + " integer, " +
			UserInfoAndUnitTable.FIELD_PARENTID + " integer, " +
			UserInfoAndUnitTable.FIELD_USERCOUNT + " integer, " +
			UserInfoAndUnitTable.FIELD_SEQ + " integer)";

 
	/**
	 * These column names are the ones the parsers look up, so each string must match the name
	 * CREATE_TABLE gives the column.
	 */
	public static final String FIELD_UID = "uid";
	public static final String FIELD_USERNAME = "username";
	public static final String FIELD_MOBILEPHONE = "mobilephone";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_WORKID = "workid";
	public static final String FIELD_STUDENTID = "studentid";
	public static final String FIELD_DUTY = "duty";
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_UNITID = "unitid";
	public static final String FIELD_UNITNAME = "unitname";
	public static final String FIELD_UNITSHORTNAME = "unitshortname";
	public static final String FIELD_UNITCODE = "unitcode";
	public static final String FIELD_UNITTYPE = "unittype";
	public static final String FIELD_ISADMIN = "isadmin";
	public static final String FIELD_DEPORCASSID = "deporcassid";
	public static final String FIELD_UAP_UID = "uap_uid";
	public static final String FIELD_NICKNAME = "nickname";
	public static final String FIELD_JOINDATE = "joindate";
	public static final String FIELD_TELEPHONE = "telephone";
	public static final String FIELD_SIGNATURE = "signature";
	/**
	 * The user timestamp column is named plain updatetime, separate from unit_updatetime, which
	 * parseUnitCursor reads instead.
	 */
	public static final String FIELD_USER_UPDATETIME = "updatetime";
	public static final String FIELD_FRIEND_UPDATETIME = "friend_updatetime";
	public static final String FIELD_ISACTIVE = "isactive";
	public static final String FIELD_SYSAVATAR = "sysavatar";	
	public static final String FIELD_GENDER = "gender";	
	public static final String FIELD_BIRTHDAY = "birthday";
	public static final String FIELD_BLOOD = "blood";
	public static final String FIELD_SITE = "site";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_FAX = "fax";
	public static final String FIELD_ADDR = "addr";
	public static final String FIELD_POSTCODE = "postcode";
	public static final String FIELD_ISGETALL = "isgetall";
	public static final String FIELD_ISGETEXTINFO = "isgetextinfo";
	public static final String FIELD_RECEIVEGROUPMSG = "receivegroupmsg";
	public static final String FIELD_UNIT_UPDATETIME = "unit_updatetime";
	public static final String FIELD_LEVEL = "level";
	public static final String FIELD_ISLEAF = "isleaf";
	/**
	 * A mixed-case column name, used by the schema and by parseUnitCursor only through this
	 * constant.
	 */
	public static final String FIELD_PARENTID = "parentId";
	public static final String FIELD_USERCOUNT = "usercount";
	public static final String FIELD_SEQ = "seq";
	
	/**
	 * Builds a BindUser from the user-side columns of the current row. The caller must have moved
	 * the cursor onto a row first, since a fresh cursor sits before the first row. For a null or
	 * empty cursor it logs a warning and returns null. The row's unit id, name, short name, code
	 * and type are copied too, so the BindUser also carries that unit. level, isleaf, parentId,
	 * seq, usercount and isactive are not read here.
	 */
	public static BindUser parseUserInfoCursor(Cursor cursor) {
		BindUser p = null;
		if (cursor == null || cursor.getCount() == 0) {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
			return p;
		}
		p = new BindUser();
		
		p.setUsername(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_USERNAME)));
		p.setMobilephone(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_MOBILEPHONE)));
		p.setType(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_TYPE)));
		p.setWorkid(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_WORKID)));
		p.setStudentid(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_STUDENTID)));
		p.setMobilephone(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_MOBILEPHONE)));
		p.setEmail(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_EMAIL)));
		p.setDuty(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_DUTY)));
		p.setUnitid(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITID)));
		p.setUnitname(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITNAME)));
		p.setUnitshortname(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITSHORTNAME)));
		p.setUnitcode(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITCODE)));
		// uid is read as long, which matches its BIGINT column.
		p.setUid(cursor.getLong(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UID)));
        p.setUap_uid(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UAP_UID)));
        p.setNickname(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_NICKNAME)));
        p.setJoindate(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_JOINDATE)));
        p.setTelephone(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_TELEPHONE)));
		p.setSignature(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_SIGNATURE)));
		// Both timestamps are BIGINT columns read as long values, with no conversion.
		p.setUpdatetime(cursor.getLong(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_USER_UPDATETIME)));
		p.setFriend_updatetime(cursor.getLong(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_FRIEND_UPDATETIME)));		
		p.setSysavatar(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_SYSAVATAR)));
		// gender is a text column in this table and is passed on as a string.
		p.setGender(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_GENDER)));
        
        p.setBirthday(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_BIRTHDAY)));
        p.setBlood(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_BLOOD)));
        p.setSite(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_SITE)));
        p.setDescription(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_DESCRIPTION)));
        p.setFax(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_FAX)));
        p.setAddr(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_ADDR)));
        p.setPostcode(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_POSTCODE)));

        p.setIsadmin(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_ISADMIN)));
        p.setUnittype(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITTYPE)));
        
        // These flag columns are integers and are handed over as ints; no conversion to boolean
        // happens here.
        p.setIsgetall(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_ISGETALL)));
        p.setIsgetextinfo(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_ISGETEXTINFO)));
        p.setReceivegroupmsg(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_RECEIVEGROUPMSG)));
        p.setDeporcassid(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_DEPORCASSID)));
        return p;
	}
	
	/**
	 * Builds an OapUnit from the unit-side columns of the current row. It follows the same
	 * positioning rule as parseUserInfoCursor and, like it, logs and returns null for a null or
	 * empty cursor. The unit name column is not read; shortname comes from unitshortname.
	 */
	public static OapUnit parseUnitCursor(Cursor cursor) {
		OapUnit p = null;
		if (cursor == null || cursor.getCount() == 0) {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
			return p;
		}
		p = new OapUnit();
		p.setUid(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UID)));
		p.setUnitcode(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITCODE)));

        p.setIsleaf(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_ISLEAF)));
        p.setLevel(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_LEVEL)));
        p.setParentId(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_PARENTID)));
        p.setShortname(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITSHORTNAME)));

        p.setUnitid(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITID)));
        p.setUnittype(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNITTYPE)));
        // unit_updatetime is a BIGINT column read as a string, so SQLite returns its decimal text;
        // for example, 1500 comes back as "1500".
        p.setUpdatetime(cursor.getString(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_UNIT_UPDATETIME)));
        p.setSeq(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_SEQ)));
        // usercount is read only by this parser; parseUserInfoCursor leaves it out.
        p.setUserCount(cursor.getInt(cursor.getColumnIndex(UserInfoAndUnitTable.FIELD_USERCOUNT)));
        return p;
	}
}
