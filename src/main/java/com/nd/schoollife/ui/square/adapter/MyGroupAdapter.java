/*
 * Shows the communities and teams a user has joined or manages in one list, with communities first
 * and teams after them. The two setters copy the caller's lists into internal lists and refresh
 * the view. getCount adds both sizes, and bindData splits a position into a community index or a
 * team index. The first row of each section shows a header whose wording depends on the type given
 * to the constructor, rows with grade or role 2 or 3 show a shield, and a tap opens the community
 * or team home screen.
 */
package com.nd.schoollife.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我加入的小组、社团适配器
 */
public class MyGroupAdapter extends BaseAdapter {

    /**
     * Kept so that row clicks can start the home activities.
     */
    private Context mContext = null;

    private LayoutInflater mInflater = null;

    /* 数据源：小组、社团 */
    private List<TeamInfoBean> mTeamData = new ArrayList<TeamInfoBean>();
    /**
     * Both lists belong to the adapter and are never replaced; the setters only clear and refill
     * them.
     */
    private List<CommunityInfoBean> mCommunityData = new ArrayList<CommunityInfoBean>();

    /** 类型 0:表示我加入的小组和社团， 1:表示我管理的小组和社团*/
    private int mTagType = 0;


    /**
     * @param context
     *            上下文
     * @param type
     *            类型 0:表示我加入的小组和社团， 1:表示我管理的小组和社团
     */
    public MyGroupAdapter(Context context, int type) {
        // The type is stored as given; only 0 and 1 select a header text.
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mTagType = type;
    }

    public void setTeamData(List<TeamInfoBean> teamData) {
        // The old content is dropped first, so a null or empty list leaves the team section empty;
        // entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen.
        mTeamData.clear();
        if (teamData != null && !teamData.isEmpty()) {
            mTeamData.addAll(teamData);
        }
        // notifyDataSetChanged makes the list redraw with the new counts and rows.
        notifyDataSetChanged();
    }

