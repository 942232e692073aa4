/*
 * Builds the message page against a local HTTP server that answers only the praise-notice request,
 * then waits for the page to show who praised which post. The handler returns one praise from amy
 * on a post whose author uid is 100. That is the same uid the user proxy and the forum config both
 * report, so the post counts as the signed-in user's own. The server, user, forum factory and
 * image loader are set up in that order before the activity is built, because the forum base URL
 * needs the server's port. The two static helpers search the view tree and run the main looper
 * until the text appears.
 */
package com.nd.schoollife.ui.square.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.com.httptool.IGetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My messages open on the praises of my posts, as the forum lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Created inside the test rather than in a setup method, and stopped in tearDown with no
     * delay.
     */
    private HttpServer mServer;

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void praisesOfMyPostsAreListed() throws Exception {
        // Port 0 lets the system choose a free port, which is read back later through getAddress;
        // backlog 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String body = "";
            // Every other path falls through with an empty body and is answered 404.
            if (path.startsWith("/mg/api/aid/notify_praise")) {
                body = "{\"total\":1,\"list\":[{\"post_time\":99,\"from_string\":\"web\","
                        + "\"post_info\":{\"tid\":5,\"content\":\"my boat\",\"user_info\":{\"uid\":100,\"nickname\":\"me\"}},"
                        + "\"user_info\":{\"uid\":8,\"nickname\":\"amy\"}}]}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            // A length of -1 tells the server that no body follows, while 0 would mean a chunked
            // body of any length, so the empty 404 must use -1. For the praise reply the exact
            // byte count is sent.
            exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        mServer.start();
        final Context ctx = RuntimeEnvironment.getApplication();
        ApplicationVariable.INSTANCE.applicationContext = ctx;
        // The proxy answers every IGetUserInfo method from its return type alone: strings give
        // "sid", longs 100, ints 1, booleans false and anything else null.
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
        // ImageLoader rejects display calls made before init, so it is configured before the
        // activity can bind any rows.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));

        // setup runs the activity through create, start, resume and becoming visible; the praise
        // fetch then finishes on its own threads.
        final MessageActivity page = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Only the praiser's name is waited for. The post's text is then checked without waiting,
        // since both are expected to come from the same list row.
        waitFor(() -> shows(page.getWindow().getDecorView(), "amy"));
        assertTrue(shows(page.getWindow().getDecorView(), "my boat"));
    }

    /** Whether a shown text view under v holds the text. */
    private static boolean shows(View v, String text) {
        // An invisible or gone view hides its whole subtree, so text under a hidden parent never
        // counts.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A substring match is enough, so a text view reading "amy praised" satisfies "amy".
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about five seconds. Each round first runs whatever is
        // queued on the paused main looper, so results posted back from worker threads reach the
        // views.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and assert make a timeout fail here, with the condition checked once more
        // after the final round.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
