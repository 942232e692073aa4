/*
 * Binds task items into list rows showing a title, a circular progress gauge, an optional badge, a
 * deadline or participant line, and the experience reward. setData only replaces the list
 * reference and does not refresh the list, so callers must notify the adapter afterwards. Rows are
 * recycled through a ViewHolder kept in the row's tag, and every visual property is set on both
 * sides of each branch so a reused row shows none of its previous item's state.
 */
package com.nd.android.u.tast.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.main.widget.CircleLiquidProgressView;

import java.util.ArrayList;

/**
 * 类描述：任务平台任务列表适配器
 */
public class TaskAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MoreExperienceItem> mTaskList;// 任务列表

    /**
     * Deadline format string, loaded from resources on the first event row and reused for every
     * later one.
     */
    private String lastTimeStr;

    public TaskAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setData(ArrayList<MoreExperienceItem> taskList) {
        mTaskList = taskList;
    }

    @Override
    public int getCount() {
        return (mTaskList == null) ? 0 : mTaskList.size();
    }

    @Override
    public MoreExperienceItem getItem(int position) {
        return (mTaskList == null) ? null : mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.task_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.circleUpView = (CircleLiquidProgressView) convertView.findViewById(R.id.circleView);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.tvExperience = (TextView) convertView.findViewById(R.id.tvExperience);
            viewHolder.tvExtend = (TextView) convertView.findViewById(R.id.tvExtend);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        MoreExperienceItem bean = getItem(position);
        // A null item leaves the recycled row showing whatever it displayed before.
        if(null != bean) {
            viewHolder.tvTitle.setText(bean.getItemname()); // 标题
            // Passes the met count and the required count; the gauge computes its own percent from
            // them, for example 3 of 5 shows 60.
            viewHolder.circleUpView.setValue(bean.getConditionN(), bean.getConditionM()); // 进度
            // 是否需要显示new标志、双倍标志或活动标志
            if(bean.getIsnew() == 1) {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setImageResource(R.drawable.new_icon);
            } else if(bean.getTimes() > 1) {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setImageResource(R.drawable.double_icon);
            } else if(bean.getType() == 1) {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setImageResource(R.drawable.event_icon);
            } else {
                viewHolder.ivIcon.setVisibility(View.GONE);
            }

            // 显示截止日期或参与人数
            if(bean.getType() == 1) {
                if(null == lastTimeStr)
                    lastTimeStr = mContext.getResources().getString(R.string.task_last_time);
                viewHolder.tvExtend.setText(String.format(lastTimeStr, bean.getExpiredate()));
            } else {
                viewHolder.tvExtend.setText(bean.getParttakers());
            }

            // 经验值
            if(bean.getTimes() > 1) {
                viewHolder.tvExperience.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                                .getDrawable(R.drawable.double_experience_icon), null, null, null);
                viewHolder.tvExperience.setText("+" + bean.getExp() + "X" + bean.getTimes());
                viewHolder.tvExperience.setTextColor(Color.RED);
            } else {
                viewHolder.tvExperience.setText("+"+bean.getExp());
                viewHolder.tvExperience.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                                .getDrawable(R.drawable.experience_icon), null, null, null);
                viewHolder.tvExperience.setTextColor(Color.GRAY);
            }

        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private CircleLiquidProgressView circleUpView;
        private ImageView ivIcon;
        private TextView tvExperience, tvExtend;
    }

}
