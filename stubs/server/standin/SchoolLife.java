/*
 * Stand-in for the school-life server on the OA host (oa.example, /v2/life/api/ and the square's
 * /v2/api/square/): communities with their categories, tags, members, roles and join requests (each
 * told to the community's creator and managers as the IMS's application message), the
 * community avatar upload (in chunks, with a ticket, checked by its md5), and the square's index
 * (banner, hot posts, communities and teams made from the forum's data). Not part of the app. The
 * caller is the session of its PHPSESSID (or OAPSID) cookie; a business error is HTTP 400 or 409
 * with {error_code, err_msg} ({msg} for the square). Shares the forum stand-in's state (Forum).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolLife extends StandIn {
    private static final String LIFE = "/v2/life/api/";
    /** Avatar uploads under way (ticket -> bytes so far) and done (fkey -> picture). */
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>(), AVATARS = new ConcurrentHashMap<>();

    public SchoolLife() {
        on("oa.example", LIFE, "/v2/api/square/");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        long uid = State.uid(r);
        if (uid == 0) {
            return Resp.json(401, Json.obj("error_code", "401", "err_msg", "请先登录", "msg", "请先登录"));
        }
        synchronized (Forum.class) {
            if (r.path.startsWith("/v2/api/square/")) {
                return "/v2/api/square/index".equals(r.path) ? square(uid) : null;
            }
            return life(r, r.after(LIFE), uid);
        }
    }

    private static Resp fail(int status, String msg) {
        return Resp.json(status, Json.obj("error_code", String.valueOf(status), "err_msg", msg));
    }

    static Map<String, Object> communityJson(Map<String, Object> c, long uid) {
        return Json.obj("id", c.get("id"), "name", c.get("name"), "intro", c.get("intro"), "avatar", c.get("avatar"),
                "role", Forum.role(c, uid), "im_gid", c.getOrDefault("im_gid", 0), "members_total", Forum.ids(c, "members").size() + 1,
                "category", Forum.named("community_categories", Forum.ids(c, "category")),
                "tags", Forum.named("community_tags", Forum.ids(c, "tags")));
    }

    private static Map<String, Object> communityList(List<Map<String, Object>> cs, Map<String, String> q, long uid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Forum.page(cs, q, 20)) {
            out.add(communityJson(c, uid));
        }
        long ghost = q.containsKey("ghost_v") ? State.num(q.get("ghost_v")) : System.currentTimeMillis() / 1000;
        return Json.obj("total", cs.size(), "ghost_v", ghost, "latest_v", ghost, "list", out);
    }

    private static List<Map<String, Object>> hotCommunities() {
        List<Map<String, Object>> cs = new ArrayList<>(Forum.list("communities"));
        cs.sort(Comparator.comparingLong((Map<String, Object> c) -> Forum.ids(c, "members").size()
                + Forum.posts(Forum.POST, State.num(c.get("id"))).size()).reversed());
        return cs;
    }

    private Resp square(long uid) {
        List<Object> banner = new ArrayList<>(), posts = new ArrayList<>(), communities = new ArrayList<>(), teams = new ArrayList<>();
        List<Map<String, Object>> hot = Forum.rootPosts();
        hot.sort(Comparator.comparingLong(Forum::heat).reversed());
        for (Map<String, Object> p : hot.subList(0, Math.min(3, hot.size()))) {
            posts.add(Forum.postJson(p, uid));
        }
        for (Map<String, Object> c : hotCommunities().subList(0, Math.min(4, Forum.list("communities").size()))) {
            communities.add(communityJson(c, uid));
            if (banner.isEmpty()) {
                banner.add(Json.obj("avatar", c.get("avatar"), "type", "community", "scope_id", c.get("id"), "name", c.get("name")));
            }
        }
        for (Map<String, Object> t : Forum.list("teams").subList(0, Math.min(4, Forum.list("teams").size()))) {
            teams.add(Forum.teamJson(t, uid));
        }
        return Resp.json(Json.obj("banner", banner, "posts", posts, "communities", communities, "teams", teams));
    }

    private Resp life(Req r, String[] seg, long uid) throws Exception {
        Map<String, String> q = new LinkedHashMap<>(r.query);
        Map<String, Object> body = r.jsonMap();
        String path = String.join("/", seg);
        if (path.startsWith("community/tags")) {
            for (int i = 2; i + 1 < seg.length; i += 2) {
                q.put(seg[i], seg[i + 1]);
            }
            List<Map<String, Object>> tags = Forum.list("community_tags");
            return Resp.json(Json.obj("total", tags.size(), "list", Forum.page(tags, q, 20)));
        }
        switch (path) {
        case "community/categories":
            return Resp.json(Json.obj("total", Forum.list("community_categories").size(), "list", Forum.list("community_categories")));
        case "community/search_hot_words": {
            List<Map<String, Object>> words = new ArrayList<>(Forum.list("hot_words"));
            words.sort(Comparator.comparingLong((Map<String, Object> w) -> State.num(w.get("hits"))).reversed());
            return Resp.json(Json.obj("list", Forum.page(words, q, 20)));
        }
        case "community/hots":
            return Resp.json(communityList(hotCommunities(), q, uid));
        case "community/recommend": {
            List<Map<String, Object>> cs = hotCommunities();
            cs.removeIf(c -> Forum.role(c, uid) > 0);
            return Resp.json(communityList(cs, q, uid));
        }
        case "community/request/avatars":
            return upload(r, null);
        case "community/request":
            return create(body, uid);
        case "community/dissolve": {
            Map<String, Object> c = Forum.find("communities", State.num(body.get("id")), "id");
            if (c == null || Forum.role(c, uid) != 2) {
                return fail(400, c == null ? "社团不存在" : "只有创建者可以解散社团");
            }
            Forum.list("communities").remove(c);
            return Resp.json(Json.obj("id", c.get("id")));
        }
        case "community/depute": {
            Map<String, Object> c = Forum.find("communities", State.num(body.get("id")), "id");
            long who = State.num(body.get("uid"));
            if (c == null || Forum.role(c, uid) != 2 || !Forum.has(Forum.ids(c, "members"), who)) {
                return fail(400, "不能设置该成员");
            }
            Forum.ids(c, "managers").removeIf(o -> State.num(o) == who);
            if (State.num(body.get("power")) == 3) {
                Forum.ids(c, "managers").add(who);
            }
            return Resp.json(Json.obj("id", c.get("id"), "uid", who));
        }
        case "communities": {
            String value = q.getOrDefault("value", "");
            List<Map<String, Object>> cs = new ArrayList<>();
            for (Map<String, Object> c : hotCommunities()) {
                if ("category".equals(q.get("filter")) ? value.matches("\\d+") && Forum.has(Forum.ids(c, "category"), Long.parseLong(value))
                        : Forum.matches(c, value, "name", "intro")) {
                    cs.add(c);
                }
            }
            if ("hotword".equals(q.get("filter")) && !value.isEmpty()) {
                hit(value);
            }
            return Resp.json(communityList(cs, q, uid));
        }
        default:
            break;
        }
        if (seg.length >= 2 && "communities".equals(seg[0]) && seg[1].matches("\\d+")) {
            return community(r, seg, body, uid);
        }
        if (seg.length >= 3 && "users".equals(seg[0])) {
            return membership(r, seg, q, body, uid);
        }
        return null;
    }

    private static String xml(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void hit(String word) {
        for (Map<String, Object> w : Forum.list("hot_words")) {
            if (word.equals(w.get("keywords"))) {
                w.put("hits", State.num(w.get("hits")) + 1);
                return;
            }
        }
        Forum.list("hot_words").add(Json.obj("keywords", word, "hits", 1L));
    }

    private Resp create(Map<String, Object> body, long uid) {
        String name = String.valueOf(body.getOrDefault("name", "")).trim();
        if (name.isEmpty()) {
            return fail(400, "社团名称不能为空");
        }
        for (Map<String, Object> c : Forum.list("communities")) {
            if (name.equals(c.get("name"))) {
                return fail(409, "社团名称已存在");
            }
        }
        String avatar = String.valueOf(body.getOrDefault("avatar", ""));
        if (!AVATARS.containsKey(avatar)) {
            return fail(400, "请上传社团头像");
        }
        Map<String, Object> c = Json.obj("id", Forum.nextId(), "name", name, "intro", body.getOrDefault("intro", ""), "avatar", avatar,
                "category", body.getOrDefault("category", new ArrayList<>()), "tags", body.getOrDefault("tags", new ArrayList<>()),
                "creator", uid, "members", new ArrayList<>(), "managers", new ArrayList<>(), "requests", new ArrayList<>());
        Forum.list("communities").add(c);
        return Resp.json(communityJson(c, uid));
    }

    private Resp community(Req r, String[] seg, Map<String, Object> body, long uid) throws Exception {
        Map<String, Object> c = Forum.find("communities", Long.parseLong(seg[1]), "id");
        if (c == null) {
            return fail(400, "社团不存在");
        }
        if (seg.length >= 4 && "avatar".equals(seg[2]) && "GET".equals(r.method)) {
            byte[] img = AVATARS.get(seg[3]);
            return img == null ? fail(400, "没有这个头像") : Resp.bytes("image/jpeg", img);
        }
        if (seg.length == 3 && "avatar".equals(seg[2])) {
            return Forum.role(c, uid) >= 2 ? upload(r, c) : fail(400, "没有权限修改头像");
        }
        if (seg.length == 3 && "request".equals(seg[2])) {
            long who = State.num(body.get("uid"));
            Map<String, Object> req = null;
            for (Map<String, Object> q : Forum.list("requests")) {
                if (State.num(q.get("cid")) == State.num(c.get("id")) && State.num(q.get("uid")) == who) {
                    req = q;
                }
            }
            if (Forum.role(c, uid) < 2) {
                return fail(400, "只有管理员可以审批");
            }
            if (req == null) {
                return fail(409, "该申请已处理");
            }
            Forum.list("requests").remove(req);
            if (Boolean.parseBoolean(String.valueOf(body.get("approval_action"))) && Forum.role(c, who) == 0) {
                Forum.ids(c, "members").add(who);
            }
            return Resp.json(Json.obj("id", c.get("id"), "uid", who));
        }
        if (seg.length == 2 && "PATCH".equals(r.method)) {
            if (Forum.role(c, uid) < 2) {
                return fail(400, "没有权限修改社团");
            }
            for (String k : new String[] {"name", "intro", "category", "tags"}) {
                if (body.get(k) != null && !"".equals(body.get(k))) {
                    c.put(k, body.get(k));
                }
            }
            if (AVATARS.containsKey(String.valueOf(body.get("avatar")))) {
                c.put("avatar", body.get("avatar"));
            }
            return Resp.json(communityJson(c, uid));
        }
        return seg.length == 2 ? Resp.json(communityJson(c, uid)) : null;
    }

    private Resp membership(Req r, String[] seg, Map<String, String> q, Map<String, Object> body, long uid) throws Exception {
        if (Long.parseLong(seg[1]) != uid) {
            return fail(400, "只能操作自己的社团");
        }
        if (seg.length == 4 && "community".equals(seg[2])) {
            List<Map<String, Object>> cs = new ArrayList<>();
            for (Map<String, Object> c : Forum.list("communities")) {
                int role = Forum.role(c, uid);
                if ("control".equals(seg[3]) ? role >= 2 : role > 0) {
                    cs.add(c);
                }
            }
            return Resp.json(communityList(cs, q, uid));
        }
        if (seg.length < 4 || !"communities".equals(seg[2]) || !seg[3].matches("\\d+")) {
            return null;
        }
        Map<String, Object> c = Forum.find("communities", Long.parseLong(seg[3]), "id");
        if (c == null) {
            return fail(400, "社团不存在");
        }
        int role = Forum.role(c, uid);
        if (seg.length == 5 && "request".equals(seg[4])) {
            if (role > 0) {
                return fail(409, "你已经是社团成员");
            }
            Forum.list("requests").removeIf(x -> State.num(x.get("cid")) == State.num(c.get("id")) && State.num(x.get("uid")) == uid);
            Forum.list("requests").add(Json.obj("cid", c.get("id"), "uid", uid, "verify_info", body.getOrDefault("verify_info", "")));
            System.out.println("standin: " + uid + " asks to join community " + c.get("id") + " (" + c.get("name") + ")");
            String info = String.valueOf(body.getOrDefault("verify_info", ""));
            String xml = "<body appid=\"4988\" permcode=\"1113\"><app business=\"LIFE_COMMUNITY_APPROVE\"><communityid>" + c.get("id")
                    + "</communityid><name>" + xml(c.get("name")) + "</name><ts>" + System.currentTimeMillis() / 1000 + "</ts>"
                    + (info.isEmpty() ? "" : "<verify_info>" + xml(info) + "</verify_info>") + "<user><uid>" + uid + "</uid><name>"
                    + xml(Forum.user(uid).get("nickname")) + "</name></user></app></body>";
            List<Object> admins = new ArrayList<>(Forum.ids(c, "managers"));
            admins.add(c.get("creator"));
            for (Object admin : admins) {
                Ims.notice(State.num(admin), 101, xml);
            }
            return Resp.json(Json.obj("id", c.get("id"), "role", 0));
        }
        if (seg.length == 4 && "DELETE".equals(r.method)) {
            if (role == 2) {
                return fail(400, "创建者不能退出社团");
            }
            if (role == 0) {
                return fail(409, "你不是社团成员");
            }
            Forum.ids(c, "members").removeIf(o -> State.num(o) == uid);
            Forum.ids(c, "managers").removeIf(o -> State.num(o) == uid);
            return Resp.json(Json.obj("id", c.get("id"), "role", 0));
        }
        return null;
    }

    /** One chunk of an avatar upload: {ticket} while more follow, {fkey} after the last one (md5 checked). */
    private Resp upload(Req r, Map<String, Object> community) throws Exception {
        Map<String, byte[]> p = FileStorage.parts(r);
        String ticket = p.containsKey("ticket") ? text(p, "ticket") : "";
        byte[] before = ticket.isEmpty() ? new byte[0] : UPLOADS.remove(ticket);
        byte[] chunk = p.get("photo");
        if (before == null || chunk == null || !text(p, "offset").equals(String.valueOf(before.length))) {
            return fail(400, "上传数据有误");
        }
        byte[] all = new byte[before.length + chunk.length];
        System.arraycopy(before, 0, all, 0, before.length);
        System.arraycopy(chunk, 0, all, before.length, chunk.length);
        if ("1".equals(text(p, "flag"))) {
            String next = Long.toHexString(Double.doubleToLongBits(Math.random()));
            UPLOADS.put(next, all);
            return Resp.json(Json.obj("ticket", next));
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(all)) {
            md5.append(String.format("%02x", b));
        }
        if (!md5.toString().equalsIgnoreCase(text(p, "md5")) || !String.valueOf(all.length).equals(text(p, "filesize"))) {
            return fail(400, "文件校验失败");
        }
        String fkey = md5 + ".jpg";
        AVATARS.put(fkey, all);
        if (community != null) {
            community.put("avatar", fkey);
        }
        return Resp.json(Json.obj("fkey", fkey));
    }

    private static String text(Map<String, byte[]> p, String name) {
        return p.containsKey(name) ? new String(p.get(name), StandardCharsets.UTF_8).trim() : "";
    }
}
