/*
 * Stand-in for the item (gift) server, WEIBO_FLOWER_SERVER_URL's itemc/* paths that the backpack
 * calls (not part of the app): the item types and each user's items from the seed ("itemtypes",
 * "items", "giftsrecv"); a gift given moves from the sender's pack to the receiver's with its
 * message (and voice), listed in the receiver's gift box and told to them as a gift app message over
 * the IMS stand-in; a gift pack used yields what its type holds. The caller is the session of the sid the client puts in the query.
 */
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class Items extends StandIn {
    private static final Map<String, byte[]> VOICES = new java.util.concurrent.ConcurrentHashMap<>();

    public Items() {
        on("flower.example", "itemc/itemtypelist", "itemc/recvlist", "itemc/myitemlist", "itemc/give", "itemc/use", "itemc/voice/");
    }

    /** The caller's uid: the session of the sid in the query, else of its cookie; 0 when none. */
    static long caller(Req r) {
        Long q = r.query.get("sid") == null ? null : State.sessions.get(r.query.get("sid"));
        return q != null ? q : State.uid(r);
    }

    static Map<String, Object> type(long itemtype) {
        for (Map<String, Object> t : State.list("itemtypes")) {
            if (State.num(t.get("itemtype")) == itemtype) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, Object> item(long uid, long itemid) {
        for (Map<String, Object> i : State.list("items")) {
            if (State.num(i.get("itemid")) == itemid && State.num(i.get("uid")) == uid) {
                return i;
            }
        }
        return null;
    }

    /** Adds amount of a type to a user's pack, as a new item; its id. */
    private static long add(long uid, long itemtype, long amount, long sourceType, long sourceId) {
        long id = 1;
        for (Map<String, Object> i : State.list("items")) {
            id = Math.max(id, State.num(i.get("itemid")) + 1);
        }
        State.list("items").add(Json.obj("itemid", id, "uid", uid, "itemtype", itemtype, "pack_num", amount, "del_time", 0,
                "whitelisted", 0, "source_type", sourceType, "source_id", sourceId));
        return id;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int start = (int) Math.min(all.size(), Math.max(0, r.longParam("start", 0)));
        return all.subList(start, (int) Math.min(all.size(), start + r.longParam("count", 20)));
    }

    @Override
    public Resp handle(Req r) throws Exception {
        if (r.path.startsWith("/itemc/voice/")) {
            byte[] v = VOICES.get(r.path.substring("/itemc/voice/".length()));
            return v == null ? null : Resp.bytes("application/octet-stream", v);
        }
        long uid = caller(r);
        if (uid == 0) {
            return Resp.json(401, Json.obj("msg", "sid invalid"));
        }
        long now = System.currentTimeMillis() / 1000;
        synchronized (State.class) {
            switch (r.path) {
                case "/itemc/itemtypelist": {
                    List<Object> data = new ArrayList<>();
                    for (Map<String, Object> t : State.list("itemtypes")) {
                        if (State.num(t.get("updatetime")) >= r.longParam("updatetime", 0)) {
                            data.add(t);
                        }
                    }
                    return Resp.json(Json.obj("data", data));
                }
                case "/itemc/recvlist": {
                    List<Object> mine = new ArrayList<>();
                    for (Map<String, Object> g : State.list("giftsrecv")) {
                        if (State.num(g.get("touid")) == uid) {
                            mine.add(0, g);
                        }
                    }
                    return Resp.json(Json.obj("servertime", now, "data", page(mine, r)));
                }
                case "/itemc/myitemlist": {
                    List<Object> mine = new ArrayList<>();
                    for (Map<String, Object> i : State.list("items")) {
                        if (State.num(i.get("uid")) == uid && State.num(i.get("pack_num")) > 0) {
                            mine.add(i);
                        }
                    }
                    return Resp.json(Json.obj("servertime", now, "data", page(mine, r)));
                }
                case "/itemc/give": {
                    Map<String, Object> i = item(uid, r.longParam("itemid", 0));
                    long amount = r.longParam("amount", 0);
                    long to = r.longParam("tuid", 0);
                    if (i == null || amount <= 0 || amount > State.num(i.get("pack_num"))) {
                        return Resp.json(400, Json.obj("msg", "礼物数量不足"));
                    }
                    Map<String, Object> t = type(State.num(i.get("itemtype")));
                    if (t == null || State.num(t.get("exclusive")) == 1) {
                        return Resp.json(400, Json.obj("msg", "该礼物不能赠送"));
                    }
                    if (State.user(to) == null || to == uid) {
                        return Resp.json(400, Json.obj("msg", "赠送对象不存在"));
                    }
                    String url = "";
                    if (r.param("voicedata") != null) {
                        String name = VOICES.size() + 1 + "." + r.param("voiceext");
                        VOICES.put(name, Base64.getMimeDecoder().decode(r.param("voicedata")));
                        url = "http://flower.example/itemc/voice/" + name;
                    }
                    i.put("pack_num", State.num(i.get("pack_num")) - amount);
                    long gotId = add(to, State.num(i.get("itemtype")), amount, 2, uid);
                    String msg = r.param("message");
                    Map<String, Object> recv = Json.obj("touid", to, "uid", uid, "itemtype", i.get("itemtype"), "count", amount,
                            "message", msg == null ? t.get("default_msg") : msg, "voiceurl", url, "updatetime", now);
                    State.list("giftsrecv").add(recv);
                    // the receiver's gift notice: a task app message (json, type 100) pushed over the IMS as 31
                    Map<String, Object> app = new java.util.HashMap<>(recv);
                    app.putAll(Json.obj("appid", 1064, "permcode", "present", "msgtype", 0, "servertime", now, "itemids",
                            List.of(Json.obj("itemid", gotId, "amount", amount, "del_time", 0)), "msgbody",
                            Json.obj("content", State.user(uid).get("username") + "送给你" + amount + "个" + t.get("name"))));
                    byte[] text = Json.write(app).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    long id = Ims.IDS.incrementAndGet();
                    Ims.deliver(to, 31, id, new Ims.Body().u8(100).u64(uid).u64(uid).u32(now).u64(id).u16(text.length).raw(text).done(), true);
                    return Resp.json(Json.obj("itemid_num", i.get("pack_num"), "url", url));
                }
                case "/itemc/use": {
                    Map<String, Object> i = item(uid, r.longParam("itemid", 0));
                    long amount = r.longParam("amount", 0);
                    if (i == null || amount <= 0 || amount > State.num(i.get("pack_num"))) {
                        return Resp.json(400, Json.obj("msg", "礼包数量不足"));
                    }
                    Map<String, Object> t = type(State.num(i.get("itemtype")));
                    if (!(t.get("holds") instanceof List)) {
                        return Resp.json(400, Json.obj("msg", "该道具不能打开"));
                    }
                    i.put("pack_num", State.num(i.get("pack_num")) - amount);
                    List<Object> got = new ArrayList<>();
                    for (Object o : (List<?>) t.get("holds")) {
                        Map<?, ?> h = (Map<?, ?>) o;
                        long n = State.num(h.get("amount")) * amount;
                        add(uid, State.num(h.get("itemtype")), n, 1, 0);
                        got.add(Json.obj("itemtype", h.get("itemtype"), "amount", n));
                    }
                    return Resp.json(Json.obj("data", got));
                }
                default:
                    return null;
            }
        }
    }
}
