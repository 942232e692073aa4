/*
 * Stand-in for the senior system (senior.example/gxtyx/newer/ and /older/; not part of the app):
 * older students who offer to guide (seed key "seniors"), newer students who ask one of them, the
 * senior's list of requests, agreeing and clearing them, and each side's list of the other.
 * GETs carry their values in the path (.../<uid>/unitID/<unit>/page_no/<n>/page_size/<m>).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Seniors extends StandIn {
    public Seniors() {
        on("senior.example", "gxtyx/newer/", "gxtyx/older/");
    }

    @Override
    public Resp handle(Req r) {
        String[] a = r.after("/gxtyx/");
        if (a.length < 2) {
            return null;
        }
        String op = a[0] + "/" + a[1];
        long first = a.length > 2 && a[2].matches("\\d+") ? Long.parseLong(a[2]) : 0;
        synchronized (State.class) {
            List<Map<String, Object>> seniors = State.list("seniors");
            List<Map<String, Object>> asks = State.list("seniorAsks");
            switch (op) {
                case "older/judgeOlder":
                    return ok(Json.obj("isOlder", senior(first) == null ? 0 : 1));
                case "newer/getEnrolDate":
                    return ok(Json.obj("enrolDate", State.num(State.map("unit").getOrDefault("enroldate", 0L))));
                case "older/viewOlderDetail":
                    return senior(first) == null ? Resp.json(Json.obj("code", 404, "msg", "没有这位学长"))
                            : ok(Json.obj("older", info(senior(first))));
                case "newer/viewCanApplyOlders":
                case "newer/viewCoachedOlders":
                case "older/viewCoachedNewerStudents":
                case "older/viewApplyNewerStudents": {
                    List<Object> list = new ArrayList<>();
                    if (op.equals("newer/viewCanApplyOlders")) {
                        for (Map<String, Object> s : seniors) {
                            if (State.num(s.get("uuid")) != first && ask(first, State.num(s.get("uuid"))) == null) {
                                list.add(info(s));
                            }
                        }
                    } else {
                        boolean newer = op.startsWith("newer/");
                        boolean agreed = op.contains("Coached");
                        for (Map<String, Object> x : asks) {
                            if (State.num(x.get(newer ? "newer" : "older")) == first && Boolean.TRUE.equals(x.get("agreed")) == agreed) {
                                long other = State.num(x.get(newer ? "older" : "newer"));
                                list.add(newer ? info(senior(other)) : info(Json.obj("uuid", other)));
                            }
                        }
                    }
                    int size = (int) Math.max(1, num(a, "page_size", 20));
                    int from = (int) Math.min(list.size(), (Math.max(1, num(a, "page_no", 1)) - 1) * size);
                    return ok(Json.obj("total", list.size(), "count", list.size(), "list", list.subList(from, Math.min(list.size(), from + size))));
                }
                case "older/applyCount": {
                    int n = 0;
                    for (Map<String, Object> x : asks) {
                        n += State.num(x.get("older")) == first && !Boolean.TRUE.equals(x.get("agreed")) ? 1 : 0;
                    }
                    return ok(Json.obj("count", n));
                }
                case "newer/judgeApplyCoach":
                    return ok(Json.obj("total", ask(num(a, "newer_uuid", 0), num(a, "older_uuid", 0)) == null ? 0 : 1));
                case "newer/applyCoach": {
                    long newer = r.longParam("newer_uuid", 0);
                    long older = r.longParam("older_uuid", 0);
                    if (senior(older) == null || newer != State.uid(r)) {
                        return Resp.json(Json.obj("code", 403, "msg", "不能申请这位学长"));
                    }
                    if (ask(newer, older) == null) {
                        asks.add(Json.obj("newer", newer, "older", older, "agreed", false));
                    }
                    return ok(Json.obj());
                }
                case "older/agreeApplyCoach": {
                    Map<String, Object> x = ask(r.longParam("newer_uuid", 0), r.longParam("older_uuid", 0));
                    if (x == null) {
                        return Resp.json(Json.obj("code", 404, "msg", "没有这条申请"));
                    }
                    x.put("agreed", true);
                    return ok(Json.obj());
                }
                case "older/clearApplyCoach":
                    asks.removeIf(x -> State.num(x.get("older")) == r.longParam("older_uuid", 0) && !Boolean.TRUE.equals(x.get("agreed")));
                    return ok(Json.obj());
                case "older/addOlderStudent":
                case "older/updateOlderStudent": {
                    long uuid = r.longParam("uuid", 0);
                    if (uuid != State.uid(r)) {
                        return Resp.json(Json.obj("code", 403, "msg", "只能修改自己的资料"));
                    }
                    Map<String, Object> s = senior(uuid);
                    if (s == null) {
                        s = Json.obj("uuid", uuid);
                        seniors.add(s);
                    }
                    for (String k : new String[] {"grade", "birthPlace", "headIcon", "declares"}) {
                        if (r.param(k) != null) {
                            s.put(k, r.param(k));
                        }
                    }
                    return ok(Json.obj());
                }
                default:
                    return null;
            }
        }
    }

    private static Resp ok(Map<String, Object> m) {
        m.put("code", 200);
        m.put("msg", "");
        return Resp.json(m);
    }

    /** A value that follows its name in the path: .../page_no/2/... */
    private static long num(String[] a, String name, long dflt) {
        for (int i = 0; i + 1 < a.length; i++) {
            if (a[i].equals(name) && a[i + 1].matches("\\d+")) {
                return Long.parseLong(a[i + 1]);
            }
        }
        return dflt;
    }

    private static Map<String, Object> senior(long uid) {
        for (Map<String, Object> s : State.list("seniors")) {
            if (State.num(s.get("uuid")) == uid) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> ask(long newer, long older) {
        for (Map<String, Object> x : State.list("seniorAsks")) {
            if (State.num(x.get("newer")) == newer && State.num(x.get("older")) == older) {
                return x;
            }
        }
        return null;
    }

    private static Map<String, Object> info(Map<String, Object> s) {
        Map<String, Object> u = State.user(State.num(s.get("uuid")));
        Map<String, Object> m = Json.obj("uuid", s.get("uuid"), "grade", s.getOrDefault("grade", ""),
                "birthPlace", s.getOrDefault("birthPlace", ""), "declares", s.getOrDefault("declares", ""), "majorname", "");
        if (u != null) {
            m.put("nickname", u.get("username"));
            m.put("gender", u.get("gender"));
            m.put("joindate", u.getOrDefault("joindate", ""));
        }
        return m;
    }
}
