/*
 * Builds HTTP requests for the forum's team, tag and category endpoints under ForumConfig.HOST_URL
 * and hands each one to the inherited processRequestAndParse. Each call passes a request type, the
 * URL, the class to parse the response into, and an optional JSON body. Read calls put their
 * parameters in the URL, as a query string or as path segments. Write calls build a JSONObject,
 * either key by key or by serialising a bean with Gson. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.nd.android.forumsdk.business.com.http.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultDetailTeamList;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultTagInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.result.ResultUserList;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;
import com.nd.android.forumsdk.business.com.http.ITeamCom;
import com.nd.android.forumsdk.business.constant.ForumConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless implementation of ITeamCom. Every method builds a fresh URL and body and returns
 * whatever processRequestAndParse yields for the given result class.
 */
public class TeamComImpl extends ForumBaseCom implements ITeamCom {


    @Override
    public ResultGetTags getTags(int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(ForumConfig.HOST_URL+"/mg/api/aid/get_team_tags?");
        // A page or size that is zero or negative leaves its parameter out. For example, page 2
        // and size 20 give "get_team_tags?page=2&size=20".
        if (page > 0) {
            urlBuilder.append("page=");
            urlBuilder.append(page);
        }
        if (size > 0) {
            urlBuilder.append("&size=");
            urlBuilder.append(size);
        }

        ResultGetTags result = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultGetTags.class, null);

