/*
 * Stand-in servers' support (not part of the app): the base of every stand-in server. A subclass,
 * one per server the app talks to, names the hosts and path prefixes it answers in its constructor
 * (on(...)) and answers a request in handle; StandIns finds every subclass in this package and
 * routes each request by host, then by the longest matching prefix. A stand-in with sockets of its
 * own (LBS, IMS) opens them in open().
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public abstract class StandIn {
    final List<String[]> routes = new ArrayList<>();

    /** Answers the host's paths that start with each prefix ("/" for all of them). */
    protected void on(String host, String... prefixes) {
        for (String p : prefixes) {
            routes.add(new String[] {host, ("/" + p).replaceAll("/{2,}", "/")});
        }
    }

    /** The answer, or null for a request this stand-in does not serve (the next matching one gets it, else 404). */
    public abstract Resp handle(Req r) throws Exception;

    /** Opens sockets of its own, if it has any; called once at start, after the seed is read. */
    public void open() throws Exception {
    }
}
