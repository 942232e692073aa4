/*
 * Defines the integer codes that the app's modules share when they call one another: result
 * statuses, module numbers and command ids for each module. Results use zero for success and a
 * negative number for each kind of failure, from -1 for a bad parameter down to -1001. Module
 * numbers run from 1 to 15 with no gaps and no repeats. Each command id carries its module number
 * in its leading digits, so dividing it by 10000 gives that module number; for example, 92103 /
 * 10000 = 9, which is MAIN_MODELID. The school-life module also splits its ids into three
 * sub-ranges, each with its own MIN and MAX bounds.
 */
package com.product.android.commonInterface;

/**
 * Holds only public static final int fields, and each one is a compile-time constant. The compiler
 * therefore copies their values into every class that references them, so after changing a number
 * here, recompile all callers or they keep the old value. Fields are not declared in numeric
 * order, so before adding an id, search the whole class for the value you plan to use. Two names
 * with the same number could not be told apart, and a switch that used both as case labels would
 * fail to compile as duplicate labels.
 */
public class CIConst {
	/**
	 * 返回状态 ->成功.
	 */
	public static final int COM_RET_OK = 0;
	/**
	 * 返回状态 ->错误.
	 */
	public static final int COM_RET_ERROR = -2;
	/**
	 * 返回状态 ->参数错误.
	 */
	public static final int COM_RET_PARA_ERROR = -1;
	/**
	 * 返回状态 ->没模块注册.
	 */
	public static final int COM_RET_NO_MODEL_REGISTER = -1000;
	/**
	 * 返回状态 ->id范围没定义.
	 */
	public static final int COM_RET_NO_ID_DIFINE = -1001;
	/**
	 * 返回状态 ->网络没连接.
	 */
	public static final int COM_RET_NO_NETWORK = -3;
	/**
	 * 返回状态 ->im掉线.
	 */
	public static final int COM_RET_IMS_OFFLINE = -4;

	// add new Model here ...
	/**
	 * 联系模块.
	 */
	public static final int CONTACT_MODELID = 1;
	/**
	 * 微博模块.
	 */
	public static final int WEIBO_MODELID = 3;
	/**
	 * im模块.
	 */
	public static final int CHAT_MODELID = 2;
	/**
	 * 业务模块.
	 */
	public static final int ERP_MODELID = 5;
	/**
	 * 任务模块.
	 */
	public static final int TASK_MODELID = 8;
	/**
	 * 相册管理模块.
	 */
	public static final int ALBUM_MODELID = 7;
	/**
	 * 业务基础模块.
	 */
	public static final int NDCOMMON_MODELID = 4;
	/**
	 * 人事模块.
	 */
	public static final int HRSR_MODELID = 6;
	/**
	 * 首页模块.
	 */
	public static final int MAIN_MODELID = 9;
	/**
	 * 书包模块.
	 */
	public static final int BACKPACK_MODELID = 11;
	/**
	 * 商城模块.
	 */
	public static final int MARKET_MODELID = 10;
	/**
	 * 明星模块.
	 */
	public static final int STARAPP_MODELID = 12;
	/**
	 * 公号模块.
	 */
	public static final int PUBLICNUMBER_MODELID = 13;
	/**
	 * 新闻模块.
	 */
	public static final int NEWS_MODELID = 14;
	/**
	 * 校园模块.
	 */
	public static final int SCHOOLLIFE_MODELID = 15;

