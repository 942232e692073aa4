/*
 * Turns a PraiseList of praise messages into rows built from the shared weibo_list_item layout.
 * Each row shows the praising user's avatar and name, a fixed string and the praise time. Below
 * that, a retweet-style block inflated from a ViewStub shows the praised post's text and, for
 * image posts, an image grid. createViewHolder builds the outer holder and its nested
 * sourceViewHolder once per new row, and bindData refills both on every getView. A tap on the
 * avatar opens the user's profile, and a tap on the embedded block opens the post's comment list.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.Praise;
import com.android.u.weibo.weibo.business.bean.PraiseList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.ui.widget.WrapContentGridView;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

import java.util.Iterator;

/**
 * 消息界面的点赞列表只显示两种微博：普通微博和带照片的微博
 * 
 */
public class MsgPraiseListAdapter extends TweetListAdapterBase {

    /**
     * ListView keeps a separate recycle pool for each type from 0 to CONTENT_TYPE_COUNT - 1, so
     * every code returned by getItemViewType must be below 6.
     */
    public static final int CONTENT_TYPE_PRAISE = 5;// 赞微博数类型标识码
    public static final int CONTENT_TYPE_COUNT = 6;// 类型数目
    /**
     * setData stores the caller's list object itself, so later clearData and addData calls change
     * the caller's list too. setData(null) is allowed: getCount then reports 0.
     */
    private PraiseList mPraiseList = new PraiseList();

    public MsgPraiseListAdapter(Activity Activity) {
        super(Activity);
    }

    @Override
    public int getCount() {
        return mPraiseList != null ? mPraiseList.size() : 0;
    }

