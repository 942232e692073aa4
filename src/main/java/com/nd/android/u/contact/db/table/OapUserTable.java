/*
 * Defines the schema for uu_user, which holds one row per fid with a contact's profile, and turns
 * a row back into an OapUser. CREATE_TABLE and TABLE_COLUMNS list the same fields in different
 * orders. That does no harm, because parseCursor finds each column by name rather than by
 * position. A new field has to be added to CREATE_TABLE, TABLE_COLUMNS and parseCursor before it
 * is stored and read back. The two index statements spell out uu_user and its column names as
 * literals instead of using the constants.
 */
package com.nd.android.u.contact.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.product.android.commonInterface.contact.OapUser;

public final class OapUserTable implements BaseColumns
{
	/**
	 * Log tag for the warning parseCursor writes on a null or empty cursor.
	 */
	public static final String TAG = "UserInfo";

	public static final String TABLE_NAME = "uu_user";

	/**
	 * Private, so the class is used only through its static schema members.
	 */
	private OapUserTable(){
	}
	/**
	 * Projection for queries whose rows go to parseCursor; every column parseCursor reads is
	 * listed here. It names FIELD_ constants declared further down. That works only because they
	 * are compile-time constant strings inlined at this point; a computed value would be captured
	 * as null.
	 */
	public static final String[] TABLE_COLUMNS = {
		_ID,

		OapUserTable.FIELD_FID,
		OapUserTable.FIELD_UNITID,
		OapUserTable.FIELD_UAPUID,
		OapUserTable.FIELD_USERNAME,
		OapUserTable.FIELD_NICKNAME,
		OapUserTable.FIELD_SIGNATURE,
		OapUserTable.FIELD_UPDATETIME,
		OapUserTable.FIELD_JOINDATE,
		OapUserTable.FIELD_GENDER,
		OapUserTable.FIELD_TELEPHONE,
		OapUserTable.FIELD_MOBILEHOME,
		OapUserTable.FIELD_EMAIL,
		OapUserTable.FIELD_DEPTS,
		OapUserTable.FIELD_NOTE,
		OapUserTable.FIELD_WORKID,
		OapUserTable.FIELD_TYPE,
		OapUserTable.FIELD_DUTY,
		OapUserTable.FIELD_ISACTIVE,
		OapUserTable.FIELD_SYSAVATAR,
		OapUserTable.FIELD_UNITNAME,
		OapUserTable.FIELD_BIRTHDAY,
		OapUserTable.FIELD_SITE,
		OapUserTable.FIELD_DESCRIPTION,
		OapUserTable.FIELD_FAX,
		OapUserTable.FIELD_ADDR,
		OapUserTable.FIELD_USERCOUNT,
		OapUserTable.FIELD_POSTCODE,
		OapUserTable.FIELD_SPELL1,
		OapUserTable.FIELD_SPELL2,
		OapUserTable.FIELD_STUDENTID,
		OapUserTable.FIELD_CONTACT_OPEN,
		OapUserTable.FIELD_PROVINCE,
		OapUserTable.FIELD_CITY
		};

	/**
	 * fid is the only key, so saving a user whose fid already exists conflicts with the stored row
	 * instead of adding a second one. _ID is a plain integer column that SQLite does not assign.
	 * Dates, updatetime and the contact details are text. gender, type, isactive, sysavatar,
	 * usercount and contact_open are integers.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" +
			_ID + " integer, "+
			OapUserTable.FIELD_FID + " integer  ," +
			OapUserTable.FIELD_UNITID + " integer  ," +
			OapUserTable.FIELD_UAPUID + " integer ," +
			OapUserTable.FIELD_USERNAME + " text, " +	
			OapUserTable.FIELD_NICKNAME + " text, " +
			OapUserTable.FIELD_SIGNATURE + " text, " +
			OapUserTable.FIELD_UPDATETIME + " text, " +
			OapUserTable.FIELD_JOINDATE + " text, " +
			OapUserTable.FIELD_GENDER + " integer, " +
			OapUserTable.FIELD_TELEPHONE + " text, " +
			OapUserTable.FIELD_MOBILEHOME + " text, " +
			OapUserTable.FIELD_EMAIL + " text, " +
			OapUserTable.FIELD_NOTE + " text, " +
			OapUserTable.FIELD_DEPTS + " text, " +
			OapUserTable.FIELD_WORKID + " text, " +
			OapUserTable.FIELD_TYPE + " integer, " +
			OapUserTable.FIELD_DUTY + " text, " +
			OapUserTable.FIELD_ISACTIVE + " integer, "+
			OapUserTable.FIELD_SYSAVATAR + " integer, "+
			OapUserTable.FIELD_UNITNAME + " text, " +
			OapUserTable.FIELD_BIRTHDAY + " text, " +
			OapUserTable.FIELD_SITE + " text, " +
			OapUserTable.FIELD_DESCRIPTION + " text, " +
			OapUserTable.FIELD_FAX + " text, " +
			OapUserTable.FIELD_STUDENTID + " text, " +
			OapUserTable.FIELD_ADDR + " text, " +
			OapUserTable.FIELD_USERCOUNT + " integer, " +
			OapUserTable.FIELD_POSTCODE + " text , " +
			OapUserTable.FIELD_SPELL1 + " text , " +
			OapUserTable.FIELD_SPELL2 + " text , " +
			OapUserTable.FIELD_CONTACT_OPEN + " integer, " +
			OapUserTable.FIELD_PROVINCE + " text , " +
			OapUserTable.FIELD_CITY + " text , " +
			" constraint pk_t3 primary key (" + OapUserTable.FIELD_FID + ")" +
			")";
	
	/**
	 * Both indexes start with fid, the primary-key column, and pair it with unitid or with
	 * username.
	 */
	public static final String CREATE_INDEX = "CREATE INDEX uu_user_INDEX1 ON uu_user(fid,unitid)";
	public static final String CREATE_INDEX2 = "CREATE INDEX uu_user_INDEX2 ON uu_user(fid,username)";

