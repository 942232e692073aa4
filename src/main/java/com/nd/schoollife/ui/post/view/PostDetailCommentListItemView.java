/*
 * Renders one comment row of a post detail list: initView inflates the layout once and wires click
 * handlers, and fillValue, called for each bound comment, writes the comment's author, floor,
 * time, text, images and up to two inline replies into those views. fillValue also stores the post
 * sender uid, scope type and scope role in fields that the "more replies" handler later puts into
 * the CommentDetailActivity intent, so fillValue must run before that link is tapped. Delete and
 * reply taps pass out through tags: the delete button carries a CommentOrReplyIndexBean and the
 * reply button the comment itself, read by DeleteCommentOnClickListener and
 * CommentAndReplyListener.
 */
package com.nd.schoollife.ui.post.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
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
import com.nd.schoollife.ui.post.activity.CommentDetailActivity;
import com.nd.schoollife.ui.post.bean.CommentOrReplyIndexBean;
import com.nd.schoollife.ui.post.listener.CommentAndReplyListener;
import com.nd.schoollife.ui.square.listener.PositionListener;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.ContentUtils;

import java.util.List;

/**
 * [帖子详情页中评论组件]<br/>
 */
public class PostDetailCommentListItemView extends LinearLayout {
    
    protected static final String TAG = PostDetailCommentListItemView.class.getSimpleName();
    
    private CircleImageView mAvatarCiv;
    
    private TextView mTimeText;
    
    private TextView mNickNameText;
    
    private ProTextView mContentPtv;
    
    private WrapContentGridView mImgGridView;
    
    private TextView mMoreReplyText;
    
    private TextView mFloorText;
    
    private TextView mPostMasterText;
    
    private Button mDeleteCommentBtn;
    
    private Button mReplyBtn;
    
    private LinearLayout mReplyActionLayout;
    
    private LinearLayout mDeleteCommentLayout;
    
    private RelativeLayout mReplyLayout;
    
    private TextView mReplyCountText;
    
    /**
     * Two fixed slots for inline replies; fillValue fills at most these two and sends the user to
     * CommentDetailActivity for the rest.
     */
    private ReplyListItemView mReplyView01 = null;
    
    private ReplyListItemView mReplyView02 = null;
    
    /**
     * Handed to both reply slots in initView; the AttributeSet constructor leaves it null.
     */
    private ReplyListItemView.DeleteReplyOnClickListener mDelListener;
    
    /**
     * Uid of the post's author, set by fillValue and 0 until then; compared with the comment
     * author for the post-master label and passed to the reply slots and the delete-permission
     * check.
     */
    private long mPostSenderUid = 0;
    
    private Context mCtx;
    
    private PositionListener mListener;
    
    private DeleteCommentOnClickListener mDeleteCommentOnClickListener;
    
    private InputContentViewManager mInputContentManager;
    
    /**
     * Scope type and role from the last fillValue call, forwarded to the reply slots, the
     * permission check and the comment detail intent.
     */
    private int mScopeType;
    
    private int mScopeRole;
    
    /**
     * mDelListener is set before initView because initView hands it to the reply slots, while the
     * input manager is only read later, in fillValue.
     */
    public PostDetailCommentListItemView(Context context, ReplyListItemView.DeleteReplyOnClickListener dc,
            InputContentViewManager inputContentManager) {
        super(context);
        this.mCtx = context;
        this.mDelListener = dc;
        this.initView(mCtx);
        this.mInputContentManager = inputContentManager;
    }
    
