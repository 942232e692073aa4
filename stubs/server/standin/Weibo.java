/*
 * Stand-in for the app's microblog server (WEIBO_SERVER_URL, weibo.example; not part of the app):
 * topic_api, reply_api, praise_api, relation_api, user_api and image_api as the app's Nd*Sdk
 * classes call them: the caller is the session of the UAP-SID header, parameters are /key/value
 * path segments, bodies JSON with the content Uri-encoded, errors {"msg"} with a non-200 status.
 * Posts, pictures, comments, praises and follows are kept under the seed's "weibo" key; unread
 * counts are what happened to the caller since the caller last read each list.
 */
package standin;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Weibo extends StandIn {
    static final String HOST = "weibo.example";
    private static final int PAGE = 20;
    /** Uploaded pictures: id -> bytes. */
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    public Weibo() {
        on(HOST, "topic_api", "reply_api", "praise_api", "relation_api", "user_api", "image_api");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data() {
        Map<String, Object> w = State.map("weibo");
        if (w == null) {
            w = new LinkedHashMap<>();
            State.seed.put("weibo", w);
        }
        for (String k : new String[] {"topics", "replies", "praises", "idols"}) {
            w.putIfAbsent(k, new ArrayList<>());
        }
        w.putIfAbsent("read", new LinkedHashMap<String, Object>());
        w.putIfAbsent("next", 1000L);
        return w;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data().get(key);
    }

    private static long nextId() {
        long id = State.num(data().get("next")) + 1;
        data().put("next", id);
        return id;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The caller: the session of UAP-SID, else of the sid in the query or the cookie. */
    static long caller(Req r) {
        for (String sid : new String[] {r.header("UAP-SID"), r.query.get("sid"), r.sid()}) {
            Long uid = sid == null ? null : State.sessions.get(sid);
            if (uid != null) {
                return uid;
            }
        }
        return 0;
    }

    /** The value after a key among the path segments: seg(r, "tid") of .../tid/5 is "5". */
    private static String seg(Req r, String key) {
        String[] s = r.path.split("/");
        for (int i = 0; i + 1 < s.length; i++) {
            if (s[i].equals(key)) {
                try {
                    return URLDecoder.decode(s[i + 1], "UTF-8");
                } catch (Exception e) {
                    return s[i + 1];
                }
            }
        }
        return null;
    }

    private static long segNum(Req r, String key) {
        String v = seg(r, key);
        try {
            return v == null ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> user(long uid) {
        Map<String, Object> u = State.user(uid);
        if (u == null) {
            return Json.obj("uid", uid, "nickname", "", "gender", 0, "sysavatar", 0);
        }
        return Json.obj("uid", uid, "nickname", u.get("nickname"), "gender", u.get("gender"), "sysavatar", u.get("sysavatar"));
    }

    private static boolean follows(long fan, long idol) {
        for (Map<String, Object> f : list("idols")) {
            if (State.num(f.get("fan")) == fan && State.num(f.get("idol")) == idol && !Boolean.FALSE.equals(f.get("on"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> topicById(long tid) {
        for (Map<String, Object> t : list("topics")) {
            if (State.num(t.get("tid")) == tid && !Boolean.TRUE.equals(t.get("deleted"))) {
                return t;
            }
        }
        return null;
    }

    private static int count(String key, Predicate<Map<String, Object>> p) {
        int n = 0;
        for (Map<String, Object> m : list(key)) {
            if (p.test(m)) {
                n++;
            }
        }
        return n;
    }

    /** A stored post as the client's TopicInfoParser reads it, seen by viewer. */
    private static Map<String, Object> topic(Map<String, Object> t, long viewer) {
        long tid = State.num(t.get("tid"));
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[] {"tid", "unit_id", "content", "type", "category", "extra_id", "root_tid", "post_time",
                "from_string", "weibo_tid"}) {
            o.put(k, t.get(k));
        }
        o.put("replys", count("replies", x -> State.num(x.get("tid")) == tid));
        o.put("forwards", count("topics", x -> State.num(x.get("root_tid")) == tid && !Boolean.TRUE.equals(x.get("deleted"))));
        o.put("praises", count("praises", x -> State.num(x.get("tid")) == tid));
        o.put("praised", count("praises", x -> State.num(x.get("tid")) == tid && State.num(x.get("uid")) == viewer) > 0 ? 1 : 0);
        o.put("glances", State.num(t.get("glances")));
        o.put("user", user(State.num(t.get("uid"))));
        List<Object> images = new ArrayList<>();
        for (String id : String.valueOf(t.get("extra_id")).split(",")) {
            if (PICTURES.containsKey(id) || id.matches("\\d+")) {
                String url = "http://" + HOST + "/image_api/show/id/" + id;
                images.add(Json.obj("id", id, "image_ext", "jpg", "image_thumb", url, "image_middle", url, "image_original", url,
                        "image_width", 0, "image_height", 0, "image_size", PICTURES.containsKey(id) ? PICTURES.get(id).length : 0,
                        "image_type", 0));
            }
        }
        o.put("image", images);
        if ("forward".equals(t.get("type"))) {
            Map<String, Object> root = topicById(State.num(t.get("root_tid")));
            o.put("root_topic", root == null ? Json.obj("exists", 0) : Json.obj("exists", 1, "topic", topic(root, viewer)));
        }
        return o;
    }

    private static Map<String, Object> reply(Map<String, Object> x, long viewer) {
        Map<String, Object> o = Json.obj("rid", x.get("rid"), "content", x.get("content"), "post_time", x.get("post_time"),
                "from_string", "", "uid", x.get("uid"), "user", user(State.num(x.get("uid"))), "to_tid", x.get("tid"),
                "to_rid", x.get("to_rid"));
        Map<String, Object> t = topicById(State.num(x.get("tid")));
        o.put("to_topic", t == null ? Json.obj("exists", 0) : Json.obj("exists", 1, "topic", topic(t, viewer)));
        Map<String, Object> to = State.num(x.get("to_rid")) == 0 ? null : find("replies", "rid", State.num(x.get("to_rid")));
        o.put("to_reply", to == null ? Json.obj("exists", 0) : Json.obj("exists", 1, "reply", Json.obj("rid", to.get("rid"),
                "content", to.get("content"), "post_time", to.get("post_time"), "uid", to.get("uid"), "user", user(State.num(to.get("uid"))))));
        return o;
    }

    private static Map<String, Object> find(String key, String idKey, long id) {
        for (Map<String, Object> m : list(key)) {
            if (State.num(m.get(idKey)) == id) {
                return m;
            }
        }
        return null;
    }

    /** The uids named "@name" in a text, by nickname or name. */
    private static List<Long> mentioned(String text) {
        List<Long> out = new ArrayList<>();
        for (Map<String, Object> u : State.list("users")) {
            for (String n : new String[] {String.valueOf(u.get("nickname")), String.valueOf(u.get("username"))}) {
                if (!n.isEmpty() && text.contains("@" + n) && !out.contains(State.num(u.get("uid")))) {
                    out.add(State.num(u.get("uid")));
                }
            }
        }
        return out;
    }

    /** Newest first, below id_max, one page, each shown by f. */
    private static List<Object> page(Req r, List<Map<String, Object>> items, String idKey,
            java.util.function.Function<Map<String, Object>, Object> f) {
        long max = segNum(r, "id_max");
        List<Map<String, Object>> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(State.num(b.get(idKey)), State.num(a.get(idKey))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : sorted) {
            if ((max <= 0 || State.num(m.get(idKey)) < max) && out.size() < PAGE) {
                out.add(f.apply(m));
            }
        }
        return out;
    }

    private static List<Map<String, Object>> topics(Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : list("topics")) {
            if (!Boolean.TRUE.equals(t.get("deleted")) && p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static Resp topicList(Req r, List<Map<String, Object>> items, long me) {
        return Resp.json(Json.obj("topics", page(r, items, "tid", t -> Json.obj("id", t.get("tid"), "topic", topic(t, me))),
                "total", items.size()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(long uid) {
        Map<String, Object> read = (Map<String, Object>) data().get("read");
        return (Map<String, Object>) read.computeIfAbsent(String.valueOf(uid), k -> new LinkedHashMap<String, Object>());
    }

    /** Marks a list as read now; returns the time it was last read before. */
    private static void markRead(long uid, String what) {
        read(uid).put(what, nextId());
    }

    private static long lastRead(long uid, String what) {
        return State.num(read(uid).get(what));
    }

    private static List<Map<String, Object>> repliesToMe(long me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : list("replies")) {
            if (State.num(x.get("uid")) == me) {
                continue;
            }
            Map<String, Object> t = find("topics", "tid", State.num(x.get("tid")));
            Map<String, Object> to = find("replies", "rid", State.num(x.get("to_rid")));
            if ((t != null && State.num(t.get("uid")) == me) || (to != null && State.num(to.get("uid")) == me)) {
                out.add(x);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> praisesToMe(long me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list("praises")) {
            Map<String, Object> t = topicById(State.num(p.get("tid")));
            if (t != null && State.num(t.get("uid")) == me && State.num(p.get("uid")) != me) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> mentionsOf(String key, long me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(key)) {
            if (!Boolean.TRUE.equals(m.get("deleted")) && m.get("at") instanceof List && ((List<?>) m.get("at")).contains(me)) {
                out.add(m);
            }
        }
        return out;
    }

    private static int since(List<Map<String, Object>> items, String idKey, long after) {
        int n = 0;
        for (Map<String, Object> m : items) {
            if (State.num(m.get(idKey)) > after) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> idol(long uid, long me, Map<String, Object> rel) {
        return Json.obj("id", rel.get("id"), "ts", rel.get("ts"), "change_type", Boolean.FALSE.equals(rel.get("on")) ? 0 : 1,
                "is_following", follows(me, uid) ? 1 : 0, "fans", count("idols", f -> State.num(f.get("idol")) == uid && !Boolean.FALSE.equals(f.get("on"))),
                "idols", count("idols", f -> State.num(f.get("fan")) == uid && !Boolean.FALSE.equals(f.get("on"))),
                "weibo_uid", 0, "user", user(uid));
    }

    private static Resp follow(long me, List<Long> uids, boolean on) {
        List<Object> out = new ArrayList<>();
        for (long uid : uids) {
            if (uid == me || State.user(uid) == null) {
                continue;
            }
            Map<String, Object> rel = null;
            for (Map<String, Object> f : list("idols")) {
                if (State.num(f.get("fan")) == me && State.num(f.get("idol")) == uid) {
                    rel = f;
                }
            }
            if (rel == null) {
                if (!on) {
                    continue;
                }
                rel = Json.obj("id", nextId(), "fan", me, "idol", uid);
                list("idols").add(rel);
            }
            rel.put("on", on);
            rel.put("ts", nextId());
            out.add(idol(uid, me, rel));
        }
        return Resp.json(Json.obj("idols", out));
    }

    private static List<Long> numbers(String csv) {
        List<Long> out = new ArrayList<>();
        for (String s : csv == null ? new String[0] : csv.split(",")) {
            if (s.trim().matches("\\d+")) {
                out.add(Long.parseLong(s.trim()));
            }
        }
        return out;
    }

    private static String decoded(Req r, String name) throws Exception {
        String v = r.param(name);
        return v == null ? "" : URLDecoder.decode(v.replace("+", "%2B"), "UTF-8");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/image_api/show/")) {
            byte[] b = PICTURES.get(seg(r, "id"));
            return b == null ? Resp.error(404, "no such picture") : Resp.bytes("image/jpeg", b);
        }
        long me = caller(r);
        if (me == 0) {
            return Resp.error(401, "请先登录");
        }
        boolean get = "GET".equals(r.method);
        boolean del = "DELETE".equals(r.method);
        synchronized (Weibo.class) {
            // posts
            if (p.startsWith("/topic_api/friends_timeline")) {
                return topicList(r, topics(t -> State.num(t.get("uid")) == me || follows(me, State.num(t.get("uid")))), me);
            }
            if (p.startsWith("/topic_api/public_timeline")) {
                return topicList(r, topics(t -> State.num(t.get("group_id")) == 0), me);
            }
            if (p.startsWith("/topic_api/user_timeline")) {
                long uid = segNum(r, "uid");
                return topicList(r, topics(t -> State.num(t.get("uid")) == uid), me);
            }
            if (p.startsWith("/topic_api/hashtag")) {
                String kw = seg(r, "keyword");
                long group = segNum(r, "group_id");
                return topicList(r, topics(t -> String.valueOf(t.get("content")).contains(kw)
                        && (group == 0 || State.num(t.get("group_id")) == group)), me);
            }
            if (p.startsWith("/topic_api/mentions")) {
                List<Map<String, Object>> at = mentionsOf("topics", me);
                markRead(me, "t_at");
                return Resp.json(Json.obj("topics", page(r, at, "tid", t -> Json.obj("id", t.get("tid"), "topic", topic(t, me))),
                        "total", at.size()));
            }
            if (p.startsWith("/topic_api/reposts")) {
                long tid = segNum(r, "tid");
                List<Map<String, Object>> re = topics(t -> State.num(t.get("root_tid")) == tid);
                return Resp.json(Json.obj("topics", page(r, re, "tid", t -> Json.obj("id", t.get("tid"), "topic", topic(t, me))),
                        "total", re.size()));
            }
            if (p.startsWith("/topic_api/tallys")) {
                List<Object> out = new ArrayList<>();
                for (long tid : numbers(seg(r, "tids"))) {
                    Map<String, Object> t = topicById(tid);
                    if (t == null) {
                        out.add(Json.obj("tid", tid, "exists", 0));
                    } else {
                        Map<String, Object> o = topic(t, me);
                        out.add(Json.obj("tid", tid, "exists", 1, "forwards", o.get("forwards"), "glances", o.get("glances"),
                                "praised", o.get("praised"), "praises", o.get("praises"), "replys", o.get("replys")));
                    }
                }
                return Resp.json(out);
            }
            if (p.startsWith("/topic_api/glances")) {
                Object tids = r.jsonMap().get("tids");
                for (Object tid : tids instanceof List ? (List<?>) tids : new ArrayList<>()) {
                    Map<String, Object> t = topicById(State.num(tid));
                    if (t != null) {
                        t.put("glances", State.num(t.get("glances")) + 1);
                    }
                }
                return Resp.json(Json.obj());
            }
            if (p.startsWith("/topic_api/repost") || p.startsWith("/topic_api/topic") && !del) {
                boolean repost = p.startsWith("/topic_api/repost");
                String content = decoded(r, "content");
                long rootTid = repost ? r.longParam("root_tid", 0) : 0;
                Map<String, Object> root = repost ? topicById(rootTid) : null;
                if (repost && root == null) {
                    return Resp.error(404, "原微博已删除");
                }
                if (content.trim().isEmpty() && !repost && String.valueOf(r.param("extra_id")).equals("null")) {
                    return Resp.error(400, "内容不能为空");
                }
                Map<String, Object> t = Json.obj("tid", nextId(), "uid", me, "unit_id", State.map("unit").get("unitid"),
                        "content", content, "type", repost ? "forward" : "", "category", repost ? "text" : String.valueOf(r.param("category")),
                        "extra_id", repost ? "" : String.valueOf(r.param("extra_id")).replace("null", ""),
                        "root_tid", root == null ? 0 : State.num(root.get("root_tid")) > 0 ? root.get("root_tid") : rootTid,
                        "post_time", now(), "from_string", "", "weibo_tid", r.longParam("weibo_tid", 0),
                        "group_id", r.longParam("group_id", 0), "glances", 0, "at", mentioned(content));
                list("topics").add(t);
                // reply_flag 1 or 2: the repost is also a comment on the original post
                long flag = r.longParam("reply_flag", 0);
                if (repost && (flag == 1 || flag == 2)) {
                    list("replies").add(Json.obj("rid", nextId(), "tid", rootTid, "uid", me, "content", content,
                            "post_time", now(), "to_rid", 0, "at", mentioned(content)));
                }
                return Resp.json(topic(t, me));
            }
            if (p.startsWith("/topic_api/topic") && del) {
                Map<String, Object> t = topicById(segNum(r, "tid"));
                if (t == null) {
                    return Resp.error(404, "微博不存在");
                }
                if (State.num(t.get("uid")) != me) {
                    return Resp.error(403, "只能删除自己的微博");
                }
                t.put("deleted", true);
                return Resp.json(Json.obj());
            }
            if (p.startsWith("/image_api/upload")) {
                Map<String, byte[]> parts = multipart(r);
                byte[] image = parts.get("image");
                if (image == null || image.length == 0) {
                    return Resp.error(400, "没有图片");
                }
                String id = String.valueOf(nextId());
                PICTURES.put(id, image);
                return Resp.json(Json.obj("image_id", id));
            }
            // comments
            if (p.startsWith("/reply_api/replys")) {
                long tid = segNum(r, "tid");
                List<Map<String, Object>> rs = new ArrayList<>();
                for (Map<String, Object> x : list("replies")) {
                    if (State.num(x.get("tid")) == tid) {
                        rs.add(x);
                    }
                }
                return Resp.json(Json.obj("replylist", page(r, rs, "rid", x -> Json.obj("id", x.get("rid"), "reply", reply(x, me))),
                        "total", rs.size()));
            }
            if (p.startsWith("/reply_api/to_me")) {
                List<Map<String, Object>> rs = repliesToMe(me);
                markRead(me, "cmt");
                return Resp.json(Json.obj("replylist", page(r, rs, "rid", x -> Json.obj("id", x.get("rid"), "reply", reply(x, me))),
                        "total", rs.size()));
            }
            if (p.startsWith("/reply_api/mentions")) {
                List<Map<String, Object>> rs = mentionsOf("replies", me);
                markRead(me, "cmt_at");
                return Resp.json(Json.obj("replylist", page(r, rs, "rid", x -> Json.obj("id", x.get("rid"), "reply", reply(x, me))),
                        "total", rs.size()));
            }
            if (p.startsWith("/reply_api/reply") && del) {
                Map<String, Object> x = find("replies", "rid", segNum(r, "rid"));
                Map<String, Object> t = x == null ? null : find("topics", "tid", State.num(x.get("tid")));
                if (x == null) {
                    return Resp.error(404, "评论不存在");
                }
                if (State.num(x.get("uid")) != me && (t == null || State.num(t.get("uid")) != me)) {
                    return Resp.error(403, "不能删除别人的评论");
                }
                list("replies").remove(x);
                return Resp.json(Json.obj());
            }
            if (p.startsWith("/reply_api/reply")) {
                long tid = segNum(r, "tid");
                Map<String, Object> t = topicById(tid);
                if (t == null) {
                    return Resp.error(404, "微博不存在");
                }
                long toRid = p.startsWith("/reply_api/reply_reply") ? segNum(r, "rid") : 0;
                String content = decoded(r, "content");
                if (content.trim().isEmpty()) {
                    return Resp.error(400, "内容不能为空");
                }
                Map<String, Object> x = Json.obj("rid", nextId(), "tid", tid, "uid", me, "content", content, "post_time", now(),
                        "to_rid", toRid, "at", mentioned(content));
                list("replies").add(x);
                if (r.longParam("relay", 0) == 1) {
                    list("topics").add(Json.obj("tid", nextId(), "uid", me, "unit_id", 0, "content", content, "type", "forward",
                            "category", "text", "extra_id", "", "root_tid", tid, "post_time", now(), "from_string", "",
                            "weibo_tid", 0, "group_id", 0, "glances", 0, "at", mentioned(content)));
                }
                return Resp.json(reply(x, me));
            }
            // praises
            if (p.startsWith("/praise_api/praise")) {
                long tid = segNum(r, "tid");
                Map<String, Object> mine = null;
                for (Map<String, Object> x : list("praises")) {
                    if (State.num(x.get("tid")) == tid && State.num(x.get("uid")) == me) {
                        mine = x;
                    }
                }
                if (del) {
                    if (mine == null) {
                        return Resp.error(404, "没有赞过");
                    }
                    list("praises").remove(mine);
                    return Resp.json(Json.obj());
                }
                if (topicById(tid) == null) {
                    return Resp.error(404, "微博不存在");
                }
                if (mine == null) {
                    list("praises").add(Json.obj("id", nextId(), "tid", tid, "uid", me, "praise_time", now()));
                }
                return Resp.json(Json.obj());
            }
            if (p.startsWith("/praise_api/praisors")) {
                long tid = segNum(r, "tid");
                List<Map<String, Object>> ps = new ArrayList<>();
                for (Map<String, Object> x : list("praises")) {
                    if (State.num(x.get("tid")) == tid) {
                        ps.add(x);
                    }
                }
                return Resp.json(Json.obj("praisors", page(r, ps, "id", x -> Json.obj("id", x.get("id"),
                        "praise_time", x.get("praise_time"), "user", user(State.num(x.get("uid"))))), "total", ps.size()));
            }
            if (p.startsWith("/praise_api/to_me")) {
                List<Map<String, Object>> ps = praisesToMe(me);
                markRead(me, "t_praised");
                return Resp.json(Json.obj("topics", page(r, ps, "id", x -> Json.obj("id", x.get("id"), "praise_time",
                        x.get("praise_time"), "user", user(State.num(x.get("uid"))), "topic", topic(topicById(State.num(x.get("tid"))), me))),
                        "total", ps.size()));
            }
            // relations
            if (p.startsWith("/relation_api/idols/idol_uids/")) {
                return follow(me, numbers(r.path.substring("/relation_api/idols/idol_uids/".length())), true);
            }
            if (p.startsWith("/relation_api/idol/")) {
                return follow(me, numbers(seg(r, "idol_uid")), !del);
            }
            if (p.startsWith("/relation_api/idols/") || p.startsWith("/relation_api/fans/")) {
                boolean fans = p.startsWith("/relation_api/fans/");
                long uid = segNum(r, "uid");
                List<Map<String, Object>> rels = new ArrayList<>();
                for (Map<String, Object> f : list("idols")) {
                    if (!Boolean.FALSE.equals(f.get("on")) && State.num(f.get(fans ? "idol" : "fan")) == uid) {
                        rels.add(f);
                    }
                }
                if (fans && uid == me) {
                    markRead(me, "fans");
                }
                return Resp.json(Json.obj(fans ? "fans" : "idols",
                        page(r, rels, "id", f -> idol(State.num(f.get(fans ? "fan" : "idol")), me, f))));
            }
            if (p.startsWith("/relation_api/relation/")) {
                long uid = segNum(r, "uid");
                return Resp.json(Json.obj("status", (follows(me, uid) ? 1 : 0) + (follows(uid, me) ? 2 : 0)));
            }
            if (p.startsWith("/relation_api/idols_change")) {
                long uid = segNum(r, "uid");
                long ts = segNum(r, "ts");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> f : list("idols")) {
                    if (State.num(f.get("fan")) == uid && State.num(f.get("ts")) > ts) {
                        out.add(idol(State.num(f.get("idol")), me, f));
                    }
                }
                return Resp.json(Json.obj("idols", out));
            }
            if (p.startsWith("/relation_api/recommend")) {
                Map<String, Object> mine = State.user(me);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> u : State.list("users")) {
                    long uid = State.num(u.get("uid"));
                    // those of the caller's department; for one of no department here (another school's), all
                    if (uid == me || follows(me, uid) || mine != null && State.num(mine.get("deptid")) != 0
                            && State.num(u.get("deptid")) != State.num(mine.get("deptid"))) {
                        continue;
                    }
                    int common = count("idols", f -> State.num(f.get("fan")) == me && !Boolean.FALSE.equals(f.get("on"))
                            && follows(State.num(f.get("idol")), uid));
                    out.add(p.startsWith("/relation_api/recommend_jm") ? Json.obj("number", common, "user", user(uid))
                            : p.startsWith("/relation_api/recommend_s") ? user(uid) : Json.obj("idols", user(uid)));
                }
                return Resp.json(Json.obj("users", out));
            }
            // users
            if (p.startsWith("/user_api/page_info")) {
                long uid = segNum(r, "uid");
                List<Map<String, Object>> own = topics(t -> State.num(t.get("uid")) == uid);
                Map<String, Object> latest = null;
                for (Map<String, Object> t : own) {
                    latest = latest == null || State.num(t.get("tid")) > State.num(latest.get("tid")) ? t : latest;
                }
                return Resp.json(Json.obj("uid", uid, "weibo_uid", State.num(read(uid).get("weibo_uid")),
                        "fans", count("idols", f -> State.num(f.get("idol")) == uid && !Boolean.FALSE.equals(f.get("on"))),
                        "idols", count("idols", f -> State.num(f.get("fan")) == uid && !Boolean.FALSE.equals(f.get("on"))),
                        "topics", own.size(), "is_following", follows(me, uid) ? 1 : 0,
                        "latest_topic", latest == null ? "" : latest.get("content"), "latest_tid", latest == null ? 0 : latest.get("tid"),
                        "nickname", user(uid).get("nickname")));
            }
            if (p.startsWith("/user_api/unread")) {
                List<Map<String, Object>> fans = new ArrayList<>();
                for (Map<String, Object> f : list("idols")) {
                    if (State.num(f.get("idol")) == me && !Boolean.FALSE.equals(f.get("on"))) {
                        fans.add(f);
                    }
                }
                return Resp.json(Json.obj("uid", me, "cmt", since(repliesToMe(me), "rid", lastRead(me, "cmt")),
                        "cmt_at", since(mentionsOf("replies", me), "rid", lastRead(me, "cmt_at")),
                        "t_at", since(mentionsOf("topics", me), "tid", lastRead(me, "t_at")),
                        "t_praised", since(praisesToMe(me), "id", lastRead(me, "t_praised")),
                        "fans", since(fans, "ts", lastRead(me, "fans"))));
            }
            if (p.startsWith("/user_api/weibo_uid")) {
                read(me).put("weibo_uid", r.longParam("weibo_uid", 0));
                return Resp.json(Json.obj());
            }
            if (p.startsWith("/user_api/guide_ver")) {
                if (!get) {
                    read(me).put("guide_ver", r.longParam("guide_ver", 0));
                }
                return Resp.json(Json.obj("guide_ver", State.num(read(me).get("guide_ver"))));
            }
        }
        return null;
    }

    /** The parts of a multipart/form-data body: name -> bytes. */
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String ct = r.header("Content-Type");
        Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (m == null || !m.find()) {
            return parts;
        }
        byte[] b = r.body;
        byte[] sep = ("--" + m.group(1)).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(b, sep, start);
            if (next < 0 || start >= b.length) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(), start);
            String head = new String(b, start, Math.max(0, headEnd - start), java.nio.charset.StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (headEnd > 0 && n.find()) {
                parts.put(n.group(1), java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (b[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
