/*
 * Stand-in for the upgrade server (not part of the app): the release check
 * (upgrade.example/v2/app/api/release) answers the seed's release entry ("release") for the
 * product, and the package download serves that release's package, with its md5 and size.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class Upgrade extends StandIn {
    public Upgrade() {
        on("upgrade.example", "v2/app/");
    }

    @Override
    public Resp handle(Req r) throws Exception {
        Map<String, Object> rel = State.map("release");
        if (r.path.equals("/v2/app/api/release")) {
            if (rel == null || !String.valueOf(rel.get("product")).equals(r.param("product"))) {
                return Resp.error(404, "没有该产品的版本");
            }
            byte[] pkg = pkg(rel);
            Map<String, Object> m = new java.util.LinkedHashMap<>(rel);
            m.remove("product");
            m.put("url", "http://upgrade.example/v2/app/package/" + rel.get("ver") + ".apk");
            m.put("md5", md5(pkg));
            m.put("size", pkg.length);
            return Resp.json(m);
        }
        if (r.path.startsWith("/v2/app/package/") && rel != null && r.path.equals("/v2/app/package/" + rel.get("ver") + ".apk")) {
            return Resp.bytes("application/vnd.android.package-archive", pkg(rel));
        }
        return null;
    }

    /** The release's package: its name and version, as the operators uploaded it. */
    private static byte[] pkg(Map<String, Object> rel) {
        return ("package " + rel.get("product") + " " + rel.get("vername") + " (" + rel.get("ver") + ")").getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }
}
