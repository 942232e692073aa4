/*
 * Caches subscribed posts in the forum_rss_posts table and reads them back. Each write goes
 * through insertMyRssListSingle, which first stores the post's embedded replies through the
 * comment DAO from ForumFactory. It then updates the row with the same tid, or inserts a new one,
 * stamping insert_time with the current clock. Reads order rows by insert_time, newest first, and
 * rebuild the nested user, scope and file beans from flattened columns. Replies are fetched per
 * tid from the comment DAO of ForumDBFactory, not from the stored post_info column. cleanMyRssList
 * trims the table by the same insert_time order and then has the comment DAO clear invalid
 * comments.
 */
package com.nd.android.forumsdk.business.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultMyRssPostList;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.android.forumsdk.business.db.ForumDBFactory;
import com.nd.android.forumsdk.business.db.dao.IMyRssListDao;
import com.nd.android.forumsdk.business.db.dbtool.ForumDBHelper;

import java.util.ArrayList;
import java.util.List;

public class MyRssListDaoImpl implements IMyRssListDao{
	
	private static final String TAG = "MyRssListDaoImpl";

	@Override
	public long insertMyRssList(ResultMyRssPostList postsInfo) {
		if(postsInfo == null){
			return 0;
		}
		
		List<PostWithActiveBean> posts = postsInfo.getPosts();
		if(posts == null || posts.size() < 1){
			return 0;
		}
		
		long total = 0;
		// Walks the list from its end so that the first post gets the latest (or an equal)
		// insert_time. Reading by insert_time DESC then gives back roughly the list's own order.
		// Only calls returning a positive value are counted: a row id from insert, or a row count
		// from update.
		for(int i = posts.size() - 1; i >= 0; i--){
			PostWithActiveBean post = posts.get(i);
			if(insertMyRssListSingle(post) > 0){
				total++;
			}
		}
		return total;
	}

