/*
 * Stand-in servers' support (not part of the app): the state every stand-in shares, in memory:
 * the seed read at start from stubs/server/seed.json (each part keeps its data under its own key),
 * the users with their passwords (the school's, and a few of other schools), and the sessions that the stand-in passport server issued.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class State {
    private State() {
    }

    /** The seed as read; its objects are changed in place by what the app asks. */
    public static Map<String, Object> seed;
    /** Session id -> uid, for every login the passport stand-in accepted. */
    public static final Map<String, Long> sessions = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    static synchronized void load() throws Exception {
        File f = new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
        seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** A top-level array of the seed (an empty, kept list when the seed has none). */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, Object>> list(String key) {
        Object v = seed.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<Map<String, Object>>();
            seed.put(key, v);
        }
        return (List<Map<String, Object>>) v;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(String key) {
        return (Map<String, Object>) seed.get(key);
    }

    public static long num(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString());
    }

    /** A user of the school ("users") or of another school ("others", each with its own unit). */
    public static Map<String, Object> user(long uid) {
        for (String key : new String[] {"users", "others"}) {
            for (Map<String, Object> u : list(key)) {
                if (num(u.get("uid")) == uid) {
                    return u;
                }
            }
        }
        return null;
    }

    public static Map<String, Object> userByAccount(String account) {
        for (String key : new String[] {"users", "others"}) {
            for (Map<String, Object> u : list(key)) {
                if (String.valueOf(u.get("account")).equalsIgnoreCase(account)) {
                    return u;
                }
            }
        }
        return null;
    }

    public static String newSession(long uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, uid);
        return sid;
    }

    /** The uid of the caller's session, 0 when it has none. */
    public static long uid(Req r) {
        String sid = r.sid();
        Long uid = sid == null ? null : sessions.get(sid);
        return uid == null ? 0 : uid;
    }
}
