/*
 * Shows one post as a list row. The constructors inflate the layout and wire the click handlers
 * once, and fillValue then binds a PostInfoBean to the author line, time, shortened text, image
 * grid, the PostOperatorPanelView and up to two comment previews. Each click handler reads its
 * data from a view tag when the tap happens, so the same handlers keep working after the row is
 * refilled with another post. The operator panel gets this row and the InputContentViewManager,
 * and calls back into updateCommentInfoInPostListItem after a comment is added, which redraws the
 * previews from the post's comment list.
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
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.WrapContentGridView;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.post.view.inter.IPostListItemView;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

public class PostListItemView extends LinearLayout implements IPostListItemView {
	private Context mCtx;

	private TextView mNickNameText;
	private ProTextView mContentView;
	private TextView mTimeText;
	private WrapContentGridView mImageGridView;
	private PostInfoBean mPost;
	private PostOperatorPanelView mOperatorPanel;
	/**
	 * Passed on to the operator panel in fillValue. It must be set before fillValue, because the
	 * panel's fillValue calls getPositionListener on it without a null check.
	 */
	private InputContentViewManager mInputContentManager;
	private CircleImageView mLogoCiv;
	private LinearLayout mCommentContainerLayout;
	private CommentListItemView mCommentLayout01;
	private CommentListItemView mCommentLayout02;
	private LinearLayout mCommentBtnLayout;
	private LinearLayout mMoreCommentText;

	public PostListItemView(Context context) {
		super(context);

		mCtx = context;
		initView(mCtx);
	}

	public PostListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(mCtx);
	}

	/**
	 * 设置输入框的管理类
	 * 
	 * @param inputContentManager
	 *            管理类
	 */
	public void setInputContentViewManager(
			InputContentViewManager inputContentManager) {
		mInputContentManager = inputContentManager;
	}

	/**
	 * PostListItemView点击后跳转至该主题的详情
	 * 
	 * @param item
	 *            动弹类
	 */
	private void gotoPostDetailActivity(PostInfoBean item) {
		// Exceptions are printed and swallowed, so a failed launch leaves the list as it was.
		try {
			// The intent carries the post id and its current praised flag. From an Activity
			// context it starts with request code 103, so that Activity's onActivityResult
			// receives the detail screen's result; any other context uses plain startActivity.
			Intent intent = new Intent(mCtx, PostDetailActivity.class);
			intent.putExtra("INT_POST_ID", item.getTid());
			// 传递动弹点赞的是否标志
			intent.putExtra("IS_PRAISE", item.getPraised());
			// 加入如果是Activity则用startActivityForResult的方式启动
			if (mCtx instanceof Activity) {
				((Activity) mCtx).startActivityForResult(intent, 103);
			} else {
				mCtx.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView(final Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views to this LinearLayout, which is
		// why the findViewById calls below find them.
		inflater.inflate(R.layout.post_list_item, this);

		this.mCommentBtnLayout = (LinearLayout) this.findViewById(R.id.ll_comment);
		// The ll_comment area is hidden for every row, and nothing in this class shows it again.
		this.mCommentBtnLayout.setVisibility(View.GONE);
		
		mLogoCiv = (CircleImageView) this.findViewById(R.id.civ_avatar);
		// The avatar and nickname listeners read the UserInfoBean that fillValue puts in each
		// view's tag. Before any fill, or when the post has no user info, the tag is null and the
		// tap does nothing.
		mLogoCiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if (o != null && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		mContentView = (ProTextView) this.findViewById(R.id.ptv_content);
		mNickNameText = (TextView) this.findViewById(R.id.tv_nickname);
		mNickNameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if (o != null && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		// 点击动弹项，跳入动弹详情
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's own tag is the post set by fillValue, so a tap on a row that was never
				// filled is ignored.
				Object o = v.getTag();
				if (o != null && o instanceof PostInfoBean) {
					PostInfoBean item = (PostInfoBean) o;
					gotoPostDetailActivity(item);
				}

			}
		});

		mTimeText = (TextView) this.findViewById(R.id.tv_time);

		ViewStub stubAttachment = (ViewStub) findViewById(R.id.vs_attachment);
		stubAttachment.setLayoutResource(R.layout.post_image_stub);
		// A ViewStub can be inflated only once, so the image grid is created here in the
		// constructor and not on each fill. After this call the stub is replaced by the inflated
		// layout.
		View mImgViewStub = stubAttachment.inflate();

		mImageGridView = (WrapContentGridView) mImgViewStub
				.findViewById(R.id.wcg_post_imgs);

		mCommentContainerLayout = (LinearLayout) this
				.findViewById(R.id.ll_postlistitem_comment_item);
		mCommentLayout01 = (CommentListItemView) this
				.findViewById(R.id.ll_postlistitem_comment_01);
		mCommentLayout02 = (CommentListItemView) this
				.findViewById(R.id.ll_postlistitem_comment_02);

		mMoreCommentText = (LinearLayout) this.findViewById(R.id.ll_more_reply);
		// The more-replies link gets its post from the tag set in updateCommentInfoView and opens
		// the same detail screen as a tap on the row.
		mMoreCommentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object p = v.getTag();
				if (p != null && p instanceof PostInfoBean) {
					gotoPostDetailActivity((PostInfoBean) p);
				}
			}
		});
		mOperatorPanel = (PostOperatorPanelView) this
				.findViewById(R.id.popv_post_item_operstor);
	}

	public void fillValue(final int idx, final PostInfoBean _item) {

		// A null item returns at once and leaves whatever the row showed before.
		if (_item != null) {
			mPost = _item;

			// The click listener and updateCommentInfoInPostListItem both read this tag back as
			// the current post.
			this.setTag(mPost);

			if (mPost.getUser_info() != null) {
				UserInfoBean user = mPost.getUser_info();
				mNickNameText.setText(mPost.getUser_info().getNickname());
				mNickNameText.setTag(mPost.getUser_info());
				mLogoCiv.setTag(mPost.getUser_info());
				HeadImageLoader.displayImage(user.getUid(), user.getSysavatar(),
						mLogoCiv);
			}

			mTimeText.setText(CalendarUtil.getFriendTime(mCtx,
					mPost.getPost_time()));

			String contentStr = mPost.getContent();
			// The content goes through PostUtils.dealLongPost with the arguments 50 and 5 and the
			// current text size. The link movement method then lets links in the resulting text
			// respond to taps.
			mContentView.setText(PostUtils.dealLongPost(mCtx, contentStr, 50,
					mContentView.getTextSize(), 5));
			mContentView.setMovementMethod(ProTextView.LocalLinkMovementMethod
					.getInstance());

			mImageGridView.bindImageData(mCtx, mPost.getFile_info(), mPost,
					false, false, true);

			// Position and parent view are set before the panel's fillValue, because that call
			// captures both in the comment listener it builds.
			mOperatorPanel.setPosition(idx);
			mOperatorPanel.setParentView(this);
			mOperatorPanel.setInputContentViewManager(mInputContentManager);
			mOperatorPanel.fillValue(mPost);

			updateCommentInfoView(_item);
		}
	}

	/**
	 * Shows the post's comment previews in at most two fixed slots. The whole container is hidden
	 * when the reply count is zero.
	 */
	private void updateCommentInfoView(PostInfoBean item) {

		long postSenderUid = 0;
		if (item.getUser_info() != null) {
			postSenderUid = item.getUser_info().getUid();
		}
		if (item.getReplys() > 0) {
			mCommentContainerLayout.setVisibility(View.VISIBLE); // 整个评论区域可见
			if (item.getPost_info() != null && item.getPost_info().size() > 0) {
				// Index 0 fills the first slot and hides the second, so a recycled row that showed
				// two comments keeps no stale second one when the new post has one. Index 1 fills
				// the second slot, and any later entry ends the loop. An entry that
				// PostUtils.post2Comment turns into null is skipped without touching its slot.
				for (int i = 0; i < item.getPost_info().size(); i++) {
					CommentInfoBean cib = PostUtils.post2Comment(item
							.getPost_info().get(i));
					if (cib != null) {
						if (i == 0) {
							mCommentLayout01.fillValue(cib, postSenderUid); // 显示第一条评论
							mCommentLayout01.setVisibility(View.VISIBLE);
							mCommentLayout02.setVisibility(View.GONE);
						} else if (i == 1) {
							mCommentLayout02.fillValue(cib, postSenderUid); // 显示第二条评论
							mCommentLayout02.setVisibility(View.VISIBLE);
						} else {
							break;
						}
					}
				}
			}

			// 如果评论大于2条则显示多少条评论的文字链接
			if (item.getPost_info() != null && item.getPost_info().size() == 2
					&& item.getReplys() > 2) {
				// For example, two previews with getReplys() of 5 show the link. Two previews with
				// 2 replies, or one preview with 5 replies, hide it.
				mMoreCommentText.setVisibility(View.VISIBLE);
			} else {
				mMoreCommentText.setVisibility(View.GONE);
			}
			// The link is tagged even when hidden, so its click handler always finds the current
			// post.
			mMoreCommentText.setTag(item);
		} else {
			// With no replies every comment view is hidden, which clears anything left from the
			// row's previous post.
			mCommentLayout01.setVisibility(View.GONE);
			mCommentLayout02.setVisibility(View.GONE);
			mMoreCommentText.setVisibility(View.GONE);
			mCommentContainerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateCommentInfoInPostListItem(View view, CommentInfoBean cib) {
		// The operator panel calls this with the row itself as view, and the post in the row's tag
		// is updated in place.
		try {
			if (view != null && view.getTag() != null
					&& view.getTag() instanceof PostInfoBean) {
				PostInfoBean pib = (PostInfoBean) view.getTag();
				if (pib != null && pib.getPost_info() != null) {
					// The size is read before PostUtils.updateCommentsInPost, so the redraw check
					// uses the count from before the change. If the list held one or two entries,
					// the slots are redrawn. If it held three or more, the visible previews are
					// left as they are.
					int tmpCommentCount = pib.getPost_info().size();

					PostUtils.updateCommentsInPost(pib, cib);
					if (tmpCommentCount <= 2 && pib != null
							&& pib.getPost_info() != null
							&& pib.getPost_info().size() > 0) {
						updateCommentInfoView(pib);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface PostListOnClickListener {
		void onDeleteCommentClick(View view);
	}
}
