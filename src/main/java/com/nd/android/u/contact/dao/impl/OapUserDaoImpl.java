/*
 * Keeps contact user records in the uu_user SQLite table and answers lookups and keyword searches
 * over them. Writes go through NDDatabase's writable handle, either via SqliteTemplate Query
 * objects or directly. Reads mostly use the readable handle (getDb(false)). The single-user insert
 * methods first check by fid with isExists and then either insert or update. They use one of two
 * ContentValues builders: every profile column, or the smaller friend subset. The keyword searches
 * build raw SQL that left-joins uu_user with the friend and unit relation tables, plus a class
 * relation table chosen by Configuration.PRODUCT, escape LIKE wildcards with '/', and map each row
 * into a SearchContract.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for uu_user rows; every method reaches the database through the NDDatabase singleton, so
 * instances carry no per-user state besides the template.
 */
public class OapUserDaoImpl implements OapUserDao{
    private static final String  TAG = "OapUserDaoImpl";
    /**
     * Built once per DAO instance over the writable handle obtained at construction. All
     * Query-based inserts, updates, deletes and mapped reads go through it, while several methods
     * fetch NDDatabase handles directly.
     */
    private SqliteTemplate sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    /**
     * Upsert keyed by fid: an existing row gets every column rewritten from userAllToValues. Only
     * a fresh insert changes ret, so the update path returns the initial -1, the same value it
     * starts with.
     */
    @Override
    public long insertUser(OapUser ou) {
        long ret = -1l;
        if(isExists(ou.getFid())) {
            updateUser(ou);
        } else {
            Query query = new Query();
            query.into("uu_user")
           .values(userAllToValues(ou));
           ret = sqliteTemplate.insert(query);
        }
        return ret;
    }
    /**
     * Selects only _id for rows with this fid on the readable handle. Returns true when at least
     * one row matches; a null cursor counts as not found. The cursor is closed on both outcomes.
     */
    @Override
    public boolean isExists(long fid) {
        Query query = new Query(NDDatabase.getInstance().getDb(false));
        query.from("uu_user", new String[]{"_id"}) ;
        query.where("fid = ?", fid) ;
        Cursor c = query.select();
        boolean ret = false;
        if (c != null && c.getCount() > 0) {
            ret = true;
        }
        if(c!=null){
            c.close();
        }
        return ret;
    }
    /**
     * Rewrites every profile column of the row matching ou's fid; the success flag from the
     * private overload is dropped.
     */
    @Override
    public void updateUser(OapUser ou) {
        updateUser(ou, this.userAllToValues(ou));
    }
    /**
     * Shared update path: the where clause binds fid, so only that user's row is touched. A
     * positive count from the template's upload is reported as true.
     */
    private boolean updateUser(OapUser ou,ContentValues values){
        Query query = new Query();
        query.setTable("uu_user") 
           .where("fid = ?",     ou.getFid())
           .values(values);
        boolean ret = sqliteTemplate.upload(query) > 0; 
        return ret;
    }
    /**
     * Writes only the friend subset of columns, so profile columns such as email, depts or workid
     * keep their stored values.
     */
    @Override
    public void updateFriend(OapUser ou) {
         updateUser(ou, this.friendToValues(ou));
        
    }
    
