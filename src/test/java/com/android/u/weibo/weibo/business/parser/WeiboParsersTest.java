/*
 * Feeds hand-written JSON, shaped like the weibo server's replies, through each parser and checks
 * the fields of the resulting beans. Where a parser also has toJSONObject, the test parses that
 * output again to show the round trip keeps what the app reads. The cases cover how flags and
 * absent parts are mapped: 1 versus other values, exists 0, empty nicknames, null arrays and topic
 * types. Every test creates fresh parser instances after setUp has assigned the application
 * context.
 */
package com.android.u.weibo.weibo.business.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.RecommendInfoList;
import com.android.u.weibo.weibo.business.bean.TallyList;
import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;

import com.product.android.business.ApplicationVariable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weibo server's replies, shaped as each parser reads them. */
@RunWith(RobolectricTestRunner.class)
public class WeiboParsersTest {

    @Before
    public void setUp() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void userPageAndUnreadCounts() throws Exception {
        // Each page counter maps one to one from its key, while nickname lands in the field
        // nickName.
        UserPageInfo page = new UserPageInfoParser().parse(new JSONObject(
                "{\"uid\":7,\"weibo_uid\":99,\"fans\":3,\"idols\":4,\"topics\":5,\"is_following\":1,"
                        + "\"latest_topic\":\"hi\",\"latest_tid\":12,\"nickname\":\"Ann\"}"));
        assertEquals(7, page.uid);
        assertEquals(99, page.weibo_uid);
        assertEquals(3, page.fans);
        assertEquals(4, page.idols);
        assertEquals(5, page.topics);
        assertTrue(page.is_following);
        assertEquals("Ann", page.nickName);
        // 1 parses to true while 2 parses to false, so the flag is not read as "any nonzero
        // value".
        assertFalse(new UserPageInfoParser().parse(new JSONObject("{\"is_following\":2}")).is_following);

        WbUnreadMsgInfoParser unreadParser = new WbUnreadMsgInfoParser();
        WbUnreadMsgInfo unread = unreadParser.parse(new JSONObject(
                "{\"uid\":7,\"cmt\":1,\"cmt_at\":2,\"t_at\":3,\"t_praised\":4,\"fans\":5}"));
        // The server key t_praised fills the field t_praise, so the JSON name and the field name
        // differ.
        assertEquals(4, unread.t_praise);
        assertEquals(2, unread.cmt_at);
        // Re-parsing toJSONObject's output must give the same counts, so toJSONObject writes the
        // praise count back under the key the parser reads.
        WbUnreadMsgInfo back = unreadParser.parse(unreadParser.toJSONObject(unread));
        assertEquals(4, back.t_praise);
        assertEquals(5, back.fans);
    }

    @Test
    public void talliesKeepCountersOnlyForExistingTweets() throws Exception {
        // The second entry has exists 0. It keeps its tid, but its praises of 6 is not taken over.
        TallyList tallies = new TallyListParser().parse(new JSONArray(
                "[{\"tid\":1,\"exists\":1,\"praised\":1,\"praises\":6,\"replys\":2,\"forwards\":3,\"glances\":9},"
                        + "{\"tid\":2,\"exists\":0,\"praises\":6}]"));
        assertEquals(2, tallies.size());
        // The first entry has exists 1, so its praises and glances keep the values 6 and 9.
        assertEquals(6, tallies.get(0).praises);
        assertEquals(9, tallies.get(0).glances);
        assertEquals(2, tallies.get(1).tid);
        assertEquals(0, tallies.get(1).praises);
        // A null array yields an empty list rather than null or an exception.
        assertEquals(0, new TallyListParser().parse(null).size());
    }

    @Test
    public void praisorsImagesAndRecommendations() throws Exception {
        // id and praise_time come from the entry itself, and the uid from its nested user object.
        PraisorList praisors = new PraisorListParser().parse(new JSONArray(
                "[{\"id\":5,\"praise_time\":100,\"user\":{\"uid\":8,\"nickname\":\"\",\"sysavatar\":2}}]"));
        assertEquals(5, praisors.get(0).id);
        assertEquals(100, praisors.get(0).praise_time);
        assertEquals(8, praisors.get(0).user.uid);
        // an empty nickname shows the uid
        assertEquals("8", praisors.get(0).user.nickname);

        WbImage image = new WbImageParser().parse(new JSONObject(
                "{\"id\":\"a1\",\"image_thumb\":\"t.jpg\",\"image_original\":\"o.jpg\",\"image_width\":640,"
                        + "\"image_height\":480,\"image_size\":2048,\"image_type\":1}"));
        // The image goes out through toJSONObject and back through parse. Id, original URL, width
        // and type must survive.
        WbImage copy = new WbImageParser().parse(new WbImageParser().toJSONObject(image));
        assertEquals("a1", copy.id);
        assertEquals("o.jpg", copy.image_original);
        assertEquals(640, copy.image_width);
        assertEquals(1, copy.image_type);

        RecommendInfoList recommends = new RecommendListParser().parse(new JSONArray(
                "[{\"number\":3,\"user\":{\"uid\":9,\"nickname\":\"Bo\",\"sysavatar\":1}}]"));
        // The server's number key is read into commonFriend, and the nested user into userInfo.
        assertEquals(3, recommends.get(0).commonFriend);
        assertEquals("Bo", recommends.get(0).userInfo.nickname);
    }

