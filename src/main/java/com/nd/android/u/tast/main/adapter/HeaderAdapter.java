/*
 * Shows a list of ranked users from RangeBean entries, each as a name with a circular avatar, and
 * opens that user's profile when the avatar is tapped. Rows are recycled through a ViewHolder kept
 * in the row view's tag. Each bind writes the user id into the avatar's own tag, and one shared
 * click listener reads that id back to choose the profile. The list passed to the constructor is
 * stored by reference.
 */
package com.nd.android.u.tast.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.experience.bean.RangeBean;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;

/**
 * 类描述：任务平台首页头像适配器
 */
public class HeaderAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RangeBean> mUserList;

    /**
     * One listener instance serves every avatar; it depends on getView having stored the row's
     * user id as a Long in the clicked view's tag.
     */
    private View.OnClickListener toProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long id = (long) v.getTag(); // 用户id
            TaskCallOtherModel.toTweetProfileActivity(mContext, id);
        }
    };

    public HeaderAdapter(Context ctx, ArrayList<RangeBean> list) {
        mContext = ctx;
        mUserList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any users are loaded.
        return (mUserList == null) ? 0 : mUserList.size();
    }

    @Override
    public RangeBean getItem(int position) {
        return (mUserList == null) ? null : mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_header_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            // The listener is attached only when a row is inflated, because recycled rows keep it;
            // the per-row data travels through the tag instead.
            viewHolder.ivHeader.setOnClickListener(toProfile);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        RangeBean userBean = getItem(position);
        viewHolder.tvName.setText(userBean.getName());
        // This is rewritten on every bind, so a recycled avatar opens the profile of the user it
        // now shows rather than the one it showed before.
        viewHolder.ivHeader.setTag(userBean.getId());
        HeadImageLoader.displayCircleImage(userBean.getId(), (byte) 3, viewHolder.ivHeader,
                null);

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivHeader;
        private TextView tvName;

    }
}
