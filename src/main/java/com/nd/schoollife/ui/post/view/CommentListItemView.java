/*
 * List row for one comment: initView inflates the row and makes nickname and avatar taps open the
 * tagged user's main page. fillValue then shows the commenter, a shortened content preview, a
 * post-master marker and an image flag. The UserInfoBean tags that fillValue places are what the
 * click handlers read, and the row itself is tagged with its CommentInfoBean.
 */
package com.nd.schoollife.ui.post.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

public class CommentListItemView extends LinearLayout {
	private Context mCtx;
	private TextView mNickNameText;
	private TextView mContentText;
	private ImageView mImgFlagIv;
	private TextView mMasterText;
	private CircleImageView mLogoCiv;

	public CommentListItemView(Context context) {
		super(context);
		mCtx = context;
		initView(mCtx);
	}

	public CommentListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(mCtx);
	}

	private void initView(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.comment_list_item_layout, this);
		mNickNameText = (TextView) this.findViewById(R.id.tv_comment_nickname);
		// The field is typed as TextView, but the cast requires the layout to use a ProTextView
		// here, which fillValue relies on for its link movement method.
		mContentText = (ProTextView) this.findViewById(R.id.tv_comment_content);
		mImgFlagIv = (ImageView) this.findViewById(R.id.iv_comment_imgflag);
		mMasterText = (TextView) this.findViewById(R.id.tv_comment_postmaster);
		mLogoCiv = (CircleImageView) this.findViewById(R.id.civ_comment_avatar);
		mNickNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is set by fillValue; while it is null, for example before the first
				// fill, the tap does nothing.
				Object o = v.getTag();
				if (o != null && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					// 跳转到用户的主界面
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
		mLogoCiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object o = v.getTag();
				if (o != null && o instanceof UserInfoBean) {
					UserInfoBean user = (UserInfoBean) o;
					// 跳转到用户的主界面
					CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
				}
			}
		});
	}

	/**
	 * A null item leaves the row unchanged. When the item has no user, the nickname and master
	 * marker keep the values from an earlier fill.
	 */
	public void fillValue(CommentInfoBean item, long postSenderUid) {
		if (item != null) {
			this.setTag(item);
			UserInfoBean uib = item.getUser();
			if (uib != null) {
				mNickNameText.setText(uib.getNickname());
				mNickNameText.setTag(uib);
				mLogoCiv.setTag(uib);
				HeadImageLoader.displayImage(uib.getUid(), uib.getSysavatar(), mLogoCiv);

				// The marker shows only when the commenter's uid equals postSenderUid, that is,
				// when the comment was written by the post's sender.
				if (postSenderUid == uib.getUid()) {
					mMasterText.setVisibility(View.VISIBLE);
				} else
					mMasterText.setVisibility(View.GONE);
			}
			// The preview comes from PostUtils.dealLongPost, which is passed the raw content, 100,
			// the view's current text size and 2.
			mContentText.setText(PostUtils.dealLongPost(mCtx, item.getContent(), 100, mContentText.getTextSize(), 2));
			mContentText.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
			// This repeats the tag set above; when uib is null it clears the avatar tag, so avatar
			// taps do nothing.
			mLogoCiv.setTag(uib);
			// The flag shows when the comment has at least one image; otherwise it is hidden and
			// its background is reset to transparent.
			if (item.getImages() != null && item.getImages().size() > 0) {
				mImgFlagIv.setVisibility(View.VISIBLE);
				mImgFlagIv.setBackgroundResource(R.drawable.ic_post_imgflg);
			} else {
				mImgFlagIv.setVisibility(View.GONE);
				mImgFlagIv.setBackgroundResource(R.color.cor_common_transparent);
			}
		}
	}
}
