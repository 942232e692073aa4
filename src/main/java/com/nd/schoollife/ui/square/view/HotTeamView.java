/*
 * Shows a list of popular teams, or an empty-state panel with a button that opens team creation.
 * setData rebuilds the list from a ResultTeamInfoList, creating one HotTeamItemView per team with
 * thin dividers between rows. The last non-empty list is kept in mData and decides what an empty
 * result shows. showAllCategory toggles a tip text without changing the layout.
 */
package com.nd.schoollife.ui.square.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.team.activity.CreateTeamActivity;

import java.util.List;

/**
 * 热门兴趣小组视图类
 */
public class HotTeamView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TeamInfoBean> mData;
    private LinearLayout mNoDataLL;
    private LinearLayout mHasDataLL;
    private LinearLayout mTeamInfoLL;
    private TextView mAllCategoryTV;

    /**
     * 热门小组视图类的构造函数
     * @param context 上下文
     */
    public HotTeamView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs exactly once
        // for every construction path.
        this(context, null);
    }

    /**
     * 热门小组视图类的构造函数
     * @param context 上下文
     * @param attrs 视图配置属性
     */
    public HotTeamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 热门小组视图类的构造函数
     * @param context 上下文
     * @param attrs 视图配置属性
     * @param defStyle 视图样式
     */
    public HotTeamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Inflated without a parent and added with this layout's default params.
        View view = mInflater.inflate(R.layout.square_hot_team_view, null);
        this.addView(view);

        mNoDataLL = (LinearLayout) view.findViewById(R.id.ll_square_hot_team_nodata);
        mHasDataLL = (LinearLayout) view.findViewById(R.id.ll_square_hot_team_hasdata);
        mTeamInfoLL = (LinearLayout) view.findViewById(R.id.ll_square_hot_team_container);
        mAllCategoryTV = (TextView) view.findViewById(R.id.tv_square_hot_team_category_tip);
        view.findViewById(R.id.btn_square_hot_team_find_team).setOnClickListener(this);
    }

    /**
     * 设置数据
     * @param data 数据集
     */
    public void setData(ResultTeamInfoList data) {
        // A non-empty list replaces every row. For 3 teams the container ends up with 5 children:
        // team, divider, team, divider, team.
        if (data != null && data.getList() != null && !data.getList().isEmpty()) {
            mTeamInfoLL.removeAllViews();
            mHasDataLL.setVisibility(View.VISIBLE);
            mNoDataLL.setVisibility(View.GONE);
            mData = data.getList();
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                HotTeamItemView view = new HotTeamItemView(mContext);
                view.setData(mData.get(i));
                mTeamInfoLL.addView(view);
                // Dividers go only between rows, so none follows the last row.
                if (i != size - 1) {
                    ImageView divide = new ImageView(mContext);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    divide.setLayoutParams(params);
                    divide.setBackgroundColor(mContext.getResources().getColor(R.color.cor_post_detail_bg));
                    mTeamInfoLL.addView(divide);
                }
            }
        } else if (mData == null || mData.isEmpty()) {
            mHasDataLL.setVisibility(View.GONE);
            mNoDataLL.setVisibility(View.VISIBLE);
        }
    }

    public void showAllCategory(boolean isShow) {
        if (isShow) {
            mAllCategoryTV.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tip's space in the layout, so hiding it does not shift nearby
            // views.
            mAllCategoryTV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_square_hot_team_find_team) {
            // The empty-state button leads to team creation rather than to a team search.
            Intent intent = new Intent(mContext, CreateTeamActivity.class);
            mContext.startActivity(intent);
        }
    }
}
