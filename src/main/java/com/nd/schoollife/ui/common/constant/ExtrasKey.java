/*
 * Holds the string keys under which activities put and read values in Intent extras, plus the
 * names of refresh events sent between screens. Only the string values matter to Android, so a
 * sender and a receiver must use the same constant, and a value that differs from its constant's
 * name is matched by value, not by name.
 */
package com.nd.schoollife.ui.common.constant;

/**
 *
 * 该类中定义的常量只可以用于跳转Activity之间传值用</br>
 *
 *
 */
public final class ExtrasKey {

	/**
	 * Prefixes such as LONG_, STRING_, BOOL_ and INT_ in the names hint at the type of value put
	 * under the key; nothing here enforces it.
	 */
	public static final String LONG_TEAM_OR_COMMUNITY_ID = "LONG_TEAM_OR_COMMUNITY_ID";
	public static final String TEAM_INTRO = "TEAM_INTRO";
	public static final String STRING_TEAM_OR_COMMUNITY_NAME = "STRING_TEAM_OR_COMMUNITY_NAME";
	public static final String BOOL_JOIN_COMMUNITY = "BOOL_JOIN_COMMUNITY";
	public static final String COMMUNITY_INTRO = "COMMUNITY_INTRO";
	
	public static final String STRING_COMMUNITY_AVARTA_URL = "STRING_COMMUNITY_AVARTA_URL";
	
	/**
	 * These values are short lowercase strings rather than copies of the constant names, so code
	 * reading these extras must use the constant, not a string written from its name.
	 */
	public static final String SEARCH_IS_NEED_COMM = "is_need_comm";
	public static final String SEARCH_COMMUNITY_KEY = "keyWord";
	
	public static final String INT_SCOPE_TYPE = "INT_SCOPE_TYPE";
	
	public static final String SCOPE_TYPE = "SCOPE_TYPE";
	
	/**
	 * 对于右上角重构菜单 依据role不同展示不同选项
	 */
	public static final String SCOPE_ROLE = "SCOPE_ROLE";
	
	public static final String LONG_POST_ID = "INT_POST_ID";
	
	//添加静默刷新事件：BD_MAIN_BOTTOM_CHANGE，标识为了从其他界面返回需要刷新数据
	public static final String BD_MAIN_BOTTOM_CHANGE = "com.nd.schoollife.changemainbottom";
	
	//为了创建新帖跳转时传递flag，说明为创建操作，需要通过这个判断后一步的操作
	public static final String BOOL_MAIN_BOTTOM_CHANGE = "BOOL_MAIN_BOTTOM_CHANGE";
	
	public static final String STR_POST_NAME = "STR_POST_NAME";
	
	//通知点赞事件从而方便动态刷新数据---也用于跳转 帖子详情 动态参数
	public static final String BD_PRAISE_CHANGE = "com.nd.schoollife.praisechange";
	
	//点赞或取消点赞操作解析标识
	public static final String PRAISE_TYPE = "PRAISE_TYPE";
	public static final String PRAISE_OR_CANCEL = "PRAISE_OR_CANCEL";
	public static final String BOOL_PRAISE_IS_SUCCESS = "BOOL_PRAISE_IS_SUCCESS";
	
	public static final String IS_PRAISE = "IS_PRAISE";
	public static final String PRAISE_NUM = "PRAISE_NUM";
	
	//---附加--数据库所需字段
	public static final String IS_HAVE_PRAISE = "IS_HAVE_PRAISE";
	//对于数据库重新查询所需
	public static final String POST_SENDER_UID = "POST_SENDER_UID";
	
	//跳转详情后通知前一个界面刷新
	public static final String IS_PREVIOUS_NEED_REFRESH = "IS_PREVIOUS_NEED_REFRESH";
	
	
	/**
	 * 消息帖预览中，数目展示的参数,从中间传递到帖子详情
	 */
	public final static String MESSAGE_LIKE_NUM = "like_num";
	/**
	 * As with the search keys, the values are short lowercase strings; the screen reading these
	 * counts must use the same constants the preview screen writes.
	 */
	public final static String MESSAGE_REPLY_NUM = "reply_num";
	public final static String MESSAGE_AT_NUM = "at_num";
	public final static String MESSAGE_FIRST_VIEW = "first";
	
	
	//用于表示从帖子详情页点击右上角按钮弹出的popwindow业务出发点
	public static final String POST_DETAIL_TO_MENU_BUSICODE = "POST_DETAIL_TO_MENU_BUSICODE";
	public static final String POST_DETAIL_TO_MENU_PRAISESTR = "POST_DETAIL_TO_MENU_PRAISESTR";
	public static final String ROLE_POSTDETAIL_DELETE_POST = "ROLE_POSTDETAIL_DELETE_POST";//删除操作标识--弹窗操作，采用Role编号
	
	
	//对象bean对象传参
	public static final String OBJ_POSTINFOBEAN = "OBJ_POSTINFOBEAN";
	
	//传递的是是否删除帖子的标识---具体解析
	public static final String IS_DEL = "IS_DEL";
	
	public static final String CATEGORY_ID = "category_id";
	public static final String CATEGORY_NAME = "category_name";
	
	public static final String COMMENT_ID = "comment_id";
	
	
	/**
	 * Private constructor: the class only groups constants and is never instantiated.
	 */
	private ExtrasKey(){}
	
	
}
