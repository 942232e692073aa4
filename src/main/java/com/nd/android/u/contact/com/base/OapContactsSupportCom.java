/*
 * Wraps the OAP contacts service, covering contact groups, group membership and single contacts.
 * Each method appends a fixed endpoint path to Configuration.getOAPServiceUrl() and sends the
 * request through the inherited oapApi client: reads go out as GET with query parameters, while
 * create, change, move and delete calls go out as POST with a JSONObject body. Each method returns
 * the parsed response JSON without inspecting it. The methods keep no state of their own beyond
 * the constant paths, so they can be called in any order, and an HttpException reaches the caller
 * uncaught.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class OapContactsSupportCom extends OapSupportCom {
//    通讯录分组
    
    private static final String GROUPSURL = "contacts/groups";//获取所有通讯录分组
    /**
     * These paths have no leading slash and are joined directly onto the service base URL, so that
     * base URL supplies the separator.
     */
    private static final String ADDGROUPURL = "contacts/addgroup";//分组添加
    private static final String MODIGROUPURL = "contacts/modigroup";//分组修改
    private static final String DELGROUPURL = "contacts/delgroup";//分组删除
    private static final String ADDGROUPUSERURL = "contacts/addgroupuser";//移动联系人至分组
    private static final String MOVEGROUPUSER = "contacts/movegroupuser";//移动联系人至另一分组。
    private static final String REMOVERGROUPUSERURL = "contacts/removegroupuser";//从分组中删除联系人
    private static final String GROUPLISTURL = "contacts/grouplist";//获取分组中联系人的列表
    private static final String UNGROUPLISTURL = "contacts/ungrouplist";//获取所有未分组联系人列表
    private static final String LISTURL = "contacts/list";//获取联系人列表
//    通讯录联系人
    
    private static final String ADDURL = "contacts/add";//添加联系人
    private static final String DELURL = "contacts/del";//删除联系人
    private static final String MODIURL = "contacts/modi";//修改联系人
    private static final String INFOURL = "contacts/info";//获取单个联系人信息  
    /**
     * 分组  获取所有通讯录分组
     * @throws HttpException 
     */
    public final JSONObject getContactsGroups() throws HttpException{
        // There are no parameters, so the URL is the bare endpoint with no query string.
        String url = Configuration.getOAPServiceUrl()+GROUPSURL;
        Response rsp = oapApi.get(url);
        return rsp.asJSONObject();

    } 
    
    /**
     * 分组 添加
     * @param gname
     * @param seq 为-1时不传
     * @throws JSONException 
     * @throws HttpException 
     */
    public final JSONObject addContactsGroup(String gname,int seq) throws JSONException, HttpException{
        String url = Configuration.getOAPServiceUrl()+ADDGROUPURL;
        JSONObject jsonapi = new JSONObject();
        jsonapi.put("gname", gname);
        // A seq of -1 means leave the field out, so addContactsGroup("Team", -1) posts only
        // {"gname":"Team"}, while seq 3 also adds "seq":3.
        if(seq!=-1){
            jsonapi.put("seq", seq);
        }
        Response rsp = oapApi.post(url, jsonapi);
        
        return rsp.asJSONObject();
    }
    /**
     * 分组 修改
     * @param gid
     * @param gname
     * @param seq 为-1时不传
     * @throws JSONException 
     * @throws HttpException 
     */
    public final JSONObject modiContactsGroup(int gid,String gname,int seq) throws JSONException, HttpException{
        String url = Configuration.getOAPServiceUrl()+MODIGROUPURL;
        JSONObject jsonapi = new JSONObject();
        jsonapi.put("gname", gname);
        // gid picks the group to change; gname is always sent, and seq follows the same -1 rule as
        // in addContactsGroup.
        jsonapi.put("gid", gid);
        if(seq!=-1){
            jsonapi.put("seq", seq);
        }
        Response rsp = oapApi.post(url, jsonapi);
        
        return rsp.asJSONObject();
    }
    /**
     * 分组  删除
     * @param gids
     * @throws JSONException 
     * @throws HttpException 
     */
    public final JSONObject delContactsGroup(String gids) throws JSONException, HttpException{
        String url = Configuration.getOAPServiceUrl()+DELGROUPURL;
        JSONObject jsonapi = new JSONObject();
        // gids is sent as one string under "gids", exactly as given, so the caller formats any
        // list of several ids.
        jsonapi.put("gids", gids);
        Response rsp = oapApi.post(url, jsonapi);
        
        return rsp.asJSONObject();
    }
//    分组 addgroupuser   （添加联系人{cid}到分组{gid}）
    public final JSONObject addGroupUser(int gid,int cid) throws JSONException, HttpException{
        String url = Configuration.getOAPServiceUrl()+ADDGROUPUSERURL;
        JSONObject jsonapi = new JSONObject();
        // The body is just the two ids, for example {"gid":4,"cid":17}, which adds contact 17 to
        // group 4.
        jsonapi.put("gid", gid);
        jsonapi.put("cid", cid);
        Response rsp = oapApi.post(url, jsonapi);
        
        return rsp.asJSONObject();
    }
