/*
 * Stand-in for the forum's file storage server (FORUM_FILE_STORAGE_URL, files.example): a picture
 * posted as multipart to /files by a signed-in session is kept and gets a fid; /show/file/fid/<fid>
 * gives it back. Not part of the app. Also reads the multipart bodies of the other stand-ins,
 * leniently, as the app's avatar upload writes its part headers without closing quotes.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStorage extends StandIn {
    private static final Map<Long, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(5000);
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"\\r\\n]*)");

    public FileStorage() {
        on("files.example", "/files", "/show/file/");
    }

    static byte[] get(long fid) {
        return FILES.get(fid);
    }

    static long put(byte[] data) {
        long fid = NEXT.incrementAndGet();
        FILES.put(fid, data);
        return fid;
    }

    @Override
    public Resp handle(Req r) {
        if (r.path.startsWith("/show/file/")) {
            String[] seg = r.after("/show/file/");
            byte[] data = seg.length > 1 && "fid".equals(seg[0]) && seg[1].matches("\\d+") ? FILES.get(Long.parseLong(seg[1])) : null;
            return data == null ? Resp.error(404, "文件不存在") : Resp.bytes("image/jpeg", data);
        }
        if (!"POST".equals(r.method) || !"/files".equals(r.path)) {
            return null;
        }
        Map<String, byte[]> parts = parts(r);
        String sid = parts.containsKey("sid") ? new String(parts.get("sid"), StandardCharsets.UTF_8) : "";
        if (!State.sessions.containsKey(sid)) {
            return Resp.json(401, Json.obj("msg", "请先登录"));
        }
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return Resp.json(400, Json.obj("msg", "没有文件"));
        }
        return Resp.json(Json.obj("fid", put(file)));
    }

    /** The parts of a multipart body by name: each part's bytes. */
    static Map<String, byte[]> parts(Req r) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        String ct = r.header("Content-Type");
        int at = ct == null ? -1 : ct.indexOf("boundary=");
        if (at < 0) {
            return out;
        }
        byte[] sep = ("--" + ct.substring(at + 9).split(";")[0].trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int i = indexOf(b, sep, 0);
        while (i >= 0) {
            int start = i + sep.length;
            int next = indexOf(b, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                Matcher m = NAME.matcher(new String(b, start, headEnd - start, StandardCharsets.UTF_8));
                int end = next >= 2 && b[next - 2] == '\r' && b[next - 1] == '\n' ? next - 2 : next;
                if (m.find()) {
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    o.write(b, headEnd + 4, Math.max(0, end - headEnd - 4));
                    out.put(m.group(1), o.toByteArray());
                }
            }
            i = next;
        }
        return out;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
