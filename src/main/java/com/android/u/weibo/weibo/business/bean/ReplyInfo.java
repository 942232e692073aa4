/*
 * One comment as parsed from the server plus locally built display text and client state. It links
 * to the reply it answers through to_reply and to the post above it through toTopic.
 */
package com.android.u.weibo.weibo.business.bean;

import android.text.SpannableString;

import com.common.android.utils.parser.BaseType;
import com.product.android.commonInterface.weibo.WbUserInfo;

/**
 * 单条评论信息
 * */
public class ReplyInfo implements BaseType {
	public WbUserInfo user; // 评论作者
	public ToReply to_reply;
	public RootTopic toTopic;
	public long rid; // 评论的ID
	public long uid; // 评论作者UID
	public long post_time; // 评论发布时间戳
	public int floor_id; // 当前评论的楼层
	public int to_floor_id; // 被回复的楼层（不在该楼层则为0）
	public long to_rid; // 被回复的评论ID
	public long to_tid; // 点评所在微博ID
	public String content; // 评论内容
	public String from_string; // 评论来源
	// 以上是服务器返回的评论信息

	public SpannableString contentSS; // 自定义格式评论内容
	public SpannableString sourceToSS; // 格式化 评论来源下面的原微博文本及作者
	public long request_id;

	/** 自用参数 */
	public boolean composeMore;
	public int actionType;

	public long localCreateAt = 0;

	public boolean isOnlySina;
	public String birth_place;
}