//    分组 movegroupuser （联系人{cid}从分组{gidsrc}移到分组{giddest}）
    public final JSONObject moveGroupUser(int gidsrc,int giddest,String cids) throws JSONException, HttpException{
        String url = Configuration.getOAPServiceUrl()+MOVEGROUPUSER;
        JSONObject jsonapi = new JSONObject();
        jsonapi.put("gidsrc", gidsrc);
        jsonapi.put("giddest", giddest);
        // The cids string is sent under the singular key "cid", as in removeGroupUser and
        // delContact.
        jsonapi.put("cid", cids);
        Response rsp = oapApi.post(url, jsonapi);
        
        return rsp.asJSONObject();
    }
    
//    分组 removegroupuser   （从分组{gid}中删除联系人{cid}）
    public final JSONObject removeGroupUser(int gid,String cids) throws JSONException, HttpException{
        String url = Configuration.getOAPServiceUrl()+REMOVERGROUPUSERURL;
        JSONObject jsonapi = new JSONObject();
        jsonapi.put("gid", gid);
        // Only the source group gid is named here; the contacts in cids are taken out of that
        // group.
        jsonapi.put("cid", cids);
        Response rsp = oapApi.post(url, jsonapi);
        
        return rsp.asJSONObject();
    }
    
 // 分组 grouplist   获取分组中联系人的列表
    public final JSONObject getGroupUser(int gid) throws JSONException, HttpException{
        // gid is put straight into the query string, so group 9 gives "contacts/grouplist?gid=9".
        String url = Configuration.getOAPServiceUrl()+GROUPLISTURL+"?gid="+gid;
        Response rsp = oapApi.get(url);
        
        return rsp.asJSONObject();
    }
    //    分组 ungrouplist  获取所有未分组联系人列表 
        public final JSONObject getUnGroupList(int start,int size) throws JSONException, HttpException{
            String url = Configuration.getOAPServiceUrl()+UNGROUPLISTURL;
            // frist records whether '?' has already started the query string, so the next
            // parameter joins with '&'. start is checked first, so it always gets '?' when
            // present. For example, start=0 and size=20 give "?start=0&size=20", start=-1 and
            // size=20 give "?size=20", and both -1 give no query.
            boolean frist = false;
            if(start!=-1){
                if (!frist) {
                    url += ("?start="+start);
                    frist = true;
                } else {
                    url += ("&start="+start);
                }

            }
            if(size!=-1){
                if (!frist) {
                    url += ("?size="+size);
                    frist = true;
                } else {
                    url += ("&size="+size);
                }

            }
            Response rsp = oapApi.get(url);
            
            return rsp.asJSONObject();
        }
        
        //   获取联系人列表
        public final JSONObject getContactList(int start,int size) throws JSONException, HttpException{
            String url = Configuration.getOAPServiceUrl()+LISTURL;
            boolean frist = false;
            // The paging logic is the same as in getUnGroupList, but it is aimed at the full
            // contact list endpoint.
            if(start!=-1){
                if (!frist) {
                    url += ("?start="+start);
                    frist = true;
                } else {
                    url += ("&start="+start);
                }

            }
            if(size!=-1){
                if (!frist) {
                    url += ("?size="+size);
                    frist = true;
                } else {
                    url += ("&size="+size);
                }

            }
            Response rsp = oapApi.get(url);
            
            return rsp.asJSONObject();
        }
        
  // 联系人
        
        //    添加联系人
        public final JSONObject addContact(JSONObject json) throws JSONException, HttpException{
            String url = Configuration.getOAPServiceUrl()+ADDURL;
            // The caller builds the whole contact JSON; this method adds no fields and posts it as
            // given.
            Response rsp = oapApi.post(url, json);
            
            return rsp.asJSONObject();
        }
        
        //    删除联系人
        public final JSONObject delContact(String cids) throws JSONException, HttpException{
            String url = Configuration.getOAPServiceUrl()+DELURL;
            JSONObject json = new JSONObject();
            // The cids string goes under the key "cid" in an otherwise empty body.
            json.put("cid", cids);
            Response rsp = oapApi.post(url, json);
            
            return rsp.asJSONObject();
        }
        //  修改联系人
         public final JSONObject modiContact(JSONObject json) throws JSONException, HttpException{
             String url = Configuration.getOAPServiceUrl()+MODIURL;
             // As with addContact, the caller's JSON is posted unchanged, so it must already carry
             // whatever identifies the contact.
             Response rsp = oapApi.post(url, json);
             
             return rsp.asJSONObject();
         }
         
         //  获取单个联系人信息
         public final JSONObject getContactList(int cid) throws JSONException, HttpException{
             // This one-int overload of getContactList fetches one contact from the info endpoint.
             // getContactList(5) therefore resolves here, while getContactList(0, 20) resolves to
             // the paged list method.
             String url = Configuration.getOAPServiceUrl()+INFOURL+"?cid="+cid;
             Response rsp = oapApi.get(url);
             
             return rsp.asJSONObject();
         }
}