    /**
     * Bulk load of full profiles inside one transaction on the writable handle. Null or empty
     * input returns 0 without opening a transaction. SQLiteDatabase.replace inserts each row or,
     * on a unique or primary key conflict, deletes the old row and inserts the new one.
     */
    @Override
    public int insertUser(List<OapUser> olist) {
        int ret = 0;
        if(null == olist || 0 == olist.size()){
            return ret;
        }
        // The count is taken from the input before any write, so three users give 3 whatever each
        // replace returns.
        ret = olist.size();
        SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
        db.beginTransaction();
        try {
            for (OapUser ou : olist) {
                db.replace("uu_user", null , userAllToValues(ou));
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
        return ret;
    }
    /**
     * Same fid-keyed upsert as insertUser, but limited to the friend columns. A new row therefore
     * has only those columns set, and an update leaves the rest alone.
     */
    @Override
    public long insertFriend(OapUser user) {
        long ret = -1l;
        if(this.isExists(user.getFid())){
            updateFriend(user);
        }else {
            Query query = new Query();
            query.into("uu_user")
           .values(friendToValues(user));
           ret = sqliteTemplate.insert(query);
        }
        return ret;
    }
    /**
     * Runs the single insertFriend for each user inside one transaction on the writable handle.
     * Returns 1 after a commit, including for an empty list, and -1 for a null list or when any
     * insert throws.
     */
    @Override
    public final long insertFriend(List<OapUser> oapuserliList) {
        long ret = -1l;
        if (oapuserliList != null) {
            NDDatabase.getInstance().getDb(true).beginTransaction();
            try {
                for (OapUser oapuser : oapuserliList) {

                  insertFriend(oapuser);
                    
                }
                NDDatabase.getInstance().getDb(true).setTransactionSuccessful();
            }  catch (Exception e) {
                e.printStackTrace();
                // The transaction is ended here without being marked successful, so all friends
                // upserted earlier in the loop are rolled back before returning -1.
                NDDatabase.getInstance().getDb(true).endTransaction();
                return ret;
            }
            NDDatabase.getInstance().getDb(true).endTransaction();
            ret = 1l;
        }
        return ret;
    }
    /**
     * Loads full users for a set of fids; null or empty input returns null, not an empty list.
     */
    @Override
    public List<OapUser> searchUserByID(List<Long> fids) {
        List<OapUser> olist = null;
        if (null == fids || fids.isEmpty()) {
            return olist;
        }
        StringBuilder lover = new StringBuilder("(");
        for(long fid:fids){
            // Each fid is written as a quoted literal followed by a comma, so [5, 9] builds
            // ('5','9', before the trailing comma is trimmed.
            lover.append("'" + fid + "'");
            lover.append(",");
        }
        // Removes the last comma, turning ('5','9', into ('5','9' before the closing parenthesis
        // is added.
        lover.deleteCharAt(lover.lastIndexOf(","));
        lover.append(")");
        Query query = new Query();
        query.from("uu_user", null)
        .where("fid IN "+lover.toString(), new String[0]);
        olist = this.sqliteTemplate.queryForList(query, new UserMapper());
        return olist;
    }
    /**
     * Unpaged keyword search, mapped from getSearchByKeyCursor. keystr must be non-null, since
     * trim is called on it. An empty key after trimming adds no where clause, so every user is
     * returned.
     */
    @Override
    public List<SearchContract> getUsersByKey(String keystr) {
        String key = keystr.trim();
        List<SearchContract> oslist = new ArrayList<SearchContract>();
        Cursor  cur = getSearchByKeyCursor(key);
        // The do-while reads the first row before testing, so it only runs after the count check
        // has shown the cursor is non-empty.
        if(cur!=null&&cur.getCount()>0){
            cur.moveToFirst();
            do {
                SearchContract oui = new SearchContract();
                oui.setFid(cur.getLong(cur.getColumnIndex("fid")));
                String lWorkId = cur.getString(cur.getColumnIndex("workid"));
                // Users without a work id are shown with their student id instead, which is why
                // this query selects studentid.
                if (StringUtils.isEmpty(lWorkId)) {
                    lWorkId = cur.getString(cur.getColumnIndex("studentid"));
                }
                oui.setWorkid(lWorkId);
                oui.setUapuid(cur.getLong(cur.getColumnIndex("uapuid")));
                oui.setSysavatar(cur.getInt(cur.getColumnIndex("sysavatar")));
                oui.setUsername(cur.getString(cur.getColumnIndex("username")));
                oui.setSignature(cur.getString(cur.getColumnIndex("signature")));
                // fgid comes from the left-joined uu_friendrelation, so it is null for users with
                // no friend row, and the group id is then left unset. A stored "0" is reported as
                // group 1, e.g. "0" gives 1 and "3" gives 3.
                String fgid = cur.getString(cur.getColumnIndex("fgid"));
                if(fgid != null) {
                    if("0".equals(fgid)){
                        fgid = "1";
                    }
                    oui.setFgid(FormatUtils.parseInt(fgid));
                }
                oui.setDeptid(cur.getString(cur.getColumnIndex("deptid")));
                oui.setNote(cur.getString(cur.getColumnIndex("note")));
                oslist.add(oui);
            }while(cur.moveToNext());
        }
        if(cur!=null){
            cur.close() ;
        }
        return oslist;
    }   
    
    /**
     * Single-user lookup by fid, mapped with UserMapper through the template's queryForObject.
     */
    @Override
    public OapUser findOapUser(long fid){
        Query query = new Query();
        query.from("uu_user", null)
        .where("fid = ?", fid);
        return this.sqliteTemplate.queryForObject(query, new UserMapper());
    }

    /**
     * Maps the row at the cursor's current position into a full OapUser by column name, without
     * moving the cursor. The column names match those written by userAllToValues.
     */
    public static final class UserMapper implements RowMapper<OapUser>{

        @Override
        public OapUser mapRow(Cursor cursor, int rowNum) {
             OapUser dept = new OapUser();
             // A null or empty cursor yields a blank OapUser rather than null, so callers get an
             // object either way.
             if (null == cursor || cursor.getCount() <= 0) {
                 return dept;
             }
                dept.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
                dept.setDepts(cursor.getString(cursor.getColumnIndex("depts")));
                dept.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                dept.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                dept.setJoindate(cursor.getString(cursor.getColumnIndex("joindate")));
                dept.setMobilehone(cursor.getString(cursor.getColumnIndex("mobilehone")));
                dept.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                dept.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                dept.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                dept.setUap_uid(cursor.getInt(cursor.getColumnIndex("uap_uid")));
                dept.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
                dept.setUnitid(cursor.getInt(cursor.getColumnIndex("unitid")));
                dept.setNote(cursor.getString(cursor.getColumnIndex("note")));
                dept.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                dept.setWorkid(cursor.getString(cursor.getColumnIndex("workid")));
                dept.setType(cursor.getInt(cursor.getColumnIndex("type")));
                dept.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
                dept.setIsactive(cursor.getInt(cursor.getColumnIndex("isactive")));
                dept.setSysavatar(cursor.getInt(cursor.getColumnIndex("sysavatar")));
                dept.setUnitName(cursor.getString(cursor.getColumnIndex("unitname")));
                dept.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                dept.setSite(cursor.getString(cursor.getColumnIndex("site")));
                dept.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                dept.setFax(cursor.getString(cursor.getColumnIndex("fax")));
                dept.setAddress(cursor.getString(cursor.getColumnIndex("addr")));
                dept.setPostcode(cursor.getString(cursor.getColumnIndex("postcode")));
                dept.setSpell1(cursor.getString(cursor.getColumnIndex("spell1")));
                dept.setSpell2(cursor.getString(cursor.getColumnIndex("spell2")));
                dept.setStudentid(cursor.getString(cursor.getColumnIndex("studentid")));
                dept.setContactOpen(cursor.getInt(cursor.getColumnIndex("contact_open")));
                dept.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                dept.setCity(cursor.getString(cursor.getColumnIndex("city")));
            return dept;
        }
   
    }
    /**
     * Paged form of the keyword search. It uses the same joins, escaping, filters and ordering as
     * getSearchByKeyCursor, but does not select studentid, so workid is used as stored with no
     * fallback. Passing pagesize -1 skips the LIMIT and returns every match.
     */
    @Override
    public List<SearchContract> searchContracByKey(int page,int pagesize,String key) {
        key = key.trim();
        List<SearchContract> skultlist = new ArrayList<SearchContract>();
        // SQLite LIMIT offset,count form: page 2 with pagesize 20 gives "40,20", skipping the
        // first 40 matches and returning up to 20.
        String limitpar = (page*pagesize)+","+pagesize;
        StringBuffer strbuf = new StringBuffer();
        // group_concat folds every uu_unitrelation row of a user into one comma-joined deptid
        // string, e.g. a user in departments 3 and 7 gets "3,7" in SQLite's concatenation order.
        strbuf.append("select uu_user.fid as fid, uu_user.workid as workid, uu_user.uap_uid as uapuid,uu_user.sysavatar as sysavatar,uu_user.note as note,uu_user.username as username,uu_user.signature as signature,uu_friendrelation.fgid as fgid,group_concat(uu_unitrelation.deptid) as deptid");
        // Only the 5IUP and 91XY products join a class relation table and add a classid aggregate;
        // other products select straight from uu_user.
        if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP){
            strbuf.append(",group_concat(uu_classrelation.classid) as classid from uu_user");
            strbuf.append(" left join uu_classrelation on (uu_user.fid=uu_classrelation.fid)");
        } else if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
            strbuf.append(",group_concat(uu_jmclassrelation.classid) as classid from uu_user");
            strbuf.append(" left join uu_jmclassrelation on (uu_user.fid=uu_jmclassrelation.fid)");
        } else{
            strbuf.append(" from uu_user");
        }
        strbuf.append(" left join uu_friendrelation on (uu_user.fid = uu_friendrelation.fid)");
        strbuf.append(" left join uu_unitrelation on (uu_user.fid=uu_unitrelation.fid)");
        // '/' is the LIKE escape character named in each clause, so it is doubled first; otherwise
        // the slashes added for % and _ would be doubled too. Example: "a_b%" becomes "a/_b/%",
        // matching those characters literally. Single quotes are doubled for the SQL string
        // literal, and '#' is doubled as well.
        if(!"".equals(key)) {
            if (key.contains("/")) {
                key = key.replaceAll("/", "//");
            }
            if (key.contains("%")) {
                key = key.replaceAll("%", "/%");
            }
            if (key.contains("_")) {
                key = key.replaceAll("_", "/_");
            }
            if(key.contains("'")){
                key = key.replaceAll("'", "''");
            }
            if(key.contains("#")){
                key = key.replaceAll("#", "##");
            }
            // The key is matched as a substring of username, note, spell1, spell2, workid or
            // studentid; all conditions sit inside one parenthesised OR group.
            strbuf.append(" where ( uu_user.username like '%"+key+"%' escape '/'");
            // A numeric key also matches a user's fid exactly. A key too long for an int, such as
            // "99999999999", throws NumberFormatException in parseInt, which is caught, so only
            // the LIKE conditions apply.
            if(StringUtils.isNumeric(key)) {
                try {
                    int fidi = Integer.parseInt(key);
                    strbuf.append(" or uu_user.fid = "+ fidi);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            strbuf.append(" or  uu_user.note like '%"+key+"%' escape '/'");
            strbuf.append(" or  uu_user.spell1 like '%"+key+"%' escape '/'");
            strbuf.append(" or  uu_user.spell2 like '%"+key+"%' escape '/' ");
            strbuf.append(" or  uu_user.workid like '%"+key+"%' escape '/' ");
            strbuf.append(" or  uu_user.studentid like '%"+key+"%' escape '/'  )");
        }
        // Grouping by fid collapses the rows multiplied by the joins into one per user, which is
        // what lets group_concat gather all of that user's departments.
        strbuf.append(" group by uu_user.fid ");
        // Sorts by the length of spell2, then by spell1. Users whose spell1 is empty or null
        // (length(NULL) is NULL, so the CASE falls through) sort as 'zzzzzz', after typical
        // spelled names.
        strbuf.append("  order by length(uu_user.spell2),(CASE WHEN length(uu_user.spell1)> 0  THEN uu_user.spell1 ELSE 'zzzzzz' END) ");
        // -1 is the sentinel for no paging; any other pagesize appends the LIMIT built above.
        if(-1!=pagesize){
            strbuf.append(" limit " + limitpar);
        }
        SQLiteDatabase db = NDDatabase.getInstance().getDb(false);
        // No bind arguments are passed because the escaped key is inlined into the SQL text.
        Cursor skuCursor = db.rawQuery(strbuf.toString(), null);

        if(skuCursor!=null&&skuCursor.getCount()>0){
            skuCursor.moveToFirst();
            do {
                SearchContract oui = new SearchContract();
                oui.setFid(skuCursor.getLong(skuCursor.getColumnIndex("fid")));
                String lWorkId = skuCursor.getString(skuCursor.getColumnIndex("workid"));
                oui.setWorkid(lWorkId);
                oui.setUapuid(skuCursor.getLong(skuCursor.getColumnIndex("uapuid")));
                oui.setSysavatar(skuCursor.getInt(skuCursor.getColumnIndex("sysavatar")));
                oui.setUsername(skuCursor.getString(skuCursor.getColumnIndex("username")));
                oui.setSignature(skuCursor.getString(skuCursor.getColumnIndex("signature")));
                String fgidStr = skuCursor.getString(skuCursor.getColumnIndex("fgid"));
                if (fgidStr != null) {
                    if ("0".equals(fgidStr)) {
                        fgidStr = "1";
                    }
                    oui.setFgid(FormatUtils.parseInt(fgidStr));
                }
                oui.setDeptid(skuCursor.getString(skuCursor.getColumnIndex("deptid")));
                oui.setNote(skuCursor.getString(skuCursor.getColumnIndex("note")));
                skultlist.add(oui);
            }while(skuCursor.moveToNext());  
        }
        if(skuCursor != null) {
            skuCursor.close();
        }
        return skultlist;
    }

    /**
     * Unpaged search returning the same fields as the paged one. Unlike getUsersByKey, it keeps
     * workid as stored and does not fall back to studentid.
     */
    @Override
    public List<SearchContract> searchContracByKey(String keystr) {
        String key = keystr.trim();
        List<SearchContract> skultlist = new ArrayList<SearchContract>();
        Cursor skuCursor = getSearchByKeyCursor(key);
        if(skuCursor!=null&&skuCursor.getCount()>0){
            skuCursor.moveToFirst();
            do {
                SearchContract oui = new SearchContract();
                oui.setFid(skuCursor.getLong(skuCursor.getColumnIndex("fid")));
                String lWorkId = skuCursor.getString(skuCursor.getColumnIndex("workid"));
                oui.setWorkid(lWorkId);
                oui.setUapuid(skuCursor.getLong(skuCursor.getColumnIndex("uapuid")));
                oui.setSysavatar(skuCursor.getInt(skuCursor.getColumnIndex("sysavatar")));
                oui.setUsername(skuCursor.getString(skuCursor.getColumnIndex("username")));
                oui.setSignature(skuCursor.getString(skuCursor.getColumnIndex("signature")));
                String fgidStr = skuCursor.getString(skuCursor.getColumnIndex("fgid"));
                if (fgidStr != null) {
                    if ("0".equals(fgidStr)) {
                        fgidStr = "1";
                    }
                    oui.setFgid(FormatUtils.parseInt(fgidStr));
                }
                oui.setDeptid(skuCursor.getString(skuCursor.getColumnIndex("deptid")));
                oui.setNote(skuCursor.getString(skuCursor.getColumnIndex("note")));
                skultlist.add(oui);
            }while(skuCursor.moveToNext());  
        }
        if(skuCursor != null) {
            skuCursor.close();
        }
        return skultlist;
    }
    
    /**
     * Builds and runs the shared unpaged search query and hands the open cursor to the caller, who
     * must close it. The key is expected to be trimmed by the caller; an empty key matches every
     * user.
     */
    private Cursor getSearchByKeyCursor(String key) {
        StringBuffer strbuf = new StringBuffer();
        // Same select list as the paged search plus studentid, which getUsersByKey needs for its
        // workid fallback.
        strbuf.append("select uu_user.fid as fid, uu_user.workid as workid, uu_user.studentid as studentid, uu_user.uap_uid as uapuid,uu_user.sysavatar as sysavatar,uu_user.note as note,uu_user.username as username,uu_user.signature as signature,uu_friendrelation.fgid as fgid,group_concat(uu_unitrelation.deptid) as deptid");
        if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP){
            strbuf.append(",group_concat(uu_classrelation.classid) as classid from uu_user");
            strbuf.append(" left join uu_classrelation on (uu_user.fid=uu_classrelation.fid)");
        } else if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
            strbuf.append(",group_concat(uu_jmclassrelation.classid) as classid from uu_user");
            strbuf.append(" left join uu_jmclassrelation on (uu_user.fid=uu_jmclassrelation.fid)");
        } else{
            strbuf.append(" from uu_user");
        }
        strbuf.append(" left join uu_friendrelation on (uu_user.fid = uu_friendrelation.fid)");
        strbuf.append(" left join uu_unitrelation on (uu_user.fid=uu_unitrelation.fid)");
        if(!"".equals(key)) {
            if (key.contains("/")) {
                key = key.replaceAll("/", "//");
            }
            if (key.contains("%")) {
                key = key.replaceAll("%", "/%");
            }
            if (key.contains("_")) {
                key = key.replaceAll("_", "/_");
            }
            if(key.contains("'")){
                key = key.replaceAll("'", "''");
            }
            if(key.contains("#")){
                key = key.replaceAll("#", "##");
            }
            strbuf.append(" where ( uu_user.username like '%"+key+"%' escape '/'");
            if(StringUtils.isNumeric(key)) {
                try {
                    int fidi = Integer.parseInt(key);
                    strbuf.append(" or uu_user.fid = "+ fidi);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            strbuf.append(" or  uu_user.note like '%"+key+"%' escape '/'");
            strbuf.append(" or  uu_user.spell1 like '%"+key+"%' escape '/'");
            strbuf.append(" or  uu_user.spell2 like '%"+key+"%' escape '/' ");
            strbuf.append(" or  uu_user.workid like '%"+key+"%' escape '/' ");
            strbuf.append(" or  uu_user.studentid like '%"+key+"%' escape '/'  )");
        }
        strbuf.append(" group by uu_user.fid ");
        strbuf.append("  order by length(uu_user.spell2),(CASE WHEN length(uu_user.spell1)> 0  THEN uu_user.spell1 ELSE 'zzzzzz' END) ");
        SQLiteDatabase db = NDDatabase.getInstance().getDb(false);
        Cursor skuCursor = db.rawQuery(strbuf.toString(), null);
        return skuCursor;
    }

    /**
     * Counts distinct users matching the same key conditions, using uu_user alone with no joins.
     * The outer count(*) runs over a subquery grouped by fid, so each user is counted once. An
     * empty key counts every fid, and no result row gives 0. keystr must be non-null.
     */
    @Override
    public int getSearchContracByKeySize(String keystr) {
        int keySize = 0;
        String key = keystr.trim();
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("select count(*) from( select uu_user.fid from uu_user");
        if(!"".equals(key)) {
            if (key.contains("/")) {
                key = key.replaceAll("/", "//");
            }
            if (key.contains("%")) {
                key = key.replaceAll("%", "/%");
            }
            if (key.contains("_")) {
                key = key.replaceAll("_", "/_");
            }
            if(key.contains("'")){
                key = key.replaceAll("'", "''");
            }
            if(key.contains("#")){
                key = key.replaceAll("#", "##");
            }
            strbuf.append(" where ( uu_user.username like'%" + key + "%' escape '/'");
            if (StringUtils.isNumeric(key)) {
                try {
                    int fidi = Integer.parseInt(key);
                    strbuf.append(" or uu_user.fid = " + fidi);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            strbuf.append(" or  uu_user.note like '%" + key + "%' escape '/'");
            strbuf.append(" or  uu_user.spell1 like '%" + key + "%' escape '/'");
            strbuf.append(" or  uu_user.spell2 like '%" + key + "%' escape '/' ");
            strbuf.append(" or  uu_user.workid like '%" + key + "%' escape '/' ");
            strbuf.append(" or  uu_user.studentid like '%" + key + "%' escape '/'  )");
        }
        strbuf.append(" group by uu_user.fid )");
        SQLiteDatabase db = NDDatabase.getInstance().getDb(false);
        Cursor cursor = db.rawQuery(strbuf.toString(), null);
        // The cursor is closed on both branches, whether or not a count row was read.
        if(cursor!=null&&cursor.getCount()>0&&cursor.moveToFirst()){
            keySize = cursor.getInt(0);
            cursor.close();
        }else{
            if(cursor!=null){
                cursor.close();
            }
        }
        return keySize;
    }
    /**
     * Number of distinct fids in uu_user, i.e. the size of an unfiltered search; returns 0 when no
     * row comes back.
     */
    @Override
    public int getsearchContractSize() {
        int keySize = 0;
        String querySql =  "select count(*) from ( select uu_user.fid from uu_user group by uu_user.fid )";
        SQLiteDatabase db = NDDatabase.getInstance().getDb(false);
        Cursor cursor = db.rawQuery(querySql, null);
        if(cursor!=null&&cursor.getCount()>0&&cursor.moveToFirst()){
            keySize = cursor.getInt(0);
            cursor.close();
        }else{
            if(cursor!=null){
                cursor.close();
            }
        }
        return keySize;
    }
     
    /**
     * Builds the friend subset: identity, display fields, spell keys, avatar and active flag.
     * Columns outside this set are not part of inserts and updates made from it.
     */
    private ContentValues friendToValues(OapUser user){
        ContentValues values = new ContentValues();
        values.put("fid", user.getFid());
        values.put("nickname", user.getNickname());
        values.put("signature", user.getSignature());
        values.put("uap_uid", user.getUap_uid());
        values.put("updatetime", user.getUpdatetime());
        values.put("username", user.getUserName());
        values.put("note", user.getNote());
        values.put("spell1", user.getSpell1());
        values.put("spell2", user.getSpell2());
        values.put("sysavatar", user.getSysavatar());
        values.put("sysavatar", user.getSysavatar());
        values.put("isactive", user.getIsactive());
        return values;
    }
    /**
     * Builds every profile column and covers the same column set that UserMapper reads, so a user
     * saved here can be read back field by field with findOapUser.
     */
    private ContentValues userAllToValues(OapUser user){
        ContentValues values = new ContentValues();
        values.put("depts", user.getDepts());
        values.put("email", user.getEmail());
        values.put("fid", user.getFid());
        values.put("gender", user.getGender());
        values.put("joindate", user.getJoindate());
        values.put("mobilehone", user.getMobilehone());
        values.put("nickname", user.getNickname());
        values.put("signature", user.getSignature());
        values.put("telephone", user.getTelephone());
        values.put("uap_uid", user.getUap_uid());
        values.put("unitid", user.getUnitid());
        values.put("updatetime", user.getUpdatetime());
        values.put("username", user.getUserName());
        values.put("note", user.getNote());
        values.put("workid", user.getWorkid());
        values.put("type", user.getType());
        values.put("duty", user.getDuty());
        values.put("isactive", user.getIsactive());
        values.put("sysavatar", user.getSysavatar());
        values.put("unitname", user.getUnitName());
        values.put("birthday", user.getBirthday());
        values.put("site", user.getSite());
        values.put("description", user.getDescription());
        values.put("fax", user.getFax());
        values.put("addr", user.getAddress());
        values.put("postcode", user.getPostcode());
        values.put("spell1", user.getSpell1());
        values.put("spell2", user.getSpell2());
        values.put("studentid", user.getStudentid());
        values.put("contact_open", user.getContactOpen());
        values.put("province", user.getProvince());
        values.put("city", user.getCity());
        return values;
    }
    /**
     * Searches one unit for users other than selfId whose username, spell1, spell2 or workid
     * contains the key. keystr must be non-null.
     */
    @Override
    public List<OapUser> searchUserByKeyExceptSelf(long selfId, int unitID,
            String keystr) {
        // Only single quotes are doubled here, so % and _ in the key keep their LIKE meaning; for
        // example "a_c" also matches "abc".
        String key = keystr.trim().replace("'", "''");
        List<OapUser> users = null;
        Query query = new Query();
        query.from("uu_user", null)
        .where("unitid = ?",unitID)
        .where("fid  !=   ?",selfId)
        .where("(username like '%"+key+"%'  or spell1 like '%"+key+"%' or spell2 like '%"+key+"%' or workid like '%"+key+"%')");
        users = this.sqliteTemplate.queryForList(query, new UserMapper());
        return users;
    }
    /**
     * Detaches users from a unit rather than deleting them: every uu_user row with that unitid
     * gets unitid and depts set to '-1'.
     */
    @Override
    public void deleteUnitRelation(int id) {
        Query query = new Query();
        // The id is formatted into the statement text, e.g. 12 gives "... WHERE unitid= 12". That
        // raw statement is what is handed to the template below.
        String querySql = String.format("UPDATE uu_user SET unitid = '-1',depts= "+
            "'-1' WHERE unitid= %s",id+"");
        query.from("uu_userInfoandunit", null) ;
        sqliteTemplate.queryForCursor(query, querySql);
    }
	/**
	 * Returns fids of users in one unit belonging to any of the given departments, in random
	 * order. A nonzero type also requires gender to equal it. There is no DISTINCT, so a user in
	 * two listed departments appears twice.
	 */
	@Override
    public ArrayList<Long> searchUserByDeptids(int unitID, String deptids,
            int type) {
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("select uu_unitrelation.fid from uu_unitrelation left join uu_user on(uu_unitrelation.fid = uu_user.fid) ");
		List<String> deptArgs = new ArrayList<String>();
		StringBuilder holders = new StringBuilder();
		if (deptids != null) {
			// Parses a comma-separated id list: each entry is trimmed, one pair of surrounding
			// single quotes is stripped, and blanks are skipped. For example "'3', 7,,''" yields
			// args ["3","7"] and holders "?,?".
			for (String id : deptids.split(",")) {
				String v = id.trim();
				if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
					v = v.substring(1, v.length() - 1);
				}
				if (v.length() == 0) {
					continue;
				}
				if (holders.length() > 0) {
					holders.append(",");
				}
				holders.append("?");
				deptArgs.add(v);
			}
		}
		// Each department id is bound through a placeholder rather than inlined. A null or
		// all-blank deptids leaves holders empty.
		sqlStr.append(" where uu_unitrelation.deptid in( " + holders + ") ");
		sqlStr.append(" and uu_unitrelation.unitid = '" + unitID+"'");
		if(type != 0){
			sqlStr.append(" and uu_user.gender = '" + type+"'");
		}
		sqlStr.append(" order by random() ");

		// The argument array is in the same order as the placeholders appended above.
		Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), deptArgs.toArray(new String[deptArgs.size()]));
		ArrayList<Long> userids = new ArrayList<Long>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				userids.add(cursor.getLong(0));
				cursor.moveToNext();
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return userids;
    }
    
    
    /**
     * Returns fids of users in the given unit whose username, spell1, spell2 or workid contains
     * the key. The key is trimmed and passed through sqliteEscape first, and keystr must be
     * non-null.
     */
    @Override
    public ArrayList<Long> searchUserIdByKey(long selfId, int unitID,
            String keystr) {
        String key = keystr.trim();
        key = sqliteEscape(key);

        StringBuffer sqlStr = new StringBuffer();
        // For 91XY the candidates are users that have a row in uu_jmclassrelation or
        // uu_unitrelation. UNION ALL can repeat a fid, so DISTINCT keeps one result per user;
        // other products read uu_user directly.
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
            sqlStr.append("select distinct u.fid from ");
            sqlStr.append("(SELECT jmc.fid FROM uu_jmclassrelation jmc UNION ALL  SELECT r.fid  FROM uu_unitrelation r) as t1, ");
            sqlStr.append(" uu_user as u where u.fid=t1.fid and u.unitid = " + unitID);
            sqlStr.append(" and (");
            sqlStr.append("u.username like '%" + key + "%'");
            sqlStr.append(" or u.spell1 like '%" + key + "%'");
            sqlStr.append(" or u.spell2 like '%" + key + "%'");
            sqlStr.append(" or u.workid like '%" + key + "%')");
        } else {
            sqlStr.append(" select uu_user.fid from uu_user where unitid = " + unitID);
            sqlStr.append(" and (");
            sqlStr.append("username like '%" + key + "%' ");
            sqlStr.append(" or spell1 like '%" + key + "%'");
            sqlStr.append(" or spell2 like '%" + key + "%'");
            sqlStr.append(" or workid like '%" + key + "%')");
        }
        Log.i("searchdebug", sqlStr.toString());
        Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), null);
        ArrayList<Long> userids = new ArrayList<Long>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                userids.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return userids;
    }
    /**
     * Returns fids in random order and excludes the signed-in user's own id (getOapUid). A nonzero
     * type also requires gender to equal it.
     */
    @Override
    public ArrayList<Long> searchUserByUnitid(int unitid, int type) {
        StringBuffer sqlStr = new StringBuffer();
        // The 91XY branch selects every user with a class or unit relation row and adds no unitid
        // condition; the other branch limits rows to uu_user.unitid.
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
            sqlStr.append(" select distinct t1.fid from (SELECT jmc.fid FROM uu_jmclassrelation jmc UNION ALL ");
            sqlStr.append(" SELECT r.fid  FROM uu_unitrelation r) as t1, uu_user as u where t1.fid=u.fid ");
            sqlStr.append(" and u.fid != " + ApplicationVariable.INSTANCE.getOapUid());
            if (type != 0) {
                sqlStr.append(" and u.gender = '" + type + "'");
            }
            sqlStr.append(" order by random() ");
        } else {
            sqlStr.append(" select uu_user.fid from uu_user where uu_user.unitid = " + unitid);
            sqlStr.append(" and uu_user.fid != " + ApplicationVariable.INSTANCE.getOapUid());
            if (type != 0) {
                sqlStr.append(" and uu_user.gender = '" + type + "'");
            }
            sqlStr.append(" order by random() ");
        }

        Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), null);
        ArrayList<Long> userids = new ArrayList<Long>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                userids.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return userids;
    }
    
    /**
     * Deletes every uu_user row whose unitid equals uID, in one template delete, and returns that
     * delete's result.
     */
    @Override
    public boolean deleteUser(int uID) {
        boolean isT = true;
        Query query = new Query();
        query.from("uu_user").where("unitid="+uID);
        isT = sqliteTemplate.delete(query);
        return isT; 
    }
    /**
     * Paged keyword search that also leaves out the fids in filters. It matches username, note,
     * spell1 and spell2 only, plus an exact fid for numeric keys, and it always applies the LIMIT.
     */
    @Override
    public List<SearchContract> searchFilterContracByKey(int page,
            int pagesize,String keystr,ArrayList<Long> filters) {
        // A null, empty or blank key returns null rather than an empty list.
        if(TextUtils.isEmpty(keystr) || TextUtils.isEmpty(keystr.trim())) {
            return null;
        }
        String key = keystr.trim();
        List<SearchContract> skultlist = new ArrayList<SearchContract>();
        String limitpar = (page*pagesize)+","+pagesize;
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("select uu_user.fid as fid,uu_user.workid as workid, uu_user.uap_uid as uapuid,uu_user.sysavatar as sysavatar,uu_user.note as note,uu_user.username as username,group_concat(uu_unitrelation.deptid) as deptid");
        if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP){
            strbuf.append(",group_concat(uu_classrelation.classid) as classid from uu_user");
            strbuf.append(" left join uu_classrelation on (uu_user.fid=uu_classrelation.fid)");
        } else if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
            strbuf.append(",group_concat(uu_jmclassrelation.classid) as classid from uu_user");
            strbuf.append(" left join uu_jmclassrelation on (uu_user.fid=uu_jmclassrelation.fid)");
        } else{
            strbuf.append(" from uu_user");
        }
        strbuf.append(" left join uu_unitrelation on (uu_user.fid=uu_unitrelation.fid)");
        strbuf.append(" where");
        // The exclusion list is written inline before the key conditions, e.g. filters [4, 8] add
        // " uu_user.fid not in (4,8) and ". A null or empty list adds nothing.
        if(filters != null) {
            int l = filters.size();
            if(l>0){
                strbuf.append(" uu_user.fid not in (");
                for(int i=0;i<l;i++){
                    strbuf.append(filters.get(i));
                    if(i==l-1){
                        strbuf.append(")");
                    }else{
                        strbuf.append(",");
                    }
                }
                strbuf.append(" and ");
            }
        }
        // The key is non-blank by this point because blank keys returned early, so this branch
        // always runs and completes the where clause opened above.
        if(!"".equals(key)) {
            if (key.contains("/")) {
                key = key.replaceAll("/", "//");
            }
            if (key.contains("%")) {
                key = key.replaceAll("%", "/%");
            }
            if (key.contains("_")) {
                key = key.replaceAll("_", "/_");
            }
            if(key.contains("'")){
                key = key.replaceAll("'", "''");
            }
            if(key.contains("#")){
                key = key.replaceAll("#", "##");
            }
            strbuf.append(" ( uu_user.username like'%"+key+"%' escape '/'");
            if(StringUtils.isNumeric(key)) {
                try {
                    int fidi = Integer.parseInt(key);
                    strbuf.append(" or uu_user.fid = "+ fidi);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            strbuf.append(" or  uu_user.note like '%"+key+"%' escape '/'");
            strbuf.append(" or  uu_user.spell1 like '%"+key+"%' escape '/'");
            strbuf.append(" or  uu_user.spell2 like '%"+key+"%' escape '/' )");
        }
        strbuf.append(" group by uu_user.fid ");
        strbuf.append("  order by  length(uu_user.spell2),(CASE WHEN length(uu_user.spell1)> 0  THEN uu_user.spell1 ELSE 'zzzzzz' END) ");
        // With no -1 check here, page and pagesize always become an offset,count pair, e.g. page 0
        // and size 30 give "0,30".
        strbuf.append(" limit " +limitpar);
        SQLiteDatabase db = NDDatabase.getInstance().getDb(false);
        Cursor skuCursot = db.rawQuery(strbuf.toString(), null);
        if(skuCursot!=null&&skuCursot.getCount()>0){
            skuCursot.moveToFirst();
            while(!skuCursot.isAfterLast()){
                SearchContract oui = new SearchContract();
                oui.setFid(skuCursot.getLong(skuCursot.getColumnIndex("fid")));
                String lWorkId = skuCursot.getString(skuCursot.getColumnIndex("workid"));
                oui.setWorkid(lWorkId);
                oui.setUapuid(skuCursot.getLong(skuCursot.getColumnIndex("uapuid")));
                oui.setSysavatar(skuCursot.getInt(skuCursot.getColumnIndex("sysavatar")));
                oui.setUsername(skuCursot.getString(skuCursot.getColumnIndex("username")));
                oui.setNote(skuCursot.getString(skuCursot.getColumnIndex("note")));
                skultlist.add(oui);
                skuCursot.moveToNext();
            }
        }
        if(skuCursot!=null){
            skuCursot.close();
        }
        return skultlist;
    }
    
	/**
	 * Returns up to 200 usernames in random order. gender 0 means no gender filter, and any other
	 * value must equal the stored gender.
	 */
	@Override
	public ArrayList<String> getHundredUserNameByGender(int gender) {
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("select username from uu_user");
		if(gender != 0){
			sqlStr.append(" where gender = '" + gender+"'");
		}
		sqlStr.append(" order by random() limit 200");

		Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), null);
		ArrayList<String> usernames = new ArrayList<String>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				usernames.add(cursor.getString(0));
				cursor.moveToNext();
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return usernames;
	}
	
    /**
     * Escapes a LIKE key using '/' as the escape character and returns null for null. '/' is
     * doubled first so the slashes added afterwards are not doubled again. Single quotes are
     * doubled, and [ ] % & _ ( ) each get a '/' prefix. For example "a_b's" becomes "a/_b''s".
     */
    private String sqliteEscape(String keyWord) {
        return keyWord == null ? null :  keyWord.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]").replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
    }
    
    /**
     * Looks up a user id by exact username, doubling single quotes for the literal. Returns the
     * fid of the first matching row, or 0 when none match.
     */
    @Override
    public long getUidByName(String sName) {
        sName = sName == null ? null : sName.replace("'", "''");
        StringBuffer sqlStr = new StringBuffer();
        sqlStr.append("select fid from uu_user");
        sqlStr.append(" where username='" + sName +"';");
        SQLiteDatabase db = NDDatabase.getInstance().getDb(false);
        Cursor cursor = db.rawQuery(sqlStr.toString(), null);
        long fid = 0;
        if(cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
            // The loop body breaks after one read, so only the first row is used even when several
            // users share the name.
            while(!cursor.isAfterLast()){
                fid = cursor.getLong(0);
                break;
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return fid;
    }
    
    /**
     * Lists light user records (fid, username, signature, avatar) for one department of a unit, in
     * random order.
     */
    @Override
    public ArrayList<OapUserSimple> searchUsersByDeptid(long unitid, int deptid) {
        StringBuffer sqlStr = new StringBuffer();
        sqlStr.append("select uu_user.fid, uu_user.username, uu_user.signature, uu_user.sysavatar from uu_user left join uu_unitrelation on(uu_unitrelation.fid = uu_user.fid) ");
        sqlStr.append(" where uu_user.unitid = " + unitid);
        // Filtering on the left-joined deptid drops users with no uu_unitrelation row, because
        // their deptid is NULL and fails the equality.
        sqlStr.append(" and uu_unitrelation.deptid = " + deptid);
        sqlStr.append(" order by random();");
        Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), null);
        ArrayList<OapUserSimple> userids = new ArrayList<OapUserSimple>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                OapUserSimple user = new OapUserSimple();
                user.signature = cursor.getString(cursor.getColumnIndex("signature"));
                user.username = cursor.getString(cursor.getColumnIndex("username"));
                user.fid = cursor.getLong(cursor.getColumnIndex("fid"));
                user.sysavatar = cursor.getInt(cursor.getColumnIndex("sysavatar"));
                userids.add(user);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return userids;
    }
    /**
     * Deletes each listed relation's user from uu_user one statement at a time, with no enclosing
     * transaction. The list must be non-null, and the fid is bound as its string form.
     */
    @Override
    public void deleteUserByFid(List<OapJMClassRelation> oapClassRelation) {
        for(OapJMClassRelation oapClass:oapClassRelation){
            NDDatabase.getInstance().getDb(true).delete("uu_user", "fid=?", new String[] { oapClass.getFid()+"" });
        }
    }
    
    /**
     * Same one-by-one delete, keyed by the given integer fids; the list must be non-null.
     */
    @Override
    public void deleteUser(List<Integer> deletefid) {
        for(Integer fid : deletefid){
            NDDatabase.getInstance().getDb(true).delete("uu_user", "fid=?", new String[] { fid+"" });
        }
    }

    /**
     * Lists light user records for one class of a unit through uu_jmclassrelation, in random
     * order. Filtering on the joined classid drops users with no class row. The built SQL is
     * logged at error level under a fixed tag before the query runs.
     */
    @Override
    public ArrayList<OapUserSimple> searchUsersByClassid(long unitid, int classid) {
        StringBuffer sqlStr = new StringBuffer();
        sqlStr.append("select uu_user.fid, uu_user.username, uu_user.signature, uu_user.sysavatar from uu_user left join uu_jmclassrelation on(uu_jmclassrelation.fid = uu_user.fid) ");
        sqlStr.append(" where uu_user.unitid = " + unitid);
        sqlStr.append(" and uu_jmclassrelation.classid = " + classid);
        sqlStr.append(" order by random();");
        String strSqlTem = new String(sqlStr);
        Log.e("classdebug getstutentchild",strSqlTem);
        Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), null);
        ArrayList<OapUserSimple> userids = new ArrayList<OapUserSimple>();
        OapJMClassDao oapClassDao =ContactDaoFactory.getImpl(OapJMClassDao.class);
        oapClassDao.searchOapClasss(classid);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                OapUserSimple user = new OapUserSimple();
                user.signature = cursor.getString(cursor.getColumnIndex("signature"));
                user.username = cursor.getString(cursor.getColumnIndex("username"));
                user.fid = cursor.getLong(cursor.getColumnIndex("fid"));
                user.sysavatar = cursor.getInt(cursor.getColumnIndex("sysavatar"));
                userids.add(user);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return userids;
    }
}
