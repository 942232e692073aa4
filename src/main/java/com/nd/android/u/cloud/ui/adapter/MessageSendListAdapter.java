/*
 * Lists the per-recipient results of a bulk message send. Each row shows the recipient's name,
 * phone, a send status and time2. An empty name falls back to the unknow string, and the status
 * text and colour depend on whether the status equals 1.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.adapter.RefreshBaseAdapter;
import com.nd.android.u.contact.dataStructure.SmsQueryDetailBean;
import com.nd.android.u.oap.jmedu.R;

import java.util.List;

/**
   * @ClassName: MessageSendListAdapter
   * @Description: 消息群发明细列表适配器
   */
public class MessageSendListAdapter extends BaseAdapter implements RefreshBaseAdapter {
    private static final String TAG = "MessageSendListAdapter";
    private Context context = null;
    private List<SmsQueryDetailBean> groupList = null;

    public MessageSendListAdapter(Context context, List<SmsQueryDetailBean> groupList) {
        this.context = context;
        this.groupList = groupList;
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
        SmsQueryDetailBean user = (SmsQueryDetailBean) getItem(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_sendlist_item, null);
            holder.usename = (TextView) convertView.findViewById(R.id.message_sendlist_item_usename);
            holder.phone = (TextView) convertView.findViewById(R.id.message_sendlist_item_phone);
            holder.status = (TextView) convertView.findViewById(R.id.message_sendlist_item_status);
            holder.time = (TextView) convertView.findViewById(R.id.message_sendlist_item_time);
            convertView.setTag(holder);
        }

        // The holder is read from the tag on both paths, since a new view gets its tag just above.
        holder = (Holder) convertView.getTag();
        String username = user.getUsername();
        // An empty username shows the unknow string resource instead of a blank cell.
        if(StringUtils.isEmpty(username)){
            holder.usename.setText(R.string.unknow);
        }else{
            holder.usename.setText(username);
        }
        holder.phone.setText(user.getPhone());
        // Only status 1 counts as success. Any other value, including 0 or a negative, shows the
        // send_fail text.
        if(user.getStatus()==1){    
            holder.status.setText(com.nd.android.u.contact.R.string.send_addfriend_success);
            // The colours are ARGB ints, both fully opaque: dark grey for success here, red for
            // failure below. Both branches set a colour, so a recycled row never keeps the other
            // one.
            holder.status.setTextColor(0xff353939);
        }else{
            holder.status.setText(com.nd.android.u.chat.R.string.send_fail);
            holder.status.setTextColor(0xffff0000);
        }
        // The row shows time2; any other time fields of the bean are not displayed.
        holder.time.setText(user.getTime2());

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
     * Get user lists.
     * 
     * @return The user lists.
     */
    public List<SmsQueryDetailBean> getGroupList() {
        return groupList;
    }

    /**
     * Set user lists.
     * 
     * @param groupList The user lists.
     */
    public void setGroupList(List<SmsQueryDetailBean> groupList) {
        // Does not redraw; call refresh after replacing the list.
        this.groupList = groupList;
    }

    /**
     * Caches the four text views, which getView looks up once per inflated row.
     */
    private class Holder {

        TextView usename;
        TextView phone;
        TextView status;
        TextView time;
    }

}
