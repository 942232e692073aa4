/*
 * Stand-in for the app's flower server (WEIBO_FLOWER_SERVER_URL, flower.example; not part of the
 * app): flowerc/* and the itemc/* paths the flower screens call (getitembytype, useitem with
 * sendflower, set/get/delmessage), as NdFlowerSdk sends them with ?cuid&sid. The flowers each
 * user holds come from the seed's "flowers" key; a sent flower leaves the sender's stock and counts
 * for the receiver, who is told over the IM stand-in by the flower app's notice (task app 1064, code
 * flower); rankings and lists are made from what was sent.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Flowers extends StandIn {
    static final long FLOWER = 20000;

    public Flowers() {
        on("flower.example", "flowerc", "itemc/getitembytype", "itemc/useitem", "itemc/setmessage", "itemc/getmessage",
                "itemc/delmessage");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data() {
        Map<String, Object> f = State.map("flowers");
        if (f == null) {
            f = new LinkedHashMap<>();
            State.seed.put("flowers", f);
        }
        f.putIfAbsent("held", new LinkedHashMap<String, Object>());
        f.putIfAbsent("sent", new ArrayList<Object>());
        f.putIfAbsent("messages", new LinkedHashMap<String, Object>());
        return f;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String key) {
        return (Map<String, Object>) data().get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> sent() {
        return (List<Map<String, Object>>) data().get("sent");
    }

    private static long held(long uid) {
        return State.num(map("held").get(String.valueOf(uid)));
    }

    /** Flowers a user got (from, when not 0, only those of that sender; since, when not 0, only after that time). */
    private static long received(long uid, long from, long since) {
        long n = 0;
        for (Map<String, Object> s : sent()) {
            if (State.num(s.get("tuid")) == uid && (from == 0 || State.num(s.get("fuid")) == from)
                    && State.num(s.get("time")) >= since) {
                n += State.num(s.get("count"));
            }
        }
        return n;
    }

    /** Totals per other side: what uid got from each sender (recv) or gave to each receiver. */
    private static List<Object> perUser(long uid, boolean recv, long other, String otherKey) {
        Map<Long, Long> totals = new LinkedHashMap<>();
        for (Map<String, Object> s : sent()) {
            long mine = State.num(s.get(recv ? "tuid" : "fuid"));
            long them = State.num(s.get(recv ? "fuid" : "tuid"));
            if (mine == uid && (other == 0 || them == other)) {
                totals.merge(them, State.num(s.get("count")), Long::sum);
            }
        }
        List<Object> out = new ArrayList<>();
        totals.forEach((them, n) -> {
            Map<String, Object> u = Weibo.user(them);
            out.add(Json.obj("count", n, otherKey, them, "nickname", u.get("nickname"), "sysavatar", u.get("sysavatar")));
        });
        out.sort((a, b) -> Long.compare(State.num(((Map<?, ?>) b).get("count")), State.num(((Map<?, ?>) a).get("count"))));
        return out;
    }

    /** The users ranked by flowers received: those who pass keep, by gender when given, top count. */
    private static List<Object> rank(Req r, java.util.function.Predicate<Map<String, Object>> keep, long since) {
        long gender = r.longParam("gender", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : State.list("users")) {
            if (keep.test(u) && (gender == 0 || State.num(u.get("gender")) == gender)) {
                long uid = State.num(u.get("uid"));
                rows.add(Json.obj("uid", uid, "nickname", u.get("nickname"), "total", received(uid, 0, since)));
            }
        }
        rows.sort((a, b) -> Long.compare(State.num(b.get("total")), State.num(a.get("total"))));
        List<Object> out = new ArrayList<>();
        long min = r.longParam("rank_min", 1);
        long max = r.longParam("rank_max", r.longParam("count", 20));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", i + 1);
            if (i + 1 >= min && i + 1 <= max) {
                out.add(rows.get(i));
            }
        }
        return out;
    }

    private static boolean friends(long a, long b) {
        for (Object pair : State.list("friends")) {
            List<?> p = (List<?>) pair;
            if (State.num(p.get(0)) == a && State.num(p.get(1)) == b || State.num(p.get(0)) == b && State.num(p.get(1)) == a) {
                return true;
            }
        }
        return false;
    }

    private static long today() {
        long now = System.currentTimeMillis() / 1000;
        return now - now % 86400;
    }

    @Override
    public Resp handle(Req r) throws Exception {
        long me = Weibo.caller(r);
        if (me == 0) {
            return Resp.error(401, "sid invalid");
        }
        String p = r.path;
        synchronized (Flowers.class) {
            if (p.startsWith("/itemc/getitembytype")) {
                // other types (lottery chances, raffle tickets) are the task stand-in's
                return r.longParam("type", FLOWER) == FLOWER ? Resp.json(Json.obj("item_sum", held(me))) : null;
            }
            if (p.startsWith("/itemc/useitem")) {
                long amount = r.longParam("amount", 0);
                Object send = r.jsonMap().get("sendflower");
                long tuid = send instanceof Map ? State.num(((Map<?, ?>) send).get("tuid")) : 0;
                if (tuid == 0 || State.user(tuid) == null) {
                    return Resp.error(404, "收花人不存在");
                }
                if (tuid == me) {
                    return Resp.error(400, "不能给自己送花");
                }
                if (amount <= 0 || amount > held(me)) {
                    return Resp.error(400, "鲜花不足");
                }
                map("held").put(String.valueOf(me), held(me) - amount);
                long now = System.currentTimeMillis() / 1000;
                sent().add(Json.obj("fuid", me, "tuid", tuid, "count", amount, "time", now));
                Ims.notice(tuid, Json.write(Json.obj("appid", 1064, "permcode", "flower", "msgtype", 0, "msgbody", Json.write(
                        Json.obj("content", State.user(me).get("nickname") + "送了你" + amount + "朵鲜花", "type", 1, "uid", me)))));
                return Resp.json(Json.obj("sendflower", Json.obj("num", received(tuid, 0, 0)), "servertime", now,
                        "itemids", List.of(Json.obj("itemid", FLOWER, "amount", held(me), "itemtype", FLOWER, "del_time", 0))));
            }
            if (p.startsWith("/itemc/setmessage")) {
                String key = me + "/" + r.param("mtype");
                Map<String, Object> m = Json.obj();
                if (r.param("voicedata") != null) {
                    m.put("voiceurl", "http://flower.example/flowerc/voice/" + me + "/" + r.param("mtype"));
                    m.put("voicedata", r.param("voicedata"));
                } else {
                    m.put("message", r.param("message"));
                }
                map("messages").put(key, m);
                return Resp.json(m.containsKey("voiceurl") ? Json.obj("voiceurl", m.get("voiceurl")) : Json.obj("message", m.get("message")));
            }
            if (p.startsWith("/itemc/getmessage")) {
                Object m = map("messages").get(r.longParam("fuid", me) + "/" + r.param("mtype"));
                Map<String, Object> out = Json.obj();
                if (m instanceof Map) {
                    for (String k : new String[] {"message", "voiceurl"}) {
                        if (((Map<?, ?>) m).get(k) != null) {
                            out.put(k, ((Map<?, ?>) m).get(k));
                        }
                    }
                }
                return Resp.json(out);
            }
            if (p.startsWith("/itemc/delmessage")) {
                map("messages").remove(me + "/" + r.param("mtype"));
                return Resp.json(Json.obj());
            }
            if (p.startsWith("/flowerc/voice/")) {
                String[] s = r.after("/flowerc/voice/");
                Object m = s.length < 2 ? null : map("messages").get(s[0] + "/" + s[1]);
                Object v = m instanceof Map ? ((Map<?, ?>) m).get("voicedata") : null;
                return v == null ? Resp.error(404, "no voice") : Resp.bytes("audio/amr", java.util.Base64.getMimeDecoder().decode(v.toString()));
            }
            if (p.startsWith("/flowerc/userflowerinfo")) {
                long fuid = r.longParam("fuid", me);
                Map<String, Object> out = Json.obj("flower", received(fuid, 0, 0),
                        "issend", received(fuid, me, today()) > 0 ? 1 : 0);
                Object m = map("messages").get(fuid + "/1");
                if (m instanceof Map) {
                    for (String k : new String[] {"message", "voiceurl"}) {
                        if (((Map<?, ?>) m).get(k) != null) {
                            out.put(k, ((Map<?, ?>) m).get(k));
                        }
                    }
                }
                return Resp.json(out);
            }
            if (p.startsWith("/flowerc/flowerinforecv") || p.startsWith("/flowerc/flowerinfosend")) {
                boolean recv = p.startsWith("/flowerc/flowerinforecv");
                long owner = recv ? r.longParam("tuid", me) : me;
                List<Object> all = perUser(owner, recv, recv ? r.longParam("fuid", 0) : r.longParam("tuid", 0), recv ? "fuid" : "tuid");
                int pos = (int) Math.min(all.size(), r.longParam("pos", 0));
                List<Object> data = all.subList(pos, (int) Math.min(all.size(), pos + r.longParam("size", 20)));
                long total = 0;
                for (Object o : all) {
                    total += State.num(((Map<?, ?>) o).get("count"));
                }
                return Resp.json(Json.obj(recv ? "flowertotal" : "number", total, "data", new ArrayList<>(data)));
            }
            if (p.startsWith("/flowerc/friendflowersdesc")) {
                return Resp.json(Json.obj("result", rank(r, u -> State.num(u.get("uid")) == me || friends(me, State.num(u.get("uid"))), 0)));
            }
            if (p.startsWith("/flowerc/userflowersrank") || p.startsWith("/flowerc/userflowersdesc")) {
                long dept = r.longParam("deptid", 0);
                long since = r.longParam("history", 1) == 0 ? today() : 0;
                return Resp.json(Json.obj("data", rank(r, u -> dept == 0 || State.num(u.get("deptid")) == dept, since)));
            }
            if (p.startsWith("/flowerc/rankad")) {
                List<Object> data = new ArrayList<>();
                for (Object o : rank(r, u -> true, 0)) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    data.add(List.of(m.get("uid"), m.get("total")));
                }
                return Resp.json(Json.obj("data", data));
            }
        }
        return null;
    }
}
