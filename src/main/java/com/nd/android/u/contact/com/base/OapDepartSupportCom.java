/*
 * Queries the OAP unit service for departments. Each method builds a GET URL from a base service
 * URL, a fixed path and query parameters, and returns the parsed JSON response. The four lookups
 * for department info, path and hierarchy use Configuration.getHttpsOAPServiceUrl() with the
 * inherited oapApiHttps client. The three sync queries use the plain base URL with oapApi: users
 * updated under a department, department update records and department delete records. Several int
 * parameters use -1 to mean leave the value out.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;

public class OapDepartSupportCom extends OapSupportCom {

    private static final String DEPTSINFOURL = "unit/deptsinfo";//获取多个部门的部门信息
    private static final String DEPTINFOURL = "unit/deptinfo";//请求部门的信息
    private static final String DEPTPATHURL = "unit/deptpath";//取得部门的路径，in.deptid是最底层的部门ID
    private static final String DEPTSURL = "unit/depts";//分级返回部门列表。当in.deptid=0，返回最顶层列表，否则返回相应部门的下级部门列表。将单位根部门的id设为0
    private static final String DEPTLISTUPDATEURL = "unit/deptlistupdate";//请求某个部门下某个时间之后更新的用户部门列表
    private static final String DEPTUPDATE = "unit/deptupdate";//获取部门更新记录。只返回最近一次更新记录（已合并）。从该命令返回的deptids请求更新，实现同步。
    private static final String DEPTDEL = "unit/deptdel";//获取部门删除记录
    
    /**
     * 获取多个部门的部门信息
     * 走https
     * @param deptids
     * @return
     * @throws HttpException
     */
    public  final JSONObject getSupportDeptsInfo(String deptids) throws HttpException {
        // deptids is placed into the query under the key "deptid" exactly as given, so the caller
        // formats any multi-id value.
        String url = Configuration.getHttpsOAPServiceUrl() + DEPTSINFOURL + "?deptid=" + deptids;
        JSONObject object;
        object = oapApiHttps.get(url).asJSONObject();
        return object;
    }

    /**
     * 请求部门的信息
     * 走https
     * @param deptid
     * @return
     * @throws HttpException
     */
    public  final JSONObject getSupportDeptInfo(int deptid)
            throws HttpException {
        String url = Configuration.getHttpsOAPServiceUrl() + DEPTINFOURL + "?deptid="
                + deptid;
        JSONObject object;
        object = oapApiHttps.get(url).asJSONObject();
        return object;
    }

    /**
     * 取得部门的路径
     * 走https
     * @param deptid
     * @return
     * @throws HttpException
     */
    public  final JSONObject getSupportDeptPath(int deptid)
            throws HttpException {
        String url = Configuration.getHttpsOAPServiceUrl() + DEPTPATHURL + "?deptid="
                + deptid;
        JSONObject object;
        object = oapApiHttps.get(url).asJSONObject();
        return object;
    }

    /**
     * 分级返回部门列表
     * 走https
     * @param unitid
     * @param deptid
     * @param issub
     * @return
     * @throws HttpException
     */
    public  final JSONObject getSupportDepts(int unitid,int deptid,int issub)
            throws HttpException {
        StringBuffer strbuf =new StringBuffer(Configuration.getHttpsOAPServiceUrl() + DEPTSURL);
         
        // unitid takes precedence: if it is not -1 the query names the unit and deptid is ignored.
        // For example, unitid=-1 and deptid=7 give "?deptid=7".
        if(unitid!=-1){
            
            strbuf.append("?unitid="+unitid);
        }else{
            strbuf.append("?deptid="+deptid);
        }
        
        // issub is appended only when it is exactly 1, so 0 and every other value leave it out. It
        // always follows the '?' parameter above, so '&' is the right joiner; for example, deptid
        // 7 with issub 1 gives "unit/depts?deptid=7&issub=1".
        if(issub == 1){
            
            strbuf.append("&issub="+issub);
        }
        String url = strbuf.toString();
        JSONObject object;
        object = oapApiHttps.get(url).asJSONObject();
        return object;
    }

    /**
     * 请求某个部门下某个时间之后更新的用户部门列表
     * @param updatetime
     * @param start
     * @param size
     * @param unitid
     * @param deptid
     * @return
     * @throws HttpException
     */
    public  final JSONObject getDeptListupdate(long updatetime,int start,int size,
            int unitid,int deptid) throws HttpException {
        StringBuffer strbuf =new StringBuffer(Configuration.getOAPServiceUrl() + DEPTLISTUPDATEURL);
        // updatetime always opens the query string, so every optional parameter after it can join
        // with '&'.
        strbuf.append("?updatetime="+updatetime);
        
        // Exactly one of unitid or deptid is sent, with unitid chosen whenever it is not -1.
        if(unitid!=-1){
            
            strbuf.append("&unitid="+unitid);
        }else{
            strbuf.append("&deptid="+deptid);
        }
        if(start!=-1){
            
            strbuf.append("&start="+start);
        }
        strbuf.append("&size="+50);
        return oapApi.get(strbuf.toString()).asJSONObject();
    }

    /**
     * 获取部门更新记录
     * @param updatetime
     * @param subid
     * @param pos
     * @param size
     * @return
     * @throws HttpException
     */
    public  final JSONObject getSupportDeptUpdate(long updatetime,int subid,int pos, int size)
            throws HttpException {
        StringBuffer strbuf =new StringBuffer(Configuration.getOAPServiceUrl() + DEPTUPDATE);
        strbuf.append("?updatetime="+updatetime);
        
        // subid and pos are each left out when they are -1, but size is always sent, even when it
        // is -1. For example, updatetime=1000, subid=-1, pos=0 and size=20 give
        // "?updatetime=1000&pos=0&size=20".
        if(subid!=-1){
            
            strbuf.append("&subid="+subid);
        }
        
        if(pos!=-1){
            
            strbuf.append("&pos="+pos);
        }
        
        strbuf.append("&size="+size);
        return oapApi.get(strbuf.toString()).asJSONObject();
    }

    /**
     * 获取部门删除记录
     * @param updatetime
     * @param subid
     * @param pos
     * @param size
     * @return
     * @throws HttpException
     */
    public  final JSONObject getSupportDeptDel(long updatetime,int subid,int pos, int size)
            throws HttpException {
        // This builds its query with the same rules as getSupportDeptUpdate and differs only in
        // the endpoint, which returns delete records instead of update records.
        StringBuffer strbuf =new StringBuffer(Configuration.getOAPServiceUrl() + DEPTDEL);
        strbuf.append("?updatetime="+updatetime);
        
        if(subid!=-1){
            
            strbuf.append("&subid="+subid);
        }
        
        if(pos!=-1){
            
            strbuf.append("&pos="+pos);
        }
        
        strbuf.append("&size="+size);
        return oapApi.get(strbuf.toString()).asJSONObject();
    }
}
