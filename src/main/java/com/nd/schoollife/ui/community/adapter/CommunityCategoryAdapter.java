/*
 * Lists communities in a paged list, one row each with name, intro, member count and avatar, and
 * tapping a row opens CommunityHomeActivity for that community's id. Rows follow the ViewHolder
 * pattern: a row's views are looked up once when it is first inflated, the holder is stored in the
 * row's tag, and recycled rows get their holder back and are simply rebound by bindData.
 */
package com.nd.schoollife.ui.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;

public class CommunityCategoryAdapter extends CommonPageCtrlAdapter<CommunityInfoBean> {

	private LayoutInflater mInflater;

	/**
	 * Kept so the row click listeners can start CommunityHomeActivity.
	 */
	private Context mContext;
	public CommunityCategoryAdapter(Context ctx, CommonPageInfo page) {
		super(ctx, page);
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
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
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// five views are found once into a new holder; otherwise the holder tagged on an earlier
		// call is reused.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_category_item, null);
			holder.mFocus = (TextView)convertView.findViewById(R.id.tv_community_subitem_scope_people);
			holder.mIntro = (TextView)convertView.findViewById(R.id.tv_community_subitem_scope_intro);
			holder.mName = (TextView)convertView.findViewById(R.id.tv_community_subitem_scope_name);
			holder.mHeader = (ImageView)convertView.findViewById(R.id.iv_community_subitem_scope_header);
			holder.mItemRL = (RelativeLayout)convertView.findViewById(R.id.rl_community_subitem_scope);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindData(pos, holder);
		// Tagging after binding covers both branches, and it is what lets the else branch find the
		// holder when this row is recycled later.
		convertView.setTag(holder);
		return convertView;
	}

	private void bindData(int pos, ViewHolder holder) {
		// The bean is final so the listener below can capture it; a new listener is set on every
		// bind, so a recycled row opens the community it currently shows.
		final CommunityInfoBean bean = getList().get(pos);
		holder.mName.setText(bean.getName() );
		holder.mIntro.setText(bean.getIntro());
		// String.valueOf turns the count into text, e.g. 120 shows as "120"; an int passed
		// straight to setText would be looked up as a string resource id.
		holder.mFocus.setText(String.valueOf(bean.getMembers_total()));

		CommunityUtils.showAvatar(bean.getId(), bean.getAvatar(), holder.mHeader );
		holder.mItemRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommunityHomeActivity.class);
				intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", bean.getId());
				mContext.startActivity( intent );
			}
		});
	}

	static class ViewHolder {
		ImageView mHeader;
		TextView mName;
		TextView mIntro;
		TextView mFocus;
		RelativeLayout mItemRL;
	}

	@Override
	protected boolean isDuplicate(CommunityInfoBean a, CommunityInfoBean b) {
		return false;
	}

}
