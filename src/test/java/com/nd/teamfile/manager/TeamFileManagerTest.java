/*
 * Drives TeamFileManager against a local HTTP server at the base URL it reads from Configuration.
 * The handler records each request path in asked and answers by path suffix: capacity info, a
 * two-file list, a user lookup, and 403 for anything else, which is how the delete gets refused.
 * setUp starts the server, points the configuration at it, and clears the FileDb and
 * TeamFileManager singletons so each test builds them fresh. The test then checks capacity, the
 * list with uploader names, the refused delete, and what the manager returns once the server is
 * stopped.
 */
package com.nd.teamfile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.teamfile.Env;
import com.nd.teamfile.db.FileDb;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.ServerCapacity;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The team file list as the list screen loads it, from a team file server on a loopback port:
 * capacity, the group's files with their uploaders' names (asked once, then kept), and a delete
 * that the server refuses keeps the file.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamFileManagerTest {

    private HttpServer server;
    /**
     * Filled by the server's thread; used to count how often the user lookup was requested.
     */
    private final List<String> asked = new ArrayList<String>();

    private void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The exact byte count is always sent, so every reply here has a fixed-length body.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                if (path.endsWith("gshare/info")) {
                    reply(exchange, 200, "{\"capacity\":1000,\"usedsize\":300,\"filenum\":2}");
                } else if (path.endsWith("gshare/list")) {
                    reply(exchange, 200, "{\"files\":["
                            + "{\"fid\":\"f1\",\"name\":\"a.doc\",\"ctime\":100,\"size\":10,\"uid\":9,\"cflag\":1,\"md5\":\"m\",\"sha1\":\"s\"},"
                            + "{\"fid\":\"f2\",\"name\":\"b.doc\",\"ctime\":200,\"size\":20,\"uid\":9,\"cflag\":1,\"md5\":\"m\",\"sha1\":\"s\"}]}");
                } else if (path.endsWith("user/info")) {
                    reply(exchange, 200, "{\"uid\":9,\"username\":\"Li\"}");
                } else {
                    // Every other path, including the delete request, gets 403.
                    reply(exchange, 403, "{\"msg\":\"not yours\"}");
                }
            }
        });
        server.start();
        // Set before the manager is created, with the trailing slash that request paths are
        // appended after.
        Configuration.OAPSERVICEURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so that getInstance builds new ones for this test's
        // application.
        Field db = FileDb.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        Field manager = TeamFileManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void listLoadsFilesWithUploaderNamesAndARefusedDeleteKeepsTheFile() {
        Env.gid = 5;
        TeamFileManager manager = TeamFileManager.getInstance(RuntimeEnvironment.getApplication());
        ServerCapacity capacity = manager.getServerCapacity(5, 0);
        // The values come straight from the info reply: capacity 1000, used size 300.
        assertEquals(1000, capacity.getCapacity());
        assertEquals(300, capacity.getUsedSize());

        FileInfoList files = manager.getFileInfoList(5, true, 0);
        assertEquals(2, files.size());
        // b.doc has ctime 200 and a.doc has 100, so the newest file comes first.
        assertEquals("b.doc", files.get(0).getName());
        assertEquals("Li", files.get(0).getCreateUsername());
        assertEquals("Li", files.get(1).getCreateUsername());
        // Both rows have uid 9. The first and last /user/info requests are the same entry, so the
        // name was not requested a second time.
        assertEquals(1, asked.lastIndexOf("/user/info") - asked.indexOf("/user/info") + 1);

        FileInfo first = files.get(0);
        // The 403 reply makes deleteFile return false, and the row for f2 stays in FileDb.
        assertFalse(manager.deleteFile(first));
        assertEquals("b.doc", FileDb.getInstance(RuntimeEnvironment.getApplication()).getFileInfo("f2").getName());

        server.stop(0);
        // With the server stopped, capacity comes back null.
        assertNull(manager.getServerCapacity(5, 0));
        // The file list still has its two rows, served from the local table.
        assertTrue(manager.getFileInfoList(5, true, 0).size() == 2);
    }
}
