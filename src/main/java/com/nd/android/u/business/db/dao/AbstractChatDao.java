/*
 * Provides shared SQLite reads and writes for chat-message tables. Each subclass names its table
 * and supplies getIDCondition. Callers pass an IDbDataSupplier that supplies values (content
 * values, generate id, type id) and also receives results through parseFromCursor. Single-row
 * operations key on the generateid column through getPrimaryCondition. List, count and bulk
 * operations filter by the conversation condition from getIDCondition. Queries are built with
 * Query and run through one SqliteTemplate made from the UDatabase handle. Methods that return a
 * cursor hand an open cursor to the caller, or null when nothing matched.
 */
package com.nd.android.u.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.text.TextUtils;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.business.db.UDatabase;
import com.nd.android.u.business.db.dbUtils.Query;
import com.nd.android.u.business.db.dbUtils.SqliteTemplate;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IDbOperation;

public abstract class AbstractChatDao implements IDbOperation
{
	/**
	 * Stays null until a subclass constructor assigns it, and every query concatenates it directly
	 * into SQL.
	 */
	protected String tableName;//表名
	protected SqliteTemplate sqliteTemplate;
	/**
	 * A predicate that is always true: a getIDCondition that returns it makes the
	 * conversation-scoped methods act on every row of the table.
	 */
	public static final String CONDITION_ALL = " 1 = 1 ";
	public AbstractChatDao()
	{
		// The template is bound to the database handle returned at construction; the subclass
		// constructor sets tableName only after this runs.
		sqliteTemplate = new SqliteTemplate(UDatabase.getInstance().getDb());
	}
	
