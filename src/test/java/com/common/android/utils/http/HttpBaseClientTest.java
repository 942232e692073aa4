/*
 * Starts a local JDK HttpServer on a free port and drives HttpBaseClient against it. The root
 * handler answers with the status named in the path and echoes the received COOKIE header in a
 * JSON body. The upload handler records the Content-Type and the whole body of the last request,
 * so uploadPart can pull out named multipart fields. Tests check the cookie made from setSid, the
 * exception class for each error status, and the size declared for an uploaded image.
 */
package com.common.android.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
    /**
     * Written by the upload handler on the server's thread and read by the test after
     * httpUpImageRequest has returned.
     */
    private String uploadType;
    private byte[] uploadBody;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The path after the slash is the status, so "/404" answers 404. Requests to
                // "/upload" go to the more specific context below instead.
                int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
                String cookie = exchange.getRequestHeaders().getFirst("COOKIE");
                // If no cookie header arrives, the echoed text is null.
                byte[] body = ("{\"status\":" + status + ",\"cookie\":\"" + cookie + "\"}").getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                uploadType = exchange.getRequestHeaders().getFirst("Content-Type");
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns zero or -1, gathering the whole request body.
                for (int n; (n = in.read(buf)) > 0;) {
                    all.write(buf, 0, n);
                }
                uploadBody = all.toByteArray();
                byte[] body = "{}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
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

    /**
     * Makes a GET that must throw an exception of exactly the given class, not a subclass. The
     * status must appear both as its code and in the JSON message the server sent.
     */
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
        // The client sends the id given to setSid as PHPSESSID.
        assertEquals("PHPSESSID=abc", json.getString("cookie"));
    }

    @Test
    public void statusCodesMapToTheirExceptions() throws Exception {
        HttpBaseClient client = new HttpBaseClient();
        // 401, 403 and 404 give HttpAuthException, and 501 gives HttpServerException; 400 and 500
        // give plain HttpException.
        expect(HttpAuthException.class, 401, client, base + "401");
        expect(HttpAuthException.class, 403, client, base + "403");
        expect(HttpAuthException.class, 404, client, base + "404");
        expect(HttpServerException.class, 501, client, base + "501");
        expect(HttpException.class, 400, client, base + "400");
        expect(HttpException.class, 500, client, base + "500");
    }

    /** Content of the named part of the last upload. */
    private String uploadPart(String name) throws Exception {
        // The boundary is the text after "boundary=", up to any following parameter.
        String boundary = uploadType.substring(uploadType.indexOf("boundary=") + 9).split(";")[0];
        // ISO-8859-1 maps each byte to one char, so binary image bytes survive, and a length in
        // chars equals the length in bytes.
        for (String part : new String(uploadBody, "ISO-8859-1").split("--" + boundary)) {
            if (part.contains("name=\"" + name + "\"")) {
                // A part's content starts after the blank line that ends its headers, and its last
                // two chars are the CRLF before the next boundary.
                String content = part.substring(part.indexOf("\r\n\r\n") + 4);
                return content.substring(0, content.length() - 2);
            }
        }
        throw new AssertionError(name + " not sent");
    }

    @Test
    public void anUploadedImageDeclaresTheLengthOfTheJpegSent() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new HttpBaseClient().httpUpImageRequest(base + "upload", bitmap, "POST");
        // The filesize field must equal the number of bytes actually sent in the photo part.
        assertEquals(String.valueOf(uploadPart("photo").length()), uploadPart("filesize"));
    }
}
