/*
 * Draws the praise and comment counts under a post and handles taps on them. A praise tap changes
 * the bound PostInfoBean at once and starts PostPraiseProcessTask. When the task reports back
 * through processOnPostExecute, a broadcast carries the outcome to the list, and on failure the
 * shown count is restored locally. A comment tap registers this panel with the
 * InputContentViewManager as its update callback, so updateCommentInfo later forwards the new
 * comment to the parent row and refreshes the comment count. Callers set the position, parent view
 * and input manager before fillValue, which reads them.
 */
package com.nd.schoollife.ui.post.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.post.listener.CommentAndReplyListener;
import com.nd.schoollife.ui.post.listener.PostListItemUpdateCallBack;
import com.nd.schoollife.ui.post.task.PostPraiseProcessTask;
import com.nd.schoollife.ui.post.view.inter.IPostListItemView;

public class PostOperatorPanelView extends LinearLayout implements
		AsyncTaskCallback, PostListItemUpdateCallBack {
	public final static String TAG = PostOperatorPanelView.class
			.getSimpleName();
	private Context mCtx;
	private ImageView mPraiseIv;
	private ImageView mCommentBtn;
	private TextView mPraiseCountText;
	private TextView mCommentCountText;
	private PostInfoBean mPost;

	private InputContentViewManager mInputContentManager;
	private LinearLayout mPraiseLayout;
	private LinearLayout mCommentLayout;

	/**
	 * mPosition and mParentView are copied into the comment listener when fillValue runs. Changing
	 * them afterwards does not reach that listener until the next fillValue.
	 */
	private int mPosition;
	private View mParentView;
	// 防止点赞、取消赞多次同时提交的判断；
	private boolean isProcessing = false;
	// 正在提交的帖子，用于回传结果和失败回滚
	private PostInfoBean mPendingPost;

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setParentView(View view) {
		mParentView = view;
	}

	/**
	 * Replaces only the icon's own listener. The praise layout's listener from initView stays in
	 * place, and a null argument is ignored.
	 */
	public void setPraiseOnClickListerner(OnClickListener oc) {
		if (oc != null) {
			mPraiseIv.setOnClickListener(oc);
		}
	}

	/**
	 * Values of the post's praised field, 1 for liked and 0 for not liked. They are also sent as
	 * the type extra in the praise broadcast.
	 */
	final int FLAG_DO_PRAISE = 1;
	final int FLAG_CANCEL_PRAISE = 0;

	public PostOperatorPanelView(Context context) {
		super(context);
		this.mCtx = context;
		// Errors from initView are printed and not rethrown, so construction always completes.
		try {

			initView(this.mCtx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PostOperatorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCtx = context;
		try {

			initView(this.mCtx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView(final Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.post_item_operator_panel_layout, this);

		mPraiseIv = (ImageView) this.findViewById(R.id.iv_praise_count);
		mCommentBtn = (ImageView) this.findViewById(R.id.iv_comment_count);

		mPraiseCountText = (TextView) this.findViewById(R.id.tv_praise_count);
		mCommentCountText = (TextView) this.findViewById(R.id.tv_comment_count);

		mPraiseLayout = (LinearLayout) this.findViewById(R.id.ll_praise_count);
		mCommentLayout = (LinearLayout) this.findViewById(R.id.ll_comment_count);

		mCommentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the count area forwards to the comment icon, whose listener is installed
				// by fillValue.
				mCommentBtn.performClick();
			}
		});

		mPraiseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a request is pending, further taps are ignored. The flag belongs to the
				// panel, not the post, so after the row is refilled it still blocks taps until
				// processOnPostExecute clears it.
				if (!isProcessing) {
					isProcessing = true;
					showPraiseIvAnim();
					if (mPost != null) {
						if (mPost.getPraised() == FLAG_DO_PRAISE) {
							cancelPraise();
						} else {
							doPraise();
						}
					} else {
						// Without a bound post no request is sent, so the flag is cleared here or
						// the panel would stay blocked.
						isProcessing = false;
					}
				}
			}
		});

	}

	/**
	 * Grows the icon from 1x to 1.5x around its centre over 300 ms, then on end plays a 100 ms
	 * shrink from 1.2x back to 1x.
	 */
	public void showPraiseIvAnim() {
		if (mPraiseIv != null) {
			// 播放动画的效果只与点赞按钮有关
			ScaleAnimation animExpand = new ScaleAnimation(1.0f, 1.5f, 1.0f,
					1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			animExpand.setDuration(300);
			mPraiseIv.startAnimation(animExpand);
			animExpand.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ScaleAnimation animPinch = new ScaleAnimation(1.2f, 1.0f,
							1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					animPinch.setDuration(100);
					mPraiseIv.startAnimation(animPinch);
				}
			});
		}
	}

	private void refreshPraiseView() {
		// Any praised value other than 0 shows the pressed icon. The counts are also stored as
		// tags so updatePraiseView can rebuild the text from them. mPost must already be set.
		int praise = mPost.getPraised();
		if (praise == FLAG_CANCEL_PRAISE) {
			mPraiseIv.setImageResource(R.drawable.ic_common_praise_normal);
		} else {
			mPraiseIv.setImageResource(R.drawable.ic_common_praise_pressed);
		}
		mPraiseCountText.setTag(mPost.getPraises());
		mPraiseCountText.setText(PostUtils.getFormatStrForCount(mPost
				.getPraises()));
		mCommentCountText.setTag(mPost.getReplys());
		mCommentCountText.setText(PostUtils.getFormatStrForCount(mPost
				.getReplys()));
	}

	/**
	 * 执行点赞
	 */
	private void doPraise() {
		// 同步点赞
		mPendingPost = mPost;
		// The change is applied before the request so the row responds at once. Task code 6 lets
		// processOnPostExecute tell this request from a cancel, which uses 7.
		mPost.setPraised(FLAG_DO_PRAISE);
		mPost.setPraises(mPost.getPraises() + 1);

		refreshPraiseView();

		new PostPraiseProcessTask(mCtx, 6,
				CallStyle.CALL_STYLE_SUBMIT, this).execute(mPost.getTid() + "");
	}

	/**
	 * 取消点赞
	 */
	private void cancelPraise() {
		if (mPost != null) {
			// 同步点赞
			mPendingPost = mPost;
			mPost.setPraised(FLAG_CANCEL_PRAISE);
			// The count never goes below zero. With 0 praises the computed count is -1, so the
			// stored count stays 0 while the flag still becomes 0.
			long count = mPost.getPraises() - 1;

			if (count >= 0) {
				mPost.setPraises(count);
			}
			refreshPraiseView();
			new PostPraiseProcessTask(mCtx,
					7,
					CallStyle.CALL_STYLE_SUBMIT, this).execute(mPost.getTid()
					+ "");
		}
	}

	/**
	 * 更新点赞区域的点赞图标、点赞总数
	 * 
	 * @param isPraised
	 *            是否为已点赞状态
	 */
	private void updatePraiseView(boolean isPraised) {

		try {
			// The tag holds the count after the optimistic change, so adding or subtracting one
			// restores the earlier value: liking 4 to 5 then failing shows 4 again. Only the text
			// changes; the list's praise receiver rolls back mPost's flag and count.
			if (mPraiseCountText.getTag() != null
					&& mPraiseCountText.getTag() instanceof Long) {
				long praiseCount = (Long) mPraiseCountText.getTag();
				if (isPraised) {
					mPraiseCountText.setText(PostUtils
							.getFormatStrForCount(praiseCount + 1));
					mPraiseIv
							.setImageResource(R.drawable.ic_common_praise_pressed);
				} else {
					mPraiseCountText.setText(PostUtils
							.getFormatStrForCount(praiseCount - 1));
					mPraiseIv
							.setImageResource(R.drawable.ic_common_praise_normal);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充数据源
	 * 
	 * @param post
	 */
	public void fillValue(PostInfoBean post) {
		// A null post logs and returns before the comment listener is built. An exception while
		// binding is printed, and binding of the comment button still goes ahead.
		try {
			if (post == null) {
				LogUtil.e(TAG, "PostInfoBean is null");
				return;
			} else {
				mPost = post;
			}

			mPraiseLayout.setTag(mPost);
			mCommentBtn.setTag(mPost);

			refreshPraiseView();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new listener is built on each fill and captures the current parent view and position.
		// mInputContentManager must already be set, since getPositionListener is called on it
		// here.
		final CommentAndReplyListener listener = new CommentAndReplyListener(
				InputContentViewManager.COMMENT_TYPE.COMMENT, mInputContentManager);
		listener.setParentView(mParentView);
		listener.setPosition(mPosition);
		listener.setPositionListener(mInputContentManager.getPositionListener());
		mCommentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Registering at click time makes this panel, and not one that registered earlier,
				// the one that receives updateCommentInfo for this comment.
				if (mInputContentManager != null) {
					mInputContentManager
							.setPanelUpdateCallBack(PostOperatorPanelView.this);
				}
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	@Override
	public void processOnPostExecute(int taskCode, CallStyle callStyle,
			Object result) {

		// Only a ForumResultBase with result code 200 counts as success. A null result or any
		// other object is treated as failure.
		boolean isSuccess = false;
		if (result != null && result instanceof ForumResultBase) {
			if (((ForumResultBase) result).getResultCode() == 200) {
				isSuccess = true;
			}
		}

		String msg = "";

		// For example, task 6 failing broadcasts failure with type 1, and task 7 succeeding
		// broadcasts success with type 0. Other task codes broadcast nothing.
		if (taskCode == 6) {
			msg = "点赞失败";
			sendPraiseResult(isSuccess, FLAG_DO_PRAISE);
		} else if (taskCode == 7) {
			msg = "取消赞失败";
			sendPraiseResult(isSuccess, FLAG_CANCEL_PRAISE);
		}

		// The toast appears only when the failed result carries an error bean, so a null result
		// fails without a message.
		if (!isSuccess && result instanceof ForumResultBase
				&& ((ForumResultBase) result).getErrorBean() != null) {
			ToastUtil.showShortToast(mCtx, msg + "");
		}
		// Cleared last, for every task code, so the next praise tap is accepted.
		isProcessing = false;
	}

	/**
	 * 发送点赞、取消赞的消息
	 * 
	 * @param isSuccess
	 *            执行是否成功
	 * @param type
	 *            0为取消点赞，1为点赞
	 */
	private void sendPraiseResult(boolean isSuccess, int type) {
		// Uses mPendingPost's id rather than mPost's, so the broadcast names the post the request
		// was for even if the row has been refilled.
		Intent intent = new Intent("com.nd.schoollife.praisechange");
		intent.putExtra("BOOL_PRAISE_IS_SUCCESS", isSuccess);
		intent.putExtra("INT_POST_ID", mPendingPost.getTid());
		intent.putExtra("PRAISE_OR_CANCEL", type);
		intent.putExtra("PRAISE_TYPE",
				PraiseListener.PRAISE_TYPE.LIST.toString());
		mCtx.sendBroadcast(intent);

		if (!isSuccess) {
			boolean isPraised;
			// A failed praise restores the not-liked display, and a failed cancel restores the
			// liked one.
			if (type == FLAG_DO_PRAISE) {
				isPraised = false;
			} else {
				isPraised = true;
			}
			// The list receiving the broadcast rolls the bean back; a row refilled with another
			// post in the meantime is left alone.
			if (mPost == mPendingPost) {
				updatePraiseView(isPraised);
			}
		}
	}

	/**
	 * 设置输入框的管理对象
	 * 
	 * @param inputContentManager
	 *            管理类
	 */
	public void setInputContentViewManager(
			InputContentViewManager inputContentManager) {
		mInputContentManager = inputContentManager;
	}

	/**
	 * 更新评论数量
	 */
	public void updateCommentCount() {
		// Shows the raw reply count with String.valueOf, not the formatted text from
		// refreshPraiseView. It does nothing until a fill has tagged the comment icon with a post.
		try {
			if (mCommentBtn != null && mCommentCountText != null) {
				Object pi = mCommentBtn.getTag();
				if (pi != null && pi instanceof PostInfoBean) {
					mCommentCountText.setText(String.valueOf(mPost.getReplys()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateCommentInfo(CommentInfoBean cib) {

		// The parent row receives itself as view, so it reads the post from its own tag. A parent
		// that is not an IPostListItemView is skipped, and only the count is refreshed.
		if (mParentView != null && mParentView instanceof IPostListItemView) {
			((IPostListItemView) mParentView).updateCommentInfoInPostListItem(
					mParentView, cib);
		}

		updateCommentCount();

	}
}
