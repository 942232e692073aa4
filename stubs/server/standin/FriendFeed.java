/*
 * Stand-in for the OA server's friend-activity feed (GET v2/api/dynamic_msgs/<uid>/friends; not part
 * of the app): what the user <uid> did, made from what the other stand-ins hold: the user's
 * signature, its friendship with the reader (the contacts stand-in's relations, else the seed's
 * friendships) and the user's microblog posts (the microblog stand-in's topics), each an item
 * {business, jsonbody, time} as the chat's DynamicMessagePuller reads it.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendFeed extends StandIn {
    public FriendFeed() {
        on("oa.example", "v2/api/dynamic_msgs/");
    }

    @Override
    public Resp handle(Req r) {
        String[] seg = r.after("/v2/api/dynamic_msgs/");
        if (State.uid(r) == 0) {
            return Resp.error(401, "sid invalid");
        }
        if (seg.length != 2 || !"friends".equals(seg[1]) || State.user(State.num(seg[0])) == null) {
            return null;
        }
        long uid = State.num(seg[0]);
        long now = System.currentTimeMillis() / 1000;
        List<Object> items = new ArrayList<>();
        String signature = String.valueOf(State.user(uid).get("signature"));
        if (!signature.isEmpty() && !"null".equals(signature)) {
            items.add(Json.obj("business", "SIGNATURE", "jsonbody", Json.obj("content", signature), "time", now));
        }
        // the friendship with the reader (the client shows it as "<uid> became your friend")
        Map<String, Object> me = State.user(State.uid(r));
        if (friends(uid).contains(State.uid(r)) && me != null) {
            items.add(Json.obj("business", "NEW_FRIEND", "jsonbody", Json.obj("friendName", me.get("username"), "groupName", ""), "time", now));
        }
        Map<String, Object> weibo = State.map("weibo");
        if (weibo != null && weibo.get("topics") instanceof List) {
            for (Object o : (List<?>) weibo.get("topics")) {
                Map<?, ?> t = (Map<?, ?>) o;
                if (State.num(t.get("uid")) == uid) {
                    items.add(Json.obj("business", "MICROBLOG", "jsonbody", Json.obj("content", t.get("content"),
                            "imagepre", "", "images", new ArrayList<>()), "time", State.num(t.get("post_time"))));
                }
            }
        }
        return Resp.json(items);
    }

    private static List<Long> friends(long uid) {
        List<Long> out = new ArrayList<>();
        List<Map<String, Object>> rel = State.list("contactsRelations");
        if (!rel.isEmpty()) {
            for (Map<String, Object> x : rel) {
                if (State.num(x.get("uid")) == uid && !out.contains(State.num(x.get("fid")))) {
                    out.add(State.num(x.get("fid")));
                }
            }
            return out;
        }
        for (Object o : State.list("friends")) {
            List<?> p = (List<?>) o;
            if (State.num(p.get(0)) == uid) {
                out.add(State.num(p.get(1)));
            } else if (State.num(p.get(1)) == uid) {
                out.add(State.num(p.get(0)));
            }
        }
        return out;
    }
}
