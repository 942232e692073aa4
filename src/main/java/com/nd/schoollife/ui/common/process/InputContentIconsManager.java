/*
 * Enum singleton that builds, once per process, the icon entries offered beside the input box and
 * returns the list for the comment or reply mode.
 */
package com.nd.schoollife.ui.common.process;

import android.content.Context;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.structure.CommentIconBean;

import java.util.ArrayList;

/**
 * 输入内容附加功能Icon管理
 * 
 */
public enum InputContentIconsManager {
	INSTANCE;

	private ArrayList<CommentIconBean> mReplyIcon = new ArrayList<CommentIconBean>();
	private ArrayList<CommentIconBean> mCommentIcon = new ArrayList<CommentIconBean>();

	private InputContentViewManager.COMMENT_TYPE mType = InputContentViewManager.COMMENT_TYPE.COMMENT;

	/**
	 * The lists are filled on the first call using that call's Context strings; comment mode gets
	 * three entries, reply mode one, and any other type, including null, gets null. The same list
	 * instances are returned each time, so callers share them.
	 */
	public ArrayList<CommentIconBean> getIcon(Context ctx, InputContentViewManager.COMMENT_TYPE type) {
		if (mReplyIcon.isEmpty()) {
			initIconList(ctx);
		}
		// mType records the last requested mode, which getType reads back.
		mType = type;
		if (mType == InputContentViewManager.COMMENT_TYPE.COMMENT) {
			return mCommentIcon;
		} else if (mType == InputContentViewManager.COMMENT_TYPE.REPLY) {
			return mReplyIcon;
		}
		return null;
	}

	private void initIconList(Context ctx) {
		mCommentIcon.add(new CommentIconBean(ctx.getString(R.string.local_image_lib), R.drawable.ic_comment_pic));
		mCommentIcon.add(new CommentIconBean(ctx.getString(R.string.take_photo), R.drawable.ic_comment_photo));
		mCommentIcon.add(new CommentIconBean(ctx.getString(R.string.comment_at), R.drawable.ic_comment_at));

		mReplyIcon.add(new CommentIconBean(ctx.getString(R.string.comment_at), R.drawable.ic_comment_at));
	}

	public InputContentViewManager.COMMENT_TYPE getType() {
		return mType;
	}

}
