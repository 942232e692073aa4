/*
 * Stand-in for the school's passport and user server (not part of the app): the job-number login
 * (LOGIN_API user/login1, the password as appStrConfig encodes it: sha1-hex), the ticket re-login
 * (user/loginticket1, passport/loginticket), the captcha (passport/checkcode), logout, the password
 * change (user/password), the bound user (OAP user/info) and the student's class info
 * (OA v2/api/class/studentinfo). Sessions are State.sessions; each password login gives a new
 * ticket, which the ticket re-logins then keep using (their answer carries none).
 * Activation: the school's roll of students not yet activated (seed "activation": name and ID card
 * number, the account once made) is checked (student/check), an account made for one
 * (student/reg, then OAP passport/check?reset=1 with its session), a logged-in account bound to
 * one (student/bind), and an appeal kept for the operators (student/appeal, printed in the log).
 * The user's own profile: the signature (OA v2/api/user/signature_edit), the birthday and home
 * place (OAP user/modi) and a student's phone, e-mail, home and high school (OA v2/api/student/modify).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

public class Passport extends StandIn {
    /** Failed logins in a row per account; from the third on the server asks for a captcha. */
    private final Map<String, Integer> fails = new java.util.concurrent.ConcurrentHashMap<>();
    /** Captcha answer per captcha session. */
    private final Map<String, String> captchas = new java.util.concurrent.ConcurrentHashMap<>();
    /** The code on the captcha picture drawn last, as the user reads it off the screen. */
    public static volatile String lastCaptcha;

    public Passport() {
        on("oa.example", "v2/passport/api/user/", "v2/api/class/studentinfo");
        on("oap.example", "user/info", "passport/checkcode", "passport/logout", "passport/loginticket", "passport/check");
        on("oa.example", "v2/passport/api/student/");
        on("oa.example", "v2/api/user/signature_edit", "v2/api/student/modify");
        on("oap.example", "user/modi");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        String p = r.path;
        if (p.endsWith("/user/login1")) {
            return login(r);
        }
        if (p.endsWith("/user/loginticket1") || p.equals("/passport/loginticket")) {
            Map<String, Object> u = byTicket(r.param("ticket"));
            return u == null ? Resp.error(403, "登录凭证已失效，请重新登录") : answer(u, State.num(u.get("uid")), r.param("ticket"));
        }
        if (p.startsWith("/passport/checkcode")) {
            String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
            String sid = UUID.randomUUID().toString().replace("-", "");
            captchas.put(sid, code);
            lastCaptcha = code;
            System.out.println("standin: captcha for session " + sid + ": " + code);
            return Resp.bytes("image/png", png(code)).header("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        }
        if (p.equals("/passport/logout")) {
            String sid = r.sid();
            if (sid != null) {
                State.sessions.remove(sid);
            }
            return Resp.json(Json.obj());
        }
        if (p.startsWith("/v2/passport/api/student/") || p.equals("/passport/check")) {
            return activation(r, p.equals("/passport/check") ? "session" : p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.endsWith("/user/check")) {
            // a session check (the campus homepage checks the session it puts in its address)
            return State.sessions.containsKey(String.valueOf(r.param("uap_sid"))) ? Resp.json(Json.obj()) : Resp.error(406, "会话已失效");
        }
        long me = State.uid(r);
        if (p.endsWith("/user/password")) {
            Map<String, Object> u = State.user(me);
            if (u == null) {
                return Resp.error(401, "请重新登录");
            }
            // the change sends both passwords as typed
            if (!String.valueOf(u.get("password")).equals(r.param("curr_password"))) {
                return Resp.error(403, "原密码错误");
            }
            String np = r.param("new_password");
            if (np == null || np.isEmpty()) {
                return Resp.error(405, "新密码不能为空");
            }
            u.put("password", np);
            return Resp.json(Json.obj());
        }
        if (p.equals("/v2/api/user/signature_edit") || p.equals("/user/modi") || p.equals("/v2/api/student/modify")) {
            Map<String, Object> u = State.user(me);
            if (u == null) {
                return Resp.error(401, "请重新登录");
            }
            // only the fields each editor sends
            String[] fields = p.endsWith("signature_edit") ? new String[] {"signature"} : p.endsWith("modi")
                    ? new String[] {"birthday", "province", "city"} : new String[] {"mobilephone", "email", "nativecode", "highschoolcode"};
            for (String k : fields) {
                if (r.param(k) != null) {
                    u.put(k, r.param(k));
                }
            }
            return Resp.json(Json.obj("code", 200, "msg", ""));
        }
        if (p.equals("/user/info") || p.equals("/v2/api/class/studentinfo")) {
            if (me == 0) {
                return Resp.error(401, "请重新登录");
            }
            Map<String, Object> u = State.user(r.longParam("uid", me));
            return u == null ? Resp.error(404, "用户不存在") : Resp.json(info(u));
        }
        if (p.equals("/user/infoext")) {
            // a user's profile extras: one entry, the fields the profile keeps
            Map<String, Object> u = me == 0 ? null : State.user(r.longParam("uid", me));
            if (u == null) {
                return me == 0 ? Resp.error(401, "请重新登录") : Resp.error(404, "用户不存在");
            }
            Map<String, Object> ext = Json.obj("gender", u.get("gender"), "birthday", u.getOrDefault("birthday", ""),
                    "emails", u.get("email") == null ? new java.util.ArrayList<>() : java.util.List.of(u.get("email")));
            for (String k : new String[] {"fax", "blood", "site", "description", "postcode", "addr", "province", "city"}) {
                ext.put(k, u.getOrDefault(k, ""));
            }
            return Resp.json(java.util.List.of(ext));
        }
        return null;
    }

    private Resp login(Req r) {
        String account = String.valueOf(r.param("account"));
        Map<String, Object> u = State.userByAccount(account);
        for (Map<String, Object> a : Join.accounts()) {
            u = u == null && account.equals(a.get("account")) ? a : u;
        }
        long unit = r.longParam("unitid", 0);
        if (u == null || unit != 0 && unit != State.num(u.getOrDefault("unitid", State.map("unit").get("unitid")))) {
            return Resp.error(404, "账号不存在");
        }
        int failed = fails.getOrDefault(account, 0);
        if (failed >= 2) {
            String code = r.sid() == null ? null : captchas.remove(r.sid());
            if (code == null || !code.equalsIgnoreCase(String.valueOf(r.param("imgcode")))) {
                return Resp.json(403, Json.obj("code", 403, "msg", "请输入正确的验证码", "needchkcode", 1));
            }
        }
        if (!matches(u, r.param("password"))) {
            fails.put(account, failed + 1);
            return Resp.json(403, Json.obj("code", 403, "msg", "账号或密码错误", "needchkcode", failed + 1 >= 2 ? 1 : 0));
        }
        fails.remove(account);
        return session(u);
    }

    private static Resp activation(Req r, String what) {
        Map<String, Object> b = r.jsonMap();
        if (what.equals("session")) {
            // the new account's session, as student/reg gave it
            Long uid = State.sessions.get(String.valueOf(b.get("uap_sid")));
            Map<String, Object> u = uid == null ? null : State.user(uid);
            return u == null ? Resp.json(403, Json.obj("msg", "请重新登录"))
                    : Resp.json(Json.obj("uid", uid, "unitid", State.map("unit").get("unitid"), "uap_uid", u.get("uap_uid"),
                            "uap_account", u.get("account"), "type", u.get("type"), "isorgadmin", 0));
        }
        if (what.equals("appeal")) {
            System.out.println("standin: appeal for " + b.get("username") + " (" + b.get("idcardno") + "): " + b);
            State.list("appeals").add(b);
            return Resp.json(Json.obj("code", 200, "msg", ""));
        }
        Map<String, Object> e = null;
        for (Map<String, Object> s : State.list("activation")) {
            if (String.valueOf(s.get("username")).equals(b.get("username")) && String.valueOf(s.get("idcardno")).equalsIgnoreCase(String.valueOf(b.get("idcardno")))) {
                e = s;
            }
        }
        if (e == null) {
            return Resp.json(Json.obj("code", 417, "msg", "身份信息不匹配"));
        }
        if (e.get("account") != null) {
            return Resp.json(Json.obj("code", 418, "msg", "已绑定", "uap_account", e.get("account")));
        }
        if (what.equals("check")) {
            return Resp.json(Json.obj("code", 200, "msg", ""));
        }
        Map<String, Object> u;
        if (what.equals("bind")) {
            u = State.user(State.uid(r));
            if (u == null) {
                return Resp.json(401, Json.obj("code", 401, "msg", "请重新登录"));
            }
        } else {
            String account = String.valueOf(b.get("uap_account"));
            if (State.userByAccount(account) != null) {
                return Resp.json(Json.obj("code", 419, "msg", "账号已存在"));
            }
            u = new java.util.LinkedHashMap<>();
            long uid = 0;
            for (Map<String, Object> x : State.list("users")) {
                uid = Math.max(uid, Math.max(State.num(x.get("uid")), State.num(x.get("uap_uid"))));
            }
            u.put("uid", uid + 1);
            u.put("uap_uid", uid + 2);
            u.put("account", account);
            u.put("password", b.get("password"));
            u.put("type", 2);
            u.put("nickname", e.get("username"));
            State.list("users").add(u);
        }
        u.putAll(e);
        e.put("account", u.get("account"));
        u.remove("idcardno");
        String ticket = UUID.randomUUID().toString().replace("-", "");
        u.put("ticket", ticket);
        long uid = State.num(u.get("uid"));
        return Resp.json(Json.obj("code", 200, "msg", "", "uap_uid", u.get("uap_uid"), "oap_uid", uid,
                "uap_sid", State.newSession(uid), "ticket", ticket));
    }

    private static boolean matches(Map<String, Object> u, String sent) {
        return sent != null && sha1(String.valueOf(u.get("password"))).equalsIgnoreCase(sent);
    }

    private static Resp session(Map<String, Object> u) {
        long uid = State.num(u.get("uid"));
        String ticket = UUID.randomUUID().toString().replace("-", "");
        u.put("ticket", ticket);
        return answer(u, uid, ticket);
    }

    private static Resp answer(Map<String, Object> u, long uid, String ticket) {
        String sid = State.newSession(uid);
        if (uid == 0) {
            // an account bound to no member yet (Join): its session is known by the account
            u.put("sid", sid);
        }
        return Resp.json(Json.obj("uid", uid, "unitid", uid == 0 ? 0 : u.getOrDefault("unitid", State.map("unit").get("unitid")), "sid", sid, "uap_sid", sid,
                "uap_uid", u.get("uap_uid"), "type", u.get("type"), "ticket", ticket, "pwd_time", "",
                "bind_uap_account", u.containsKey("uap_account") ? u.get("uap_account") : "", "isorgadmin", 0));
    }

    private static Map<String, Object> byTicket(String ticket) {
        java.util.List<Map<String, Object>> all = new java.util.ArrayList<>(State.list("users"));
        all.addAll(Join.accounts());
        for (Map<String, Object> u : all) {
            if (ticket != null && ticket.equals(u.get("ticket"))) {
                return u;
            }
        }
        return null;
    }

    /** The user as user/info and class/studentinfo give it: the seeded fields and the unit's (its own for another school's). */
    static Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> m = new java.util.LinkedHashMap<>(u);
        m.remove("password");
        m.remove("ticket");
        State.map("unit").forEach(m::putIfAbsent);
        m.putIfAbsent("isactive", 1);
        m.putIfAbsent("updatetime", 0);
        return m;
    }

    /** The captcha picture: its code in dark digits on a light ground, as a person reads it off the screen. */
    private static byte[] png(String code) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 22));
        g.drawString(code, 12, 24);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