        return result;
    }

    @Override
    public ResultTagInfoBean addTag(String name) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/add_team_tags");
        // The body holds only "name". A JSONException is printed and not rethrown, and the request
        // is still sent with the body as it stands.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultTagInfoBean result = processRequestAndParse(RequestType.POST, urlBuilder.toString(), ResultTagInfoBean.class, jsonObject);
        return  result;

    }

    @Override
    public ResultTagInfoBean updateTag(TagInfoBean tagInfoBean) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/modi_team_tags");
        ResultTagInfoBean result = null;
        // Serialises the whole bean with Gson and re-parses it as a JSONObject, so the body's keys
        // follow the bean's field names as Gson writes them.
        Gson gson = new Gson();
        String jsonParams = gson.toJson(tagInfoBean);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // Uses the five-argument overload with a null fourth argument. If the JSON cannot be
            // parsed, no request is made and null is returned.
            result = processRequestAndParse(RequestType.PUT, urlBuilder.toString(),
                    ResultTagInfoBean.class, null, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public ResultTagInfoBean deleteTag(long tid) {
        String url = ForumConfig.HOST_URL + "/mg/api/aid/del_team_tags?";
        // The tag id goes in a "tid" query parameter, while deleteCategory names its parameter
        // "id".
        url += "tid="+tid ;

        ResultTagInfoBean result = processRequestAndParse(
                RequestType.DELETE, url, ResultTagInfoBean.class, null);
        return result;
    }

    @Override
    public ResultGetTeamCategory getAllCategoryForTeam() {
        String url = ForumConfig.HOST_URL + "/mg/api/aid/get_team_category";

        // Prefixing the URL with an empty string leaves it unchanged; the request carries no
        // parameters or body.
        return processRequestAndParse(RequestType.GET, "" + url, ResultGetTeamCategory.class, null);
    }

    @Override
    public CategoryInfoBean addCategory(String name, String intro, String avatar) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/add_team_category");
        JSONObject jsonObject = null;
        try {
            // org.json's put removes the key when the value is null, so a null avatar, name or
            // intro is left out of the body rather than sent as null.
            jsonObject = new JSONObject();
            jsonObject.put("avatar", avatar);
            jsonObject.put("name", name);
            jsonObject.put("intro", intro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CategoryInfoBean result = processRequestAndParse(RequestType.POST, urlBuilder.toString(), CategoryInfoBean.class, jsonObject);

        return  result;
    }

    @Override
    public CategoryInfoBean updateCategory(CategoryInfoBean categoryInfoBean) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/modi_team_category");

        Gson gson = new Gson();
        // Same Gson round trip as updateTag. Here the four-argument overload sends the body with
        // PUT, and a parse failure returns null without a request.
        String jsonParams = gson.toJson(categoryInfoBean);
        JSONObject jsonObject = null;
        CategoryInfoBean result = null;
        try {
            jsonObject = new JSONObject(jsonParams);

            result = processRequestAndParse(RequestType.PUT, urlBuilder.toString(),
                    CategoryInfoBean.class, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    public CategoryInfoBean deleteCategory(long cid) {
        String url = ForumConfig.HOST_URL + "/mg/api/aid/del_team_category?";
        // The category id is sent as the "id" query parameter.
        url += "id="+cid;
        CategoryInfoBean result = processRequestAndParse(
                RequestType.DELETE, url, CategoryInfoBean.class, null);

        return result;
    }

    @Override
    public ResultTeamInfoBean createNewTeam(String avatar, String name, long[] category, long[] tags, String intro) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_create");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("avatar", avatar);
            jsonObject.put("name", name);
            jsonObject.put("intro", intro);
            // Category ids are copied into a JSONArray only when the array is non-null. An empty
            // array sends an empty list, while null omits the key.
            if (category != null) {
                JSONArray categoryJsonArray = new JSONArray();
                for (int i = 0; i < category.length; i++) {
                    categoryJsonArray.put(category[i]);
                }
                jsonObject.accumulate("category", categoryJsonArray);
            }
            // Tags follow the same rule as categories: a null array leaves "tags" out of the body.
            if (tags != null) {
                JSONArray tagsJsonArray = new JSONArray();
                for (int i = 0; i < tags.length; i++) {
                    tagsJsonArray.put(tags[i]);
                }
                jsonObject.accumulate("tags", tagsJsonArray );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException while building the body is only printed, so the POST still goes out with
        // whatever keys were added before the failure.
        ResultTeamInfoBean result = null;
        result = processRequestAndParse(RequestType.POST, urlBuilder.toString(), ResultTeamInfoBean.class, jsonObject);

        return  result;
    }

    @Override
    public ResultTeamInfoBean editTeamInfo(long id, String avatar, String name, long[] category, long[] tags, String intro) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_modify");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The team id is always sent, and identifies the team to change.
            jsonObject.put("id", id);
            jsonObject.put("avatar", avatar);
            // TextUtils.isEmpty treats null and "" alike, so an empty name is omitted and not sent
            // as a blank.
            if (!TextUtils.isEmpty(name)){
                jsonObject.put("name", name);
            }
            // avatar and intro have no emptiness check. A null removes the key, but an empty
            // string is sent as "".
            jsonObject.put("intro", intro);
            if (category != null) {
                JSONArray categoryJsonArray = new JSONArray();
                for (int i = 0; i < category.length; i++) {
                    categoryJsonArray.put(category[i]);
                }
                jsonObject.accumulate("category", categoryJsonArray);
            }
            if (tags != null) {
                JSONArray tagsJsonArray = new JSONArray();
                for (int i = 0; i < tags.length; i++) {
                    tagsJsonArray.put(tags[i]);
                }
                jsonObject.accumulate("tags", tagsJsonArray );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultTeamInfoBean result = null;
        // The update is sent with POST, the same as team creation.
        result = processRequestAndParse(RequestType.POST, urlBuilder.toString(), ResultTeamInfoBean.class, jsonObject);

        return  result;
    }

    @Override
    public ResultGetTeamInfo getTeamInfo(long teamId) {

        String url = ForumConfig.HOST_URL + "/mg/api/aid/team_info?";
        // The team id is appended as-is, so a negative or zero id is still sent.
        url += "id="+teamId;
        return processRequestAndParse(RequestType.GET, url, ResultGetTeamInfo.class, null);
    }

    @Override
    public ResultUserList getMembers(long id, int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_followers?");
        urlBuilder.append("id=");
        // The id is always present and comes first. That lets the optional page and size each
        // start with "&".
        urlBuilder.append(id+"");
        if (page > 0) {
            urlBuilder.append("&page=");
            urlBuilder.append(page);
        }
        if (size > 0) {
            urlBuilder.append("&size=");
            urlBuilder.append(size);
        }
        ResultUserList result = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultUserList.class, null);
        return  result;
    }


    @Override
    public ResultTeamInfoList getHotTeam(long ghost_v, int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();
        // Parameters are passed as path segments here, not as a query string
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_hots");

        // A zero or negative value skips its segment. For example, ghost_v 5, page 1 and size 20
        // give "team_hots/ghost_v/5/page/1/size/20", and page 0 drops "/page/1".
        if (ghost_v > 0) {
            urlBuilder.append("/ghost_v/");
            urlBuilder.append(ghost_v);
        }
        if (page > 0) {
            urlBuilder.append("/page/");
            urlBuilder.append(page);
        }
        if (size >0) {
            urlBuilder.append("/size/");
            urlBuilder.append(size);
        }
        ResultTeamInfoList result = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultTeamInfoList.class, null);
        return  result;
    }

    @Override
    public ResultTeamInfoList getTeamListByCategory(long category, int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_kinds?");
        // The category is always sent, so page and size are joined with "&" after it.
        urlBuilder.append("category=");
        urlBuilder.append(category);
        if (page > 0) {
            urlBuilder.append("&page=");
            urlBuilder.append(page);
        }
        if (size >0) {
            urlBuilder.append("&size=");
            urlBuilder.append(size);
        }
        ResultTeamInfoList result = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultTeamInfoList.class, null);
        return  result;
    }


    @Override
    public ResultTeamInfoList getMyFocusTeam(int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_following?");
        // The "&" is added after page instead of before size. For example, page 2 and size 10 give
        // "team_following?page=2&size=10", and page 2 with size 0 leaves the URL ending in
        // "page=2&".
        if (page >0) {
            urlBuilder.append("page=");
            urlBuilder.append(page+"&");
        }
        if (size >0) {
            urlBuilder.append("size=");
            urlBuilder.append(size);
        }
        ResultTeamInfoList result = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultTeamInfoList.class, null);
        return  result;
    }

    @Override
    public ResultTeamInfoList getMyTeam(int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_my?");
        // Builds the query the same way as getMyFocusTeam: "page=N&" when page is positive, then
        // "size=M" when size is positive.
        if (page >0) {
            urlBuilder.append("page=");
            urlBuilder.append(page+"&");
        }
        if (size >0) {
            urlBuilder.append("size=");
            urlBuilder.append(size);
        }
        ResultTeamInfoList result = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultTeamInfoList.class, null);
        return  result;
    }

    @Override
    public ForumResultBase doFocusOrNot(long id, boolean follow_action) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_follow");

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The id and the action flag are sent as JSON strings, not numbers. true becomes "1"
            // and false becomes "0".
            jsonObject.put("id", id + "");
            if (follow_action) {
                jsonObject.put("follow_action", "1");
            } else {
                jsonObject.put("follow_action", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is parsed only as ForumResultBase, since the caller receives no team data
        // here.
        ForumResultBase result = processRequestAndParse(RequestType.POST, urlBuilder.toString(), ForumResultBase.class, jsonObject);
        return  result;
    }

    @Override
    public ForumResultBase approvalCreate(long id, boolean approval_action, String approval_info) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_approval");

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // As in doFocusOrNot, the id and the decision are sent as strings. approval_action is
            // "1" when true and "0" when false.
            jsonObject.put("id", id + "");
            // A null approval_info removes the key, so the body then carries only id and
            // approval_action.
            jsonObject.put("approval_info", approval_info);
            if (approval_action) {
                jsonObject.put("approval_action", "1");
            } else {
                jsonObject.put("approval_action", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ForumResultBase result = processRequestAndParse(RequestType.POST, urlBuilder.toString(), ForumResultBase.class, jsonObject);
        return  result;
    }

    @Override
    public ResultDetailTeamList getAllTeamList(int status, int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_lists?");
        urlBuilder.append("status=");
        // status is always appended, including zero or negative values. Only page and size are
        // optional.
        urlBuilder.append(status+"");

        if (page > 0){
            urlBuilder.append("&page=");
            urlBuilder.append(page);
        }
        if (size > 0 ) {
            urlBuilder.append("&size=");
            urlBuilder.append(size);
        }
        ResultDetailTeamList resultDetailTeamList = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultDetailTeamList.class, null);
        return  resultDetailTeamList;
    }

    @Override
    public ResultTeamInfoList searchTeamByKeyWord(String key,int page, int size) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(ForumConfig.HOST_URL + "/mg/api/aid/team_search?");
        urlBuilder.append("keyword=");
        // Uri.encode percent-encodes the keyword so spaces and reserved characters survive the
        // query string. For example, "my team" becomes "my%20team".
        urlBuilder.append(Uri.encode(key));

        // The keyword is always present, so the optional page and size follow it with "&".
        if (page > 0){
            urlBuilder.append("&page=");
            urlBuilder.append(page);
        }
        if (size > 0 ) {
            urlBuilder.append("&size=");
            urlBuilder.append(size);
        }

        // The local variable is named like getAllTeamList's result, but this call parses into
        // ResultTeamInfoList.
        ResultTeamInfoList resultDetailTeamList = processRequestAndParse(RequestType.GET, urlBuilder.toString(), ResultTeamInfoList.class, null);
        return  resultDetailTeamList;
    }
}
