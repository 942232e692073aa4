/*
 * Builds one titled block for a square screen, filled from a list of hot posts, communities or
 * teams. The constructor inflates the block layout and caches its views. A caller then passes one
 * list to setPostData, setCommunityData or setTeamData and places the view from getParentView in
 * its own layout. Each setter styles the title bar for its kind and wires the "more" area to a
 * listing screen. It then appends one inflated row per non-null entry, with a thin divider between
 * rows, and gives each row click handlers that start activities through the stored context.
 */
package com.nd.schoollife.ui.square.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.community.activity.CommunitySquareActivity;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.square.activity.PostAndTeamActivity;
import com.nd.schoollife.ui.square.utils.SquareUtils;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

import java.util.List;

public class SquareSubItem {
	private LayoutInflater mInflater;
	/**
	 * Every click handler calls plain startActivity on this context, and resources for titles and
	 * divider colours come from it as well.
	 */
	private Context mContext;

	/**
	 * Root of the inflated block; a setter given a null or empty list hides it with GONE, and
	 * nothing here sets it visible again.
	 */
	View mParentView;
	/**
	 * Container that each setter appends rows and dividers to; no code here removes earlier
	 * children, so calling a setter again adds rows after the old ones.
	 */
	LinearLayout mLinearLayout;
	TextView mLeftTitleTV;
	ImageView mLeftMoreIV;
	ImageView mLeftTypeIV;
	ImageView mRightMoreIV;
	TextView mRightTitleTV;
	ImageView mRightTypeIV;
	LinearLayout mTitleRL;
	/**
	 * Tappable areas around the two "more" arrows; each setter attaches a listener to only the one
	 * whose arrow it shows.
	 */
	RelativeLayout mLeftMoreRL;
	RelativeLayout mRightMoreRL;

	public SquareSubItem(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Inflated with a null root, so layout_ attributes on the block's root element take effect
		// only once a caller adds it to a parent.
		mParentView = mInflater.inflate(R.layout.square_item, null);

		mLinearLayout = (LinearLayout) mParentView.findViewById(R.id.ll_square_sub_item);
		mLeftTitleTV = (TextView) mParentView.findViewById(R.id.tv_square_item_left_title);
		mLeftMoreIV = (ImageView) mParentView.findViewById(R.id.iv_square_item_left_more);
		mLeftTypeIV = (ImageView) mParentView.findViewById(R.id.iv_square_item_left_type);
		mRightMoreIV = (ImageView) mParentView.findViewById(R.id.iv_square_item_right_more);
		mRightTitleTV = (TextView) mParentView.findViewById(R.id.tv_square_item_right_title);
		mRightTypeIV = (ImageView) mParentView.findViewById(R.id.iv_square_item_right_type);
		mTitleRL = (LinearLayout) mParentView.findViewById(R.id.rl_square_item_title);
		mLeftMoreRL = (RelativeLayout) mParentView.findViewById(R.id.ibtn_square_item_left_more);
		mRightMoreRL = (RelativeLayout) mParentView.findViewById(R.id.ibtn_square_item_right_more);

	}

	public View getParentView() {
		return mParentView;
	}