	// set range for per model here ...
	/**
	 * 从本地获取用户信息.
	 */
	public static final int CONTACT_GET_OAPUSER_FROM_LOCAL_10001 = 10001;
	/**
	 * 获取系统头像id.
	 */
	public static final int CONTACT_GET_SYSAVATAR_ID_10002 = 10002;
	/**
	 * 修改签名.
	 */
	public static final int CONTACT_MODIFY_SIGNATURE_10003 = 10003;
	/**
	 * 修改头像.
	 */
	public static final int CONTACT_MODIFY_AVATAR_10004 = 10004;
	/**
	 * 设置好友状态.
	 */
	public static final int CONTACT_SET_FRIEND_STATUS_10005 = 10005;
	/**
	 * 获取用户名.
	 */
	public static final int CONTACT_GET_USERNAME_10006 = 10006;
	/**
	 * 获取用户自己配的个人简介.
	 */
	public static final int CONTACT_GET_USERSIGNATURE_10007 = 10007;
	/**
	 * 获取用户对好友的备注.
	 */
	public static final int CONTACT_GET_USERCOMMENT_10008 = 10008;
	/**
	 * 检测群是否存在.
	 */
	public static final int CONTACT_CHECK_GROUP_EXIST_10009 = 10009;
	/**
	 * 更新数据库中的用户信息.
	 */
	public static final int CONTACT_UPDATE_USERINFO_IN_DATABASE_10010 = 10010;
	/**
	 * 通过关键字查询通讯录好友，包括其群组好友.
	 */
	public static final int CONTACT_SEARCH_CONTACT_BY_KEY_10011 = 10011;
	/**
	 * 通过关键字查询数据库好友.
	 */
	public static final int CONTACT_SEARCH_USERLIST_BY_KEY_10012 = 10012;
	/**
	 * 添加好友.
	 */
	public static final int CONTACT_ADD_FRIEND_10013 = 10013;
	/**
	 * 打开添加好友的Dialog.
	 */
	public static final int CONTACT_TO_ADD_FRIEND_DIALOG_10014 = 10014;
	/**
	 * 打开添加好友的关注的Dialog.
	 */
	public static final int CONTACT_TO_ADD_FRIEND_FOLLOW_DIALOG_10015 = 10015;
	/**
	 * 判断user是否在我的好友分组中.
	 */
	public static final int CONTACT_IS_IN_MY_FRIENDGROUP_10016 = 10016;
	/**
	 * 从服务器获取个人信息.
	 */
	public static final int CONTACT_GET_USER_FROMSERVER_10017 = 10017;
	/**
	 * 获取当前用户的部门和群名称.
	 */
	public static final int CONTACT_GET_PARENTS_DEPART_NAME_10018 = 10018;
	/**
	 * 更新当前uids用户，并返回.
	 */
	public static final int CONTACT_UPDATE_OAP_USERINFO_10019 = 10019;
	/**
	 * 根据名字获取uid.
	 */
	public static final int CONTACT_GET_UID_BY_NAME_10020 = 10020;
	/**
	 * 获取用户名和签名.
	 */
	public static final int CONTACT_GET_USERS_NAME_SIGN_10021 = 10021;
	/**
	 * 搜索班群成员.
	 */
	public static final int CONTACT_TO_SEARCH_UNITMEMBER_10022 = 10022;
	/**
	 * 获取好友列表.
	 */
	public static final int CONTACT_GET_USER_FRIEND_LIST_10023 = 10023;
	/**
	 * 从服务器获取绑定信息.
	 */
	public static final int CONTACT_GET_BINDUSER_10024 = 10024;
	/**
	 * 从app更新本地个人资料信息.
	 */
	public static final int CONTACT_UPDATE_USERINFO_UAPUID_10025 = 10025;
	/**
	 * 绑定信息编辑界面.
	 */
	public static final int CONTACT_STUDENTINFO_EDIT_10026 = 10026;
	/**
	 * 更新新粉丝.
	 */
	public static final int CONTACT_UPDATE_NEW_FANS_10027 = 10027;
	/**
	 * 更新学妹请求.
	 */
	public static final int CONTACT_UPDATE_NEW_JUNIOR_REQUEST_10028 = 10028;
	/**
	 * 其他处理结束.
	 */
	public static final int CONTACT_OTHER_PROCESS_END_10199 = 10199;
	/**
	 * 同意添加入群.
	 */
	public static final int CONTACT_AGREE_ADD_GROUP_10208 = 10208;
	/**
	 * 用户个人信息相关处理.
	 */
	public static final int CONTACT_PERSON_INFO_PROCESS_END_10099 = 10099;
	/**
	 * 是否在黑名单中.
	 */
	public static final int CONTACT_IS_IN_BLACKLIST_10104 = 10104;
	/**
	 * 进入密友管理.
	 */
	public static final int CONTACT_TO_HIDDENLOVEMANAGE_10105 = 10105;
	/**
	 * 进入排行榜界面.
	 */
	public static final int CONTACT_TO_TOPRANKACTIVITY_10106 = 10106;
	/**
	 * 获取本地黑名单.
	 */
	public static final int CONTACT_GET_LOCAL_BLACKLIST_10108 = 10108;
	/**
	 * 应用是否存在.
	 */
	public static final int CONTACT_GET_IS_EXIST_APP_10109 = 10109;
	/**
	 * 应用是否已安装.
	 */
	public static final int CONTACT_GET_IS_INATALL_APP_10110 = 10110;
	/**
	 * 跳转到应用.
	 */
	public static final int CONTACT_JUMP_TO_OTHER_APP_10111 = 10111;
	/**
	 * 显示加载对话框.
	 */
	public static final int CONTACT_SHOW_LOAD_DIALOG_10112 = 10112;
	/**
	 * 根据id获取应用列表.
	 */
	public static final int CONTACT_GET_APP_LIST_BY_ID_10113 = 10113;
	/**
	 * 获取菜单图标地址.
	 */
	public static final int CONTACT_GET_MENU_ICON_URL_10114 = 10114;
	/**
	 * 获取应用名称.
	 */
	public static final int CONTACT_GET_OAP_APP_NAME_10115 = 10115;
	/**
	 * 批量更新群设置信息.
	 */
	public static final int CONTACT_MOD_GROUPINFO_10213 = 10213;
	/**
	 * 批量获取用户名.
	 */
	public static final int CONTACT_GET_HUNDRED_USERNAMES_10107 = 10107;
	/**
	 * 添加部门和班群成员.
	 */
	public static final int CONTACT_ADD_GROUPMEMBER_10210 = 10210;
	/**
	 * 删除群成员.
	 */
	public static final int CONTACT_DELETE_GROUPMEMBER_10209 = 10209;
	/**
	 * This is the first HR module id: 60001 / 10000 = 6 = HRSR_MODELID, and
	 * HRSR_GOTO_HR_MAINFRAME_62001 further down also gives 6. It is declared among contact and
	 * task ids because the module is fixed by the value, not by where the field sits in the file.
	 * Its trailing digits repeat its value, so keep the name suffix and the number in step when
	 * editing; the suffix is what lets a reader find an id by its number.
	 */
	public static final int HRSR_GET_TEST_SCEOPE_60001 = 60001;
	/**
	 * 领取经验.
	 */
	public static final int TASK_TO_RECEIVE_EXPERIENCE_80006 = 80006;
	/**
	 * 跳转到人事主界面.
	 */
	public static final int HRSR_GOTO_HR_MAINFRAME_62001 = 62001;
	/**
	 * 首页显示app图标.
	 */
	public static final int MAIN_SHOW_APP_IMAGE_90002 = 90002;
	/**
	 * 更新完成之后是否显示更新通知.
	 */
	public static final int MAIN_HAS_SHOW_UPDATE_90003 = 90003;
	/**
	 * 初始erp app更新.
	 */
	public static final int MAIN_INIT_ERP_90004 = 90004;
	/**
	 * 获取当前用户业务信息.
	 */
	public static final int MAIN_GET_CURR_USER_BUSINESS_INFO_90005 = 90005;
	/**
	 * 获取应用项跳转的类.
	 */
	public static final int MAIN_GET_APPITEM_JUMP_CLASS_90007 = 90007;
	/**
	 * 生日祝福.
	 */
	public static final int MAIN_SEND_BIRTHDAY_REMAIN_MESSAGE_90008 = 90008;
	/**
	 * 注册安装广播接收器.
	 */
	public static final int MAIN_REGISTER_INSTALL_RECEIVER_90009 = 90009;
	/**
	 * 注销安装广播接收器.
	 */
	public static final int MAIN_UNREGISTER_INSTALL_RECEIVER_90010 = 90010;
	/**
	 * 获取当前用户.
	 */
	public static final int MAIN_GET_CURRENT_USER_91001 = 91001;
	/**
	 * 用户登录.
	 */
	public static final int MAIN_DO_USERLOGIN_91004 = 91004;