	@Override
	public boolean insert(IDbDataSupplier operation)
	{
		boolean res = false;
		Query query = new Query();
		query.into(tableName).values(operation.convertToContentValues());
		try {
			// A negative result from the template counts as failure; an SQLException is caught and
			// logged, so callers see false in both cases.
			if (sqliteTemplate.insert(query) >= 0) {
				res = true;
			}else {
				LogUtils.e("DB_ERROR", "insert fail：" + tableName);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.e("DB_ERROR", "insert fail：" + tableName);
		}
		
		return res;
	}
	
	@Override
	public boolean delete(IDbDataSupplier operation)
	{
		boolean res = false;
		// A null generate id gives a null condition, and the delete is skipped instead of running
		// unfiltered.
		String condition = getPrimaryCondition(operation);
		if (condition == null) {
			LogUtils.e("DB_ERROR", "delete null PrimaryCondition：" + tableName);
			return res;
		}
		
		Query query = new Query();
		query.from(tableName).where(condition);
		if (sqliteTemplate.delete(query)) {
			res = true;
		}else {
			LogUtils.e("DB_ERROR", "delete fail：" + tableName);
		}
		
		return res;
	}
	
	@Override
	public boolean update(IDbDataSupplier operation)
	{
		boolean res = false;
		String condition = getPrimaryCondition(operation);
		ContentValues contentValues = operation.getUpdateContentValues();
		// Both a key and a non-null set of changed columns are required; if either is missing,
		// false is returned before the database is touched.
		if (condition == null || contentValues == null) {
			LogUtils.e("DB_ERROR", "update null PrimaryCondition：" + tableName);
			return res;
		}
		
		Query query = new Query();
		query.from(tableName).where(condition).values(contentValues);
		// Any result of zero or more counts as success.
		if (sqliteTemplate.upload(query) >= 0) {
			res = true;
		}else {
			LogUtils.e("DB_ERROR", "update fail：" + tableName);
		}
		
		return res;
	}
	
	@Override
	public boolean isExist(IDbDataSupplier operation)
	{
		boolean res = false;
		String condition = getPrimaryCondition(operation);
		if (condition == null) {
			LogUtils.e("DB_ERROR", "isExist null PrimaryCondition：" + tableName);
			return res;
		}
		
		Query query = new Query();
		query.from(tableName).where(condition);
		res = checkExistByQuery(query);
		
		return res;
	}
	
	@Override
	public boolean isExistByMsgId(long msgid)
	{
		boolean res = false;
		
		Query query = new Query();
		// The long is appended directly, so msgid 42 gives the clause msgid = 42.
		query.from(tableName).where("msgid = " + msgid);
		res = checkExistByQuery(query);
		
		return res;
	}
	
	@Override
	public boolean getData(IDbDataSupplier operation)
	{
		boolean res = false;
		String condition = getPrimaryCondition(operation);
		if (condition == null) {
			LogUtils.e("DB_ERROR", "getData null PrimaryCondition：" + tableName);
			return res;
		}
		
		Query query = new Query();
		query.from(tableName).where(condition);
		
		// Only the first matching row is copied into operation.
		res = getDataByQuery(query, operation);
		
		return res;
	}
	
	/**
	 * 根据operation主键的值，获得主键条件字符串，如，“generateid='xxxxx'”（也有可能是几个字段组成的）
	 */
	protected String getPrimaryCondition(IDbDataSupplier operation)
	{
		String condition;
		String generateId = operation.getGenerateId();
		if (generateId == null) {
			return null;
		}
		
		// sqlEscapeString quotes the value and doubles inner quotes, so an id of ab'c gives
		// generateid= 'ab''c'.
		condition = "generateid= " + DatabaseUtils.sqlEscapeString(generateId);
		return condition;
	}
	
	@Override
	public boolean getLastMessage(IDbDataSupplier operation)
	{
		Query query = new Query();
		query.from(tableName);
		String condition = getIDCondition(operation);
		// A null or empty condition leaves the query unfiltered, so the highest msgid in the whole
		// table is returned.
		if (!TextUtils.isEmpty(condition)) {
			query.where(condition);
		}
		query.orderByDesc("msgid").limit(1);
		
		boolean res = getDataByQuery(query, operation);
		
		return res;
	}
	
	@Override
	public boolean getLastNoAckMessage(IDbDataSupplier operation)
	{
		Query query = new Query();
		query.from(tableName);
		String condition = getIDCondition(operation);
		if (!TextUtils.isEmpty(condition)) {
			query.where(condition);
		}
		// Adds the isack = 0 filter, so the result is the newest unacknowledged message.
		query.where("isack = ?",0);
		query.orderByDesc("msgid").limit(1);
		
		boolean res = getDataByQuery(query, operation);
		
		return res;
	}
	
	@Override
	public Cursor getEarlierMessage(IDbDataSupplier operation, long msgid, int limitSize)
	{
		String condition = getIDCondition(operation);
		// Unlike getLastMessage, a null condition aborts with null instead of reading the whole
		// table.
		if (condition == null) {
			LogUtils.e("DB_ERROR", "getEarlierMessage null IDCondition：" + tableName);
			return null;
		}
		
		Query query = new Query();
		query.from(tableName);
		// A msgid of 0 or less sets no bound and returns the newest page. For example, msgid 100
		// and limitSize 20 return up to 20 rows below 100, newest first.
		if (msgid > 0) {
			query.where("msgid < ?", msgid);
		}
		query.where(condition).orderByDesc("msgid").limit(limitSize);
		
		Cursor c = getCursorByQuery(query);
		
		return c;
	}
	
	/**
	 * 根据operation的ID（如这个会话列表是和张三的会话），得到where条件，
	 * 如要全部数据，就返回    1 = 1  ， 针对person的 就返回 (uidfrom = '0' or uidto ='0')
	 */
	protected abstract String getIDCondition(IDbDataSupplier operation);
	
	
	@Override
	public boolean deleteAll(IDbDataSupplier operation)
	{
		boolean res = false;
		String condition = getIDCondition(operation);
		// A null condition refuses the delete; the table is emptied only when a subclass returns
		// CONDITION_ALL.
		if (condition == null) {
			LogUtils.e("DB_ERROR", "deleteAll null IDCondition：" + tableName);
			return res;
		}
		
		Query query = new Query();
		query.from(tableName);
		query.where(condition);
		
		if (sqliteTemplate.delete(query)) {
			res = true;
		}else {
			LogUtils.e("DB_ERROR", "deleteAll fail：" + tableName);
		}
		
		return res;
	}
	
	
	@Override
	public int getMessageCount(IDbDataSupplier operation)
	{
		String sql = "select count(*) from " + tableName;
		String condition = getIDCondition(operation);
		// With a null condition the whole table is counted; a person type id of "0", for example,
		// counts every row in uu_chatrecord.
		if (condition != null) {
			sql += " where " + condition;
		}
		
		int res = getCountBySql(sql);
		
		return res;
	}
	
	@Override
	public boolean setAllMessageAcked(IDbDataSupplier operation)
	{
		boolean res = true;
		Query query = new Query();
		ContentValues contentValues = new ContentValues();
		contentValues.put("isack", 1);
		query.from(tableName).where("isack = ?", 0);
		String condition = getIDCondition(operation);
		// A null condition is not treated as an error here: the update then covers every
		// unacknowledged row in the table, and only a debug line is logged.
		if (condition == null) {
			LogUtils.d("DB_ERROR", "setAllMessageAcked null IDCondition：" + tableName);
		}else {
			query.where(condition);
		}
		
		query.values(contentValues);
		// Any result above -1 counts as success, including zero rows changed.
		res = sqliteTemplate.upload(query) > -1;
		
		return res;
	}
	
	/**
	 * Default answers for subclasses that do not override these: -1 for the count, true for
	 * updateByCmd and false for getByCmd.
	 */
	@Override
	public int getMessageCountByUnreadMessageCount(IDbDataSupplier operation, int unreadMessageCount)
	{
		return -1;
	}
	
	@Override
	public boolean updateByCmd(IDbDataSupplier operation, int cmd, Object value)
	{
		return true;
	}
	
	@Override
	public boolean getByCmd(IDbDataSupplier operation, int cmd)
	{
		return false;
	}

	@Override
	public boolean getLastMessageBywseq(IDbDataSupplier operation, int wseq)
	{
		Query query = new Query();
		query.from(tableName);
		// Filters only by wseq, without the conversation condition, and returns the matching row
		// with the highest msgid.
		query.where("wseq = ? ",wseq).orderByDesc("msgid").limit(1);
		
		boolean res = getDataByQuery(query, operation);
		
		return res;
	}
	
	@Override
	public Cursor getAll(IDbDataSupplier operation)
	{
		Cursor cursor = null;
		
		String typeIdCondition = getIDCondition(operation);
		
		Query query = new Query();
		// With no condition the raw select reads the whole table in no set order; with one, rows
		// come newest msgid first.
		if (typeIdCondition == null) {
			String sql = "select * from " + tableName;
			cursor = sqliteTemplate.query(sql);
			
		}else {
			query.from(tableName);
			query.where(typeIdCondition).orderByDesc("msgid");
			cursor = sqliteTemplate.queryForCursor(query);
		}
		
		// An empty cursor is closed and replaced by null, so a non-null result holds rows and the
		// caller must close it.
		if (cursor == null) {
			
		}else if(cursor.getCount() == 0){
			cursor.close();
			cursor = null;
		}
		
		return cursor; 
	}


	@Override
	public Cursor getNoAckMessages(IDbDataSupplier operation)
	{
		Query query = new Query();
		query.from(tableName);
		String condition = getIDCondition(operation);
		if (!TextUtils.isEmpty(condition)) {
			query.where(condition);
		}
		// Returns unacknowledged rows newest first, or null when there are none.
		query.where("isack = ?",0);
		query.orderByDesc("msgid");
		
		Cursor cursor = getCursorByQuery(query); 
		
		return cursor;
	}
	
	/**
	 * 根据query的filter条件，将结果集的第一个元素解析到operation中
	 * @param query 查询条件
	 * @param operation 结果集可包装的对象
	 * @return 是否取到数据
	 */
	private boolean getDataByQuery(Query query,IDbDataSupplier operation)
	{
		boolean res = false;
		// A null cursor gives false. The cursor is closed on both row branches, so parseFromCursor
		// must take what it needs before returning.
		Cursor cursor = sqliteTemplate.queryForCursor(query);
		if (cursor != null) {
			int resCount = cursor.getCount();
			if (resCount == 0) {
				cursor.close();
			}else {
				cursor.moveToFirst();
				operation.parseFromCursor(cursor);
				cursor.close();
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * 根据query查询，判断是否有结果集，即数据是否存在
	 * @return  是否存在
	 */
	protected boolean checkExistByQuery(Query query)
	{
		boolean res = false;
		Cursor cursor = sqliteTemplate.queryForCursor(query);
		if (cursor != null) {
			int resCount = cursor.getCount();
			if (resCount > 0) {
				res = true;
			}
		}
		// The cursor is closed through DbUtils once the count has been read, whether or not rows
		// were found.
		DbUtils.closeCrusor(cursor);
		return res;
	}
	
	/**
	 * 根据query，得到结果集，若结果集为0条记录，或cursor为null，则就返回null
	 */
	protected Cursor getCursorByQuery(Query query)
	{
		Cursor cursor = null;
		cursor = sqliteTemplate.queryForCursor(query);
		// The caller owns any cursor returned here and must close it.
		if (cursor == null) {
			
		}else if(cursor.getCount() == 0){
			cursor.close();
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * 根据query，查询出来的第一个结果，就是数目
	 * @param query 当前取的是  count(*)
	 * @return 查询所得的数目
	 */
	protected int getCountByQuery(Query query)
	{
		int res = 0;
		Cursor cursor = sqliteTemplate.queryForCursor(query);
		if (cursor == null) {
			
		}else {
			// The row count guards the read; with zero rows or a null cursor the result is 0
			// instead of a read of column 0.
			res = cursor.getCount();
			if (res > 0) {
				cursor.moveToFirst();
				res = cursor.getInt(0);
			}
			cursor.close();
		}
		
		return res;
	}
	
	/**
	 * Works like getCountByQuery but runs raw SQL: select count(*) from uu_chatrecord gives one
	 * row whose first column is the count.
	 */
	protected int getCountBySql(String sql)
	{
		int res = 0;
		Cursor cursor = sqliteTemplate.query(sql);
		if (cursor == null) {
			
		}else {
			res = cursor.getCount();
			if (res > 0) {
				cursor.moveToFirst();
				res = cursor.getInt(0);
			}
			cursor.close();
		}
		
		return res;
	}
}
