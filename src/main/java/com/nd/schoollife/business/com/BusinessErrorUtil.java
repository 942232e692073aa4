/*
 * Turns string error codes into user-facing messages for three areas: community, forum SDK and
 * square index. Each area has its own static map, filled once by a static initializer when the
 * class loads. The matching resolve method looks the code up in that map and falls back to a fixed
 * unknown-error text when the code is absent, so callers always get a non-null message.
 */
package com.nd.schoollife.business.com;

import java.util.HashMap;

/**
 * 业务错误码工具类
 */
final public class BusinessErrorUtil {
	/**
	 * The constructor is private because the class only offers static lookups and is never
	 * instantiated.
	 */
	private BusinessErrorUtil() {
		
	}

	/**
	 * Keys are seven-digit code strings matched exactly, so a code with spaces or a different
	 * format falls through to the unknown-error default.
	 */
	private static HashMap<String, String> communityErrorMap = new HashMap<String, String>();
	private static HashMap<String, String> forumSdkErrorMap = new HashMap<String, String>();
	private static HashMap<String, String> squareIndexErrorMap = new HashMap<String, String>();
	static{
		// This runs before any resolve method can be called, and the private maps are not changed
		// anywhere else in the class.
		communityErrorMap.put("1042001", "团体名称不能为空");
		communityErrorMap.put("1042011", "团体类型不能为空");
		communityErrorMap.put("1042021", "团体简介不能为空");
		communityErrorMap.put("1042002", "团体名称。[1,30]字，允许汉字、数字、字母、下划线");
		communityErrorMap.put("1042012", "团体分类[1,1]个");
		communityErrorMap.put("1042022", "团体简介内容过长,上限为140个字");
		communityErrorMap.put("1042032", "团体标签[0,5]个");
		communityErrorMap.put("1042042", "头像不符合规则");
		communityErrorMap.put("1042013", "分类不存在");
		communityErrorMap.put("1042033", "id[:id]标签不存在");
		communityErrorMap.put("1042043", "头像地址不存在");
		communityErrorMap.put("1042005", "创建团体失败");
		communityErrorMap.put("1042051", "团体id不能为空");
		communityErrorMap.put("1042053", "团体不存在");
		communityErrorMap.put("1042061", "审批不通过时必须填写原因");
		communityErrorMap.put("1042095", "修改团体失败");
		communityErrorMap.put("1042009", "校内团体名称已经存在");
		communityErrorMap.put("1042094", "你没有做任何修改");
		communityErrorMap.put("1042075", "退出团体失败");
		communityErrorMap.put("1042085", "申请加入失败");
		communityErrorMap.put("1042079", "已经是该团体成员了");
		communityErrorMap.put("1042086", "你不是团体成员,没权查看成员列表");
		communityErrorMap.put("1042087", "非驳回与未审核状态不能审核");
		communityErrorMap.put("1042088", "审批失败");
		communityErrorMap.put("1042089", "创建者不能退出团体,如果退出请走解散团体流程");
		communityErrorMap.put("1042097", "您创建的团体已被批准");
		communityErrorMap.put("1042098", "非团体创建者或管理员不能修改团体信息");
	}
	
	static {
		forumSdkErrorMap.put("", "");
	}
	
	static {
		squareIndexErrorMap.put("", "");
	}
	
	/**
	 * For example, resolveCommunityError("1042053") returns the text mapped to that code, while an
	 * unlisted or null code returns the default text.
	 */
	public static String resolveCommunityError(String errorCode) {
		String errorTip = "未知错误~";
		if(communityErrorMap.containsKey(errorCode)) {
			errorTip = communityErrorMap.get(errorCode);
		}
		return errorTip;
	}
	
	/**
	 * This uses the same lookup-with-default as the community method, but against the forum SDK
	 * map.
	 */
	public static String resolveForumSdkError(String errorCode) {
		String errorTip = "未知错误~";
		if(forumSdkErrorMap.containsKey(errorCode)) {
			errorTip = forumSdkErrorMap.get(errorCode);
		}
		return errorTip;
	}
	
	/**
	 * This uses the same lookup-with-default as the community method, but against the square index
	 * map.
	 */
	public static String resolveSquareIndexError(String errorCode) {
		String errorTip = "未知错误~";
		if(squareIndexErrorMap.containsKey(errorCode)) {
			errorTip = squareIndexErrorMap.get(errorCode);
		}
		return errorTip;
	}
}
