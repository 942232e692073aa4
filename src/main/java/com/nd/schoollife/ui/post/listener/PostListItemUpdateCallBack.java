package com.nd.schoollife.ui.post.listener;

import com.nd.schoollife.common.bean.result.CommentInfoBean;

/**
 * @description : 回调接口，用以刷新帖子列表Item列表信息
 * <p></p>
 */
public interface PostListItemUpdateCallBack {
    
    /**
     * 更新回复所属主题信息
     * @param comment
     */
    public void updateCommentInfo(CommentInfoBean comment);
}
