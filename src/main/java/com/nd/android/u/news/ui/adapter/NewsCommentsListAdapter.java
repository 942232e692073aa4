/*
 * List adapter for forum replies; each row shows an avatar, nickname, relative post time and
 * content with smiley images. Callers replace the list with setDatas, append with addDatas, or put
 * a new reply on top with addFirstItem, and getLastItem returns the tail. A tap on an avatar opens
 * that user's profile, and a tap on the content is passed to the registered comment listener.
 */
package com.nd.android.u.news.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.u.news.R;
import com.nd.android.u.news.newsInterfaceImpl.NewsCallOtherModel;
import com.nd.android.u.news.ui.view.PraiseCommentsView;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentsListAdapter extends BaseAdapter{

    private List<ReplyInfoBean> mReplyInfoBeanList;
    private LayoutInflater mInflater;
    private PraiseCommentsView.OnCommentListener mListener;
    private Context mContext ;

    public NewsCommentsListAdapter(Context context) {
        mContext = context ;
        mReplyInfoBeanList = new ArrayList<ReplyInfoBean>();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list itself rather than a copy; clearDatas and addDatas need it to be
     * non-null.
     */
    public void setDatas(List<ReplyInfoBean> replyInfoBeanList) {
        this.mReplyInfoBeanList = replyInfoBeanList;
    }

    public void clearDatas() {
        this.mReplyInfoBeanList.clear();
    }

    public void addDatas(List<ReplyInfoBean> replyInfoBeanList) {
        this.mReplyInfoBeanList.addAll(replyInfoBeanList);
    }

    /**
     * Inserting at index 0 makes the new reply appear as the first row; a null list is replaced
     * first so the insert works.
     */
    public void addFirstItem(ReplyInfoBean replyInfoBean) {
        if (mReplyInfoBeanList == null) {
            mReplyInfoBeanList = new ArrayList<ReplyInfoBean>();
        }
        mReplyInfoBeanList.add(0, replyInfoBean);
    }

    @Override
    public int getCount() {
        return this.mReplyInfoBeanList != null ? this.mReplyInfoBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return this.mReplyInfoBeanList != null && position < this.mReplyInfoBeanList.size() ? this.mReplyInfoBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ReplyInfoBean getLastItem() {
        return this.mReplyInfoBeanList !=null && this.mReplyInfoBeanList.size() > 0 ? this.mReplyInfoBeanList.get(this.mReplyInfoBeanList.size()-1) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItem, this reads the list directly, so the position must be in range.
        final ReplyInfoBean replyInfoBean = this.mReplyInfoBeanList.get(position);
        CommentViewHolder viewHolder;

        // A fresh row inflates its layout and stores a holder in its tag; a recycled row reuses
        // that holder and skips the view lookups.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.news_comment_list_item, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        //设置头像
        HeadImageLoader.displayCircleImage(replyInfoBean.getUid(), (byte) 3, viewHolder.ivAvator, null);
        // The listeners are set again on every bind because the row may be recycled, and each new
        // listener captures the reply this row now shows.
        viewHolder.ivAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsCallOtherModel.gotoProfileActivity(mContext, replyInfoBean.getUid());
            }
        });
        // Replies without a user object show a fixed string resource in place of a nickname.
        if(replyInfoBean.getUser() != null){
            viewHolder.tvName.setText(replyInfoBean.getUser().getNickname());
        }else{
            viewHolder.tvName.setText(R.string.user_exist);
        }

        viewHolder.tvTime.setText(TimeUtils.getLastTime(replyInfoBean.getPost_time()));


        SpannableString ss = Smileyhelper.getInstance().getSmileySpannableString(replyInfoBean.getContent(),1,18);
        viewHolder.tvContent.setText(ss);

        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No listener may have been set, in which case the tap is ignored.
                if(mListener != null){
                    mListener.onItemClick(replyInfoBean);
                }
            }
        });
        return convertView;
    }

    public void setCommentActionListener(PraiseCommentsView.OnCommentListener listener) {
        this.mListener = listener;
    }

    private CommentViewHolder createViewHolder(View convertView) {
        CommentViewHolder viewHolder = new CommentViewHolder();
        viewHolder.ivAvator = (ImageView) convertView.findViewById(R.id.iv_comment_avator);
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_comment_name);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
        return viewHolder;
    }

    private class CommentViewHolder {
        ImageView ivAvator;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
    }
}
