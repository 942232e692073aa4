/*
 * Wraps user directory calls: listing a unit's users, fetching one or many users' profiles and
 * extended info, editing a user or a signature, and searching by fields or by keyword. Reads build
 * a URL on the OA service base, or on the fixed V2 API base for keyword search, and parse the
 * reply from the inherited oapApi client. Writes POST a JSON object and ignore the reply. HTTP
 * failures are thrown to the caller, not caught.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.product.android.business.config.Configuration;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapUserSupportCom extends OapSupportCom {
    private static final String USERINFOEXTURL = "user/infoext";
	private static final String USERLISTURL = "user/list";
    private static final String USERLISTINFOURL = "user/listinfo";
    private static final String USERINFOURL = "user/info";
    private static final String SEARCHUSER = "search/users";
    private static final String USERINFOUPDATEURL = "user/infoupdate";
    private static final String USERMODIFYURL = "user/modi";
    private static final String USERMODIFYSIGNATRUEURL = "user/signature_edit";
    private static final String USERSEARCH = "user/search";

    public final JSONObject getSupportUserList(int unitid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + USERLISTURL;
        // A unitid of -1 means no unit filter, so the bare list URL is requested.
        if (unitid != -1) {
            url += "?unitid=" + unitid;
        }

        return oapApi.get(url).asJSONObject();
    }

    public final JSONObject getSupportUserListInfo(String userIds) throws HttpException {
        // userIds is appended unencoded, so whatever separator the caller puts between ids reaches
        // the server unchanged.
        String url = Configuration.getOAPServiceUrl() + USERLISTINFOURL + "?uid=" + userIds;
        return oapApi.get(url).asJSONObject();
    }

    public final JSONObject getSupportUserInfo(long userid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + USERINFOURL + "?uid=" + userid;
        return oapApi.get(url).asJSONObject();
    }

    public final JSONArray getSupportUserInfoExt(long uid) throws HttpException{
    	 String url = Configuration.getOAPServiceUrl() + USERINFOEXTURL + "?uid=" + uid;
    	 // This reply is parsed as a JSON array, unlike the other calls, which parse a JSON
    	 // object.
    	 return oapApi.get(url).asJSONArray();
    }
    
    public final JSONObject getUserInfoUpdate() throws HttpException {
        String url = Configuration.getOAPServiceUrl() + USERINFOUPDATEURL;
        return oapApi.get(url).asJSONObject();
    }

    public final boolean modifyUser(JSONObject postparm) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + USERMODIFYURL;
        // The reply is discarded; true is returned whenever post returns, and a failed request
        // shows only as the thrown HttpException.
        oapApi.post(url, postparm);
        return true;
    }

    protected final boolean modifyUserSignatrue(String signature) throws HttpException {
        // Uses the fixed V2_API_SERVICE_URL with "api/" inserted, not the configurable OA service
        // base.
        String url = Configuration.V2_API_SERVICE_URL + "api/" + USERMODIFYSIGNATRUEURL;
        JSONObject postparm = new JSONObject();
        try {
            postparm.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
            // false is returned only when building the body fails; HTTP failures from the post
            // below still throw.
            return false;
        }
        oapApi.post(url, postparm);
        return true;
    }

    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception err) {
            err.printStackTrace();
            return value;
        }
    }

    public final JSONObject searchSupportUser(String username, String workid, String studentid,
            String mobilephone, String email) throws HttpException {
        StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl() + USERSEARCH);
        // flag records whether "?" has been used yet, so the first non-empty field gets "?" and
        // later ones get "&". For example, if only workid and email are given, the query is
        // ?workid=..&email=... Values are UTF-8 encoded, and if every field is empty the bare URL is
        // sent.
        int flag = 0;
        if (username != null && !"".equals(username)) {
            if (flag == 0) {
                strbuf.append("?username=" + encodeValue(username));
                flag++;
            } else {
                strbuf.append("&username=" + encodeValue(username));
            }
        }
        if (workid != null && !"".equals(workid)) {
            if (flag == 0) {
                strbuf.append("?workid=" + encodeValue(workid));
                flag++;
            } else {
                strbuf.append("&workid=" + encodeValue(workid));
            }
        }
        if (studentid != null && !"".equals(studentid)) {
            if (flag == 0) {
                strbuf.append("?studentid=" + encodeValue(studentid));
                flag++;
            } else {
                strbuf.append("&studentid=" + encodeValue(studentid));
            }
        }
        if (mobilephone != null && !"".equals(mobilephone)) {
            if (flag == 0) {
                strbuf.append("?mobilephone=" + encodeValue(mobilephone));
                flag++;
            } else {
                strbuf.append("&mobilephone=" + encodeValue(mobilephone));
            }
        }
        if (email != null && !"".equals(email)) {
            if (flag == 0) {
                strbuf.append("?email=" + encodeValue(email));
                flag++;
            } else {
                strbuf.append("&email=" + encodeValue(email));
            }
        }

        return oapApi.get(strbuf.toString()).asJSONObject();
    }

    /**
    * 根据昵称、真实姓名、学号搜索用户
    *
    * @param keyWords:对应上述三者其一
    * @return
    */
    public final JSONObject searchSupportUserByKey(String keyWords) throws HttpException {
        StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + SEARCHUSER);

        // A null or empty keyword sends the bare search URL. If encoding throws, "?keyword=" has
        // already been appended, so the request goes out with an empty keyword value.
        if (keyWords != null && !"".equals(keyWords)) {
            strbuf.append("?keyword=");

            try {
                strbuf.append(URLEncoder.encode(keyWords, "utf-8"));
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        return oapApi.get(strbuf.toString()).asJSONObject();
    }
}
