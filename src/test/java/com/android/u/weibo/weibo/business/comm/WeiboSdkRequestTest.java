package com.android.u.weibo.weibo.business.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.product.android.business.ApplicationVariable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;

/**
 * The weibo server's paths as the SDK classes build them from WbRequireUrl and the ids they are given,
 * against the loopback WeiboTestServer.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboSdkRequestTest {
    private static String base;

    @BeforeClass
    public static void startServer() throws IOException {
        base = WeiboTestServer.start();
    }

    @Before
    public void setUp() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        WeiboTestServer.reset();
    }

    /** The request sent since the last reset that starts as expected (other screens may still be talking). */
    private static String sent(String start) {
        synchronized (WeiboTestServer.requests) {
            for (String r : WeiboTestServer.requests) {
                if (r.startsWith(start)) {
                    return r;
                }
            }
            return WeiboTestServer.requests.toString();
        }
    }

    private static String path(String url) {
        return url.substring(base.length());
    }

    @Test
    public void relationPathsCarryTheUids() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(base, WbRequireUrl.BASE_URL);
        NdRelationSdk sdk = new NdRelationSdk();
        WeiboTestServer.reply = "{\"idols\":[]}";
        sdk.addIdol(ctx, 5);
        assertEquals("POST " + path(WbRequireUrl.ADD_IDOL) + "/idol_uid/5 {}", sent("POST " + path(WbRequireUrl.ADD_IDOL) + "/idol_uid/5 {}"));
        sdk.addIdols(ctx, Arrays.asList(5L, 8L, 13L));
        assertTrue(sent("POST " + path(WbRequireUrl.ADD_IDOL_BATCH) + "5,8,13"), sent("POST " + path(WbRequireUrl.ADD_IDOL_BATCH) + "5,8,13").startsWith("POST " + path(WbRequireUrl.ADD_IDOL_BATCH) + "5,8,13"));
        sdk.delIdol(ctx, 8);
        assertEquals("DELETE " + path(WbRequireUrl.DEL_IDOL) + "8", sent("DELETE " + path(WbRequireUrl.DEL_IDOL) + "8"));
        sdk.getIdols(ctx, 7, 100, 0, 0, 20);
        assertTrue(sent("GET " + path(WbRequireUrl.GET_IDOLS) + "7/id_max/100"), sent("GET " + path(WbRequireUrl.GET_IDOLS) + "7/id_max/100").startsWith("GET " + path(WbRequireUrl.GET_IDOLS) + "7/id_max/100"));
        WeiboTestServer.reply = "{\"fans\":[]}";
        sdk.getFans(ctx, 7, 0, 0, 0, 20);
        assertTrue(sent("GET " + path(WbRequireUrl.GET_FANS) + "7"), sent("GET " + path(WbRequireUrl.GET_FANS) + "7").startsWith("GET " + path(WbRequireUrl.GET_FANS) + "7"));
    }

    @Test
    public void tweetCommentAndPraisePathsCarryTheirIds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        WeiboTestServer.reply = "{\"rid\":3,\"content\":\"ok\"}";
        new NdCommentSdk().replyReplyInfo(ctx, "hi", 11, 22, 0, 0, 0);
        assertTrue(sent("POST " + path(WbRequireUrl.REPLY_COMMENT) + "/tid/11/rid/22 "), sent("POST " + path(WbRequireUrl.REPLY_COMMENT) + "/tid/11/rid/22 ").startsWith("POST " + path(WbRequireUrl.REPLY_COMMENT) + "/tid/11/rid/22 "));
        new NdCommentSdk().deleteReply(ctx, 11, 22);
        assertEquals("DELETE " + path(WbRequireUrl.DELETE_COMMENT) + "/tid/11/rid/22", sent("DELETE " + path(WbRequireUrl.DELETE_COMMENT) + "/tid/11/rid/22"));

        assertTrue(new NdPraiseSdk().praiseTopic(ctx, 11));
        assertEquals("POST " + path(WbRequireUrl.LIKE_WEIBO) + "/tid/11 {}", sent("POST " + path(WbRequireUrl.LIKE_WEIBO) + "/tid/11 {}"));
        // taking back a praise the server no longer has still counts as done
        WeiboTestServer.status = 404;
        assertTrue(new NdPraiseSdk().unpraiseTopic(ctx, 11));
        assertEquals("DELETE " + path(WbRequireUrl.LIKE_WEIBO) + "/tid/11", sent("DELETE " + path(WbRequireUrl.LIKE_WEIBO) + "/tid/11"));

        WeiboTestServer.status = 200;
        WeiboTestServer.reply = "{\"topics\":[],\"total\":0}";
        new NdTagSdk().getTagTopicInfoList(ctx, 4, "cat", 0);
        assertTrue(sent("GET " + path(WbRequireUrl.GET_HASHTAGS_LIST) + "/keyword/%23cat%23"), sent("GET " + path(WbRequireUrl.GET_HASHTAGS_LIST) + "/keyword/%23cat%23").startsWith("GET " + path(WbRequireUrl.GET_HASHTAGS_LIST) + "/keyword/%23cat%23"));
        String tag = "GET " + path(WbRequireUrl.GET_HASHTAGS_LIST) + "/keyword/%23cat%23";
        assertTrue(sent(tag), sent(tag).endsWith("/group_id/4"));
        new NdTweetSdk().getUserTopicInfoList(ctx, 7, 0);
        assertTrue(sent("GET " + path(WbRequireUrl.GET_USER_TWEET_LIST) + "/uid/7"), sent("GET " + path(WbRequireUrl.GET_USER_TWEET_LIST) + "/uid/7").startsWith("GET " + path(WbRequireUrl.GET_USER_TWEET_LIST) + "/uid/7"));
    }

    @Test
    public void userPageUnreadCountsAndErrors() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        NdUserSdk sdk = new NdUserSdk();
        WeiboTestServer.reply = "{\"uid\":7,\"fans\":3,\"idols\":4,\"is_following\":1,\"nickname\":\"Ann\"}";
        UserPageInfo page = sdk.getUserPageInfo(ctx, 7);
        assertEquals("GET " + path(WbRequireUrl.GET_USER_PAGE_INFO) + "/uid/7", sent("GET " + path(WbRequireUrl.GET_USER_PAGE_INFO) + "/uid/7"));
        assertEquals(3, page.fans);
        assertTrue(page.is_following);

        WeiboTestServer.reply = "{\"uid\":7,\"cmt\":1,\"cmt_at\":2,\"t_at\":3,\"t_praised\":4,\"fans\":5}";
        WbUnreadMsgInfo unread = sdk.getWeiboMsgUnreadCount(ctx);
        assertEquals("GET " + path(WbRequireUrl.GET_UNREAD_COUNT), sent("GET " + path(WbRequireUrl.GET_UNREAD_COUNT)));
        assertEquals(4, unread.t_praise);

        assertTrue(sdk.setSinaUid(ctx, 555));
        assertEquals("POST " + path(WbRequireUrl.SET_SINA_UID) + " {\"weibo_uid\":555}", sent("POST " + path(WbRequireUrl.SET_SINA_UID) + " {\"weibo_uid\":555}"));

        WeiboTestServer.status = 403;
        WeiboTestServer.reply = "{\"msg\":\"denied\"}";
        try {
            sdk.getUserPageInfo(ctx, 7);
            fail("no error for 403");
        } catch (WeiBoException e) {
            assertEquals(403, e.getCode());
            assertEquals("denied", e.getMessage());
        }
    }
}
