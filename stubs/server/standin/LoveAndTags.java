/*
 * Stand-in for the OA server's tag and secret-love paths (oa.example/v2/api/usertag/ and
 * /v2/api/secretlove/, not part of the app): each user's personality tags, chosen from the tag
 * catalogue the app offers (src/main/res/raw/tags.xml, read as the server's), and the users who
 * carry a tag; a user's secret loves (added, listed, deleted), who loves me and which of them I
 * love back, and the ranking of the most loved, by gender and department.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoveAndTags extends StandIn {
    private final Map<Long, String> tagNames = new LinkedHashMap<>();

    public LoveAndTags() {
        on("oa.example", "v2/api/usertag/", "v2/api/secretlove/");
    }

    @Override
    public void open() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/raw/tags.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("tid=\"(\\d+)\" tagname=\"([^\"]*)\"").matcher(xml);
        while (m.find()) {
            tagNames.put(Long.parseLong(m.group(1)), m.group(2));
        }
    }

    @Override
    public Resp handle(Req r) {
        long me = State.uid(r);
        if (me == 0) {
            return Resp.error(401, "请重新登录");
        }
        String op = r.path.substring(r.path.lastIndexOf('/') + 1);
        List<Map<String, Object>> tags = State.list("userTags");
        List<Map<String, Object>> loves = State.list("secretLoves");
        synchronized (State.class) {
            switch (op) {
                case "getusertags": {
                    List<Object> data = new ArrayList<>();
                    for (Map<String, Object> t : tags) {
                        if (State.num(t.get("uid")) == r.longParam("uid", me)) {
                            data.add(Json.obj("uid", t.get("uid"), "tagid", t.get("tagid"), "tagname", tagNames.get(State.num(t.get("tagid")))));
                        }
                    }
                    return ok("data", data);
                }
                case "changetags": {
                    tags.removeIf(t -> State.num(t.get("uid")) == me);
                    for (String tid : String.valueOf(r.param("tid")).split(",")) {
                        if (tagNames.containsKey(tid.matches("\\d+") ? Long.parseLong(tid) : -1L)) {
                            tags.add(Json.obj("uid", me, "tagid", Long.parseLong(tid)));
                        }
                    }
                    return ok("data", null);
                }
                case "gettagusers": {
                    List<Object> users = new ArrayList<>();
                    for (Map<String, Object> t : tags) {
                        if (State.num(t.get("tagid")) == r.longParam("tid", 0)) {
                            users.add(Json.obj("tuid", t.get("uid")));
                        }
                    }
                    int from = (int) Math.min(users.size(), r.longParam("pos", 0));
                    int to = (int) Math.min(users.size(), from + r.longParam("size", 20));
                    return ok("data", Json.obj("total", users.size(), "data", new ArrayList<>(users.subList(from, to))));
                }
                case "addlover": {
                    long lover = r.longParam("loveruid", 0);
                    if (lover == me || State.user(lover) == null) {
                        return Resp.json(Json.obj("code", 403, "msg", "不能暗恋这位用户"));
                    }
                    if (love(me, lover) == null && count(me) >= QUOTA) {
                        return Resp.json(Json.obj("code", 406, "msg", "暗恋名额已用完"));
                    }
                    if (love(me, lover) == null) {
                        loves.add(Json.obj("uid", me, "loveruid", lover, "begintime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
                    }
                    return ok("result", null);
                }
                case "dellover":
                    loves.removeIf(x -> State.num(x.get("uid")) == me && State.num(x.get("loveruid")) == r.longParam("loveruid", 0));
                    return ok("result", null);
                case "myloverinfo":
                case "lovemeinfo": {
                    boolean mine = op.equals("myloverinfo");
                    List<Object> info = new ArrayList<>();
                    int total = 0;
                    for (Map<String, Object> x : loves) {
                        long other = State.num(x.get(mine ? "loveruid" : "uid"));
                        if (State.num(x.get(mine ? "uid" : "loveruid")) == me) {
                            total++;
                            boolean mutual = love(other, me) != null && love(me, other) != null;
                            if (mine || mutual) {
                                info.add(Json.obj("uid", other, "nickname", State.user(other).get("username"), "begintime", x.get("begintime"),
                                        "begintime2", x.get("begintime"), "endtime", "", "mutual", mutual ? 1 : 0));
                            }
                        }
                    }
                    Map<String, Object> result = Json.obj("total", total, mine ? "info" : "mutual", info);
                    result.put("quota", QUOTA - count(me));
                    return ok("result", result);
                }
                case "rank":
                case "rankad": {
                    Map<Long, Integer> counts = new LinkedHashMap<>();
                    for (Map<String, Object> x : loves) {
                        Map<String, Object> u = State.user(State.num(x.get("loveruid")));
                        long gender = r.longParam("gender", 0);
                        long dept = r.longParam("deptid", 0);
                        if ((gender == 0 || State.num(u.get("gender")) == gender) && (dept == 0 || State.num(u.get("deptid")) == dept)) {
                            counts.merge(State.num(u.get("uid")), 1, Integer::sum);
                        }
                    }
                    List<Map.Entry<Long, Integer>> order = new ArrayList<>(counts.entrySet());
                    order.sort((a, b) -> b.getValue() - a.getValue());
                    List<Object> data = new ArrayList<>();
                    for (int i = 0; i < order.size() && i < r.longParam("count", 20); i++) {
                        long uid = order.get(i).getKey();
                        data.add(op.equals("rankad") ? uid
                                : Json.obj("rank", i + 1, "total", order.get(i).getValue(), "uid", uid, "nickname", State.user(uid).get("username")));
                    }
                    return op.equals("rankad") ? ok("data", data) : ok("result", Json.obj("data", data));
                }
                default:
                    return null;
            }
        }
    }

    /** How many secret loves a user may have at once. */
    static final int QUOTA = 3;

    private static int count(long uid) {
        int n = 0;
        for (Map<String, Object> x : State.list("secretLoves")) {
            n += State.num(x.get("uid")) == uid ? 1 : 0;
        }
        return n;
    }

    private static Map<String, Object> love(long uid, long lover) {
        for (Map<String, Object> x : State.list("secretLoves")) {
            if (State.num(x.get("uid")) == uid && State.num(x.get("loveruid")) == lover) {
                return x;
            }
        }
        return null;
    }

    private static Resp ok(String key, Object value) {
        Map<String, Object> m = Json.obj("code", 200, "msg", "");
        if (value != null) {
            m.put(key, value);
        }
        return Resp.json(m);
    }
}
