/*
 * Lists SMS reply records in three text views per row. Tapping a row opens
 * MessageReplyDetailActivity with that row's SmsReplyBean as the "smsreplybean" extra.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.cloud.activity.MessageReplyDetailActivity;
import com.nd.android.u.cloud.bean.SmsReplyBean;
import com.nd.android.u.contact.adapter.RefreshBaseAdapter;
import com.nd.android.u.oap.jmedu.R;

import java.util.List;

/**
   * @ClassName: MessageReplyListAdapter
   * @Description: 消息回复内容列表适配器
   */
public class MessageReplyListAdapter extends BaseAdapter implements RefreshBaseAdapter {
    private static final String TAG = "MessageSendListAdapter";
    private Context context = null;
    private List<SmsReplyBean> groupList = null;

    public MessageReplyListAdapter(Context context, List<SmsReplyBean> groupList) {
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
        SmsReplyBean user = (SmsReplyBean) getItem(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_replylist_item, null);
            holder.usename = (TextView) convertView.findViewById(R.id.message_sendlist_item_usename);
            holder.phone = (TextView) convertView.findViewById(R.id.message_sendlist_item_phone);
            holder.time = (TextView) convertView.findViewById(R.id.message_sendlist_item_time);
            convertView.setTag(holder);
        }

        // Reading the holder from the tag covers both new and recycled views, since a new view
        // gets its tag just above.
        holder = (Holder) convertView.getTag();
        // The view named usename shows phone1, the phone view shows phone2, and the time view
        // shows time1.
        holder.usename.setText(user.getPhone1());
        holder.phone.setText(user.getPhone2());
        holder.time.setText(user.getTime1());

        // A new listener is set on each bind, so a recycled row opens the bean it now shows, not
        // an older one.
        convertView.setOnClickListener(new MyOnclickLinstener(user));

        return convertView;
    }

    class MyOnclickLinstener implements View.OnClickListener {

        SmsReplyBean user;

        MyOnclickLinstener(SmsReplyBean user) {
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent();
            // This putExtra overload only compiles because SmsReplyBean is Serializable or
            // Parcelable. The detail screen must read it back under the same key.
            i.putExtra("smsreplybean", user);
            i.setClass(context, MessageReplyDetailActivity.class);
            context.startActivity(i);
        }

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
    public List<SmsReplyBean> getGroupList() {
        return groupList;
    }

    /**
     * Set user lists.
     * 
     * @param groupList The user lists.
     */
    public void setGroupList(List<SmsReplyBean> groupList) {
        // Does not redraw; call refresh after replacing the list.
        this.groupList = groupList;
    }

    /**
     * Caches the three text views, which getView looks up once per inflated row.
     */
    private class Holder {

        TextView usename;
        TextView phone;
        TextView time;
    }

}
