/*
 * Shows one reply under a comment as a single styled text line: the author's nickname as a
 * tappable span, an icon marking the post's author, the content, and a coloured relative time. A
 * delete button is shown only when RoleAuthority allows the current user to delete. Tapping it
 * asks for confirmation, then passes the button, whose tag carries the reply id and its position,
 * to DeleteReplyOnClickListener. Tapping the row opens the input flow through the
 * InputContentViewManager for a reply.
 */
package com.nd.schoollife.ui.post.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.post.bean.CommentOrReplyIndexBean;
import com.nd.schoollife.ui.post.listener.CommentAndReplyListener;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.ContentUtils;

public class ReplyListItemView extends LinearLayout {
    private ProTextView mContentText;
    private boolean isMaster = false;
    private Context mCtx;
    private Button mDelBtn;
    private LinearLayout mDeleteReplyLayout;

    private DeleteReplyOnClickListener mDeleteOnClickListener;
    private InputContentViewManager mInputContentManager;

    public void setDeleteOnClickListener(DeleteReplyOnClickListener mDelListener) {
        this.mDeleteOnClickListener = mDelListener;
    }

    public ReplyListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        initView(mCtx);
    }

    /**
     * initView runs before the two listeners are stored; its click handlers read the fields only
     * when clicked, so the order is harmless.
     */
    public ReplyListItemView(Context context, DeleteReplyOnClickListener mDelListener, InputContentViewManager inputContentManager) {
        super(context);
        this.mCtx = context;
        initView(mCtx);
        this.mDeleteOnClickListener = mDelListener;
        this.mInputContentManager = inputContentManager;
    }

    private void initView(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reply_list_item_layout, this);
        mDeleteReplyLayout = (LinearLayout) findViewById(R.id.ll_reply_delete);
        // Forwards taps on the wider delete area to the delete button, so the same confirm flow
        // runs.
        mDeleteReplyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelBtn.performClick();
            }
        });
        mContentText = (ProTextView) findViewById(R.id.tv_reply_content);
        mDelBtn = (Button) findViewById(R.id.btn_reply_delete);
        mDelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm dialog needs a BaseSchoollifeActivity context; in any other context
                // a delete tap does nothing.
                if (mCtx != null && mCtx instanceof BaseSchoollifeActivity) {
                    ((BaseSchoollifeActivity) mCtx).showConfirmDialog("提示", "是否确定删除此评论？", "", ""
                            , new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirm: passes mDelBtn, whose tag fillValue set to the
                                    // reply's index bean, then closes the dialog.
                                    if (mDeleteOnClickListener != null) {
                                        mDeleteOnClickListener.onDeleteReplyClick(mDelBtn);
                                    }
                                    if (mCtx != null) {
                                        ((BaseSchoollifeActivity) mCtx).dismissConfirmDialog();
                                    }
                                }
                            }, new OnClickListener() {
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
    }

    public void fillValue(int idx, ReplyInfoBean item, long postCreatorUid, long commentCreatorUid, int scopeType, int scopeRole) {
        if (item != null) {
            setTag(item);

            CommentOrReplyIndexBean bean = new CommentOrReplyIndexBean(item.getRid(), idx);
            // Stores the reply id and list position on the button, so the delete callback can tell
            // which reply to remove.
            mDelBtn.setTag(bean);

            String nickName = "";
            if (item != null && item.getUser() != null) {
                nickName = PostUtils.getFormatStringByDefine(item.getUser().getNickname(), 8);
                mContentText.setTag(item.getUser());
                if (postCreatorUid == item.getUser().getUid()) {
                    isMaster = true;
                } else {
                    isMaster = false;
                }
            }
            String tmpContent = item.getContent();
            StringBuffer tmpSB = new StringBuffer();
            // The text becomes nickname, ":" and a full-width space, then an optional author
            // marker, then the content and a space plus the time; the span offsets below depend on
            // this order.
            tmpSB.append(nickName).append(":　");

            int startBg = 0;
            int endBg = 1;
            if (isMaster) {
                startBg = tmpSB.toString().length();
                tmpSB.append(" 楼主  ");
                endBg = tmpSB.toString().length();
                tmpSB.append(" ");
            }
            String strTime = CalendarUtil.getFriendTime(mCtx, item.getPost_time());
            // The time is appended last, so the colour span below can find it by its length from
            // the end.
            tmpSB.append(tmpContent).append(" " + strTime);

            SpannableString tmpSS = ContentUtils.resolveSmileyAtUrl(mCtx, tmpSB.toString());
            if (isMaster) {
                Drawable d = getResources().getDrawable(R.drawable.ic_post_host);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
                tmpSS.setSpan(new ImageSpan(d), startBg, endBg, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //用户着色
            if (!TextUtils.isEmpty(nickName)) {
                tmpSS.setSpan(
                        new ContentUtils.URLSpanNoUnderline(nickName, ContentUtils.URLSpanNoUnderline.SpanType.AT,
                                item.getUser().getUid()), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //时间着色
            tmpSS.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.cor_post_comment_time))
                    , tmpSS.length() - strTime.length(), tmpSS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            mContentText.setText(tmpSS);

            mContentText.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

            // Decides from the reply's author, the comment's author, the post's author, the
            // current user and the scope type and role whether delete is offered.
            if (RoleAuthority.ReplyRole.isDeleteReplyEnable(item.getUid(), commentCreatorUid, postCreatorUid, ApplicationVariable.INSTANCE.getOapUid(), scopeType, scopeRole)) {
                mDelBtn.setVisibility(View.VISIBLE);
            } else {
                mDelBtn.setVisibility(View.GONE);
            }
        }

        //增加回复评论
        setOnClickListener(new CommentAndReplyListener(InputContentViewManager.COMMENT_TYPE.REPLY, mInputContentManager));
    }

    //设置流程管理器
    public void setInputContentViewManager(InputContentViewManager mInputContentManager){
        this.mInputContentManager = mInputContentManager;
    }

    /**
     * Receives the delete button itself; the reply is identified through the
     * CommentOrReplyIndexBean in its tag.
     */
    public interface DeleteReplyOnClickListener {
        public void onDeleteReplyClick(View deleteReplyView);
    }

}