	public static final String FIELD_UAPUID = "uap_uid";
	public static final String FIELD_FID = "fid";
	public static final String FIELD_UNITID = "unitid";
	public static final String FIELD_USERNAME = "username";
	public static final String FIELD_NICKNAME = "nickname";
	public static final String FIELD_SIGNATURE = "signature";
	public static final String FIELD_UPDATETIME = "updatetime";
	public static final String FIELD_JOINDATE = "joindate";
	public static final String FIELD_GENDER = "gender";
	public static final String FIELD_TELEPHONE = "telephone";
	/**
	 * The string mobilehone is the actual column name used by CREATE_TABLE, TABLE_COLUMNS and
	 * parseCursor. Tables built from CREATE_TABLE carry that name, so the string must match them
	 * for lookups to find the column.
	 */
	public static final String FIELD_MOBILEHOME = "mobilehone";
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_NOTE = "note";
	public static final String FIELD_DEPTS = "depts";
	public static final String FIELD_WORKID = "workid";	
	public static final String FIELD_TYPE = "type";	
	public static final String FIELD_DUTY = "duty";	
	public static final String FIELD_ISACTIVE = "isactive";	
	public static final String FIELD_SYSAVATAR = "sysavatar";
	public static final String FIELD_UNITNAME = "unitname";
	public static final String FIELD_BIRTHDAY = "birthday";
	public static final String FIELD_BLOOD = "blood";
	public static final String FIELD_SITE = "site";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_FAX = "fax";
	public static final String FIELD_ADDR = "addr";
	public static final String FIELD_POSTCODE = "postcode";
	public static final String FIELD_SPELL1 = "spell1";
	public static final String FIELD_SPELL2 = "spell2";
	public static final String FIELD_USERCOUNT = "usercount";
	public static final String FIELD_STUDENTID = "studentid";
	public static final String FIELD_CONTACT_OPEN = "contact_open";
	public static final String FIELD_PROVINCE = "province";
	public static final String FIELD_CITY = "city";
	
	/**
	 * Builds one OapUser from the row the cursor is already on. The caller must move the cursor
	 * first, since a fresh cursor sits before the first row. For a null or empty cursor it logs a
	 * warning and returns null. Each value is looked up by column name; if a read column is
	 * missing from the projection, getColumnIndex yields -1 for it.
	 */
	public static OapUser parseCursor(Cursor cursor) {
		OapUser p = null;
		if (cursor == null || cursor.getCount() == 0) {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
			return p;
		}
		p = new OapUser();
		
		// fid is read as long, which fits SQLite's 64-bit integers, while uap_uid and unitid below
		// are read as int.
		p.setFid(cursor.getLong(cursor.getColumnIndex(OapUserTable.FIELD_FID)));
		p.setDepts(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_DEPTS)));
		p.setEmail(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_EMAIL)));
		p.setGender(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_GENDER)));
        p.setJoindate(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_JOINDATE)));
        p.setMobilehone(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_MOBILEHOME)));
        p.setNickname(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_NICKNAME)));
		p.setSignature(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_SIGNATURE)));
        p.setTelephone(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_TELEPHONE)));
            p.setUap_uid(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_UAPUID)));
        // updatetime and joindate are text columns in this table, so they are passed through as
        // the stored strings.
        p.setUpdatetime(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_UPDATETIME)));
            p.setUnitid(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_UNITID)));
        p.setNote(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_NOTE)));
        p.setUsername(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_USERNAME)));
        p.setWorkid(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_WORKID)));
        p.setWorkid(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_WORKID)));
        // type, isactive and sysavatar are integer columns and are handed to the setters as ints
        // without conversion.
        p.setType(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_TYPE)));		
        p.setDuty(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_DUTY)));
        p.setIsactive(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_ISACTIVE)));
        p.setSysavatar(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_SYSAVATAR)));
        p.setUnitName(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_UNITNAME)));
        p.setBirthday(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_BIRTHDAY)));
        p.setSite(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_SITE)));
        p.setDescription(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_DESCRIPTION)));
        p.setFax(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_FAX)));
        p.setAddress(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_ADDR)));
        p.setPostcode(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_POSTCODE)));
        p.setUsercount(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_USERCOUNT)));
        p.setSpell1(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_SPELL1)));
        p.setSpell2(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_SPELL2)));
        p.setStudentid(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_STUDENTID)));
        // contact_open is an integer column, and its value goes to setContactOpen unchanged.
        p.setContactOpen(cursor.getInt(cursor.getColumnIndex(OapUserTable.FIELD_CONTACT_OPEN)));
       
        p.setProvince(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_PROVINCE)));
        p.setCity(cursor.getString(cursor.getColumnIndex(OapUserTable.FIELD_CITY)));
        return p;
	}
}
