/*
 * Stand-in for the school's join-an-organisation service (not part of the app): an account not yet
 * bound to a member of the school (seed join.accounts, logged in through the passport stand-in
 * with uid and unit 0) proves the name and mobile number the school has for a member (seed
 * join.members) with an SMS code (OA join/verify, the code printed in the log; join/bindcheck asked
 * first with no code answers 416, or 409 when no member matches), finds the members
 * that match (OA join/bindcheck) and binds the account to them (LAPI join/bind); its next login is
 * the member's. A logged-in member's account proves itself the same way and stays bound to its
 * member. A user's request to the school for a manual check (OAP unit/servicesim) is kept and
 * printed in the log for the operators.
 */
package standin;

import java.util.List;
import java.util.Map;

public class Join extends StandIn {
    /** SMS code per mobile number, as sent last. */
    private final Map<String, String> codes = new java.util.concurrent.ConcurrentHashMap<>();
    /** The code sent last, as the user reads it off the SMS. */
    public static volatile String lastCode;

    public Join() {
        on("oa.example", "join/verify", "join/bindcheck", "v2/passport/api/join/bind");
        on("oap.example", "unit/servicesim");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        Map<String, Object> b = r.jsonMap();
        if (r.path.equals("/unit/servicesim")) {
            System.out.println("standin: manual check asked by uid " + State.uid(r) + ": " + b.get("msg"));
            State.list("servicesim").add(Json.obj("uid", State.uid(r), "msg", b.get("msg")));
            return Resp.json(Json.obj());
        }
        String mobile = String.valueOf(b.get("mobile"));
        List<Object> members = members(String.valueOf(b.get("name")), mobile);
        if (r.path.equals("/join/verify")) {
            if (members.isEmpty()) {
                return Resp.json(Json.obj("code", 404, "msg", "没有找到该姓名和手机号的成员"));
            }
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            codes.put(mobile, code);
            lastCode = code;
            System.out.println("standin: SMS to " + mobile + ": join code " + code);
            return Resp.json(Json.obj("code", 200, "msg", ""));
        }
        // asked before any code: a member found must first prove the phone (416), none is a manual check (409)
        boolean first = r.path.equals("/join/bindcheck") && b.get("verifycode") == null;
        if (!first && !String.valueOf(b.get("verifycode")).equals(codes.get(mobile))) {
            return Resp.json(Json.obj("code", 403, "msg", "验证码错误"));
        }
        Map<String, Object> me = null;
        for (Map<String, Object> a : accounts()) {
            if (r.sid() != null && r.sid().equals(a.get("sid"))) {
                me = a;
            }
        }
        me = me == null ? State.user(State.uid(r)) : me;
        if (me == null) {
            return Resp.json(Json.obj("code", 401, "msg", "请重新登录"));
        }
        if (first) {
            return Resp.json(members.isEmpty() ? Json.obj("code", 409, "msg", "") : Json.obj("code", 416, "uap_account", me.get("account")));
        }
        if (r.path.equals("/join/bindcheck")) {
            return Resp.json(Json.obj("code", 200, "users", members, "uap_account", me.get("account")));
        }
        boolean bound = false;
        for (Object o : (List<?>) b.get("users")) {
            long uid = State.num(((Map<?, ?>) o).get("uid"));
            for (Object m : members) {
                if (State.num(((Map<?, ?>) m).get("uid")) == uid && State.num(me.get("uid")) == 0) {
                    me.put("uid", uid);
                    me.put("type", State.user(uid).get("type"));
                }
                bound |= State.num(((Map<?, ?>) m).get("uid")) == uid && State.num(me.get("uid")) == uid;
            }
        }
        codes.remove(mobile);
        return bound ? Resp.json(Json.obj("code", 200, "msg", "")) : Resp.json(Json.obj("code", 404, "msg", "成员不存在"));
    }

    private static List<Object> members(String name, String mobile) {
        List<Object> found = new java.util.ArrayList<>();
        for (Object o : (List<?>) State.map("join").get("members")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (name.equals(m.get("username")) && mobile.equals(m.get("mobile"))) {
                found.add(Json.obj("unit_id", m.get("unit_id"), "unitname", State.map("unit").get("unitname"),
                        "uid", m.get("uid"), "username", m.get("username")));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> accounts() {
        return (List<Map<String, Object>>) State.map("join").get("accounts");
    }
}
