/*
 * Binds community beans from a GhostPageCtrlAdapter list into rows of the square hot-community
 * layout, showing avatar, name, intro and member count with the join block visible and the connect
 * block hidden. Rows reuse their views through a ViewHolder kept in each row's tag, and tapping a
 * row starts CommunityHomeActivity with the community's id. Inflating and starting activities both
 * go through the base class's mCtx.
 */
package com.nd.schoollife.ui.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.view.widget.pagination.GhostPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.GhostPageInfo;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;

import java.util.List;

public class HotCommunityAdapter extends GhostPageCtrlAdapter<CommunityInfoBean> {
	/**
	 * Built from mCtx once the super call has run.
	 */
	private LayoutInflater mInflater;

	public HotCommunityAdapter(Context context, GhostPageInfo gpi) {
		super(context, gpi);
		mInflater = LayoutInflater.from(mCtx);
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; bindData reads beans from getList() by index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Without a row to recycle, the layout is inflated and all nine views are found once into
		// a new holder; otherwise the holder tagged on an earlier call is reused.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_square_hot_community_item, null);
			holder.mItemRL = (RelativeLayout)convertView.findViewById(R.id.rl_square_hot_community_item);
			holder.mHeader = (ImageView)convertView.findViewById(R.id.iv_square_hot_community_header);
			holder.mName = (TextView)convertView.findViewById(R.id.tv_square_hot_community_name);
			holder.mJoinLL = (LinearLayout)convertView.findViewById(R.id.ll_square_hot_community_join);
			holder.mConnextLL = (RelativeLayout)convertView.findViewById(R.id.ll_square_hot_community_connect);
			holder.mJoinTextView = (TextView)convertView.findViewById(R.id.tv_square_hot_community_join);
			holder.mShortInfo = (TextView)convertView.findViewById(R.id.tv_square_hot_community_intro);
			holder.mConnectTextView = (TextView)convertView.findViewById(R.id.tv_square_hot_community_connect);
			holder.mCotentTextView = (TextView)convertView.findViewById(R.id.tv_square_hot_community_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(position, holder);
		// Tagging after binding lets the else branch recover this holder when the row is recycled.
		convertView.setTag(holder);
		return convertView;
	}

	private void bindData(int position, ViewHolder holder) {
		final CommunityInfoBean bean = getList().get(position);
		
		holder.mName.setText(bean.getName());
		holder.mShortInfo.setText(bean.getIntro());
		
		CommunityUtils.showAvatar(bean.getId(), bean.getAvatar(), holder.mHeader);
		
		// The same layout also serves RecommendCommunityAdapter; here the join block is forced
		// visible and the connect block gone on every bind, so each row ends up the same whatever
		// the layout's defaults are.
		holder.mJoinLL.setVisibility(View.VISIBLE);
		holder.mConnextLL.setVisibility(View.GONE);
		// Appending "" turns the count into text, e.g. 25 becomes "25".
		if(!TextUtils.isEmpty(bean.getMembers_total()+"")){
			holder.mJoinTextView.setText(bean.getMembers_total()+"");
		}
		// The final bean is captured, and a new listener is set on each bind, so a recycled row
		// opens the community it now shows.
		holder.mItemRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCtx,CommunityHomeActivity.class);
				intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", bean.getId());
				mCtx.startActivity(intent);
			}
		});

	}
	
	/**
	 * Gives callers the base class's list, the same source getCount and bindData read.
	 */
	public List<CommunityInfoBean> getCommunityData(){
		return getList();
	}

	/**
	 * Holds one row's views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		ImageView mHeader;
		TextView mName;
		TextView mShortInfo;
		TextView mCotentTextView;
		LinearLayout mJoinLL;
		TextView mJoinTextView;
		RelativeLayout mConnextLL;
		TextView mConnectTextView;
		RelativeLayout mItemRL;
	}
	@Override
	protected boolean isDuplicate(CommunityInfoBean a, CommunityInfoBean b) {
		return false;
	}

}