	/**
	 * 模块重登录时调用接口.
	 */
	public static final int MAIN_ON_GET_RELOGINSID_91002 = 91002;
	/**
	 * im拿不到sid进行登录的IM账号.
	 */
	public static final int MAIN_IMS_NO_SID_LOGIN_91003 = 91003;
	/**
	 * 获取当前初始化的用户.
	 */
	public static final int MAIN_GET_CURRENT_INIT_USER_91005 = 91005;
	/**
	 * 根据appid获取应用菜单.
	 */
	public static final int MAIN_GET_APPMENU_BY_APPID_91006 = 91006;
	/**
	 * 获取籍贯.
	 */
	public static final int MAIN_GET_NATIVEPLACE_91007 = 91007;
	/**
	 * 获取高中.
	 */
	public static final int MAIN_GET_HIGHSCHOOL_91008 = 91008;
	/**
	 * 判断是否开通流量包.
	 */
	public static final int MAIN_JUDGE_OPEN_WOFLOWBAG_91009 = 91009;

	/**
	 * 跳转到登录界面.
	 */
	public static final int MAIN_ACTIVITY_TO_LOGIN_92001 = 92001;
	/**
	 * 跳转到主界面.
	 */
	public static final int MAIN_ACTIVITY_TO_MAIN_92002 = 92002;
	/**
	 * 跳转到领取积分界面.
	 */
	public static final int MAIN_ACTIVITY_TO_RECEIVEPOINT_92003 = 92003;
	/**
	 * 跳转到意见反馈界面.
	 */
	public static final int MAIN_ACTIVITY_TO_SUGGEST_SUBITOPINION_92004 = 92004;
	/**
	 * 跳转到话题界面.
	 */
	public static final int MAIN_ACTIVITY_TO_UPHASHTAGS_ACTIVITY_92005 = 92005;
	/**
	 * 跳转到发微博界面.
	 */
	public static final int MAIN_ACTIVITY_TO_UPTWEET_COMPOSE_ACTIVITY_92006 = 92006;
	/**
	 * 跳转到个人圈子界面.
	 */
	public static final int MAIN_ACTIVITY_TO_PERSONCIRCLE_ACTIVITY_92007 = 92007;
	/**
	 * 跳转到他人资料界面.
	 */
	public static final int MAIN_ACTIVITY_TO_OTHERCONTACTINFO_ACTIVITY_92008 = 92008;
	/**
	 * 跳转到好友推荐界面.
	 */
	public static final int MAIN_ACTIVITY_TO_FRIENDRECOMMEND_ACTIVITY_92009 = 92009;
	/**
	 * 跳转到搜索好友界面.
	 */
	public static final int MAIN_ACTIVITY_TO_SEARCHFRIEND_ACTIVITY_92010 = 92010;
	/**
	 * 跳转到我的资料界面.
	 */
	public static final int MAIN_ACTIVITY_TO_MYPROFILE_ACTIVITY_92011 = 92011;
	/**
	 * RSA加密数据.
	 */
	public static final int MAIN_ACTIVITY_TO_RSAENCRYPTDATA_92012 = 92012;
	/**
	 * 跳转到全景界面.
	 */
	public static final int MAIN_ACTIVITY_TO_PANORAMAGL_92014 = 92014;
	/**
	 * 跳转到申请流量包界面.
	 */
	public static final int MAIN_ACTIVITY_TO_APPLY_WOFLOWBAG_ACTIVITY_92015 = 92015;
	/**
	 * 跳转到测试界面.
	 */
	public static final int MAIN_ACTIVITY_TO_TESTING_92101 = 92101;
	/**
	 * 跳转到选择籍贯界面.
	 */
	public static final int MAIN_ACTIVITY_TO_SELECT_NATIVE_PLACE_92102 = 92102;
	/**
	 * 跳转到学长申请界面.
	 */
	public static final int MAIN_ACTIVITY_TO_SENIOR_APPLY_92103 = 92103;

	/**
	 * 接受任务.
	 */
	public static final int CHAT_ACCEPT_TASK_20001 = 20001;
	/**
	 * 跳转到聊天界面.
	 */
	public static final int CHAT_TO_CHAT_ACTIVITY_22060 = 22060;

