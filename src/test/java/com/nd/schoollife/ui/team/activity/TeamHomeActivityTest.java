/*
 * Opens the home page for team 6 against a local HTTP server and checks three flows. The team's
 * name and intro come from the team-info request, two posts come from the post-list request, and
 * tapping the join button must send a follow request. The server handler answers by path, records
 * every follow request body in mPosted, and gives 404 to anything unmatched. The test waits for
 * the list and the header separately, since they come from separate requests, then taps join and
 * waits for the server to record the follow.
 */
package com.nd.schoollife.ui.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.com.httptool.IGetConfig;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A team's home shows the team from the forum and the team's posts; its join button follows the team.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamHomeActivityTest {

    private HttpServer mServer;
    /**
     * Written by the server's handler thread and read by the test thread; a copy-on-write list
     * allows both without locking.
     */
    private final List<String> mPosted = new CopyOnWriteArrayList<String>();

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void theTeamShowsWithItsPostsAndCanBeFollowed() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String body = "";
            // Both the path and the whole query must match, so the page must ask with exactly
            // "id=6" and nothing else in the query string.
            if (path.equals("/mg/api/aid/team_info") && "id=6".equals(query)) {
                body = "{\"succ_count\":1,\"succ_list\":[{\"id\":6,\"name\":\"crew\",\"intro\":\"we row\",\"grade\":0,\"membernum\":4}]}";
            } else if (path.startsWith("/mg/api/aid/posts_list/region_type/8/post_type/2/region_id/6")) {
                // Two posts, 41 with post_time 1000 and 42 with post_time 999, so the list should
                // hold exactly two rows.
                body = "{\"total\":2,\"data\":[{\"tid\":41,\"content\":\"row at six\",\"post_time\":1000,"
                        + "\"user_info\":{\"uid\":8,\"nickname\":\"amy\"}},{\"tid\":42,\"content\":\"boat fixed\","
                        + "\"post_time\":999,\"user_info\":{\"uid\":9,\"nickname\":\"bob\"}}]}";
            }
            // This is a separate if, not an else: a follow request gets its body recorded and a
            // "{}" reply with status 200.
            if (path.equals("/mg/api/aid/team_follow")) {
                // readAllBytes drains the request body before the response is sent; the text is
                // kept as sent and parsed as JSON later.
                mPosted.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                body = "{}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        mServer.start();
        final Context ctx = RuntimeEnvironment.getApplication();
        ApplicationVariable.INSTANCE.applicationContext = ctx;
        ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(IGetUserInfo.class.getClassLoader(),
                new Class<?>[] { IGetUserInfo.class }, (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == String.class) return "sid";
                    if (r == long.class) return 100L;
                    if (r == int.class) return 1;
                    return r == boolean.class ? (Object) false : null;
                }));
        ForumFactory.init("http://127.0.0.1:" + mServer.getAddress().getPort(), new IGetConfig() {
            public String getSid() { return "sid"; }
            public String getNewSid() { return ""; }
            public long getUid() { return 100L; }
            public Context getContext() { return ctx; }
            public String getCloudID() { return "c"; }
            public long getAppId() { return 1L; }
            public String getForumApiKey() { return "k"; }
            public String getFileDownloadUrl(long userId, int append) { return null; }
        });
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));

        // The team id must go in as a long, because the page reads LONG_TEAM_OR_COMMUNITY_ID as
        // one.
        final TeamHomeActivity page = Robolectric.buildActivity(TeamHomeActivity.class,
                new Intent().putExtra("LONG_TEAM_OR_COMMUNITY_ID", 6L)).setup().get();
        // The pull-to-refresh widget wraps a plain ListView, and that view's adapter is what the
        // wait inspects.
        final ListView list = ((CustomPullToRefreshListView) page.findViewById(R.id.lv_community_posts)).getRefreshableView();
        // The adapter's count includes header and footer rows, so they are subtracted. With one
        // header and one footer, a count of 4 gives 4 - 1 - 1 = 2 posts.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The header text comes from the team-info request, which can finish before or after the
        // post list, so it gets its own wait.
        waitFor(() -> "crew".equals(((TextView) page.findViewById(R.id.tv_community_item_title)).getText().toString()));
        assertEquals("we row", ((TextView) page.findViewById(R.id.tv_community_item_instroction)).getText().toString());

        // not a member yet: the join button shows
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_community_application).getVisibility());
        // Tapping join is expected to send the follow request in the background; the test sees it
        // only through the server's record.
        page.findViewById(R.id.btn_community_application).performClick();
        // Waits until the handler thread has added at least one body.
        waitFor(() -> !mPosted.isEmpty());
        JSONObject follow = new JSONObject(mPosted.get(0));
        // getString turns a number into its text, so the check passes whether the page sends id as
        // 6 or "6"; the same holds for follow_action 1.
        assertEquals("6", follow.getString("id"));
        assertEquals("1", follow.getString("follow_action"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms. Each round runs the paused main looper so callbacks
        // posted back from worker threads reach the views.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
