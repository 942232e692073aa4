/*
 * Suggests school names for a typed fragment in a PopupWindow placed directly below an anchor
 * view. The window, its ListView and the adapter's backing list are built lazily on the first
 * update call, and show and disappear do nothing until then. Each update requeries
 * SchoolInfoHandle, refreshes the list, and shows or dismisses the window depending on whether
 * anything matched. Tapping a row reports its name and code to OnDataSelectedListener and
 * dismisses the window.
 */
package com.nd.android.u.cloud.activity.welcome;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.u.cloud.readschoolinfo.HighSchoolInfo;
import com.nd.android.u.cloud.readschoolinfo.SchoolInfoHandle;
import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectSchoolPopupWindow<br>
 * 根据输入的关键字联想学校的弹出窗口
 */
public class SelectSchoolPopupWindow {

    private HighSchoolAdapter mAdapter;
    private List<HighSchoolInfo> mData;
    /** 上下文 */
    private Context mContext;
    /** 监听器 */
    private OnDataSelectedListener mListener;
    /** 学校信息句柄 */
    private SchoolInfoHandle mHandle;
    /** ListView */
    private ListView mListView;
    /** popupwindow依附显示的view */
    private View mDesView;
    private PopupWindow mWindow;

    /**
     * The database is opened here, but the window itself is not built until update is called.
     */
    public SelectSchoolPopupWindow(Context ctx, View desView) {
        mContext = ctx;
        mDesView = desView;
        mHandle = SchoolInfoHandle.INSTANCE;
        mHandle.openDatabase(mContext);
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

            // The listener is rebuilt on every getView, so the captured position follows the row's
            // current data.
            holder.mTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mListener != null) {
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
     * 根据输入的数据做对应的显示动作
     * @param subSchoolName 输入的不完整的高中关键字
     */
    public void update(String subSchoolName) {
        // initView must run first, because setData writes into mData and into the ListView's
        // adapter, and initView creates both.
        initView();
        setData(subSchoolName);
        // 有匹配的学校，展示
        if ((mData != null) && (! mData.isEmpty())) {
            show();
        } else {
            disappear();
        }
    }

    /**
     * 设置数据选中监听接口
     * @param listener 监听其
     */
    public void setOnDataSelectedListener(OnDataSelectedListener listener) {
        mListener = listener;
    }

    private void initView() {
        if (mWindow == null) {
            // The width is read once, on the first update, so later size changes of the anchor are
            // not applied, and an anchor not yet laid out reports 0.
            int width = mDesView.getWidth();
            View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_school_info, null);
            mListView = (ListView) view.findViewById(R.id.lv_popupwindow);
            mData = new ArrayList<HighSchoolInfo>();
            mAdapter = new HighSchoolAdapter(mContext, mData);
            mListView.setAdapter(mAdapter);
            // The height is fixed at 138 dp converted to pixels, which is 207 px at density 1.5.
            mWindow = new PopupWindow(view, width, dip2px(mContext, 138));
            mWindow.setAnimationStyle(R.style.popupwindow_select_animation);
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            // Asks that the soft keyboard stay hidden while this popup window has focus.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * 根据关键字查询到相关数据，并刷新列表控件
     * @param subSchoolName 需要查询的学校关键字
     */
    private void setData(String subSchoolName) {
        // The list is emptied first, so a null or empty keyword leaves no rows, and update then
        // dismisses the window.
        mData.clear();
        if (! TextUtils.isEmpty(subSchoolName)) {
            mData.addAll(mHandle.getSchoolInfoBySubName(subSchoolName));
            ((HighSchoolAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 展示控件
     */
    public void show() {
        if ((mWindow != null) && ! mWindow.isShowing()) {
            int location[] = new int[2];
            // The popup's top-left corner goes at the anchor's bottom-left on screen, so an anchor
            // at (20, 300) with height 48 puts the popup at (20, 348).
            mDesView.getLocationOnScreen(location);
            mWindow.showAtLocation(mDesView, Gravity.NO_GRAVITY, location[0], location[1] + mDesView.getHeight());
        }
    }

    /**
     * 收起该控件
     */
    public void disappear() {
        if ((mWindow != null) && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    /**
     * 根据手机的分辨率从dip转成为px
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. 138 dp at density 2.0 gives
        // 276.5, which is cut to 276.
        return (int) (dpValue * scale + 0.5f);
    }

}
