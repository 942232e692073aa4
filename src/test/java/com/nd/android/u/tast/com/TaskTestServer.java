/*
 * Runs one JDK HttpServer on a free loopback port, shared by all the task tests, and answers every
 * path from the replies map. start sets the OA base URL, clears replies and installs a proxy user.
 * reply stores a body under a path, and the handler reads it when the code under test makes its
 * request. The map is guarded by synchronizing on itself because the handler runs on the server's
 * own threads while tests write from theirs.
 */
package com.nd.android.u.tast.com;

import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.login.IGetUserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * One loopback OA server for the task tests, started before anything reads the lottery base URL (fixed when
 * OapLotteryCom is first loaded): it answers each path with the body queued for it, or {} when none is.
 */
public final class TaskTestServer {
	/**
	 * Keyed by request path only, so query strings never affect which body is sent. A later reply
	 * for the same path replaces the earlier one.
	 */
	public static final Map<String, String> replies = new HashMap<String, String>();
	private static String base;

	private TaskTestServer() {
	}

	/** Starts the server once, points the OA base at it and signs in a user with a sid. */
	public static synchronized void start() throws IOException {
		// base is null only before the first start, so later calls reuse the running server and
		// its port instead of opening another.
		if (base == null) {
			// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					// Request bodies are discarded, so answers depend on the path alone.
					exchange.getRequestBody().close();
					String body;
					synchronized (replies) {
						body = replies.get(exchange.getRequestURI().getPath());
					}
					// A path with no queued reply still gets status 200 with the body {}, never an
					// error status.
					byte[] out = (body == null ? "{}" : body).getBytes("UTF-8");
					exchange.sendResponseHeaders(200, out.length);
					OutputStream os = exchange.getResponseBody();
					os.write(out);
					os.close();
				}
			});
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		// Reassigned and cleared on every call, so each test starts from the same base URL and
		// with no bodies left over from an earlier test.
		Configuration.OASERVICEURL = base;
		synchronized (replies) {
			replies.clear();
		}
		ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
		final BindUser bindUser = new BindUser();
		// The proxy answers getBindUser with one shared BindUser and getSid with a fixed sid.
		// Every other method gets a value by return type: false for boolean, 0L for long, 0 for
		// int, and null otherwise, so a long getter returns 0L.
		ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(
				IGetUserInfo.class.getClassLoader(), new Class<?>[] { IGetUserInfo.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getBindUser")) return bindUser;
					if (method.getName().equals("getSid")) return "sid";
					Class<?> r = method.getReturnType();
					return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == int.class ? (Object) 0 : null;
				}));
	}

	public static void reply(String path, String body) {
		synchronized (replies) {
			replies.put(path, body);
		}
	}
}
