/*
 * One post with its images, attachments, author, counters and optional forwarded original, plus
 * client-side display and send state. praised is held as a boolean but moves to and from an int
 * form through setPraised and isPraised. For rank posts, extra_id holds comma-separated user ids
 * that getUidsForRank turns into numbers.
 */
package com.android.u.weibo.weibo.business.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import com.common.android.utils.parser.BaseType;
import com.product.android.commonInterface.weibo.WbUserInfo;

import java.util.ArrayList;

/**
 * 微博信息类
 */
public class TopicInfo implements BaseType {
	/** 微博类型 */
	public static final String TYPE_FORWARD = "forward"; // 转发微博
	/** 微博类别 */
	public static final String CATEGORY_IMAGE = "image";
	public static final String CATEGORY_TEXT = "text";
	public static final String CATEGORY_LONGTEXT = "longtext";
	public static final String CATEGORY_ATTACH = "attach";
	public static final String CATEGORY_RANK = "u_rank";

	/** 是否点赞 */
	public static final int HAS_PRAISED = 1;
	public static final int NOT_PRAISED = 0;

	public WbImageList image;
	public AttachList attach;
	public WbUserInfo user;

	public long tid;
	public long root_tid;
	public long weibo_tid; // 原微博ID sina用

	public long post_time; // 发布时间

	public String category;
	public String type;
	public String content;
	public String location;
	public String showTime;
	public long localCreateAt = 0;

	public RootTopic root_topic;

	/** U排行消息字段：逗号分隔的用户id列表 */
	public String extra_id;
	public WbUserInfoList rankingUserList;

	/** 排行id */
	public long unit_id;

	/** 点赞、抽查、点评 统计 */
	public int glances;
	public int praises;
	public int replys;
	public int forwards;

	public String from_string;
	public long group_id;

	public String article;

	public boolean isOnlySina = false;

	/** 以下是自用参数 */
	public boolean praised; // 是否已经点赞
	public boolean isSend360Pic;
	public SpannableString contentSS;
	public long request_id;
	public boolean isFailToSend = false;

	/**
	 * Only exactly 1 sets praised; 0, 2 or -1 all clear it.
	 */
	public void setPraised(int pra) {
		if (pra == 1) {
			this.praised = true;
		} else {
			this.praised = false;
		}
	}

	/**获取排行发微博时候是哪些人组成u_rank的内容
	 */
	public ArrayList<Long> getUidsForRank() {
		// "12,34" gives [12, 34]. "12,x,34" gives [12], because the first bad token ends parsing
		// and the caught exception keeps earlier ids. "12, 34" also gives [12], since the space
		// makes " 34" unparseable. Null or empty gives an empty list.
		ArrayList<Long> uids = new ArrayList<Long>();

		if (!TextUtils.isEmpty(this.extra_id)) {
			String[] strs = this.extra_id.split(",");
			try {
				if (null != strs) {
					for (String str : strs) {
						uids.add(Long.parseLong(str));
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return uids;
	}

	/**是否点赞了
	 * @return 1是已经点赞，0是没有点赞
	 */
	public int isPraised() {
		// Inverse of setPraised: 1 when praised, else 0.
		if (praised) {
			return 1;
		} else {
			return 0;
		}
	}

}
