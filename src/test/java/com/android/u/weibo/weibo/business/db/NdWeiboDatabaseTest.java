/*
 * Checks the weibo SQLite layer under Robolectric. The helper is expected to create every table
 * the app uses. NdWeiboDatabase is expected to write and read back friend topics, the Sina binding
 * token, the idol list and cached weather JSON. setUp assigns ApplicationVariable's application
 * context before each test. The second test runs all four round trips on the instance returned by
 * getInstance.
 */
package com.android.u.weibo.weibo.business.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.IdolList;
import com.product.android.commonInterface.weibo.WbUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NdWeiboDatabaseTest {

    @Before
    public void setUp() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void helperCreatesEveryTable() {
        // The helper is built directly, outside NdWeiboDatabase, so table creation is checked on
        // its own.
        NdWeiboDataHelper helper = new NdWeiboDataHelper(RuntimeEnvironment.getApplication(), 42);
        SQLiteDatabase db = helper.getWritableDatabase();
        Set<String> tables = new HashSet<String>();
        // sqlite_master lists every schema object, and type='table' keeps only tables. The names
        // go into a set so the check below is a membership test that does not depend on creation
        // order.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        // The cursor and the helper are closed before any assertion runs, so a failed check cannot
        // leave them open.
        c.close();
        helper.close();
        // Each expected name is also the assertion message, so a failure reports which table is
        // missing.
        for (String t : new String[] { "public_topic", "friend_topic", "repost_topic", "user_topic", "tag_topic",
                "at_topic", "reply", "reply_me", "at_reply", "praise_user", "my_praised_topic", "user", "idol_list",
                "sina_bind", "flower_msg", "time_stamp", "user_topic_include_name", "user_last_location",
                "user_last_weather" }) {
            assertTrue(t, tables.contains(t));
        }
    }

    @Test
    public void topicsBindingIdolsAndWeatherAreReadBack() throws Exception {
        NdWeiboDatabase db = NdWeiboDatabase.getInstance(RuntimeEnvironment.getApplication());

        TopicInfoList list = new TopicInfoList();
        // Topics are added newest first: tid 2 at post_time 20, then tid 1 at 10. The read-back
        // expects tid 2 first, with its user nickname and image thumbnail intact.
        list.add(new TopicInfoParser().parse(new JSONObject("{\"tid\":2,\"post_time\":20,\"content\":\"newer\","
                + "\"user\":{\"uid\":7,\"nickname\":\"Ann\",\"sysavatar\":1},\"image\":[{\"id\":\"a\",\"image_thumb\":\"t\"}]}")));
        list.add(new TopicInfoParser().parse(new JSONObject("{\"tid\":1,\"post_time\":10,\"content\":\"older\","
                + "\"user\":{\"uid\":8,\"nickname\":\"Bo\",\"sysavatar\":1}}")));
        db.setFriendTopicInfoList(list);
        TopicInfoList read = db.getFriendsTopicInfoList();
        assertEquals(2, read.size());
        TopicInfo first = read.get(0);
        assertEquals(2, first.tid);
        assertEquals("newer", first.content);
        assertEquals("Ann", first.user.nickname);
        assertEquals("t", first.image.get(0).image_thumb);
        // Deleting tid 2 must also remove it from the friend list read, leaving only tid 1.
        db.deleteTopicInfo(2);
        assertEquals(1, db.getFriendsTopicInfoList().size());

        Oauth2AccessTokenEx token = new Oauth2AccessTokenEx();
        token.setToken("tok");
        token.setRefreshToken("ref");
        token.setExpiresTime(12345L);
        token.setSinaUid("555");
        token.setNickName("weibo-nick");
        // The round trip checks token, refresh token, expiry and Sina uid. The nickname is written
        // but not asserted.
        db.setSinaBind(token);
        Oauth2AccessTokenEx bound = db.getSinaBind();
        assertEquals("tok", bound.getToken());
        assertEquals("ref", bound.getRefreshToken());
        assertEquals(12345L, bound.getExpiresTime());
        assertEquals("555", bound.getSinaUid());

        IdolList idols = new IdolList();
        Idol idol = new Idol();
        idol.user = new WbUserInfo();
        idol.user.uid = 31;
        idol.user.nickname = "Cy";
        idols.add(idol);
        // Only uid 31 is stored, so the attention check is true for 31 and false for 32.
        db.setIdolList(idols, true);
        assertTrue(db.checkUidIsInAttention(31));
        assertFalse(db.checkUidIsInAttention(32));

        // Two codes are stored one after the other. Afterwards the first reads back null and the
        // second returns its JSON, so a later setWeatherInfo replaces the earlier entry rather
        // than adding another.
        db.setWeatherInfo("101230101", "{\"weatherinfo\":{\"weather\":\"晴\"}}");
        db.setWeatherInfo("101010100", "{\"weatherinfo\":{\"weather\":\"雨\"}}");
        assertEquals(null, db.getWeatherJsonByCitycode("101230101"));
        assertEquals("{\"weatherinfo\":{\"weather\":\"雨\"}}", db.getWeatherJsonByCitycode("101010100"));
    }
}
