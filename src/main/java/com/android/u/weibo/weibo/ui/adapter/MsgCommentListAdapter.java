/*
 * Feeds a list of reply messages from an internal ReplyInfoList. getView inflates a row only when
 * no recycled view is given and keeps its views in a ViewHolder stored as the view tag. It then
 * fills avatar, name, readable time, comment text and source text for the ReplyInfo at that
 * position. setData replaces the contents and addData appends to them. None of the data methods
 * call notifyDataSetChanged, so callers must call it after changing the data.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

public class MsgCommentListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Created empty in the constructor. setData copies the given elements into this same list
     * object rather than keeping the caller's list.
     */
    private ReplyInfoList mReplyInfoList;
    private Context mContext;

    public MsgCommentListAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mReplyInfoList = new ReplyInfoList();
    }

    @Override
    public int getCount() {

        return mReplyInfoList.size();
    }

    @Override
    public ReplyInfo getItem(int position) {
        // Returns null for any position outside 0..size-1, e.g. position 3 on a three-element
        // list. getItemId and getView use the result without a null check, so they need positions
        // in range.
        return mReplyInfoList == null || position < 0
                || position >= mReplyInfoList.size() ? null : mReplyInfoList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The reply's rid serves as the row id.
        return getItem(position).rid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.message_comment_list_item, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);

        }

        // On the recycled path holder is still null here, so it comes from the tag that was set
        // when the view was first inflated.
        if (holder == null) {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReplyInfo replyInfo = getItem(position);

        // The avatar is loaded from uid plus sysAvatarID. A new click listener is set on every
        // bind, so a recycled row opens the profile of the reply it shows now, not of the one it
        // showed before.
        long uid = replyInfo.uid;
        HeadImageLoader.displayImage(uid, replyInfo.user.sysAvatarID,
                holder.imgAvatar);
        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeiboActivityUtils.toTweetProfileActivity(mContext,
                        replyInfo.uid);
            }

        });
        holder.txtName.setText(replyInfo.user.nickname);

        holder.txtTime
                .setText(WeiboUtil.format2HumanTime(mContext, replyInfo.post_time));
        holder.txtComment.setText(replyInfo.contentSS);

        // Sets ProTextView's LocalLinkMovementMethod so touches on the comment's styled text are
        // handled by that method; the source text below gets the same.
        holder.txtComment
                .setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

        holder.txtSourceTweet.setText(replyInfo.sourceToSS);
        holder.txtSourceTweet
                .setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        return convertView;
    }

    /**
     * Null input leaves the current data as it is. Otherwise the list is cleared and refilled, so
     * a call with an empty list empties the adapter.
     */
    public void setData(ReplyInfoList replyInfoList) {
        if (replyInfoList != null) {
            mReplyInfoList.clear();
            mReplyInfoList.addAll(replyInfoList);
        }
    }

    public void clearData() {
        if (mReplyInfoList != null) {
            mReplyInfoList.clear();
        }
    }

    /**
     * Appends the given replies after the current ones, e.g. 20 shown plus 20 more gives 40. Null
     * input is ignored.
     */
    public void addData(ReplyInfoList replyInfoList) {
        if (replyInfoList != null) {
            if (mReplyInfoList == null) {
                mReplyInfoList = replyInfoList;
            } else {
                mReplyInfoList.addAll(replyInfoList);
            }
        }
    }

    /**
     * Returns the last reply, or null when the list is empty.
     */
    public ReplyInfo getLastItem() {

        if (mReplyInfoList == null || mReplyInfoList.size() == 0)
            return null;

        return mReplyInfoList.get(mReplyInfoList.size() - 1);
    }

    /**
     * Runs only for newly inflated rows; getView reuses these references whenever the row is
     * recycled.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);
        holder.txtName = (TextView) view.findViewById(R.id.name);

        holder.txtTime = (TextView) view.findViewById(R.id.time);

        holder.txtComment = (ProTextView) view.findViewById(R.id.comment);
        holder.txtSourceTweet = (ProTextView) view
                .findViewById(R.id.source_tweet);
        return holder;

    }

    class ViewHolder {
        ImageView imgAvatar;
        TextView txtName, txtTime;
        ProTextView txtSourceTweet;
        ProTextView txtComment;

        ViewHolder() {
        }
    }

}
