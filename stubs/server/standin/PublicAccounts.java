/*
 * Stand-in for the public-account server (psp.example, CHAT_PUBLIC_NUMBER_URL): a user's
 * subscriptions (/91u/psp/sublist), search by name and by id, an account's info, menu and logo.
 * Accounts, their subscribers, menus and articles come from the seed's "public_accounts"; the IM
 * session named by the sid parameter (or the PHPSESSID cookie). Over the IM stand-in (Ims.HANDLERS)
 * it answers the account commands: subscribe 65137 (201) and unsubscribe 65138, the account's
 * group login 65139/65140, 65141 which pushes the account's articles newer than the client's last
 * as 65393, and a user's message to the account 65142, kept in the account's "inbox".
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PublicAccounts extends StandIn {

    public PublicAccounts() {
        on("psp.example", "/91u/");
    }

    @Override
    public void open() {
        Ims.HANDLERS.put(65137, (c, f) -> reply(c, f, subscribe(c.uid, Ims.str(f.body), true) ? 201 : 409));
        Ims.HANDLERS.put(65138, (c, f) -> reply(c, f, subscribe(c.uid, Ims.str(f.body), false) ? 200 : 404));
        Ims.HANDLERS.put(65139, (c, f) -> {
            Map<String, Object> a = account(Ims.str(f.body.duplicate()));
            reply(c, f, a != null && subscribers(a).contains(c.uid) ? 200 : 403);
        });
        Ims.HANDLERS.put(65140, (c, f) -> reply(c, f, 200));
        // the client's acks of the articles it got
        Ims.HANDLERS.put(65143, (c, f) -> { });
        Ims.HANDLERS.put(65144, (c, f) -> { });
        Ims.HANDLERS.put(65141, (c, f) -> {
            String pspid = Ims.str(f.body);
            int type = f.body.getShort() & 0xffff;
            int count = f.body.remaining() >= 2 ? f.body.getShort() & 0xffff : 80;
            long after = f.body.remaining() >= 8 ? f.body.getLong() : 0;
            Map<String, Object> a = account(pspid);
            boolean member = a != null && subscribers(a).contains(c.uid);
            c.send(65141, member ? 200 : 403, f.seq, new Ims.Body().str(pspid).u16(type).done());
            List<Object[]> news = new ArrayList<>();
            synchronized (PublicAccounts.class) {
                for (Object o : member ? list(a, "articles") : new ArrayList<>()) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    if (State.num(m.get("id")) > after) {
                        news.add(new Object[] {State.num(m.get("id")), State.num(m.get("time")), "<msg><sender>" + pspid + "</sender><receiver>"
                                + c.uid + "</receiver><time>" + State.num(m.get("time")) + "</time><id>" + State.num(m.get("id"))
                                + "</id><type>1</type><body fmt=\"0\"><span>" + m.get("text") + "</span></body></msg>"});
                    }
                }
            }
            if (!news.isEmpty()) {
                List<Object[]> last = news.subList(Math.max(0, news.size() - count), news.size());
                Ims.Body out = new Ims.Body().str(pspid).u16(type).u16(last.size());
                for (Object[] n : last) {
                    out.u64((Long) n[0]).u32((Long) n[1]).str((String) n[2]);
                }
                c.send(65393, 200, 0, out.done());
            }
        });
        Ims.HANDLERS.put(65142, (c, f) -> {
            String pspid = Ims.str(f.body);
            int type = f.body.getShort() & 0xffff;
            String text = Ims.str(f.body);
            Map<String, Object> a = account(pspid);
            long id = 0;
            if (a != null && subscribers(a).contains(c.uid)) {
                synchronized (PublicAccounts.class) {
                    // one id sequence per account for its articles and the messages it got
                    id = State.num(a.get("pspid")) * 10000;
                    for (String key : new String[] {"articles", "inbox"}) {
                        for (Object o : list(a, key)) {
                            id = Math.max(id, State.num(((Map<?, ?>) o).get("id")));
                        }
                    }
                    id++;
                    list(a, "inbox").add(Json.obj("id", id, "uid", c.uid, "time", System.currentTimeMillis() / 1000, "message", text));
                }
                System.out.println("standin: IMS message " + id + " from uid " + c.uid + " kept for public account " + pspid);
            }
            c.send(65142, id == 0 ? 403 : 200, f.seq, new Ims.Body().str(pspid).u16(type).u64(id).done());
        });
    }

    /** Answers a public-account command with its account and type, as the client reads them. */
    private static void reply(Ims.Conn c, Ims.Frame f, int status) throws java.io.IOException {
        f.body.rewind();
        String pspid = Ims.str(f.body);
        c.send(f.cmd, status, f.seq, new Ims.Body().str(pspid).u16(f.body.getShort() & 0xffff).done());
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @Override
    public Resp handle(Req r) throws Exception {
        if (r.path.equals("/91u/media/psplogo")) {
            // the client asks "size==100" (sic): the value is the pspid's, the size is ignored
            Map<String, Object> a = account(r.param("pspid"));
            return a == null ? Resp.error(404, "没有这个公众号") : logo(String.valueOf(a.get("pspid")));
        }
        String sid = r.param("sid");
        Long uid = sid == null ? null : State.sessions.get(sid);
        if (uid == null && State.uid(r) == 0) {
            return Resp.error(401, "请重新登录");
        }
        long me = uid != null ? uid : State.uid(r);
        synchronized (PublicAccounts.class) {
            switch (r.path) {
                case "/91u/psp/sublist": {
                    List<Object> out = new ArrayList<>();
                    for (Map<String, Object> a : State.list("public_accounts")) {
                        if (subscribers(a).contains(me)) {
                            Map<String, Object> m = row(a);
                            m.put("sub_time", a.getOrDefault("sub_time", ""));
                            m.put("unsub_time", "");
                            m.put("status", 1);
                            m.put("regtype", 0);
                            out.add(m);
                        }
                    }
                    return Resp.json(Json.obj("code", 0, "total", out.size(), "psp", page(out, r)));
                }
                case "/91u/psp/search": {
                    String name = String.valueOf(r.param("name")).trim();
                    List<Object> out = new ArrayList<>();
                    for (Map<String, Object> a : State.list("public_accounts")) {
                        if (!name.isEmpty() && String.valueOf(a.get("name")).contains(name)) {
                            out.add(row(a));
                        }
                    }
                    return Resp.json(Json.obj("code", 0, "total", out.size(), "psp", page(out, r)));
                }
                case "/91u/psp/searchex":
                case "/91u/psp/info": {
                    Map<String, Object> a = account(r.param("pspid"));
                    if (a == null) {
                        return Resp.json(Json.obj("code", 404, "msg", "没有这个公众号"));
                    }
                    Map<String, Object> m = row(a);
                    m.put("code", 0);
                    m.put("mode", a.getOrDefault("mode", 0));
                    m.put("logo", "http://psp.example/91u/media/psplogo?pspid=" + a.get("pspid"));
                    m.put("qrurl", "");
                    m.put("status", subscribers(a).contains(me) ? 1 : 0);
                    return Resp.json(m);
                }
                case "/91u/menu/get": {
                    Map<String, Object> a = account(r.param("pspid"));
                    if (a == null) {
                        return Resp.json(Json.obj("code", 404, "msg", "没有这个公众号"));
                    }
                    return Resp.json(Json.obj("code", 0, "menu", Json.write(a.getOrDefault("menu", Json.obj("button", new ArrayList<>())))));
                }
                default:
                    return null;
            }
        }
    }

    private static List<Object> page(List<Object> all, Req r) {
        int start = (int) Math.max(0, r.longParam("start", 0));
        int size = (int) Math.max(1, r.longParam("size", 100));
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + size)));
    }

    static Map<String, Object> account(String pspid) {
        for (Map<String, Object> a : State.list("public_accounts")) {
            if (String.valueOf(a.get("pspid")).equals(pspid)) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> subscribers(Map<String, Object> a) {
        return (List<Object>) a.computeIfAbsent("subscribers", k -> new ArrayList<>());
    }

    private static Map<String, Object> row(Map<String, Object> a) {
        return Json.obj("pspid", String.valueOf(a.get("pspid")), "name", a.get("name"), "type", a.getOrDefault("type", 0),
                "subcount", subscribers(a).size(), "description", a.get("description"), "subway", a.getOrDefault("subway", 0),
                "auth", a.getOrDefault("auth", 0));
    }

    /** Subscribes (on) or unsubscribes the user; false when there is no such account or nothing changes. */
    public static synchronized boolean subscribe(long uid, String pspid, boolean on) {
        Map<String, Object> a = account(pspid);
        if (a == null || subscribers(a).contains(uid) == on) {
            return false;
        }
        if (on) {
            subscribers(a).add(uid);
        } else {
            subscribers(a).remove(uid);
        }
        return true;
    }

    /** A logo: a plain square in a colour of its own. */
    private static Resp logo(String pspid) throws Exception {
        return Resp.bytes("image/png", News.png(100, 100, News.colour(pspid.hashCode())));
    }
}
