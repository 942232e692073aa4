/*
 * Holds public static final String labels, mostly Chinese, that name user actions across the app:
 * personal homepage, notification settings, login, chat settings and chat input, general settings,
 * joining an organisation, choosing a senior, the photo wall and the friend circle. The class has
 * no methods or state and callers read the constants directly. Because each field is a
 * compile-time constant, its text is inlined into every calling class, so a changed label only
 * takes effect there once those classes are recompiled. Renaming a field changes nothing at run
 * time, whereas editing its text changes the label that callers pass on.
 */
package com.product.android.business;

/**
 * 所有对flurry的操作的参数
 */
public class FlurryConst {
	
	public static final String CONTACTS_ = "";
	
	/**个人主页中，点击关注数字*/
	public static final String HOMEPAGE_SEE_FOLLOWING = "查看关注";
	/**个人主页中，点击粉丝数字*/
	public static final String HOMEPAGE_SEE_FOLLOWER = "查看粉丝";
	/**个人主页中，点击暗恋数字*/
	public static final String HOMEPAGE_SEE_HIDDENMANAGE = "查看暗恋管理";
	/**个人主页中，点击礼物数字*/
	public static final String HOMEPAGE_SEE_GIFTMANAGE = "查看礼物管理";
	/**个人主页中，点击编辑信息*/
	public static final String HOMEPAGE_EDIT_INFO = "编辑个人资料";
	/**个人主页中，点击查看信息*/
	public static final String HOMEPAGE_SEE_INFO = "查看个人资料";
	/**个人主页中，点击相册*/
	public static final String HOMEPAGE_SEE_PHOTO = "查看相册";
	/**个人主页中，点击个性标签*/
	public static final String HOMEPAGE_SEE_PERSONALITYTAG = "查看个性标签";
	/**个人主页中，点击黑名单管理*/
	public static final String HOMEPAGE_SEE_BLACKLIST = "查看黑名单";
	/**添加到暗恋*/
	public static final String HOMEPAGE_HIDDENLOVE = "个人主页暗恋";
	/**个人主页取消关注*/
	public static final String HOMEPAGE_UnFollow = "个人主页取消关注";
	/**个人主页关注*/
	public static final String HOMEPAGE_Follow = "个人主页关注";
	/**个人主页刷新数据*/
	public static final String HOMEPAGE_REFRESH = "个人主页刷新数据";
	/**个人主页更多操作*/
	public static final String HOMEPAGE_MORE_ACTION = "个人主页更多操作";
	/**个人主页返回第一层*/
	public static final String HOMEPAGE_BACK_FIRST = "个人主页回到首页";
	/**个人主页添加黑名单*/
	public static final String HOMEPAGE_ADD_BLACKLIST = "个人主页添加黑名单";
	/**个人主页移除黑名单*/
	public static final String HOMEPAGE_REMOVE_BLACKLIST = "个人主页添加黑名单";
	/**个人主页@*/
	public static final String HOMEPAGE_AT = "个人主页@";
	/**个人主页获取更多数据*/
	public static final String HOMEPAGE_MORE = "个人主页获取更多数据";
	/**个人主页发起聊天*/
	public static final String HOMEPAGE_CHAT = "个人主页发起聊天";
	/**全天接收后台消息*/
	public static final String COMMON_SET_BACKGROUND_MSG_ALL = "全天接收后台消息";
	/**不全天接收后台消息*/
	public static final String COMMON_SET_BACKGROUND_MSG_NOT_ALL = "不全天接收后台消息";
	/**接收群消息*/
	public static final String COMMON_SET_GROUP_MSG_OPEN = "接收群消息";
	/**屏蔽群消息*/
	public static final String COMMON_SET_GROUP_MSG_CLOSE = "屏蔽群消息";
	/**接收新消息通知*/
	public static final String COMMON_SET_NEW_MSG_OPEN = "接收新消息通知";
	/**关闭接收新消息通知*/
	public static final String COMMON_SET_NEW_MSG_CLOSE = "关闭接收新消息通知";
	/**声音提醒*/
	public static final String COMMON_SET_SOUND_OPEN = "开启声音提醒";
	/**关闭声音提醒*/
	public static final String COMMON_SET_SOUND_CLOSE = "关闭声音提醒";
	/**震动提醒*/
	public static final String COMMON_SET_SHOCK_OPEN = "开启震动提醒";
	/**关闭震动提醒*/
	public static final String COMMON_SET_SHOCK_CLOSE = "关闭震动提醒";
	/**消息弹窗提醒*/
	public static final String COMMON_SET_POPWINDOW_OPEN = "开启弹窗提醒";
	/**关闭消息弹窗提醒*/
	public static final String COMMON_SET_POPWINDOW_CLOSE = "关闭弹窗提醒";
	/**修改头像*/
	public static final String HOMEPAGE_MODIFY_AVATAR = "修改头像";
	
