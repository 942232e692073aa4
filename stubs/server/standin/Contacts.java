/*
 * Stand-in for the OAP/OA contact server (not part of the app): friends and friend groups, user
 * search, groups and discussions, the school's classes and their students, its departments and
 * their staff, on the seed's school and users, changed by what the app asks. Its own data sits
 * under the seed's "contacts" key.
 */
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Contacts extends StandIn {
    /** Friend relations, one a direction: uid sees fid in its group tagid. */
    private final List<Map<String, Object>> rel = State.list("contactsRelations");
    private final Map<String, Object> own;
    private long friendTime = System.currentTimeMillis() / 1000;
    private long groupTime = friendTime;

    public Contacts() {
        on("oap.example", "user/infoupdate", "user/search", "friend/", "group/", "discussion/");
        on("oap.example", "user/unitlist", "unit/depts", "unit/deptusers", "unit/deptupdate", "unit/deptdel");
        // the blacklist's base is set at start to one of the two servers
        on("oap.example", "v2/friend/api/blacklist/");
        on("oa.example", "v2/friend/api/blacklist/");
        on("oa.example", "v2/api/student/search", "v2/api/student/recommended", "v2/api/search/users", "v2/api/class/snapshotver", "v2/api/class/infos", "v2/api/class/studentlist");
        State.seed.putIfAbsent("contacts", new LinkedHashMap<String, Object>());
        own = State.map("contacts");
        for (Object o : State.list("friends")) {
            List<?> p = (List<?>) o;
            relate(State.num(p.get(0)), State.num(p.get(1)), 0, "");
            relate(State.num(p.get(1)), State.num(p.get(0)), 0, "");
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> own(String key) {
        return (List<Map<String, Object>>) own.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private Map<String, Object> relation(long uid, long fid) {
        for (Map<String, Object> r : rel) {
            if (State.num(r.get("uid")) == uid && State.num(r.get("fid")) == fid) {
                return r;
            }
        }
        return null;
    }

    private void relate(long uid, long fid, long tagid, String note) {
        Map<String, Object> r = relation(uid, fid);
        if (r == null) {
            rel.add(Json.obj("uid", uid, "fid", fid, "tagid", tagid, "note", note == null ? "" : note));
        } else {
            r.put("tagid", tagid);
        }
        friendTime++;
    }

    private static Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"uid", "uap_uid", "username", "nickname", "workid", "type", "gender", "signature",
                "sysavatar", "birthday", "mobilephone", "email", "unitid"}) {
            m.put(k, u.get(k));
        }
        m.put("name", u.get("username"));
        m.put("unitid", u.getOrDefault("unitid", State.map("unit").get("unitid")));
        m.put("unitname", u.getOrDefault("unitname", State.map("unit").get("unitname")));
        m.put("isactive", 1);
        m.put("updatetime", u.getOrDefault("updatetime", 0));
        return m;
    }

    @Override
    public Resp handle(Req r) throws Exception {
        long me = State.uid(r);
        if (me == 0) {
            return Resp.error(401, "未登录");
        }
        String p = r.path.replaceFirst("^/(v2/api/)?", "");
        synchronized (State.class) {
            if (p.startsWith("friend/")) {
                return friend(r, me, p.substring(7));
            }
            if (p.startsWith("group/") || p.startsWith("discussion/")) {
                return group(r, me, p);
            }
            if (p.startsWith("v2/friend/api/blacklist/")) {
                return blacklist(r, me, p.substring(24));
            }
            if (p.startsWith("student/")) {
                return students(r, me, p.substring(8));
            }
            if (p.startsWith("class/")) {
                return school(r, me, p.substring(6));
            }
            if (p.startsWith("unit/")) {
                return unit(r, p.substring(5));
            }
            switch (p) {
                case "user/infoupdate":
                    Map<String, Object> u = State.user(me);
                    return Resp.json(Json.obj("friend_updatetime", friendTime, "group_updatetime", groupTime,
                            "updatetime", u.getOrDefault("updatetime", 0)));
                case "user/unitlist": {
                    // the caller's school, the only unit; it has no sub-units
                    Map<String, Object> unit = State.map("unit");
                    List<Object> units = new ArrayList<>();
                    if (r.longParam("unitid", -1) == -1 || r.longParam("unitid", -1) == State.num(unit.get("unitid"))) {
                        units.add(Json.obj("unitid", unit.get("unitid"), "unitname", unit.get("unitname"), "shortname", unit.get("unitshortname")));
                    }
                    return Resp.json(Json.obj("uid", me, "units", units));
                }
                case "user/search": {
                    List<Object> users = new ArrayList<>();
                    for (Map<String, Object> x : State.list("users")) {
                        if (matches(r, x, "username") && matches(r, x, "workid") && matches(r, x, "studentid")
                                && matches(r, x, "mobilephone") && matches(r, x, "email")) {
                            users.add(userJson(x));
                        }
                    }
                    return Resp.json(Json.obj("users", users));
                }
                case "search/users": {
                    String key = r.param("keyword");
                    List<Object> data = new ArrayList<>();
                    for (Map<String, Object> x : State.list("users")) {
                        if (key != null && !key.isEmpty() && (String.valueOf(x.get("username")).contains(key)
                                || String.valueOf(x.get("nickname")).contains(key) || key.equals(x.get("workid")))) {
                            Map<String, Object> j = userJson(x);
                            j.put("isfollow", relation(me, State.num(x.get("uid"))) == null ? 0 : 1);
                            data.add(j);
                        }
                    }
                    return Resp.json(Json.obj("data", data));
                }
                default:
                    return null;
            }
        }
    }

    private static boolean matches(Req r, Map<String, Object> u, String field) {
        String v = r.param(field);
        return v == null || v.isEmpty() || String.valueOf(u.get(field)).contains(v);
    }

    // ---- friends and friend groups ----

    private List<Map<String, Object>> tags(long uid) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : own("tags")) {
            if (State.num(t.get("uid")) == uid) {
                mine.add(t);
            }
        }
        if (mine.isEmpty()) {
            Map<String, Object> t = Json.obj("uid", uid, "tagid", 0L, "tagtitle", own.get("defaulttag"));
            own("tags").add(t);
            mine.add(t);
        }
        return mine;
    }

    private Resp friend(Req r, long me, String op) {
        long fid = r.longParam("fid", 0);
        switch (op) {
            case "list": {
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> t : tags(me)) {
                    data.add(Json.obj("tagid", t.get("tagid"), "tagtitle", t.get("tagtitle")));
                }
                return Resp.json(Json.obj("data", data));
            }
            case "listmember": {
                long tagid = r.longParam("tagid", -1);
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> x : rel) {
                    if (State.num(x.get("uid")) == me && (tagid < 0 || State.num(x.get("tagid")) == tagid)
                            && State.user(State.num(x.get("fid"))) != null) {
                        Map<String, Object> j = userJson(State.user(State.num(x.get("fid"))));
                        j.put("tagid", x.get("tagid"));
                        j.put("note", x.get("note"));
                        all.add(j);
                    }
                }
                int pos = (int) r.longParam("pos", 0);
                int size = (int) r.longParam("size", -1);
                int end = size < 0 ? all.size() : Math.min(all.size(), pos + size);
                return Resp.json(Json.obj("total", all.size(),
                        "tags", Json.obj("friends", pos >= end ? new ArrayList<>() : all.subList(pos, end))));
            }
            case "add": {
                long id = 1;
                for (Map<String, Object> t : own("tags")) {
                    id = Math.max(id, State.num(t.get("tagid")) + 1);
                }
                tags(me);
                own("tags").add(Json.obj("uid", me, "tagid", id, "tagtitle", r.param("tagtitle")));
                friendTime++;
                return Resp.json(Json.obj("tagid", id));
            }
            case "modi":
            case "del": {
                long tagid = r.longParam("tagid", -1);
                for (Iterator<Map<String, Object>> it = own("tags").iterator(); it.hasNext();) {
                    Map<String, Object> t = it.next();
                    if (State.num(t.get("uid")) == me && State.num(t.get("tagid")) == tagid && tagid != 0) {
                        if (op.equals("modi")) {
                            t.put("tagtitle", r.param("tagname"));
                        } else {
                            it.remove();
                            for (Map<String, Object> x : rel) {
                                if (State.num(x.get("uid")) == me && State.num(x.get("tagid")) == tagid) {
                                    x.put("tagid", 0L);
                                }
                            }
                        }
                        friendTime++;
                        return Resp.json(Json.obj("tagid", tagid));
                    }
                }
                return Resp.error(404, "分组不存在");
            }
            case "move":
            case "friendmodi": {
                Map<String, Object> x = relation(me, fid);
                if (x == null) {
                    return Resp.error(404, "不是好友");
                }
                if (r.param("tagid") != null) {
                    x.put("tagid", r.longParam("tagid", 0));
                }
                if (r.param("comment") != null) {
                    x.put("note", r.param("comment"));
                }
                friendTime++;
                return Resp.json(Json.obj("fid", fid));
            }
            case "followadd":
            case "friendapply":
                return apply(r, me, op);
            case "friendagree": {
                Map<String, Object> a = null;
                for (Map<String, Object> x : own("applies")) {
                    if (State.num(x.get("uid")) == fid && State.num(x.get("fid")) == me) {
                        a = x;
                    }
                }
                if (a == null) {
                    return Resp.error(404, "没有这个好友申请");
                }
                own("applies").remove(a);
                relate(me, fid, r.longParam("tagid", 0), "");
                if (relation(fid, me) == null) {
                    relate(fid, me, 0, "");
                }
                return Resp.json(Json.obj("fid", fid));
            }
            case "frienddel":
            case "followdel": {
                boolean had = rel.remove(relation(me, fid));
                if (op.equals("frienddel")) {
                    had |= rel.remove(relation(fid, me));
                }
                friendTime++;
                return had ? Resp.json(Json.obj("fid", fid)) : Resp.error(404, "不是好友");
            }
            default:
                return null;
        }
    }

    /** A request for friendship: the asker keeps the other in its group; the other sees the request. */
    private Resp apply(Req r, long me, String op) {
        Object f = r.jsonMap().get("fid");
        List<Object> fids = f instanceof List ? (List<Object>) f : java.util.Collections.singletonList(f);
        for (Object o : fids) {
            long fid = State.num(o);
            if (fid == me) {
                return Resp.error(403, "不能添加自己为好友");
            }
            if (State.user(fid) == null) {
                return Resp.error(404, "用户不存在");
            }
            if (relation(me, fid) == null) {
                relate(me, fid, r.longParam("tagid", 0), r.param("note"));
            } else if (op.equals("followadd") && r.param("tagid") != null) {
                // following a friend into a group moves him there
                relation(me, fid).put("tagid", r.longParam("tagid", 0));
                friendTime++;
            }
            if (relation(fid, me) == null) {
                own("applies").add(Json.obj("uid", me, "fid", fid, "note", r.param("note")));
            }
        }
        return Resp.json(Json.obj("fid", f));
    }

    // ---- find students: by gender, home town, grade, college and high school, or recommended ----

    private Resp students(Req r, long me, String op) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> u : State.list("users")) {
            long uid = State.num(u.get("uid"));
            Map<String, Object> cls = null;
            for (Map<String, Object> c : State.list("classes")) {
                cls = State.num(c.get("classid")) == State.num(u.get("class_id")) ? c : cls;
            }
            boolean want = uid != me && State.num(u.get("type")) == 2;
            if (op.equals("search")) {
                long gender = r.longParam("gender", 0);
                want &= (gender == 0 || gender == State.num(u.get("gender")))
                        && same(r.param("nativecode"), u.get("nativecode")) && same(r.param("highschool"), u.get("highschoolcode"))
                        && same(r.param("college"), u.get("college")) && same(r.param("grade"), cls == null ? null : cls.get("grade"));
            } else {
                want &= relation(me, uid) == null;
            }
            if (want && op.equals("recommended")) {
                // a townsman (flag 1: the same home place) or else a schoolmate (2)
                data.add(Json.obj("rfid", uid, "username", u.get("username"),
                        "flag", String.valueOf(u.get("nativecode")).equals(String.valueOf(State.user(me).get("nativecode"))) ? 1 : 2));
            } else if (want) {
                data.add(Json.obj("uid", uid, "name", u.get("username"), "gender", u.get("gender"),
                        "classname", cls == null ? "" : cls.get("classname"), "specialty", "", "grade", cls == null ? "" : cls.get("grade"),
                        "isfollow", relation(me, uid) == null ? -1 : 1, "nativecode", u.getOrDefault("nativecode", "")));
            }
        }
        int size = (int) Math.max(1, r.longParam("size", 20));
        int from = (int) Math.min(data.size(), (Math.max(1, r.longParam("page", 1)) - 1) * size);
        return Resp.json(Json.obj("total", data.size(), "data", data.subList(from, Math.min(data.size(), from + size))));
    }

    private static boolean same(String asked, Object has) {
        return asked == null || asked.isEmpty() || asked.equals(String.valueOf(has));
    }

    // ---- the blacklist ----

    private Resp blacklist(Req r, long me, String op) {
        long fid = r.longParam("fid", 0);
        List<Map<String, Object>> black = own("blacklist");
        Map<String, Object> entry = null;
        for (Map<String, Object> x : black) {
            if (State.num(x.get("uid")) == me && State.num(x.get("fid")) == fid) {
                entry = x;
            }
        }
        switch (op) {
            case "list": {
                List<Object> users = new ArrayList<>();
                for (Map<String, Object> x : black) {
                    if (State.num(x.get("uid")) == me && State.user(State.num(x.get("fid"))) != null) {
                        users.add(userJson(State.user(State.num(x.get("fid")))));
                    }
                }
                int pos = (int) Math.min(users.size(), r.longParam("pos", 0));
                int size = (int) r.longParam("size", users.size());
                return Resp.json(Json.obj("total", users.size(), "users", users.subList(pos, Math.min(users.size(), pos + size))));
            }
            case "new":
                if (State.user(fid) == null || fid == me) {
                    return Resp.error(404, "用户不存在");
                }
                if (entry == null) {
                    black.add(Json.obj("uid", me, "fid", fid));
                }
                return Resp.json(Json.obj("fid", fid));
            case "remove":
                black.remove(entry);
                return entry == null ? Resp.error(404, "不在黑名单中") : Resp.json(Json.obj("fid", fid));
            case "check":
                return Resp.json(Json.obj("inblacklist", entry == null ? 0 : 1));
            default:
                return null;
        }
    }

    // ---- groups and discussions ----

    private static Map<String, Object> findGroup(long gid) {
        for (Map<String, Object> g : State.list("groups")) {
            if (State.num(g.get("gid")) == gid) {
                return g;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> g) {
        return (List<Object>) g.computeIfAbsent("members", k -> new ArrayList<>());
    }

    private static boolean isMember(Map<String, Object> g, long uid) {
        for (Object o : members(g)) {
            if (State.num(o) == uid) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> groupJson(Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"gid", "gname", "category", "avatar", "level", "introduction", "notice", "creatorid",
                "joinperm", "classid"}) {
            m.put(k, g.getOrDefault(k, k.equals("introduction") || k.equals("notice") ? "" : 0));
        }
        m.put("membernum", members(g).size());
        m.put("updatetime", g.getOrDefault("updatetime", 0));
        m.put("club", 0);
        return m;
    }

    private List<Object> ids(Req r, String key) {
        Object v = r.jsonMap().get(key);
        List<Object> l = new ArrayList<>();
        if (v instanceof List) {
            l.addAll((List<?>) v);
        } else if (v != null) {
            for (String s : v.toString().split(",")) {
                if (!s.trim().isEmpty()) {
                    l.add(Long.parseLong(s.trim()));
                }
            }
        }
        return l;
    }

    private Resp group(Req r, long me, String p) {
        boolean disc = p.startsWith("discussion/");
        String op = p.substring(p.indexOf('/') + 1);
        Map<String, Object> g = findGroup(r.longParam("gid", 0));
        switch (op) {
            // group/list: every group the caller is in but discussions and class chat rooms (the
            // school's class group too);
            // classgroups: the class chat rooms (category 5) the caller is in, which the app files
            // apart from its group list
            case "list":
            case "classgroups":
            case "deptgroups":
            case "search": {
                String key = r.param("key");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : State.list("groups")) {
                    boolean d = x.get("discussion") != null;
                    boolean cls = State.num(x.get("category")) == 5;
                    boolean want = op.equals("search")
                            ? !d && (key != null && !key.isEmpty() && String.valueOf(x.get("gname")).contains(key)
                                    || String.valueOf(x.get("gid")).equals(r.param("gid")))
                            : isMember(x, me) && (disc ? d : op.equals("list") ? !d && !cls
                                    : op.equals("classgroups") && cls);
                    if (want) {
                        out.add(groupJson(x));
                    }
                }
                return Resp.json(Json.obj("total", out.size(), op.equals("list") && !disc ? "data" : "groups", out));
            }
            case "info":
                return g == null ? Resp.error(404, "群不存在") : Resp.json(groupJson(g));
            case "members":
            case "memberlist": {
                if (g == null) {
                    return Resp.error(404, "群不存在");
                }
                List<Object> data = new ArrayList<>();
                for (Object o : members(g)) {
                    Map<String, Object> u = State.user(State.num(o));
                    if (u != null) {
                        long uid = State.num(o);
                        data.add(Json.obj("uid", uid, "grade", uid == State.num(g.get("creatorid")) ? 3 : 1,
                                "nick", u.get("nickname"), "sex", u.get("gender"), "username", u.get("username")));
                    }
                }
                return Resp.json(Json.obj("total", data.size(), disc ? "members" : "data", data));
            }
            case "create": {
                // a gid is never handed out twice, even after its group is gone
                long gid = Math.max(9000, State.num(own.getOrDefault("lastgid", 0L)) + 1);
                for (Map<String, Object> x : State.list("groups")) {
                    gid = Math.max(gid, State.num(x.get("gid")) + 1);
                }
                own.put("lastgid", gid);
                Map<String, Object> n = Json.obj("gid", gid, "gname", r.param("gname"), "creatorid", me,
                        "category", r.longParam("category", 0), "introduction", r.param("introduction") == null ? "" : r.param("introduction"),
                        "joinperm", r.longParam("joinperm", 0), "notice", "");
                List<Object> m = new ArrayList<>();
                m.add(me);
                if (disc) {
                    n.put("discussion", 1);
                    for (Object o : ids(r, "uid")) {
                        if (State.num(o) != me) {
                            m.add(State.num(o));
                        }
                    }
                }
                n.put("members", m);
                State.list("groups").add(n);
                groupTime++;
                return Resp.json(Json.obj("gid", gid));
            }
            default:
                break;
        }
        if (g == null) {
            return Resp.error(404, "群不存在");
        }
        boolean owner = State.num(g.get("creatorid")) == me;
        switch (op) {
            case "modi":
            case "noticemodi":
                if (!owner && !disc) {
                    return Resp.error(403, "只有群主可以修改");
                }
                for (String k : new String[] {"notice", "introduction", "joinperm", "viewperm"}) {
                    if (r.param(k) != null) {
                        g.put(k, r.param(k));
                    }
                }
                if (r.param("gname") != null) {
                    g.put("gname", r.param("gname"));
                }
                break;
            case "memberadd":
            case "add":
                if (!owner && !disc) {
                    return Resp.error(403, "只有群主可以添加成员");
                }
                for (Object o : ids(r, disc ? "uid" : "uids")) {
                    if (!isMember(g, State.num(o))) {
                        members(g).add(State.num(o));
                    }
                }
                break;
            case "memberremove":
            case "quit":
                List<Object> gone = op.equals("quit") && !disc ? java.util.Collections.singletonList(me) : ids(r, disc ? "uid" : "uids");
                if (op.equals("memberremove") && !owner) {
                    return Resp.error(403, "只有群主可以移除成员");
                }
                for (Object o : gone) {
                    members(g).removeIf(x -> State.num(x) == State.num(o));
                }
                break;
            case "transfer":
                if (!owner || !isMember(g, r.longParam("uid", 0))) {
                    return Resp.error(403, "不能转让");
                }
                g.put("creatorid", r.longParam("uid", 0));
                break;
            case "del":
                if (!owner) {
                    return Resp.error(403, "只有群主可以解散");
                }
                State.list("groups").remove(g);
                break;
            default:
                return null;
        }
        g.put("updatetime", System.currentTimeMillis() / 1000);
        groupTime++;
        return Resp.json(Json.obj("gid", g.get("gid")));
    }

    // ---- group changes the IM carries (the IMS stand-in hands these commands here) ----

    @Override
    public void open() {
        for (int cmd : new int[] {65056, 65057, 65058, 65060, 65061, 65062, 65063, 65064}) {
            Ims.HANDLERS.put(cmd, this::im);
        }
    }

    private void im(Ims.Conn c, Ims.Frame f) throws java.io.IOException {
        java.nio.ByteBuffer b = f.body;
        String gid = Ims.str(b);
        int type = b.getShort() & 0xffff;
        Ims.Body note = null;
        int status = 200;
        List<Long> to = Ims.members(gid);
        long only = 0;
        synchronized (State.class) {
            Map<String, Object> g = findGroup(Long.parseLong(gid));
            boolean owner = g != null && State.num(g.get("creatorid")) == c.uid;
            if (g == null) {
                status = 404;
            } else if (f.cmd == 65056 && owner) {
                // a JSON of the fields changed: notice, introduction or joinperm
                String change = Ims.str(b);
                @SuppressWarnings("unchecked")
                Map<String, Object> fields = (Map<String, Object>) Json.parse(change);
                g.putAll(fields);
                note = new Ims.Body().raw(change.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else if (f.cmd == 65057 && owner) {
                State.list("groups").remove(g);
                note = new Ims.Body();
            } else if (f.cmd == 65058 && (!owner || g.get("discussion") != null)) {
                members(g).removeIf(x -> State.num(x) == c.uid);
            } else if (f.cmd == 65060) {
                // the request reaches the owner: approval type 0 (asked by the applicant), its note, the applicant
                String text = Ims.str(b);
                own("groupapplies").add(Json.obj("gid", g.get("gid"), "uid", c.uid, "note", text));
                note = new Ims.Body().u16(0).str(text).u16(1).u64(c.uid);
                only = State.num(g.get("creatorid"));
            } else if (f.cmd == 65062 && owner) {
                // the owner's answer to a request: the applicant, the approval type, agreed (1) or not, a text
                long uid = b.getLong();
                int kind = b.getShort() & 0xffff;
                int agreed = b.get();
                if (own("groupapplies").removeIf(x -> State.num(x.get("gid")) == State.num(g.get("gid")) && State.num(x.get("uid")) == uid)
                        && agreed == 1 && !isMember(g, uid)) {
                    members(g).add(uid);
                }
                note = new Ims.Body().u16(kind).u8(agreed).str(Ims.str(b)).u16(1).u64(uid);
                only = uid;
            } else if ((f.cmd == 65061 || f.cmd == 65063) && owner) {
                int n = b.getShort() & 0xffff;
                note = new Ims.Body().u64(c.uid).u16(n);
                for (int i = 0; i < n; i++) {
                    long uid = b.getLong();
                    note.u64(uid);
                    members(g).removeIf(x -> State.num(x) == uid);
                    if (f.cmd == 65061) {
                        members(g).add(uid);
                    }
                }
            } else if (f.cmd == 65064 && owner) {
                b.getShort();
                b.getShort();
                b.getShort();
                long uid = b.getLong();
                if (isMember(g, uid)) {
                    g.put("creatorid", uid);
                } else {
                    status = 403;
                }
            } else {
                status = 403;
            }
            groupTime++;
        }
        c.send(f.cmd, status, f.seq, new Ims.Body().str(gid).u16(type).done());
        System.out.println("standin: IMS group " + gid + " cmd " + f.cmd + " from uid " + c.uid + " -> " + status);
        if (note != null) {
            int kind = f.cmd == 65056 ? 10003 : f.cmd == 65057 ? 10001 : f.cmd == 65061 ? 10005 : f.cmd == 65060 ? 10007 : f.cmd == 65062 ? 10008 : 10006;
            byte[] data = note.done();
            byte[] push = new Ims.Body().str(gid).u16(type).u16(1).u64(System.nanoTime()).u16(kind)
                    .u32(System.currentTimeMillis() / 1000).u16(data.length).raw(data).done();
            if (only != 0) {
                Ims.deliverGroup(only, gid, push);
            }
            for (Ims.Conn other : Ims.ONLINE.values()) {
                // a member added or removed, or the group dismissed, is told to the owner too, whose
                // own lists follow the notice
                boolean told = other != c || f.cmd == 65061 || f.cmd == 65063 || f.cmd == 65057;
                if (only == 0 && told && (to.contains(other.uid) || Ims.members(gid).contains(other.uid))) {
                    other.send(65346, 200, 0, push);
                }
            }
        }
    }

    // ---- the school's classes ----

    private Resp school(Req r, long me, String op) {
        // a user of another school (State.user's "others") has none of this school's classes
        boolean ours = State.user(me) == null || !State.user(me).containsKey("unitid");
        switch (op) {
            case "snapshotver": {
                List<Object> skeleton = new ArrayList<>();
                for (Map<String, Object> c : ours ? State.list("classes") : new ArrayList<Map<String, Object>>()) {
                    List<Object> uids = new ArrayList<>();
                    for (Map<String, Object> u : State.list("users")) {
                        if (State.num(u.get("class_id")) == State.num(c.get("classid"))) {
                            uids.add(u.get("uid"));
                        }
                    }
                    skeleton.add(Json.obj("id", c.get("classid"), "pid", c.get("deptid"), "uids", uids));
                }
                return Resp.json(Json.obj("classver", 1, "orgver", 1, "userver", 1, "skeleton", skeleton));
            }
            case "infos": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : State.list("classes")) {
                    if (("," + r.param("classid") + ",").contains("," + c.get("classid") + ",")) {
                        Map<String, Object> j = new LinkedHashMap<>(c);
                        long n = 0;
                        for (Map<String, Object> u : State.list("users")) {
                            n += State.num(u.get("class_id")) == State.num(c.get("classid")) ? 1 : 0;
                        }
                        j.put("usercount", n);
                        for (Map<String, Object> g : State.list("groups")) {
                            if (State.num(g.get("classid")) == State.num(c.get("classid"))) {
                                j.put("gid", g.get("gid"));
                                j.put("manager1", g.get("creatorid"));
                            }
                        }
                        out.add(j);
                    }
                }
                return Resp.json(Json.obj("total", out.size(), "classes", out));
            }
            case "studentlist": {
                List<Object> out = new ArrayList<>();
                String uids = "," + r.param("uid") + ",";
                for (Map<String, Object> u : State.list("users")) {
                    if (uids.contains("," + u.get("uid") + ",") || State.num(u.get("class_id")) == r.longParam("classid", -2)) {
                        Map<String, Object> j = userJson(u);
                        j.put("class_id", u.get("class_id"));
                        out.add(j);
                    }
                }
                return Resp.json(Json.obj("total", out.size(), "students", out));
            }
            default:
                return null;
        }
    }

    // ---- the school's departments and their staff (students are listed by their classes) ----

    private static Map<String, Object> deptJson(Map<String, Object> d) {
        return Json.obj("deptid", d.get("deptid"), "parentid", d.get("parentid"), "deptname", d.get("deptname"),
                "updatetime", d.getOrDefault("updatetime", 0));
    }

    /** The departments under parent (0: the school's top ones), each with its own under "depts" when sub. */
    private static List<Object> depts(long parent, boolean sub) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : State.list("departments")) {
            if (State.num(d.get("parentid")) == parent) {
                Map<String, Object> j = deptJson(d);
                if (sub) {
                    j.put("depts", depts(State.num(d.get("deptid")), true));
                }
                out.add(j);
            }
        }
        return out;
    }

    private Resp unit(Req r, String op) {
        boolean mine = r.param("unitid") == null || r.longParam("unitid", 0) == State.num(State.map("unit").get("unitid"));
        List<Object> out = new ArrayList<>();
        switch (op) {
            case "depts":
                return Resp.json(Json.obj("depts", mine ? depts(r.longParam("deptid", 0), r.longParam("issub", 0) == 1) : out));
            case "deptupdate":
                // the departments changed after updatetime
                for (Map<String, Object> d : State.list("departments")) {
                    if (State.num(d.getOrDefault("updatetime", 0)) > r.longParam("updatetime", 0)) {
                        out.add(deptJson(d));
                    }
                }
                return Resp.json(Json.obj("total", out.size(), "depts", out));
            case "deptdel": {
                // the departments deleted after updatetime (state "deptsDeleted": dept_id, updatetime), a page from pos
                for (Map<String, Object> d : State.list("deptsDeleted")) {
                    if (State.num(d.get("updatetime")) > r.longParam("updatetime", 0)) {
                        out.add(Json.obj("dept_id", d.get("dept_id")));
                    }
                }
                int pos = (int) Math.min(out.size(), r.longParam("pos", 0));
                return Resp.json(Json.obj("total", out.size(), "depts", out.subList(pos, (int) Math.min(out.size(), pos + r.longParam("size", 200)))));
            }
            case "deptusers": {
                // the staff of the school (unitid) or of one department (deptid), a page from pos
                long dept = r.longParam("deptid", -1);
                for (Map<String, Object> u : State.list("users")) {
                    if (mine && State.num(u.get("type")) != 2 && (dept == -1 || State.num(u.get("deptid")) == dept)) {
                        Map<String, Object> j = userJson(u);
                        j.put("depts", "[" + State.num(u.get("deptid")) + "]");
                        out.add(j);
                    }
                }
                int pos = (int) Math.min(out.size(), r.longParam("pos", 0));
                int end = (int) Math.min(out.size(), pos + r.longParam("size", 100));
                return Resp.json(Json.obj("total", out.size(), "users", out.subList(pos, end)));
            }
            default:
                return null;
        }
    }
}
