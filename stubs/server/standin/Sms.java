/*
 * Stand-in for the OAP server's class SMS and e-mail broadcast (oap.example/msg/..., not part of
 * the app): a text sent to users, classes, departments or groups (receiver_ids) goes to each
 * member's phone (printed in this log; a member with no phone counts as failed), and is kept with
 * its delivery report (querysms, querysmsdetail); replies that phones send back to the service
 * number (state "smsReplies": smsid, phone1, smsbody) are listed (querysmsreplys, queryreplysms).
 * The seed's smsSent and smsReplies hold an earlier class SMS (sm1) and a student's reply to it.
 * E-mails (sendemail1) and IM broadcasts (sendim) are kept and printed the same way.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sms extends StandIn {
    static final String SERVICE_NUMBER = "10657000";

    public Sms() {
        on("oap.example", "msg/");
    }

    @Override
    public Resp handle(Req r) {
        long me = State.uid(r);
        if (me == 0) {
            return Resp.error(401, "请重新登录");
        }
        String op = r.path.substring(r.path.lastIndexOf('/') + 1);
        List<Map<String, Object>> sent = State.list("smsSent");
        synchronized (sent) {
            if (op.equals("sendsms") || op.equals("sendemail1") || op.equals("sendim")) {
                String body = r.param(op.equals("sendsms") ? "smsbody" : r.param("mailbody") != null ? "mailbody" : "msgbody");
                Map<String, Map<String, Object>> to = receivers(r.jsonMap().get("receiver_ids"));
                if (body == null || body.trim().isEmpty() || to.isEmpty()) {
                    return Resp.error(405, "没有内容或接收人");
                }
                String smsid = op.substring(4, 6) + (sent.size() + 1);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                List<Object> details = new ArrayList<>();
                List<String> names = new ArrayList<>();
                int ok = 0;
                for (Map<String, Object> u : to.values()) {
                    String phone = String.valueOf(u.getOrDefault("mobilephone", ""));
                    String where = op.equals("sendemail1") ? String.valueOf(u.getOrDefault("email", "")) : op.equals("sendim") ? "im" : phone;
                    boolean sentTo = !where.isEmpty() && !"null".equals(where);
                    ok += sentTo ? 1 : 0;
                    names.add(String.valueOf(u.get("username")));
                    details.add(Json.obj("uid", u.get("uid"), "username", u.get("username"), "phone", phone,
                            "status", sentTo ? 1 : 2, "time2", time, "errorcode", sentTo ? 0 : 404));
                    if (sentTo) {
                        System.out.println("standin: " + op + " " + smsid + " to " + u.get("username") + " (" + where + "): "
                                + (r.param("mailtitle") == null ? "" : r.param("mailtitle") + " / ") + body);
                    }
                }
                sent.add(Json.obj("smsid", smsid, "uid", me, "smsbody", body, "sendtoname", String.join(",", names),
                        "receiver_ids", Json.write(r.jsonMap().get("receiver_ids")).replaceAll("[\\[\\]\"]", ""),
                        "receiver_type", r.longParam("receiver_type", 0), "receiver_admit", r.longParam("receiver_admit", 0),
                        "status", 2, "totalnum", to.size(), "sucnum", ok, "failednum", to.size() - ok, "details", details));
                return Resp.json(Json.obj("smsid", smsid));
            }
            if (op.equals("queryreplysms")) {
                for (Map<String, Object> x : State.list("smsReplies")) {
                    if (String.valueOf(x.get("replyid")).equals(r.param("replyid"))) {
                        return Resp.json(Json.obj("replyid", x.get("replyid"), "smsbody", x.get("smsbody")));
                    }
                }
                return Resp.error(404, "没有这条回复");
            }
            Map<String, Object> sms = null;
            for (Map<String, Object> s : sent) {
                sms = s.get("smsid").equals(r.param("smsid")) && State.num(s.get("uid")) == me ? s : sms;
            }
            if (sms == null) {
                return Resp.error(404, "没有这条短信");
            }
            switch (op) {
                case "querysms": {
                    Map<String, Object> m = new LinkedHashMap<>(sms);
                    m.remove("details");
                    return Resp.json(m);
                }
                case "querysmsdetail": {
                    List<?> all = (List<?>) sms.get("details");
                    int from = (int) Math.min(all.size(), r.longParam("start", 0));
                    int size = (int) r.longParam("size", all.size());
                    return Resp.json(Json.obj("total", all.size(), "details", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
                }
                case "querysmsreplys": {
                    List<Object> replys = new ArrayList<>();
                    List<Map<String, Object>> all = State.list("smsReplies");
                    for (int i = 0; i < all.size(); i++) {
                        Map<String, Object> x = all.get(i);
                        if (sms.get("smsid").equals(x.get("smsid"))) {
                            x.putIfAbsent("replyid", sms.get("smsid") + "-" + (i + 1));
                            x.putIfAbsent("time1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            replys.add(Json.obj("replyid", x.get("replyid"), "phone1", x.get("phone1"), "phone2", SERVICE_NUMBER, "time1", x.get("time1")));
                        }
                    }
                    return Resp.json(Json.obj("replys", replys));
                }
                default:
                    return null;
            }
        }
    }

    /** The users an id stands for: a user, or the members of a class, department or group. */
    private static Map<String, Map<String, Object>> receivers(Object ids) {
        Map<String, Map<String, Object>> to = new LinkedHashMap<>();
        for (Object o : ids instanceof List ? (List<?>) ids : new ArrayList<>()) {
            long id = State.num(o);
            List<Object> members = new ArrayList<>();
            for (Map<String, Object> g : State.list("groups")) {
                if (State.num(g.get("gid")) == id) {
                    members.addAll((List<?>) g.get("members"));
                }
            }
            for (Map<String, Object> u : State.list("users")) {
                if (State.num(u.get("uid")) == id || State.num(u.get("class_id")) == id || State.num(u.get("deptid")) == id
                        || members.stream().anyMatch(m -> State.num(m) == State.num(u.get("uid")))) {
                    to.put(String.valueOf(u.get("uid")), u);
                }
            }
        }
        return to;
    }
}