	/**
	 * 领取每天积分.
	 */
	public static final int MAIN_TO_FLOWER_TASK_90006 = 90006;
	/**
	 * 任务完成广播.
	 */
	public static final int CHAT_FINISH_TASK_20002 = 20002;
	/**
	 * Chat ids fall in 20001–22060, and each gives 2 (CHAT_MODELID) when divided by 10000. The
	 * exceptions to the 200xx block are 21073 and 22016/22060, which still give 2. Several numbers
	 * in the 200xx block are not used by any constant in this class, such as 20016, 20019–20058,
	 * 20060 and 20073, so a new chat id can take one of them. Check first that no other field
	 * already has the value, since chat ids are also declared well away from this group.
	 */
	public static final int CHAT_GROUP_TRANSFER_20003 = 20003;
	/**
	 * 申请加群.
	 */
	public static final int CHAT_GROUP_REQUEST_JOIN_20004 = 20004;
	/**
	 * 删除群组聊天记录.
	 */
	public static final int CHAT_GROUP_DELETE_HISTORY_20005 = 20005;
	/**
	 * 群添加成员.
	 */
	public static final int CHAT_GROUP_ADD_MEMBER_20006 = 20006;
	/**
	 * 群删除成员.
	 */
	public static final int CHAT_GROUP_DELETE_MEMBER_20007 = 20007;
	/**
	 * 退群.
	 */
	public static final int CHAT_GROUP_QUIT_20008 = 20008;
	/**
	 * 解散群.
	 */
	public static final int CHAT_GROUP_DISMISS_20009 = 20009;
	/**
	 * 群登录.
	 */
	public static final int CHAT_GROUP_LOGIN_20010 = 20010;
	/**
	 * 全部群登录.
	 */
	public static final int CHAT_GROUP_LOGIN_ALL_20011 = 20011;
	/**
	 * 更改群权限.
	 */
	public static final int CHAT_GROUP_MODIFY_PERMISSION_20013 = 20013;
	/**
	 * 会话 注销.
	 */
	public static final int CHAT_GROUP_LOGOUT_FIX_20012 = 20012;
	/**
	 * 修改群简介.
	 */
	public static final int CHAT_GROUP_MODIFY_INTRODUCE_20014 = 20014;
	/**
	 * 修改群公告.
	 */
	public static final int CHAT_GROUP_MODIFY_NOTICE_20015 = 20015;
	/**
	 * 设置群的接收消息类型.
	 */
	public static final int CHAT_GROUP_MASK_TO_RECEIVE_20017 = 20017;
	/**
	 * 移除群里面的feedback key 值.
	 */
	public static final int CHAT_GROUP_REMOVE_FEEDBACK_KEY_20018 = 20018;
	/**
	 * 分享群.
	 */
	public static final int CHAT_GROUP_SHARE_22016 = 22016;
	/**
	 * 添加好友.
	 */
	public static final int CHAT_ADD_FRIEND_20062 = 20062;
	/**
	 * 更改头像.
	 */
	public static final int CHAT_CHANGE_IMAGE_20059 = 20059;
	/**
	 * im请求登录.
	 */
	public static final int CHAT_RECONNECT_20061 = 20061;
	/**
	 * 开启imservice.
	 */
	public static final int CHAT_IMS_START_SERVICE_20063 = 20063;
	/**
	 * 停止imservice.
	 */
	public static final int CHAT_IMS_STOP_SERVICE_20064 = 20064;
	/**
	 * 停止IM Service保活机制.
	 */
	public static final int CHAT_IMS_STOP_KEEP_ALIVE_20065 = 20065;
	/**
	 * get user username notify.
	 */
	public static final int CHAT_GET_USERNAME_NOTIFY_20078 = 20078;
	/**
	 * ack发送.
	 */
	public static final int CHAT_ACK_MESSAGE_20066 = 20066;
	/**
	 * 发送生日到了的通知消息.
	 */
	public static final int CHAT_SEND_BIRTHDAY_REMAIN_MESSAGE_20067 = 20067;
	/**
	 * 最近联系人列表显示.
	 */
	public static final int CHAT_RECENTLY_LIST_20068 = 20068;
	/**
	 * gif图片解码响应异步接口.
	 */
	public static final int CHAT_GIF_DECODE_FINISH_20069 = 20069;
	/**
	 * 清除ESIMS类型未读信息.
	 */
	public static final int CHAT_CLEAR_UNREAD_APP_MESSAGE_20070 = 20070;
	/**
	 * 获取某个Esims的未读个数.
	 */
	public static final int CHAT_GET_UNREAD_APP_MESSAGE_20071 = 20071;
	/**
	 * 获取Esims的主界面.
	 */
	public static final int CHAT_GET_PSP_VIEW_20072 = 20072;
	/**
	 * 显示新的PSP消息.
	 */
	public static final int CHAT_PSP_SHOW_NEW_20074 = 20074;
	/**
	 * 隐藏或者显示删除.
	 */
	public static final int CHAT_PSP_HIDE_DEL_20075 = 20075;
	/**
	 * finish delay.
	 */
	public static final int CHAT_FINISH_DELAY_TASK_20076 = 20076;
	/**
	 * 获取PSP   通过pspid和chatpeerid.
	 */
	public static final int CHAT_GET_PSP_21073 = 21073;
	/**
	 * 查询PSP信息.
	 */
	public static final int CHAT_SEARCH_PSPINFO_20077 = 20077;
	/**
	 * 跳转到最近联系人.
	 */
	public static final int CHAT_ENTER_RECENT_CONTACT_20080 = 20080;
	/**
	 * 新好友通知.
	 */
	public static final int CHAT_NEW_FRIEND_20081 = 20081;
	/**
	 * 判断IMS是否在线.
	 */
	public static final int CHAT_IS_IMS_ONLINE_20079 = 20079;
	/**
	 * 发微博.
	 */
	public static final int WEIBO_WEIBO_POST_WEIBO_30001 = 30001;
	/**
	 * 修改小花数量.
	 */
	public static final int WEIBO_FLOWER_MODIFY_FLOWER_NUM_30002 = 30002;
	/**
	 * 设置小花数量.
	 */
	public static final int WEIBO_FLOWER_SET_FLOWER_NUM_30003 = 30003;
	/**
	 * 获取各种数量.
	 */
	public static final int WEIBO_FLOWER_GET_COUNT_BY_TYPE_30004 = 30004;
	/**
	 * 跳转到送小花广播对话框界面.
	 */
	public static final int WEIBO_FLOWER_SENDFLOWER_DIALOG_30201 = 30201;
	/**
	 * 获取小花排行.
	 */
	public static final int WEIBO_FLOWER_GET_FLOWERRANK_31101 = 31101;
	/**
	 * 获取我的感谢消息.
	 */
	public static final int WEIBO_FLOWER_GET_MYTHANK_MSG_31102 = 31102;
	/**
	 * 获取请求消息.
	 */
	public static final int WEIBO_FLOWER_GET_REQUEST_MSG_31103 = 31103;
	/**
	 * 获取广告排行.
	 */
	public static final int WEIBO_FLOWER_GET_ADRANK_31104 = 31104;
	/**
	 * 获取感谢文本消息.
	 */
	public static final int WEIBO_FLOWER_GET_THANK_TEXT_MESSAGE_31105 = 31105;
	/**
	 * 跳转到个人主页.
	 */
	public static final int WEIBO_ACTIVITY_TO_PROFILE_32101 = 32101;
	/**
	 * 跳转到裁剪图片界面.
	 */
	public static final int WEIBO_ACTIVITY_TO_CROPIMAGE_32102 = 32102;
	/**
	 * 跳转到送小花管理界面.
	 */
	public static final int WEIBO_ACTIVITY_TO_SENDFLOWERMANAGER_32103 = 32103;
	/**
	 * 跳转到选择@界面.
	 */
	public static final int WEIBO_ACTIVITY_TO_SELECT_AT_32104 = 32104;
	/**
	 * 跳转到话题列表界面.
	 */
	public static final int WEIBO_ACTIVITY_TO_HASHTAGSLIST_32105 = 32105;
	/**
	 * 跳转到发微博界面.
	 */
	public static final int WEIBO_ACTIVITY_TO_COMPOSE_32106 = 32106;
	/**
	 * 关注.
	 */
	public static final int WEIBO_REL_ADD_FOLLOW_31001 = 31001;
	/**
	 * 多用户关注.
	 */
	public static final int WEIBO_REL_ADD_BATCH_FOLLOW_31007 = 31007;
	/**
	 * 修改用户签名.
	 */
	public static final int CONTACT_MODIFY_USER_SIGNATURE_11017 = 11017;
	/**
	 * 取消关注.
	 */
	public static final int WEIBO_REL_DEL_FOLLOW_31002 = 31002;
	/**
	 * 获取共同好友.
	 */
	public static final int WEIBO_REL_GET_COMMONFRIEND_31003 = 31003;
	/**
	 * 是否正在关注.
	 */
	public static final int WEIBO_REL_CHECK_IS_FOLLOWING_31004 = 31004;
	/**
	 * 删除本地的关注.
	 */
	public static final int WEIBO_REL_DEL_LOCAL_FOLLOW_31005 = 31005;
	/**
	 * 获取本地的关注列表.
	 */
	public static final int WEIBO_REL_GET_FOLLOWINGLIST_31006 = 31006;
	/**
	 * 客户端根据某用户从服务端取粉丝列表.
	 */
	public static final int WEIBO_REL_GET_FANSLIST_FROM_NET_31008 = 31008;
	/**
	 * 小友评级规则更新.
	 */
	public static final int WEIBO_XIAOYOU_SET_SCORE_REFRESH_30100 = 30100;
	/**
	 * 从黑名单删除.
	 */
	public static final int CONTACT_DELETE_FROM_BLACKLIST_11007 = 11007;
	/**
	 * 从服务器获取用户标签信息.
	 */
	public static final int CONTACT_GET_USER_TAGINFO_FROM_SERVER_11004 = 11004;
	/**
	 * 添加到黑名单.
	 */
	public static final int CONTACT_ADD_TO_BLACKLIST_11006 = 11006;
	/**
	 * 同意添加好友.
	 */
	public static final int CONTACT_AGREE_ADD_FRIEND_11008 = 11008;
	/**
	 * 刷新groupinfo data .
	 */
	public static final int CONTACT_INIT_ALL_GROUP_11009 = 11009;
	/**
	 * 读取我的密友.
	 */
	public static final int CONTACT_GET_MYHIDDEN_LOVE_INFO_11010 = 11010;
	/**
	 * 添加密友.
	 */
	public static final int CONTACT_ADD_HIDDEN_LOVE_11011 = 11011;
	/**
	 * 直接从服务器获取用户信息.
	 */
	public static final int CONTACT_GET_OAPUSER_DIRECT_FROM_SERVER_11012 = 11012;
	/**
	 * 更新当前系统的user到内存.
	 */
	public static final int CONTACT_UPDATE_OAPUSER_INFO_11013 = 11013;
	/**
	 * 从网络搜索好友.
	 */
	public static final int CONTACT_NET_SEARCH_FRIEND_11014 = 11014;
	/**
	 * 保存网络搜索的好友.
	 */
	public static final int CONTACT_SAVE_NET_SEARCH_FRIEND_11015 = 11015;
	/**
	 * batch add friends.
	 */
	public static final int CONTACT_BATCH_ADD_FRIENDS_11016 = 11016;
	/**
	 * 获取用户信息.
	 */
	public static final int CONTACT_GET_OAPUSER_FROM_SERVER_11003 = 11003;
	/**
	 * 需要耗费时间的操作例如 getGroupInfo非数据类.
	 */
	public static final int CONTACT_NEED_TIME_PROCESS_11099 = 11099;
	/**
	 * 加关注.
	 */
	public static final int CONTACT_ADD_FOLLOW_11002 = 11002;
	/**
	 * 删好友.
	 */
	public static final int CONTACT_DELETE_FRIEND_11001 = 11001;
	/**
	 * 进入好友分组管理.
	 */
	public static final int CONTACT_ENTER_MANAGER_FRIEND_GROUP_12001 = 12001;
	/**
	 * 进入我的学长系统.
	 */
	public static final int CONTACT_GOTO_MY_SENIOR_SYSTEM_12002 = 12002;
	/**
	 * 操作某一个群的配置信息.
	 */
	public static final int CONTACT_MODIFY_GROUPINFO_10202 = 10202;
	/**
	 * 转让群结果.
	 */
	public static final int CONTACT_TRANS_GROUP_RESULT_10201 = 10201;
	/**
	 * 更新权限.
	 */
	public static final int CONTACT_UPDATE_GROUPAUTH_10203 = 10203;
	/**
	 * 更新群成员.
	 */
	public static final int CONTACT_UPDATE_GROUPMEMBER_10204 = 10204;
	/**
	 * 其他人退群操作.
	 */
	public static final int CONTACT_QUIT_GROUP_NOTSELF_10205 = 10205;
	/**
	 * 退群.
	 */
	public static final int CONTACT_QUIT_GROUP_BYSELF_10206 = 10206;
	/**
	 * 自己加入群.
	 */
	public static final int CONTACT_JOIN_GROUP_10207 = 10207;
	/**
	 * 更新群信息，包括介绍等.
	 */
	public static final int CONTACT_MOD_GROUPINTRODUCTION_10214 = 10214;
	/**
	 * 解散群.
	 */
	public static final int CONTACT_DISMISS_GROUP_10211 = 10211;
	/**
	 * 后台解散群.
	 */
	public static final int CONTACT_DISMISS_GROUP_RESULT_10219 = 10219;
	/**
	 * 更新班群成员信息到数据库.
	 */
	public static final int CONTACT_DEPARTMENT_MEMBER_UPDATE_10212 = 10212;
	/**
	 * 跳转到讨论组管理界面.
	 */
	public static final int CONTACT_TO_DISCUSSION_MANAGER_ACTIVITY_10215 = 10215;
	/**
	 * 跳转到群管理界面.
	 */
	public static final int CONTACT_TO_GROUP_MANAGER_ACTIVITY_10216 = 10216;
	/**
	 * 跳转到选择用户界面.
	 */
	public static final int CONTACT_TO_SELECT_USER_ACTIVITY_10217 = 10217;
	/**
	 * 显示设置对话框.
	 */
	public static final int CONTACT_SHOW_SETTING_DIALOG_10218 = 10218;
	/**
	 * 社团群审核通过.
	 */
	public static final int CONTACT_CLUB_GROUP_APPROVED_10220 = 10220;
	/**
	 * 社团群被移除.
	 */
	public static final int CONTACT_CLUB_GROUP_REMOVED_10221 = 10221;
	/**
	 * 部门处理完之后的启发.
	 */
	public static final int CONTACT_GROUP_PROCESS_END_10299 = 10299;
	/**
	 * 相册模块打开小头像.
	 */
	public static final int ALBUM_SHOW_SMALLIMAGE_70001 = 70001;
	/**
	 * 获取部门名称.
	 */
	public static final int CONTACT_GET_DEPT_NAME_10301 = 10301;
	/**
	 * 获取单位用户.
	 */
	public static final int CONTACT_GET_UNIT_USERS_10302 = 10302;
	/**
	 * 根据guid获取群名称.
	 */
	public static final int CONTACT_GET_GROUPNAME_BY_GUID_10303 = 10303;
	/**
	 * 获取群组通知的接受模式.
	 */
	public static final int CONTACT_GET_COMMON_GROUP_RCVMSG_TYPE_10304 = 10304;
	/**
	 * 获取指定群组的接受模式.
	 */
	public static final int CONTACT_GET_SPECIFY_GROUP_RCVMSG_TYPE_10305 = 10305;
	/**
	 * The contact module marks the top of several hundred-blocks with a PROCESS_END constant:
	 * 10099, 10199, 10299, 10399 and 11099. Every other contact id in each block lies below its
	 * marker. For example, 10301–10325, including this 10306, stay under
	 * CONTACT_GET_GROUP_PROCESS_END_10399, and 11001–11017 stay under 11099. When adding a contact
	 * id, keep it below the marker of the block it belongs to rather than taking a number past the
	 * marker.
	 */
	public static final int CONTACT_IS_EXIT_GROUPLIST_10306 = 10306;
	/**
	 * getGroupcreatoridbyid.
	 */
	public static final int CONTACT_GET_GROUPCREATOR_ID_10307 = 10307;
	/**
	 * 班群通用处理完成后的启发 GroupProcessEnd.
	 */
	public static final int CONTACT_GET_GROUP_PROCESS_END_10399 = 10399;
	/**
	 * 清除绑定用户列表.
	 */
	public static final int CONTACT_CLEAR_BINDUSER_LIST_10101 = 10101;
	/**
	 * 跳转到个人浏览.
	 */
	public static final int ALBUM_ACTIVITY_TO_PERBROWSER_72002 = 72002;
	/**
	 * 跳转到群浏览.
	 */
	public static final int ALBUM_ACTIVITY_TO_GROUPBROWSER_72001 = 72001;
	/**
	 * 跳转到相册列表.
	 */
	public static final int ALBUM_ACTIVITY_TO_ALBUMLIST_72003 = 72003;
	/**
	 * 获取图片数据.
	 */
	public static final int ALBUM_GET_IMAGE_DATA_71001 = 71001;
	/**
	 * 根据相册id获取图片数据.
	 */
	public static final int ALBUM_GET_IMAGE_DATA_BY_ALBUMID_71002 = 71002;
	/**
	 * enter BlackListActivity.
	 */
	public static final int CONTACT_TO_BLACKLISTACTIVITY_10103 = 10103;
	/**
	 * 跳转到标签详情.
	 */
	public static final int CONTACT_TO_TAGDETAILACTIVITY_10102 = 10102;
	/**
	 * 获取所有群列表.
	 */
	public static final int CONTACT_GET_ALL_GROUPLIST_10308 = 10308;
	/**
	 * 根据gid返回group名称.
	 */
	public static final int CONTACT_GET_GROUPNAME_BY_GID_10309 = 10309;
	/**
	 * 根据deptId返回group名称.
	 */
	public static final int CONTACT_GET_GROUPNAME_BY_DEPTID_10310 = 10310;
	/**
	 * 根据classId返回group名称.
	 */
	public static final int CONTACT_GET_GROUPNAME_BY_CLASSID_10311 = 10311;
	/**
	 * 获取群公告.
	 */
	public static final int CONTACT_GET_GROUPNOTICE_10312 = 10312;
	/**
	 * 是否群管理员.
	 */
	public static final int CONTACT_IS_GROUPMANAGER_10313 = 10313;
	/**
	 * 获取群管理员列表.
	 */
	public static final int CONTACT_GET_GROUPMANAGER_LIST_10314 = 10314;
	/**
	 * 更新群消息接收类型.
	 */
	public static final int CONTACT_UPDATE_GROUP_RCVMSG_TYPE_10315 = 10315;
	/**
	 * 根据gid获取本地群名称.
	 */
	public static final int CONTACT_GET_LOCALGROUPNAME_BY_GID_10316 = 10316;
	/**
	 * 获取群名称.
	 */
	public static final int CONTACT_GET_OAP_GROUP_NAME_10317 = 10317;
	/**
	 * 获取群设置类型名称.
	 */
	public static final int CONTACT_GET_GROUP_SETTYPE_NAME_10318 = 10318;
	/**
	 * getdeipartmentusers2.
	 */
	public static final int CONTACT_GET_DEPART_USERS2_10319 = 10319;
	/**
	 * save fixgroup msg rcv type.
	 */
	public static final int CONTACT_SAVE_FIX_GROUP_RCVMSG_TYPE_10320 = 10320;
	/**
	 * clear fixgroup msg rcv type.
	 */
	public static final int CONTACT_CLEAR_FIX_GROUP_RCVMSG_TYPE_10321 = 10321;
	/**
	 * get psp group msg rcv type.
	 */
	public static final int CONTACT_GET_PSP_GROUP_RCVMSG_TYPE_10322 = 10322;
	/**
	 * 根据gid来得到分类的信息.
	 */
	public static final int CONTACT_GET_CATEGORY_BYGID_10323 = 10323;
	/**
	 * 获取班级学生.
	 */
	public static final int CONTACT_GET_CLASS_STUDENTS_10324 = 10324;
	/**
	 * 判断群是否存在.
	 */
	public static final int CONTACT_IS_GROUP_EXIST_10325 = 10325;