    @Override
    public Praise getItem(int position) {
        return mPraiseList == null || mPraiseList.size() == 0 || position < 0
                || position >= mPraiseList.size() ? null : mPraiseList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The type comes from the praised topic. Rows for image posts and plain posts therefore
     * recycle separately, which matters because the image grid is inflated only when a holder is
     * created. A null from getItem would throw here.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItem(position).mTopic);
    }

    @Override
    public int getViewTypeCount() {
        return CONTENT_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Praise praise = getItem(position);
        CommomViewHolder holder = null;
        // A new row gets a holder built for this praise's topic type. A recycled row of the same
        // view type reuses the holder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weibo_list_item, null);
            holder = createViewHolder(convertView, praise, false);
            convertView.setTag(holder);
        } else {
            holder = (CommomViewHolder) convertView.getTag();
        }
        bindData(convertView, holder, position, praise, false);

        return convertView;
    }

    private CommomViewHolder createViewHolder(View view, final Praise praise,
            boolean istweet) {

        CommomViewHolder holder = new CommomViewHolder();
        holder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);

        holder.txtName = (TextView) view.findViewById(R.id.name);
        holder.txtTime = (TextView) view.findViewById(R.id.time);

        // The delete, source and view-count widgets and the action buttons are hidden once, at
        // creation. Nothing shows them again, so recycled rows keep them hidden.
        view.findViewById(R.id.delete_local_tweet).setVisibility(View.GONE);
        view.findViewById(R.id.from_where).setVisibility(View.GONE);
        view.findViewById(R.id.glance_num).setVisibility(View.GONE);

        holder.txtContent = (ProTextView) view.findViewById(R.id.content);

        view.findViewById(R.id.action_button_layout)
                .setVisibility(View.GONE);

        // ViewStub.inflate replaces the stub in its parent and cannot run a second time, which is
        // why this happens only when the row is created.
        ViewStub sourceStub = (ViewStub) view.findViewById(R.id.retweet);
        holder.nextView = sourceStub.inflate();
        holder.nextView.setBackgroundResource(R.drawable.retweet_bg);
        CommomViewHolder next = createViewHolderTweet(holder.nextView,
                praise.mTopic);
        holder.sourceViewHolder = next;

        return holder;

    }

    private CommomViewHolder createViewHolderTweet(View view, TopicInfo tweet) {
        CommomViewHolder holder = new CommomViewHolder();

        // The embedded block uses only the post's content and attachment, so its own avatar, name,
        // time and other header views are hidden.
        view.findViewById(R.id.avatar).setVisibility(View.GONE);
        view.findViewById(R.id.avatar_frame).setVisibility(View.GONE);

        view.findViewById(R.id.name).setVisibility(View.GONE);
        view.findViewById(R.id.time).setVisibility(View.GONE);
        view.findViewById(R.id.delete_local_tweet).setVisibility(View.GONE);
        view.findViewById(R.id.from_where).setVisibility(View.GONE);

        holder.txtContent = (ProTextView) view.findViewById(R.id.content);

        ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);
        int type = getItemViewType(tweet);
        // 3: tweet with images
        if (type == CONTENT_TYPE_IMAGE) {
            // The stub layout has to be set before inflate. For any other type the attachment stub
            // stays uninflated and imgGridView stays null.
            stubAttachment.setLayoutResource(R.layout.image_stub);
            View imageStub = stubAttachment.inflate();
            holder.imgGridView = (WrapContentGridView) imageStub
                    .findViewById(R.id.img_grid_view);
        }
        return holder;
    }

    private void bindTweetData(CommomViewHolder holder, final int position,
            final TopicInfo tweet) {
        SpannableString ss = null;
        // For long posts, addGoOnRead builds an extra span that is appended after setText so it
        // follows the post text.
        if (WeiboUtil.isLongWeibo(tweet)) {

            ss = addGoOnRead(tweet);
        }
        holder.txtContent.setText(tweet.contentSS);
        holder.txtContent
                .setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

        // isEmpty covers both the null ss of short posts and an empty span. The movement method is
        // set again after the append.
        if (!TextUtils.isEmpty(ss)) {
            holder.txtContent.append(ss);
            holder.txtContent
                    .setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }

        int type = getItemViewType(tweet);

        // Only image posts fill the grid, matching createViewHolderTweet, which inflates the grid
        // only for that type.
        if (type == CONTENT_TYPE_IMAGE) {
            processImageTweet(holder, tweet);
        }
    }

    private void bindData(View convertView, CommomViewHolder holder,
            final int position, final Praise praise, boolean isTweet) {

        // The avatar listener is replaced on each bind, so a recycled row opens the profile of the
        // praise it shows now.
        long uid = praise.mUser.uid;
        HeadImageLoader.displayImage(uid, praise.mUser.sysAvatarID,
                holder.imgAvatar);

        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeiboActivityUtils.toTweetProfileActivity(mActivity,
                        (praise.mUser.uid));

            }

        });
        holder.txtName.setText(praise.mUser.nickname);
        // The outer row's content is always the praise_your_weibo string; the post's own text goes
        // into the nested holder.
        holder.txtContent
                .setText(mActivity.getResources().getString(R.string.praise_your_weibo));

        holder.txtTime.setText(WeiboUtil.format2HumanTime(mActivity,
                praise.praise_time));

        // Binds the praised post into the nested holder built in createViewHolder.
        bindTweetData(holder.sourceViewHolder, position, praise.mTopic);

        holder.nextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startCommentListActivity(praise.mTopic);
            }

        });

    }

    /**
     * Does not call notifyDataSetChanged; the caller must.
     */
    public void setData(PraiseList praiseList) {
        mPraiseList = praiseList;
    }

    @Override
    public void clearData() {
        if (null != mPraiseList) {
            mPraiseList.clear();
        }
    }

    /**
     * Appends another page. If setData(null) left the list null, the caller's list is adopted as
     * it is.
     */
    public void addData(PraiseList praiseList) {
        if (praiseList != null) {
            if (mPraiseList == null) {
                mPraiseList = praiseList;
            } else {
                mPraiseList.addAll(praiseList);
            }
        }
    }

    /**
     * Removes every praise whose topic tid equals tweetId, using Iterator.remove so elements can
     * be deleted while iterating. It then refreshes the views, even when the list is null.
     */
    public void deletePraisesByTweetId(long tweetId) {
        if (mPraiseList != null) {
            Iterator<Praise> ite = mPraiseList.iterator();
            while (ite.hasNext()) {
                TopicInfo topicInfo = ite.next().mTopic;
                if (topicInfo.tid == tweetId) {
                    ite.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取最后一条微博，用于加载更多
     * 
     * @return
     */
    @Override
    public Praise getLastItem() {
        return (mPraiseList == null || mPraiseList.size() == 0) ? null
                : mPraiseList.get(mPraiseList.size() - 1);
    }

    /**
     * A null topic does nothing. Otherwise the Intent gets the boolean extra from_msg_praiselist
     * set to true and goes with the topic to toCommentListActivity.
     */
    private void startCommentListActivity(TopicInfo topic) {
        if (topic != null) {
            Intent intent = new Intent();
            intent.putExtra("from_msg_praiselist", true);
            WeiboActivityUtils.toCommentListActivity(mActivity, intent, topic);
        }
    }
}
