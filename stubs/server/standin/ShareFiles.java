/*
 * Stand-in for the chat's share-file server (SFS, http://share.example/, as the LBS stand-in names
 * it; not part of the app): check.php turns a passport session into a share-file session; pictures
 * are posted whole to ops/upload_rest.php (multipart "upfile") and served by ops/down.php; voice
 * clips and files are made with ofs/upload_c_rest.php, sent in chunks to ofs/upload_u_rest.php (k,
 * rs, re, chunk), closed by ofs/upload_e_rest.php and served by ofs/down.php; ofs/carry.php copies a
 * stored file under a new key for a forward. Files are kept in memory under their key.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ShareFiles extends StandIn {
    /** Share-file session -> uid. */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** Key -> {owner uid, name, bytes (a ByteArrayOutputStream while uploading, then byte[])}. */
    public static final Map<String, Object[]> FILES = new ConcurrentHashMap<>();

    public ShareFiles() {
        on("share.example", "/");
    }

    private long uid(Req r) {
        Long uid = r.sid() == null ? null : sessions.get(r.sid());
        return uid == null ? 0 : uid;
    }

    private static Resp refused(int code, String why) {
        return Resp.json(Json.obj("result", code, "errorinfo", why));
    }

    @Override
    public Resp handle(Req r) throws Exception {
        String p = r.path;
        if (p.endsWith("/check.php")) {
            Long uid = r.param("s") == null ? null : State.sessions.get(r.param("s"));
            if (uid == null) {
                return refused(406, "sid expired");
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, uid);
            return Resp.json(Json.obj("result", 200, "sid", sid));
        }
        if (p.endsWith("/down.php")) {
            Object[] f = FILES.get(String.valueOf(r.param("k")));
            if (f == null || !(f[2] instanceof byte[])) {
                return Resp.error(404, "no such file");
            }
            return Resp.bytes("application/octet-stream", (byte[]) f[2])
                    .header("Content-Disposition", "attachment; filename=\"" + f[1] + "\"");
        }
        long uid = uid(r);
        if (uid == 0) {
            return refused(403, "share-file session expired");
        }
        if (p.endsWith("/ops/upload_rest.php")) {
            Map<String, Object[]> parts = multipart(r);
            Object[] file = parts.get("upfile");
            if (file == null) {
                return refused(400, "no file");
            }
            return Resp.json(Json.obj("result", 200, "fkey", store(uid, (String) file[0], (byte[]) file[1])));
        }
        if (p.endsWith("/ofs/upload_c_rest.php")) {
            String key = store(uid, r.param("n"), null);
            FILES.get(key)[2] = new ByteArrayOutputStream();
            return Resp.json(Json.obj("result", 200, "fkey", key));
        }
        if (p.endsWith("/ofs/upload_u_rest.php")) {
            Map<String, Object[]> parts = multipart(r);
            Object[] f = FILES.get(text(parts.get("k")));
            if (f == null || !(f[2] instanceof ByteArrayOutputStream) || parts.get("chunk") == null) {
                return Resp.error(400, "no such upload");
            }
            ByteArrayOutputStream b = (ByteArrayOutputStream) f[2];
            if (Long.parseLong(text(parts.get("rs"))) != b.size()) {
                return Resp.error(400, "chunk out of order");
            }
            b.write((byte[]) parts.get("chunk")[1]);
            return Resp.json(Json.obj("result", 200));
        }
        if (p.endsWith("/ofs/upload_e_rest.php")) {
            Object[] f = FILES.get(String.valueOf(r.param("k")));
            if (f == null || !(f[2] instanceof ByteArrayOutputStream)) {
                return refused(404, "no such upload");
            }
            f[2] = ((ByteArrayOutputStream) f[2]).toByteArray();
            return Resp.json(Json.obj("result", 200));
        }
        if (p.endsWith("/ofs/carry.php")) {
            Object[] f = FILES.get(String.valueOf(r.param("k")));
            if (f == null || !(f[2] instanceof byte[])) {
                return refused(404, "no such file");
            }
            return Resp.json(Json.obj("result", 200, "fkey", store(uid, (String) f[1], (byte[]) f[2])));
        }
        return null;
    }

    private static String store(long owner, String name, byte[] bytes) {
        String key = UUID.randomUUID().toString().replace("-", "");
        FILES.put(key, new Object[] {owner, name == null ? key : name, bytes});
        System.out.println("standin: share file " + key + " (" + name + ") of uid " + owner);
        return key;
    }

    private static String text(Object[] part) {
        return part == null ? "" : new String((byte[]) part[1], StandardCharsets.UTF_8).trim();
    }

    /** A multipart/form-data body: name -> {file name, bytes}. */
    static Map<String, Object[]> multipart(Req r) {
        Map<String, Object[]> out = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return out;
        }
        byte[] sep = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int start = indexOf(b, sep, 0);
        while (start >= 0) {
            int headStart = start + sep.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(b, sep, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                byte[] v = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
                out.put(name.group(1), new Object[] {file.find() ? file.group(1) : null, v});
            }
            start = next;
        }
        return out;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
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