    /**
     * Inflation constructor; no reply delete listener is supplied, and the input manager stays
     * null unless setInputContentViewManager is called.
     */
    public PostDetailCommentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        this.initView(mCtx);
    }
    
    public void setPositionListener(PositionListener listener) {
        this.mListener = listener;
    }

    public void setDeleteCommentOnClickListener(DeleteCommentOnClickListener mDelClickListener) {
        this.mDeleteCommentOnClickListener = mDelClickListener;
    }
    
    /**
     * The handlers attached here read their data from view tags that fillValue sets, so they stay
     * valid when the row is refilled with another comment.
     */
    private void initView(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        inflater.inflate(R.layout.post_detail_comment_item_layout, this);
        
        // Android's setOnClickListener marks the view clickable even with a null listener, so taps
        // on empty parts of the row are taken by the row and do nothing.
        this.setOnClickListener(null);
        mAvatarCiv = (CircleImageView) this.findViewById(R.id.civ_avatar);
        mTimeText = (TextView) this.findViewById(R.id.tv_time);
        mNickNameText = (TextView) this.findViewById(R.id.tv_nickname);
        mContentPtv = (ProTextView) this.findViewById(R.id.ptv_content);
        mFloorText = (TextView) this.findViewById(R.id.tv_floor);
        mPostMasterText = (TextView) this.findViewById(R.id.tv_comment_postmaster);
        mDeleteCommentBtn = (Button) this.findViewById(R.id.btn_comment_delete);
        mReplyCountText = (TextView) this.findViewById(R.id.tv_reply_count);
        
        // The image ViewStub is inflated right away, so mImgGridView exists for every row and
        // fillValue can show or hide it without a null check.
        ViewStub stubAttachment = (ViewStub) this.findViewById(R.id.vs_attachment);
        stubAttachment.setLayoutResource(R.layout.post_image_stub);
        View imageStub = stubAttachment.inflate();
        mImgGridView = (WrapContentGridView) imageStub.findViewById(R.id.wcg_post_imgs);

        mAvatarCiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the UserInfoBean set by fillValue; with no tag, as before the first
                // fill, the tap does nothing.
                Object o = v.getTag();
                if (null != o && o instanceof UserInfoBean) {
                    UserInfoBean user = (UserInfoBean) o;
                    CallOtherModel.gotoUserMainActivity(mCtx, user.getUid());
                }
            }
        });
        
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
        
        mReplyLayout = (RelativeLayout) this.findViewById(R.id.rl_comment_second);
        mReplyView01 = (ReplyListItemView) this.findViewById(R.id.csliv_reply_01);
        mReplyView02 = (ReplyListItemView) this.findViewById(R.id.csliv_reply_02);
        
        if (null != mReplyView01) {
            mReplyView01.setDeleteOnClickListener(mDelListener);
        }

        if (null != mReplyView02) {
            mReplyView02.setDeleteOnClickListener(mDelListener);
        }
        
        mMoreReplyText = (TextView) this.findViewById(R.id.tv_reply_more);
        mMoreReplyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the comment id that fillValue sets only when a comment has more
                // than two replies, the only case where this link is shown; it is read as a String
                // and parsed into a Long.
                Intent intent = new Intent(mCtx, CommentDetailActivity.class);
                try {
                
                    intent.putExtra("comment_id", Long.valueOf((String) v.getTag()));
                    intent.putExtra("POST_SENDER_UID", mPostSenderUid);
                    intent.putExtra("SCOPE_TYPE", mScopeType);
                    intent.putExtra("SCOPE_ROLE", mScopeRole);
                } catch (Exception e) {
                    // If building the extras throws, the error is logged and the activity is still
                    // started with whatever extras were put before the failure.
                    Log.e(TAG, e.getMessage());
                }
                
                mCtx.startActivity(intent);
            }
        });
        
        mReplyActionLayout = (LinearLayout)this.findViewById(R.id.ll_comment_reply);
        // The whole reply area forwards taps to mReplyBtn, so the listener and tag that fillValue
        // sets on the button also serve this larger target; mReplyBtn is assigned further down,
        // before any tap can occur.
        mReplyActionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mReplyBtn.performClick();
			}
		});
        
        mDeleteCommentLayout = (LinearLayout)this.findViewById(R.id.ll_comment_delete);
        // Same forwarding for delete, so tapping around the button also brings up the delete
        // confirmation.
        mDeleteCommentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDeleteCommentBtn.performClick();
			}
		});
        
        mReplyBtn = (Button) this.findViewById(R.id.btn_reply);
        mDeleteCommentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation needs a BaseSchoollifeActivity context; with any other context
                // the tap does nothing. On confirm the callback gets mDeleteCommentBtn, whose tag
                // holds the comment id and row index, and then the dialog is dismissed; cancel
                // only dismisses.
                if (null != mCtx && mCtx instanceof BaseSchoollifeActivity) 
                {
                    ((BaseSchoollifeActivity) mCtx).showConfirmDialog("提示", "是否确定删除此回帖？", "", "", 
                            new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (null != mDeleteCommentOnClickListener) {
                                mDeleteCommentOnClickListener.onDeleteCommentClick(mDeleteCommentBtn);
                            }
                            
                            if (null != mCtx) {
                                ((BaseSchoollifeActivity) mCtx).dismissConfirmDialog();
                            }
                        }
                    }, 
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mCtx) {
                                ((BaseSchoollifeActivity) mCtx).dismissConfirmDialog();
                            }
                        }
                    }); 
                }
            }
        });
    }
    
    /**
     * [填充评论数据到布局中]<br/>
     * @param idx 顺序号，主给回复评论的点击监听用的
     * @param item 数据实体
     * @param postUserId 发帖人的uid
     * @param scopeType 小组或社区
     * @param scopeRole 角色
     */
    public void fillValue(int idx, CommentInfoBean item, long postUserId, int scopeType, int scopeRole) 
    {
        // Every step runs inside one try block, so an exception is only printed and leaves the row
        // partly showing this comment and partly its earlier content.
        try {
            if (null != item) 
            {
                // The floor number goes into a string resource format; the relative time comes
                // from the comment timestamp.
                mFloorText.setText(String.format(mCtx.getString(R.string.str_post_level_count), item.getFloor()));
                mTimeText.setText(CalendarUtil.getFriendTime(this.mCtx, item.getTimestamp()));
                // Stored before anything reads them: the post-master check below and the "more
                // replies" handler both use these fields.
                this.mPostSenderUid = postUserId;
                this.mScopeType = scopeType;
                this.mScopeRole = scopeRole;
                UserInfoBean u = item.getUser();
                if (null != u) {
                    // The nickname is shortened by PostUtils with a limit of 8; the same user bean
                    // becomes the tag that both click handlers read.
                    mNickNameText.setText(PostUtils.getFormatStringByDefine(u.getNickname(), 8));
                    mAvatarCiv.setTag(u);
                    mNickNameText.setTag(u);
                    HeadImageLoader.displayImage(
                            u.getUid(),  u.getSysavatar(), mAvatarCiv);
                    
                    // Shows the post-master label when the comment's author wrote the post, e.g.
                    // postUserId 42 and comment user uid 42.
                    if (this.mPostSenderUid == item.getUser().getUid()) {
                        mPostMasterText.setVisibility(View.VISIBLE);
                    }
                    else {
                        mPostMasterText.setVisibility(View.GONE);
                    }
                }
                
                // A deleted comment shows only the placeholder text and hides the delete and reply
                // buttons, the reply count, the inline replies and the images.
                if (item.isDeleted()) 
                {
                    mContentPtv.setText(this.mCtx.getString(R.string.st_comment_already_deleted));
                    this.mDeleteCommentBtn.setVisibility(View.GONE);
                    this.mReplyBtn.setVisibility(View.GONE);
                    this.mReplyCountText.setVisibility(View.GONE);
                    this.mReplyLayout.setVisibility(View.GONE);
                    this.mImgGridView.setVisibility(View.GONE);
                }
                else 
                {
                    // Everything hidden for a deleted comment is made visible again because rows
                    // are refilled with different comments; the permission check below may still
                    // hide the delete button.
                    this.mDeleteCommentBtn.setVisibility(View.VISIBLE);
                    this.mReplyBtn.setVisibility(View.VISIBLE);
                    this.mReplyCountText.setVisibility(View.VISIBLE);
                    this.mReplyLayout.setVisibility(View.VISIBLE);
                    this.mImgGridView.setVisibility(View.VISIBLE);
                    mContentPtv.setText(ContentUtils.resolveSmileyAtUrl(mCtx, item.getContent()));
                    mContentPtv.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
                    mImgGridView.bindImageData(mCtx, item.getImages(), null, false, false, false);
                    mReplyBtn.setTag(item);
                    // A new listener is built on each fill so it carries this comment's position
                    // idx and this row as parent view; the reply button's tag holds the comment
                    // for it.
                    CommentAndReplyListener listener = new CommentAndReplyListener(InputContentViewManager.COMMENT_TYPE.REPLY, this.mInputContentManager);
                    listener.setPositionListener(this.mListener);
                    listener.setParentView(this);
                    listener.setPosition(idx);
                    mReplyBtn.setOnClickListener(listener);
                    
                    // The total from getReplys is shown only when at least one reply is included
                    // in the comment; otherwise the text is cleared.
                    if ((null != item.getReply_info()) && (item.getReply_info().size() > 0))
                    {
                        mReplyCountText.setText(String.valueOf(item.getReplys()));
                    } else {
                        mReplyCountText.setText("");
                    }
                    
                    // 带上评论在列表中的位置
                    CommentInfoBean cifb = item;
                    // Pairs the comment id with its list position so the delete callback can find
                    // the comment from the button's tag.
                    CommentOrReplyIndexBean bean = new CommentOrReplyIndexBean(cifb.getComment_id(), idx);
                    long commentUid = (null != cifb.getUser()) ? cifb.getUser().getUid() : 0;
                    
                    mDeleteCommentBtn.setTag(bean);
                    
                    // 是否显示“删除评论”按钮
                    if (RoleAuthority.CommentRole.isDeleteCommentEnableInPostDetail(
                            commentUid, this.mPostSenderUid, ApplicationVariable.INSTANCE.getOapUid(),
                            scopeType, scopeRole)) {
                        // RoleAuthority decides from the comment author's uid (0 when the comment
                        // has no user), the post author's uid, the current user's uid, and the
                        // scope type and role.
                        mDeleteCommentBtn.setVisibility(View.VISIBLE);
                    }
                    else {
                        mDeleteCommentBtn.setVisibility(View.GONE);
                    }
                    
                    // Both reply slots get the input manager on every fill, before either is
                    // filled.
                    mReplyView01.setInputContentViewManager(this.mInputContentManager);
                    mReplyView02.setInputContentViewManager(this.mInputContentManager);
                    List<ReplyInfoBean> replyList = item.getReply_info();
                    // With an included reply list, both slots and the more-link are hidden first,
                    // then shown by the total count: 1 fills the first slot, 2 fills both, above 2
                    // fills both and shows the link. A count of 0 or less leaves all three hidden
                    // while the reply area stays visible. Slots are filled only as far as the list
                    // has entries.
                    if ((null != replyList) && (replyList.size() > 0)) 
                    {
                        long replyCount = item.getReplys();
                        mReplyView01.setVisibility(View.GONE);
                        mReplyView02.setVisibility(View.GONE);
                        mMoreReplyText.setVisibility(View.GONE);
                        
                        if (replyCount == 1) 
                        {
                            if (replyList.size() > 0) {
                                mReplyView01.fillValue(0, replyList.get(0), postUserId, commentUid, mScopeType, mScopeRole);
                                mReplyView01.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (replyCount == 2) 
                        {
                            if (replyList.size() > 0) {
                                mReplyView01.fillValue(0, replyList.get(0), postUserId, commentUid, mScopeType, mScopeRole);
                                mReplyView01.setVisibility(View.VISIBLE);
                            }
                            
                            if (replyList.size() > 1) {
                                mReplyView02.fillValue(1, replyList.get(1), postUserId, commentUid, mScopeType, mScopeRole);
                                mReplyView02.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (replyCount > 2) 
                        {
                            if (replyList.size() > 0) {
                                mReplyView01.fillValue(0, replyList.get(0), postUserId, commentUid, mScopeType, mScopeRole);
                                mReplyView01.setVisibility(View.VISIBLE);
                            }
                            
                            if (replyList.size() > 1) {
                                mReplyView02.fillValue(1, replyList.get(1), postUserId, commentUid, mScopeType, mScopeRole);
                                mReplyView02.setVisibility(View.VISIBLE);
                            }
                            
                            // The link names the replies not shown inline, e.g. 5 replies gives
                            // "更多3条回复"; its tag gets the comment id for the detail screen.
                            mMoreReplyText.setText("更多" + (item.getReplys() - 2) + "条回复");
                            mMoreReplyText.setVisibility(View.VISIBLE);
                            mMoreReplyText.setTag(cifb.getComment_id());
                        }
                        
                        mReplyLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mReplyLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * [删除评论的回调]<br/>
     */
    public interface DeleteCommentOnClickListener {
        /**
         * Receives the delete button itself; the implementer reads the CommentOrReplyIndexBean
         * from its tag.
         */
        public void onDeleteCommentClick(View view);
    }

    /**
     * Replaces the input manager used when fillValue next builds the reply listener and sets up
     * the reply slots.
     */
    public void setInputContentViewManager(
            InputContentViewManager inputContentManager) {
        this.mInputContentManager = inputContentManager;
        
    }
}
