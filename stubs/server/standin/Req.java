/*
 * Stand-in servers' support (not part of the app): one request as the stand-ins see it: host,
 * method, path (double slashes folded), query, headers, body, and the values a request carries in
 * its query, form or JSON body; the caller's session from its PHPSESSID cookie.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String host;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    private Object json;
    private Map<String, String> form;

    Req(String host, String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.host = host;
        this.method = method;
        this.path = path.replaceAll("/{2,}", "/");
        this.query = decode(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    public static Map<String, String> decode(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k, v);
            }
        }
        return m;
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** A cookie's value from every Cookie header the request carries. */
    public String cookie(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() == null || !e.getKey().equalsIgnoreCase("Cookie")) {
                continue;
            }
            for (String line : e.getValue()) {
                for (String part : line.split(";")) {
                    String p = part.trim();
                    if (p.startsWith(name + "=")) {
                        return p.substring(name.length() + 1);
                    }
                }
            }
        }
        return null;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (a Map or a List), or an empty map when it is none. */
    public Object json() {
        if (json == null) {
            try {
                json = Json.parse(text());
            } catch (RuntimeException e) {
                json = new LinkedHashMap<String, Object>();
            }
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> jsonMap() {
        return json() instanceof Map ? (Map<String, Object>) json() : new LinkedHashMap<>();
    }

    public Map<String, String> form() {
        if (form == null) {
            String ct = header("Content-Type");
            form = ct != null && ct.contains("x-www-form-urlencoded") ? decode(text()) : new LinkedHashMap<>();
        }
        return form;
    }

    /** A value named in the query, the form or the JSON body, in that order; null when none. */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form().containsKey(name)) {
            return form().get(name);
        }
        Object v = jsonMap().get(name);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? null : String.valueOf(v);
    }

    public long longParam(String name, long dflt) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? dflt : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The session id the app sends (PHPSESSID or OAPSID cookie). */
    public String sid() {
        String sid = cookie("PHPSESSID");
        return sid == null || sid.isEmpty() ? cookie("OAPSID") : sid;
    }

    /** The path's segments after a prefix: segments("/api/x/", ...) of /api/x/1/2 is [1, 2]. */
    public String[] after(String prefix) {
        String rest = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
        rest = rest.replaceAll("^/+|/+$", "");
        return rest.isEmpty() ? new String[0] : rest.split("/");
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query.isEmpty() ? "" : "?" + query);
    }
}