	@Override
	public long insertMyRssListSingle(PostWithActiveBean post) {
		// Returns -1 for a null post. Otherwise it returns the row id from insert or the number of
		// rows touched by update.
		if(post == null){
			return -1;
		}
		PostInfoBean postInfoBean = post.getPost();
		long result = -1;
		Cursor cursor = null;
		SQLiteDatabase db = ForumDBHelper.getDB();
		// The reply inserts and the post write share this transaction. It is marked successful
		// only when the post body is present and no exception occurs. Otherwise endTransaction
		// rolls it back and the method returns -1 or the last result.
		db.beginTransaction();
		try {

			if(postInfoBean != null){
				if(postInfoBean.getPost_info() != null){
					List<PostInfoBean> listPost = post.getPost().getPost_info();
					if(listPost != null && listPost.size() > 0){
						for(int index=0; index<listPost.size(); index++){
							ForumFactory.getInstance().getCommentDao().insertComment(listPost.get(index));
						}
					}
				}
				// Looks up tid, as a decimal string, to choose between update and insert. An
				// update also rewrites insert_time, so a re-saved post moves back to the front of
				// getMyRssList.
				cursor = db.query("forum_rss_posts", new String[]{"tid"}, "tid=?", new String[]{postInfoBean.getTid()+""}, null, null, null);
				if(cursor != null && cursor.getCount() > 0){
					result = db.update("forum_rss_posts", bean2ContentValue(post), "tid=?", new String[]{postInfoBean.getTid()+""});
				}else{
					result = db.insert("forum_rss_posts", null, bean2ContentValue(post));
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return result;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			db.endTransaction();
		}
		
		
		return result;
	}

	@Override
	public ResultMyRssPostList getMyRssList(int size) {
		// A size below 1 gives null rather than an empty result.
		if(size < 1){
			return null;
		}
		
		ResultMyRssPostList result = null;
		Cursor cursor = null;
		try {

			SQLiteDatabase db = ForumDBHelper.getDB();
			// The limit goes in as a string, for example "20". Any exception from the query or the
			// mapping leaves result null.
			cursor = db.query("forum_rss_posts", null, null, null, null, null, "insert_time DESC", ""+size);
			result = cursor2Bean(cursor);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public boolean cleanMyRssList(int size) {
		SQLiteDatabase db = ForumDBHelper.getDB();
		// A size below 1 empties the table. Otherwise only the newest size rows by insert_time are
		// kept: with 25 rows and size 20, the 5 oldest are deleted. Both branches return true
		// without checking how many rows went.
		if(size < 1){
			db.execSQL("DELETE FROM forum_rss_posts");
			//删除过期评论
			ForumFactory.getInstance().getCommentDao().clearInvalidComment();
		}else{
			String sql = "tid NOT IN (SELECT tid FROM forum_rss_posts ORDER BY insert_time DESC LIMIT "+size+")";
			db.delete("forum_rss_posts", sql, new String[0]);
			//删除过期评论
			ForumFactory.getInstance().getCommentDao().clearInvalidComment();
		}
		return true;
	}
	@Override
	public long deleteScopeRssList(RequestConst.ScopeType type, long scopeId) {
		SQLiteDatabase db = ForumDBHelper.getDB();
		int scopeCode;
		// Maps the scope enum to the code stored in scope_type: TEAM is 8, COMMUNITY is 16,
		// anything else is 0. The method returns the number of rows deleted.
		if(type == RequestConst.ScopeType.TEAM){
			scopeCode = 8;
		}
		else if(type == RequestConst.ScopeType.COMMUNITY){
			scopeCode = 16;
		}else{
			scopeCode = 0;
		}
		String whereCast = "scope_type=? AND scope_id=?";
		return db.delete("forum_rss_posts", whereCast, new String[]{scopeCode+"",scopeId+""});
	}

	@Override
	public long getDataCount() {
		// Stays 0 when the table is empty or the query throws.
		long result = 0;
		String sql = "SELECT count(*) FROM forum_rss_posts";
		Cursor cursor = null;
		try {
			
			cursor = ForumDBHelper.getDB().rawQuery(sql, null);
			if(cursor != null && cursor.moveToFirst()){
				result = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Public so that other code can build the same row. A null post, or a post without its body,
	 * gives an empty ContentValues.
	 */
	public ContentValues bean2ContentValue(PostWithActiveBean bean){
		ContentValues result = new ContentValues();
		if(bean == null){
			return result;
		}
		PostInfoBean bean2 = bean.getPost();
		if(bean2 == null){
			return result;
		}
		
		result.put("insert_time", System.currentTimeMillis());
		result.put("active", bean.getActive());
		
		result.put("tid", bean2.getTid());
		result.put("root_tid", bean2.getRoot_tid());
		result.put("unit_id", bean2.getUnit_id());
		result.put("content", bean2.getContent());
		result.put("article", bean2.getArticle());
		result.put("more_content", bean2.getMore_content());
		result.put("title", bean2.getTitle());
    	result.put("post_time", bean2.getPost_time());
    	result.put("from_string", bean2.getFrom_string());

    	result.put("at_uids", bean2.getAt_uids());
    	
    	result.put("floor", bean2.getFloor());
    	result.put("praises", bean2.getPraises());
    	result.put("praised", bean2.getPraised());
    	result.put("replys", bean2.getReplys());
    	result.put("heat", bean2.getHeat());
    	
    	// User and scope columns are put only when those objects exist. On update, the columns
    	// left out keep their previous values.
    	if(bean2.getUser_info() != null){
    		result.put("user_uid", bean2.getUser_info().getUid());
    		result.put("user_nickname", bean2.getUser_info().getNickname());
    		result.put("user_sysavatar", bean2.getUser_info().getSysavatar());
    	}
    	
    	if(bean2.getScope() != null){
    		result.put("scope_id", bean2.getScope().getId());
        	result.put("scope_type", bean2.getScope().getType());
        	result.put("scope_name", bean2.getScope().getName());
        	result.put("scope_avatar", bean2.getScope().getAvatar());
    	}
		//file_info
    	List<FileInfoBean> files = bean2.getFile_info();
    	// Joins the file ids with a trailing comma and skips null entries, so ids 11 and 12 give
    	// "11,12,". String.split drops the trailing empty piece, and cursor2Bean reads back [11,
    	// 12].
    	if(files != null && files.size() > 0){
    		StringBuilder fids = new StringBuilder();
    		for(FileInfoBean fileInfoBean : files){
    			if(fileInfoBean != null){
    				fids.append(fileInfoBean.getFid());
    				fids.append(",");
    			}
    		}
    		
    		result.put("file_info", fids.toString());
    	}
		//post_info
    	List<PostInfoBean> postInfoLits = bean2.getPost_info();
    	// Stores only the reply tids, in the same comma form. The reply bodies are written by the
    	// comment DAO in insertMyRssListSingle.
    	if(postInfoLits != null && postInfoLits.size() > 0){
    		StringBuilder commentIds =  new StringBuilder();
    		for(PostInfoBean postInfoBean : postInfoLits){
    			if(postInfoBean != null){
    				commentIds.append(postInfoBean.getTid());
    				commentIds.append(",");
    			}
    		}
    		result.put("post_info", commentIds.toString());
    	}
		return result;
	}
	
	
	/**
	 * A null cursor gives result code -1 and no posts. A missing column makes
	 * getColumnIndexOrThrow throw, which also gives -1, with no posts set.
	 */
	private ResultMyRssPostList cursor2Bean(Cursor cursor){
		ResultMyRssPostList result = new ResultMyRssPostList();
		PostInfoBean resultbBean = null;
		if(cursor == null){
			result.setResultCode(-1);
			return result;
		}		
		try {
			List<PostWithActiveBean> posts = new ArrayList<PostWithActiveBean>();
			// Moves to the first row and then steps getCount() times with moveToNext.
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++){
				PostWithActiveBean listBean = new PostWithActiveBean();
				listBean.setActive(cursor.getLong(cursor.getColumnIndexOrThrow("active")));
				
				resultbBean = new PostInfoBean();
				long tid = cursor.getLong(cursor.getColumnIndexOrThrow("tid"));
				resultbBean.setTid(tid);
				resultbBean.setRoot_tid(cursor.getLong(cursor.getColumnIndexOrThrow("root_tid")));
				resultbBean.setUnit_id(cursor.getLong(cursor.getColumnIndexOrThrow("unit_id")));
				
				resultbBean.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				resultbBean.setArticle(cursor.getString(cursor.getColumnIndexOrThrow("article")));
				resultbBean.setMore_content(cursor.getInt(cursor.getColumnIndexOrThrow("more_content")));
				resultbBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				resultbBean.setPost_time(cursor.getLong(cursor.getColumnIndexOrThrow("post_time")));
				resultbBean.setFrom_string(cursor.getString(cursor.getColumnIndexOrThrow("from_string")));
				resultbBean.setAt_uids(cursor.getString(cursor.getColumnIndexOrThrow("at_uids")));
				
				resultbBean.setFloor(cursor.getInt(cursor.getColumnIndexOrThrow("floor")));
				resultbBean.setPraises(cursor.getLong(cursor.getColumnIndexOrThrow("praises")));
				resultbBean.setPraised(cursor.getInt(cursor.getColumnIndexOrThrow("praised")));
				resultbBean.setReplys(cursor.getLong(cursor.getColumnIndexOrThrow("replys")));
				resultbBean.setHeat(cursor.getFloat(cursor.getColumnIndexOrThrow("heat")));
				
				//用户信息
				UserInfoBean user = new UserInfoBean();
				// User and scope beans are built for every row, even when their columns were never
				// written.
				user.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("user_uid")));
				user.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("user_nickname")));
				user.setSysavatar(cursor.getInt(cursor.getColumnIndexOrThrow("user_sysavatar")));
				resultbBean.setUser_info(user);
				//范围信息
				ScopeInfoBean scopeInfo = new ScopeInfoBean();
				scopeInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("scope_id")));
				scopeInfo.setType(cursor.getInt(cursor.getColumnIndexOrThrow("scope_type")));
				scopeInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("scope_name")));
				scopeInfo.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("scope_avatar")));
				resultbBean.setScope(scopeInfo);
				//file_info 表中只存图片id
				String files = cursor.getString(cursor.getColumnIndexOrThrow("file_info"));
				if(!TextUtils.isEmpty(files)){
					ArrayList<FileInfoBean> fileBeans = new ArrayList<FileInfoBean>();
					String []fids = files.split(",");
					// A fid that cannot be parsed stops parsing at that point. The ids read before
					// it are kept, and the post is still returned.
					try {
						for (String string : fids) {
							FileInfoBean fileInfo = new FileInfoBean();
							fileInfo.setFid(Long.valueOf(string));
							fileBeans.add(fileInfo);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
					
					resultbBean.setFile_info(fileBeans);
				}
				//post_info 查询评论表
				List<PostInfoBean> commentBeans = ForumDBFactory.getInstance().getCommentDao().queryComments(tid, 2);
				
				// Replies come from the comment table by tid with a second argument of 2; the
				// post_info column is not read here.
				resultbBean.setPost_info(commentBeans);
				listBean.setPost(resultbBean);
				
				posts.add(listBean);
				cursor.moveToNext();
			}
			result.setPosts(posts);
			result.setResultCode(200);
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			result.setResultCode(-1);
			return result;
		}
		// This sets the result code to 200 after a complete read; a failure part way through
		// returns from the catch block with -1.
		result.setResultCode(200);
		return result;
	}
}
