package com.common.android.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpBaseClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
                String cookie = exchange.getRequestHeaders().getFirst("COOKIE");
                byte[] body = ("{\"status\":" + status + ",\"cookie\":\"" + cookie + "\"}").getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void expect(Class<? extends HttpException> type, int status, HttpBaseClient client, String url)
            throws Exception {
        try {
            client.httpRequest(url, null, "GET");
            fail("no exception for " + status);
        } catch (HttpException e) {
            assertSame(type, e.getClass());
            assertEquals(status, e.getStatusCode());
            assertEquals(status, new JSONObject(e.getMessage()).getInt("status"));
        }
    }

    @Test
    public void successGivesTheResponseWithTheSessionCookie() throws Exception {
        HttpBaseClient client = new HttpBaseClient();
        client.setSid("abc");
        JSONObject json = client.httpRequest(base + "200", null, "GET").asJSONObject();
        assertEquals("PHPSESSID=abc", json.getString("cookie"));
    }

    @Test
    public void statusCodesMapToTheirExceptions() throws Exception {
        HttpBaseClient client = new HttpBaseClient();
        expect(HttpAuthException.class, 401, client, base + "401");
        expect(HttpAuthException.class, 403, client, base + "403");
        expect(HttpAuthException.class, 404, client, base + "404");
        expect(HttpServerException.class, 501, client, base + "501");
        expect(HttpException.class, 400, client, base + "400");
        expect(HttpException.class, 500, client, base + "500");
    }
}