	/**
	 * 保存用户信息.
	 */
	public static final int NDCOMMON_SAVE_USERINFO_40001 = 40001;
	/**
	 * 获取上次登录的用户.
	 */
	public static final int NDCOMMON_GET_LAST_LOGIN_USER_40002 = 40002;

	/**
	 * 分配任务.
	 */
	public static final int ERP_ALLOCATE_TASK_50001 = 50001;
	/**
	 * 接受任务.
	 */
	public static final int ERP_ACCEPT_TASK_50002 = 50002;
	/**
	 * 完成任务.
	 */
	public static final int ERP_FINISH_TASK_50003 = 50003;
	/**
	 * 查看详情.
	 */
	public static final int ERP_VIEW_DETAIL_50004 = 50004;
	/**
	 * 跳转到领取积分.
	 */
	public static final int ERP_GOTO_RECEIVEPOINTS_50005 = 50005;
	/**
	 * 获取成长信息.
	 */
	public static final int ERP_GET_GROWUPINFO_50006 = 50006;
	/**
	 * 跳转到签到.
	 */
	public static final int ERP_GOTO_SIGNIN_50007 = 50007;
	/**
	 * 跳转到签退.
	 */
	public static final int ERP_GOTO_SIGNOUT_50008 = 50008;
	/**
	 * 延迟任务.
	 */
	public static final int ERP_DELAY_TASK_50009 = 50009;

