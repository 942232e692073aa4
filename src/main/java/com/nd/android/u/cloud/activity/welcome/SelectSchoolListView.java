/*
 * Suggests school names for a typed fragment in a list that unfolds below the input. updateInfo
 * queries SchoolInfoHandle into mData, a list shared by reference with the adapter. It then shows
 * the view with a vertical grow animation, or hides it when nothing matches. Tapping a row passes
 * that school's name and code to OnDataSelectedListener and then hides the list.
 */
package com.nd.android.u.cloud.activity.welcome;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.cloud.readschoolinfo.HighSchoolInfo;
import com.nd.android.u.cloud.readschoolinfo.SchoolInfoHandle;
import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectSchoolListView<br>
 * 根据输入的关键字联想学校的列表控件
 */
public class SelectSchoolListView extends ListView {

    /** 动画时间 */
    public static final int ANIMATION_TIME = 500;

    private HighSchoolAdapter mAdapter;
    /**
     * The adapter keeps this same list object, and setData refills it in place, so replacing it
     * with a new list would leave the adapter showing stale rows.
     */
    private List<HighSchoolInfo> mData;
    /** 上下文 */
    private Context mContext;
    /** 监听器 */
    private OnDataSelectedListener mListener;
    /** 学校信息句柄 */
    private SchoolInfoHandle mHandle;

    public SelectSchoolListView(Context context) {
        super(context);
        init(context);
    }

    public SelectSchoolListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectSchoolListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor runs this, so the database is opened and an adapter over the empty list is
     * attached before any input arrives.
     */
    private void init(Context context) {
        mContext = context;
        mData = new ArrayList<HighSchoolInfo>();
        mHandle = SchoolInfoHandle.INSTANCE;
        mHandle.openDatabase(mContext);

        mAdapter = new HighSchoolAdapter(mContext, mData);
        setAdapter(mAdapter);
    }

    /**
     * 数据监听接口
     */
    public interface OnDataSelectedListener {
        public void dataSelected(String schoolName, String schoolCode);
    }

    class ViewHolder {
        public TextView mTextView;
    }

    class HighSchoolAdapter extends BaseAdapter {

        private Context mContext;
        private List<HighSchoolInfo> mDataList;

        public HighSchoolAdapter(Context context, List<HighSchoolInfo> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        public int getCount() {
            return mDataList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row brings its ViewHolder in the tag set at the end of this method, and a new
         * row is inflated only when convertView is null.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.welcome_searchschool_item, null);
                holder.mTextView = (TextView) convertView.findViewById(R.id.welcome_item_school);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTextView.setText(mDataList.get(position).getSchoolName());

            // A fresh listener is attached on every bind, so the captured position matches the
            // row's current data rather than what the recycled view showed before.
            holder.mTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The list may have been refilled with fewer items since this row was
                        // bound, and then the tap is ignored and the list stays visible.
                        if ((mDataList == null) || (mDataList.size() <= position)) {
                            return ;
                        }
                        HighSchoolInfo info = mDataList.get(position);
                        mListener.dataSelected(info.getSchoolName(), info.getSchoolCode());
                    }
                    disappear();
                }
            });
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * 根据所输入的数据获取可能填写的学校数据
     * @param str 所输入的不完整的中学名字
     */
    public void updateInfo(String str) {
        // The list is queried before visibility is decided. Any match shows the view, and a null
        // or empty keyword or no match hides it.
        setData(str);
        // 有匹配的学校，展示
        if ((mData != null) && (! mData.isEmpty())) {
            showListView();
        } else {
            disappear();
        }
    }

    /**
     * 根据关键字查询到相关数据，并刷新列表控件
     * @param subSchoolName 需要查询的学校关键字
     */
    private void setData(String subSchoolName) {
        mData.clear();
        if (! TextUtils.isEmpty(subSchoolName)) {
            mData.addAll(mHandle.getSchoolInfoBySubName(subSchoolName));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示控件
     */
    public void showListView() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            // X stays at full scale while Y grows from 0 to 1 around the absolute pivot (1px,
            // 1px), so the list unfolds downward from its top over 500 ms.
            Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f);
            animation.setDuration(ANIMATION_TIME);
            startAnimation(animation);
        }
    }

    /**
     * 设置数据选中监听接口
     * @param listener 监听其
     */
    public void setOnDataSelectedListener(OnDataSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 收起该控件
     */
    public void disappear() {
        if (getVisibility() != View.GONE) {
            // Y shrinks from 1 to 0 toward the top edge, and visibility becomes GONE as soon as
            // the animation starts.
            Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f);
            animation.setDuration(ANIMATION_TIME);
            startAnimation(animation);
            setVisibility(View.GONE);
        }
    }
}
