/*
 * Stand-in for the OAP server's app menu (not part of the app): the unit's apps for the phone
 * (oap.example/app/unitmenu, the seed's "apps"), an app's newest version (app/ver, by the
 * product code its menu entry names), the app categories (app/typemenu, the seed's "app_types",
 * which the apps' menutype names) and each app's icon (app/menuicon, a plain square of its own
 * colour, as wide as its size asks: f64 is 64). All but the icon (an image the app fetches
 * without its session) need a session.
 */
package standin;

import java.util.Map;

public class AppMenu extends StandIn {
    public AppMenu() {
        on("oap.example", "app/unitmenu", "app/ver", "app/typemenu", "app/menuicon");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        if (State.uid(r) == 0 && !r.path.equals("/app/menuicon")) {
            return Resp.error(401, "请重新登录");
        }
        if (r.path.equals("/app/unitmenu")) {
            java.util.List<Object> menu = new java.util.ArrayList<>();
            for (Map<String, Object> app : State.list("apps")) {
                Map<String, Object> m = new java.util.LinkedHashMap<>(app);
                m.remove("version");
                menu.add(m);
            }
            return Resp.json(menu);
        }
        if (r.path.equals("/app/typemenu")) {
            return Resp.json(State.list("app_types"));
        }
        if (r.path.equals("/app/menuicon")) {
            for (Map<String, Object> app : State.list("apps")) {
                if (r.longParam("appid", 0) == State.num(app.get("appid")) && String.valueOf(app.get("code")).equals(r.param("code"))) {
                    String asked = String.valueOf(r.param("size")).replaceAll("\\D", "");
                    int size = asked.isEmpty() ? 64 : Math.max(16, Math.min(256, Integer.parseInt(asked)));
                    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = img.createGraphics();
                    g.setColor(new java.awt.Color(Math.abs(String.valueOf(app.get("code")).hashCode()) & 0x7f7f7f | 0x404040));
                    g.fillRect(0, 0, size, size);
                    g.dispose();
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(img, "png", out);
                    return Resp.bytes("image/png", out.toByteArray());
                }
            }
            return Resp.error(404, "没有该应用");
        }
        if (r.path.equals("/app/ver")) {
            for (Map<String, Object> app : State.list("apps")) {
                Object ver = app.get("version");
                if (ver instanceof Map && String.valueOf(r.param("product")).equals(((Map<?, ?>) ver).get("product_code"))) {
                    return Resp.json(ver);
                }
            }
            return Resp.error(404, "没有该应用");
        }
        return null;
    }
}
