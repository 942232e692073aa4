/*
 * Header view for a comment's detail screen: initView inflates the layout once and wires the click
 * handlers, then fillValue copies one CommentInfoBean into the text, image grid, avatar and view
 * tags. The tags carry data from fillValue to the handlers: nickname and avatar taps read a
 * UserInfoBean to open that user's page, while the delete and reply buttons hold the comment
 * itself. A delete tap goes through a confirm dialog on the hosting BaseSchoollifeActivity before
 * the registered DeleteCommentOnClickListener runs. fillValue passes the InputContentViewManager
 * held at that moment to the reply listener, so the manager must be set before fillValue.
 */
package com.nd.schoollife.ui.post.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.WrapContentGridView;
import com.nd.schoollife.ui.post.listener.CommentAndReplyListener;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.ContentUtils;

public class CommentDetailHeaderView extends LinearLayout {
	/**
	 * 回帖详情删除回帖的监听
	 */
	public interface DeleteCommentOnClickListener {
		/**
		 * Called with the delete button only after the user confirms; the button's tag holds the
		 * CommentInfoBean set by fillValue.
		 */
		public void onDeleteCommentClick(View view);
	}

	private Context mCtx;
	private TextView mNickNameText;
	private TextView mFloorText;
	private TextView mTimeText;
	private ProTextView contentView;
	private WrapContentGridView mImageGridView;
	private CircleImageView mLogoCiv;
	private Button mReplyIBtn;
	private Button mDeleteCommentBtn;
	private LinearLayout mDeleteCommentLayout;

	private LinearLayout mReplyActionLayout;
	private DeleteCommentOnClickListener mDeleteCommentOnClickListener;

	private InputContentViewManager mInputContentManager;

	/**
	 * The manager is assigned after initView, which does not read it.
	 */
	public CommentDetailHeaderView(Context context,InputContentViewManager inputContentManager) {
		super(context);
		mCtx = context;
		initView(mCtx);
		mInputContentManager = inputContentManager;
	}

	/**
	 * With this constructor mInputContentManager stays null until setInputContentViewManager is
	 * called.
	 */
	public CommentDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(mCtx);
	}

	/**
	 * 设置删除回帖的监听
	 * 
	 * @param mDelClickListener
	 */
	public void setDeleteCommentOnClickListener(DeleteCommentOnClickListener mDelClickListener) {
		this.mDeleteCommentOnClickListener = mDelClickListener;
	}

	private void initView(Context ctx) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.comment_detail_header_layout, this);
		mDeleteCommentLayout = (LinearLayout) this.findViewById(R.id.ll_comment_delete);
		mDeleteCommentBtn = (Button) this.findViewById(R.id.btn_comment_delete);
		// Taps on the surrounding layout are forwarded to the delete button, so both take the same
		// confirm path.
		mDeleteCommentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteCommentBtn.performClick();
			}
		});
		mDeleteCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown only when the context is a BaseSchoollifeActivity; with any
				// other context a delete tap does nothing.
				if (mCtx != null && mCtx instanceof BaseSchoollifeActivity) {
					((BaseSchoollifeActivity) mCtx).showConfirmDialog("提示", "是否确定删除此回帖？", "", "", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming calls the listener first and then dismisses the dialog;
							// with no listener set, confirming only closes the dialog.
							if (mDeleteCommentOnClickListener != null) {
								mDeleteCommentOnClickListener.onDeleteCommentClick(mDeleteCommentBtn);
							}
							if (mCtx != null) {
								((BaseSchoollifeActivity) mCtx).dismissConfirmDialog();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCtx != null) {
								((BaseSchoollifeActivity) mCtx).dismissConfirmDialog();
							}
						}
					});
				}

			}
		});

		mReplyActionLayout = (LinearLayout) this.findViewById(R.id.ll_reply);
		mReplyActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mReplyIBtn is looked up later in initView, so the null check covers a tap that
				// arrives before that lookup; the listener it triggers is the one fillValue sets.
				if (mReplyIBtn != null)
					mReplyIBtn.performClick();
			}
		});

		// Android marks a view clickable even when the listener is null, so taps on the header
		// itself are consumed and do nothing.
		setOnClickListener(null);
		mNickNameText = (TextView) this.findViewById(R.id.tv_nickname);
		mNickNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the UserInfoBean set by fillValue; before any fill, or when the
				// comment has no user, the tag is null and the tap is ignored.
				Object o = v.getTag();
				if (o != null && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					// 跳转到用户的主界面
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		mLogoCiv = (CircleImageView) this.findViewById(R.id.civ_avatar);
		mLogoCiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if (o != null && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});

		contentView = (ProTextView) this.findViewById(R.id.ptv_content);

		// The stub is inflated with the image layout right away, so mImageGridView exists for
		// every comment, including one with no images.
		ViewStub stubAttachment = (ViewStub) this.findViewById(R.id.vs_attachment);
		stubAttachment.setLayoutResource(R.layout.post_image_stub);
		View imageStub = stubAttachment.inflate();
		mImageGridView = (WrapContentGridView) imageStub.findViewById(R.id.wcg_post_imgs);

		mReplyIBtn = (Button) this.findViewById(R.id.btn_reply);

		mFloorText = (TextView) this.findViewById(R.id.tv_floor);

		mTimeText = (TextView) this.findViewById(R.id.tv_time);
	}

	/**
	 * With a null cib only the reply listener is set. Content and images are filled whenever cib
	 * is non-null, but the nickname, avatar, tags and delete visibility change only when the
	 * comment has a user; otherwise they keep the values from an earlier fill.
	 */
	public void fillValue(int idx, CommentInfoBean cib, long postSenderUid, int scopeType, int scopeRole) {
		if (cib != null) {
			contentView.setText(ContentUtils.resolveSmileyAtUrl(mCtx, cib.getContent()));
			contentView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

			mImageGridView.bindImageData(mCtx, cib.getImages(), null, false, false, false);
			mReplyIBtn.setTag(cib);

			if (cib.getUser() != null) {
				UserInfoBean user = cib.getUser();
				mNickNameText.setText(PostUtils.getFormatStringByDefine(cib.getUser().getNickname(), 8));
				mNickNameText.setTag(cib.getUser());
				mLogoCiv.setTag(cib.getUser());
				HeadImageLoader.displayImage(user.getUid(), user.getSysavatar(), mLogoCiv);
				mDeleteCommentBtn.setTag(cib);

				// Delete is shown only when RoleAuthority allows it for the commenter's uid, the
				// post sender's uid, the current user's uid, and the scope type and role.
				if (RoleAuthority.CommentRole.isDeleteCommentEnableInPostDetail(user.getUid(), postSenderUid,
						ApplicationVariable.INSTANCE.getOapUid(), scopeType, scopeRole))
					mDeleteCommentBtn.setVisibility(View.VISIBLE);
				else
					mDeleteCommentBtn.setVisibility(View.GONE);
			}
			// The floor number is formatted into the str_post_level_count resource string.
			mFloorText.setText(String.format(mCtx.getString(R.string.str_post_level_count), cib.getFloor()));
			mTimeText.setText(CalendarUtil.getFriendTime(mCtx, cib.getTimestamp()));
		}
		// This listener is set even when cib is null. It captures the manager held now, so a later
		// setInputContentViewManager takes effect only on the next fillValue.
		mReplyIBtn.setOnClickListener(new CommentAndReplyListener(InputContentViewManager.COMMENT_TYPE.REPLY,mInputContentManager));

	}
	
	public void setInputContentViewManager(InputContentViewManager inputContentManager){
		mInputContentManager = inputContentManager;
	}
}
