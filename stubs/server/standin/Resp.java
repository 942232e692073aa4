/*
 * Stand-in servers' support (not part of the app): one answer: a status, a content type, headers
 * and a body.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Resp {
    public final int status;
    public final String type;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Resp(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Resp json(int status, Object value) {
        return new Resp(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Resp json(Object value) {
        return json(200, value);
    }

    /** An error answer with the server's message, as {"code": status, "msg": msg}. */
    public static Resp error(int status, String msg) {
        return json(status, Json.obj("code", status, "msg", msg));
    }

    public static Resp bytes(String type, byte[] body) {
        return new Resp(200, type, body);
    }

    public Resp header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
