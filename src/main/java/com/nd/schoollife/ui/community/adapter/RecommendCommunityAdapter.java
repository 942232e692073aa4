/*
 * Binds recommended community beans into the square hot-community layout, showing avatar, name and
 * intro plus a connect line that explains where the recommendation came from. The bean's source
 * decides that line: a user source shows the user's name and opens their page when tapped, a tags
 * source shows the tag and opens a community search for it, and no source hides the line. Tapping
 * the row itself opens CommunityHomeActivity for the community. Views are reused through a
 * ViewHolder stored in each row's tag.
 */
package com.nd.schoollife.ui.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.structure.RecommandSourceBean;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.community.activity.SearchCommunityResultActivity;

import java.util.List;

public class RecommendCommunityAdapter extends CommonPageCtrlAdapter<CommunityInfoBean> {
	private LayoutInflater mInflater;
	public RecommendCommunityAdapter(Context context,  CommonPageInfo cpi) {
		super(context, cpi);
		// Built from the base class's mCtx once the super call has run.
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
		// Without a row to recycle, the layout is inflated and its views are found once into a new
		// holder; otherwise the holder tagged on an earlier call is reused.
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

		// Resets to a default first: join block and both connect texts hidden, connect block
		// shown. The branches below then open only what the source needs, and a recycled row keeps
		// nothing from the previous row it showed.
		holder.mJoinLL.setVisibility(View.GONE);
		holder.mConnectTextView.setVisibility(View.GONE);
		holder.mCotentTextView.setVisibility(View.GONE);
		holder.mConnextLL.setVisibility(View.VISIBLE);
		
		// Final so the connect-text listener below can capture it.
		final RecommandSourceBean source = bean.getSource();	
		// No source hides the whole connect block.
		if(null == source){
			holder.mConnextLL.setVisibility(View.GONE);
		}else if("user".equalsIgnoreCase(source.getType())){
			holder.mCotentTextView.setVisibility(View.VISIBLE);
			holder.mConnectTextView.setVisibility(View.VISIBLE);
			if(null != source.getUser()){
				holder.mConnectTextView.setText(source.getUser().getName());
			}
		}else if("tags".equalsIgnoreCase(source.getType()) ){
			holder.mCotentTextView.setVisibility(View.GONE);
			holder.mConnectTextView.setVisibility(View.VISIBLE);
			holder.mConnectTextView.setText("#"+source.getTag()+"#");
		}
		// Set on every bind, even with no source; the listener re-checks source and type, so a tap
		// does nothing when the source is missing or of another type. A user source opens that
		// user's page by uid, and a tags source opens SearchCommunityResultActivity with the tag
		// under "keyWord".
		holder.mConnectTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != source && "user".equalsIgnoreCase(source.getType()) ){
					if(null != source.getUser()){
						CallOtherModel.gotoUserMainActivity(mCtx, source.getUser().getUid());
					}
				}else if(null != source && "tags".equalsIgnoreCase(source.getType()) ){			
					Intent intent = new Intent(mCtx,SearchCommunityResultActivity.class);
					intent.putExtra("keyWord", source.getTag());
					mCtx.startActivity(intent);
				}
			}
		});      
		// The final bean is captured and a new listener is set on each bind, so a recycled row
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
