/*
 * Stand-in for the OAP server's head pictures (oap.example; not part of the app): face/upload and
 * photowall/upload store the caller's picture (the multipart "photo", checked against its md5 and
 * filesize), face?uid&size and photowall?uid&size serve it back, face/url?uids tells when each was
 * last changed, as HeadImageLoader and HttpRequest send them; show/update pages through the users
 * whose face or wall picture changed after the times given.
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
        on("oap.example", "face", "photowall", "show/update");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        if (r.path.equals("/show/update")) {
            long face = r.longParam("facetime", 0);
            long wall = r.longParam("walltime", 0);
            List<Object> changed = new ArrayList<>();
            for (Map<String, Object> u : State.list("users")) {
                long ft = TIMES.getOrDefault("face/" + u.get("uid"), 0L);
                long wt = TIMES.getOrDefault("photowall/" + u.get("uid"), 0L);
                if (ft > face || wt > wall) {
                    changed.add(Json.obj("uid", u.get("uid"), "facetime", ft, "walltime", wt));
                }
            }
            int pos = (int) Math.min(r.longParam("pos", 0), changed.size());
            int end = (int) Math.min(pos + r.longParam("size", 200), changed.size());
            return Resp.json(Json.obj("total", changed.size(), "data", new ArrayList<>(changed.subList(pos, end))));
        }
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
