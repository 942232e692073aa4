/*
 * Shows message records, one MessageRecordsView per row. romovelist holds the selected messages
 * and is shared with the caller and with every row view, which also get the handler. isShowFlag is
 * passed to each view on every bind.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.cloud.view.widge.MessageRecordsView;
import com.nd.android.u.contact.adapter.RefreshBaseAdapter;
import com.nd.android.u.contact.dataStructure.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
   * @ClassName: MessageRecordsAdapter
   * @Description: 消息管理--消息记录适配器
   */
public class MessageRecordsAdapter extends BaseAdapter implements RefreshBaseAdapter {
    private Context context = null;
    private List<MessageInfo> groupList = null;
    /**
     * This list is changed in place, never replaced, so the caller and the row views all see the
     * same selection.
     */
    private ArrayList<MessageInfo> romovelist;
    private boolean isShowFlag = false;
    private Handler myHandler;
    
    public MessageRecordsAdapter(Context context, List<MessageInfo> groupList,ArrayList<MessageInfo> romovelist,Handler myHandler) {
        this.context = context;
        this.groupList = groupList;
        this.romovelist = romovelist;
        this.myHandler = myHandler;
    }

    /**
     * Takes effect on the next bind only; call refresh to redraw.
     */
    public void setShowFlag(boolean isShowFlag){
        this.isShowFlag = isShowFlag;
    }
    
    /**
     * Example: groupList [m1, m2] and romovelist [m1]; setSelect(true) checks both and makes
     * romovelist [m1, m2] without a duplicate. setSelect(false) empties romovelist and unchecks
     * both.
     */
    public void setSelect(boolean isSelect) {
        if(isSelect!=true){
            romovelist.clear();       
        }
        for (MessageInfo messageinfo : groupList) {
             messageinfo.setCheck(isSelect);
             if(isSelect && romovelist.contains(messageinfo) ==false)
                 romovelist.add(messageinfo);
        } 
    }

    public int getCount() {
        return groupList == null ? 0 : groupList.size();
    }

    public Object getItem(final int position) {
        return groupList == null ? null : groupList.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, View convertView,final ViewGroup parent) {
    if(convertView ==null)
        convertView = new MessageRecordsView(context,romovelist,myHandler);      
    MessageRecordsView friendView = (MessageRecordsView) convertView;
    // Any exception while binding is printed and swallowed. The view is returned with whatever it
    // showed before.
    try{
        MessageInfo messageinfo = groupList.get(position);
        friendView.initComponentValue(messageinfo,isShowFlag);
    }catch(Exception e){
        e.printStackTrace();
    }
    return convertView;
    }

    /*
     * (non-Javadoc)
     * @see com.nd.android.u.contact.adapter.RefreshBaseAdapter#refresh()
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Get message list.
     * 
     * @return The message list.
     */
    public List<MessageInfo> getGroupList() {
        return groupList;
    }

    /**
     * Set message list.
     * 
     * @param groupList The message list.
     */
    public void setGroupList(List<MessageInfo> groupList) {
        this.groupList = groupList;
    }

}
