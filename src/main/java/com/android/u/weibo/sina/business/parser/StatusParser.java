/*
 * Converts one Sina status JSON object to a TopicInfo and back. parse reads the time, id, text,
 * source label, the three picture sizes, the author and the counts. It recurses into
 * retweeted_status, one level per nested object, to build root_topic. toJSONObject writes the same
 * keys and recurses the same way, so its output can be parsed again.
 */
package com.android.u.weibo.sina.business.parser;

import android.text.TextUtils;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.utils.SinaUtil;
import com.android.u.weibo.weibo.business.bean.RootTopic;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.business.bean.WbImageList;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.business.ApplicationVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将一条新浪微博json解析成{@link TopicInfo}<br>
 * 包括：时间、id、内容、来源、图片、用户、被转发的原微博，以及转发数、评论数、赞数。
 */
public class StatusParser extends AbstractObjParser<TopicInfo> {
    @Override
    public TopicInfo parse(JSONObject obj) throws JSONException {
        TopicInfo status = new TopicInfo();

        // 新浪源的时间为日期字符串，如："Wed Jan 04 14:42:31 +0800 2012"; 否则为时间戳
        if (obj.optString("created_at").length() > 15) {
            status.post_time = SinaUtil.sinaDate2Long(obj.getString("created_at"), "EEE MMM dd HH:mm:ss z yyyy");
        } else {
            status.post_time = obj.optLong("created_at");
        }
        
        status.tid = obj.optLong("id");
        status.content = obj.optString("text");
        
        String source = obj.optString("source");
        // A source that names neither app string is replaced by the from_sina label; otherwise it
        // is kept as sent.
        if (!source.contains(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.xiaoyou))
                && !source.contains(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.nd_91u))) {
            status.from_string = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.from_sina);
        } else {
            status.from_string = source;
        }

        String thumb = obj.optString("thumbnail_pic");
        String mid =   obj.optString("bmiddle_pic");
        String orgin = obj.optString("original_pic");
        
        // One WbImage is built if any of the three URLs is non-empty, and the missing sizes stay
        // empty strings. With no pictures, image stays unset and category is not touched.
        if(!TextUtils.isEmpty(thumb) || !TextUtils.isEmpty(mid) || !TextUtils.isEmpty(orgin)){
            WbImage image = new WbImage();
            image.image_thumb = thumb;
            image.image_middle = mid;
            image.image_original = orgin;
            
            status.image = new WbImageList();
            status.image.add(image);
            status.category = "image";
        }

        status.user = new SinaUserParser().parse(obj.optJSONObject("user"));
        
        // isNull is true both for a missing key and for JSON null, so either case yields type
        // "first".
        if(!obj.isNull("retweeted_status")){
            status.type = "forward";
            status.root_topic = new RootTopic();
            status.root_topic.exists = 1;
            
            status.root_topic.topic = new StatusParser().parse(obj.optJSONObject("retweeted_status"));
        }
        else{
            status.type = "first";
        }
        
        // The counts default to 0 when absent.
        status.forwards = obj.optInt("reposts_count");
        status.replys = obj.optInt("comments_count");
        status.praises = obj.optInt("attitudes_count");
        
        status.isOnlySina = true;
        return status;
    }

    @Override
    public JSONObject toJSONObject(TopicInfo t) throws JSONException {
        final JSONObject json = new JSONObject();

        // created_at is written as the numeric post_time. That value is short enough for parse to
        // read it back through the optLong branch.
        json.put("created_at", t.post_time);
        json.put("id", t.tid);
        json.put("text", t.content);
        json.put("source", t.from_string);
        json.put("favorited", t.praised);
        
        // Only the first image is written, since parse creates at most one.
        if(t.image != null && !t.image.isEmpty()){
            WbImage i = t.image.get(0);
            json.put("thumbnail_pic", i.image_thumb);
            json.put("bmiddle_pic", i.image_middle);
            json.put("original_pic", i.image_original);
        }
        
        if(t.user != null){
            json.put("user", new SinaUserParser().toJSONObject(t.user));
        }
        
        // The original status is nested only when exists equals 1, the value parse sets for a
        // forward.
        if(t.root_topic != null && 1 == t.root_topic.exists){
            json.put("retweeted_status", new StatusParser().toJSONObject(t.root_topic.topic));
        }
        
        json.put("reposts_count", t.forwards);
        json.put("comments_count", t.replys);
        json.put("attitudes_count", t.praises);
        
        return json;
    }
}
