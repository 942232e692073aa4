/*
 * Renders one team row showing its intro, member count, name and avatar, and opens that team's
 * home screen when the row is tapped. setData stores the TeamInfoBean and fills the views. It must
 * run before any tap, because onClick reads the stored bean's id.
 */
package com.nd.schoollife.ui.square.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 热门兴趣小组Item的视图类
 */
public class HotTeamItemView extends LinearLayout implements View.OnClickListener {

    private TeamInfoBean mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private TextView mIntroTV;
    private TextView mFocusTV;
    private TextView mNameTV;
    private ImageView mHeaderIV;

    /**
     * 类的构造函数
     * @param context 上下文
     */
    public HotTeamItemView(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Inflated without a parent and added with this layout's default params.
        View view = mInflater.inflate(R.layout.square_hot_team_item, null);
        this.addView(view);

        // Only the row container is registered, which is why onClick checks for this id.
        view.findViewById(R.id.rl_square_hot_team_item).setOnClickListener(this);
        mHeaderIV = (ImageView) view.findViewById(R.id.iv_square_hot_team_header);
        mIntroTV = (TextView) view.findViewById(R.id.tv_square_hot_team_intro);
        mFocusTV = (TextView) view.findViewById(R.id.tv_square_hot_team_focus);
        mNameTV = (TextView) view.findViewById(R.id.tv_square_hot_team_name);
    }

    /**
     *  设置数据
     *  @param data 小组数据集
     */
    public void setData(TeamInfoBean data) {
        // data must not be null, since its fields are read right away.
        mData = data;
        mIntroTV.setText(mData.getIntro());
        // The count is turned into a String so setText shows the number itself instead of looking
        // it up as a resource id.
        mFocusTV.setText(String.valueOf(mData.getMembernum()));
        mNameTV.setText(mData.getName());
        ImageLoader.getInstance().displayImage(TeamUtils.getTeamAvatarUrl(data.getAvatar()),
                mHeaderIV, SchoolLifeGlobal.imgLoaderOptions);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_square_hot_team_item) {
            Intent intent = new Intent(mContext, TeamHomeActivity.class);
            // Passes the id of the team bound by the latest setData call.
            intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", mData.getId());//跳转到该圈子
            mContext.startActivity(intent);
        }
    }
}
