/*
 * Stand-in for the album server, ALBUM_SERVER_URL (not part of the app): each user's albums (a
 * default one made on first ask), photos uploaded in chunks and served back at their sizes (160 and
 * 480 wide), comments and likes; group albums and their photos for the group's members, every
 * group call's checkcode checked as the client computes it (MD5 of app, gid, the call's ids and the
 * group key). The caller is the session of the sid in the query.
 */
package standin;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Albums extends StandIn {
    private static final String BASE = "http://album.example/";
    private final Map<Long, byte[]> pictures = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> uploads = new LinkedHashMap<>();
    private long next = 1000;

    public Albums() {
        on("album.example", "/");
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    private static Map<String, Object> find(String key, String field, long id) {
        for (Map<String, Object> m : State.list(key)) {
            if (State.num(m.get(field)) == id) {
                return m;
            }
        }
        return null;
    }

    /** {total: n, data: {"0": ..., "1": ...}} over a page of a list. */
    private static Map<String, Object> indexed(List<Map<String, Object>> all, long start, long pos, long total) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = (int) start; i < all.size() && i < start + pos; i++) {
            data.put(String.valueOf(i - start), all.get(i));
        }
        return Json.obj("total", total < 0 ? data.size() : total, "data", data);
    }

    private Map<String, Object> photo(long uid, long albumId, long gid, String md5, String name, byte[] bytes) {
        long id = ++next;
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> user = State.user(uid);
        pictures.put(id, bytes);
        Map<String, Object> p = Json.obj("pic_id", id, "album_id", albumId, "uid", uid, "creator_uid", uid, "gid", gid,
                "nickname", user == null ? "" : user.get("nickname"), "file_md5", md5, "pic_desc", name,
                "pic_url", BASE + "pic/" + id, "pic_url_160", BASE + "pic/" + id + "?w=160", "pic_url_480", BASE + "pic/" + id + "?w=480",
                "nav_cnt", 0, "comment_cnt", 0, "liked_cnt", 0, "is_liked", 0, "create_dt", now, "update_dt", now,
                "likers", new ArrayList<Object>());
        State.list("album_photos").add(p);
        Map<String, Object> album = find(gid == 0 ? "albums" : "group_albums", "album_id", albumId);
        if (album != null) {
            album.put("pic_num", State.num(album.get("pic_num")) + 1);
            album.put("cover_pic_id", id);
            album.put("cover_pic_url", p.get("pic_url_160"));
            album.put("update_dt", now);
        }
        return p;
    }

    /** A photo as the caller sees it: is_liked for the caller, the liker list left out. */
    private static Map<String, Object> view(Map<String, Object> p, long uid) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        List<?> likers = (List<?>) v.remove("likers");
        v.put("is_liked", likers.contains(uid) ? 1 : 0);
        v.put("liked_cnt", likers.size());
        return v;
    }

    private static List<Map<String, Object>> views(List<Map<String, Object>> ps, long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : ps) {
            out.add(view(p, uid));
        }
        return out;
    }

    private static byte[] scaled(byte[] b, int w) throws Exception {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(b));
        if (src == null || src.getWidth() <= w) {
            return b;
        }
        int h = Math.max(1, src.getHeight() * w / src.getWidth());
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(out, "png", o);
        return o.toByteArray();
    }

    private static void like(Map<String, Object> p, long uid, boolean on) {
        @SuppressWarnings("unchecked")
        List<Object> likers = (List<Object>) p.get("likers");
        likers.remove(uid);
        if (on) {
            likers.add(uid);
        }
    }

    @Override
    public synchronized Resp handle(Req r) throws Exception {
        if (r.path.startsWith("/pic/")) {
            byte[] b = pictures.get(Long.parseLong(r.after("/pic/")[0]));
            return b == null ? null : Resp.bytes("image/png", r.query.containsKey("w") ? scaled(b, Integer.parseInt(r.query.get("w"))) : b);
        }
        long uid = Items.caller(r);
        if (uid == 0) {
            return Resp.json(401, Json.obj("msg", "sid invalid"));
        }
        long now = System.currentTimeMillis() / 1000;
        String[] seg = r.after("/");
        String head = seg.length == 0 ? "" : seg[0] + (seg.length > 1 && seg[0].startsWith("g") ? "/" + seg[1] : "");
        if (head.startsWith("g")) {
            return group(r, uid, head, now);
        }
        switch (head) {
            case "album": {
                long owner = r.longParam("uid", uid);
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> a : State.list("albums")) {
                    if (State.num(a.get("user_id")) == owner) {
                        mine.add(a);
                    }
                }
                if (mine.isEmpty() && owner == uid) {
                    mine.add(Json.obj("album_id", ++next, "album_name", "默认相册", "user_id", uid, "album_default", 5, "pic_num", 0,
                            "cover_pic_id", 0, "cover_pic_url", "", "create_dt", now, "update_dt", now));
                    State.list("albums").add(mine.get(0));
                }
                if (r.query.containsKey("album_default")) {
                    return mine.isEmpty() ? Resp.json(404, Json.obj("msg", "no album")) : Resp.json(mine.get(0));
                }
                return Resp.json(indexed(mine, r.longParam("start", 0), r.longParam("pos", 100), -1));
            }
            case "photo": {
                if (seg.length > 1) {
                    Map<String, Object> p = find("album_photos", "pic_id", Long.parseLong(seg[1]));
                    if (p == null) {
                        return Resp.json(404, Json.obj("msg", "no such photo"));
                    }
                    if ("DELETE".equals(r.method)) {
                        if (State.num(p.get("uid")) != uid) {
                            return Resp.json(403, Json.obj("msg", "not yours"));
                        }
                        State.list("album_photos").remove(p);
                        return Resp.json(Json.obj());
                    }
                    return Resp.json(view(p, uid));
                }
                if ("POST".equals(r.method)) {
                    long album = r.longParam("album_id", 0);
                    Map<String, Object> a = find("albums", "album_id", album);
                    if (a == null || State.num(a.get("user_id")) != uid) {
                        return Resp.json(403, Json.obj("msg", "not your album"));
                    }
                    for (Map<String, Object> p : State.list("album_photos")) {
                        if (State.num(p.get("album_id")) == album && p.get("file_md5").equals(r.param("file_dna"))) {
                            return Resp.json(400, view(p, uid));
                        }
                    }
                    String id = "u" + ++next;
                    uploads.put(id, Json.obj("uid", uid, "album_id", album, "gid", 0L, "md5", r.param("file_dna"),
                            "name", r.param("upload_file_name"), "bytes", new ByteArrayOutputStream()));
                    return Resp.json(Json.obj("upload_flag", true, "upload_id", id));
                }
                List<Map<String, Object>> ps = new ArrayList<>();
                for (Map<String, Object> p : State.list("album_photos")) {
                    if (State.num(p.get("gid")) == 0 && (r.query.containsKey("uid") ? State.num(p.get("uid")) == r.longParam("uid", 0)
                            : State.num(p.get("album_id")) == r.longParam("aid", 0))) {
                        ps.add(0, p);
                    }
                }
                Map<String, Object> page = indexed(views(ps, uid), r.longParam("start", 0), r.longParam("pos", 100), -1);
                page.put("limit_total", ps.size());
                return Resp.json(page);
            }
            case "upload":
                return upload(r, seg[1], uid, r.query.containsKey("offset"));
            case "cmmnt": {
                Map<String, Object> p = find("album_photos", "pic_id", r.longParam("pid", 0));
                if (p == null) {
                    return Resp.json(404, Json.obj("msg", "no such photo"));
                }
                if ("addphotocomment".equals(r.param("code"))) {
                    Map<String, Object> c = Json.obj("cid", ++next, "pid", p.get("pic_id"), "uid", uid, "nickname",
                            State.user(uid).get("nickname"), "content", r.param("comment"), "dateline", now);
                    State.list("album_comments").add(c);
                    p.put("comment_cnt", State.num(p.get("comment_cnt")) + 1);
                    Map<String, Object> shown = new LinkedHashMap<>(c);
                    shown.put("dateline", new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date(now * 1000)));
                    return Resp.json(Json.obj("result", shown));
                }
                List<Map<String, Object>> cs = new ArrayList<>();
                for (Map<String, Object> c : State.list("album_comments")) {
                    if (State.num(c.get("pid")) == State.num(p.get("pic_id"))) {
                        cs.add(0, c);
                    }
                }
                long count = Math.max(1, r.longParam("count", 20));
                Map<String, Object> page = indexed(cs, Math.max(0, r.longParam("page", 1) - 1) * count, count, -1);
                return Resp.json(Json.obj("result", Json.obj("limit", page.get("total"), "total", cs.size(), "items", page.get("data"))));
            }
            case "pliked": {
                Map<String, Object> p = find("album_photos", "pic_id", r.longParam("pic_id", 0));
                if (p == null) {
                    return Resp.json(404, Json.obj("msg", "no such photo"));
                }
                like(p, uid, !"DELETE".equals(r.method));
                return Resp.json(Json.obj("liked_cnt", ((List<?>) p.get("likers")).size()));
            }
            default:
                return null;
        }
    }

    /** A chunk (offset, bytes) or, with no body, the end of an upload: the photo made. */
    private Resp upload(Req r, String id, long uid, boolean chunk) {
        Map<String, Object> u = uploads.get(id);
        if (u == null || State.num(u.get("uid")) != uid) {
            return Resp.json(404, Json.obj("msg", "no such upload"));
        }
        ByteArrayOutputStream b = (ByteArrayOutputStream) u.get("bytes");
        if (chunk) {
            if (r.longParam("offset", b.size()) != b.size()) {
                return Resp.json(400, Json.obj("msg", "offset " + r.param("offset") + " but have " + b.size()));
            }
            b.write(r.body, 0, r.body.length);
            return Resp.json(Json.obj("offset", b.size()));
        }
        uploads.remove(id);
        Map<String, Object> p = photo(uid, State.num(u.get("album_id")), State.num(u.get("gid")), (String) u.get("md5"),
                (String) u.get("name"), b.toByteArray());
        return Resp.json(view(p, uid));
    }

    private Resp group(Req r, long uid, String call, long now) throws Exception {
        String gid = r.param("gid");
        Map<String, Object> g = find("groups", "gid", gid == null ? 0 : Long.parseLong(gid));
        if (g == null || !((List<?>) g.get("members")).contains(uid)) {
            return Resp.json(403, Json.obj("msg", "not a member of the group"));
        }
        String ids = "";
        String key = "YOUR_GROUP_COM_KEY";
        if (call.equals("gphoto/upload1")) {
            ids = r.param("file_dna") + r.param("album_id");
        } else if (call.equals("gphoto/upload2") || call.equals("gphoto/upload3")) {
            ids = r.param("upload_id");
        } else if (call.equals("gphoto/del")) {
            ids = r.param("album_id") + r.param("pic_id");
        } else if (call.startsWith("gpliked")) {
            ids = r.param("pic_id");
            key = "YOUR_GROUP_APP_KEY";
        }
        if (!md5(r.query.getOrDefault("app", "") + gid + ids + key).equals(r.query.get("checkcode"))) {
            return Resp.json(403, Json.obj("msg", "checkcode mismatch"));
        }
        long gidN = Long.parseLong(gid);
        switch (call) {
            case "galbum/create": {
                Map<String, Object> a = Json.obj("album_id", ++next, "gid", gidN, "album_name", r.param("album_name"),
                        "album_desc", r.param("album_desc"), "pic_num", 0, "create_dt", now, "update_dt", now);
                State.list("group_albums").add(a);
                return Resp.json(a);
            }
            case "galbum/info": {
                List<Map<String, Object>> as = new ArrayList<>();
                for (Map<String, Object> a : State.list("group_albums")) {
                    if (State.num(a.get("gid")) == gidN) {
                        as.add(a);
                    }
                }
                return Resp.json(indexed(as, r.longParam("start", 0), r.longParam("pos", 20), as.size()));
            }
            case "gphoto/upload1": {
                long album = r.longParam("album_id", 0);
                Map<String, Object> a = find("group_albums", "album_id", album);
                if (a == null || State.num(a.get("gid")) != gidN) {
                    return Resp.json(404, Json.obj("msg", "no such group album"));
                }
                for (Map<String, Object> p : State.list("album_photos")) {
                    if (State.num(p.get("album_id")) == album && p.get("file_md5").equals(r.param("file_dna"))) {
                        return Resp.json(400, view(p, uid));
                    }
                }
                String id = "g" + ++next;
                uploads.put(id, Json.obj("uid", uid, "album_id", album, "gid", gidN, "md5", r.param("file_dna"),
                        "name", r.param("pic_title"), "bytes", new ByteArrayOutputStream()));
                return Resp.json(Json.obj("upload_id", id));
            }
            case "gphoto/upload2":
            case "gphoto/upload3":
                return upload(r, r.param("upload_id"), uid, call.endsWith("2"));
            case "gphoto/info": {
                List<Map<String, Object>> ps = new ArrayList<>();
                for (Map<String, Object> p : State.list("album_photos")) {
                    if (State.num(p.get("gid")) == gidN && (r.param("album_id") == null || State.num(p.get("album_id")) == r.longParam("album_id", 0))
                            && (r.param("pic_id") == null || State.num(p.get("pic_id")) == r.longParam("pic_id", 0))
                            && State.num(p.get("update_dt")) > r.longParam("time", -1)) {
                        ps.add(p);
                    }
                }
                return Resp.json(indexed(views(ps, uid), r.longParam("start", 0), r.longParam("pos", 20), ps.size()));
            }
            case "gphoto/del": {
                Map<String, Object> p = find("album_photos", "pic_id", r.longParam("pic_id", 0));
                if (p == null || State.num(p.get("gid")) != gidN) {
                    return Resp.json(404, Json.obj("msg", "no such photo"));
                }
                State.list("album_photos").remove(p);
                return Resp.json(Json.obj());
            }
            case "gpliked/add":
            case "gpliked/del": {
                Map<String, Object> p = find("album_photos", "pic_id", r.longParam("pic_id", 0));
                if (p == null || State.num(p.get("gid")) != gidN) {
                    return Resp.json(404, Json.obj("msg", "no such photo"));
                }
                like(p, uid, call.endsWith("add"));
                return Resp.json(Json.obj("liked_cnt", ((List<?>) p.get("likers")).size()));
            }
            default:
                return null;
        }
    }
}
