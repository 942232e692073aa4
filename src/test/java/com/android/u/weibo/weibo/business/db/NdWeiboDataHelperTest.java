package com.android.u.weibo.weibo.business.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NdWeiboDataHelperTest {

    @Test
    public void everyTableIsCreatedAndKeepsWhatIsWritten() {
        NdWeiboDataHelper helper = new NdWeiboDataHelper(RuntimeEnvironment.getApplication(), 42);
        SQLiteDatabase db = helper.getWritableDatabase();

        Set<String> tables = new HashSet<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String t : new String[] { "public_topic", "friend_topic", "repost_topic", "user_topic", "tag_topic",
                "at_topic", "reply", "reply_me", "at_reply", "praise_user", "my_praised_topic", "user", "idol_list",
                "sina_bind", "flower_msg", "time_stamp", "user_topic_include_name", "user_last_location",
                "user_last_weather" }) {
            assertTrue(t, tables.contains(t));
        }

        ContentValues topic = new ContentValues();
        topic.put("id", 1001L);
        topic.put("content", "hello #tag#");
        topic.put("user", "{\"uid\":7}");
        topic.put("post_time", 1234L);
        db.insert("friend_topic", null, topic);
        ContentValues idol = new ContentValues();
        idol.put("uid", 7L);
        idol.put("nickname", "Ann");
        idol.put("is_following", 1);
        db.insert("idol_list", null, idol);
        ContentValues bind = new ContentValues();
        bind.put("access_token", "tok");
        bind.put("sina_uid", "555");
        bind.put("expires_time", 99L);
        db.insert("sina_bind", null, bind);

        c = db.rawQuery("SELECT content, user, post_time FROM friend_topic WHERE id=?", new String[] { "1001" });
        assertTrue(c.moveToFirst());
        assertEquals("hello #tag#", c.getString(0));
        assertEquals("{\"uid\":7}", c.getString(1));
        assertEquals(1234L, c.getLong(2));
        c.close();
        c = db.rawQuery("SELECT nickname, is_following FROM idol_list WHERE uid=?", new String[] { "7" });
        assertTrue(c.moveToFirst());
        assertEquals("Ann", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
        c = db.rawQuery("SELECT sina_uid, expires_time FROM sina_bind WHERE access_token=?", new String[] { "tok" });
        assertTrue(c.moveToFirst());
        assertEquals("555", c.getString(0));
        assertEquals(99L, c.getLong(1));
        c.close();
        helper.close();
    }
}
