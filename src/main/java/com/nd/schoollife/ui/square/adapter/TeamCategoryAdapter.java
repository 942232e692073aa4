/*
 * Shows a list of teams, each row with name, intro, member count and avatar, and opens the team's
 * home screen on tap. Data only grows: setData appends each page to the internal list and
 * refreshes, and getView recycles rows through a holder before binding by position.
 */
package com.nd.schoollife.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeamCategoryAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Created empty in the constructor and never reassigned, so getCount needs no null check.
	 */
	private List<TeamInfoBean> mData;
	
	public TeamCategoryAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<TeamInfoBean>();
		mInflater = LayoutInflater.from(mContext);
	}


	/**
	 * Appends rather than replaces, so each call adds a page; null or empty input is ignored and
	 * no refresh happens.
	 */
	public void setData(List<TeamInfoBean> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
    	ViewHolder holder = null;
        // Child views are looked up once per inflated row; recycled rows get their holder back
        // from the tag set below.
        if (view == null) {
        	holder = new ViewHolder();
            view = mInflater.inflate(R.layout.square_team_category_item,
                    null);
            holder.mFocus = (TextView) view.findViewById(R.id.tv_square_search_subitem_scope_people);
            holder.mIntro = (TextView) view.findViewById(R.id.tv_square_search_subitem_scope_intro);
            holder.mName = (TextView) view.findViewById(R.id.tv_square_search_subitem_scope_name);
            holder.mHeader = (ImageView) view.findViewById(R.id.iv_square_search_subitem_scope_header);
            holder.mItemRL = (RelativeLayout) view.findViewById(R.id.rl_square_search_subitem_scope);
        } else {
        	holder = (ViewHolder) view.getTag();
        }
        
        bindData(pos, holder);
        view.setTag(holder);
        return view;
    }
    
    private void bindData(int pos, ViewHolder holder) {
    	final TeamInfoBean bean = mData.get(pos);
    	holder.mName.setText(bean.getName());
    	holder.mIntro.setText(bean.getIntro());
    	// The member count is shown as a bare number, without the 人 suffix that SearchListAdapter
    	// adds.
    	holder.mFocus.setText(String.valueOf(bean.getMembernum()));
    	ImageLoader.getInstance().displayImage(
    			TeamUtils.getTeamAvatarUrl(bean.getAvatar()), holder.mHeader, 
    			SchoolLifeGlobal.imgLoaderOptions);
    	
    	// The listener captures this row's bean, so it is replaced on every bind and a recycled
    	// row opens the right team.
    	holder.mItemRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						TeamHomeActivity.class);
				intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", bean.getId());
				mContext.startActivity(intent);
			}
		});
    }
    
    static class ViewHolder {
    	
    	TextView mFocus;
    	TextView mIntro;
    	TextView mName;
    	ImageView mHeader;
    	RelativeLayout mItemRL;
    }
}
