/*
 * Renders the list of comments a user has received, one row per paged item held by the
 * CommonPageCtrlAdapter base. getView inflates or recycles a square_message_item row and passes
 * its cached ViewHolder to bindData, which reads the commenter, the target post, the comment or
 * reply and the scope from each MyReceiveCommentBean. Whether the target post is top-level
 * (root_tid 0) decides which bean supplies the shown text and time, and which tip comes before the
 * quoted post. Taps on the avatar, the scope label and the row open the user's page, the community
 * or team home, or the comment detail screen.
 */
package com.nd.schoollife.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.structure.MyReceiveCommentBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.post.activity.CommentDetailActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.ContentUtils;

/**
 * 收到的评论的
 */
public class MsgReceiveCommentListViewAdapter extends CommonPageCtrlAdapter<MyReceiveCommentBean> {

    /**帖子的回复的最大长度*/
    public static final int MAX_POST_CONTENT_SIZE = 11;

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater = null;


    /**
     * The page info goes straight to the base class; the adapter itself keeps only the inflater.
     */
    public MsgReceiveCommentListViewAdapter(Context context, CommonPageInfo pageInfo) {
        super(context, pageInfo);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected boolean isDuplicate(MyReceiveCommentBean item1, MyReceiveCommentBean item2) {
        // Every pair is reported as distinct, so any duplicate check the base class runs on these
        // items finds none.
        return false;
    }

    @Override
    public int getCount() {
        // Row count is the size of the base class's list, the same list bindData indexes, so the
        // two stay in step.
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data is read from getList() inside bindData, not
        // through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the row slot, not the item.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.square_message_item, null);
            holder.mHeader = (ImageView) convertView.findViewById(R.id.iv_square_message_header);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_square_message_name);
            holder.mFrom = (TextView) convertView.findViewById(R.id.tv_square_message_from);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_square_message_time);
            holder.mContentTextView = (ProTextView) convertView.findViewById(R.id.tv_square_message_content);
            holder.mContentImageView = (ImageView) convertView.findViewById(R.id.iv_square_message_content);
            holder.mPostTextView = (ProTextView) convertView.findViewById(R.id.tv_square_message_post);
            holder.mItemLL = (LinearLayout) convertView.findViewById(R.id.ll_square_message_item);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder is stored in the tag after binding, so the next recycle of this view finds it
        // through getTag().
        bindData(pos, holder);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Fills one row from getList().get(pos); because the holder may come from a recycled row, the
     * header, scope, quoted post and time views each have a branch that clears them when their
     * data is absent.
     */
    private void bindData(int pos, ViewHolder holder) {
        final MyReceiveCommentBean bean = getList().get(pos);

        // 评论没有内容图片显示
        holder.mContentImageView.setVisibility(View.GONE);

        if (bean != null) {
            // Any of these four parts may be null, and each is checked before it is used below.
            final UserInfoBean userInfo = bean.getUser_info();
            final PostInfoBean toPostInfo = bean.getTo_post_info();
            final PostInfoBean postInfo = bean.getPost_info();
            final ReplyInfoBean replyInfo = bean.getReply_info();
            // 来自
            ScopeInfoBean scopeInfo = null;
            // 判断是楼主还是发了一个帖子
            boolean isMainPost = true;
            // The scope and the post-or-reply choice both come only from the target post; with no
            // target post the scope label is cleared, and the default isMainPost of true is never
            // consulted because the content block below checks toPostInfo again.
            if (toPostInfo != null) {
                scopeInfo = toPostInfo.getScope();
                // root_tid 0 marks the target as a top-level post, so the item is a comment on it;
                // any other value means the item is a reply. For example, root_tid 0 takes text
                // and time from post_info, while root_tid 57 takes them from reply_info.
                if (toPostInfo.getRoot_tid() == 0) {
                    isMainPost = true;
                } else {
                    isMainPost = false;
                }
            }
            // 设置头像和用户名称
            if (userInfo != null) {
                holder.mHeader.setVisibility(View.VISIBLE);
                HeadImageLoader.displayImage(userInfo.getUid(), userInfo.getSysavatar(), holder.mHeader);
                // The listener captures this row's userInfo, so a tap opens the page of the user
                // bound most recently, not of an earlier item that used the same view.
                holder.mHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CallOtherModel.gotoUserMainActivity(mCtx, userInfo.getUid());
                    }
                });
                holder.mName.setText(userInfo.getNickname());
            } else {
                holder.mName.setText("");
                holder.mHeader.setOnClickListener(null);
                // INVISIBLE rather than GONE keeps the avatar's space, so the row layout does not
                // shift.
                holder.mHeader.setVisibility(View.INVISIBLE);
            }

            // 设置来自信息
            if (scopeInfo != null) {
                final int scopeType = scopeInfo.getType();
                final long scopeId = scopeInfo.getId();
                // Scope type 16 is labelled and opened as a community; every other type is treated
                // as a team.
                if (16 == scopeType) {
                    holder.mFrom.setText("来自" + scopeInfo.getName() + "社团");
                } else {
                    holder.mFrom.setText("来自" + scopeInfo.getName() + "小组");
                }
                // scopeType and scopeId are final copies, so the click opens the scope of the item
                // this row currently shows.
                holder.mFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;

                        if (16 == scopeType) {
                            intent = new Intent(mCtx, CommunityHomeActivity.class);
                        } else {
                            intent = new Intent(mCtx, TeamHomeActivity.class);
                        }
                        // The same extra key carries the id whichever home screen is started.
                        intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", scopeId);
                        mCtx.startActivity(intent);
                    }
                });
            } else {
                holder.mFrom.setText("");
                holder.mFrom.setOnClickListener(null);
            }
            Resources res = mCtx.getResources();
            holder.mPostTextView.setVisibility(View.VISIBLE);

            holder.mPostTextView.setTextColor(res.getColor(R.color.cor_square_message_item_time_tv));
            holder.mContentTextView.setTextColor(res.getColor(R.color.cor_square_message_item_content_tv));
            // Defaults for when no source applies: a zero time and empty strings, which lead to a
            // blank time and a blank quoted post below.
            long time = 0L;
            String contentStr = "";
            String postStr =""; 
            

            if (toPostInfo != null) {

                // post  || root_tid =0 楼主
                if (isMainPost) {
                    // If the needed source bean is null the defaults stay, so the row shows no
                    // content, time or quoted post.
                    if (postInfo != null) {
                        contentStr = postInfo.getContent();
                        time = postInfo.getPost_time();
                        // The quoted line is the comment tip string followed by the target post's
                        // content; the reply branch uses the reply tip instead.
                        postStr = res.getString(R.string.str_square_message_comment_tip) + toPostInfo.getContent();
                    }
                    //reply 
                } else {

                    if (replyInfo != null) {
                        contentStr = replyInfo.getContent();
                        time = replyInfo.getPost_time();
                        postStr = res.getString(R.string.str_square_message_reply_tip) + toPostInfo.getContent();
                    }
                }

            }

            // An empty quote skips resolveSmileyAtUrl and just clears the text.
            if (!TextUtils.isEmpty(postStr)) {
                SpannableString postContent = ContentUtils.resolveSmileyAtUrl(mCtx, postStr);
                holder.mPostTextView.setText(postContent);
            } else {
                holder.mPostTextView.setText("");
            }

            // Zero or a negative value counts as no time and shows empty; any positive value is
            // formatted by CalendarUtil.getFriendTime.
            if (time <= 0L) {
                holder.mTime.setText("");
            } else {
                holder.mTime.setText(CalendarUtil.getFriendTime(mCtx, time));
            }

            SpannableString content = ContentUtils.resolveSmileyAtUrl(mCtx, contentStr);
            // The link movement method lets link spans in the resolved content respond to touch.
            holder.mContentTextView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            holder.mContentTextView.setText(content);

            holder.mItemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id sent to the detail screen is post_info's tid when present, otherwise
                    // the target post's tid, otherwise 0.
                    long pid = 0L;
                    if (postInfo != null) {
                        pid = postInfo.getTid();
                    } else if(toPostInfo != null) {
                        pid = toPostInfo.getTid();
                    }

                    // The id travels under the extra key comment_id.
                    Intent intent = new Intent(mCtx, CommentDetailActivity.class);
                    intent.putExtra("comment_id", pid);
                    mCtx.startActivity(intent);
                }
            });
        }
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is first inflated.
     */
    private static class ViewHolder {
        ImageView mHeader;
        TextView mName;
        TextView mFrom;
        TextView mTime;
        ProTextView mContentTextView;
        ImageView mContentImageView;
        ProTextView mPostTextView;//帖子内容
        LinearLayout mItemLL;
    }

}
