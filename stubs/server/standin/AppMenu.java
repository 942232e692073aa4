/*
 * Stand-in for the OAP server's app menu (not part of the app): the unit's apps for the phone
 * (oap.example/app/unitmenu, the seed's "apps") and an app's newest version (app/ver, by the
 * product code its menu entry names). Both need a session.
 */
package standin;

import java.util.Map;

public class AppMenu extends StandIn {
    public AppMenu() {
        on("oap.example", "app/unitmenu", "app/ver");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        if (State.uid(r) == 0) {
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
