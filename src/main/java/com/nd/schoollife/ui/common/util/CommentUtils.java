/*
 * Converts forum SDK post beans into the app's comment beans, either one item or a whole paged
 * result. convertToCommentList copies the list's result and paging fields and then runs each post
 * through convertToCommentInfo, so both paths share one field mapping.
 */
package com.nd.schoollife.ui.common.util;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommentList;

import java.util.ArrayList;
import java.util.List;

public final class CommentUtils {

    private CommentUtils() {}

    /**
     * A null post yields an empty comment bean, never null. The numeric tid becomes a string
     * comment id. The article body is used only when the more_content flag equals 1; otherwise the
     * short content is used.
     */
    public static CommentInfoBean convertToCommentInfo(PostInfoBean post){
        CommentInfoBean comment = new CommentInfoBean();
        if (post != null) {
            comment.setResultCode(post.getResultCode());
            comment.setResultMsg(post.getResultMsg());
            comment.setErrorBean(post.getErrorBean());

            comment.setComment_id(""+post.getTid());
            comment.setPost_id(post.getRoot_tid());
            comment.setFloor(post.getFloor());
            comment.setUser(post.getUser_info());
            if (post.getMore_content() == 1) {
                comment.setContent(post.getArticle());
            } else {
                comment.setContent(post.getContent());
            }
            comment.setImages(post.getFile_info());
            comment.setTimestamp(post.getPost_time());
            comment.setReplys(post.getReplys());
            comment.setReply_info(post.getReply_info());
        }

        return comment;
    }

    public static ResultCommentList convertToCommentList(ResultPostList list){
        ResultCommentList commentList = new ResultCommentList();
        // 500 stays as the result code only when the input list is null, because a non-null list
        // overwrites it with its own code.
        commentList.setResultCode(500);
        if (list != null) {
            commentList.setResultCode(list.getResultCode());
            commentList.setResultMsg(list.getResultMsg());
            commentList.setErrorBean(list.getErrorBean());
            commentList.setTotal(list.getTotal());
            commentList.setMax_ts(list.getMax_ts());
            commentList.setMin_ts(list.getMin_ts());

            List<PostInfoBean> postData = list.getData();
            ArrayList<CommentInfoBean> commentData = new ArrayList<CommentInfoBean>();
            // getData() must be non-null for a non-null list. Posts are converted in order, so
            // each comment keeps its post's position.
            for (int i = 0;i < postData.size();i++){
                commentData.add(convertToCommentInfo(postData.get(i)));
            }
            commentList.setData(commentData);
        }

        return commentList;
    }
}
