/*
 * Stand-in for the news part of the forum server (forum.example, FORUM_SERVER_URL), which the news
 * pages call through the forum SDK's NewsComImpl: the news list (region_type 1), topic lists
 * (region_type 32), details (post_type 3 news, 5 topic, 6 gallery), comments (post_type 8 under
 * region_type 512), praises (post_type 3 and 6) and the news pictures. News items come from the
 * seed's "news" list; comments and praises are stored on them. The caller is the SID header's
 * session. The forum's own posts, communities and teams are another stand-in's: a posts_post or
 * uia_api_posts that is not about news is answered null, so it goes on to that stand-in.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class News extends StandIn {
    private static final String API = "/mg/api/aid/";

    public News() {
        on("forum.example", API + "posts_list/region_type/1/", API + "posts_list/region_type/32/",
                API + "posts_list/region_type/512/", API + "posts_detail/post_type/3/", API + "posts_detail/post_type/5/",
                API + "posts_detail/post_type/6/", API + "praise_api_list/post_type/3/", API + "uia_api_posts_del/atype/p/post_type/3/",
                API + "uia_api_posts_del/atype/p/post_type/6/", API + "posts_post", API + "uia_api_posts", "/news/pic/");
    }

    @Override
    public synchronized Resp handle(Req r) throws Exception {
        if (r.path.startsWith("/news/pic/")) {
            return picture(r.path.replaceAll("\\D", ""));
        }
        String ep = r.path.substring(API.length()).split("/")[0];
        Map<String, String> seg = segments(r.after(API + ep));
        long uid = uid(r);
        if ("posts_post".equals(ep)) {
            return r.longParam("region_type", 0) == 512 ? comment(r, uid) : null;
        }
        if ("uia_api_posts".equals(ep)) {
            long type = r.longParam("post_type", 0);
            return type == 3 || type == 6 ? praise(item(r.longParam("post_id", 0)), uid, true) : null;
        }
        if (uid == 0) {
            return Resp.error(401, "请重新登录");
        }
        long id = num(seg.get("post_id"));
        switch (ep) {
            case "posts_detail":
                Map<String, Object> it = item(id);
                return it == null ? Resp.error(404, "新闻不存在") : Resp.json(news(it, uid));
            case "uia_api_posts_del":
                return praise(item(id), uid, false);
            case "praise_api_list":
                return praisers(item(id), seg);
            default:
                return list(seg, uid);
        }
    }

    private static Map<String, String> segments(String[] parts) {
        Map<String, String> m = new HashMap<>();
        for (int k = 0; k + 1 < parts.length; k += 2) {
            m.put(parts[k], parts[k + 1]);
        }
        return m;
    }

    private static long num(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long uid(Req r) {
        Long uid = r.header("SID") == null ? null : State.sessions.get(r.header("SID"));
        return uid == null ? 0 : uid;
    }

    private static Map<String, Object> item(long id) {
        for (Map<String, Object> it : State.list("news")) {
            if (State.num(it.get("post_id")) == id) {
                return it;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> kept(Map<String, Object> it, String key) {
        return (List<Object>) it.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static Map<String, Object> user(long uid) {
        Map<String, Object> u = State.user(uid);
        return Json.obj("uid", uid, "nickname", u == null ? "" : u.get("nickname"), "sysavatar", u == null ? 0 : u.get("sysavatar"));
    }

    private static Map<String, Object> file(Object fid, Map<String, Object> it) {
        return Json.obj("fid", fid, "url", List.of("http://forum.example/news/pic/" + fid + ".png"), "desc", "",
                "create_time", it.get("post_time"), "source", it.get("source"));
    }

    /** A news item as the app's NewsInfoBean reads it, with the caller's praise mark. */
    private static Map<String, Object> news(Map<String, Object> it, long uid) {
        List<Object> files = new ArrayList<>();
        for (Object fid : kept(it, "pictures")) {
            files.add(file(fid, it));
        }
        List<Object> topics = new ArrayList<>();
        for (Object id : kept(it, "topic")) {
            topics.add(Json.obj("post_id", id));
        }
        List<Object> praisers = kept(it, "praisers");
        return Json.obj("post_id", it.get("post_id"), "user_info", user(State.num(it.get("uid"))),
                "post_type", it.getOrDefault("post_type", "news"), "cont_type", "text", "template", 0,
                "title", it.get("title"), "source", it.get("source"), "summary", it.get("summary"), "content", it.get("content"),
                "cover_img", files.isEmpty() ? null : files.get(0), "extra_id", 0, "post_time", it.get("post_time"), "relate_id", "",
                "file_info", files, "relate_topic", topics, "heat", praisers.size() + kept(it, "comments").size(),
                "praises", praisers.size(), "praised", praisers.contains(uid) ? 1 : 0, "replys", kept(it, "comments").size(),
                "favorited", 0, "glances", 0);
    }

    /** Newest first, older than max_ts when given, a page of size (page n when given). */
    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> seg, String timeKey) {
        List<Map<String, Object>> sorted = new ArrayList<>(all);
        sorted.sort((a, b) -> Long.compare(State.num(b.get(timeKey)), State.num(a.get(timeKey))));
        long maxTs = num(seg.get("max_ts"));
        int size = (int) Math.max(1, num(seg.getOrDefault("size", "20")));
        int skip = (int) Math.max(0, num(seg.getOrDefault("page", "1")) - 1) * size;
        List<Object> out = new ArrayList<>();
        long min = 0, max = 0;
        for (Map<String, Object> o : sorted) {
            long t = State.num(o.get(timeKey));
            if ((maxTs > 0 && t >= maxTs) || skip-- > 0) {
                continue;
            }
            if (out.size() == size) {
                break;
            }
            out.add(o);
            max = Math.max(max, t);
            min = min == 0 ? t : Math.min(min, t);
        }
        return Json.obj("total", all.size(), "count", out.size(), "max_ts", max, "min_ts", min, "data", out);
    }

    @SuppressWarnings("unchecked")
    private static Resp list(Map<String, String> seg, long uid) {
        long region = num(seg.get("region_type"));
        long regionId = num(seg.get("region_id"));
        if (region == 512) {
            Map<String, Object> it = item(regionId);
            if (it == null) {
                return Resp.error(404, "新闻不存在");
            }
            return Resp.json(page((List<Map<String, Object>>) (List<?>) kept(it, "comments"), seg, "post_time"));
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        Map<String, Object> topic = region == 32 ? item(regionId) : null;
        for (Map<String, Object> it : State.list("news")) {
            boolean inTopic = topic != null && kept(topic, "topic").stream().anyMatch(o -> State.num(o) == State.num(it.get("post_id")));
            if (region == 1 ? !Boolean.TRUE.equals(it.get("in_topic_only")) : inTopic) {
                chosen.add(it);
            }
        }
        Map<String, Object> p = page(chosen, seg, "post_time");
        List<Object> data = new ArrayList<>();
        for (Object o : (List<Object>) p.get("data")) {
            data.add(news((Map<String, Object>) o, uid));
        }
        p.put("data", data);
        return Resp.json(p);
    }

    private static Resp comment(Req r, long uid) {
        if (uid == 0) {
            return Resp.error(401, "请重新登录");
        }
        Map<String, Object> it = item(r.longParam("region_id", 0));
        String content = r.param("content");
        if (it == null || content == null || content.trim().isEmpty()) {
            return Resp.error(400, it == null ? "新闻不存在" : "评论内容不能为空");
        }
        List<Object> comments = kept(it, "comments");
        long rid = State.num(it.get("post_id")) * 1000 + comments.size() + 1;
        Map<String, Object> c = Json.obj("rid", String.valueOf(rid), "oid", String.valueOf(it.get("post_id")), "uid", uid,
                "content", content, "post_time", System.currentTimeMillis(), "user", user(uid));
        comments.add(c);
        return Resp.json(c);
    }

    private static Resp praise(Map<String, Object> it, long uid, boolean on) {
        if (uid == 0) {
            return Resp.error(401, "请重新登录");
        }
        if (it == null) {
            return Resp.error(404, "新闻不存在");
        }
        List<Object> praisers = kept(it, "praisers");
        if (on == praisers.contains(uid)) {
            return Resp.error(409, on ? "已经赞过了" : "还没有赞过");
        }
        if (on) {
            praisers.add(uid);
            kept(it, "praise_times").add(System.currentTimeMillis());
        } else {
            kept(it, "praise_times").remove(praisers.indexOf(uid));
            praisers.remove(uid);
        }
        return Resp.json(Json.obj("oid", it.get("post_id"), "otype", "n", "atype", "p", "from_uid", uid,
                "to_uid", State.num(it.get("uid")), "from_string", "android", "post_time", System.currentTimeMillis()));
    }

    @SuppressWarnings("unchecked")
    private static Resp praisers(Map<String, Object> it, Map<String, String> seg) {
        if (it == null) {
            return Resp.error(404, "新闻不存在");
        }
        List<Map<String, Object>> users = new ArrayList<>();
        List<Object> praisers = kept(it, "praisers");
        for (int k = 0; k < praisers.size(); k++) {
            users.add(Json.obj("user_info", user(State.num(praisers.get(k))), "timestamp", kept(it, "praise_times").get(k)));
        }
        Map<String, Object> p = page(users, seg, "timestamp");
        p.put("users", p.remove("data"));
        return Resp.json(p);
    }

    /** A news picture: a plain square in a colour of its own. */
    private static Resp picture(String fid) throws Exception {
        int h = fid.isEmpty() ? 0 : Integer.parseInt(fid.substring(Math.max(0, fid.length() - 6)));
        return Resp.bytes("image/png", png(160, 120, colour(h)));
    }

    /** One of a few plain colours, picked by a number. */
    static int colour(long n) {
        int[] all = {0x6fa8dc, 0x93c47d, 0xf6b26b, 0xe06666, 0x8e7cc3, 0x76a5af, 0xffd966};
        return all[(int) Math.floorMod(n, (long) all.length)];
    }

    /** A PNG of one colour, written with the JDK's zip classes (no AWT in the app's JVM). */
    static byte[] png(int w, int h, int rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
