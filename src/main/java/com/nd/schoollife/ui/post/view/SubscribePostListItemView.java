/*
 * Renders one post in a subscription feed list: its source label, author avatar and nickname,
 * time, shortened text, image grid, operator panel and up to two comment previews. initView
 * inflates the layout once and wires click listeners that read each child view's tag at click
 * time. fillValue then rebinds every child from a PostInfoBean and stores beans in those tags, so
 * the same view can be refilled with another post. Taps on the item or on the more-replies row
 * open PostDetailActivity, and taps on the source, avatar or nickname open team, community or user
 * pages. setInputContentViewManager must be called before fillValue for the operator panel to
 * receive the manager.
 */
package com.nd.schoollife.ui.post.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.WrapContentGridView;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.post.view.inter.IPostListItemView;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

public class SubscribePostListItemView extends LinearLayout implements IPostListItemView {

	/**
	 * Log tag, used when fillValue receives a null post.
	 */
	public static final String TAG = SubscribePostListItemView.class.getSimpleName();
	/**
	 * Grid inflated from the attachment ViewStub in initView; it shows the images in the post's
	 * file_info.
	 */
	private WrapContentGridView mImageGridView;

	/**
	 * Two fixed comment preview slots: index 0 of the post's post_info list goes to the first slot
	 * and index 1 to the second.
	 */
	private CommentListItemView mCommentLayout01;
	private CommentListItemView mCommentLayout02;
	/**
	 * Row shown only when the post has more replies than the two slots show; its tag holds the
	 * current post so a tap can open the detail page.
	 */
	private LinearLayout mMoreCommentText;
	/**
	 * 用来显示来源，如：超级话题，学生圈
	 */
	private TextView mPostSourceTv;

	private CircleImageView mLogoCiv;
	private TextView mNickNameText;

	/**
	 * 楼盖内容
	 */
	private ProTextView mContentView;

	private TextView mTimeText;

	/**
	 * 评论容器
	 */
	private LinearLayout mCommentContainerLayout;

	/**
	 * 配置评论发表的解析器
	 */
	private InputContentViewManager mInputContentManager;
	/**
	 * Context passed to the constructor, used to start activities; its parent Activity, when there
	 * is one, is used for detail pages and image grid binding.
	 */
	private Context mCtx;

	/**
	 * Panel refilled on each fillValue call with the position, this view as parent and the comment
	 * input manager.
	 */
	private PostOperatorPanelView mOperatorPanel;

	public SubscribePostListItemView(Context context) {
		super(context);
		mCtx = context;
		initView(mCtx);
	}

