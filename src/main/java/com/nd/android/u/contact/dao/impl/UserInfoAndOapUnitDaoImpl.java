/*
 * Persists the signed-in user's profile and organisation unit data in one table,
 * uu_userInfoandunit, and serves both the UserInfoDao and OapUnitDao contracts from its rows.
 * Writes turn domain objects into ContentValues through userInfoToValues or unitToValues, then
 * insert or update through a shared SqliteTemplate. An isExists check chooses between insert and
 * update. Reads map cursors with UserInfoMapper, which yields null when there is no data, or
 * UnitMapper, which yields an empty OapUnit. A few methods call SQLiteDatabase directly for raw
 * SQL, updates or queries.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.contact.db.table.UserInfoAndUnitTable;
import com.product.android.business.login.BindUser;

import java.util.List;

public class UserInfoAndOapUnitDaoImpl implements UserInfoDao, OapUnitDao {
    /**
     * Log tag used by UserInfoMapper and by the raw delete.
     */
    private static final String TAG = "UserInfoAndOapUnitDaoImpl";
    /**
     * Created once per instance from the database NDDatabase returns for getDb(true). Every
     * template-based query, insert, update and delete in this class runs through it.
     */
    private SqliteTemplate sqliteTemplate;

    public UserInfoAndOapUnitDaoImpl() {
        sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }

    /**
     * Matches on username, reads only TABLE_COLUMNS and takes at most one row. UserInfoMapper maps
     * a null or empty cursor to null, which is how a missing user is reported.
     */
    @Override
    public BindUser findCurrerUser(String username) {

        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", UserInfoAndUnitTable.TABLE_COLUMNS)
            .where("username = ?", username).limit(1);

        return sqliteTemplate.queryForObject(selectAction, new UserInfoMapper());
    }

    /**
     * Returns the inserted row ID, or -1 when isExists is true and the row is updated instead, so
     * on this path -1 means an update happened.
     */
    @Override
    public long insertUserInfo(BindUser userInfo) {
        long id = -1;
        boolean isExist = isExists(userInfo);

        if (!isExist) {
            Query insertAction = new Query();
            insertAction.into("uu_userInfoandunit");
            insertAction.values(userInfoToValues(userInfo));

            id = sqliteTemplate.insert(insertAction);
        }
        else {
            updateUserInfo(userInfo);
        }

        return id;
    }
    /**
     * No where clause is set on the query, so the update is not limited to one user or unit. It
     * returns true when the template reports at least one changed row.
     */
    @Override
    public boolean updateUserInfo(ContentValues cv) {
        Query upAction = new Query();
        upAction.setTable("uu_userInfoandunit").values(cv);

        return sqliteTemplate.upload(upAction) > 0;
    }
    @Override
    public boolean updateUserInfo(BindUser userInfo) {
        boolean isExist = isExists(userInfo);

        // Writes only when isExists is true, that is when the table has a row; with an empty
        // table this returns false without updating.
        return isExist ? updateUserInfo(userInfoToValues(userInfo)) : false;
    }
    /**
     * Unlike updateUserInfo(BindUser), it skips the isExists check and writes the values directly.
     * When nothing is stored, the update changes no row and false comes back.
     */
    @Override
    public boolean forceUpdateUserInfo(BindUser userInfo) {
        return updateUserInfo(userInfoToValues(userInfo));
    }
    /**
     * Returns false for null input without querying. Otherwise the answer is whether the query
     * returned any row, and the cursor is closed before returning.
     */
    @Override
    public boolean isExists(BindUser userInfo) {
        if (userInfo == null) {
            return false;
        }
        boolean valueReturn = false;

        Query selectAction = new Query(NDDatabase.getInstance().getDb(false));
        selectAction.from("uu_userInfoandunit", null);
        Cursor cursor = selectAction.select();

        if (cursor != null && cursor.getCount() > 0) {
            valueReturn = true;
        }
        else {
            valueReturn = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return valueReturn;
    }
    /**
     * Returns the first row the limit-one query yields, read through TABLE_COLUMNS, or null when
     * the table is empty.
     */
    @Override
    public BindUser findUserInfo() {

        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", UserInfoAndUnitTable.TABLE_COLUMNS).limit(1);

        return sqliteTemplate.queryForObject(selectAction, new UserInfoMapper());
    }
    
    /**
     * The delete query carries no where clause, so it targets every row of the table.
     */
    @Override
    public boolean  deleteUserInfos(){
        Query deleteAction = new Query();
        deleteAction.from("uu_userInfoandunit");
        return sqliteTemplate.delete(deleteAction);
    }

    @Override
    public boolean deleteUserInfo() {
        return false;
    }

    /**
     * Runs a raw DELETE against uu_userInfo after logging the SQL. It returns true
     * unconditionally, because execSQL reports failure by throwing an SQLException rather than
     * through a result.
     */
    public boolean deletegroupUserInfos() {
        String sql = "DELETE FROM uu_userInfo";
        Log.d(TAG, sql);

        SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
        db.execSQL(sql);

        return true;
    }

    /**
     * Picks the single row with the largest unit_updatetime and passes its unit_updatetime and
     * friend_updatetime columns, in that order, to queryForLongArray.
     */
    @Override
    public long[] findUpdateTime() {
        Query selectAction = new Query();
        selectAction
                .from("uu_userInfoandunit", new String[] {
                        "unit_updatetime", "friend_updatetime" })
                .orderBy("unit_updatetime DESC").limit(1);

        return sqliteTemplate.queryForLongArray(selectAction);
    }

    /**
     * Uses the same ordering and limit as findUpdateTime but reads only unit_updatetime, as one
     * long.
     */
    @Override
    public long findUserInfoUpdate() {
        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", new String[] {"unit_updatetime" })
                .orderBy("unit_updatetime DESC")
                .limit(1);

        return sqliteTemplate.queryForLong(selectAction);
    }

    /**
     * Sets receivegroupmsg without a where clause, so the flag is not tied to one row. Returns
     * true when at least one row changed.
     */
    @Override
    public boolean updateReceivegroupmsg(int receivegroupmsg) {
        Query upAction = new Query();

        ContentValues cv = new ContentValues();
        cv.put("receivegroupmsg", receivegroupmsg);

        upAction.setTable("uu_userInfoandunit").values(cv);

        return sqliteTemplate.upload(upAction) > 0;
    }

    /**
     * Reads friend_updatetime from the row with the largest unit_updatetime, the same row whose
     * second value findUpdateTime returns.
     */
    @Override
    public long findFriendUpdate() {
        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", new String[] {"friend_updatetime" })
                .orderBy("unit_updatetime DESC")
                .limit(1);

        return sqliteTemplate.queryForLong(selectAction);
    }

    /**
     * Maps each BindUser getter to its column by name. The update paths pass this whole set, so
     * every listed column is overwritten, including ones the caller left at default values.
     */
    private ContentValues userInfoToValues(BindUser userInfo) {
        ContentValues cv = new ContentValues();
        cv.put("username", userInfo.getUsername());
        cv.put("type", userInfo.getType());
        cv.put("workid", userInfo.getWorkid());
        cv.put("studentid", userInfo.getStudentid());
        cv.put("duty", userInfo.getDuty());
        cv.put("mobilephone", userInfo.getMobilephone());
        cv.put("email", userInfo.getEmail());
        cv.put("unitid", userInfo.getUnitid());
        cv.put("unitname", userInfo.getUnitname());
        cv.put("unitshortname", userInfo.getUnitshortname());
        cv.put("unitcode", userInfo.getUnitcode());
        cv.put("uid", userInfo.getUid());
        cv.put("uap_uid", userInfo.getUap_uid());
        cv.put("nickname", userInfo.getNickname());
        cv.put("joindate", userInfo.getJoindate());
        cv.put("telephone", userInfo.getTelephone());
        cv.put("signature", userInfo.getSignature());
        cv.put("updatetime", userInfo.getUpdatetime());
        cv.put("friend_updatetime", userInfo.getFriend_updatetime());
        cv.put("sysavatar", userInfo.getSysavatar());
        cv.put("gender", userInfo.getGender());
        cv.put("birthday", userInfo.getBirthday());
        cv.put("blood", userInfo.getBlood());
        cv.put("site", userInfo.getSite());
        cv.put("description", userInfo.getDescription());
        cv.put("fax", userInfo.getFax());
        cv.put("addr", userInfo.getAddr());
        cv.put("postcode", userInfo.getPostcode());
        cv.put("isadmin", userInfo.getIsadmin());
        cv.put("unittype", userInfo.getUnittype());
        cv.put("isgetall", userInfo.getIsgetall());
        cv.put("isgetextinfo", userInfo.getIsgetextinfo());
        cv.put("receivegroupmsg", userInfo.getReceivegroupmsg());
        cv.put("deporcassid", userInfo.getDeporcassid());

        return cv;
    }

    private static final class UserInfoMapper implements RowMapper<BindUser> {
        /**
         * Returns null, after a verbose log, when the cursor is null or empty. getColumnIndex
         * returns -1 for a column missing from the projection, so every column read here must be
         * among the columns the query selected.
         */
        public BindUser mapRow(Cursor cursor, int rowNum) {
            BindUser user = null;
            if (cursor != null && cursor.getCount() > 0) {
                user = new BindUser();
                user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                user.setMobilephone(cursor.getString(cursor.getColumnIndex("mobilephone")));

                user.setType(cursor.getInt(cursor.getColumnIndex("type")));
                user.setWorkid(cursor.getString(cursor.getColumnIndex("workid")));
                user.setStudentid(cursor.getString(cursor.getColumnIndex("studentid")));
                user.setMobilephone(cursor.getString(cursor.getColumnIndex("mobilephone")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                user.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
                user.setUnitid(cursor.getInt(cursor.getColumnIndex("unitid")));
                user.setUnitname(cursor.getString(cursor.getColumnIndex("unitname")));
                user.setUnitshortname(cursor.getString(cursor.getColumnIndex("unitshortname")));
                user.setUnitcode(cursor.getString(cursor.getColumnIndex("unitcode")));
                user.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                user.setUap_uid(cursor.getInt(cursor.getColumnIndex("uap_uid")));
                user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                user.setJoindate(cursor.getString(cursor.getColumnIndex("joindate")));
                user.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                user.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                user.setUpdatetime(cursor.getLong(cursor.getColumnIndex("unit_updatetime")));
                user.setFriend_updatetime(cursor.getLong(cursor.getColumnIndex("friend_updatetime")));
                user.setSysavatar(cursor.getInt(cursor.getColumnIndex("sysavatar")));
                user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                user.setBlood(cursor.getString(cursor.getColumnIndex("blood")));
                user.setSite(cursor.getString(cursor.getColumnIndex("site")));
                user.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                user.setFax(cursor.getString(cursor.getColumnIndex("fax")));
                user.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
                user.setPostcode(cursor.getString(cursor.getColumnIndex("postcode")));
                user.setIsadmin(cursor.getInt(cursor.getColumnIndex("isadmin")));
                user.setUnittype(cursor.getInt(cursor.getColumnIndex("unittype")));
                user.setIsgetall(cursor.getInt(cursor.getColumnIndex("isgetall")));
                user.setIsgetextinfo(cursor.getInt(cursor.getColumnIndex("isgetextinfo")));
                user.setReceivegroupmsg(cursor.getInt(cursor.getColumnIndex("receivegroupmsg")));
                user.setDeporcassid(cursor.getInt(cursor.getColumnIndex("deporcassid")));
            }
            else {
                Log.v(TAG, "user is null");
            }

            return user;
        }
    }

    private static final class UnitMapper implements RowMapper<OapUnit> {
        /**
         * Never returns null: a null or empty cursor gives an OapUnit with default fields. The
         * unit searches pass a null projection, which selects all columns, so each column read
         * here is present.
         */
        public OapUnit mapRow(Cursor cursor, int rowNum) {
            OapUnit unit = new OapUnit();
            if (cursor != null && cursor.getCount() > 0) {
                unit.setName(cursor.getString(cursor.getColumnIndex("unitname")));
                unit.setShortname(cursor.getString(cursor.getColumnIndex("unitshortname")));
                unit.setUnitcode(cursor.getString(cursor.getColumnIndex("unitcode")));
                unit.setIsleaf(cursor.getInt(cursor.getColumnIndex("isleaf")));
                unit.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                unit.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
                unit.setUnitid(cursor.getInt(cursor.getColumnIndex("unitid")));
                unit.setUnittype(cursor.getInt(cursor.getColumnIndex("unittype")));
                unit.setUpdatetime(cursor.getString(cursor.getColumnIndex("unit_updatetime")));
                unit.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
                unit.setUserCount(cursor.getInt(cursor.getColumnIndex("usercount")));
            }
            return unit;
        }
    }

    /**
     * Deletes the rows whose unitid equals the argument and returns the template's delete result.
     */
    @Override
    public boolean deleteUnit(int unitid) {

        Query deleteAction = new Query();
        deleteAction.from("uu_userInfoandunit", new String[] {"unitid" });
        deleteAction.where("unitid = ?", unitid);

        return sqliteTemplate.delete(deleteAction);
    }

    /**
     * Deletes with no where clause. Because user and unit data share this table, this clears both.
     */
    @Override
    public boolean deleteUnits() {
        Query deleteAction = new Query();
        deleteAction
                .from("uu_userInfoandunit", new String[] {"_id" });
        return sqliteTemplate.delete(deleteAction);
    }

    /**
     * The oapUnit must be non-null, since getUnitid is called before any check. Returns the new
     * row ID on insert, or -1 when the row is updated instead.
     */
    @Override
    public long insertUnit(OapUnit oapUnit) {
        long id = -1;

        if (!isExists(oapUnit.getUnitid())) {
            Query insertAction = new Query();
            insertAction.from("uu_userInfoandunit");
            insertAction.into("uu_userInfoandunit");
            insertAction.values(unitToValues(oapUnit));
            id = sqliteTemplate.insert(insertAction);
        }
        else {
            updateUnit(oapUnit);
        }

        return id;
    }

    /**
     * Reads through the database from getDb(false) and closes the cursor before returning. True
     * means the query returned at least one row.
     */
    @Override
    public boolean isExists(int unitid) {
        boolean valueReturn = false;

        Query selectAction = new Query(NDDatabase.getInstance().getDb(false));
        selectAction.from("uu_userInfoandunit", null);
        Cursor cursor = selectAction.select();

        if (cursor != null && cursor.getCount() > 0) {
            valueReturn = true;
        }
        else {
            valueReturn = false;
        }

        if (cursor != null) {
            cursor.close();
        }

        return valueReturn;
    }

    /**
     * Returns every row mapped as a unit, ordered by seq ascending.
     */
    @Override
    public List<OapUnit> searchUnit() {

        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", null).orderBy("seq ASC");

        return sqliteTemplate.queryForList(selectAction, new UnitMapper());
    }

    /**
     * Same as a unitid lookup, but queryForList runs it on the db passed in rather than the
     * template's own, so the caller decides which handle is used.
     */
    @Override
    public List<OapUnit> searchUnitByUnitid(SQLiteDatabase db, int unitid) {
        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", null)
                .where("unitid = ?", unitid).orderBy("seq ASC");

        return sqliteTemplate.queryForList(db, selectAction, new UnitMapper());
    }

    /**
     * Filters by level and orders by seq ascending, like the other unit searches.
     */
    @Override
    public List<OapUnit> searchUnitByLevel(int unitLeavl) {

        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", null)
                .where("level = ?", unitLeavl).orderBy("seq ASC");

        return sqliteTemplate.queryForList(selectAction, new UnitMapper());
    }

    /**
     * Runs a raw SQL max over unit_updatetime and reads the first column as an int. Returns 0 when
     * the cursor is null or has no first row.
     */
    @Override
    public int getMaxUpdatetime() {
        int updatetime = 0;
        Query selectAction = new Query();
        String sql =
                String.format("select max(%s) as maxupdatetime from %s", "unit_updatetime",
                        "uu_userInfoandunit");
        selectAction.from("uu_userInfoandunit", null);
        Cursor cursor = sqliteTemplate.queryForCursor(selectAction, sql);
        // The cursor is closed on both branches, because a non-null cursor without a first row
        // still holds resources.
        if (cursor != null && cursor.moveToFirst()) {
            updatetime = cursor.getInt(0);
            cursor.close();
        }
        else {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return updatetime;
    }

    /**
     * Discards the boolean from the private update, so callers cannot tell whether any row
     * changed.
     */
    @Override
    public void updateUnit(OapUnit oapUnit) {
        updateUnit(oapUnit, unitToValues(oapUnit));
    }

    /**
     * Builds an update with no where clause from the given values. Returns true when the template
     * reports at least one changed row.
     */
    private boolean updateUnit(OapUnit oapUnit, ContentValues cv) {
        Query upAction = new Query();
        upAction.setTable("uu_userInfoandunit").values(cv);

        return sqliteTemplate.upload(upAction) > 0;
    }

    /**
     * Copies nine unit fields into ContentValues. The insert and update paths for units both write
     * exactly this set.
     */
    private ContentValues unitToValues(OapUnit recentContact) {

        ContentValues cv = new ContentValues();
        cv.put("isleaf", recentContact.getIsleaf());
        cv.put("parentId", recentContact.getParentId());
        cv.put("unitcode", recentContact.getUnitcode());
        cv.put("unitid", recentContact.getUnitid());
        cv.put("unittype", recentContact.getUnittype());
        cv.put("unit_updatetime", recentContact.getUpdatetime());
        cv.put("level", recentContact.getLevel());
        cv.put("seq", recentContact.getSeq());
        cv.put("usercount", recentContact.getUserCount());
        return cv;
    }

    /**
     * Exceptions, including those from a null or empty list, are printed and swallowed, and 0 is
     * returned in every case.
     */
    @Override
    public int insertUnits(List<OapUnit> listUnit) {
        try {
            insertUnit(listUnit.get(0));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Filters by parentId and orders by seq ascending, so a parent's child units come back in
     * display order.
     */
    @Override
    public List<OapUnit> searchUnitByParentId(int parentId) {
        Query selectAction = new Query();
        selectAction.from("uu_userInfoandunit", null)
                .where("parentId = ?", parentId).orderBy("seq ASC");
        return sqliteTemplate.queryForList(selectAction, new UnitMapper());
    }

    /**
     * Writes usercount to every row whose level is 1, with the level bound as the string "1". The
     * row count returned by update is discarded.
     */
    @Override
    public void updateUsercount(int usercount) {
        ContentValues values = new ContentValues();
        values.put("usercount", usercount);
        SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
        db.update("uu_userInfoandunit", values, "level=?",
                new String[] { "1" });
    }

    /**
     * Returns the usercount of the last row matching unitid, or 0 when none match. For example,
     * matching rows holding 5 then 7 give 7. The finally block closes the cursor even if reading
     * throws.
     */
    @Override
    public int searcheUnitUsercount(int unitid){
        Cursor c = null;
        int usercount = 0;
        SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
        try {
            c = db.query("uu_userInfoandunit", 
                    new String[] { "usercount" }, "unitid=?", 
                    new String[] { String.valueOf(unitid) }, null, null, null);
            if(c != null){
                while(c.moveToNext()){
                    OapUnit ou = new OapUnit();
                    ou.setUserCount(c.getInt(c.getColumnIndex("usercount")));
                    usercount =  ou.getUserCount();
                }
            }
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return usercount;
    }

}