	/**
	 * 跳转到生日礼物.
	 */
	public static final int TASK_TO_BIRGHTDAY_GIFT_80001 = 80001;
	/**
	 * 跳转到抽奖主界面.
	 */
	public static final int TASK_TO_LOT_MAIN_80002 = 80002;
	/**
	 * 跳转到抽奖列表.
	 */
	public static final int TASK_TO_RAFFLESSLIST_80003 = 80003;
	/**
	 * 跳转到公共抽奖列表.
	 */
	public static final int TASK_TO_RAFFLESSLIST_PUBLIC_80004 = 80004;
	/**
	 * 跳转到生日.
	 */
	public static final int TASK_TO_BIRGHTDAY_80005 = 80005;
	/**
	 * 跳转到数据小部件.
	 */
	public static final int TASK_TO_DATA_WIDGET_80007 = 80007;
	/**
	 * 跳转到更多经验.
	 */
	public static final int TASK_TO_MORE_EXPERIENCE_80008 = 80008;
	/**
	 * 获取积分数据.
	 */
	public static final int TASK_GET_SCORE_DATA_80009 = 80009;
	/**
	 * 获取生日用户.
	 */
	public static final int TASK_GET_BIRTH_USER_81001 = 81001;
	/**
	 * 发送祝福并获取json.
	 */
	public static final int TASK_POST_BLESS_GET_JSON_81002 = 81002;
	/**
	 * 获取抽奖记录.
	 */
	public static final int TASK_GET_RAFFLES_RECORD_81003 = 81003;
	/**
	 * 获取积分信息.
	 */
	public static final int TASK_GET_SCORE_INFO_81004 = 81004;