	/**登录界面，点击客服热线*/
	public static final String LOGIN_HOTLINE = "登录-客服热线";
	/**登录界面，建议反馈*/
	public static final String LOGIN_RECOMMENDED_FEEDBACK = "登录-建议反馈";
	
	/**聊天设置，新增聊天对象*/
	public static final String CHAT_ADD = "新增聊天对象";
	/**聊天设置，清空聊天记录*/
	public static final String CHAT_CLEAR_LIST = "聊天设置清空聊天记录";
	/**聊天设置，加入黑名单*/
	public static final String CHAT_ADD_BLACKLIST = "聊天设置加入黑名单";
	/**聊天设置，取消关注*/
	public static final String CHAT_UNFOLLOW = "聊天设置取消关注";
	/**聊天设置，进入个人主页*/
	public static final String CHAT_SEE_DEATIL = "聊天设置进入个人主页";
	/**聊天设置，点击聊天设置*/
	public static final String CHAT_SET = "聊天设置";
	/**聊天设置新增聊天对象，结束新增联系人界面*/
	public static final String CHAT_SET_ADD = "聊天设置新增聊天对象";
	/**应用，点击应用名称*/
	public static final String MORE_APP_APPNAME = "应用-应用名称";
	
	/**交谈者，聊天发起拍照*/
	public static final String CHAT_SEND_CAMERA = "聊天内容拍照";
	/**交谈者，聊天发起图片*/
	public static final String CHAT_SEND_IMG = "聊天内容图片";
	/**交谈者，聊天点击语音*/
	public static final String CHAT_SEND_SOUND = "聊天内容语音";
	/**交谈者，聊天点击表情*/
	public static final String CHAT_SEND_SMILE = "聊天内容表情";
	/**交谈者，聊天发起涂鸦*/
	public static final String CHAT_SEND_DRAW = "聊天内容涂鸦";
	/**交谈者，聊天内容手写*/
	public static final String CHAT_SEND_WRITE = "聊天内容手写";
	/**交谈者，聊天内容搜索*/
	public static final String CHAT_SEARCH = "聊天搜索";
	/**交谈者，聊天内容返回顶部*/
	public static final String CHAT_ONTOP = "聊天内容返回顶部";
	
	/**通用设置，退出程序*/
	public static final String SET_EXIT = "退出程序";
	/**通用设置，注销*/
	public static final String SET_LOGOFF = "注销";
	/**通用设置，修改密码*/
	public static final String SET_PASSWORD = "修改密码";
	/**通用设置，版本履历*/
	public static final String SET_VERSION_LIST = "版本履历";
	/**通用设置，检查更新*/
	public static final String SET_CHECK_UPDATE = "检查更新";
	/**通用设置，微博绑定*/
	public static final String SET_WEIBO_BIND = "微博绑定";
	/**通用设置，微博解绑*/
	public static final String SET_WEIBO_UNBIND = "微博解绑";
	/**通用设置，建议反馈*/
	public static final String SET_ADVISE = "建议反馈";
	/**通用设置，关于软件*/
	public static final String SET_ABOUT = "关于软件";
	/**通用设置，测试说明*/
	public static final String SET_TEST_INFO = "测试说明";
	/**通用设置，通用设置*/
	public static final String SET_COMMEN_SET = "通用设置";
	/**通用设置，切换单位*/
	public static final String SET_SWITCH_UNIT = "切换单位";
	/**通用设置，个人主页*/
	public static final String SET_HOMEPAGE = "个人主页";
	/**通用设置，我的应用*/
	public static final String SET_MY_APP = "我的应用";
	
