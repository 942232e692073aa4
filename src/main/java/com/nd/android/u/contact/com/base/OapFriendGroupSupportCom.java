/*
 * Client for the friend, friend-group and follow (privacy contact) endpoints. Each method joins
 * Configuration.getOAPServiceUrl() with a fixed path. List reads build a query string and writes
 * build a JSONObject body, then the request goes through the inherited oapApi. Most operations
 * come in two shapes: one returns the raw Response or a parsed JSONObject for callers that inspect
 * the reply, and the other returns void or true and discards the reply. For the second shape, true
 * only means no HttpException was thrown. Several methods catch JSONException while filling the
 * body, print it and still post what was built.
 */
package com.nd.android.u.contact.com.base;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapFriendGroupSupportCom extends OapSupportCom {

    private static final String LISTMEMBERURL = "friend/listmember";//获取分组列表/隐私联系人列表
    private static final String ADDURL = "friend/add";//新建好友分组
    private static final String MODIFYURL = "friend/modi";//修改好友分组信息
    private static final String DELURL = "friend/del";//删除好友分组
    private static final String FOLLOWADDURL = "friend/followadd";//把用户加至隐私联系人
    private static final String FOLLOWDELURL = "friend/followdel";//把用户从隐私联系人删除
    private static final String FRIENDAPPLYURL = "friend/friendapply";//好友申请/添加好友；只能单向添加，对方可看到你为好友，但你看不到对方为好友
    private static final String FRIENDAGREEURL = "friend/friendagree";//同意好友申请。tagid指分入的分组id
    private static final String FRIENDDELURL = "friend/frienddel";//删除好友，双方互删
    private static final String FRIENDMOVURL = "friend/move";//把好友从原来的分组里移动到指定分组，传入的fids需是用户的好友。
    private static final String FRIENDMODIURL = "friend/friendmodi";//修改好友分组及注释。
    private static final String LISTURL = "friend/list";//请求好友分组列表
    
    /**
     * Log tag used by delFriendGroup and friendmodi for their debug lines.
     */
    private static final String  TAG = "OapFriendGroupSupportCom";
    
    /**
     * 获取分组列表(有点问题)/隐私联系人列表，总是带上getfollow=1
     * @param tagid : 分组id，为-1时不传
     * @param pos : 位置，为-1时不传
     * @param size : 数量，为-1时不传
     * @param updatetime : 更新时间，为-1时不传
     * @return 全部是好友组信息
     * @throws HttpException
     */
    public final JSONObject getSupportFriendListMember(int tagid,int pos,int size,int updatetime)
            throws HttpException {
        String url = Configuration.getOAPServiceUrl();
        StringBuffer strbuf = new StringBuffer(url + LISTMEMBERURL);
        // frist tracks whether "?" has been written. The four optional parameters are added in a
        // fixed order, each skipped when -1. Example: tagid=-1, pos=0, size=50, updatetime=-1
        // gives friend/listmember?pos=0&size=50&getfollow=1. With all four at -1 it gives
        // friend/listmember?getfollow=1.
        boolean frist = false;
        if (tagid != -1) {
            if (!frist) {
                strbuf.append("?tagid=" + tagid);
                frist = true;
            } else {
                strbuf.append("&tagid=" + tagid);
            }
        }
        if (pos != -1) {
            if (!frist) {
                strbuf.append("?pos=" + pos);
                frist = true;
            } else {
                strbuf.append("&pos=" + pos);
            }
        }
        if (size != -1) {
            if (!frist) {
                strbuf.append("?size=" + size);
                frist = true;
            } else {
                strbuf.append("&size=" + size);
            }
        }
        if (updatetime != -1) {
            if (!frist) {
                strbuf.append("?updatetime=" + updatetime);
                frist = true;
            } else {
                strbuf.append("&updatetime=" + updatetime);
            }
        }

        // getfollow=1 is appended unconditionally and last, so the URL always carries at least one
        // parameter and the frist check only chooses "?" or "&".
        if (!frist) {
            strbuf.append("?getfollow=1");
            frist = true;
        } else {
            strbuf.append("&getfollow=1");
        }
     
        Response rps = oapApi.get(strbuf.toString());
        return rps.asJSONObject();
    }
    
    /*
     * 获取分组列表/隐私联系人列表，总是带上getfollow=1
     * 
     * @param tagid : 指分组id，只需返回指定的tagid该组中的信息，为-1时不传
     * 
     * @param pos : 位置，为-1时不传
     * 
     * @param size : 数量，为-1时不传
     * 
     * @param updatetime : 更新时间，为-1时不传
     * 
     * @return 好友组信息加隐私分组信息
     * 
     * @throws HttpException
     */
    public final Response getFriendGroupMember(int tagid, int pos, int size, int updatetime) throws HttpException {
        // Builds exactly the same URL as getSupportFriendListMember but returns the raw Response,
        // leaving status handling and parsing to the caller.
        String url = Configuration.getOAPServiceUrl();
        StringBuffer strbuf = new StringBuffer(url + LISTMEMBERURL);
        boolean frist = false;
        if (tagid != -1) {
            if (!frist) {
                strbuf.append("?tagid=" + tagid);
                frist = true;
            } else {
                strbuf.append("&tagid=" + tagid);
            }
        }
        if (pos != -1) {
            if (!frist) {
                strbuf.append("?pos=" + pos);
                frist = true;
            } else {
                strbuf.append("&pos=" + pos);
            }
        }
        if (size != -1) {
            if (!frist) {
                strbuf.append("?size=" + size);
                frist = true;
            } else {
                strbuf.append("&size=" + size);
            }
        }
        if (updatetime != -1) {
            if (!frist) {
                strbuf.append("?updatetime=" + updatetime);
                frist = true;
            } else {
                strbuf.append("&updatetime=" + updatetime);
            }
        }
        if (!frist) {
            strbuf.append("?getfollow=1");
            frist = true;
        } else {
            strbuf.append("&getfollow=1");
        }

        Response rps = oapApi.get(strbuf.toString());
        return rps;
    }

    /*
     * 请求好友分组列表
     */
    public final JSONObject getSupportFriendList() throws HttpException {
        // Takes no parameters. getFriendGroupList sends the identical GET but returns the Response
        // unparsed.
        StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl() + LISTURL);
        Response rps = oapApi.get(strbuf.toString());
        return rps.asJSONObject();
    }

    /*
     * 请求好友分组列表
     */
    public final Response getFriendGroupList() throws HttpException {
        StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl() + LISTURL);
        Response rps = oapApi.get(strbuf.toString());
        return rps;
    }

    /*
     * 把用户加至隐私联系人 post
     * 
     * @param fid : 隐私联系人id
     * 
     * @param note : 备注
     * 
     * @param tagid : 分组id，为-1时不传
     */
    public final void addFollw(long fid, String note, int tagid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FOLLOWADDURL;

        // fid is always sent. note goes in only when it has non-whitespace content, so null, ""
        // and "  " all omit it, but a sent note keeps its surrounding spaces. tagid -1 leaves the
        // group out.
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
            if (note != null && !"".equals(note.trim())) {
                json.put("note", note);
            }
            if (tagid != -1) {
                json.put("tagid", tagid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Response is discarded, so the caller learns of a failure only through HttpException.
        oapApi.post(url, json);
        return;
    }
    
    /**
     * 把用户加至隐私联系人
     * @param fid
     * @param note
     * @param tagid
     * @return
     * @throws HttpException
     */
    public final Response follw(long fid, String note, int tagid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FOLLOWADDURL;

        // Same body rules as addFollw, but the Response is returned so the caller can read the
        // server's reply.
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
            if (note != null && !"".equals(note.trim())) {
                json.put("note", note);
            }
            if (tagid != -1) {
                json.put("tagid", tagid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response response = oapApi.post(url, json);
        return response;
    }

    /*
     * 把用户从隐私联系人删除 post
     * 
     * @param fid : 隐私联系人id
     */
    public final void dellFollw(long fid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FOLLOWDELURL;

        // The body carries only fid. dellFollw drops the reply, while delFollw below sends the
        // same request and returns it.
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        oapApi.post(url, json);
        return;
    }
    
    /**
     * 把用户从隐私联系人删除
     * @param fid
     * @throws HttpException
     */
    public final Response delFollw(long fid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FOLLOWDELURL;

        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response response = oapApi.post(url, json);
        return response;
    }

    /*
     * 新建好友分组 post
     * @param tagtitle: 分组名称
     */
    public final boolean addFriendGroup(String tagtitle) throws JSONException, HttpException {
        String url = Configuration.getOAPServiceUrl() + ADDURL;

        // Three methods post the same {"tagtitle": ...} body: addFriendGroup returns true,
        // addFriendGroupreturn returns the parsed JSONObject, and addNewFriendGroup returns the
        // raw Response. JSONException is thrown to the caller in all three.
        JSONObject json = new JSONObject();
        json.put("tagtitle", tagtitle);

        oapApi.post(url, json);
        return true;
    }

    /*
     * 新建好友分组 post
     * @param tagtitle: 分组名称
     */
    public final JSONObject addFriendGroupreturn(String tagtitle) throws JSONException, HttpException {
        String url = Configuration.getOAPServiceUrl() + ADDURL;

        JSONObject json = new JSONObject();
        json.put("tagtitle", tagtitle);

        Response rps = oapApi.post(url, json);
        return rps.asJSONObject();
    }
    
    /**
     * 新建好友分组
     * @param tagtitle
     * @return
     * @throws JSONException
     * @throws HttpException
     */
    public final Response addNewFriendGroup(String tagtitle) throws JSONException, HttpException {
        String url = Configuration.getOAPServiceUrl() + ADDURL;

        JSONObject json = new JSONObject();
        json.put("tagtitle", tagtitle);

        Response response = oapApi.post(url, json);
        return response;
    }

    /*
     * 修改好友分组 post
     * 
     * @param tagid: 分组id
     * 
     * @param tagname: 分组名称
     */
    public final boolean modifyFriendGroup(int tagid,String tagname) throws JSONException, HttpException {
        String url = Configuration.getOAPServiceUrl() + MODIFYURL;

        JSONObject json = new JSONObject();
        json.put("tagid", tagid);
        // Unlike the note check in addFollw, tagname is not trimmed, so "  " is still sent. Only
        // null or "" omit it, leaving a body of just tagid.
        if (tagname != null && !"".equals(tagname)) {
            json.put("tagname", tagname);
        }
        

        oapApi.post(url, json);
        return true;
    }
    
    /**
     * 修改好友分组
     * @param tagid
     * @param tagname
     * @throws HttpException
     */
    public final Response modiFriendGroup(int tagid,String tagname) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + MODIFYURL;

        // Same body as modifyFriendGroup, but JSONException is caught here instead of thrown, and
        // the Response is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("tagid", tagid);
            if (tagname != null && !"".equals(tagname)) {
                json.put("tagname", tagname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response rsp = oapApi.post(url, json);
        return rsp;
    }

    /*
     * 删除好友分组 post
     * @param tagid: 分组id
     */
    public final boolean delFriendGroup(int tagid) throws JSONException, HttpException {
        String url = Configuration.getOAPServiceUrl() + DELURL;

        JSONObject json = new JSONObject();
        json.put("tagid", tagid);

        // Logged before the post, so the line appears even when the request then fails.
        Log.d(TAG, String.format("[删除分组]tagid=%s", tagid));
        oapApi.post(url, json);
        return true;
    }

    /**
     * 删除好友分组
     * @param tagid
     * @throws HttpException
     */
    public final Response deleteFriendGroup(int tagid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + DELURL;

        // Same request as delFriendGroup. Here JSONException is caught and the Response is
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put("tagid", tagid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response response = oapApi.post(url, json);
        return response;
    }
    
    /**
     * 申请添加好友；只能单向添加，对方可看到你为好友，但你看不到对方为好友
     * @param fid
     * @param reqMsg
     * @param flag
     * @return
     * @throws HttpException
     */
    public final Response reqestAddFriend(long fid, String reqMsg, String flag) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDAPPLYURL;

        // All three fields are always put. The caller chooses flag here, while friendApply fixes
        // it to "auto".
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
            json.put("note", reqMsg);
            json.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response response = oapApi.post(url, json);
        return response;
    }
    
    /**
     * 好友申请/添加好友；只能单向添加，对方可看到你为好友，但你看不到对方为好友 post
     * 
     * @param fid : 好友id
     * 
     * @param note : 备注或留言
     */
    public final boolean friendApply(long fid, String note) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDAPPLYURL;

        // Posts fid, note and flag "auto", discards the Response and returns true whenever no
        // HttpException is thrown.
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
            json.put("note", note);
            json.put("flag", "auto");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        oapApi.post(url, json);
        return true;
    }

    /*
     * 好友申请/添加好友；只能单向添加，对方可看到你为好友，但你看不到对方为好友 post
     * 
     * @param listFid : 好友id
     * 
     * @param note : 备注或留言
     */
    public final boolean friendApply(ArrayList<Long> listFid, String note) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDAPPLYURL;

        try {
            JSONObject json = new JSONObject();
            // fid is sent as a JSON array of the listed ids instead of a single number, for
            // example [12, 34], with one note and flag shared by all. An empty list sends [].
            JSONArray fidArr = new JSONArray();
            for (Long fid : listFid) {
                fidArr.put(fid);
            }
            json.put("fid", fidArr);
            json.put("note", note);
            json.put("flag", "auto");

            oapApi.post(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /*
     * 同意好友申请。tagid指分入的分组id post
     * 
     * @param fid : 申请者id，即加对方为好友的id
     * 
     * @param tagid : 分入的分组id
     */
    public final boolean friendAgree(long fid, int tagid) throws JSONException, HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDAGREEURL;

        // tagid picks the group the applicant is placed in. addRequestAgree sends the same two
        // keys, takes the group id as fgid and returns the Response.
        JSONObject json = new JSONObject();
        json.put("fid", fid);
        json.put("tagid", tagid);

        oapApi.post(url, json);
        return true;
    }
    
    /**
     * 同意好友申请。fgid指分入的分组id
     * @param fid
     * @param fgid
     * @throws HttpException
     */
    public final Response addRequestAgree(long fid, int fgid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDAGREEURL;

        JSONObject json = new JSONObject();
        try {
            json.put("tagid", fgid);
            json.put("fid", fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response rps = oapApi.post(url, json);
        return rps;
    }

    /*
     * 修改好友分组及注释。 post
     * 
     * @param fid : 好友id
     * 
     * @param tagid : 分入的分组id，为-1时为不改变
     * 
     * @param tagname : 好友注释，为null时不改变
     */
    public final boolean friendmodi(long fid, int tagid, String tagname) throws JSONException, HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDMODIURL;

        JSONObject json = new JSONObject();
        json.put("fid", fid);
        // tagid -1 and a null tagname each leave their field out, so a call with both unset sends
        // only fid. The remark is sent under the key "comment", not "tagname".
        if (tagid != -1) {
            json.put("tagid", tagid);
        }

        if (tagname != null) {
            json.put("comment", tagname);
        }
        // Logs the whole body just before it is posted, for checking which optional fields were
        // included.
        Log.d(TAG, "[修改好友分组及备注]json=" + json.toString());
        oapApi.post(url, json);
        return true;
    }

    /*
     * 把好友从原来的分组里移动到指定分组，传入的fid需是用户的好友。 post
     * 
     * @param new_fgid : 目标分组id
     * 
     * @param fid : 好友id
     */
    public final boolean friendMove(long new_fgid, long fid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDMOVURL;

        // new_fgid is a long, put under "tagid". Example: friendMove(3, 1001) posts
        // {"fid":1001,"tagid":3} and returns true unless an HttpException is thrown.
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
            json.put("tagid", new_fgid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        oapApi.post(url, json);
        return true;
    }

    /*
     * 删除好友，双方互删 post
     * 
     * @param fid : 好友id
     */
    public final boolean friendDel(long fid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDDELURL;

        // Body is only fid. friendDel discards the reply, while delFriend below posts the same
        // body and returns the Response.
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        oapApi.post(url, json);
        return true;
    }
    
    /**
     * 删除好友，双方互删
     * @param fid
     * @throws HttpException
     */
    public final Response delFriend(long fid) throws HttpException {
        String url = Configuration.getOAPServiceUrl() + FRIENDDELURL;

        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response response = oapApi.post(url, json);
        return response;
    }
}