	/**
	 * 跳转到添加商品界面.
	 */
	public static final int MARKET_GOTO_ADD_GOODS_ACTIVITY_102001 = 102001;

	/**
	 * 跳转到书包主界面.
	 */
	public static final int BACKPACK_GOTO_BACKPACK_MAIN_ACTIVITY_112001 = 112001;
	/**
	 * 礼物应用消息.
	 */
	public static final int BACKPACK_GIFT_APP_MSG_112002 = 112002;
	/**
	 * 跳转到礼物盒界面.
	 */
	public static final int BACKPACK_GOTO_GIFT_BOX_ACTIVITY_112003 = 112003;
	/**
	 * 打开带消息的送礼物对话框.
	 */
	public static final int BACKPACK_OPEN_DLG_SEND_GIFT_WITH_MSG_112004 = 112004;
	/**
	 * 设置不同的实现.
	 */
	public static final int BACKPACK_SET_DIFF_IMPL_112005 = 112005;

	/**
	 * 跳转到新闻详情界面.
	 */
	public static final int NEWS_GOTO_NEWS_DETAIL_ACTIVITY_142001 = 142001;

	// 社团消息范围
	public static final int SCHOOLLIFE_COMMUNITY_MIN = 151000;
	/**
	 * Upper bound of the community block, paired with SCHOOLLIFE_COMMUNITY_MIN = 151000. Every
	 * community id here lies strictly between the two bounds: 151001–151005. Dividing by 1000
	 * names the block: 151004 / 1000 = 151, and 151 / 10 = 15 = SCHOOLLIFE_MODELID.
	 * SCHOOLLIFE_COMMUNITY_JOIN_GROUP_IDS has no number suffix, but its value, 151003, still falls
	 * inside this range.
	 */
	public static final int SCHOOLLIFE_COMMUNITY_MAX = 151999;
	/**
	 * 跳转到社团主界面.
	 */
	public static final int SCHOOLLIFE_COMMUNITY_GOTO_MAIN_ACTIVITY_151001 = 151001;
	/**
	 * 同意加入社团.
	 */
	public static final int SCHOOLLIFE_COMMUNITY_AGREE_JOIN_151002 = 151002;
	/**
	 * 加入的社团群id.
	 */
	public static final int SCHOOLLIFE_COMMUNITY_JOIN_GROUP_IDS = 151003;
	/**
	 * 跳转到创建社团界面.
	 */
	public static final int SCHOOLLIFE_COMMUNITY_GOTO_CREATE_ACTIVITY_151004 = 151004;
	/**
	 * 获取社团头像.
	 */
	public static final int SCHOOLLIFE_COMMUNITY_GET_AVATAR_151005 = 151005;

