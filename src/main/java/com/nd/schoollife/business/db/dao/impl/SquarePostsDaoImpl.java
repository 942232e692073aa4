/*
 * Caches forum posts in sl_square_posts, keyed by tid: a single write updates the row with that
 * tid or inserts one. bean2Value flattens a PostInfoBean into columns. It spreads the nested user
 * and scope beans into user_* and scope_* columns and joins the file ids into a comma-separated
 * string. cursor2List rebuilds the beans, creating new user and scope beans and parsing the id
 * strings back. insert_time is stamped on every write and drives both the newest-first fetch and
 * the trim.
 */
package com.nd.schoollife.business.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.business.db.dao.SquarePostsDao;
import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SquarePostsDaoImpl implements SquarePostsDao {

	private static final String TAG = "SquarePostsDaoImpl";

	/**
	 * Returns how many posts were written, or 0 for a null or empty list. Posts are written from
	 * last to first, so the first post in the list gets the latest insert_time and comes back
	 * first when the timestamps differ.
	 */
	@Override
	public long insertSquarePosts(List<PostInfoBean> postInfoBeans) {
		long result = 0;
		if (postInfoBeans == null || postInfoBeans.size() < 1) {
			return result;
		} else {
			int count = 0;
			for (int i = postInfoBeans.size() - 1; i >= 0; --i) {
				PostInfoBean postInfoBean = postInfoBeans.get(i);
				long insertResult = insertSquarePostsSingle(postInfoBean);
				if (insertResult > 0) {
					count += 1;
				}
			}
			result = count;
		}
		return result;
	}

	/**
	 * Returns -1 for a null bean. Otherwise it returns the update's changed-row count or the
	 * insert's new row id, which is -1 on failure. The tid is turned into a string for the
	 * selection, so tid 42 is matched as "42".
	 */
	@Override
	public long insertSquarePostsSingle(PostInfoBean postInfoBean) {
		long result = -1;

		if (postInfoBean == null) {
			return result;
		}

		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		Cursor cursor = null;
		cursor = db.query("sl_square_posts",
				new String[] { "tid" },
				"tid=?",
				new String[] { "" + postInfoBean.getTid() }, null, null, null);
		// 如果存在就更新，否则插入
		if (cursor != null && cursor.getCount() > 0) {
			result = db.update("sl_square_posts", bean2Value(postInfoBean),
					"tid=?",
					new String[] { "" + postInfoBean.getTid() });
		} else {
			result = db.insert("sl_square_posts", null,
					bean2Value(postInfoBean));
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * A fetchSize below 1 returns null and runs no query. Otherwise at most fetchSize rows come
	 * back, newest insert_time first.
	 */
	@Override
	public List<PostInfoBean> getSquarePosts(int fetchSize) {
		List<PostInfoBean> result = null;
		if (fetchSize >= 1) {
			SQLiteDatabase db = SchoolLifeDBHelper.getDB();
			// 查询
			Cursor cursor = db.query("sl_square_posts",
					new String[] {}, null, new String[] {}, null, null,
					"insert_time DESC ", fetchSize + "");
			// An empty column array makes Android's query builder select all columns. cursor2List
			// needs that, because it looks up every column by name.
			result = cursor2List(cursor);
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * remainSize below 1 deletes every post. Otherwise posts whose tid is outside the remainSize
	 * newest are deleted; for example, 12 rows with remainSize 10 loses the 2 oldest. Always
	 * returns true.
	 */
	@Override
	public boolean cleanSquarePosts(int remainSize) {
		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		if (remainSize < 1) {
			String sql = "DELETE FROM sl_square_posts";
			db.execSQL(sql);
		} else {
			String sql = "tid NOT IN (SELECT tid FROM sl_square_posts ORDER BY insert_time DESC LIMIT "
					+ remainSize + ")";
			db.delete("sl_square_posts", sql,
					new String[] {});
		}
		return true;
	}

	/**
	 * A null bean gives empty values. insert_time is set to now on every call, so an update also
	 * moves a post to the newest position.
	 */
	private ContentValues bean2Value(PostInfoBean postInfoBean) {
		ContentValues cv = new ContentValues();
		if (postInfoBean != null) {
			cv.put("insert_time", System.currentTimeMillis());
			cv.put("tid", postInfoBean.getTid());
			cv.put("root_tid", postInfoBean.getRoot_tid());
			cv.put("unit_id", postInfoBean.getUnit_id());
			cv.put("content", postInfoBean.getContent());
			cv.put("article", postInfoBean.getArticle());
			cv.put("more_content", postInfoBean.getMore_content());
			cv.put("title", postInfoBean.getTitle());
			cv.put("post_time", postInfoBean.getPost_time());
			cv.put("from_string", postInfoBean.getFrom_string());
			cv.put("at_uids", postInfoBean.getAt_uids());
			cv.put("floor", postInfoBean.getFloor());
			cv.put("praises", postInfoBean.getPraises());
			cv.put("praised", postInfoBean.getPraised());
			cv.put("replys", postInfoBean.getReplys());
			cv.put("heat", postInfoBean.getHeat());
			// Without a user bean the user_* columns are left out of the values. An update then
			// keeps what those columns already held, and an insert leaves them to the table's
			// defaults.
			if(postInfoBean.getUser_info()!=null){
				cv.put("user_uid", postInfoBean.getUser_info().getUid());
				cv.put("user_nickname", postInfoBean.getUser_info().getNickname());
				cv.put("user_sysavatar", postInfoBean.getUser_info().getSysavatar());				
			}
			// The scope_* columns follow the same rule when the scope bean is null.
			if(postInfoBean.getScope()!=null){
				cv.put("scope_id", postInfoBean.getScope().getId());
				cv.put("scope_type", postInfoBean.getScope().getType());
				cv.put("scope_name", postInfoBean.getScope().getName());
				cv.put("scope_avatar", postInfoBean.getScope().getAvatar());
			}

			List<FileInfoBean> files =postInfoBean.getFile_info();
			// Each non-null file adds its fid plus a trailing comma, so fids 7 and 9 give "7,9,".
			// Null entries are skipped, and a null or empty list leaves file_info out of the
			// values.
			if (files != null && files.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for(FileInfoBean file:files){
				if(file!=null){
						sb.append(file.getFid());
						sb.append(",");
					}
				}
				cv.put("file_info", sb.toString());
			}
		}
		return cv;
	}

	/**
	 * Every column lookup uses getColumnIndexOrThrow, so a missing column raises an
	 * IllegalArgumentException instead of reading index -1. Rows are copied in cursor order, which
	 * keeps the newest-first sort.
	 */
	private List<PostInfoBean> cursor2List(Cursor cursor) {
		List<PostInfoBean> postInfoBeans = new ArrayList<PostInfoBean>();
		if (cursor.getCount() >= 1) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); ++i) {
				PostInfoBean postInfoBean = new PostInfoBean();
				long tid = cursor.getLong(cursor.getColumnIndexOrThrow("tid"));
				postInfoBean.setTid(tid);
				long root_tid = cursor.getLong(cursor.getColumnIndexOrThrow("root_tid"));
				postInfoBean.setRoot_tid(root_tid);
				long unit_id = cursor.getLong(cursor.getColumnIndexOrThrow("unit_id"));
				postInfoBean.setUnit_id(unit_id);
				String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
				postInfoBean.setContent(content);
				String article = cursor.getString(cursor.getColumnIndexOrThrow("article"));
				postInfoBean.setArticle(article);
				int more_content = cursor.getInt(cursor.getColumnIndexOrThrow("more_content"));
				postInfoBean.setMore_content(more_content);
				String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				postInfoBean.setTitle(title);
				long post_time = cursor.getLong(cursor.getColumnIndexOrThrow("post_time"));
				postInfoBean.setPost_time(post_time);
				String from_string = cursor.getString(cursor.getColumnIndexOrThrow("from_string"));
				postInfoBean.setFrom_string(from_string);
				String at_uids = cursor.getString(cursor.getColumnIndexOrThrow("at_uids"));
				postInfoBean.setAt_uids(at_uids);
				int floor = cursor.getInt(cursor.getColumnIndexOrThrow("floor"));
				postInfoBean.setFloor(floor);
				long praises = cursor.getLong(cursor.getColumnIndexOrThrow("praises"));
				postInfoBean.setPraises(praises);
				int praised = cursor.getInt(cursor.getColumnIndexOrThrow("praised"));
				postInfoBean.setPraised(praised);
				long replys = cursor.getLong(cursor.getColumnIndexOrThrow("replys"));
				postInfoBean.setReplys(replys);
				float heat = cursor.getFloat(cursor.getColumnIndexOrThrow("heat"));
				postInfoBean.setHeat(heat);

				// User and scope beans are created for every row, so this method never returns a
				// post with a null user_info or scope, even if the row was stored without them.
				UserInfoBean userInfoBean = new UserInfoBean();
				long user_uid = cursor.getLong(cursor.getColumnIndexOrThrow("user_uid"));
				userInfoBean.setUid(user_uid);
				String nickname = cursor.getString(cursor.getColumnIndexOrThrow("user_nickname"));
				userInfoBean.setNickname(nickname);
				int sysavatar = cursor.getInt(cursor.getColumnIndexOrThrow("user_sysavatar"));
				userInfoBean.setSysavatar(sysavatar);
				postInfoBean.setUser_info(userInfoBean);

				ScopeInfoBean scopeInfoBean = new ScopeInfoBean();
				long scope_id = cursor.getLong(cursor.getColumnIndexOrThrow("scope_id"));
				scopeInfoBean.setId(scope_id);
				int scope_type = cursor.getInt(cursor.getColumnIndexOrThrow("scope_type"));
				scopeInfoBean.setType(scope_type);
				String scope_name = cursor.getString(cursor.getColumnIndexOrThrow("scope_name"));
				scopeInfoBean.setName(scope_name);
				String scope_avatar = cursor.getString(cursor.getColumnIndexOrThrow("scope_avatar"));
				scopeInfoBean.setAvatar(scope_avatar);
				postInfoBean.setScope(scopeInfoBean);

				String imagesStr = cursor.getString(cursor.getColumnIndexOrThrow("file_info"));
				// TextUtils.isEmpty skips both null and empty strings. split drops the trailing
				// empty piece, so "7,9," yields fids 7 and 9.
				if (!TextUtils.isEmpty(imagesStr)) {
					ArrayList<FileInfoBean> files = new ArrayList<FileInfoBean>();
					String[] fids = imagesStr.split(",");
					// The first token that Long.valueOf cannot parse ends the loop. Ids parsed
					// before it are kept and still set on the post.
					try {
						for (String fid : fids) {
							FileInfoBean file =new FileInfoBean();
							file.setFid(Long.valueOf(fid));
							files.add(file);
						}
					} catch (Exception e) {
						Log.e(TAG,e.getMessage());
					}
					postInfoBean.setFile_info(files);
				}
				
				// Comment tids come from the post_info column, comma-joined like the file ids.
				String commentsStr = cursor.getString(cursor.getColumnIndexOrThrow("post_info"));
				// Parsed the same way as file_info: each tid becomes a PostInfoBean holding only
				// that tid, and a bad token stops parsing but keeps the earlier ones.
				if (!TextUtils.isEmpty(commentsStr)) {
					ArrayList<PostInfoBean> comments = new ArrayList<PostInfoBean>();
					String[] tids = commentsStr.split(",");
					try {
						for (String id : tids) {
							PostInfoBean comment =new PostInfoBean();
							comment.setTid(Long.valueOf(id));
							comments.add(comment);
						}
					} catch (Exception e) {
						Log.e(TAG,e.getMessage());
					}
					postInfoBean.setPost_info(comments);
				}
				postInfoBeans.add(postInfoBean);
				cursor.moveToNext();
			}
		}

		return postInfoBeans;
	}

	@Override
	public long getDataCount() {
		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		String sql = "SELECT count(*) FROM sl_square_posts";
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) returns a single row whose first column is the total; a null or empty cursor
		// leaves 0.
		long count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
			cursor.close();
		}
		return count;
	}
}
