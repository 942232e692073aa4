/*
 * Stand-in for the task part of the OA server (oa.example, OASERVICEURL): the task centre
 * (/ajax/tasks), experience and rewards (/ajax/score/*), the daily sign-in (/ajax/sign/*),
 * birthdays (/ajax/birthday/*) and the lottery (/v2/point/api/). Tasks, levels and prizes come
 * from the seed ("tasks", "task_levels", "prizes"); each user's experience, money, lottery chances,
 * finished actions (rewards to claim), sign-in days, blessings and draws are kept under
 * "task_users"; a level reached gives a lottery chance. The lottery's count of chances is asked
 * from the item server (flower.example itemc/getitembytype): type 10000 is the user's chances, another
 * type counts the user's items of it in the item stand-in's "items", which a draw of that type
 * spends (flowers, 20000, are the flower stand-in's). The caller is the PHPSESSID cookie's session (the sid parameter on the item server).
 */
package standin;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Tasks extends StandIn {
    private static final String LOT = "/v2/point/api/";
    private final Random random = new Random();
    private long turnId = 1;

    public Tasks() {
        on("oa.example", "/ajax/tasks", "/ajax/score/", "/ajax/sign/", "/ajax/birthday/", LOT);
        on("flower.example", "itemc/getitembytype");
    }

    /** The user's items of a type (a type ending in 0000, its whole range) in the item stand-in's store. */
    private static List<Map<String, Object>> items(long uid, long type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : State.list("items")) {
            long t = State.num(i.get("itemtype"));
            if (State.num(i.get("uid")) == uid && (t == type || type % 10000 == 0 && t / 10000 == type / 10000) && State.num(i.get("pack_num")) > 0) {
                out.add(i);
            }
        }
        return out;
    }

    @Override
    public Resp handle(Req r) throws Exception {
        synchronized (State.class) {
            return answer(r);
        }
    }

    private Resp answer(Req r) throws Exception {
        long uid = State.uid(r);
        if ("flower.example".equalsIgnoreCase(r.host)) {
            uid = Items.caller(r);
            long type = r.longParam("type", 10000);
            if (type == 20000) {
                return null;
            }
            long sum = type == 10000 ? State.num(user(uid).get("lotterychance")) : 0;
            for (Map<String, Object> i : type == 10000 ? new ArrayList<Map<String, Object>>() : items(uid, type)) {
                sum += State.num(i.get("pack_num"));
            }
            return uid == 0 ? Resp.json(401, Json.obj("msg", "sid invalid")) : Resp.json(Json.obj("item_sum", sum));
        }
        if (r.path.startsWith(LOT + "jackpot/img") || r.path.startsWith(LOT + "prize/img")) {
            return picture(r.longParam("cid", r.longParam("pid", 0)));
        }
        if (uid == 0) {
            return r.path.startsWith(LOT) ? Resp.error(401, "未登录或会话过期") : Resp.json(Json.obj("code", 401, "msg", "请重新登录"));
        }
        Map<String, Object> me = user(uid);
        String p = r.path.startsWith(LOT) ? r.path.substring(LOT.length()) : r.path.substring("/ajax/".length());
        switch (p) {
            case "tasks":
                return Resp.json(tasks(uid, me));
            case "tasks/finish":
                return Resp.json(ok("summary", "今天完成了" + finished(uid, me) + "个任务", "level", level(me).get("level"),
                        "range", range(uid, me).size(), "ranges", range(uid, me)));
            case "tasks/personal":
                return Resp.json(ok("process", process(uid, me), "summary", "已完成" + finished(uid, me) + "/" + State.list("tasks").size() + "个任务"));
            case "tasks/reward":
                return Resp.json(ok("exp", today(me, "exp"), "money", today(me, "money"), "flower", 0));
            case "tasks/edit":
                map(me, "isnew").put(r.param("itemid"), r.longParam("isnew", 0));
                return Resp.json(ok());
            case "score/info":
                long who = r.longParam("uid", 0);
                return Resp.json(ok("score", score(who > 0 ? who : uid)));
            case "score/getactionlist":
                return Resp.json(ok("action", list(me, "actions")));
            case "score/receivescore":
                return receive(me, r.param("itemcode"), r.longParam("actionid", 0));
            case "score/getitemlist":
                List<Object> items = new ArrayList<>();
                for (Object t : (List<?>) tasks(uid, me).get("tasks")) {
                    Map<?, ?> m = (Map<?, ?>) t;
                    items.add(Json.obj("isopen", 1, "itemname", m.get("itemname"), "condition", m.get("condition"), "exp", m.get("exp"),
                            "money", m.get("money"), "flower", 0, "status", m.get("status"), "itemcode", m.get("itemcode"), "url", ""));
                }
                return Resp.json(ok("items", items));
            case "sign/gettodaystatus":
                return Resp.json(ok("status", list(me, "signs").contains(LocalDate.now().toString()) ? 1 : 0));
            case "sign/usersign":
                if (list(me, "signs").contains(LocalDate.now().toString())) {
                    return Resp.json(Json.obj("code", 403, "msg", "今天已经签到过了"));
                }
                list(me, "signs").add(LocalDate.now().toString());
                act(me, "SIGNIN");
                return Resp.json(ok("score", Json.obj("totalscore", State.num(me.get("totalexp")))));
            case "sign/getsignlist":
                List<Object> days = new ArrayList<>();
                for (Object d : list(me, "signs")) {
                    if (d.toString().startsWith(String.valueOf(r.param("signmonth")))) {
                        days.add(d);
                    }
                }
                return Resp.json(ok("signlist", days));
            case "birthday/birthuserlist":
                List<Object> users = new ArrayList<>();
                for (Map<String, Object> u : near(uid)) {
                    users.add(Json.obj("uid", u.get("uid"), "username", u.get("username"), "unit_id", State.map("unit").get("unitid"),
                            "deptid", u.get("deptid"), "deptname", dept(u), "blesscount", blessers(State.num(u.get("uid"))).size(),
                            "isblessed", blessers(State.num(u.get("uid"))).contains(uid) ? 1 : 0));
                }
                return Resp.json(ok("updatetime", System.currentTimeMillis() / 1000, "birth_users", users));
            case "birthday/birthremindlist":
                List<Object> remind = new ArrayList<>();
                for (Map<String, Object> u : near(uid)) {
                    // usertype 0: a friend or classmate; the birthday's next day as the app compares it (yyyyMMdd)
                    remind.add(Json.obj("uid", u.get("uid"), "usertype", 0, "username", u.get("username"), "workid", u.get("workid"),
                            "birthday", LocalDate.now().plusDays(daysTo(u)).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)));
                }
                return Resp.json(ok("remind_users", remind));
            case "birthday/birthuser":
                long bu = r.longParam("uid", uid);
                Map<String, Object> u = State.user(bu);
                return u == null ? Resp.json(Json.obj("code", 404, "msg", "没有这个用户")) : Resp.json(ok("data", Json.obj("birthday",
                        u.get("birthday"), "blesscount", blessers(bu).size(), "isblessed", blessers(bu).contains(uid) ? 1 : 0)));
            case "birthday/bless":
                return bless(uid, me, r.longParam("uid", 0));
            case "birthday/myblesslist":
                List<Object> bless = new ArrayList<>();
                for (Object b : list(me, "blessed_by")) {
                    Map<?, ?> m = (Map<?, ?>) b;
                    Map<String, Object> from = State.user(State.num(m.get("uid")));
                    bless.add(Json.obj("uid", m.get("uid"), "username", from.get("username"), "workid", from.get("workid"), "addtime", m.get("addtime")));
                }
                return Resp.json(ok("total", bless.size(), "updatetime", System.currentTimeMillis() / 1000, "bless_users", bless));
            default:
                return lottery(r, uid, me, p);
        }
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("code", 200, "msg", "ok");
        m.putAll(Json.obj(kv));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    /** The user's task state, made on first use. */
    private static Map<String, Object> user(long uid) {
        Map<String, Object> all = State.map("task_users");
        if (all == null) {
            all = new LinkedHashMap<>();
            State.seed.put("task_users", all);
        }
        return map(all, String.valueOf(uid));
    }

    private static Map<String, Object> level(Map<String, Object> me) {
        long exp = State.num(me.get("totalexp"));
        Map<String, Object> found = null;
        for (Map<String, Object> l : State.list("task_levels")) {
            if (found == null || exp >= State.num(l.get("minscore"))) {
                found = l;
            }
        }
        return found;
    }

    private static Map<String, Object> score(long uid) {
        Map<String, Object> u = user(uid);
        return Json.obj("uid", uid, "totalexp", State.num(u.get("totalexp")), "lotterychance", State.num(u.get("lotterychance")),
                "totalmoney", State.num(u.get("totalmoney")), "updatetime", System.currentTimeMillis() / 1000,
                "signstatus", list(u, "signs").contains(LocalDate.now().toString()) ? 1 : 0, "levelinfo", level(u));
    }

    /** The task's actions (today's for a daily one; for the reward task, the rewards claimed). */
    private static int done(Map<String, Object> me, Map<String, Object> t) {
        String code = (String) t.get("itemcode");
        int n = 0;
        for (Object o : list(me, "actions")) {
            Map<?, ?> a = (Map<?, ?>) o;
            boolean today = Boolean.FALSE.equals(t.get("daily")) || LocalDate.now().toString().equals(a.get("date"));
            if (today && ("SCORE".equals(code) ? State.num(a.get("status")) == 1 : code.equals(a.get("itemcode")))) {
                n++;
            }
        }
        return n;
    }

    private static int finished(long uid, Map<String, Object> me) {
        int n = 0;
        for (Map<String, Object> t : State.list("tasks")) {
            n += done(me, t) >= State.num(t.get("condition_n")) ? 1 : 0;
        }
        return n;
    }

    private static int process(long uid, Map<String, Object> me) {
        return State.list("tasks").isEmpty() ? 0 : finished(uid, me) * 100 / State.list("tasks").size();
    }

    private static long today(Map<String, Object> me, String key) {
        long sum = 0;
        for (Object o : list(me, "actions")) {
            Map<?, ?> a = (Map<?, ?>) o;
            if (State.num(a.get("status")) == 1 && LocalDate.now().toString().equals(a.get("received"))) {
                sum += State.num(a.get(key));
            }
        }
        return sum;
    }

    /** The users of the unit with less experience than the caller. */
    private static List<Object> range(long uid, Map<String, Object> me) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> u : State.list("users")) {
            long other = State.num(u.get("uid"));
            if (other != uid && State.num(user(other).get("totalexp")) < State.num(me.get("totalexp"))) {
                out.add(Json.obj("id", other, "name", u.get("username")));
            }
        }
        return out;
    }

    private static Map<String, Object> tasks(long uid, Map<String, Object> me) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : State.list("tasks")) {
            int m = done(me, t);
            long n = State.num(t.get("condition_n"));
            Object isnew = map(me, "isnew").get(String.valueOf(t.get("itemid")));
            out.add(Json.obj("isopen", 1, "itemcode", t.get("itemcode"), "itemname", t.get("itemname"), "itemdesc", t.get("itemdesc"),
                    "scoretype", 1, "exp", t.get("exp"), "money", t.get("money"), "flower", 0, "type", 1,
                    "condition", m + "/" + n, "expiredate", LocalDate.now().toString(), "partakers", 0, "condition_m", Math.min(m, n),
                    "condition_n", n, "status", m >= n ? 1 : 0, "statusimg", 0, "times", m, "url", "", "itemid", t.get("itemid"),
                    "isnew", isnew == null ? 1 : isnew));
        }
        Map<String, Object> lv = level(me);
        return ok("process", process(uid, me), "level", lv.get("level"), "exp", State.num(me.get("totalexp")),
                "exp_up", lv.get("maxscore"), "range", range(uid, me).size(), "reward", "", "exp_rec", today(me, "exp"),
                "money_rec", today(me, "money"), "tasks", out);
    }

    /** A finished action of a task: a reward the user may claim. */
    private static void act(Map<String, Object> me, String code) {
        for (Map<String, Object> t : State.list("tasks")) {
            if (code.equals(t.get("itemcode"))) {
                list(me, "actions").add(Json.obj("actionid", list(me, "actions").size() + 1, "itemcode", code, "itemname", t.get("itemname"),
                        "exp", t.get("exp"), "money", t.get("money"), "status", 0, "date", LocalDate.now().toString()));
            }
        }
    }

    private static Resp receive(Map<String, Object> me, String code, long actionId) {
        for (Object o : list(me, "actions")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> a = (Map<String, Object>) o;
            if (a.get("itemcode").equals(code) && (actionId == 0 || State.num(a.get("actionid")) == actionId)
                    && State.num(a.get("status")) == 0) {
                Object before = level(me).get("level");
                a.put("status", 1);
                a.put("received", LocalDate.now().toString());
                me.put("totalexp", State.num(me.get("totalexp")) + State.num(a.get("exp")));
                me.put("totalmoney", State.num(me.get("totalmoney")) + State.num(a.get("money")));
                boolean up = !before.equals(level(me).get("level"));
                me.put("lotterychance", State.num(me.get("lotterychance")) + (up ? 1 : 0));
                return Resp.json(ok("exp", a.get("exp"), "levelup", before.equals(level(me).get("level")) ? 0 : 1, "money", a.get("money")));
            }
        }
        return Resp.json(Json.obj("code", 409, "msg", "没有可领取的奖励"));
    }

    /** Friends and classmates, the next birthday first. */
    private static List<Map<String, Object>> near(long uid) {
        Map<String, Object> me = State.user(uid);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : State.list("users")) {
            boolean friend = false;
            for (Object f : State.list("friends")) {
                List<?> pair = (List<?>) f;
                friend |= State.num(pair.get(0)) == uid && State.num(pair.get(1)) == State.num(u.get("uid"))
                        || State.num(pair.get(1)) == uid && State.num(pair.get(0)) == State.num(u.get("uid"));
            }
            boolean classmate = State.num(u.get("class_id")) != 0 && State.num(u.get("class_id")) == State.num(me.get("class_id"));
            if (State.num(u.get("uid")) != uid && (friend || classmate) && u.get("birthday") != null) {
                out.add(u);
            }
        }
        out.sort((a, b) -> Long.compare(daysTo(a), daysTo(b)));
        return out;
    }

    private static long daysTo(Map<String, Object> u) {
        LocalDate now = LocalDate.now();
        LocalDate next = MonthDay.parse("--" + u.get("birthday").toString().substring(5)).atYear(now.getYear());
        return (next.isBefore(now) ? next.plusYears(1) : next).toEpochDay() - now.toEpochDay();
    }

    private static String dept(Map<String, Object> u) {
        for (Map<String, Object> d : State.list("departments")) {
            if (State.num(d.get("deptid")) == State.num(u.get("deptid"))) {
                return (String) d.get("deptname");
            }
        }
        return "";
    }

    /** The uids that blessed the user this year. */
    private static List<Long> blessers(long uid) {
        List<Long> out = new ArrayList<>();
        for (Object o : list(user(uid), "blessed_by")) {
            Map<?, ?> b = (Map<?, ?>) o;
            if (State.num(b.get("year")) == LocalDate.now().getYear()) {
                out.add(State.num(b.get("uid")));
            }
        }
        return out;
    }

    private static Resp bless(long uid, Map<String, Object> me, long to) {
        if (State.user(to) == null || to == uid) {
            return Resp.json(Json.obj("code", 405, "msg", "不能祝福这个用户"));
        }
        if (blessers(to).contains(uid)) {
            return Resp.json(Json.obj("code", 409, "msg", "今年已经祝福过了"));
        }
        list(user(to), "blessed_by").add(Json.obj("uid", uid, "year", LocalDate.now().getYear(), "addtime", System.currentTimeMillis() / 1000));
        act(me, "BIRTHBLESS");
        Map<String, Object> t = null;
        for (Map<String, Object> x : State.list("tasks")) {
            t = "BIRTHBLESS".equals(x.get("itemcode")) ? x : t;
        }
        return Resp.json(ok("uid", to, "blesscount", blessers(to).size(), "exp", t == null ? 0 : t.get("exp"),
                "money", t == null ? 0 : t.get("money"), "updatetime", System.currentTimeMillis() / 1000));
    }

    private static Map<String, Object> prizeOut(Map<String, Object> p) {
        return Json.obj("cate_id", p.get("cate_id"), "cate_name", p.get("cate_name"), "prize_id", p.get("prize_id"),
                "prize_name", p.get("prize_name"), "short_name", p.get("short_name"), "rank", p.get("rank"));
    }

    private static List<Object> draws(Long uid, long rank) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> all = State.list("lottery_draws");
        for (int k = all.size() - 1; k >= 0; k--) {
            Map<String, Object> d = all.get(k);
            if ((uid == null || State.num(d.get("uid")) == uid) && (rank == 0 || State.num(d.get("rank")) == rank)) {
                out.add(d);
            }
        }
        return out;
    }

    private static List<Object> page(List<Object> all, Req r) {
        int start = (int) Math.max(0, r.longParam("start", 0));
        int size = (int) r.longParam("size", 20);
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(0, size))));
    }

    private Resp lottery(Req r, long uid, Map<String, Object> me, String p) {
        List<Map<String, Object>> prizes = State.list("prizes");
        switch (p) {
            case "jackpot/list":
                List<Object> cats = new ArrayList<>();
                prizes.forEach(x -> cats.add(prizeOut(x)));
                return Resp.json(Json.obj("turnid", turnId, "categories", cats));
            case "lottery":
                if (r.longParam("turnid", 0) != turnId) {
                    return Resp.error(409, "奖池已过期，请重新加载");
                }
                long itemtype = r.longParam("itemtype", 10000);
                List<Map<String, Object>> tickets = itemtype == 10000 ? null : items(uid, itemtype);
                if (tickets == null ? State.num(me.get("lotterychance")) <= 0 : tickets.isEmpty()) {
                    return Resp.error(403, "抽奖次数已用完");
                }
                long total = 0;
                for (Map<String, Object> x : prizes) {
                    total += State.num(x.get("stock")) > 0 ? State.num(x.get("weight")) : 0;
                }
                if (total == 0) {
                    return Resp.error(407, "奖品已经被抽完");
                }
                long pick = (long) (random.nextDouble() * total);
                Map<String, Object> won = null;
                for (Map<String, Object> x : prizes) {
                    long w = State.num(x.get("stock")) > 0 ? State.num(x.get("weight")) : 0;
                    if (won == null && pick < w) {
                        won = x;
                    }
                    pick -= w;
                }
                if (tickets == null) {
                    me.put("lotterychance", State.num(me.get("lotterychance")) - 1);
                } else {
                    tickets.get(0).put("pack_num", State.num(tickets.get(0).get("pack_num")) - 1);
                }
                won.put("stock", State.num(won.get("stock")) - 1);
                Map<String, Object> d = Json.obj("id", State.list("lottery_draws").size() + 1, "uid", uid,
                        "user_name", State.user(uid).get("username"), "rank", won.get("rank"), "prize_name", won.get("prize_name"),
                        "short_name", won.get("short_name"), "create_dt", System.currentTimeMillis() / 1000, "prize_id", won.get("prize_id"),
                        "cate_id", won.get("cate_id"), "flag", 1, "status", 0, "comment", "");
                State.list("lottery_draws").add(d);
                return Resp.json(d);
            case "log/marquee":
                return Resp.json(Json.obj("prize", page(draws(null, 0), r)));
            case "log/user":
                return Resp.json(Json.obj("prize", page(draws(uid, 0), r)));
            case "log/rank":
                List<Object> ranked = draws(null, r.longParam("rank", 0));
                return Resp.json(Json.obj("total", ranked.size(), "prize", page(ranked, r)));
            case "log/del":
                boolean gone = State.list("lottery_draws").removeIf(x -> State.num(x.get("id")) == r.longParam("id", 0) && State.num(x.get("uid")) == uid);
                return gone ? Resp.json(Json.obj()) : Resp.error(404, "没有这条记录");
            case "log/list":
            case "prize/list":
                Map<String, Object> byRank = new LinkedHashMap<>();
                for (Map<String, Object> x : prizes) {
                    long rank = State.num(x.get("rank"));
                    Map<String, Object> g = map(byRank, String.valueOf(rank));
                    if (p.equals("prize/list")) {
                        list(g, "prize").add(prizeOut(x));
                    } else if (g.isEmpty()) {
                        g.put("alltotal", prizes.stream().filter(y -> State.num(y.get("rank")) == rank).mapToLong(y -> State.num(y.get("total"))).sum());
                        g.put("total", draws(null, rank).size());
                        g.put("rank", rank);
                        g.put("prize", draws(null, rank));
                    }
                }
                return Resp.json(byRank);
            default:
                return null;
        }
    }

    /** A prize picture: a plain square in a colour of its own. */
    private static Resp picture(long id) throws Exception {
        return Resp.bytes("image/png", News.png(120, 120, News.colour(id)));
    }
}