	public void setPostData(List<PostInfoBean> list) {
		// A null or empty list hides the whole block, title bar included, rather than showing an
		// empty section.
		if (list == null || list.isEmpty()) {
			mParentView.setVisibility(View.GONE);
			return;
		}
		Resources res = mContext.getResources();
		mTitleRL.setBackgroundResource(R.drawable.bg_square_item_post);
		// Post layout: title and type icon on the left, "more" arrow on the right; INVISIBLE keeps
		// the hidden views' space so both sides keep their positions.
		mLeftMoreIV.setVisibility(View.INVISIBLE);
		mLeftTitleTV.setVisibility(View.VISIBLE);
		mLeftTitleTV.setText(res.getString(R.string.str_square_hot_post));
		mRightMoreIV.setVisibility(View.VISIBLE);
		mRightTitleTV.setVisibility(View.INVISIBLE);
		// The right "more" area opens the combined post and team list with no extra, unlike the
		// team block, which passes type 2.
		mRightMoreRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PostAndTeamActivity.class);
				mContext.startActivity(intent);
			}
		});
		mRightTypeIV.setVisibility(View.INVISIBLE);
		mLeftTypeIV.setVisibility(View.VISIBLE);
		mLeftTypeIV.setImageResource(R.drawable.ic_square_item_type_post);

		// Null entries are skipped. The divider test uses the list index, so if entry 0 is null,
		// the row for entry 1 still gets a divider above it.
		for (int i = 0; i < list.size(); i++) {
			final PostInfoBean pBean = list.get(i);
			if (pBean == null) {
				continue;
			}
			final ScopeInfoBean sBean = pBean.getScope();
			final UserInfoBean uBean = pBean.getUser_info();
			if (i != 0) {
				ImageView imageView = new ImageView(mContext);
				// The divider is 2 px high with 10 px side margins; LayoutParams values are raw
				// pixels, not density-scaled units.
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
				linearParams.leftMargin = 10;
				linearParams.rightMargin = 10;
				imageView.setLayoutParams(linearParams);
				imageView.setBackgroundColor(mContext.getResources().getColor(R.color.cor_square_light_gray));
				mLinearLayout.addView(imageView);
			}
			
			final View view = mInflater.inflate(R.layout.square_subitem, null);
			mLinearLayout.addView(view);
			// A tap on the row opens the post detail screen, keyed by the post's tid under
			// "INT_POST_ID".
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PostDetailActivity.class);
					intent.putExtra("INT_POST_ID", pBean.getTid());
					mContext.startActivity(intent);
				}
			});
			ImageView iv = (ImageView) view.findViewById(R.id.iv_square_subitem_right_header);
			// Without user info, the name and avatar keep whatever the row layout defines, and the
			// name has no click handler.
			if (uBean != null) {
				TextView tvName = (TextView) view.findViewById(R.id.tv_square_subitem_name);
				// The nickname is shortened by SquareUtils.cutStringBySize with a size of 5 before
				// display.
				tvName.setText(SquareUtils.cutStringBySize(uBean.getNickname(), 5));
				tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CallOtherModel.gotoUserMainActivity(mContext, uBean.getUid());
					}
				});
				HeadImageLoader.displayImage(uBean.getUid(), uBean.getSysavatar(), iv);
			}

			ImageView imgFlag = (ImageView) view.findViewById(R.id.iv_square_subitem_left_header);
			List<FileInfoBean> fileInfo = pBean.getFile_info();
			// The attachment flag appears only when the post lists at least one file; a null or
			// empty list hides it with GONE.
			if (fileInfo != null && !fileInfo.isEmpty()) {
				imgFlag.setVisibility(View.VISIBLE);
			} else {
				imgFlag.setVisibility(View.GONE);
			}
			ProTextView contentTV = (ProTextView) view.findViewById(R.id.tv_square_subitem_info);
			// The content is passed to PostUtils.dealLongPost with 90, the view's current text
			// size in pixels, and 2, and the result is shown as the row text.
			contentTV.setText(PostUtils.dealLongPost(mContext, pBean.getContent(), 90, contentTV.getTextSize(), 2));
			contentTV.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
			
			// The source label opens the community's home for a community post (scope type 16)
			// and the team's otherwise, with the scope id under the same key.
			if (sBean != null) {
				TextView tvFrom = (TextView) view.findViewById(R.id.tv_square_subitem_from);
				tvFrom.setText(sBean.getName());
				tvFrom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, sBean.getType() == 16 ? CommunityHomeActivity.class : TeamHomeActivity.class);
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", sBean.getId());
						mContext.startActivity(intent);
					}
				});
			}
			TextView tvHeat = (TextView) view.findViewById(R.id.tv_square_subitem_like);
			// The heat value is shown with a Celsius sign appended, e.g. a heat of 37 shows as
			// "37℃".
			tvHeat.setText(pBean.getHeat() + "℃");
		}
	}

	/**
	 * Fills the block with hot communities; it follows the same title, divider and row steps as
	 * setPostData, using the community background, title and icon.
	 */
	public void setCommunityData(List<CommunityInfoBean> list) {
		if (list == null || list.isEmpty()) {
			mParentView.setVisibility(View.GONE);
			return;
		}
		Resources res = mContext.getResources();
		mTitleRL.setBackgroundResource(R.drawable.bg_square_item_community);
		mLeftMoreIV.setVisibility(View.INVISIBLE);
		mLeftTitleTV.setVisibility(View.VISIBLE);
		mLeftTitleTV.setText(res.getString(R.string.str_square_hot_community));
		mRightMoreIV.setVisibility(View.VISIBLE);
		mRightTitleTV.setVisibility(View.INVISIBLE);
		// The right "more" area opens the community square screen.
		mRightMoreRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,CommunitySquareActivity.class));
			}
		});
		mRightTypeIV.setVisibility(View.INVISIBLE);
		mLeftTypeIV.setVisibility(View.VISIBLE);
		mLeftTypeIV.setImageResource(R.drawable.ic_square_item_type_community);
		for (int i = 0; i < list.size(); i++) {
			final CommunityInfoBean cBean = list.get(i);
			if (cBean == null) {
				continue;
			}
			// The row is inflated before the divider is created but added after it, so the divider
			// still sits above the row.
			View view = mInflater.inflate(R.layout.square_subitem_left, null);
			if (i != 0) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
				linearParams.leftMargin = 10;
				linearParams.rightMargin = 10;
				imageView.setLayoutParams(linearParams);
				imageView.setBackgroundColor(mContext.getResources().getColor(R.color.cor_square_light_gray));
				mLinearLayout.addView(imageView);
			}
			
			mLinearLayout.addView(view);
			// A tap on the row opens the community home with the community id under the same key
			// that the team rows use.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommunityHomeActivity.class);
					intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", cBean.getId());
					mContext.startActivity(intent);
				}
			});
			ImageView iv = (ImageView) view.findViewById(R.id.iv_square_subitem_left_header);
			// The avatar is drawn by CommunityUtils.showAvatar from the community id and its
			// avatar value.
			CommunityUtils.showAvatar(cBean.getId(), cBean.getAvatar(), iv);
			ImageView ivJoin = (ImageView) view.findViewById(R.id.iv_square_subitem_like);
			ivJoin.setImageResource(R.drawable.ic_square_community_normal);
			TextView tvName = (TextView) view.findViewById(R.id.tv_square_subitem_name);
			tvName.setText(cBean.getName());
			TextView tvInfo = (TextView) view.findViewById(R.id.tv_square_subitem_info);
			tvInfo.setText(cBean.getIntro());
			TextView tvJoin = (TextView) view.findViewById(R.id.tv_square_subitem_like);
			// The member count is shown with "人" appended, e.g. 120 members shows as "120人".
			tvJoin.setText(cBean.getMembers_total() + "人");
		}
	}

	/**
	 * Fills the block with hot teams in a mirrored title bar: "more" arrow on the left, title and
	 * type icon on the right.
	 */
	public void setTeamData(List<TeamInfoBean> list) {
		if (list == null || list.isEmpty()) {
			mParentView.setVisibility(View.GONE);
			return;
		}
		Resources res = mContext.getResources();
		mTitleRL.setBackgroundResource(R.drawable.bg_square_item_team);
		mLeftMoreIV.setVisibility(View.VISIBLE);
		mLeftTitleTV.setVisibility(View.INVISIBLE);
		mRightMoreIV.setVisibility(View.INVISIBLE);
		mRightTitleTV.setVisibility(View.VISIBLE);
		mRightTypeIV.setVisibility(View.VISIBLE);
		mLeftTypeIV.setVisibility(View.INVISIBLE);
		mRightTypeIV.setImageResource(R.drawable.ic_square_item_type_team);

		// The left "more" area opens the same list screen as the post block, with extra "type" set
		// to 2.
		mLeftMoreRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PostAndTeamActivity.class);
				intent.putExtra("type", 2);
				mContext.startActivity(intent);
			}
		});
		mRightTitleTV.setText(res.getString(R.string.str_square_hot_team));
		for (int i = 0; i < list.size(); i++) {
			final TeamInfoBean tBean = list.get(i);
			if (tBean == null) {
				continue;
			}
			if (i != 0) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
				linearParams.leftMargin = 10;
				linearParams.rightMargin = 10;
				imageView.setLayoutParams(linearParams);
				imageView.setBackgroundColor(mContext.getResources().getColor(R.color.cor_square_light_gray));
				mLinearLayout.addView(imageView);
			}
			
			View view = mInflater.inflate(R.layout.square_subitem_right, null);
			mLinearLayout.addView(view);
			// A tap on the row opens the team home with the team id under
			// "LONG_TEAM_OR_COMMUNITY_ID".
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TeamHomeActivity.class);
					intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", tBean.getId());
					mContext.startActivity(intent);
				}
			});
			
			ImageView iv = (ImageView) view.findViewById(R.id.iv_square_subitem_right_header);
			// The avatar value is turned into a URL by TeamUtils and loaded by the shared
			// ImageLoader with the app-wide display options.
			ImageLoader.getInstance().displayImage(TeamUtils.getTeamAvatarUrl(tBean.getAvatar()), iv, SchoolLifeGlobal.imgLoaderOptions);
			ImageView ivJoin = (ImageView) view.findViewById(R.id.iv_square_subitem_like);
			ivJoin.setImageResource(R.drawable.ic_square_team_normal);
			TextView tvName = (TextView) view.findViewById(R.id.tv_square_subitem_name);
			tvName.setText(tBean.getName());
			TextView tvInfo = (TextView) view.findViewById(R.id.tv_square_subitem_info);
			tvInfo.setText(tBean.getIntro());
			TextView tvJoin = (TextView) view.findViewById(R.id.tv_square_subitem_like);
			// The team's member number is shown with "人" appended, as in the community rows.
			tvJoin.setText(tBean.getMembernum() + "人");
		}
	}
}
