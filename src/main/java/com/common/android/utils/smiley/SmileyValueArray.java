/*
 * Holds the smiley groups as plain parallel arrays with no methods. Within one group, index i of
 * the ID, NAME, TIP and other arrays describes the same smiley; the emoji file names even repeat
 * the id (emoji_101 sits at index 0 beside id 101). Nothing checks that the arrays of a group stay
 * the same length, so adding or removing a smiley means editing every array of that group at the
 * same index.
 */
package com.common.android.utils.smiley;

/**
 * The smiley table: for each group its ids (ascending, each group its own range), picture files
 * under assets, tips and, for emoji, code points and UTF-8 bytes. The delete key has the id
 * Smileyhelper.DEL_ID and the unknown smiley Smileyhelper.UNKOWN_ID.
 */
public class SmileyValueArray {
	/**
	 * The 32 entries line up with NORMAL_NAME and NORMAL_TIP. The last two ids, 993 and 2157,
	 * break the 1 to 30 run; their files are smiley_del.png and smiley_unknown.png.
	 */
	public static final int[] NORMAL_ID = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 993, 2157 };
	/**
	 * Paths are relative to the assets folder and carry the "smiley/" folder and ".png" extension.
	 */
	public static final String[] NORMAL_NAME = { "smiley/smiley_1.png", "smiley/smiley_2.png",
			"smiley/smiley_3.png", "smiley/smiley_4.png", "smiley/smiley_5.png", "smiley/smiley_6.png",
			"smiley/smiley_7.png", "smiley/smiley_8.png", "smiley/smiley_9.png", "smiley/smiley_10.png",
			"smiley/smiley_11.png", "smiley/smiley_12.png", "smiley/smiley_13.png", "smiley/smiley_14.png",
			"smiley/smiley_15.png", "smiley/smiley_16.png", "smiley/smiley_17.png", "smiley/smiley_18.png",
			"smiley/smiley_19.png", "smiley/smiley_20.png", "smiley/smiley_21.png", "smiley/smiley_22.png",
			"smiley/smiley_23.png", "smiley/smiley_24.png", "smiley/smiley_25.png", "smiley/smiley_26.png",
			"smiley/smiley_27.png", "smiley/smiley_28.png", "smiley/smiley_29.png", "smiley/smiley_30.png",
			"smiley/smiley_del.png", "smiley/smiley_unknown.png" };
	/**
	 * Index-matched to NORMAL_ID, so the entry at index 30 goes with id 993 and the one at index
	 * 31 with id 2157.
	 */
	public static final String[] NORMAL_TIP = { "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
			"尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐", "偷笑", "可爱", "白眼", "傲慢", "饥饿", "困", "惊恐",
			"流汗", "憨笑", "大兵", "删除", "表情" };
	/**
	 * All 21 emoji arrays share this order. Ids run 101 to 120 and then jump to 311.
	 */
	public static final int[] EMOJI_ID = { 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
			114, 115, 116, 117, 118, 119, 120, 311 };
	public static final String[] EMOJI_NAME = { "smiley/emoji_101_e415.png", "smiley/emoji_102_e056.png",
			"smiley/emoji_103_e405.png", "smiley/emoji_104_e106.png", "smiley/emoji_105_e418.png",
			"smiley/emoji_106_e40d.png", "smiley/emoji_107_e404.png", "smiley/emoji_108_e403.png",
			"smiley/emoji_109_e40a.png", "smiley/emoji_110_e40e.png", "smiley/emoji_111_e413.png",
			"smiley/emoji_112_e057.png", "smiley/emoji_113_e059.png", "smiley/emoji_114_e410.png",
			"smiley/emoji_115_e107.png", "smiley/emoji_116_e022.png", "smiley/emoji_117_e023.png",
			"smiley/emoji_118_e00e.png", "smiley/emoji_119_e421.png", "smiley/emoji_120_e41f.png",
			"smiley/emoji_311_e14c.png" };
	public static final String[] EMOJI_TIP = { "大笑", "开心", "眨眼", "喜欢", "飞吻", "脸红", "露齿笑", "沉思", "满意", "无趣",
			"哭泣", "笑脸", "生气", "吃惊", "尖叫", "爱心", "心碎", "赞", "差劲", "鼓掌", "强壮" };
	/**
	 * Code points, not UTF-16 chars. Every value except 10084 is above 65535, so in a Java String
	 * each of those takes a surrogate pair of two chars.
	 */
	public static final int[] EMOJI_UNICODE = { 128516, 128522, 128521, 128525, 128536, 128563, 128513,
			128532, 128524, 128530, 128546, 128515, 128544, 128562, 128561, 10084, 128148, 128077, 128078,
			128079, 128170 };
	/**
	 * Two hex digits per byte. The one code point below 65536 (10084) needs three UTF-8 bytes and
	 * six digits; every other entry needs four bytes and eight digits.
	 */
	public static final String[] EMOJI_HEX = { "f09f9884", "f09f988a", "f09f9889", "f09f988d", "f09f9898",
			"f09f98b3", "f09f9881", "f09f9894", "f09f988c", "f09f9892", "f09f98a2", "f09f9883", "f09f98a0",
			"f09f98b2", "f09f98b1", "e29da4", "f09f9294", "f09f918d", "f09f918e", "f09f918f", "f09f92aa" };
	/**
	 * COS arrays all have 8 entries matching ids 401 to 408, and CAT arrays match 501 to 508 the
	 * same way.
	 */
	public static final int[] COS_ID = { 401, 402, 403, 404, 405, 406, 407, 408 };
	public static final String[] COS_NAME = { "smiley/smily_cos_1.png", "smiley/smily_cos_2.png",
			"smiley/smily_cos_3.png", "smiley/smily_cos_4.png", "smiley/smily_cos_5.png",
			"smiley/smily_cos_6.png", "smiley/smily_cos_7.png", "smiley/smily_cos_8.png" };
	/**
	 * Each entry is the matching COS_NAME entry with the "smiley/" folder and the ".png" extension
	 * removed.
	 */
	public static final String[] COS_GIF_NAME = { "smily_cos_1", "smily_cos_2", "smily_cos_3",
			"smily_cos_4", "smily_cos_5", "smily_cos_6", "smily_cos_7", "smily_cos_8" };
	public static final String[] COS_TIP = { "开心", "大哭", "生气", "害羞", "惊讶", "晕", "再见", "加油" };
	public static final int[] CAT_ID = { 501, 502, 503, 504, 505, 506, 507, 508 };
	public static final String[] CAT_NAME = { "smiley/smily_cat_1.png", "smiley/smily_cat_2.png",
			"smiley/smily_cat_3.png", "smiley/smily_cat_4.png", "smiley/smily_cat_5.png",
			"smiley/smily_cat_6.png", "smiley/smily_cat_7.png", "smiley/smily_cat_8.png" };
	/**
	 * Same relation to CAT_NAME as COS_GIF_NAME has to COS_NAME.
	 */
	public static final String[] CAT_GIF_NAME = { "smily_cat_1", "smily_cat_2", "smily_cat_3",
			"smily_cat_4", "smily_cat_5", "smily_cat_6", "smily_cat_7", "smily_cat_8" };
	public static final String[] CAT_TIP = { "卖萌", "打滚", "发呆", "摸头", "睡觉", "求抱抱", "委屈", "得意" };
	/** Smileys this version cannot show (their tips are R.array.no_resource_smiley_tip). */
	public static final int[] NO_RESOURCE_ID = { 601, 602, 603 };
	/**
	 * One entry per id in NO_RESOURCE_ID, at the same index.
	 */
	public static final String[] NO_RESOURCE_NAME = { "", "", "" };
}
