/*
 * Turns each community operation (tags, categories, creation and editing, membership, search,
 * listings, approvals, role changes and dissolution) into one HTTP request against URLs built from
 * SchoolLifeHttpConfig.SERVER_DOMAIN, and returns the parsed bean. Each method only assembles a
 * path or query string and, for writes, a JSONObject body, then passes both to the inherited
 * processRequestAndParse. That method checks connectivity, sends the request, parses the response
 * with Gson and stamps the HTTP result code and message on the bean. Methods acting for the
 * current user read its uid from ApplicationVariable.INSTANCE.getOapUid() at call time.
 * getErrorBeanClass supplies CommunityErrorBean so the base class can parse server error bodies
 * for 400, 409 and 500 responses.
 */
package com.nd.schoollife.business.com.http.impl;

import android.net.Uri;

import com.nd.schoollife.business.com.http.ICommunityCom;
import com.nd.schoollife.common.bean.CommunityErrorBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultGetAllCommunityCategory;
import com.nd.schoollife.common.bean.result.ResultGetCommunityHotKey;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.result.ResultGetCommunityTags;
import com.nd.schoollife.common.bean.result.ResultUserList;
import com.nd.schoollife.common.constant.SchoolLifeHttpConfig;
import com.product.android.business.ApplicationVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityComImpl extends SchoolLifeBaseCom implements ICommunityCom {
	public final static String TAG = CommunityComImpl.class.getSimpleName();

	/**
	 * 获取所有的话题标签
	 * @param page 分页数
	 * @param size 分页大小
	 */
	@Override
	public ResultGetCommunityTags getTags(int page, int size) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(URL_GET_TAGS);
		// Paging is sent as path segments rather than a query string, and a non-positive page or
		// size is left out. So getTags(2, 20) requests ".../community/tags/page/2/size/20", while
		// getTags(0, 0) requests the bare tag URL.
		if (page > 0) {
			urlBuilder.append("/page/");
			urlBuilder.append(page);
		}
		if (size > 0) {
			urlBuilder.append("/size/");
			urlBuilder.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultGetCommunityTags.class, null);
	}
	
	/**
	 * 获取所有的话题分类
	 * @return 所有话题的分类
	 */
	@Override
	public ResultGetAllCommunityCategory getAllCommunityCategory() {
		return processRequestAndParse(RequestType.GET,
				"" + URL_COMMUNITY_CATEGORY, ResultGetAllCommunityCategory.class, null);
	}

	/**
	 * 根据创建者输入的信息创建社区
	 * @param avatar 头像
	 * @param name 名字
	 * @param category 分类
	 * @param tags 标签
	 * @param intro 描述
	 * @return 创建的社区信息
	 */
	@Override
	public CommunityInfoBean createCommunity(String avatar, String name, long[] category,
			long[] tags, String intro) {
		// The body carries category and tags as JSON arrays of ids, plus avatar, name and intro; a
		// null array leaves its key out entirely. A JSONException is only printed, and the request
		// is still sent with whatever was built so far.
		JSONObject json = new JSONObject();
		try {
			if (category != null) {
				JSONArray categoryArray = new JSONArray();
				for (int i = 0; i < category.length; i++) {
					categoryArray.put(category[i]);
				}
				json.accumulate("category", categoryArray);
			}
			if (tags != null) {
				JSONArray tagArray = new JSONArray();
				for (int i = 0; i < tags.length; i++) {
					tagArray.put(tags[i]);
				}
				json.accumulate("tags", tagArray);
			}
			json.put("avatar", avatar);
			json.put("name", name);
			json.put("intro", intro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent as a POST to community/request with a null Gson Type, so the response is parsed
		// directly into CommunityInfoBean.
		return processRequestAndParse(RequestType.POST,
				URL_CREATE_COMMUNITY, CommunityInfoBean.class, null, json);

	}

	/**
	 * 根据社区id和信息修改该社区的信息
	 * @param id 社区id
	 * @param avatar 头像
	 * @param name 姓名
	 * @param category 分类
	 * @param tags 话题标签
	 * @param intro 描述
	 * @return 修改后的社区信息
	 */
	@Override
	public CommunityInfoBean editCommunityInfo(long id, String avatar, String name,
			long[] category, long[] tags, String intro) {
		StringBuilder urlBuilder = new StringBuilder(
				URL_EDIT_COMMUNITY_INFO);
		// The community id becomes a path segment (id 42 gives ".../communities/42"), and the
		// update goes out as PATCH.
		urlBuilder.append("/" + id);
		JSONObject json = new JSONObject();
		try {
			// Unlike createCommunity, category and tags are read here without a null check, so
			// callers must pass both arrays; empty arrays send empty JSON arrays.
			JSONArray categoryArray = new JSONArray();
			for (int i = 0; i < category.length; i++) {
				categoryArray.put(category[i]);
			}
			json.accumulate("category", categoryArray);
			JSONArray tagArray = new JSONArray();
			for (int i = 0; i < tags.length; i++) {
				tagArray.put(tags[i]);
			}
			json.accumulate("tags", tagArray);
			json.put("avatar", avatar);
			json.put("name", name);
			json.put("intro", intro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return processRequestAndParse(RequestType.PATCH,
				urlBuilder.toString(), CommunityInfoBean.class, null, json);
	}

	/**
	 * 根据社区id获取该社区的所有信息
	 * @param id 社区id
	 * @return 社区信息
	 */
	@Override
	public ResultGetCommunityInfo getCommunityInfo(long id) {
		StringBuilder urlBuilder = new StringBuilder(URL_GET_COMMUNITY_INFO);
		// Same base path as editCommunityInfo; only the HTTP method (GET here, PATCH there) tells
		// the two requests apart.
		urlBuilder.append("/" + id);
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultGetCommunityInfo.class, null);
	}

	/**
	 * 根据社区id，找到该社区的所有用户
	 * @param id 社区id
	 * @param page 分页数
	 * @param size 分页大小
	 * @return 社区成员列表
	 */
	@Override
	public ResultUserList getMembers(long id, int page, int size) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(URL_GET_MEMBERS);
		urlBuilder.append("/");
		urlBuilder.append(id + "");
		// Example: id 7, page 1, size 20 gives ".../communities/7/members?page=1&size=20". The "&"
		// before size is added whenever size is positive.
		urlBuilder.append("/members?");
		if (page > 0) {
			urlBuilder.append("page=");
			urlBuilder.append(page);
		}
		if (size > 0) {
			urlBuilder.append("&size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultUserList.class, null);
	}

	/**
	 * 获取所有的热门社区
	 * @param ghost_v 参数
	 * @param page 页数
	 * @param size 一页的大小
	 * @return 热门社区列表
	 */
	@Override
	public ResultCommunityInfoList getHotCommunity(long ghost_v, int page, int size) {
		StringBuilder urlBuilder = new StringBuilder();
		// The query always starts with "?", and each present parameter except size ends with "&".
		// With ghost_v 0, page 2 and size 10 the URL is ".../community/hots?page=2&size=10",
		// because zero or negative parameters are omitted.
		urlBuilder.append(URL_GET_HOT_COMMUNITY + "?");
		if (ghost_v > 0) {
			urlBuilder.append("ghost_v=");
			urlBuilder.append((ghost_v + "&"));
		}
		if (page > 0) {
			urlBuilder.append("page=");
			urlBuilder.append((page + "&"));
		}
		if (size > 0) {
			urlBuilder.append("size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultCommunityInfoList.class, null);
	}
	
	/**
	 * 根据社区分类id查找这一分类下的所有社区
	 * @param category 分类id
	 * @param page 页数
	 * @param size 一页包含多少数据
	 * @return 所有这一分类下的社区的基本信息集合
	 */
	@Override
	public ResultCommunityInfoList getCommunityByCategory(long category, int page, 
			int size) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(URL_GET_COMMUNITY_BY_CATEGORY);
		// Shares the communities base with searchCommunity; filter=category lists by category,
		// with the category id as value. For example, category 3 and page 1 give
		// "?filter=category&value=3&page=1".
		urlBuilder.append("?filter=category");
		urlBuilder.append("&value=");
		urlBuilder.append(String.valueOf(category));
		if (page > 0) {
			urlBuilder.append("&page=");
			urlBuilder.append(page);
		}
		if (size > 0) {
			urlBuilder.append("&size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultCommunityInfoList.class, null);
	}

	/**
	 * 获取当前用户参与的社区
	 * @param page 页数
	 * @param size 一页的大小
	 * @return 当前用户参与社区的基本信息
	 */
	@Override
	public ResultCommunityInfoList getMyJoinedCommunity(int page, int size) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(URL_GET_MY_JOINED_COMMUNITY);
		// The current user's uid is read on every call and placed in the path. Page 1 and size 20
		// give "users/{uid}/community/joined?page=1&size=20".
		long uapUid = ApplicationVariable.INSTANCE.getOapUid();
		urlBuilder.append("/" + uapUid);
		urlBuilder.append("/community/joined?");
		if (page > 0) {
			urlBuilder.append("page=");
			urlBuilder.append(page);
			urlBuilder.append("&");
		}
		if (size > 0) {
			urlBuilder.append("size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultCommunityInfoList.class, null);
	}

	/**
	 * 找到当前用户管理的社区信息
	 * @param page 页数
	 * @param size 每页大小
	 * @return 社区信息列表
	 */
	@Override
	public ResultCommunityInfoList getMyManageCommunity(int page, int size) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(URL_GET_MY_MANAGE_COMMUNITY);
		// Same users/{uid} prefix as the joined list, but ending in community/control; here the
		// "&" is placed before size rather than after page.
		long uapUid = ApplicationVariable.INSTANCE.getOapUid();
		urlBuilder.append("/" + uapUid);
		urlBuilder.append("/community/control?");
		if (page > 0) {
			urlBuilder.append("page=");
			urlBuilder.append(page);
		}
		if (size > 0) {
			urlBuilder.append("&size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultCommunityInfoList.class, null);
	}

	/**
	 * 当前用户加入或退出某个社区
	 * @param communityId 社区id
	 * @param join_action 是否执行加入操作 
	 * @param verifyInfo 备注信息 
	 * @return 操作结果
	 */
	@Override
	public SchoolLifeResultBase joinOrExitCommunity(long communityId, boolean join_action, String verifyInfo) {
		StringBuilder urlBuilder = new StringBuilder(
				URL_JOIN_OR_EXIT_COMMUNITY);
		urlBuilder.append("/" + ApplicationVariable.INSTANCE.getOapUid());
		JSONObject json = new JSONObject();
		RequestType type;
    	// Joining POSTs to users/{uid}/communities/{communityId}/request with verify_info in the
    	// body. Leaving sends DELETE to users/{uid}/communities/{communityId}. The body is still
    	// passed for DELETE, but the base class's DELETE branch sends only the URL.
    	if (join_action) {
    		urlBuilder.append("/communities/" + communityId + "/request");
    		try {
				json.put("verify_info", verifyInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		type = RequestType.POST;
    	} else {
    		urlBuilder.append("/communities/" + communityId);
    		type = RequestType.DELETE;
    	}
		return processRequestAndParse(type, urlBuilder.toString(),
				SchoolLifeResultBase.class, null, json);
	}

	/**
	 * 解散当前社区
	 * @param communityID 社区id
	 * @return 解散成功还是失败
	 */
	@Override
	public SchoolLifeResultBase dismissCommunity(long communityID, boolean group_action) {
		// id and group_action are sent as strings ("true" or "false"), not JSON booleans, in a
		// POST to community/dissolve.
		JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", "" + communityID);
            if (group_action) {
                json.put("group_action", "true");
            } else {
                json.put("group_action", "false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Uses the four-argument overload, whose last argument is the body, so json is sent here
		// and no Gson Type is used.
		return processRequestAndParse(RequestType.POST,
				URL_DISMISS_COMMUNITY, SchoolLifeResultBase.class, json);
	}

	/**
	 * 社区的管理员审核用户加入的请求
	 * @param id 社区id
	 * @param uid 被审核用户id
	 * @param approval_action 是否同意
	 * @param approval_info 审核信息
	 */
	@Override
	public SchoolLifeResultBase approvalJoin(long id, long uid,
			boolean approval_action, String approval_info) {
		StringBuilder urlBuilder = new StringBuilder(
				URL_APPROVAL_JOIN);
		// PATCH to communities/{id}/request. uid and approval_action go as a native JSON number
		// and boolean, unlike the string values in dismissCommunity and updateRole.
		urlBuilder.append("/" + id + "/request");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("approval_action", approval_action);
			json.put("approval_info", approval_info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return processRequestAndParse(RequestType.PATCH,
				urlBuilder.toString(), SchoolLifeResultBase.class, null, json);
	}
    
	/**
     * 修改社区成员角色
     * @param id 社区id
     * @param uid 该社区用户id
     * @param power 用户权限
     * @return 操作是否成功
     */
    @Override
    public SchoolLifeResultBase updateRole(long id, long uid, int power) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // All three values are converted to strings before being POSTed to community/depute;
            // for example, power 2 is sent as "2".
            json.put("id", "" + id);
            json.put("uid", "" + uid);
            json.put("power", "" + power);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return processRequestAndParse(RequestType.POST,
                URL_UPDATE_ROLE, SchoolLifeResultBase.class, json);
    }
	/**
	 * 寻找当前推荐的社区
	 * @param page 页数
	 * @param size 每页容纳的最大数量
	 * @return 推荐社区列表
	 */
	@Override
	public ResultCommunityInfoList getRecommendCommunity(int page, int size) {
		StringBuilder urlBuilder = new StringBuilder();
		// Same "?" and trailing "&" scheme as getHotCommunity: page 1 and size 10 give
		// ".../community/recommend?page=1&size=10".
		urlBuilder.append(URL_GET_RECOMMAND_COMMUNITY + "?");
		if (page > 0) {
			urlBuilder.append("page=");
			urlBuilder.append((page + "&"));
		}
		if (size > 0) {
			urlBuilder.append("size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultCommunityInfoList.class, null);
	}

	/**
	 * 根据关键字查找社区
	 * @param keyWord 用户输入的关键字
	 * @param page 页数
	 * @param size 每页容纳的最大数量
	 * @return 社区信息集合
	 */
	@Override
	public ResultCommunityInfoList searchCommunity(String keyWord, int page, int size) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(URL_SEARCH_COMMUNITY);
		urlBuilder.append("?filter=hotword");
		urlBuilder.append("&value=");
		// The keyword is percent-encoded with Uri.encode so that spaces, "&" or "=" in user input
		// cannot split the query; "a b" becomes "a%20b".
		urlBuilder.append(Uri.encode(keyWord));
		if (page > 0) {
			urlBuilder.append("&page=");
			urlBuilder.append(page);
		}
		if (size > 0) {
			urlBuilder.append("&size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultCommunityInfoList.class, null);
	}

	/**
	 * 审批社区的创建请求
	 * @param communityID 社区id
	 * @param uid 被审核用户id
	 * @param approval_action 是否同意
	 * @param approval_info 备注
	 * @return 审核成功或者失败
	 */
	@Override
	public SchoolLifeResultBase approvalCreate(long communityID, long uid,
			boolean approval_action, String approval_info) {
		// Builds ".../communities/{communityID}/request" directly from the domain. For the same
		// id, the URL, PATCH method and body match those of approvalJoin.
		StringBuilder builder = new StringBuilder(
				SchoolLifeHttpConfig.SERVER_DOMAIN + "communities/" + communityID + "/request");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("approval_action", approval_action);
			json.put("approval_info", approval_info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return processRequestAndParse(RequestType.PATCH,
				builder.toString(), SchoolLifeResultBase.class, null, json);
	}
	
	/**
	 * 搜索社区时，获取所有的热词
	 * @param page 页数
	 * @param size 每页取出的个数
	 * @return 关键字的集合
	 */
	@Override
	public ResultGetCommunityHotKey getCommunityHotKey(int page,
			int size) {
		StringBuilder urlBuilder = new StringBuilder();
		// Same query scheme as getRecommendCommunity, sent against community/search_hot_words.
		urlBuilder.append(URL_GET_HOT_KEY + "?");
		if (page > 0) {
			urlBuilder.append("page=");
			urlBuilder.append((page + "&"));
		}
		if (size > 0) {
			urlBuilder.append("size=");
			urlBuilder.append(size);
		}
		return processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultGetCommunityHotKey.class, null);
	}

	/**
	 * 返回社区的错误码
	 * @return 返回社区的错误码
	 */
	@Override
	public Class<? extends Object> getErrorBeanClass() {
		// The base class's resolveBusinessError deserializes error response bodies into this class
		// and attaches the result via setErrorBean.
		return CommunityErrorBean.class;
	}
	
	/**
	 * 获取所有的话题标签
	 */
	private static final String URL_GET_TAGS = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "community/tags";
	
	/**
	 * 获取所有的话题分类
	 */
	private static final String URL_COMMUNITY_CATEGORY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "community/categories";
	
	/**
	 * 获取热词
	 */
	private static final String URL_GET_HOT_KEY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "community/search_hot_words";

	/**
	 * 获取热门社区
	 */
	private static final String URL_GET_HOT_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "community/hots";

	/**
	 * 推荐社区
	 */
	private static final String URL_GET_RECOMMAND_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "community/recommend";

	/**
	 * 创建社区
	 */
	private static final String URL_CREATE_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "community/request";

	/**
	 * 编辑社区信息
	 */
	private static final String URL_EDIT_COMMUNITY_INFO = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "communities";
	
	/**
	 * 获取社区信息
	 */
	private static final String URL_GET_COMMUNITY_INFO = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "communities";

	/**
	 * 搜索社区
	 */
	private static final String URL_SEARCH_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "communities";

	/**
	 * 获取社区成员
	 */
	private static final String URL_GET_MEMBERS = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "communities";
	
	/**
     * 修改社区成员权限
     */
    private static final String URL_UPDATE_ROLE = SchoolLifeHttpConfig.SERVER_DOMAIN
            + "community/depute";

	/**加入社区审批
	 */
	private static final String URL_APPROVAL_JOIN = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "communities";
	
	/**
	 * 根据分类获取关联社区信息
	 */
	private static final String URL_GET_COMMUNITY_BY_CATEGORY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "communities";

	/**
	 * 我加入的社区
	 */
	private static final String URL_GET_MY_JOINED_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "users";

	/**
	 * 我管理的社区
	 */
	private static final String URL_GET_MY_MANAGE_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "users";

    /**
     * 加入或者退出社区
     */
    private static final String URL_JOIN_OR_EXIT_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
            + "users";
	
	/**
	 * 解散社区
	 */
	private static final String URL_DISMISS_COMMUNITY = SchoolLifeHttpConfig.SERVER_DOMAIN
			+ "community/dissolve";

}