	// 团队消息范围
	public static final int SCHOOLLIFE_TEAM_MIN = 152000;
	/**
	 * Upper bound of the team block, paired with SCHOOLLIFE_TEAM_MIN = 152000. It starts right
	 * after the community block's 151999, so the two blocks neither overlap nor leave a gap. The
	 * team ids 152001–152003 all lie inside it; for example, 152002 / 1000 = 152.
	 */
	public static final int SCHOOLLIFE_TEAM_MAX = 152999;
	/**
	 * 跳转到团队主界面.
	 */
	public static final int SCHOOLLIFE_TEAM_GOTO_MAIN_ACTIVITY_152001 = 152001;
	/**
	 * 跳转到创建团队界面.
	 */
	public static final int SCHOOLLIFE_TEAM_GOTO_CREATE_ACTIVITY_152002 = 152002;
	/**
	 * 获取团队头像.
	 */
	public static final int SCHOOLLIFE_TEAM_GET_AVATAR_152003 = 152003;

	// 帖子消息范围
	public static final int SCHOOLLIFE_POST_MIN = 153000;
	/**
	 * Upper bound of the post block, paired with SCHOOLLIFE_POST_MIN = 153000. It is the highest
	 * school-life bound defined here. The post ids 153001 and 153002 fall inside it, and 153001 /
	 * 1000 = 153 picks this block over the team block, which ends at 152999.
	 */
	public static final int SCHOOLLIFE_POST_MAX = 153999;
	/**
	 * 跳转到我的帖子列表.
	 */
	public static final int SCHOOLLIFE_POST_GOTO_MY_POSTlIST_ACTIVITY_153001 = 153001;
	/**
	 * 跳转到我回复的帖子列表.
	 */
	public static final int SCHOOLLIFE_POST_GOTO_MY_REPLY_POSTlIST_ACTIVITY_153002 = 153002;

}
