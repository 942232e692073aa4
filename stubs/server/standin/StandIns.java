/*
 * The stand-in servers' program (not part of the app; see ../../../README.md): it stands in for the
 * app's own servers on this machine. HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (a self-signed
 * key in target/standin.jks, made by the build, which the app's JVM trusts), routed by the Host
 * header, then by path, to the StandIn subclasses of this package; stubs/server/hosts points the
 * app's host names here. Started in the foreground by main (README), or once per JVM by a test.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {
    private static final List<StandIn> ALL = new ArrayList<>();

    private StandIns() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("standin: serving; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    /** Starts every stand-in once per JVM; when another run already serves the ports, uses it. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get("standin.running") != null) {
            return;
        }
        System.getProperties().put("standin.running", "yes");
        State.load();
        File dir = new File(StandIns.class.getResource("StandIns.class").toURI()).getParentFile();
        for (String name : dir.list()) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            Class<?> c = Class.forName("standin." + name.substring(0, name.length() - 6));
            if (StandIn.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                ALL.add((StandIn) c.getDeclaredConstructor().newInstance());
            }
        }
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        try {
            ServerSocket http = new ServerSocket(80, 50, lo);
            ServerSocket https = sslContext().getServerSocketFactory().createServerSocket(443, 50, lo);
            for (ServerSocket s : new ServerSocket[] {http, https}) {
                daemon(() -> {
                    while (true) {
                        Socket c = s.accept();
                        daemon(() -> serve(c));
                    }
                });
            }
            for (StandIn s : ALL) {
                s.open();
            }
            System.out.println("standin: " + ALL.size() + " stand-ins on 127.0.0.1:80 and :443");
        } catch (java.net.BindException e) {
            System.out.println("standin: the ports are taken, another run serves them: " + e.getMessage());
        }
    }

    /** Something that may fail, run on a daemon thread of its own. */
    public interface Job {
        void run() throws Exception;
    }

    public static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                if (!(e instanceof java.io.IOException)) {
                    e.printStackTrace();
                }
            }
        }, "standin");
        t.setDaemon(true);
        t.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * One HTTP/1.1 connection: requests read one after the other (kept alive), each answered with its
     * length. Written over sockets because the JDK's HttpServer refuses the app's "//v2/..." paths.
     */
    private static void serve(Socket c) throws Exception {
        try (Socket sock = c) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = new BufferedOutputStream(sock.getOutputStream());
            while (true) {
                String line = line(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] parts = line.split(" ");
                Map<String, List<String>> headers = new LinkedHashMap<>();
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    int colon = h.indexOf(':');
                    headers.computeIfAbsent(h.substring(0, colon).trim(), k -> new ArrayList<>()).add(h.substring(colon + 1).trim());
                }
                Req probe = new Req("", parts[0], "/", null, headers, new byte[0]);
                if ("100-continue".equalsIgnoreCase(probe.header("Expect"))) {
                    // the app's HTTP client waits for this before it sends the body
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                byte[] body;
                if ("chunked".equalsIgnoreCase(probe.header("Transfer-Encoding"))) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0;
                            n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                        b.write(in.readNBytes(n));
                        line(in);
                    }
                    for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) {
                        // trailers
                    }
                    body = b.toByteArray();
                } else {
                    String len = probe.header("Content-Length");
                    body = in.readNBytes(len == null ? 0 : Integer.parseInt(len.trim()));
                }
                String target = parts.length > 1 ? parts[1] : "/";
                int q = target.indexOf('?');
                String host = probe.header("Host");
                Req req = new Req(host == null ? "" : host.replaceAll(":\\d+$", ""), parts[0],
                        q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), headers, body);
                Resp resp = dispatch(req);
                boolean close = "close".equalsIgnoreCase(req.header("Connection"));
                StringBuilder head = new StringBuilder("HTTP/1.1 " + resp.status + " " + (resp.status < 400 ? "OK" : "Error") + "\r\n");
                head.append("Content-Type: ").append(resp.type).append("\r\n");
                head.append("Content-Length: ").append(resp.body.length).append("\r\n");
                resp.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
                head.append(close ? "Connection: close\r\n\r\n" : "\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                if (!"HEAD".equals(req.method)) {
                    out.write(resp.body);
                }
                out.flush();
                if (close) {
                    return;
                }
            }
        }
    }

    private static String line(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') {
            if (ch != '\r') {
                b.write(ch);
            }
        }
        return ch == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    private static Resp dispatch(Req req) {
        Resp resp;
        try {
            // the longest matching prefix first; a stand-in that answers null hands the request on
            // to the next one (two parts that share a path and tell their requests apart by body)
            List<Object[]> matches = new ArrayList<>();
            for (StandIn s : ALL) {
                for (String[] route : s.routes) {
                    if (route[0].equalsIgnoreCase(req.host) && req.path.startsWith(route[1])) {
                        matches.add(new Object[] {route[1].length(), s});
                    }
                }
            }
            matches.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
            resp = null;
            for (int i = 0; i < matches.size() && resp == null; i++) {
                resp = ((StandIn) matches.get(i)[1]).handle(req);
            }
            if (resp == null) {
                resp = Resp.error(404, "no such path");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            resp = Resp.error(500, String.valueOf(t));
        }
        System.out.println("standin: " + req + " -> " + resp.status);
        return resp;
    }
}