	public SubscribePostListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(mCtx);
	}

	private void initView(Context ctx) {
		// Inflating with this view as root attaches the layout's children directly to this
		// LinearLayout, so the findViewById calls below search this view.
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.post_subscribe_list_item, this);

		mPostSourceTv = (TextView) findViewById(R.id.tv_post_source);
		mPostSourceTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				// The tag is a ScopeInfoBean only after fillValue has bound a post that has a
				// scope; without one, or for any type other than 8 or 16, the tap does nothing.
				if (null != o && o instanceof ScopeInfoBean) {
					ScopeInfoBean sib = (ScopeInfoBean) o;
					// 8：团体，16：社区
					if (sib.getType() == 8) {
						Intent intent = new Intent(mCtx, TeamHomeActivity.class);
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", sib.getId());
						mCtx.startActivity(intent);
					} else if (sib.getType() == 16) {
						Intent intent = new Intent(mCtx, CommunityHomeActivity.class);
						intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", sib.getId());
						mCtx.startActivity(intent);
					}
				}
			}
		});
		mLogoCiv = (CircleImageView) findViewById(R.id.civ_avatar);
		mLogoCiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				// The tag is set by fillValue and cleared when the post has no user info, in which
				// case the tap is ignored.
				if (null != o && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		mContentView = (ProTextView) findViewById(R.id.ptv_content);
		mNickNameText = (TextView) findViewById(R.id.tv_nickname);
		mNickNameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if (null != o && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		mTimeText = (TextView) findViewById(R.id.tv_time);

		// 图片附件
		ViewStub stubAttachment = (ViewStub) findViewById(R.id.vs_attachment);
		stubAttachment.setLayoutResource(R.layout.post_image_stub);
		// The stub is inflated only once, here, so the grid always exists by the time fillValue
		// runs.
		View mImgViewStub = stubAttachment.inflate();
		mImageGridView = (WrapContentGridView) mImgViewStub.findViewById(R.id.wcg_post_imgs);

		// 评论
		mCommentContainerLayout = (LinearLayout) findViewById(R.id.ll_postlistitem_comment_item);
		mCommentLayout01 = (CommentListItemView) findViewById(R.id.ll_postlistitem_comment_01);
		mCommentLayout02 = (CommentListItemView) findViewById(R.id.ll_postlistitem_comment_02);
		mMoreCommentText = (LinearLayout) findViewById(R.id.ll_more_reply);
		mMoreCommentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if (null != o && o instanceof PostInfoBean) {
					PostInfoBean item = (PostInfoBean) o;
					gotoPostDetailActivity(item);
				}
			}
		});

		mOperatorPanel = (PostOperatorPanelView) findViewById(R.id.popv_post_item_operstor);

	}

	/**
	 * Post id and praised state are passed as extras. Inside an Activity the request goes through
	 * its parent, or the Activity itself when it has none, with request code 103. Any exception
	 * here is only printed.
	 */
	private void gotoPostDetailActivity(PostInfoBean item) {
		try {
			Intent intent = new Intent(mCtx, PostDetailActivity.class);
			intent.putExtra("INT_POST_ID", item.getTid());
			intent.putExtra("IS_PRAISE", item.getPraised());
			if (mCtx instanceof Activity && ((Activity) mCtx).getParent() != null)
				((Activity) mCtx).getParent().startActivityForResult(intent, 103);
			else if (mCtx instanceof Activity)
				((Activity) mCtx).startActivityForResult(intent, 103);
			else
				mCtx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充数据
	 * 
	 * @param idx
	 * @param item
	 * @return void
	 */
	public void fillValue(final int idx, final PostInfoBean item) {
		// A null post leaves the view showing whatever it bound before.
		if (null == item) {
			LogUtil.e(TAG, "item is null！");
			return;
		}
		// view 绑定对象
		this.setTag(item);
		// A new listener is attached on each call, but it reads the tag at click time, so it
		// always opens the post bound last.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null && v.getTag() instanceof PostInfoBean) {
					gotoPostDetailActivity((PostInfoBean) v.getTag());
				}
			}
		});
		// When scope is null, the label text, background and tag are cleared.
		if (null != item.getScope()) {
			mPostSourceTv.setText(item.getScope().getName());
			// Both branches set the background, margins and padding, so a refilled view does not
			// keep the other branch's look. Community (16) gets margins of 9 left and 2 right;
			// every other type gets 2 left and 9 right, each passed through DisplayUtil.dip2px.
			if (16 == item.getScope().getType()) {
				mPostSourceTv.setBackgroundResource(R.drawable.bg_schoollife_hotpost_community);
				LayoutParams params = (LayoutParams) mPostSourceTv.getLayoutParams();
				params.leftMargin = DisplayUtil.dip2px(mCtx, 9);
				params.rightMargin = DisplayUtil.dip2px(mCtx, 2);
				mPostSourceTv.setLayoutParams(params);
				mPostSourceTv.setPadding(30, 0, 10, 0);
			} else {
				mPostSourceTv.setBackgroundResource(R.drawable.bg_post_list_source_panel);
				LayoutParams params = (LayoutParams) mPostSourceTv.getLayoutParams();
				params.leftMargin = DisplayUtil.dip2px(mCtx, 2);
				params.rightMargin = DisplayUtil.dip2px(mCtx, 9);
				mPostSourceTv.setLayoutParams(params);
				mPostSourceTv.setPadding(45, 0, 10, 0);
			}
			mPostSourceTv.setTag(item.getScope());
		} else {
			mPostSourceTv.setText("");
			mPostSourceTv.setBackgroundResource(0);
			mPostSourceTv.setTag(null);
		}
		if (null != item.getUser_info()) {
			UserInfoBean user = item.getUser_info();
			mLogoCiv.setTag(item.getUser_info());
			mNickNameText.setTag(item.getUser_info());
			// The avatar is loaded by uid and sysavatar; when user info is missing, the drawable
			// is cleared so a previous author's avatar does not remain.
			HeadImageLoader.displayImage(user.getUid(), user.getSysavatar(), mLogoCiv);
		} else {
			mLogoCiv.setTag(null);
			mNickNameText.setTag(null);
			mLogoCiv.setImageDrawable(null);
		}
		// Nickname text is cleared when user info is missing.
		if (null != item.getUser_info()) {
			mNickNameText.setText(PostUtils.getFormatStringByDefine(item.getUser_info().getNickname(), 8));
		} else {
			mNickNameText.setText("");
		}

		mTimeText.setText(CalendarUtil.getFriendTime(mCtx, item.getPost_time()));
		mContentView.setText(PostUtils.dealLongPost(mCtx, item.getContent(), 50,
				mContentView.getTextSize(), 5));
		mContentView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
		// As in gotoPostDetailActivity, the image grid is bound with the parent Activity when
		// there is one, otherwise with mCtx itself.
		Context ctx = mCtx;
		if (mCtx instanceof Activity && ((Activity) mCtx).getParent() != null)
			ctx = ((Activity) mCtx).getParent();
		mImageGridView.bindImageData(ctx, item.getFile_info(), item, false, false, true);

		// mInputContentManager is null unless setInputContentViewManager ran earlier.
		mOperatorPanel.setInputContentViewManager(mInputContentManager);
		mOperatorPanel.setPosition(idx);
		mOperatorPanel.setParentView(this);
		mOperatorPanel.fillValue(item);
		updateCommentInfoView(item);
	}

	/**
	 * 更新评论数据列表，如果帖子的回复量超过2条，在末尾加入查看
	 * 
	 * @param item
	 * @return void
	 */
	private void updateCommentInfoView(PostInfoBean item) {
		// postSenderUid stays 0 when the post has no user info; it is passed to each filled
		// comment slot.
		long postSenderUid = 0;
		if (null != item.getUser_info()) {
			postSenderUid = item.getUser_info().getUid();
		}
		if (item.getReplys() > 0) {
			mCommentContainerLayout.setVisibility(View.VISIBLE);
			// Both slots are hidden before filling, so comments from a previously bound post do
			// not stay visible.
			mCommentLayout01.setVisibility(View.GONE);
			mCommentLayout02.setVisibility(View.GONE);
			if (item.getPost_info() != null && item.getPost_info().size() > 0) {
				// The slot is picked by list index, not by how many comments converted. The loop
				// stops at index 2, and an entry that converts to null leaves its slot hidden.
				for (int i = 0; i < item.getPost_info().size(); i++) {
					CommentInfoBean cib = PostUtils.post2Comment(item.getPost_info().get(i));
					if (cib != null) {
						if (0 == i) {
							mCommentLayout01.fillValue(cib, postSenderUid);
							mCommentLayout01.setVisibility(View.VISIBLE);
							mCommentLayout02.setVisibility(View.GONE);
						} else if (1 == i) {
							mCommentLayout02.fillValue(cib, postSenderUid);
							mCommentLayout02.setVisibility(View.VISIBLE);
						} else {
							break;
						}
					}
				}
			}
			// Example: replys 5 with two entries in post_info shows the row; replys 2, or a list
			// of one entry, hides it.
			if (item.getPost_info() != null && item.getPost_info().size() == 2 && item.getReplys() > 2) {
				mMoreCommentText.setVisibility(View.VISIBLE);
			} else {
				mMoreCommentText.setVisibility(View.GONE);
			}
			// The tag is set even when the row is hidden, so it always refers to the post bound
			// last.
			mMoreCommentText.setTag(item);
		} else {
			mCommentLayout01.setVisibility(View.GONE);
			mCommentLayout02.setVisibility(View.GONE);
			mMoreCommentText.setVisibility(View.GONE);
			mCommentContainerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新帖子列表中评论的状况。
	 * 
	 * @param view
	 *            绑定了帖子数据的列表项
	 * @param cib
	 *            评论
	 * @return void
	 */
	@Override
	public void updateCommentInfoInPostListItem(View view, CommentInfoBean cib) {
		try {
			// view must be a list item whose tag is its PostInfoBean, as set by fillValue; any
			// other view is ignored.
			if (null != view && view.getTag() != null && view.getTag() instanceof PostInfoBean) {
				PostInfoBean pib = (PostInfoBean) view.getTag();
				if (null != pib && null != pib.getPost_info()) {
					// The count is taken before PostUtils.updateCommentsInPost changes the post's
					// list. The slots are redrawn only if the list held at most two entries before
					// the update and holds at least one after it; for example, with 2 entries
					// before, the redraw runs, and with 3 it does not.
					int tmpCommentCount = pib.getPost_info().size();
					PostUtils.updateCommentsInPost(pib, cib);
					if ((tmpCommentCount <= 2) && null != pib && null != pib.getPost_info()
							&& pib.getPost_info().size() > 0) {
						// Redraws this view's own comment slots from the post taken from the
						// passed view.
						updateCommentInfoView(pib);
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the update is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 配置评论发表的解析器
	 * 
	 * @param inputContentManager
	 * @return void
	 */
	public void setInputContentViewManager(InputContentViewManager inputContentManager) {
		// Takes effect on the next fillValue call, which passes it to the operator panel.
		this.mInputContentManager = inputContentManager;
	}

}
