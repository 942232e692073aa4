/*
 * Stand-in for the welcome guide's server on the OA host (not part of the app):
 * v2/api/guide/setinfo keeps the student's home area and high school (form fields areacode,
 * highschoolcode) and answers them with the townsmen and schoolmates among the users (up to
 * "top"; the client's 0 is no limit), and its showcount=1 marks the guide shown (studentinfo's wizard);
 * v2/api/guide/defaultpic names the unit's default head picture, served under the same path.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Welcome extends StandIn {
    static final int HOME = 1;
    static final int SCHOOLMATE = 2;

    public Welcome() {
        on("oa.example", "v2/api/guide/");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        if (r.path.startsWith("/v2/api/guide/defaultpic/")) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    img.setRGB(x, y, 0x4a90d9);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return Resp.bytes("image/png", out.toByteArray());
        }
        Map<String, Object> me = State.user(State.uid(r));
        if (me == null) {
            return Resp.error(401, "请重新登录");
        }
        if (r.path.equals("/v2/api/guide/defaultpic")) {
            return Resp.json(Json.obj("url", "http://oa.example/v2/api/guide/defaultpic/" + r.longParam("unitid", 0) + ".png"));
        }
        if (r.path.equals("/v2/api/guide/setinfo")) {
            for (String k : new String[] {"areacode", "highschoolcode"}) {
                String v = r.param(k);
                if (v != null && !v.isEmpty()) {
                    me.put(k.equals("areacode") ? "nativecode" : k, v);
                }
            }
            if (r.longParam("showcount", 0) > 0) {
                me.put("wizard", 1L); // the guide was shown: the next login skips it
            }
            String area = String.valueOf(me.getOrDefault("nativecode", ""));
            String school = String.valueOf(me.getOrDefault("highschoolcode", ""));
            long top = r.longParam("top", 0) > 0 ? r.longParam("top", 0) : Long.MAX_VALUE;
            int townsmen = 0;
            int schoolmates = 0;
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> u : State.list("users")) {
                if (u == me) {
                    continue;
                }
                boolean mate = !school.isEmpty() && school.equals(String.valueOf(u.get("highschoolcode")));
                boolean home = !area.isEmpty() && area.equals(String.valueOf(u.get("nativecode")));
                schoolmates += mate ? 1 : 0;
                townsmen += home ? 1 : 0;
                if ((mate || home) && data.size() < top) {
                    data.add(Json.obj("name", u.get("username"), "relationship", mate ? SCHOOLMATE : HOME, "uid", u.get("uid")));
                }
            }
            return Resp.json(Json.obj("code", 200, "info", Json.obj("areacode", area, "highschoolcode", school,
                    "classmatenum", schoolmates, "townsmennum", townsmen), "data", data));
        }
        return null;
    }
}