    /**
     * Same clear-then-copy rule as setTeamData, applied to the community section.
     */
    public void setCommunityData(List<CommunityInfoBean> communityData) {
        mCommunityData.clear();
        if (communityData != null && !communityData.isEmpty()) {
            mCommunityData.addAll(communityData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both sections share one index range: communities take the first positions and teams the
        // rest.
        return mTeamData.size() + mCommunityData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows read the two lists directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its views are looked up once; a recycled row supplies its
        // holder through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.square_group_sub_item, null);
            holder.mHeader = (ImageView) convertView.findViewById(R.id.iv_square_mygroup_header);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_square_mygroup_name);
            holder.mTypeTextView = (TextView) convertView.findViewById(R.id.tv_square_mygroup_type);
            holder.mTypeImageView = (ImageView) convertView.findViewById(R.id.iv_square_mygroup_type);
            holder.mShortInfo = (TextView) convertView.findViewById(R.id.tv_square_mygroup_info);
            holder.mShieldHeader = (ImageView) convertView.findViewById(R.id.iv_square_mygroup_header_shield);
            holder.mItemRL = (RelativeLayout) convertView.findViewById(R.id.rl_square_mygroup);
            holder.mTypeLL = (LinearLayout) convertView.findViewById(R.id.ll_square_mygroup_type);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindData(position, holder);
        // Setting the tag after binding keeps the holder reachable on the next recycle.
        convertView.setTag(holder);
        return convertView;
    }

    private void bindData(int position, ViewHolder holder) {
        // Example with 3 communities and 2 teams: positions 0 to 2 bind communities 0 to 2, and
        // positions 3 and 4 give realPosition 0 and 1, which bind the two teams.
        final int communitySize = mCommunityData.size();
        
        //先绘制社团
        if (position < communitySize) {
            bindCommunityData(position, holder);
        } else {//绘制小组
        	int realPosition = position - communitySize;
            bindTeamData( realPosition,  holder);
        }
    }

    /**
     * 小组
     */
    private void bindTeamData(int realPosition, ViewHolder holder) {
        // 分类显示TextView
        if (realPosition == 0) {
            // Only the first team row shows the team section header; later rows hide it with GONE
            // so it takes no space.
            holder.mTypeLL.setVisibility(View.VISIBLE);
            // mTagType 0 picks the joined-team title and 1 the managed-team title; any other value
            // leaves the header text as it was.
            switch (mTagType) {
                case 0:
                    holder.mTypeTextView.setText(R.string.square_mygroup_my_join_team);
                    break;
                case 1:
                    holder.mTypeTextView.setText(R.string.square_mygroup_my_manage_team);
                    break;
                default:
                    break;
            }
            holder.mTypeImageView.setImageResource(R.drawable.ic_square_mygroup_focus_team);
        } else {
            holder.mTypeLL.setVisibility(View.GONE);
        }

        // realPosition is already offset by the community count, so it indexes mTeamData from 0.
        final TeamInfoBean bean = mTeamData.get(realPosition);

        // 展示信息，等级 2、3 显示盾牌标志
        if (2 == bean.getGrade()
                || 3 == bean.getGrade()) {
            // Grades 2 and 3 show the shield; other grades make it INVISIBLE, so the avatar area
            // keeps its size.
            holder.mShieldHeader.setVisibility(View.VISIBLE);
        } else {
            holder.mShieldHeader.setVisibility(View.INVISIBLE);
        }
        holder.mName.setText(bean.getName());
        holder.mShortInfo.setText(bean.getIntro());
        // TeamUtils turns the team avatar value into a URL, which is loaded with the shared
        // options from SchoolLifeGlobal.
        ImageLoader.getInstance().displayImage(TeamUtils.getTeamAvatarUrl(bean.getAvatar()),
                    holder.mHeader, SchoolLifeGlobal.imgLoaderOptions);

        // The listener captures this team bean, so a recycled row opens the team it currently
        // shows.
        holder.mItemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TeamHomeActivity.class);
                // The team id goes under the same extra key that community rows use for their id.
                intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", bean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 绘制社团
     */
    private void bindCommunityData(int realPosition, ViewHolder holder) {
        // 分组显示TextView
        if (realPosition == 0) {
            // Only the row at community index 0 carries the community header; the rest hide it.
            holder.mTypeLL.setVisibility(View.VISIBLE);
            // Same type switch as for teams, with the joined-community and managed-community
            // titles.
            switch (mTagType) {
                case 0:
                    holder.mTypeTextView.setText(R.string.square_mygroup_my_join_community);
                    break;
                case 1:
                    holder.mTypeTextView.setText(R.string.square_mygroup_my_manage_community);
                    break;
                default:
                    break;
            }
            holder.mTypeImageView.setImageResource(R.drawable.ic_square_mygroup_join_community);
        } else {
            holder.mTypeLL.setVisibility(View.GONE);
        }

        // Communities come first, so the list position is used unchanged as the index.
        final CommunityInfoBean bean = mCommunityData.get(realPosition);

        // 展示信息
        holder.mName.setText(bean.getName());
        holder.mShortInfo.setText(bean.getIntro());

        // Community avatars are shown through CommunityUtils from the id and avatar value, while
        // team avatars go through ImageLoader directly.
        CommunityUtils.showAvatar(bean.getId(), bean.getAvatar(), holder.mHeader);
        // 角色 2、3 显示盾牌标志
        if (3 == bean.getRole()
                || 2 == bean.getRole()) {
            holder.mShieldHeader.setVisibility(View.VISIBLE);
        } else {
            holder.mShieldHeader.setVisibility(View.INVISIBLE);
        }

        holder.mItemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CommunityHomeActivity.class);
                // Opens the community home with this community's id.
                intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", bean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Row view cache; mTypeLL is the section header block that the bind methods show or hide.
     */
    private static class ViewHolder {
        ImageView mHeader;
        TextView mName;
        TextView mTypeTextView;
        ImageView mTypeImageView;
        TextView mShortInfo;
        ImageView mShieldHeader;
        RelativeLayout mItemRL;
        LinearLayout mTypeLL;
    }

}
