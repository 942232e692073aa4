/*
 * Opens the comment input for whatever the clicked view carries as its tag. The tag's type decides
 * the nickname shown in the input and the target id. The shared InputContentViewManager then shows
 * the comment view, the item position is optionally reported, and the edit text is focused with
 * the keyboard raised. setPositionListener and setParentView must both be called before a click
 * for the position callback to run.
 */
package com.nd.schoollife.ui.post.listener;

import android.view.View;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.square.listener.PositionListener;

/**
 * 点击回复，评论头像下的监听事件<br/>
 */
public class CommentAndReplyListener implements View.OnClickListener{

    private InputContentViewManager.COMMENT_TYPE mType;
    
    private InputContentViewManager mInputContentManager;
    
    private PositionListener mListener;
    
    private int mPosition;
    
    private View mParentView;
    
    public CommentAndReplyListener(InputContentViewManager.COMMENT_TYPE type , InputContentViewManager inputContentManager){
        mType = type;
        mInputContentManager = inputContentManager;
    }
    
    public void setPositionListener(PositionListener listener){
        this.mListener = listener;
    }
    
    public void setPosition(int position){
        mPosition = position;
    }
    
    public void setParentView(View view){
        this.mParentView = view;
    }
    
    @Override
    public void onClick(View v) {
        
        Object tag = v.getTag();
        // A view without a tag, or a listener without a manager, does nothing.
        if (tag == null || mInputContentManager == null) {// 退出
            return;
        }
        String editTextStr = "";
        String toID = "";
        // A post is targeted by its tid, a comment by its comment id and a reply by its oid; any
        // other tag type leaves both strings empty but still opens the input.
        if (v.getTag() instanceof PostInfoBean) {
            PostInfoBean pif = (PostInfoBean) v.getTag();
            if (pif.getUser_info() != null) {
                editTextStr = pif.getUser_info().getNickname();
            }
            toID = "" + pif.getTid();
        } else if (v.getTag() instanceof CommentInfoBean) {
            CommentInfoBean cif = (CommentInfoBean) v.getTag();
            if (cif.getUser() != null) {
                editTextStr = cif.getUser().getNickname();
            }
            toID = cif.getComment_id();
        } else if (v.getTag() instanceof ReplyInfoBean) {
            ReplyInfoBean rif = (ReplyInfoBean) v.getTag();
            if (rif.getUser() != null) {
                editTextStr = rif.getUser().getNickname();
            }
            toID = rif.getOid();
        }
        mInputContentManager.showCommentView(mType, editTextStr, toID);
        
        // mPosition defaults to 0 when setPosition was never called.
        if (mListener != null && mParentView != null) {
            mListener.onPositionListener(mPosition, mParentView);
        }
        
        // Focus and the input method come last, after the comment view has been shown with the
        // prefilled name.
        mInputContentManager.getEditText().requestFocus();
        mInputContentManager.showInputMethod();
    }
}
