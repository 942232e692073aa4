/*
 * Renders the list of likes a user has received, using the same square_message_item row and
 * recycling pattern as the received-comment list. bindData reads the liking user and the liked
 * post from each MyReceivePraise, and the post also supplies the scope label. When the post is
 * present, the row shows the like's own time, a fixed like message, the quoted post and the
 * content image slot, and a row tap opens the post's detail screen. Without the post, those texts
 * are blanked and the row tap does nothing.
 */
package com.nd.schoollife.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.MyReceivePraise;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.ContentUtils;

/**
 * 我收到的赞
 */
public class MsgReceivePraiseListViewAdapter extends CommonPageCtrlAdapter<MyReceivePraise> {
    
    /**帖子的内容的最大长度*/
    public static final int MAX_POST_CONTENT_SIZE = 11;

    /**
     * Built once from the constructor's context and used for every row inflation.
     */
    private LayoutInflater mInflater = null;


    public MsgReceivePraiseListViewAdapter(Context context, CommonPageInfo pageInfo) {
        super(context, pageInfo);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected boolean isDuplicate(MyReceivePraise item1, MyReceivePraise item2) {
        // Every pair is reported as distinct, so any duplicate check the base class runs finds
        // none.
        return false;
    }

    @Override
    public int getCount() {
        // Counts the base class's list, the same list bindData indexes.
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows are bound from getList() directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a new row is inflated and searched for its child views; a recycled row brings its
        // holder in its tag.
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

        bindData(pos, holder);
        // Storing the holder after binding lets the next recycle of this view retrieve it.
        convertView.setTag(holder);
        return convertView;
    }

    private void bindData(int pos, ViewHolder holder) {
        // Fills one row; text, listeners and visibility are set on both sides of each check
        // because the holder may come from a recycled row.
        final MyReceivePraise bean = getList().get(pos);

        if (bean != null) {
            final UserInfoBean userInfo = bean.getUser_info();
            final PostInfoBean postInfo = bean.getPost_info();
            // 来自
            ScopeInfoBean scopeInfo = null;
            // Only the liked post carries the scope, so with no post there is no 'from' label.
            if (postInfo != null) {
                scopeInfo =  postInfo.getScope();
            }
           // 设置头像和用户名称
            if (userInfo != null) {
                holder.mName.setText(userInfo.getNickname());
                holder.mHeader.setVisibility(View.VISIBLE);
                // The avatar is looked up by uid and system avatar value; the click below opens
                // that same user's page.
                HeadImageLoader.displayImage(userInfo.getUid(), userInfo.getSysavatar(), holder.mHeader); 
                holder.mHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CallOtherModel.gotoUserMainActivity(mCtx, userInfo.getUid());
                    }
                });
            } else {
                holder.mName.setText("");
                holder.mHeader.setOnClickListener(null);
                // INVISIBLE keeps the avatar's space so the row does not reflow.
                holder.mHeader.setVisibility(View.INVISIBLE);
            }

            // 设置来自
           if (scopeInfo != null) {
               final long scopeId = scopeInfo.getId();
               final int scopeType = scopeInfo.getType();
                // Type 16 is shown and opened as a community; any other type is shown and opened
                // as a team.
                if (16 == scopeType) {
                    holder.mFrom.setText("来自" + scopeInfo.getName() + "社团");
                } else {
                    holder.mFrom.setText("来自" + scopeInfo.getName() + "小组");
                }
                // The final copies of the type and id tie the click to this row's scope.
                holder.mFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;

                        if (16 == scopeType) {
                            intent = new Intent(mCtx, CommunityHomeActivity.class);
                        } else {
                            intent = new Intent(mCtx, TeamHomeActivity.class);
                        }
                        intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", scopeId);
                        mCtx.startActivity(intent);
                    }
                });
            } else {
                holder.mFrom.setText("");
                holder.mFrom.setOnClickListener(null);
            }
           
            if (postInfo != null) {
                // The time comes from the like record itself, not from the post.
                holder.mTime.setText(CalendarUtil.getFriendTime(mCtx, bean.getPost_time()));

                Resources res = mCtx.getResources();
                holder.mPostTextView.setVisibility(View.VISIBLE);
                //显示帖子图片
                holder.mContentImageView.setVisibility(View.VISIBLE);
                // The content line is a fixed like message from resources, not text from the bean.
                holder.mContentTextView.setText(res.getString(R.string.str_square_message_item_like_tv));
                
                holder.mContentTextView.setTextColor(res.getColor(R.color.cor_square_message_item_content_tv));
                holder.mPostTextView.setTextColor(res.getColor(R.color.cor_square_message_item_time_tv));
                
                // The liked post's content is passed through ContentUtils.resolveSmileyAtUrl into
                // a SpannableString before display.
                SpannableString postContent = ContentUtils.resolveSmileyAtUrl(mCtx, postInfo.getContent());
               
                holder.mPostTextView.setText(postContent);
                
                //跳到帖子详情界面
                holder.mItemLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mCtx, PostDetailActivity.class);
                        // The post id travels under the extra key INT_POST_ID and is taken from
                        // the post's tid.
                        intent.putExtra("INT_POST_ID", postInfo.getTid());
                        mCtx.startActivity(intent);
                    }
                });
            } else {
                //记录该赞的时间
                holder.mTime.setText("");
                //被赞的帖子内容
                holder.mPostTextView.setText("");
                // Clearing the listener stops a recycled row from opening the previous item's
                // post.
                holder.mItemLL.setOnClickListener(null);
            }
                
        }
    }

    /**
     * Holds one row's child views so they are looked up only once per inflated row.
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
