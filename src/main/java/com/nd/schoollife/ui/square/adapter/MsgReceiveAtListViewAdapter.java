/*
 * Binds each received mention in a paged list to a row showing the sender, the source, the time
 * and the content. Taps open the matching user, group, post or comment screen. The list and
 * context come from CommonPageCtrlAdapter; getView inflates or recycles a row and bindData fills
 * it. Post info takes priority over reply info, and each branch resets the views it touches
 * because rows are reused.
 */
package com.nd.schoollife.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.structure.MyReceiveAtBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.post.activity.CommentDetailActivity;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.ContentUtils;

/**
 * 消息中心单条对象的Adapter
 */

public class MsgReceiveAtListViewAdapter extends CommonPageCtrlAdapter<MyReceiveAtBean> {
	public static final int MAX_POST_CONTENT_SIZE = 11;
	private LayoutInflater mInflater;

	public MsgReceiveAtListViewAdapter(Context context, CommonPageInfo pageInfo) {
		super(context, pageInfo);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One row per entry in the base class list.
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		// No single object is exposed; bindData reads entries straight from getList().
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.square_message_item, null);
			holder.mHeader = (ImageView) convertView
					.findViewById(R.id.iv_square_message_header);
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_square_message_name);
			holder.mFrom = (TextView) convertView
					.findViewById(R.id.tv_square_message_from);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.tv_square_message_time);
			holder.mContentTextView = (ProTextView) convertView
					.findViewById(R.id.tv_square_message_content);
			holder.mContentImageView = (ImageView) convertView
					.findViewById(R.id.iv_square_message_content);
			holder.mPostTextView = (ProTextView) convertView
					.findViewById(R.id.tv_square_message_post);
			holder.mItemLL = (LinearLayout) convertView
					.findViewById(R.id.ll_square_message_item);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//绑定数据
		bindData(pos, holder);
		convertView.setTag(holder);
		return convertView;
	}

	private void bindData(int pos, ViewHolder holder) {
		MyReceiveAtBean bean = getList().get(pos);
		// Hidden on every bind; no branch below shows it.
		holder.mContentImageView.setVisibility(View.GONE);
		// A null entry skips all binding below.
		if (null != bean) {
			// 用户信息
			final UserInfoBean userInfo = bean.getUser_info();
			// 帖子信息
			final PostInfoBean postInfo = bean.getPost_info();
			// 回复信息
			final ReplyInfoBean replyInfo = bean.getReply_info();
			// 范围信息
			final ScopeInfoBean scopeInfo = bean.getScope();
			if (null != userInfo) {
				holder.mName.setText(userInfo.getNickname());
				holder.mHeader.setVisibility(View.VISIBLE);
				// 获取头像
				HeadImageLoader.displayImage(userInfo.getUid(), userInfo.getSysavatar(), holder.mHeader);
				holder.mHeader.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CallOtherModel.gotoUserMainActivity(mCtx, userInfo.getUid());
					}
				});
			} else {
				// Clearing the name, listener and avatar stops a recycled row from showing or
				// opening the previous sender.
				holder.mName.setText("");
				holder.mHeader.setOnClickListener(null);
				holder.mHeader.setVisibility(View.INVISIBLE);
			}
			if (null != scopeInfo) {
				// Type and ID are copied into finals so the click listener keeps this row's
				// values.
				final int scopeType = scopeInfo.getType();
				final long scopeId = scopeInfo.getId();
				// Type 16 gets the 社团 label and opens CommunityHomeActivity; any other type gets
				// the 小组 label and opens TeamHomeActivity, and both receive the scope ID under the
				// same extra key.
				if (16 == scopeType) {
					holder.mFrom.setText("来自" + scopeInfo.getName() + "社团");
				} else {
					holder.mFrom.setText("来自" + scopeInfo.getName() + "小组");
				}
				holder.mFrom.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						if (16 == scopeType) {
							intent = new Intent(mCtx,
									CommunityHomeActivity.class);
						} else {
							intent = new Intent(mCtx, TeamHomeActivity.class);
						}
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", scopeId);
						mCtx.startActivity(intent);
					}
				});
			} else {
				// Cleared so a reused row keeps no source text or tap target from an earlier
				// entry.
				holder.mFrom.setText("");
				holder.mFrom.setOnClickListener(null);
			}
			if (null != postInfo) {
				// A post whose root_tid is zero or negative counts as a main post: root_tid 0
				// opens PostDetailActivity with its tid, and root_tid 42 opens
				// CommentDetailActivity with its tid as comment_id.
				Resources res = mCtx.getResources();
				// 是否是主帖
				final boolean isRoot = (postInfo.getRoot_tid() <= 0);
				{
					// 隐藏帖子
					holder.mPostTextView.setVisibility(View.GONE);
					// 设置内容字体颜色
					holder.mContentTextView.setTextColor(res
							.getColor(R.color.cor_square_message_item_content_tv));
				} 
				// 资源匹配
				SpannableString content = ContentUtils
						.resolveSmileyAtUrl(mCtx, postInfo.getContent());

				holder.mTime.setText(CalendarUtil.getFriendTime(mCtx,
						postInfo.getPost_time()));
				// The link movement method lets spans in the resolved content respond to taps.
				holder.mContentTextView
						.setMovementMethod(ProTextView.LocalLinkMovementMethod
								.getInstance());
				holder.mContentTextView.setText(content);

				// 点击item事件处理
				holder.mPostTextView.setVisibility(View.GONE);
				// The listener is replaced on each bind so the row opens its own post.
				holder.mItemLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent;
						if (isRoot) {
							intent = new Intent(mCtx, PostDetailActivity.class);
							intent.putExtra("INT_POST_ID",
									postInfo.getTid());
						} else {
							intent = new Intent(mCtx,
									CommentDetailActivity.class);
							intent.putExtra("comment_id",
									postInfo.getTid());
						}
						mCtx.startActivity(intent);
					}
				});
			} else {
				// Reply info is used only when post info is missing.
				if (null != replyInfo) {
					Resources res = mCtx.getResources();
					{// 主帖和回帖
						holder.mPostTextView.setVisibility(View.GONE);
						holder.mContentTextView.setTextColor(res
								.getColor(R.color.cor_square_message_item_content_tv));
					}
					// 资源匹配
					SpannableString content = ContentUtils
							.resolveSmileyAtUrl(mCtx, replyInfo.getContent());

					holder.mTime.setText(CalendarUtil.getFriendTime(mCtx,
							replyInfo.getPost_time()));
					holder.mContentTextView
							.setMovementMethod(ProTextView.LocalLinkMovementMethod
									.getInstance());
					
					holder.mContentTextView.setText(content);
					// 点击item事件处理
					{// 主帖和回帖
						holder.mPostTextView.setVisibility(View.GONE);
						holder.mItemLL.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent(mCtx,
											CommentDetailActivity.class);
									// oid is a string; a non-numeric value throws
									// NumberFormatException, which is printed, and the tap then
									// opens nothing.
									intent.putExtra(
											"comment_id",
											Long.parseLong(replyInfo.getOid()));
									mCtx.startActivity(intent);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else {
					// With neither post nor reply, the time, content and tap are cleared so
					// nothing stale stays from reuse.
					holder.mPostTextView.setVisibility(View.GONE);
					holder.mItemLL.setOnClickListener(null);
					holder.mTime.setText("");
					holder.mContentTextView.setText("");
				}
			}
		}
	}

	/**
	 * Row views looked up once when inflated and reused through the view tag.
	 */
	private static class ViewHolder {
		LinearLayout mItemLL;
		ImageView mHeader, mContentImageView;
		TextView mName, mFrom, mTime;
		ProTextView mPostTextView, mContentTextView;
	}

	@Override
	protected boolean isDuplicate(MyReceiveAtBean oldItem,
			MyReceiveAtBean newItem) {
		// Returns false for every pair of items, so no item is reported as a duplicate.
		return false;
	}


}
