/*
 * Stand-in for the account security server (not part of the app): auth.example/ndsoap/ gives the
 * phone bound to a user (getsecphone/<uid>), sends a verification code to a phone (sendcode: the
 * SMS is printed in this log), and binds the phone when the code typed is the one sent
 * (bindsecphone: 200 bound, 204 wrong code). The user is the caller's session's, else the uid sent.
 */
package standin;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Auth extends StandIn {
    /** phone -> the code last sent to it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The code in the SMS sent last, as the user reads it off the phone. */
    public static volatile String lastCode;

    public Auth() {
        on("auth.example", "ndsoap/");
    }

    @Override
    public Resp handle(Req r) {
        String[] p = r.after("/ndsoap/");
        if (p.length == 2 && p[0].equals("getsecphone")) {
            Map<String, Object> u = user(r, p[1]);
            if (u == null) {
                return Resp.error(404, "用户不存在");
            }
            Object phone = u.get("secphone");
            return phone == null ? Resp.error(404, "尚未绑定手机") : Resp.json(Json.obj("phone", phone));
        }
        if (p.length == 1 && p[0].equals("sendcode")) {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Resp.error(400, "手机号码格式不正确");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            codes.put(phone, code);
            lastCode = code;
            System.out.println("standin: SMS to " + phone + ": 验证码 " + code);
            return Resp.json(Json.obj("msg", "发送短信验证码成功"));
        }
        if (p.length == 1 && p[0].equals("bindsecphone")) {
            Map<String, Object> u = user(r, r.param("uid"));
            String phone = r.param("secphone");
            if (u == null) {
                return Resp.error(404, "用户不存在");
            }
            String code = phone == null ? null : codes.get(phone);
            if (code == null || !code.equals(r.param("verifycode"))) {
                return new Resp(204, "application/json; charset=utf-8", new byte[0]);
            }
            codes.remove(phone);
            u.put("secphone", phone);
            return Resp.json(Json.obj());
        }
        return null;
    }

    private static Map<String, Object> user(Req r, String uapUid) {
        long me = State.uid(r);
        if (me != 0) {
            return State.user(me);
        }
        for (Map<String, Object> u : State.list("users")) {
            if (String.valueOf(u.get("uap_uid")).equals(uapUid)) {
                return u;
            }
        }
        return null;
    }
}
