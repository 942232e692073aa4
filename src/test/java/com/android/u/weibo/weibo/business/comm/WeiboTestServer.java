/*
 * Runs one HTTP server on a free loopback port. It logs each request as method, path without its
 * leading slash and body, and answers with the current status and reply. start creates and starts
 * the server only on the first call, but points Configuration.TWEET_SERVER_URL at it on every
 * call. reset clears the log and restores 200 and "{}".
 */
package com.android.u.weibo.weibo.business.comm;

import com.product.android.business.config.Configuration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * One loopback weibo server for the tests, started before anything reads WbRequireUrl (whose paths are
 * fixed when the class is first loaded): it records each request and answers with the queued status and body.
 */
public final class WeiboTestServer {
    /**
     * Guarded by synchronizing on the list itself, since the handler adds to it on the server's
     * thread.
     */
    static final List<String> requests = new ArrayList<String>();
    /**
     * volatile, so a value set on another thread is seen by the server's thread on the next
     * request.
     */
    static volatile int status = 200;
    static volatile String reply = "{}";
    private static String base;

    private WeiboTestServer() {
    }

    public static synchronized String start() throws IOException {
        if (base == null) {
            // Port 0 lets the system pick a free port; the real port is read back when base is
            // built.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    // Reads the whole request body; read returns -1 at its end.
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                    synchronized (requests) {
                        // e.g. a POST to /x/y with body b is logged as "POST x/y b"; a request
                        // without a body gets no trailing part.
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
            // A null executor runs handlers on the server's own dispatcher thread, one request at
            // a time.
            server.setExecutor(null);
            // started from a daemon thread, so its dispatcher thread is a daemon too and never holds the test JVM open
            final HttpServer started = server;
            Thread starter = new Thread() {
                @Override
                public void run() {
                    started.start();
                }
            };
            starter.setDaemon(true);
            starter.start();
            try {
                // Waits until start has returned before base is built.
                starter.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        // Set on every call, so a configuration changed since the first start is pointed back at
        // this server.
        Configuration.TWEET_SERVER_URL = base;
        return base;
    }

    public static void reset() {
        synchronized (requests) {
            requests.clear();
        }
        status = 200;
        reply = "{}";
    }
}
