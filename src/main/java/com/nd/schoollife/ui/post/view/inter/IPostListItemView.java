/*
 * Lets a post list item redraw its comment previews after a comment on that post changes.
 */
package com.nd.schoollife.ui.post.view.inter;

import android.view.View;

import com.nd.schoollife.common.bean.result.CommentInfoBean;

public interface IPostListItemView {

	public void updateCommentInfoInPostListItem(View view, CommentInfoBean cib);

}