	/**加入组织-获取验证码*/
	public static final String JOINORZ_GET_THE_VERIFICATION_CODE = "加入组织-获取验证码";
	/**加入组织-下一步*/
	public static final String JOINORZ_NEXT = "加入组织-下一步";
	/**加入组织-姓名手机不匹配*/
	public static final String JOINORZ_PHONE_NOT_MATCH_THE_NAME_NUM = "加入组织-姓名手机不匹配";
	
	/**选择学长-进入报名页面的总人数*/
	public static final String SENIOR_GOTO_SENIOR_APPLY_PAGE = "进入报名页面的总人数";
	/**选择学长-进入选择学长页面的人数*/
	public static final String SENIOR_GOTO_FIND_SENIOR_PAGE = "进入选择学长页面人数";
	
	/**照片墙-筛选*/
	public static final String PHOTOWALL_FILTER = "照片墙条件过滤";
	/**照片墙-获取更多数据*/
	public static final String PHOTOWALL_GET_MORE = "照片墙获取更多";
	/**照片墙-查找*/
	public static final String PHOTOWALL_SEARCH = "照片墙查找";
	/**照片墙-查看详细数据*/
	public static final String PHOTOWALL_SEE_DETAIL = "照片墙点击查看个人主页";
	/**照片墙-照片墙切换成瀑布流*/
	public static final String PHOTOWALL_SWITCH_CASCADE = "照片墙瀑布流显示";
	/**照片墙-照片墙切换成格子式*/
	public static final String PHOTOWALL_SWITCH_GRID = "照片墙九宫格显示";
	/**照片墙-照片墙切换校友tab*/
	public static final String PHOTOWALL_SCHOOL_TAB = "照片墙校友tab";
	/**照片墙-照片墙切换好友tab*/
	public static final String PHOTOWALL_FRIEND_TAB = "照片墙好友tab";
	
	/**
	 * Unlike the labels above, this friend-circle group has no Javadoc; this one means "friend
	 * circle - testing" and carries the "朋友圈-" module prefix.
	 */
	public static final String FRIENDCIRCLE_TESTING = "朋友圈-测试ing";
	/**
	 * Means "refresh news-feed data"; it has no module prefix, so the text alone does not say
	 * which screen sent it.
	 */
	public static final String FRIENDCIRCLE_REFRESH = "刷新新鲜事数据";
	/**
	 * Means "friend circle - message box", written with the same hyphenated prefix as the testing
	 * label.
	 */
	public static final String FRIENDCIRCLE_MESSAGE_BOX = "朋友圈-消息盒子";
	/**
	 * Means "enter my homepage from the friend circle", and it differs from SET_HOMEPAGE, which is
	 * only "personal homepage".
	 */
	public static final String FRIENDCIRCLE_HOMEPAGE = "朋友圈进入我的主页";
	/**
	 * A bare "comment" label with no screen prefix, unlike the chat-settings labels, which name
	 * their screen.
	 */
	public static final String FRIENDCIRCLE_COMMENT = "评论";
	/**
	 * A bare "forward" label; like the comment label, it gives no screen name.
	 */
	public static final String FRIENDCIRCLE_TRANSMIT = "转发";
	/**
	 * A bare "check in" label.
	 */
	public static final String FRIENDCIRCLE_SIGN_IN = "签到";
	/**
	 * A bare "send flowers" label, with no screen prefix, used for the friend-circle action.
	 */
	public static final String FRIENDCIRCLE_SEND_FLOWER = "送花";
	/**
	 * Means "the @ screen"; it differs from HOMEPAGE_AT, which is "personal homepage @".
	 */
	public static final String FRIENDCIRCLE_AT = "@界面";
	/**
	 * Means "post a news item", the label for opening the editor.
	 */
	public static final String FRIENDCIRCLE_EDIT = "发表新鲜事";
	/**
	 * Means "public microblog", one of the two audience choices along with the label below.
	 */
	public static final String FRIENDCIRCLE_TO_PUBLIC = "公共微博";
	/**
	 * Means "friend circle", the bare module name, which differs from the hyphenated labels that
	 * only begin with it.
	 */
	public static final String FRIENDCIRCLE_TO_FRIEND = "朋友圈";
}
