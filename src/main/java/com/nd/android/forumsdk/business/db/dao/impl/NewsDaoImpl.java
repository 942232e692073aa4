/*
 * Caches a news list in the forum_news_list table. insertNewsList replaces the cached list: it
 * deletes every row, then writes each item, with nested objects stored as Gson JSON strings.
 * getNewsList reads rows back by descending post_id, up to a given count, and parses those JSON
 * columns back into beans.
 */
package com.nd.android.forumsdk.business.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.NewsRelateTopicBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.android.forumsdk.business.db.dao.INewsDao;
import com.nd.android.forumsdk.business.db.dbtool.ForumDBHelper;

import java.util.ArrayList;
import java.util.List;

public final class NewsDaoImpl implements INewsDao{

	@Override
	public int insertNewsList(ResultNewsList newsList) {
		// A null list or null data returns 0 and leaves the table as it is. An empty list clears
		// the table and returns 0.
		if(newsList == null || newsList.getData() == null){
			return 0;
		}
		SQLiteDatabase db = ForumDBHelper.getDB();
		db.beginTransaction();
		try {
			// The delete runs after beginTransaction. When getDB hands back this same database, an
			// exception during the writes rolls back the delete as well, and the old list stays.
			clearNewsList();
			List<NewsInfoBean> listInfoBean = newsList.getData();
			for(int index=0; index<listInfoBean.size(); index++){
				NewsInfoBean bean = listInfoBean.get(index);
				ContentValues value = newsInfoBean2ContentValue(bean);
				// SQLite replace overwrites a row that conflicts on a unique constraint instead of
				// failing.
				db.replace("forum_news_list", null, value);
			}
			db.setTransactionSuccessful();
			// Returns the number of input items, not the number of rows written. A failed replace
			// returns -1 without throwing, and that item is still counted.
			return listInfoBean.size();
		} finally {
			db.endTransaction();
		}
	}
	
	@Override
	public ResultNewsList getNewsList(int size) {
		ResultNewsList resultNewsList = new ResultNewsList();
		List<NewsInfoBean> newsInfoList = new ArrayList<NewsInfoBean>();
		SQLiteDatabase db = ForumDBHelper.getDB();
		// LIMIT is appended to the ORDER BY text. SQLite treats a negative limit as no limit, so a
		// size of -1 returns every row, while 0 returns none.
		Cursor cursor = db.query("forum_news_list", null, null, null, null, null, "post_id DESC LIMIT " + size);
		if(cursor == null){
			resultNewsList.setResultCode(-1);
		}
		else{
			try{
				while (cursor.moveToNext()) {
					NewsInfoBean newsInfo = cursor2NewsInfoBean(cursor);
					newsInfoList.add(newsInfo);
				}
			}finally{
				cursor.close();
			}
			resultNewsList.setResultCode(200);
			resultNewsList.setData(newsInfoList);
		}
		
		return resultNewsList;
	}
	
	private NewsInfoBean cursor2NewsInfoBean(Cursor cursor){
		NewsInfoBean newsInfo = new NewsInfoBean();
		// Gson.toJson(null) writes the text "null", and fromJson("null", ...) gives null back. A
		// missing user, cover or list therefore reads back as null.
		Gson gson = new Gson();
		newsInfo.setPostId(cursor.getLong(cursor.getColumnIndex("post_id")));
		
		String strUserInfo = cursor.getString(cursor.getColumnIndex("user_info"));
		if (!TextUtils.isEmpty(strUserInfo)) {
			newsInfo.setUserInfo(gson.fromJson(strUserInfo, UserInfoBean.class));
		}
		
		newsInfo.setPostType(cursor.getString(cursor.getColumnIndex("post_type")));
		newsInfo.setContType(cursor.getString(cursor.getColumnIndex("cont_type")));
		newsInfo.setTemplate(cursor.getInt(cursor.getColumnIndex("template")));
		newsInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		newsInfo.setSource(cursor.getString(cursor.getColumnIndex("source")));
		newsInfo.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		newsInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
		
		String strCoverImg = cursor.getString(cursor.getColumnIndex("cover_img"));
		if (!TextUtils.isEmpty(strCoverImg)) {
			newsInfo.setCoverImg(gson.fromJson(strCoverImg, FileInfoBean.class));
		}
		
		newsInfo.setExtraId(cursor.getLong(cursor.getColumnIndex("extra_id")));
		newsInfo.setPostTime(cursor.getLong(cursor.getColumnIndex("post_time")));
		newsInfo.setRelateId(cursor.getString(cursor.getColumnIndex("relate_id")));
		
		String strFileInfo = cursor.getString(cursor.getColumnIndex("file_info"));
		if (!TextUtils.isEmpty(strFileInfo)) {
			// The TypeToken keeps the generic element type. Without it, Gson would fill the list
			// with maps instead of FileInfoBean objects.
			List<FileInfoBean> fileInfoList = gson.fromJson(strFileInfo, new TypeToken<List<FileInfoBean>>(){}.getType());
			newsInfo.setFileInfo(fileInfoList);
		}
		
		String strRelateTopic = cursor.getString(cursor.getColumnIndex("relate_topic"));
		if (!TextUtils.isEmpty(strRelateTopic)) {
			List<NewsRelateTopicBean> relateTopicList = gson.fromJson(strRelateTopic, new TypeToken<List<NewsRelateTopicBean>>(){}.getType());
			newsInfo.setRelateTopic(relateTopicList);
		}
		
		newsInfo.setHeat(cursor.getFloat(cursor.getColumnIndex("heat")));
		newsInfo.setPraises(cursor.getInt(cursor.getColumnIndex("praises")));
		newsInfo.setPraised(cursor.getInt(cursor.getColumnIndex("praised")));
		newsInfo.setReplys(cursor.getInt(cursor.getColumnIndex("replys")));
		newsInfo.setFavorited(cursor.getInt(cursor.getColumnIndex("favorited")));
		newsInfo.setGlances(cursor.getInt(cursor.getColumnIndex("glances")));
		
		return newsInfo;
	}
	
	private ContentValues newsInfoBean2ContentValue(NewsInfoBean newsInfo){
		ContentValues value = new ContentValues();
		Gson gson = new Gson();
		value.put("post_id", newsInfo.getPostId());
		value.put("user_info", gson.toJson(newsInfo.getUserInfo()));
		value.put("post_type", newsInfo.getPostType());
		value.put("cont_type", newsInfo.getContType());
		value.put("template", newsInfo.getTemplate());
		value.put("title", newsInfo.getTitle());
		value.put("source", newsInfo.getSource());
		value.put("summary", newsInfo.getSummary());
		value.put("content", newsInfo.getContent());
		value.put("cover_img", gson.toJson(newsInfo.getCoverImg()));
		value.put("extra_id", newsInfo.getExtraId());
		value.put("post_time", newsInfo.getPostTime());
		value.put("relate_id", newsInfo.getRelateId());
		value.put("file_info", gson.toJson(newsInfo.getFileInfo()));
		value.put("relate_topic", gson.toJson(newsInfo.getRelateTopic()));
		value.put("heat", newsInfo.getHeat());
		value.put("praises", newsInfo.getPraises());
		value.put("praised", newsInfo.getPraised());
		value.put("replys", newsInfo.getReplys());
		value.put("favorited", newsInfo.getFavorited());
		value.put("glances", newsInfo.getGlances());
		return value;
	}
	
	private void clearNewsList(){
		SQLiteDatabase db = ForumDBHelper.getDB();
		// A null where clause deletes every row in the table.
		db.delete("forum_news_list", null, null);
	}

}
