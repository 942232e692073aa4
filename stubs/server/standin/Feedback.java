/*
 * Stand-in for the feedback post on the OA server (not part of the app): oa.example/v2/api/feedback
 * keeps each user's opinion ({uid, content}) and prints it in the log for the people who read them.
 */
package standin;

import java.util.List;
import java.util.Map;

public class Feedback extends StandIn {
    public Feedback() {
        on("oa.example", "v2/api/feedback");
    }

    @Override
    public Resp handle(Req r) {
        long me = State.uid(r);
        if (me == 0) {
            return Resp.error(401, "请重新登录");
        }
        String content = r.param("content");
        if (!"POST".equals(r.method) || content == null || content.trim().isEmpty()) {
            return Resp.error(405, "意见内容不能为空");
        }
        List<Map<String, Object>> all = State.list("feedback");
        synchronized (all) {
            all.add(Json.obj("uid", me, "content", content));
        }
        System.out.println("standin: feedback from " + me + ": " + content);
        return Resp.json(Json.obj("code", 200));
    }
}