    @Test
    public void forwardedAndRankTopicsAndReplies() throws Exception {
        TopicInfoParser parser = new TopicInfoParser();
        // A forward with its original present. The outer praised flag, user, image list and the
        // nested root_topic topic are all parsed.
        TopicInfo forward = parser.parse(new JSONObject(
                "{\"tid\":10,\"type\":\"forward\",\"content\":\"look\",\"post_time\":5,\"praised\":1,\"praises\":2,"
                        + "\"user\":{\"uid\":3,\"nickname\":\"Cy\",\"sysavatar\":1},"
                        + "\"image\":[{\"id\":\"i\",\"image_thumb\":\"t\"}],"
                        + "\"root_topic\":{\"exists\":1,\"topic\":{\"tid\":9,\"content\":\"orig\",\"user\":{\"uid\":4,\"sysavatar\":1}}}}"));
        assertEquals(10, forward.tid);
        assertTrue(forward.praised);
        assertEquals("Cy", forward.user.nickname);
        assertEquals("t", forward.image.get(0).image_thumb);
        assertEquals(9, forward.root_topic.topic.tid);
        assertEquals("orig", forward.root_topic.topic.content);
        // a plain tweet ignores a root_topic, and a deleted original carries no topic
        assertNull(parser.parse(new JSONObject("{\"tid\":11,\"root_topic\":{\"exists\":1,\"topic\":{\"tid\":9}}}")).root_topic);
        // Here root_topic itself is non-null, unlike for the plain tweet above. Readers therefore
        // have to check both root_topic and its topic.
        TopicInfo lost = parser.parse(new JSONObject("{\"tid\":12,\"type\":\"forward\",\"root_topic\":{\"exists\":0}}"));
        assertNull(lost.root_topic.topic);
        // round trip keeps the forwarded original
        TopicInfo copy = parser.parse(parser.toJSONObject(forward));
        assertEquals(9, copy.root_topic.topic.tid);
        // from_string is compared between the original and the copy, whatever value the parser
        // derived for it.
        assertEquals(forward.from_string, copy.from_string);

        // a rank tweet lists the ranked uids in extra_id; missing ranked users are filled from it
        TopicInfo rank = parser.parse(new JSONObject("{\"tid\":13,\"category\":\"u_rank\",\"extra_id\":\"21,22\","
                + "\"ranking_user\":[{\"uid\":21,\"nickname\":\"A\",\"sysavatar\":1}]}"));
        // extra_id names 21 and 22, but ranking_user holds only 21. The list still has two
        // entries, with 21 first.
        assertEquals(2, rank.rankingUserList.size());
        assertEquals(21, rank.rankingUserList.get(0).uid);

        // A reply carries both the reply it answers (to_reply) and its tweet (to_topic). Each is
        // wrapped with an exists flag in the same way as root_topic.
        ReplyInfo reply = new ReplyInfoParser().parse(new JSONObject(
                "{\"rid\":77,\"content\":\"re\",\"uid\":3,\"to_tid\":10,\"to_rid\":76,\"user\":{\"uid\":3,\"sysavatar\":1},"
                        + "\"to_reply\":{\"exists\":1,\"reply\":{\"rid\":76,\"content\":\"first\",\"user\":{\"uid\":5,\"sysavatar\":1}}},"
                        + "\"to_topic\":{\"exists\":1,\"topic\":{\"tid\":10,\"content\":\"look\",\"user\":{\"uid\":3,\"sysavatar\":1}}}}"));
        assertEquals(77, reply.rid);
        assertEquals(10, reply.toTopic.topic.tid);
        // to_rid is read from the top level, separately from the rid inside to_reply.
        assertEquals(76, reply.to_rid);
        // The copy keeps the nested reply's content, so toJSONObject writes to_reply out in the
        // wrapped shape parse expects.
        ReplyInfo replyCopy = new ReplyInfoParser().parse(new ReplyInfoParser().toJSONObject(reply));
        assertEquals("re", replyCopy.content);
        assertEquals("first", replyCopy.to_reply.reply.content);
    }

    @Test
    public void replyRoundTripKeepsItsTarget() throws Exception {
        // This reply has no user object and no to_reply. It checks that the round trip still keeps
        // rid, to_tid, to_rid and the target tweet when those parts are absent.
        ReplyInfo reply = new ReplyInfoParser().parse(new JSONObject(
                "{\"rid\":78,\"content\":\"ok\",\"to_tid\":10,\"to_rid\":77,"
                        + "\"to_topic\":{\"exists\":1,\"topic\":{\"tid\":10,\"content\":\"look\"}}}"));
        ReplyInfo copy = new ReplyInfoParser().parse(new ReplyInfoParser().toJSONObject(reply));
        assertEquals(78, copy.rid);
        assertEquals(10, copy.to_tid);
        assertEquals(77, copy.to_rid);
        assertEquals("look", copy.toTopic.topic.content);
    }
}
