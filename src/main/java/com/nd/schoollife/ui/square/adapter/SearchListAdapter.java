/*
 * Feeds one ListView with search results in three sections in fixed order: teams, then
 * communities, then posts. Each section has its own list of loaded rows and a separate total for
 * the whole search. Callers fill the lists with the set and add methods and the keyword with
 * setKey. getCount adds up the list sizes, and getView passes the flat position to bindData, which
 * picks the section. Every row inflates one layout holding both a team/community block and a post
 * block, so each bind method shows the block it needs and hides the rest, because recycled rows
 * keep their earlier state.
 */
package com.nd.schoollife.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.SearchPostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.common.util.TextViewUtils;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.square.activity.SquareSearchMoreActivity;
import com.nd.schoollife.ui.square.utils.SquareUtils;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.ui.widget.ProTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	private static final String TAG = SearchListAdapter.class.getSimpleName();
	
	public static final int SEARCH_RESULT_POST_CONTENT_TEXT_COUNT = 40;

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Totals for the whole search, not the number of loaded rows; they appear in section headers
	 * and are compared with the loaded count to decide whether the more button shows.
	 */
	private int mTotalTeamNum; // 小组总数目
	private int mTotalComunityNum; // 社团总数目
	private int mTotalPostNum; // 帖子总数目
	/**
	 * Loaded rows per section; any of them may be null, which getCount and bindData both treat as
	 * an empty section.
	 */
	private List<TeamInfoBean> mTeamData;
	private List<CommunityInfoBean> mComunityData;
	private List<SearchPostInfoBean> mPostData;
	
	/**
	 * Search keyword: highlighted in names, intros, tags and post text, and passed on to
	 * SquareSearchMoreActivity; it starts as an empty string rather than null.
	 */
	private String mKey = "";
	/**
	 * Display switches for the more button and the section headers, read each time a row is bound.
	 */
	private boolean showMoreBtn = true;
	private boolean showGroupTitle = true;

	public SearchListAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the post section and its total. The given list is kept by reference, so later
	 * addPostData calls append into it. Does not call notifyDataSetChanged; the caller must.
	 */
	public void setPostData(List<SearchPostInfoBean> data, int totalNum) {
		mPostData = data;
		this.mTotalPostNum = totalNum;
	}

	/**
	 * Appends a further page without changing mTotalPostNum. When the current list is null, the
	 * argument becomes the list; a null argument replaces the current list with null, which
	 * empties the section.
	 */
	public void addPostData(List<SearchPostInfoBean> data) {
		if (mPostData != null && data != null) {
			mPostData.addAll(data);
		} else {
			mPostData = data;
		}
	}

	public void setTeamData(List<TeamInfoBean> data, int totalNum) {
		mTeamData = data;
		this.mTotalTeamNum = totalNum;
	}
	
	/**
	 * Same append-or-replace rule as addPostData, for teams; mTotalTeamNum is left unchanged.
	 */
	public void addTeamData(List<TeamInfoBean> data) {
		if (mTeamData != null && data != null) {
			mTeamData.addAll(data);
		} else {
			mTeamData = data;
		}
	}

	public void setComunityData(List<CommunityInfoBean> data, int totalNum) {
		mComunityData = data;
		this.mTotalComunityNum = totalNum;
	}
	
	/**
	 * Same append-or-replace rule as addPostData, for communities; mTotalComunityNum is left
	 * unchanged.
	 */
	public void addCommunityData(List<CommunityInfoBean> data) {
		if (mComunityData != null && data != null) {
			mComunityData.addAll(data);
		} else {
			mComunityData = data;
		}
	}

	/**
	 * Drops all three lists but keeps the totals and the key, and refreshes the list at once,
	 * unlike the setters.
	 */
	public void clearData() {
		mTeamData = null;
		mComunityData = null;
		mPostData = null;
		notifyDataSetChanged();
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	@Override
	public int getCount() {
		// Null and empty lists count as zero, which matches the section boundaries that bindData
		// computes.
		int team = 0;
		int comunity = 0;
		int post = 0;
		if (mPostData != null && !mPostData.isEmpty()) {
			post = mPostData.size();
		}
		if (mTeamData != null && !mTeamData.isEmpty()) {
			team = mTeamData.size();
		}
		if (mComunityData != null && !mComunityData.isEmpty()) {
			comunity = mComunityData.size();
		}
		int count =team + comunity + post;
		LogUtil.d(TAG, "getCount = " + count);
		return count;
	}

	@Override
	public Object getItem(int pos) {
		// Rows are resolved by position inside bindData only, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		LogUtil.d(TAG, "getView::convert = " + convertView);

		// Views of both blocks are looked up once per inflated row and cached in the holder; a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.square_search_list_item,
					null);
			holder.mTypeView = convertView.findViewById(R.id.ll_square_search_type);
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_square_search_title);
			holder.mTitleNumTextView = (TextView) convertView.findViewById(R.id.tv_square_search_num);
			
			holder.mScopeHeader = (ImageView) convertView.findViewById(R.id.iv_square_search_subitem_scope_header);
			holder.mScopeSignal = (ImageView) convertView.findViewById(R.id.iv_square_search_subitem_scope_v);
			holder.mScopeIntro = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_scope_intro);
			holder.mScopePlus = (ImageView) convertView.findViewById(R.id.iv_square_search_subitem_scope_plus);
			holder.mScopeName = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_scope_name);
			holder.mScopePeople = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_scope_people);
			holder.mScopeItem = (RelativeLayout) convertView.findViewById(R.id.ll_square_search_subitem_scope);
			holder.mTagTextView = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_scope_tag);

			holder.mPostHot = (ImageView) convertView.findViewById(R.id.iv_square_search_subitem_hot);
			holder.mPostPhoto = (ImageView) convertView.findViewById(R.id.iv_square_search_subitem_photo);
			holder.mPostContent = (ProTextView) convertView.findViewById(R.id.tv_square_search_subitem_post_content);
			holder.mPostName = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_name);
			holder.mPostFrom = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_from);
			holder.mPostPulish = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_publish);
			holder.mPostHotTextView = (TextView) convertView.findViewById(R.id.tv_square_search_subitem_hot);
			holder.mPostItem = (RelativeLayout) convertView.findViewById(R.id.ll_square_search_subitem_post);
			
			holder.mMoreBtn = (Button) convertView.findViewById(R.id.btn_square_search_subitem_more);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindData(position, holder);
		// Setting the tag after binding is required for freshly inflated rows, whose holder is not
		// yet attached, and harmless for recycled ones.
		convertView.setTag(holder);

		return convertView;
	}
	

	
	private void bindData(int position, ViewHolder holder) {
		// Computes running end positions: teams fill [0, teamSize), communities run up to
		// comunitySize and posts up to postSize. Example: 3 teams, 2 communities and 5 posts give
		// 3, 5 and 10, so position 4 becomes community 1 and position 7 becomes post 2.
		int teamSize = mTeamData == null? 0 : mTeamData.size();
		int comunitySize = mComunityData == null ? teamSize : teamSize + mComunityData.size();
		int postSize = mPostData == null? comunitySize : comunitySize + mPostData.size();
		if (position < teamSize) { // 小组
			TeamInfoBean bean = mTeamData.get(position);
			bindTeamData(position, holder, bean, mTeamData.size());
		} else if (position < comunitySize) { // 社团
			int realPostion = position - teamSize;
			CommunityInfoBean bean = mComunityData.get(realPostion);
			bindCommunityData(realPostion, holder, bean, mComunityData.size());
		} else if (position < postSize) { // 帖子
			int realPostion = position - comunitySize;
			SearchPostInfoBean bean = mPostData.get(realPostion);
			bindPostData(realPostion, holder, bean, mPostData.size());
			
		} else {
			// Positions past all three sections get a blank row.
			bindEmptyView(holder);
		}
	}

	/**
	 * 绑定空列表项
	 * 
	 * @param holder
	 */
	private void bindEmptyView(ViewHolder holder) {
		// Hides every part so that a recycled row shows nothing left over from its previous
		// binding.
		holder.mScopeItem.setVisibility(View.GONE);
		holder.mPostItem.setVisibility(View.GONE);
		holder.mTypeView.setVisibility(View.GONE);
		holder.mMoreBtn.setVisibility(View.GONE);
	}

	/**
	 * 绑定小组数据
	 * 
	 * @param realPosition
	 * @param holder
	 * @param bean
	 * @param totalNum
	 */
	private void bindTeamData(int realPosition, ViewHolder holder, final TeamInfoBean bean, int totalNum) {
		if (bean == null) {
			bindEmptyView(holder);
			return;
		}
		// A recycled row may come from a community row, which can show a tag, or from a post row,
		// so both are hidden here.
		holder.mTagTextView.setVisibility(View.GONE);
		holder.mPostItem.setVisibility(View.GONE);
		holder.mScopeItem.setVisibility(View.VISIBLE);
		Resources res = mContext.getResources();
		// The header appears only on the first row of the section and shows the search total in
		// full-width parentheses, for example （12）.
		if (showGroupTitle && realPosition == 0) {
			holder.mTypeView.setVisibility(View.VISIBLE);
			holder.mTitleTextView.setText(res.getString(R.string.str_square_search_item_team_type));
			holder.mTitleNumTextView.setText("（" + mTotalTeamNum + "）");
		} else {
			holder.mTypeView.setVisibility(View.GONE);
		}
		holder.mScopeHeader.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				TeamUtils.getTeamAvatarUrl(bean.getAvatar()), holder.mScopeHeader, 
				SchoolLifeGlobal.imgLoaderOptions);

		String intro = bean.getIntro();
		// Keyword matches in the intro and name are drawn in the red_search color.
		CharSequence colorIntro = TextViewUtils.colorText(intro, mKey,
				mContext.getResources().getColor(R.color.red_search));
		holder.mScopeIntro.setText(colorIntro);
		String content = bean.getName();
		CharSequence colorText = TextViewUtils.colorText(content, mKey,
				mContext.getResources().getColor(R.color.red_search));
		holder.mScopeName.setText(colorText);
		holder.mScopePeople.setText(String.valueOf(bean.getMembernum()) + "人");
		// The listener captures this row's bean, so it is replaced on every bind and a recycled
		// row opens the right team.
		holder.mScopeItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TeamHomeActivity.class);
				intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", bean.getId());
				mContext.startActivity(intent);
			}
		});
		// The more button shows only on the last loaded team, and only while fewer teams are
		// loaded than the total. With 3 loaded and a total of 12, it appears at realPosition 2.
		// Type 8 is the same code that bindPostData uses for a team scope.
		boolean hasMoreData = totalNum < mTotalTeamNum;
		if (showMoreBtn && hasMoreData && realPosition == totalNum -1) {
			holder.mMoreBtn.setVisibility(View.VISIBLE);
			holder.mMoreBtn.setText("查看更多小组结果");
			holder.mMoreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							SquareSearchMoreActivity.class);
					intent.putExtra("type", 8);
					intent.putExtra("key", mKey);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.mMoreBtn.setVisibility(View.GONE);
		}
		holder.mScopePlus.setImageResource(R.drawable.ic_square_team_normal);

	}

	/**
	 * 绑定社团列表数据
	 * 
	 * @param realPosition
	 * @param holder
	 * @param bean
	 * @param totalNum
	 */
	private void bindCommunityData(int realPosition, ViewHolder holder, final CommunityInfoBean bean, int totalNum) {
		if (bean == null) {
			bindEmptyView(holder);
			return;
		}
		// mTagTextView is not touched here; it is set or hidden at the end of this method.
		holder.mPostItem.setVisibility(View.GONE);
		holder.mScopeItem.setVisibility(View.VISIBLE);
		Resources res = mContext.getResources();
		if (showGroupTitle && realPosition == 0) {
			holder.mTypeView.setVisibility(View.VISIBLE);
			holder.mTitleTextView.setText(res.getString(R.string.str_square_search_item_community_type));
			holder.mTitleNumTextView.setText("（" + mTotalComunityNum + "）");
		} else {
			holder.mTypeView.setVisibility(View.GONE);
		}
		holder.mScopeHeader.setVisibility(View.VISIBLE);
		// Unlike the team path, the avatar is loaded through CommunityUtils, which also gets the
		// community id.
		CommunityUtils.showAvatar(bean.getId(),
				bean.getAvatar(), holder.mScopeHeader);
		String intro = bean.getIntro();
		CharSequence colorIntro = TextViewUtils.colorText(intro, mKey,
				mContext.getResources().getColor(R.color.red_search));
		holder.mScopeIntro.setText(colorIntro);
		String content = bean.getName();
		CharSequence colorText = TextViewUtils.colorText(content, mKey,
				mContext.getResources().getColor(R.color.red_search));
		holder.mScopeName.setText(colorText);
		holder.mScopePeople.setText(String.valueOf(bean.getMembers_total())+ "人");
		holder.mScopeItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CommunityHomeActivity.class);
				intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", bean.getId());
				mContext.startActivity(intent);
			}
		});
		// Same last-loaded-row rule as for teams, with type 16, the code bindPostData uses for a
		// community scope.
		boolean hasMoreData = totalNum < mTotalComunityNum;
		if (showMoreBtn && hasMoreData && realPosition == totalNum -1) {
			holder.mMoreBtn.setVisibility(View.VISIBLE);
			holder.mMoreBtn.setText("查看更多社团结果");
			holder.mMoreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							SquareSearchMoreActivity.class);
					intent.putExtra("type", 16);
					intent.putExtra("key", mKey);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.mMoreBtn.setVisibility(View.GONE);
		}
		holder.mScopePlus.setImageResource(R.drawable.ic_square_community_normal);

		// 显示第一个包含关键字的标签
		String tag = "";
		// Takes the first tag whose name contains the keyword, wraps a shortened form of it in #
		// marks and highlights it; the early return skips the hiding below.
		ArrayList<CommunityTagInfoBean> tags = bean.getTags();
		if (tags != null && !tags.isEmpty()) {
			for (CommunityTagInfoBean tagInfo : tags) {
				String tagTmp = tagInfo.getName();
				if (!TextUtils.isEmpty(tagTmp) && tagTmp.contains(mKey)) {
					tag = tagTmp;
					break ;
				}
			}

			if (!TextUtils.isEmpty(tag)) {
				holder.mTagTextView.setVisibility(View.VISIBLE);
				tag = "#" + TextViewUtils.extractString(tag, mKey, 6) + "#";
				CharSequence colorText2 = TextViewUtils.colorText(tag, mKey, 
						mContext.getResources().getColor(R.color.red_search));
				holder.mTagTextView.setText(colorText2);
				return;
			}
			
		}

		// Reached when there are no tags or none matched; the text is cleared as well as hidden.
		holder.mTagTextView.setVisibility(View.GONE);
		holder.mTagTextView.setText("");

	}

	/**
	 * 绑定帖子列表
	 * 
	 * @param realPosition
	 * @param holder
	 * @param bean
	 * @param totalNum
	 */
	private void bindPostData(int realPosition, ViewHolder holder,
			final SearchPostInfoBean bean, int totalNum) {

		// A result without its embedded post cannot be shown, so the row is blanked.
		if (bean == null || bean.getPost() == null) {
			bindEmptyView(holder);
			return;
		}
		final PostInfoBean postInfo = bean.getPost();
		// Hides the team/community block that a recycled row may still show.
		holder.mScopeItem.setVisibility(View.GONE);
		holder.mPostItem.setVisibility(View.VISIBLE);
		Resources res = mContext.getResources();
		final UserInfoBean userInfo = postInfo.getUser_info();
		final ScopeInfoBean scopeInfo = postInfo.getScope();
		if (showGroupTitle && realPosition == 0) {
			holder.mTypeView.setVisibility(View.VISIBLE);
			holder.mTitleTextView.setText(res
					.getString(R.string.str_square_search_item_post_type));
			holder.mTitleNumTextView.setText("（" + mTotalPostNum + "）");
		} else {
			holder.mTypeView.setVisibility(View.GONE);
		}
		
		// Same last-loaded-row rule as the other sections, with type 3 for posts.
		if (showMoreBtn && totalNum < mTotalPostNum && realPosition == totalNum -1) {
			holder.mMoreBtn.setText("查看更多帖子结果");
			holder.mMoreBtn.setVisibility(View.VISIBLE);
			holder.mMoreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							SquareSearchMoreActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("key", mKey);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.mMoreBtn.setVisibility(View.GONE);
		}

		// Color and size are set on every bind, so the content view starts from the same style
		// before the highlighted match text is applied.
		holder.mPostContent.setTextColor(res.getColor(R.color.cor_square_mygroup_item_content_tv));
		String content = bean.getMatch_text();

		holder.mPostContent.setTextSize(14);
		holder.mPostContent.setText(TextViewUtils.resolveSearchPostContent(mContext, content, mKey,
				mContext.getResources().getColor(R.color.red_search)));
		// This movement method lets links inside the resolved content respond to taps.
		holder.mPostContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
		
		holder.mPostHotTextView.setText(String.valueOf(postInfo.getHeat())
				+ "℃");

		// Both the name and the listener are reset when there is no user, so a recycled row
		// neither shows nor opens the previous author.
		if (userInfo != null) {
			holder.mPostName.setText(SquareUtils.cutStringBySize(
					userInfo.getNickname(), 5));
			holder.mPostName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CallOtherModel.gotoUserMainActivity(mContext, userInfo.getUid());
				}
			});
		} else {
			holder.mPostName.setText("");
			holder.mPostName.setOnClickListener(null);
		}
		
		holder.mPostItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PostDetailActivity.class);
				intent.putExtra("INT_POST_ID", bean.getId());
				mContext.startActivity(intent);
			}
		});

		// Scope type 8 opens a team home and 16 a community home; with no scope, the text and
		// listener are cleared.
		if (scopeInfo != null) {
			holder.mPostFrom.setText(scopeInfo.getName());
			int type = scopeInfo.getType();
			if (type == 8) { // 小组
				holder.mPostFrom.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TeamHomeActivity.class);
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", scopeInfo.getId());
						mContext.startActivity(intent);
					}
				});
			}else if (type == 16) { // 社团
				holder.mPostFrom.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CommunityHomeActivity.class);
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", scopeInfo.getId());
						mContext.startActivity(intent);
					}
				});
			}
			
		} else {
			holder.mPostFrom.setText("");
			holder.mPostFrom.setOnClickListener(null);
		}

		// INVISIBLE rather than GONE keeps the attachment icon's space, so rows line up whether or
		// not a post has files.
		if (postInfo.getFile_info() != null && !postInfo.getFile_info().isEmpty()) {
			holder.mPostPhoto.setVisibility(View.VISIBLE);
		} else {
			holder.mPostPhoto.setVisibility(View.INVISIBLE);
		}

		holder.mScopeSignal.setVisibility(View.INVISIBLE);
	}

	/**
	 * Caches the views of one inflated row; it holds both the team/community fields and the post
	 * fields because every row uses the same layout.
	 */
	public static class ViewHolder {
		View mTypeView;
		TextView mTitleTextView;
		TextView mTitleNumTextView;

		ImageView mScopeHeader;
		ImageView mScopeSignal;
		TextView mScopeIntro;
		ImageView mScopePlus;
		TextView mScopeName;
		TextView mScopePeople;
		RelativeLayout mScopeItem;
		TextView mTagTextView;

		ImageView mPostHot;
		ImageView mPostPhoto;
		ProTextView mPostContent;
		TextView mPostName;
		TextView mPostFrom;
		TextView mPostHotTextView;
		TextView mPostPulish;
		RelativeLayout mPostItem;

		Button mMoreBtn;
	}
	
	/**
	 * The flag is read at bind time, so rows already on screen change only after
	 * notifyDataSetChanged.
	 */
	public void setShowMoreBtn(boolean show) {
		showMoreBtn = show;
	}
	


	public void setShowGroupTitle(boolean showTitle) {
		showGroupTitle = showTitle;
	}
}
