/*
 * Runs the forum SDK's PostComImpl and TeamComImpl against a com.sun HttpServer on an ephemeral
 * loopback port, which is created before each test and stopped after it. ForumFactory.init points
 * the SDK at that host with a fixed IGetConfig. Each test first fills mReplies through reply()
 * with a status and a body for an API path, then calls SDK methods and asserts on the result beans
 * they return. The first test checks that nested JSON lands in the right bean fields; the second
 * shows how a business error, an empty body, a body that is not JSON and a server error each
 * surface.
 */
package com.nd.android.forumsdk.business.com.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceivePraise;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.com.httptool.IGetConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The forum SDK's requests parsed from replies shaped as its beans read them, served by a
 * loopback server standing in for the forum host.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumComParseTest {

    private HttpServer mServer;

    /** path prefix -> {status, body} */
    private final Map<String, Object[]> mReplies = new HashMap<String, Object[]>();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single root context answers every path, and looks up the reply by prefix in mReplies.
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path with no registered prefix gets a 404 with an empty body.
            Object[] reply = new Object[] {404, ""};
            // The HashMap gives no order, so when several prefixes match, whichever comes last
            // wins; registered prefixes should not overlap.
            for (Map.Entry<String, Object[]> e : mReplies.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    reply = e.getValue();
                }
            }
            byte[] body = ((String) reply[1]).getBytes("UTF-8");
            // For sendResponseHeaders, -1 means no body and 0 means a chunked body of unknown
            // length, so an empty reply passes -1 and writing its zero bytes adds nothing.
            exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        mServer.start();
        final Context ctx = RuntimeEnvironment.getApplication();
        // The base URL has no trailing slash; the SDK's paths start under /mg/api/aid/, which is
        // the prefix reply() registers.
        ForumFactory.init("http://127.0.0.1:" + mServer.getAddress().getPort(), new IGetConfig() {
            public String getSid() { return "sid1"; }
            public String getNewSid() { return ""; }
            public long getUid() { return 7L; }
            public Context getContext() { return ctx; }
            public String getCloudID() { return "c"; }
            public long getAppId() { return 1L; }
            public String getForumApiKey() { return "k"; }
            // Returns null; no test here downloads files.
            public String getFileDownloadUrl(long userId, int append) { return null; }
        });
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private void reply(String path, int status, String body) {
        // Putting the same path again replaces its reply, which is how the failure test changes
        // notify_counter between calls.
        mReplies.put("/mg/api/aid/" + path, new Object[] {status, body});
    }

    @Test
    public void resultsParseIntoTheirBeans() {
        // All replies are registered before any call, because each SDK method below requests its
        // own path on this server.
        reply("notify_counter", 200, "{\"mention\":2,\"praise\":3,\"reply\":1,\"comment\":4,\"latest_u\":\"praise\"}");
        reply("notify_praise", 200, "{\"total\":1,\"list\":[{\"post_time\":99,\"from_string\":\"web\","
                + "\"post_info\":{\"tid\":5,\"content\":\"hi\"},\"user_info\":{\"uid\":8,\"nickname\":\"amy\",\"sysavatar\":1}}]}");
        reply("posts_search", 200, "{\"total\":12,\"posts\":[{\"id\":3,\"match_text\":\"m\",\"post\":{\"tid\":31,"
                + "\"file_info\":[{\"fid\":77}],\"scope\":{\"id\":6,\"type\":16,\"name\":\"club\"}}}]}");
        reply("get_team_category", 200, "{\"total\":2,\"list\":[{\"id\":1,\"name\":\"sport\"},{\"id\":2,\"name\":\"art\"}]}");
        reply("team_info", 200, "{\"succ_count\":1,\"succ_list\":[{\"name\":\"t\",\"grade\":3,\"membernum\":40,"
                + "\"category\":[{\"id\":2,\"name\":\"art\"}],\"tags\":[{\"id\":9,\"name\":\"fun\"}]}]}");
        PostComImpl post = new PostComImpl();
        TeamComImpl team = new TeamComImpl();

        ResultGetMsgNumtips tips = post.getMsgBoxCount();
        assertTrue(tips.isSuccess());
        assertEquals(2, tips.getMention());
        // Praise, reply and comment are checked through their sum, 3 + 1 + 4 = 8.
        assertEquals(3 + 1 + 4, tips.getPraise() + tips.getReply() + tips.getComment());
        assertEquals("praise", tips.getLatest_u());

        // Page 1 with size 20 is sent, but the server ignores paging, so the single listed entry
        // comes back.
        ResultGetMyReceivePraise praise = post.getMyReceivePraise(1, 20);
        assertEquals(1, praise.getList().size());
        assertEquals("amy", praise.getList().get(0).getUser_info().getNickname());
        assertEquals(5L, praise.getList().get(0).getPost_info().getTid());

        ResultSearchPost found = post.searchPost("club", 1, 20);
        assertEquals(12, found.getTotal());
        PostInfoBean p = found.getPosts().get(0).getPost();
        assertEquals(31L, p.getTid());
        assertEquals(77L, p.getFile_info().get(0).getFid());
        assertEquals(16, p.getScope().getType());

        ResultGetTeamCategory cats = team.getAllCategoryForTeam();
        assertEquals("art", cats.getList().get(1).getName());

        // The reply does not depend on the team id, so 4 just has to reach the team_info path.
        ResultGetTeamInfo info = team.getTeamInfo(4);
        assertEquals(40, info.getSucc_list().get(0).getMembernum());
        assertEquals(9L, info.getSucc_list().get(0).getTags()[0].getId());
        assertEquals("art", info.getSucc_list().get(0).getCategory()[0].getName());
    }

    @Test
    public void failuresCarryTheirCodes() {
        // A 200 whose body carries code and msg counts as a business error rather than a success,
        // and the code string comes through unchanged.
        reply("notify_counter", 200, "{\"code\":\"105010011\",\"msg\":\"expired\"}");
        ResultGetMsgNumtips business = new PostComImpl().getMsgBoxCount();
        assertFalse(business.isSuccess());
        assertTrue(business.isBusinessError());
        assertEquals("105010011", business.getErrorBean().getCode());
        assertEquals("expired", business.getErrorBean().getMsg());

        // An empty body gives result code -1 and a body that is not JSON gives -2, as these
        // assertions record.
        reply("notify_counter", 200, "");
        assertEquals(-1, new PostComImpl().getMsgBoxCount().getResultCode());

        reply("notify_counter", 200, "[not json");
        assertEquals(-2, new PostComImpl().getMsgBoxCount().getResultCode());

        // An HTTP 500 surfaces as result code 500, whatever the body says.
        reply("notify_counter", 500, "boom");
        ResultGetMsgNumtips server = new PostComImpl().getMsgBoxCount();
        assertEquals(500, server.getResultCode());
        assertFalse(server.isSuccess());
    }
}
