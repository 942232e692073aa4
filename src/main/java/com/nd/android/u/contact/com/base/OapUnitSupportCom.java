/*
 * Builds GET requests for the organization unit directory: unit lists and their incremental
 * updates, unit search, info and path, and department members with their updates and deletions.
 * Each method assembles the query string from its arguments, treating sentinel values such as -1
 * (and for some, 0) as "leave this parameter out", then parses the reply with asJSONObject. Each
 * method uses either the inherited oapApiHttps or the oapApi client, and either the HTTPS or the
 * plain service base. HTTP failures are not caught here but thrown to the caller.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OapUnitSupportCom extends OapSupportCom {
    private static final String LISTURL = "user/unitlist";

    private static final String LISTUPDATEURL = "user/unitlistupdate";

    private static final String SEARCHURL = "unit/search";

    private static final String INFOURL = "unit/info";

    private static final String PATHURL = "unit/path";

    private static final String DEPTUSERSURL = "unit/deptusers";

    private static final String DEPTUSERUPDATEURL = "unit/deptuserupdate";

    private static final String DEPTUSERDELURL = "unit/deptuserdel";
    
    private static final String UNITNEWSNOTIFY =  "news/notifylist"; // 机构新闻公告

    /**
     * 得到我的机构列表
     * @param type 获取类型： 1-我的机构及子机构，0-我的机构
     * @return jsonObject
     * @throws HttpException
     */
    public final JSONObject getSupportUnitLists(int type,long unitid) throws HttpException {
        // A unitid of -1 drops the filter: type 1 with unit 7 queries ?issub=1&unitid=7, and with
        // -1 only ?issub=1.
        String url = Configuration.getHttpsOAPServiceUrl() + LISTURL+"?issub="+type;
        if(unitid!=-1){
        	url = url + "&unitid="+unitid;
        }
        JSONObject result = oapApiHttps.get(url).asJSONObject();
        return result;
    }

    public final JSONObject getUnitLists(int updateTime, int start, int size) throws HttpException {
        StringBuffer strbuf = new StringBuffer();
        // updatetime always opens the query, so every optional parameter after it can start with
        // "&"; a start of -1 is left out.
        strbuf.append(Configuration.getHttpsOAPServiceUrl()+LISTUPDATEURL+"?updatetime="+updateTime);

        if (start != -1) {
            strbuf.append("&start=" + start);
        }
        strbuf.append("&size=50");
        return oapApi.get(strbuf.toString()).asJSONObject();
    }

    public final JSONObject searchSupport(String keyword, int unitid, int start, int size)
            throws HttpException {
        // Each present filter is appended with its own prefix; unitid uses "?" only when no
        // keyword came before it. Values of 0 and -1 for unitid, start and size are treated as
        // "not given", and the keyword "-1" is skipped. The keyword is URL-encoded.
        StringBuffer strbuf = new StringBuffer(Configuration.getHttpsOAPServiceUrl() + SEARCHURL);
        // For keyword null, unitid 3, start 10 and size 0 the query becomes ?unitid=3&start=10.
        if (keyword != null && !"-1".equals(keyword)) {
            strbuf.append("?keyword=" + encodeParam(keyword));
        }
        if (unitid != 0 && unitid != -1) {
            strbuf.append((strbuf.indexOf("?") == -1 ? "?" : "&") + "unitid=" + unitid);
        }
        if (start != 0 && start != -1) {
            strbuf.append("&start=" + start);
        }
        if (size != 0 && size != -1) {
            strbuf.append("&size=" + size);
        }
        String url = strbuf.toString();
        JSONObject result = oapApiHttps.get(url).asJSONObject();
        return result;

    }

    public final JSONObject getSupportUnitInfo(String unitid) throws HttpException {
        // unitid is a String here and is appended as given, with no encoding.
        String url = Configuration.getOAPServiceUrl() + INFOURL + "?unitid=" + unitid;
        JSONObject result = oapApiHttps.get(url).asJSONObject();

        return result;
    }

    public final JSONObject getSupportUnitPath(int unitid) throws HttpException {
        String url = Configuration.getHttpsOAPServiceUrl() + PATHURL + "?unitid=" + unitid;
        return oapApi.get(url).asJSONObject();
    }

    public final JSONObject getSupportDeptUsers(int unitId, int subId, int pos, int isgender,
            int istel, int ismob, int isemail) throws HttpException {
        StringBuffer strbuf = new StringBuffer(Configuration.getHttpsOAPServiceUrl() + DEPTUSERSURL);
        // A unitId of -1 switches the lookup from unit to department: unitId -1, subId 12 and pos
        // 0 give ?deptid=12&size=100 followed by the flag parameters. pos is sent only when it is
        // neither 0 nor -1.
        if (unitId != -1) {
            strbuf.append("?unitid=" + unitId);
        } else {
            strbuf.append("?deptid=" + subId);
        }
        if (pos != -1 && pos != 0) {
            strbuf.append("&pos=" + pos);
        }
        strbuf.append("&size=100");
        strbuf.append("&isgender=" + 1);
        strbuf.append("&istel=" + 1);
        strbuf.append("&ismob=" + 1);
        strbuf.append("&isemail=" + isemail);
        String url = strbuf.toString();

        JSONObject result = oapApiHttps.get(url).asJSONObject();
        return result;
    }

    public final JSONObject getSupportUserUpdate(long timestamp, int subid, int pos, int size)
            throws HttpException {
        StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl() + DEPTUSERUPDATEURL);
        // updatetime always opens the query; subid and pos are dropped when -1, while size is
        // always sent, even when it is 0.
        strbuf.append("?updatetime=" + timestamp);
        if (subid != -1) {
            strbuf.append("&subid=" + subid);
        }
        if (pos != -1) {
            strbuf.append("&pos=" + pos);
        }
        strbuf.append("&size=" + size);

        return oapApi.get(strbuf.toString()).asJSONObject();
    }

    public final JSONObject getSupportUserDel(long timestamp, int subid, int pos, int size)
            throws HttpException {
        StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl() + DEPTUSERDELURL);
        // Same query layout as getSupportUserUpdate, sent to the deletion endpoint.
        strbuf.append("?updatetime=" + timestamp);
        if (subid != -1) {
            strbuf.append("&subid=" + subid);
        }
        if (pos != -1) {
            strbuf.append("&pos=" + pos);
        }
        strbuf.append("&size=" + size);

        return oapApi.get(strbuf.toString()).asJSONObject();
    }
    /**
     * 获取机构新闻公告列表（参数未使用）
     * @return JSONObject
     * @throws HttpException
     * */
    public final JSONObject getCurrUnitNotifys(int flag,long curr_unit_id) throws HttpException{
        String url = Configuration.getOAPServiceUrl() + UNITNEWSNOTIFY;
        return oapApi.get(url).asJSONObject();
    }

    /**
     * Falls back to the raw value only if UTF-8 is reported unsupported; the Java platform is
     * required to support UTF-8, so the encoded form is what normally comes back.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
