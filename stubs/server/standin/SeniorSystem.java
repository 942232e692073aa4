/*
 * Stand-in for the senior-system server's carrier offers (not part of the app): the Unicom flow
 * package (senior.example/gxtyx/advact/...): whether the user's unit offers it (the seed's
 * "woflow_units"), applying for it once per user, and whether the user has got it.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SeniorSystem extends StandIn {
    /** uap uid -> the phone (IMEI) it was applied from. */
    private final Map<String, String> granted = new ConcurrentHashMap<>();

    public SeniorSystem() {
        on("senior.example", "gxtyx/advact/");
    }

    @Override
    public Resp handle(Req r) {
        if (State.uid(r) == 0) {
            return Resp.error(401, "请重新登录");
        }
        String[] p = r.after("/gxtyx/advact/");
        if (p.length == 1 && p[0].equals("applyWOflowBag")) {
            if (!open(r.longParam("unitID", 0))) {
                return Resp.json(Json.obj("code", 403, "msg", "你所在的学校暂未开通流量包"));
            }
            if (granted.containsKey(r.param("uuid"))) {
                return Resp.json(Json.obj("code", 409, "msg", "你已领取过流量包"));
            }
            granted.put(r.param("uuid"), String.valueOf(r.param("imei")));
            return Resp.json(Json.obj("code", 200));
        }
        if (p.length == 4 && p[0].equals("judgeGotWOflowBag")) {
            return Resp.json(Json.obj("code", 200, "count", granted.containsKey(p[1]) ? 1 : 0));
        }
        if (p.length == 2 && p[0].equals("judgeOpenWOflowBag")) {
            return Resp.json(Json.obj("code", 200, "count", open(Long.parseLong(p[1])) ? 1 : 0));
        }
        return null;
    }

    private static boolean open(long unit) {
        for (Object u : (java.util.List<?>) State.seed.getOrDefault("woflow_units", new java.util.ArrayList<>())) {
            if (State.num(u) == unit) {
                return true;
            }
        }
        return false;
    }
}
