/*
 * Turns the tag requests of the base class into tag objects and counts. Every method checks the
 * response code first and throws an HttpException with the response's msg for anything but 200.
 * After that check, getUserTagsList builds one TagInfo per element of data, userChangeTags only
 * confirms success, and getTagUserList returns the total and can append tagged user ids to a list
 * the caller supplies.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapTagSupportCom;
import com.product.android.commonInterface.contact.TagInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签请求对象
 */
public class OapTagCom extends OapTagSupportCom {

    /**
     * 获取用户标签列表
     */
    public final ArrayList<TagInfo> getUserTagsList(final long uid) throws HttpException {
        // A JSONException while reading the elements is printed and turns the whole result into
        // null, while an HttpException still propagates. An empty data array yields an empty list.
        ArrayList<TagInfo> taglist = null;
        try {
            JSONObject jsonRet = getUserTags(uid);
            int iRet = JSONUtils.getInt(jsonRet, "code");        
            if (iRet != 200) {
                throw new HttpException(JSONUtils.getString(jsonRet, "msg"), iRet);
            }             
            JSONArray jsonarray = JSONUtils.getJSONArray(jsonRet,"data");          
            taglist = new ArrayList<TagInfo>();
            for (int i = 0; i < jsonarray.length(); i++) {
                TagInfo taginfo = new TagInfo();
                taginfo.setJsonObject(jsonarray.getJSONObject(i));
                taglist.add(taginfo);
            }         
        } catch (JSONException e) {
            e.printStackTrace();
            taglist = null;
        }
        return taglist;
    }
    
    /**
     * 标签增/删
     * @param tids 标签id
     * @throws HttpException
     */
    public final boolean  userChangeTags(String tids) throws HttpException {
        JSONObject jsonRet = changeTags(tids);
        int iRet = JSONUtils.getInt(jsonRet, "code");
        if (iRet != 200) {
            throw new HttpException(JSONUtils.getString(jsonRet, "msg"), iRet);
        }
        return true;
    }

    /**
     * 根据标签信息查询关联用户列表
     * @param tid 标签id
     * @param size 显示条数
     * @param pos 起始位置
     * @param resultList 用于接收关联id，可为null
     * @return 总数
     * @throws HttpException
     */
    public final int getTagUserList(int tid, int size, int pos, ArrayList<Long> resultList) throws HttpException {
        JSONObject jsonRet = getTagUsers(tid, size, pos);
        int iRet = JSONUtils.getInt(jsonRet, "code");        
        if (iRet != 200) {
            throw new HttpException(JSONUtils.getString(jsonRet, "msg"), iRet);
        }
        // Both the total and the id array sit inside the data object. Ids are appended to
        // resultList without clearing it, so calling page by page (pos 0, then 20) collects the
        // ids of both pages. optLong gives 0 for an element without tuid.
        JSONObject obj = JSONUtils.getJSONObject(jsonRet,"data");
        int result = JSONUtils.getInt(obj,"total");
        if(resultList != null) {
            JSONArray arr = JSONUtils.getJSONArray(obj,"data");
            if(arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obji = JSONUtils.getJSONObject(arr, i);                
                    resultList.add(obji.optLong("tuid"));                
                }
            }
        }
        return result;
    }
    
}
