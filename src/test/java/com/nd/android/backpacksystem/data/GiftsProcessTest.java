/*
 * Checks what DlgMyGift does when a gift is opened, against a com.sun HttpServer on an ephemeral
 * loopback port. The server's handler records each request body posted to /itemc/use and answers
 * with one item of type 20000, amount 5. FLOWER_SERVER_URL points at that port, both item types
 * and one gift item of type 35000 are put into BackpackSystemData, and clicking the dialog's use
 * button sends the request off the main thread. The test then drives the main looper until the
 * DialogCallBack records an outcome, and checks the fields that were sent and the toast that was
 * shown.
 */
package com.nd.android.backpacksystem.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.listener.DialogCallBack;
import com.nd.android.backpacksystem.widget.DlgMyGift;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opening a gift from the gift dialog, against a gift server on a loopback port: the open request
 * carries the item and amount, and what the gift held is told to the user before the backpack
 * refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsProcessTest {

    /**
     * Kept as a field so that tearDown can stop it even when an assertion fails partway through
     * the test.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // BackpackSystemData is process-wide, so the types and the item added here would otherwise
        // be seen by later tests.
        BackpackSystemData.INSTANCE.clearData();
    }

    private static BaseItemProperty type(int id, String name) throws Exception {
        return BaseItemProperty.Json2ItemProperty(new JSONObject().put("itemtype", id).put("name", name));
    }

    @Test
    public void openingAGiftTellsWhatItHeld() throws Exception {
        final List<String> bodies = new ArrayList<String>();
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/itemc/use", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies the whole request body; read returns -1 at the end of the stream, which
                // ends the loop.
                for (int n; (n = in.read(buf)) > 0;) {
                    body.write(buf, 0, n);
                }
                bodies.add(body.toString("UTF-8"));
                // The contents are 5 of type 20000, which the dialog reports through that type's
                // name, giving the toast's ending "5朵rose".
                byte[] reply = "{\"data\":[{\"itemtype\":20000,\"amount\":5}]}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream os = exchange.getResponseBody();
                os.write(reply);
                os.close();
            }
        });
        server.start();
        // The trailing slash lets the client append its own path, such as itemc/use, directly onto
        // the base URL.
        Configuration.FLOWER_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();

        // Both types must be known, because the toast starts with the opened gift's name (35000)
        // and ends with the name of what it held (20000).
        BackpackSystemData.INSTANCE.addItemProperty(Arrays.asList(type(35000, "Spring"), type(20000, "rose")));
        MyItems gift = new MyItems();
        gift.setItemId(13);
        gift.setItemTypeId(35000);
        gift.setAmount(2);
        gift.setDelTime(0);
        gift.setServerTime(0);
        // Item 13 with amount 2 is what the open request must carry, as the assertions on the
        // recorded body check.
        BackpackSystemData.INSTANCE.appendMyItems(Arrays.asList(gift));

        final List<String> outcome = new ArrayList<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DlgMyGift dialog = new DlgMyGift(activity, 0, new DialogCallBack() {
            @Override
            public void doRefresh(Object object) {
                outcome.add("refresh");
            }

            @Override
            public void doFail() {
                outcome.add("fail");
            }
        });
        dialog.setData(gift);
        dialog.findViewById(R.id.btnUseGift).performClick();
        // Up to 300 rounds of 10 ms, about 3 s in all: the sleep gives the network thread time to
        // finish, and idleMainLooper delivers the result it posted to the callback; the loop stops
        // at the first outcome.
        for (int i = 0; i < 300 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // Exactly one refresh and no failure is the expected outcome.
        assertEquals(Arrays.asList("refresh"), outcome);
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals(13, sent.getLong("itemid"));
        assertEquals(2, sent.getInt("amount"));
        String told = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        // Only the start and the end of the toast are fixed, so the wording between the gift's
        // name and its contents is free to change.
        assertTrue(told, told.startsWith("Spring") && told.endsWith("5朵rose"));
    }
}
