/*
 * Stand-in for the OAP server's head pictures (oap.example; not part of the app): face/upload and
 * photowall/upload store the caller's picture (the multipart "photo", checked against its md5 and
 * filesize), face?uid&size and photowall?uid&size serve it back, face/url?uids tells when each was
 * last changed, as HeadImageLoader and HttpRequest send them.
 */
package standin;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Faces extends StandIn {
    /** "face/uid" or "photowall/uid" -> picture; "time/..." -> when it was stored. */
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
    private static final Map<String, Long> TIMES = new ConcurrentHashMap<>();

    public Faces() {
        on("oap.example", "face", "photowall");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        String kind = r.path.startsWith("/face") ? "face" : "photowall";
        if (r.path.equals("/face/url")) {
            List<Object> out = new ArrayList<>();
            for (String uid : String.valueOf(r.query.get("uids")).split(",")) {
                out.add(Json.obj("uid", uid, "updatetime", TIMES.getOrDefault("face/" + uid.trim(), 0L)));
            }
            return Resp.json(out);
        }
        if (r.path.endsWith("/upload")) {
            long me = Weibo.caller(r);
            if (me == 0) {
                return Resp.error(401, "请先登录");
            }
            Map<String, byte[]> parts = Weibo.multipart(r);
            byte[] photo = parts.get("photo");
            if (photo == null || photo.length == 0) {
                return Resp.error(400, "没有图片");
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(photo)) {
                md5.append(String.format("%02x", b));
            }
            String sentMd5 = parts.get("md5") == null ? "" : new String(parts.get("md5")).trim();
            String sentSize = parts.get("filesize") == null ? "" : new String(parts.get("filesize")).trim();
            if (!sentMd5.equalsIgnoreCase(md5.toString()) || !sentSize.equals(String.valueOf(photo.length))) {
                return Resp.error(400, "图片不完整");
            }
            PICTURES.put(kind + "/" + me, photo);
            TIMES.put(kind + "/" + me, System.currentTimeMillis() / 1000);
            return Resp.json(Json.obj("code", 200));
        }
        if (r.path.equals("/" + kind)) {
            byte[] b = PICTURES.get(kind + "/" + r.query.get("uid"));
            return b == null ? Resp.error(404, "没有头像") : Resp.bytes("image/jpeg", b);
        }
        return null;
    }
}
