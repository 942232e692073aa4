/*
 * Stand-in for the public-account server (psp.example, CHAT_PUBLIC_NUMBER_URL): a user's
 * subscriptions (/91u/psp/sublist), search by name and by id, an account's info, menu and logo.
 * Accounts, their subscribers, menus and articles come from the seed's "public_accounts"; the IM
 * stand-in subscribes and unsubscribes (IM 65137/65138) through subscribe(). The caller is the
 * session named by the sid parameter (or the PHPSESSID cookie).
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class PublicAccounts extends StandIn {

    public PublicAccounts() {
        on("psp.example", "/91u/");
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
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((pspid.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 100, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Resp.bytes("image/png", out.toByteArray());
    }
}
