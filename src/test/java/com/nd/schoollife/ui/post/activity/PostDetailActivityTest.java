/*
 * Exercises the post detail page against a local HTTP server that plays the forum. openPost starts
 * the server, points the forum client and the current-user lookup at fixed values, and builds the
 * activity for post 7. The page then loads the detail and the comments over real HTTP on
 * background threads. The server answers by path and records every comment or praise it receives,
 * so the test can check the posted JSON. waitFor bridges those threads to the test by idling the
 * main looper until a condition holds. The tests cover display and posting, the delete option
 * shown to a team admin, and the comment box's length limit.
 */
package com.nd.schoollife.ui.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
 * Reading a post shows it with its comments from the forum; a comment typed under it is posted to
 * the forum as a comment of that post, and its praise button praises it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    /**
     * Created anew by each openPost call, and stopped after each test so its port and thread are
     * released.
     */
    private HttpServer mServer;
    /**
     * Filled on the server's handler thread and read on the test thread, hence a list that is safe
     * to read while it is being written. Each entry is the request path, a space, then the raw
     * body.
     */
    private final List<String> mPosted = new CopyOnWriteArrayList<String>();

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void aPostShowsWithItsCommentsAndTakesACommentAndAPraise() throws Exception {
        // The post is 7 in scope 5 of type 16, written by user 8, and one comment (31) answers it.
        final PostDetailActivity page = openPost("{\"tid\":7,\"content\":\"hello club\",\"replys\":1,\"post_time\":1000,"
                + "\"user_info\":{\"uid\":8,\"nickname\":\"amy\"},\"scope\":{\"id\":5,\"type\":16,\"name\":\"club\"}}",
                "{\"total\":1,\"data\":[{\"tid\":31,\"root_tid\":7,\"content\":\"first!\",\"floor\":1,"
                + "\"post_time\":1001,\"user_info\":{\"uid\":9,\"nickname\":\"bob\"}}]}");
        final ListView list = ((CustomPullToRefreshListView) page.findViewById(R.id.post_detail_reply_listview)).getRefreshableView();
        // The adapter has header and footer rows, so comments have arrived only once the count
        // exceeds those.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(((TextView) page.findViewById(R.id.ptv_content)).getText().toString().contains("hello club"));
        // Exactly the one served comment is shown between the header and footer rows.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        ((EditText) page.findViewById(R.id.set_common_comment_content)).setText("nice");
        page.findViewById(R.id.btn_common_comment_send).performClick();
        waitFor(() -> !mPosted.isEmpty());
        // The comment goes to the posting path, and the recorded entry keeps the path before the
        // first space.
        assertTrue(mPosted.get(0).startsWith("/mg/api/aid/posts_post "));
        JSONObject sent = new JSONObject(mPosted.get(0).substring(mPosted.get(0).indexOf(' ') + 1));
        // The comment is posted as type 7 in region type 128 under region id 7, the post's own id.
        // This is the same region the comment list is fetched from.
        assertEquals("nice", sent.optString("article"));
        assertEquals(7, sent.optInt("post_type"));
        assertEquals(128, sent.optInt("region_type"));
        assertEquals(7L, sent.optLong("region_id"));

        // The praise is sent to a separate path, naming post 7 with action type "p".
        page.findViewById(R.id.iv_praise_btn).performClick();
        waitFor(() -> mPosted.size() == 2);
        assertTrue(mPosted.get(1).startsWith("/mg/api/aid/uia_api_posts "));
        JSONObject praise = new JSONObject(mPosted.get(1).substring(mPosted.get(1).indexOf(' ') + 1));
        assertEquals(7L, praise.optLong("post_id"));
        assertEquals("p", praise.optString("atype"));
    }

    @Test
    public void aTeamAdminMayDeleteAnotherMembersPostInTheTeam() throws Exception {
        // The poster (user 8) is not the current user (100), but the scope is a team (type 8)
        // where the viewer has role 2. The empty comment body makes the server answer that route
        // with 404.
        PostDetailActivity page = openPost("{\"tid\":7,\"content\":\"hello crew\",\"replys\":0,\"post_time\":1000,"
                + "\"user_info\":{\"uid\":8,\"nickname\":\"amy\"},\"scope\":{\"id\":6,\"type\":8,\"name\":\"crew\",\"role\":2}}", "");
        waitFor(() -> ((TextView) page.findViewById(R.id.ptv_content)).getText().toString().contains("hello crew"));
        page.findViewById(R.id.btn_common_head_right).performClick();
        // The right header button starts a menu activity, and the delete-post flag in its extras
        // is what grants the admin the delete option.
        Intent menu = shadowOf(page).getNextStartedActivity();
        assertTrue(menu.getBooleanExtra("ROLE_POSTDETAIL_DELETE_POST", false));
    }

    @Test
    public void aCommentStaysWithinItsLimitWhenTextIsInsertedBeforeTheEnd() throws Exception {
        // as a fresh process: no comment send that an earlier test left pending keeps the box hidden
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.nd.schoollife.ui.common.process.InputContentViewManager.class, "isSending", false);
        // Post 7 has no comments, so the empty comment body turns into a 404 for that request.
        PostDetailActivity page = openPost("{\"tid\":7,\"content\":\"long talk\",\"replys\":0,\"post_time\":1000,"
                + "\"user_info\":{\"uid\":8,\"nickname\":\"amy\"},\"scope\":{\"id\":5,\"type\":16,\"name\":\"club\"}}", "");
        waitFor(() -> ((TextView) page.findViewById(R.id.ptv_content)).getText().toString().contains("long talk"));
        // The wait lasts until the comment box has an input filter installed, because the length
        // check below depends on it.
        waitFor(() -> page.findViewById(R.id.set_common_comment_content) != null
                && ((EditText) page.findViewById(R.id.set_common_comment_content)).getFilters().length > 0);
        EditText box = (EditText) page.findViewById(R.id.set_common_comment_content);
        StringBuilder full = new StringBuilder();
        // Fills the box with exactly 5000 characters, the length the assertions treat as its
        // limit.
        for (int i = 0; i < 5000; i++) {
            full.append('字');
        }
        box.setText(full);
        assertEquals(5000, box.getText().length());
        // Inserting one character at the start, not at the end, still leaves 5000, so the filter
        // holds the limit for insertions anywhere in the text.
        box.getText().insert(0, "多");
        assertEquals(5000, box.getText().length());
    }

    /** Opens post 7 as user 100; the forum answers its detail and comments with the given JSON, and keeps what is posted. */
    private PostDetailActivity openPost(String detail, String comments) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the forum client is
        // pointed at the server.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "";
            // Only post 7's detail and its comment list (region type 128, post type 7, region id
            // 7) are served. Any other GET gets an empty body.
            if (path.startsWith("/mg/api/aid/posts_detail/post_type/2/post_id/7")) {
                body = detail;
            } else if (path.startsWith("/mg/api/aid/posts_list/region_type/128/post_type/7/region_id/7")) {
                body = comments;
            } else if (path.equals("/mg/api/aid/posts_post") || path.equals("/mg/api/aid/uia_api_posts")) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // Reads the request body to its end, so the whole posted JSON is recorded.
                for (int n; (n = in.read(b)) > 0;) {
                    buf.write(b, 0, n);
                }
                mPosted.add(path + " " + buf.toString("UTF-8"));
                // Both posting paths answer with the same small post, so the page sees the send
                // and the praise succeed.
                body = "{\"tid\":32,\"content\":\"nice\"}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            // An empty body is answered with 404, and a length of -1 tells HttpServer no body
            // follows.
            exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        mServer.start();
        final Context ctx = RuntimeEnvironment.getApplication();
        ApplicationVariable.INSTANCE.applicationContext = ctx;
        // Stands in for the current user with a proxy: every String getter gives "sid", long gives
        // 100, int gives 1, boolean gives false, and anything else gives null.
        ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(IGetUserInfo.class.getClassLoader(),
                new Class<?>[] { IGetUserInfo.class }, (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == String.class) return "sid";
                    if (r == long.class) return 100L;
                    if (r == int.class) return 1;
                    return r == boolean.class ? (Object) false : null;
                }));
        // Points the forum client at the local server, with user 100 and session "sid" matching
        // the proxy above.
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
        // The image loader gets a default configuration before the activity is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));

        // The activity is built and fully set up with post id 7, the id that the server's routes
        // expect.
        return Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("INT_POST_ID", 7L)).setup().get();
    }

    /**
     * Polls for up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so
     * results posted from background threads get delivered. A final idle and assertion fail the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
