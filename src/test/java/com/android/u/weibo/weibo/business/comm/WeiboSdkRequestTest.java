package com.android.u.weibo.weibo.business.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The weibo server's paths as the SDK classes build them from WbRequireUrl and the ids they are given,
 * against a loopback server that records each request and answers with the status and body queued for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboSdkRequestTest {
    private static HttpServer server;
    private static String base;
    private static final List<String> requests = new ArrayList<String>();
    private static int status = 200;
    private static String reply = "{}";

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                synchronized (requests) {
                    requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath().substring(1)
                            + (body.size() > 0 ? " " + body.toString("UTF-8") : ""));
                }
                byte[] out = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Configuration.TWEET_SERVER_URL = base;
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        requests.clear();
        status = 200;
        reply = "{}";
    }

    private static String last() {
        return requests.get(requests.size() - 1);
    }

    private static String path(String url) {
        return url.substring(base.length());
    }

    @Test
    public void relationPathsCarryTheUids() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(base, WbRequireUrl.BASE_URL);
        NdRelationSdk sdk = new NdRelationSdk();
        reply = "{\"idols\":[]}";
        sdk.addIdol(ctx, 5);
        assertEquals("POST " + path(WbRequireUrl.ADD_IDOL) + "/idol_uid/5 {}", last());
        sdk.addIdols(ctx, Arrays.asList(5L, 8L, 13L));
        assertTrue(last(), last().startsWith("POST " + path(WbRequireUrl.ADD_IDOL_BATCH) + "5,8,13"));
        sdk.delIdol(ctx, 8);
        assertEquals("DELETE " + path(WbRequireUrl.DEL_IDOL) + "8", last());
        sdk.getIdols(ctx, 7, 100, 0, 0, 20);
        assertTrue(last(), last().startsWith("GET " + path(WbRequireUrl.GET_IDOLS) + "7/id_max/100"));
        reply = "{\"fans\":[]}";
        sdk.getFans(ctx, 7, 0, 0, 0, 20);
        assertTrue(last(), last().startsWith("GET " + path(WbRequireUrl.GET_FANS) + "7"));
    }

    @Test
    public void tweetCommentAndPraisePathsCarryTheirIds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        reply = "{\"rid\":3,\"content\":\"ok\"}";
        new NdCommentSdk().replyReplyInfo(ctx, "hi", 11, 22, 0, 0, 0);
        assertTrue(last(), last().startsWith("POST " + path(WbRequireUrl.REPLY_COMMENT) + "/tid/11/rid/22 "));
        new NdCommentSdk().deleteReply(ctx, 11, 22);
        assertEquals("DELETE " + path(WbRequireUrl.DELETE_COMMENT) + "/tid/11/rid/22", last());

        assertTrue(new NdPraiseSdk().praiseTopic(ctx, 11));
        assertEquals("POST " + path(WbRequireUrl.LIKE_WEIBO) + "/tid/11 {}", last());
        // taking back a praise the server no longer has still counts as done
        status = 404;
        assertTrue(new NdPraiseSdk().unpraiseTopic(ctx, 11));
        assertEquals("DELETE " + path(WbRequireUrl.LIKE_WEIBO) + "/tid/11", last());

        status = 200;
        reply = "{\"topics\":[],\"total\":0}";
        new NdTagSdk().getTagTopicInfoList(ctx, 4, "cat", 0);
        assertTrue(last(), last().startsWith("GET " + path(WbRequireUrl.GET_HASHTAGS_LIST) + "/keyword/%23cat%23"));
        assertTrue(last(), last().endsWith("/group_id/4"));
        new NdTweetSdk().getUserTopicInfoList(ctx, 7, 0);
        assertTrue(last(), last().startsWith("GET " + path(WbRequireUrl.GET_USER_TWEET_LIST) + "/uid/7"));
    }

    @Test
    public void userPageUnreadCountsAndErrors() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        NdUserSdk sdk = new NdUserSdk();
        reply = "{\"uid\":7,\"fans\":3,\"idols\":4,\"is_following\":1,\"nickname\":\"Ann\"}";
        UserPageInfo page = sdk.getUserPageInfo(ctx, 7);
        assertEquals("GET " + path(WbRequireUrl.GET_USER_PAGE_INFO) + "/uid/7", last());
        assertEquals(3, page.fans);
        assertTrue(page.is_following);

        reply = "{\"uid\":7,\"cmt\":1,\"cmt_at\":2,\"t_at\":3,\"t_praised\":4,\"fans\":5}";
        WbUnreadMsgInfo unread = sdk.getWeiboMsgUnreadCount(ctx);
        assertEquals("GET " + path(WbRequireUrl.GET_UNREAD_COUNT), last());
        assertEquals(4, unread.t_praise);

        assertTrue(sdk.setSinaUid(ctx, 555));
        assertEquals("POST " + path(WbRequireUrl.SET_SINA_UID) + " {\"weibo_uid\":555}", last());

        status = 403;
        reply = "{\"msg\":\"denied\"}";
        try {
            sdk.getUserPageInfo(ctx, 7);
            fail("no error for 403");
        } catch (WeiBoException e) {
            assertEquals(403, e.getCode());
            assertEquals("denied", e.getMessage());
        }
    }
}
