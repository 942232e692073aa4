/*
 * Stand-in for the school-life forum server (FORUM_SERVER_URL, forum.example, /mg/api/aid/...):
 * posts of communities and teams, their comments and replies, praises, the square's hot posts and
 * teams, teams created and edited by their creators, the subscribe feed, "my messages" (@me,
 * comments, praises) and the search of posts and teams. Not part of the app. The caller is the
 * session of its SID header; the state (communities, teams, posts) is the seed's "forum" part,
 * which the school-life stand-in (SchoolLife) shares.
 * Every answer is non-empty JSON without a top-level "code", as the client wants; a business error
 * carries {code, msg}.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Forum extends StandIn {
    static final int COMMUNITY = 16, TEAM = 8, COMMENTS = 128, REPLIES = 256;
    static final int POST = 2, COMMENT = 7, REPLY = 8;
    private static final String API = "/mg/api/aid/";

    public Forum() {
        on("forum.example", API + "posts_", API + "uia_api_posts", API + "praise_api_list", API + "notify_",
                API + "team", API + "get_team_");
    }

    // ---- the shared state ----

    @SuppressWarnings("unchecked")
    static synchronized Map<String, Object> data() {
        Object f = State.seed.get("forum");
        if (!(f instanceof Map)) {
            f = new LinkedHashMap<String, Object>();
            State.seed.put("forum", f);
        }
        return (Map<String, Object>) f;
    }

    @SuppressWarnings("unchecked")
    static synchronized List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data().computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    static List<Object> ids(Map<String, Object> m, String key) {
        return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<Object>());
    }

    static boolean has(List<Object> ids, long id) {
        return ids.stream().anyMatch(o -> State.num(o) == id);
    }

    static synchronized long nextId() {
        long id = State.num(data().getOrDefault("next_id", 1000L)) + 1;
        data().put("next_id", id);
        return id;
    }

    static Map<String, Object> find(String key, long id, String idKey) {
        for (Map<String, Object> m : list(key)) {
            if (State.num(m.get(idKey)) == id) {
                return m;
            }
        }
        return null;
    }

    static Map<String, Object> user(long uid) {
        Map<String, Object> u = State.user(uid);
        return Json.obj("uid", uid, "nickname", u == null ? "" : u.get("nickname"), "sysavatar", u == null ? 0 : u.get("sysavatar"));
    }

    /** The community's or team's role of a user: 0 none; community 1 member, 2 creator, 3 manager; team 1 follower, 3 creator. */
    static int role(Map<String, Object> scope, long uid) {
        if (scope == null) {
            return 0;
        }
        if (State.num(scope.get("creator")) == uid) {
            return scope.containsKey("followers") ? 3 : 2;
        }
        if (has(ids(scope, "managers"), uid)) {
            return 3;
        }
        return has(ids(scope, scope.containsKey("followers") ? "followers" : "members"), uid) ? 1 : 0;
    }

    static Map<String, Object> scopeOf(Map<String, Object> post) {
        return State.num(post.get("region_type")) == COMMUNITY ? find("communities", State.num(post.get("region_id")), "id")
                : find("teams", State.num(post.get("region_id")), "id");
    }

    // ---- posts as the client reads them ----

    static List<Map<String, Object>> posts(int kind, long region) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list("posts")) {
            if (State.num(p.get("kind")) == kind && (region < 0 || State.num(p.get("region_id")) == region)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Map<String, Object> p) -> State.num(p.get("time"))).reversed());
        return out;
    }

    /** Posts of communities and teams, kind 2, whose scope still stands. */
    static List<Map<String, Object>> rootPosts() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts(POST, -1)) {
            if (scopeOf(p) != null) {
                out.add(p);
            }
        }
        return out;
    }

    static long heat(Map<String, Object> p) {
        return ids(p, "praisers").size() + 2L * posts(COMMENT, State.num(p.get("tid"))).size();
    }

    static Map<String, Object> scopeJson(Map<String, Object> scope, int type, long uid) {
        if (scope == null) {
            return null;
        }
        return Json.obj("id", scope.get("id"), "type", type, "name", scope.get("name"), "avatar", scope.get("avatar"),
                "intro", scope.get("intro"), "role", role(scope, uid),
                "total", ids(scope, type == COMMUNITY ? "members" : "followers").size() + 1);
    }

    static List<Object> files(Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        for (Object fid : ids(p, "files")) {
            List<Object> url = new ArrayList<>();
            url.add("http://files.example/show/file/fid/" + State.num(fid));
            out.add(Json.obj("fid", State.num(fid), "url", url, "desc", "", "create_time", p.get("time"), "source", ""));
        }
        return out;
    }

    static Map<String, Object> replyJson(Map<String, Object> r) {
        return Json.obj("rid", String.valueOf(r.get("tid")), "oid", String.valueOf(r.get("region_id")), "uid", r.get("uid"),
                "content", r.get("text"), "post_time", r.get("time"), "user", user(State.num(r.get("uid"))));
    }

    /** A post or a comment as the client's Post bean, seen by uid. */
    static Map<String, Object> postJson(Map<String, Object> p, long uid) {
        long tid = State.num(p.get("tid"));
        boolean comment = State.num(p.get("kind")) == COMMENT;
        Map<String, Object> root = comment ? find("posts", State.num(p.get("region_id")), "tid") : p;
        Map<String, Object> scope = root == null ? null : scopeOf(root);
        List<Object> praisers = ids(p, "praisers");
        List<Object> praisor = new ArrayList<>();
        for (Object u : praisers) {
            praisor.add(user(State.num(u)));
        }
        List<Map<String, Object>> comments = posts(COMMENT, tid);
        List<Map<String, Object>> replies = posts(REPLY, tid);
        List<Object> replyInfo = new ArrayList<>();
        for (Map<String, Object> r : replies) {
            replyInfo.add(replyJson(r));
        }
        int floor = 0;
        if (comment) {
            List<Map<String, Object>> all = posts(COMMENT, State.num(p.get("region_id")));
            floor = all.size() - all.indexOf(p);
        }
        Map<String, Object> m = Json.obj("tid", tid, "root_tid", comment ? State.num(p.get("region_id")) : 0,
                "unit_id", State.map("unit").get("unitid"), "content", p.get("text"), "article", p.get("text"), "title", "",
                "file_info", files(p), "post_time", p.get("time"), "from_string", "android", "user_info", user(State.num(p.get("uid"))),
                "at_uids", p.getOrDefault("at_uids", ""), "floor", floor, "praises", praisers.size(), "praised", has(praisers, uid) ? 1 : 0,
                "replys", comment ? replies.size() : comments.size(), "favorited", 0, "reply_info", replyInfo,
                "heat", heat(p), "glances", 0, "praisor", praisor);
        if (root != null) {
            m.put("scope", scopeJson(scope, (int) State.num(root.get("region_type")), uid));
        }
        return m;
    }

    static List<Object> postsJson(List<Map<String, Object>> ps, long uid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : ps) {
            out.add(postJson(p, uid));
        }
        return out;
    }

    static <T> List<T> page(List<T> all, Map<String, String> a, int dflt) {
        int size = (int) num(a, "size", dflt);
        int page = (int) Math.max(1, num(a, "page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static long num(Map<String, String> a, String key, long dflt) {
        try {
            return a.containsKey(key) && !a.get(key).isEmpty() ? Long.parseLong(a.get(key)) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A time-bounded page: newer than min_ts, older than max_ts, as {total, max_ts, min_ts, data}. */
    static Map<String, Object> timePage(List<Map<String, Object>> all, Map<String, String> a, long uid, boolean replies) {
        long max = num(a, "max_ts", 0), min = num(a, "min_ts", 0);
        List<Map<String, Object>> in = new ArrayList<>();
        for (Map<String, Object> p : all) {
            long t = State.num(p.get("time"));
            if ((max <= 0 || t < max) && (min <= 0 || t > min)) {
                in.add(p);
            }
        }
        List<Map<String, Object>> pg = page(in, a, 30);
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> p : pg) {
            data.add(replies ? replyJson(p) : postJson(p, uid));
        }
        return Json.obj("total", all.size(), "max_ts", pg.isEmpty() ? 0 : pg.get(0).get("time"),
                "min_ts", pg.isEmpty() ? 0 : pg.get(pg.size() - 1).get("time"), "data", data);
    }

    // ---- teams ----

    static Map<String, Object> teamJson(Map<String, Object> t, long uid) {
        return Json.obj("id", t.get("id"), "name", t.get("name"), "intro", t.get("intro"), "avatar", t.get("avatar"),
                "membernum", ids(t, "followers").size() + 1, "grade", role(t, uid));
    }

    static Map<String, Object> teamList(List<Map<String, Object>> teams, Map<String, String> a, long uid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : page(teams, a, 20)) {
            out.add(teamJson(t, uid));
        }
        return Json.obj("total", teams.size(), "ghost_v", 0, "latest_v", 0, "list", out);
    }

    static List<Object> named(String key, List<Object> ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> m = find(key, State.num(id), "id");
            if (m != null) {
                out.add(m);
            }
        }
        return out;
    }

    static boolean matches(Map<String, Object> m, String kw, String... keys) {
        for (String k : keys) {
            if (kw != null && !kw.isEmpty() && String.valueOf(m.get(k)).contains(kw)) {
                return true;
            }
        }
        return false;
    }

    // ---- requests ----

    @Override
    public Resp handle(Req r) throws Exception {
        String[] seg = r.after(API);
        String ep = seg[0];
        Map<String, String> a = new LinkedHashMap<>(r.query);
        for (int i = 1; i + 1 < seg.length; i += 2) {
            a.put(seg[i], java.net.URLDecoder.decode(seg[i + 1], "UTF-8"));
        }
        Long sid = r.header("SID") == null ? null : State.sessions.get(r.header("SID"));
        if (sid == null) {
            return Resp.json(401, Json.obj("msg", "请先登录"));
        }
        long uid = sid;
        synchronized (Forum.class) {
            return answer(r, ep, a, uid);
        }
    }

    private Resp answer(Req r, String ep, Map<String, String> a, long uid) {
        Map<String, Object> body = r.jsonMap();
        switch (ep) {
        case "posts_post":
            return post(body, uid);
        case "posts_list": {
            long rt = num(a, "region_type", 0), region = num(a, "region_id", -1);
            if (rt == COMMUNITY || rt == TEAM) {
                List<Map<String, Object>> ps = posts(POST, region);
                ps.removeIf(p -> State.num(p.get("region_type")) != rt);
                return Resp.json(timePage(ps, a, uid, false));
            }
            if (rt == COMMENTS) {
                return Resp.json(timePage(posts(COMMENT, region), a, uid, false));
            }
            return rt == REPLIES ? Resp.json(timePage(posts(REPLY, region), a, uid, true)) : null;
        }
        case "posts_detail": {
            long type = num(a, "post_type", 0);
            Map<String, Object> p = find("posts", num(a, "post_id", 0), "tid");
            if (type != POST && type != COMMENT) {
                return null;
            }
            return p == null || State.num(p.get("kind")) != type ? Resp.json(Json.obj("code", 404, "msg", "帖子不存在"))
                    : Resp.json(postJson(p, uid));
        }
        case "posts_delete": {
            Map<String, Object> p = find("posts", num(a, "post_id", 0), "tid");
            if (p == null || State.num(p.get("kind")) != num(a, "post_type", 0)) {
                return Resp.json(Json.obj("code", 404, "msg", "帖子不存在"));
            }
            Map<String, Object> root = p;
            while (root != null && State.num(root.get("kind")) != POST) {
                root = find("posts", State.num(root.get("region_id")), "tid");
            }
            if (State.num(p.get("uid")) != uid && role(root == null ? null : scopeOf(root), uid) < 2) {
                return Resp.json(Json.obj("code", 403, "msg", "没有权限删除"));
            }
            Map<String, Object> out = postJson(p, uid);
            deleteTree(State.num(p.get("tid")));
            return Resp.json(out);
        }
        case "posts_hots": {
            List<Map<String, Object>> ps = rootPosts();
            ps.sort(Comparator.comparingLong(Forum::heat).reversed());
            List<Map<String, Object>> pg = page(ps, a, 20);
            return Resp.json(Json.obj("total", ps.size(), "count", pg.size(), "ghost_v", 0, "latest_v", 0, "posts", postsJson(pg, uid)));
        }
        case "posts_community_hot": {
            List<Map<String, Object>> ps = posts(POST, num(a, "id", 0));
            ps.removeIf(p -> State.num(p.get("region_type")) != COMMUNITY);
            ps.sort(Comparator.comparingLong(Forum::heat).reversed());
            return Resp.json(Json.obj("total", ps.size(), "posts", postsJson(page(ps, a, 20), uid)));
        }
        case "posts_rss": {
            long gt = num(a, "active_gt", 0), lt = num(a, "active_lt", 0);
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> p : rootPosts()) {
                long t = State.num(p.get("time"));
                if (role(scopeOf(p), uid) > 0 && (gt <= 0 || t > gt) && (lt <= 0 || t < lt)) {
                    mine.add(p);
                }
            }
            List<Map<String, Object>> pg = page(mine, a, 20);
            for (Map<String, Object> p : pg) {
                out.add(Json.obj("active", p.get("time"), "post", postJson(p, uid)));
            }
            return Resp.json(Json.obj("total", mine.size(), "count", pg.size(), "min_active", pg.isEmpty() ? 0 : pg.get(pg.size() - 1).get("time"),
                    "max_active", pg.isEmpty() ? 0 : pg.get(0).get("time"), "posts", out));
        }
        case "posts_search": {
            String kw = a.get("keyword");
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : rootPosts()) {
                if (matches(p, kw, "text")) {
                    found.add(p);
                }
            }
            for (Map<String, Object> p : page(found, a, 20)) {
                out.add(Json.obj("id", p.get("tid"), "match_text", p.get("text"), "post", postJson(p, uid)));
            }
            return Resp.json(Json.obj("total", found.size(), "posts", out));
        }
        case "uia_api_posts":
        case "uia_api_posts_del": {
            long type = "uia_api_posts".equals(ep) ? State.num(body.get("post_type")) : num(a, "post_type", 0);
            long id = "uia_api_posts".equals(ep) ? State.num(body.get("post_id")) : num(a, "post_id", 0);
            Map<String, Object> p = find("posts", id, "tid");
            if (type != POST) {
                return null;
            }
            if (p == null) {
                return Resp.json(Json.obj("code", 404, "msg", "帖子不存在"));
            }
            List<Object> praisers = ids(p, "praisers");
            praisers.removeIf(o -> State.num(o) == uid);
            if ("uia_api_posts".equals(ep)) {
                praisers.add(0, uid);
                ids(p, "praise_times").add(0, System.currentTimeMillis());
            }
            return Resp.json(praiseList(p, a));
        }
        case "praise_api_list": {
            Map<String, Object> p = find("posts", num(a, "post_id", 0), "tid");
            if (num(a, "post_type", 0) != POST) {
                return null;
            }
            return p == null ? Resp.json(Json.obj("code", 404, "msg", "帖子不存在")) : Resp.json(praiseList(p, a));
        }
        case "notify_counter":
            return Resp.json(Json.obj("mention", unseen(mentions(uid), uid, "at"), "praise", unseen(praises(uid), uid, "praise"),
                    "reply", 0, "comment", unseen(commentsTo(uid), uid, "comment"), "latest_u", ""));
        case "notify_at": {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> all = mentions(uid);
            for (Map<String, Object> p : page(all, a, 20)) {
                boolean reply = State.num(p.get("kind")) == REPLY;
                Map<String, Object> root = rootOf(p);
                out.add(Json.obj("scope", scopeJson(scopeOf(root), (int) State.num(root.get("region_type")), uid),
                        "type", reply ? "reply" : "post", "post_id", p.get("tid"),
                        "post_info", reply ? null : postJson(p, uid), "reply_info", reply ? replyJson(p) : null,
                        "user_info", user(State.num(p.get("uid")))));
            }
            seen(uid, "at");
            return Resp.json(Json.obj("total", all.size(), "list", out));
        }
        case "notify_comment": {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> all = commentsTo(uid);
            for (Map<String, Object> p : page(all, a, 20)) {
                boolean reply = State.num(p.get("kind")) == REPLY;
                Map<String, Object> to = find("posts", State.num(p.get("region_id")), "tid");
                out.add(Json.obj("to_post_info", postJson(to, uid), "post_info", reply ? null : postJson(p, uid),
                        "reply_info", reply ? replyJson(p) : null, "user_info", user(State.num(p.get("uid")))));
            }
            seen(uid, "comment");
            return Resp.json(Json.obj("total", all.size(), "list", out));
        }
        case "notify_praise": {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> all = praises(uid);
            for (Map<String, Object> e : page(all, a, 20)) {
                out.add(Json.obj("post_time", e.get("time"), "post_info", postJson(find("posts", State.num(e.get("tid")), "tid"), uid),
                        "user_info", user(State.num(e.get("uid"))), "from_string", "android"));
            }
            seen(uid, "praise");
            return Resp.json(Json.obj("total", all.size(), "list", out));
        }
        default:
            return team(ep, body, a, uid);
        }
    }

    private Resp post(Map<String, Object> body, long uid) {
        long rt = State.num(body.get("region_type")), region = State.num(body.get("region_id"));
        int kind = rt == COMMENTS ? COMMENT : rt == REPLIES ? REPLY : POST;
        if (rt != COMMUNITY && rt != TEAM && rt != COMMENTS && rt != REPLIES) {
            return null;
        }
        Map<String, Object> target = kind == POST ? (rt == COMMUNITY ? find("communities", region, "id") : find("teams", region, "id"))
                : find("posts", region, "tid");
        if (target == null) {
            return Resp.json(Json.obj("code", 404, "msg", kind == POST ? "社团或小组不存在" : "帖子不存在"));
        }
        Map<String, Object> root = kind == POST ? null : rootOf(target);
        int role = role(kind == POST ? target : scopeOf(root), uid);
        if (kind == POST && role == 0 && rt == COMMUNITY) {
            return Resp.json(Json.obj("code", 403, "msg", "加入社团后才能发帖"));
        }
        String text = String.valueOf(body.getOrDefault(kind == REPLY ? "content" : "article", body.getOrDefault("content", "")));
        List<Object> files = new ArrayList<>();
        if (body.get("file") instanceof List) {
            for (Object f : (List<?>) body.get("file")) {
                long fid = f instanceof Map ? State.num(((Map<?, ?>) f).get("fid")) : 0;
                if (FileStorage.get(fid) == null) {
                    return Resp.json(Json.obj("code", 400, "msg", "图片不存在"));
                }
                files.add(fid);
            }
        }
        if (text.trim().isEmpty() && files.isEmpty()) {
            return Resp.json(Json.obj("code", 400, "msg", "内容不能为空"));
        }
        Map<String, Object> p = Json.obj("tid", nextId(), "kind", kind, "region_type", rt, "region_id", region, "uid", uid,
                "text", text, "files", files, "at_uids", body.getOrDefault("at_uids", ""), "time", System.currentTimeMillis(),
                "praisers", new ArrayList<Object>());
        list("posts").add(p);
        return Resp.json(kind == REPLY ? replyJson(p) : postJson(p, uid));
    }

    static Map<String, Object> rootOf(Map<String, Object> p) {
        Map<String, Object> root = p;
        while (root != null && State.num(root.get("kind")) != POST) {
            root = find("posts", State.num(root.get("region_id")), "tid");
        }
        return root;
    }

    private static void deleteTree(long tid) {
        for (Map<String, Object> c : new ArrayList<>(list("posts"))) {
            if (State.num(c.get("kind")) != POST && State.num(c.get("region_id")) == tid) {
                deleteTree(State.num(c.get("tid")));
            }
        }
        list("posts").removeIf(p -> State.num(p.get("tid")) == tid);
    }

    private static Map<String, Object> praiseList(Map<String, Object> p, Map<String, String> a) {
        List<Object> praisers = ids(p, "praisers"), times = ids(p, "praise_times");
        List<Object> users = new ArrayList<>();
        for (int i = 0; i < praisers.size(); i++) {
            users.add(Json.obj("user_info", user(State.num(praisers.get(i))), "timestamp", i < times.size() ? times.get(i) : p.get("time")));
        }
        List<Object> pg = page(users, a, 20);
        return Json.obj("total", users.size(), "count", pg.size(), "max_ts", 0, "min_ts", 0, "users", pg);
    }

    /** Posts, comments and replies by others that name uid among their at_uids, newest first. */
    private static List<Map<String, Object>> mentions(long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list("posts")) {
            if (State.num(p.get("uid")) != uid && rootOf(p) != null
                    && ("," + p.getOrDefault("at_uids", "") + ",").replace(" ", "").contains("," + uid + ",")) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Map<String, Object> p) -> State.num(p.get("time"))).reversed());
        return out;
    }

    /** Comments on uid's posts and replies to uid's comments, by others, newest first. */
    private static List<Map<String, Object>> commentsTo(long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list("posts")) {
            Map<String, Object> to = State.num(p.get("kind")) == POST ? null : find("posts", State.num(p.get("region_id")), "tid");
            if (to != null && State.num(to.get("uid")) == uid && State.num(p.get("uid")) != uid) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Map<String, Object> p) -> State.num(p.get("time"))).reversed());
        return out;
    }

    /** Praises by others of uid's posts as {tid, uid, time}, newest first. */
    private static List<Map<String, Object>> praises(long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list("posts")) {
            if (State.num(p.get("uid")) != uid || rootOf(p) == null) {
                continue;
            }
            List<Object> praisers = ids(p, "praisers"), times = ids(p, "praise_times");
            for (int i = 0; i < praisers.size(); i++) {
                if (State.num(praisers.get(i)) != uid) {
                    out.add(Json.obj("tid", p.get("tid"), "uid", praisers.get(i), "time", i < times.size() ? times.get(i) : p.get("time")));
                }
            }
        }
        out.sort(Comparator.comparingLong((Map<String, Object> e) -> State.num(e.get("time"))).reversed());
        return out;
    }

    private static int unseen(List<Map<String, Object>> items, long uid, String kind) {
        Map<String, Object> marks = seenMarks(uid);
        long mark = State.num(marks.get(kind));
        return (int) items.stream().filter(e -> State.num(e.get("time")) > mark).count();
    }

    private static void seen(long uid, String kind) {
        seenMarks(uid).put(kind, System.currentTimeMillis());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> seenMarks(long uid) {
        Map<String, Object> all = (Map<String, Object>) data().computeIfAbsent("seen", k -> new LinkedHashMap<String, Object>());
        return (Map<String, Object>) all.computeIfAbsent(String.valueOf(uid), k -> new LinkedHashMap<String, Object>());
    }

    private Resp team(String ep, Map<String, Object> body, Map<String, String> a, long uid) {
        switch (ep) {
        case "team_info": {
            Map<String, Object> t = find("teams", num(a, "id", 0), "id");
            if (t == null) {
                List<Object> fail = new ArrayList<>();
                fail.add(num(a, "id", 0));
                return Resp.json(Json.obj("fail_count", 1, "fail_list", fail, "succ_count", 0, "succ_list", new ArrayList<>()));
            }
            List<Object> succ = new ArrayList<>();
            succ.add(Json.obj("name", t.get("name"), "avatar", t.get("avatar"), "intro", t.get("intro"), "grade", role(t, uid),
                    "membernum", ids(t, "followers").size() + 1, "category", named("team_categories", ids(t, "category")),
                    "tags", named("team_tags", ids(t, "tags"))));
            return Resp.json(Json.obj("fail_count", 0, "fail_list", new ArrayList<>(), "succ_count", 1, "succ_list", succ));
        }
        case "team_follow": {
            Map<String, Object> t = find("teams", State.num(body.get("id")), "id");
            if (t == null) {
                return Resp.json(Json.obj("code", 404, "msg", "小组不存在"));
            }
            List<Object> followers = ids(t, "followers");
            if (role(t, uid) == 3) {
                return Resp.json(Json.obj("code", 400, "msg", "创建者不能取消关注"));
            }
            followers.removeIf(o -> State.num(o) == uid);
            if ("1".equals(String.valueOf(body.get("follow_action")))) {
                followers.add(uid);
            }
            return Resp.json(Json.obj("id", t.get("id"), "follow_action", body.get("follow_action")));
        }
        case "team_create":
        case "team_modify": {
            Map<String, Object> t = "team_create".equals(ep) ? null : find("teams", State.num(body.get("id")), "id");
            if ("team_modify".equals(ep) && role(t, uid) != 3) {
                return Resp.json(Json.obj("code", 400, "msg", t == null ? "小组不存在" : "只有创建者可以修改小组"));
            }
            String name = String.valueOf(body.getOrDefault("name", "")).trim();
            for (Map<String, Object> o : list("teams")) {
                if (!name.isEmpty() && name.equals(o.get("name")) && o != t) {
                    return Resp.json(Json.obj("code", 409, "msg", "小组名称已存在"));
                }
            }
            if (t == null) {
                if (name.isEmpty()) {
                    return Resp.json(Json.obj("code", 400, "msg", "小组名称不能为空"));
                }
                t = Json.obj("id", nextId(), "creator", uid, "followers", new ArrayList<>());
                list("teams").add(t);
            }
            for (String k : new String[] {"name", "intro", "avatar", "category", "tags"}) {
                if (body.get(k) != null && !"".equals(body.get(k))) {
                    t.put(k, body.get(k));
                }
            }
            return Resp.json(teamJson(t, uid));
        }
        case "team_hots": {
            List<Map<String, Object>> ts = new ArrayList<>(list("teams"));
            ts.sort(Comparator.comparingLong((Map<String, Object> t) -> ids(t, "followers").size() + posts(POST, State.num(t.get("id"))).size()).reversed());
            return Resp.json(teamList(ts, a, uid));
        }
        case "team_kinds": {
            List<Map<String, Object>> ts = new ArrayList<>();
            for (Map<String, Object> t : list("teams")) {
                if (has(ids(t, "category"), num(a, "category", 0))) {
                    ts.add(t);
                }
            }
            return Resp.json(teamList(ts, a, uid));
        }
        case "team_following":
        case "team_my": {
            List<Map<String, Object>> ts = new ArrayList<>();
            for (Map<String, Object> t : list("teams")) {
                int role = role(t, uid);
                if ("team_my".equals(ep) ? role >= 2 : role == 1) {
                    ts.add(t);
                }
            }
            return Resp.json(teamList(ts, a, uid));
        }
        case "team_search": {
            List<Map<String, Object>> ts = new ArrayList<>();
            for (Map<String, Object> t : list("teams")) {
                if (matches(t, a.get("keyword"), "name", "intro")) {
                    ts.add(t);
                }
            }
            return Resp.json(teamList(ts, a, uid));
        }
        case "get_team_category":
            return Resp.json(Json.obj("total", list("team_categories").size(), "list", list("team_categories")));
        case "get_team_tags":
            return Resp.json(Json.obj("total", list("team_tags").size(), "list", page(list("team_tags"), a, 20)));
        default:
            return null;
        }
    }
}
