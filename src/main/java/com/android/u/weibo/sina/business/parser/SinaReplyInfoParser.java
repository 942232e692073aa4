/*
 * Converts a Sina comment JSON object to a ReplyInfo and back. parse fills the time, id, text,
 * source label and author. It then recurses into the commented status through StatusParser, and
 * into a replied-to comment through itself. toJSONObject writes the same keys in reverse, nesting
 * user, reply_comment and status.
 */
package com.android.u.weibo.sina.business.parser;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.utils.SinaUtil;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.RootTopic;
import com.android.u.weibo.weibo.business.bean.ToReply;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.business.ApplicationVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪回复信息解析;<br>
 * 解析回复的时间、id、内容、来源、用户，以及所回复的微博("status")和所回复的评论("reply_comment")。
 */
public class SinaReplyInfoParser extends AbstractObjParser<ReplyInfo> {
    @Override
    public ReplyInfo parse(JSONObject obj) throws JSONException {
        ReplyInfo ri = new ReplyInfo();
        // A null object returns an empty ReplyInfo with default fields instead of throwing.
        if (obj != null) {
            // A created_at longer than 15 characters is taken as a date string such as "Wed Jan 04
            // 14:42:31 +0800 2012" and converted by SinaUtil. Shorter values are read as a number.
            // A stored timestamp like 1325659351000 has 13 characters, so it takes the numeric
            // branch.
            if (obj.optString("created_at").length() > 15) {
                ri.post_time = SinaUtil.sinaDate2Long(obj.getString("created_at"), "EEE MMM dd HH:mm:ss z yyyy");
            } else {
                ri.post_time = obj.optLong("created_at");
            }
            
            ri.rid = obj.optLong("id");
            ri.content = obj.optString("text");
            
            String source = obj.optString("source");
            // The source text is kept only if it contains one of the two app-name strings. Any
            // other client is shown with the from_sina label.
            if (!source.contains(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.xiaoyou))
                    && !source.contains(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.nd_91u))) {
                ri.from_string = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.from_sina);
            } else {
                ri.from_string = source;
            }

            ri.user = new SinaUserParser().parse(obj.optJSONObject("user"));
            ri.isOnlySina = true;
            
            JSONObject to_top = obj.optJSONObject("status");
            if(to_top != null){
                ri.toTopic = new RootTopic();
                ri.toTopic.exists = 1;
                
                ri.toTopic.topic = new StatusParser().parse(to_top);
                ri.to_tid = ri.toTopic.topic.tid;
                // The commented status's author becomes ri.uid. StatusParser always sets
                // topic.user through SinaUserParser, which never returns null.
                ri.uid = ri.toTopic.topic.user.uid;
            }
            
            JSONObject to_reply = obj.optJSONObject("reply_comment");
            if(to_reply != null){
                ri.to_reply = new ToReply();
                ri.to_reply.exists = 1;
                
                ri.to_reply.reply = new SinaReplyInfoParser().parse(to_reply);
                ri.to_rid = ri.to_reply.reply.rid;
            }
        }
        return ri;
    }

    @Override
    public JSONObject toJSONObject(ReplyInfo ri) throws JSONException {
        final JSONObject json = new JSONObject();
        if (ri != null) {
            json.put("id", ri.rid);
            json.put("text", ri.content);
            // post_time is written as a number, so parse reads it back through the short-value
            // branch.
            json.put("created_at", ri.post_time);
            json.put("source", ri.from_string);
            if(ri.user != null){
                json.put("user", new SinaUserParser().toJSONObject(ri.user));
            }
            
            if(ri.to_reply != null){
                json.put("reply_comment", new SinaReplyInfoParser().toJSONObject(ri.to_reply.reply));
            }
            
            if(ri.toTopic != null){
                json.put("status", new StatusParser().toJSONObject(ri.toTopic.topic));
            }
        }
        return json;
    }
}
