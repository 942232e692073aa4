/*
 * Converts one topic JSON object into a TopicInfo and back, handing nested parts to sibling
 * parsers: WbUserInfoParser for the author, AttachListParser and WbImageListparser for attachments
 * and images, RootTopicParser for the forwarded original, and WbUserInfoListParser for rank users.
 * parse also gives the source label a localized prefix. For the "u_rank" category, parse builds
 * the rank user list either from a "ranking_user" array or from the topic's uid list. toJSONObject
 * writes the keys parse reads, plus group_id, and its "ranking_user" array is what the cached-rank
 * branch of parse reads back.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.WbUserInfoList;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfoParser extends AbstractObjParser<TopicInfo> {

	@Override
	public TopicInfo parse(JSONObject json) throws JSONException {
		TopicInfo topicInfo = new TopicInfo();
		// A null input still yields a TopicInfo with a non-null empty user, so callers can read
		// topicInfo.user without a check. Every other field keeps its default.
		if(json==null){
			topicInfo.user=new WbUserInfo();
			return topicInfo;
		}
		topicInfo.tid = json.optLong("tid");
		topicInfo.unit_id = json.optLong("unit_id");
		topicInfo.content = json.optString("content");
		topicInfo.location = json.optString("location");
		topicInfo.type = json.optString("type");
		topicInfo.category = json.optString("category");
		topicInfo.extra_id = json.optString("extra_id");
		topicInfo.root_tid = json.optInt("root_tid",0);
		topicInfo.post_time = json.optLong("post_time");
		
		// The source label gets the localized prefix exactly once. If from_string already starts
		// with it, as it does when JSON produced by toJSONObject is parsed again, it is kept;
		// otherwise the prefix is prepended. For example, with prefix P, "web" becomes "Pweb" and
		// "Pweb" stays "Pweb".
		String preFrom=ApplicationVariable.INSTANCE.applicationContext.getString(R.string.from_where);
		String from=json.optString("from_string");
		if(from.indexOf(preFrom)==0){
			topicInfo.from_string=from;
		}else{
			topicInfo.from_string = preFrom + from;
		}
		
		topicInfo.weibo_tid = json.optLong("weibo_tid");
		topicInfo.request_id = json.optLong("request_id");
		topicInfo.replys = json.optInt("replys");
		topicInfo.forwards = json.optInt("forwards");
		topicInfo.glances = json.optInt("glances",0);
		topicInfo.praises = json.optInt("praises");
		topicInfo.setPraised(json.optInt("praised"));
		topicInfo.article = json.optString("article");
		// user
		WbUserInfoParser userinfoParser = new WbUserInfoParser();
		topicInfo.user = userinfoParser.parse(json.optJSONObject("user"));
		JSONArray arr;
		// attach
		arr = json.optJSONArray("attach");
		if (arr != null) {
			topicInfo.attach = new AttachListParser().parse(arr);
		}
		// image
		arr = json.optJSONArray("image");
		if (arr != null) {
			topicInfo.image = new WbImageListparser().parse(arr);
		}
		// root_topic
		if (topicInfo.type.compareTo("forward") == 0
				&& json.optJSONObject("root_topic") != null) {
			// type comes from optString and so is never null here. The forwarded original is
			// parsed only for "forward" topics that actually carry a root_topic object; otherwise
			// root_topic stays unset.
			topicInfo.root_topic = new RootTopicParser().parse(json
					.optJSONObject("root_topic"));
		}

		// 进步排行榜(修改用户列表)
		if (topicInfo.category.compareTo("u_rank") == 0) {
			// size is the number of uids the topic holds for the rank, and the user list built
			// below ends up at least that long.
			ArrayList<Long> uidlist = topicInfo.getUidsForRank();
			int size = uidlist.size();
			if (json.has("ranking_user")) {
				topicInfo.rankingUserList = new WbUserInfoListParser().parse(json.optJSONArray("ranking_user"));
				// 来自缓存的排行微博(只缓存是否修改用户字段) 需要将用户列表转化为wbuserinfo
				if (topicInfo.rankingUserList.size() < size) {
					// One bare WbUserInfo carrying only a uid is appended per missing entry, e.g.
					// 5 uids and 3 cached users append 2. These padded users get no sysAvatarID,
					// unlike those built in the branch below.
					int num = size - topicInfo.rankingUserList.size();
					for (int i = 0; i < num; i++) {
						WbUserInfo u = new WbUserInfo();
						u.uid = uidlist.get(i);
						topicInfo.rankingUserList.add(u);
					}
				}
			} else { // 来自http json 排行微博里面没有“ranking_user” 部分数据
				// The list is built from the uid list alone, one user per uid in the same order.
				// Each user's system avatar id is looked up from its uid.
				topicInfo.rankingUserList = new WbUserInfoList();
				for (int i = 0; i < size; i++) {
					WbUserInfo u = new WbUserInfo();
					u.uid = uidlist.get(i);
					u.sysAvatarID = WeiboCallOtherModel
							.getUserSysAvatarId(u.uid);
					topicInfo.rankingUserList.add(u);
				}
			}
		}
		
		return topicInfo;
	}

	@Override
	public JSONObject toJSONObject(TopicInfo t) throws JSONException {
		// A null topic yields an empty object rather than null. Only forward topics get a
		// root_topic entry and only u_rank topics get ranking_user, matching the checks in parse.
		JSONObject json=new JSONObject();
		if(t!=null){
			json.put("tid", t.tid);
			json.put("unit_id", t.unit_id);
			json.put("group_id", t.group_id);
			// org.json's put removes the key when the value is null, so null string fields are
			// absent from the output and parse reads them back as empty strings.
			json.put("content", t.content);
			json.put("location", t.location);
			json.put("type", t.type);
			json.put("category", t.category);
			json.put("extra_id", t.extra_id);
			json.put("root_tid", t.root_tid);
			json.put("post_time", t.post_time);
			json.put("from_string", t.from_string);
			json.put("weibo_tid", t.weibo_tid);
			json.put("request_id", t.request_id);
			json.put("replys", t.replys);
			json.put("forwards", t.forwards);
			json.put("glances", t.glances);
			json.put("praised", t.isPraised());
			json.put("praises", t.praises);
			json.put("article", t.article);
			// user
			if(t.user!=null)
				json.put("user", new WbUserInfoParser().toJSONObject(t.user));
			// attach
			if(t.attach!=null)
				json.put("attach", new AttachListParser().toJSONArray(t.attach));
			// image
			if(t.image!=null)
				json.put("image", new WbImageListparser().toJSONArray(t.image));		
			// root_topic
			if (t.type !=null && t.type.compareTo("forward") == 0) 
					json.put("root_topic", new RootTopicParser().toJSONObject(t.root_topic));
			// ranking_user(进步排行榜)
			if(t.category!=null && t.category.compareTo("u_rank") == 0)
				json.put("ranking_user", new WbUserInfoListParser().toJSONArray(t.rankingUserList));
		}
		return json;
	}


}
