/*
 * Feeds a list view with one of three kinds of rows (comments, likes, reposts), picked by mType,
 * and keeps the three backing lists in memory. When the list for the current type is null or
 * empty, getCount reports a single placeholder row. getView then shows either a progress indicator
 * or an "empty" picture, depending on whether stopProgress has been called. Otherwise processData
 * fills the shared comment_list_item layout from the item's user and text, and wires avatar clicks
 * to a profile screen. The add, delete and update methods change the lists in place; only
 * modifyPraiseUser and stopProgress trigger notifyDataSetChanged themselves.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.Praisor;
import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.ui.activity.CommentListActivity;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.NetWorkUtils;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.activity.WebViewActivity;
import com.product.android.ui.widget.ProTextView;

import java.util.Iterator;

/**
 * 包含三种类型数据的适配器<br/>
 * 三种类型分别对应ListViewDataType内定义的三种类型
 */
public class ThreeTypeAdapter extends BaseAdapter {

    /**
     * Selects which of the three lists drives every count, item and view lookup; it must be set
     * before the adapter is used, since each of those methods switches on it.
     */
    public ListViewDataType mType;
    /**
     * Backing list for LIKE rows; it may stay null until data arrives, which is treated the same
     * as empty.
     */
    public PraisorList mUserList;
    /**
     * Backing list for COMMENT rows; null is treated as empty.
     */
    public ReplyInfoList mReplyList;
    /**
     * Backing list for RETWEET rows; null is treated as empty.
     */
    public TopicInfoList mRetweetList;
    private LayoutInflater mInflater;
    private OnClickAvatarListener mClickAvatar;
    private Context mContext;
    // 是否显示进度条
    private boolean mIsProgress = true;

    /**
     * 构造方法
     *
     * @param context 上下文环境
     */
    public ThreeTypeAdapter(Context context) {
        super();
        mContext = context;

        // The inflater is fetched once here and reused for every row that getView creates.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty or null list still yields one row so that getView can draw the progress or "no
        // content" placeholder in it.
        int result = 0;
        if (isAdapterContentEmpty()) {
            result = 1;
        } else {
            switch (mType) {
                case LIKE:
                    result = mUserList.size();
                    break;
                case COMMENT:
                    result = mReplyList.size();
                    break;
                case RETWEET:
                    result = mRetweetList.size();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder row and for positions past the end of the active list,
        // so processData's instanceof checks then match nothing.
        Object obj = null;
        if (!isAdapterContentEmpty()) {
            switch (mType) {
                case RETWEET:
                    if (mRetweetList.size() > position) {
                        obj = mRetweetList.get(position);
                    }
                    break;
                case COMMENT:
                    if (mReplyList.size() > position) {
                        obj = mReplyList.get(position);
                    }
                    break;
                case LIKE:
                    if (mUserList.size() > position) {
                        obj = mUserList.get(position);
                    }
                    break;
                default:
                    break;
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot be used to tell items apart.
        return 0;
    }

    /**
     * Unlike getCount, this returns 0 for an empty list instead of counting the placeholder row,
     * so it gives the real number of items.
     */
    public int getListSize() {
        int result = 0;
        if (!isAdapterContentEmpty()) {
            switch (mType) {
                case LIKE:
                    result = mUserList.size();
                    break;
                case COMMENT:
                    result = mReplyList.size();
                    break;
                case RETWEET:
                    result = mRetweetList.size();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent and tagged with their holder, so recycled rows
            // reuse the holder's looked-up child views.
            convertView = mInflater.inflate(R.layout.comment_list_item, null);

            ItemViewHolder viewHolder = new ItemViewHolder(convertView);

            convertView.setTag(viewHolder);
        }

        ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
        // The last row gets the card-bottom background and every other row the card-middle one;
        // with the single placeholder row, count 1 equals position 0 plus 1, so it is drawn as the
        // bottom card.
        if (this.getCount() == position + 1) {
            convertView.setBackgroundResource(R.drawable.card_down_selected_bg);

        } else {
            convertView.setBackgroundResource(R.drawable.card_mid_selected_bg);
        }

        if (isAdapterContentEmpty()) {
            //无内容时处理
            if (mIsProgress) {
                //显示进度条
                viewHolder.showProgress();
            } else {
                //不显示进度条
                int imgid = 0;
                // Chooses the empty-state picture that matches the current list type; an unmatched
                // type leaves imgid at 0 and no picture is set.
                switch (this.mType) {
                    case COMMENT:
                        imgid = R.drawable.void_reply;
                        break;
                    case RETWEET:
                        imgid = R.drawable.void_retweet;
                        break;
                    case LIKE:
                        imgid = R.drawable.void_like;
                        break;
                    default:
                        break;
                }
                if (imgid > 0) {
                    viewHolder.setVoidImg(imgid);
                }
            }
        } else {
            //有内容时处理
            viewHolder.reSetView();

            processData(position, viewHolder);
        }

        return convertView;
    }

    /**
     * Any type other than the three handled cases counts as empty, so such an adapter only ever
     * shows the placeholder row.
     */
    public boolean isAdapterContentEmpty() {
        boolean result = false;
        switch (mType) {
            case LIKE:
                if (mUserList == null || mUserList.isEmpty()) {
                    result = true;
                }
                break;
            case COMMENT:
                if (mReplyList == null || mReplyList.isEmpty()) {
                    result = true;
                }
                break;
            case RETWEET:
                if (mRetweetList == null || mRetweetList.isEmpty()) {
                    result = true;
                }
                break;
            default:
                result = true;
        }
        return result;
    }

    /**
     * 处理数据
     *
     * @param position  索引
     * @param viewHolder 视图
     */
    private void processData(int position, final ItemViewHolder viewHolder) {
        final Object tempObj = getItem(position);
        // Defaults to the logged-in user's id and name, kept only when the item is null or carries
        // no user object.
        long uid = GlobalSetting.getUid();
        String avatar = "";
        String name = WeiboCallOtherModel.getUserName(uid);
		int sysavatar = 0;
		boolean isOnlySina = false;
        if (tempObj instanceof TopicInfo) {
            TopicInfo ti = (TopicInfo) tempObj;

            if (ti.user != null) {
                uid = ti.user.uid;
                avatar = ti.user.avatar;
                name = ti.user.nickname;
				sysavatar = ti.user.sysAvatarID;
            }
            
			// Remembered for the avatar step below, where it chooses between loading by avatar URL
			// and loading by uid.
			isOnlySina = ti.isOnlySina;
            viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(mContext,
                    ti.post_time));
            viewHolder.txtContent.setText(ti.contentSS);
            viewHolder.txtContent
                    .setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            viewHolder.btnCommentMe.setVisibility(View.GONE);
        }
        if (tempObj instanceof ReplyInfo) {
            final ReplyInfo reply = (ReplyInfo) tempObj;
            if (reply.user != null) {
                uid = reply.user.uid;
                avatar = reply.user.avatar;
                name = reply.user.nickname;
				sysavatar = reply.user.sysAvatarID;
            }

            // Clickability is cleared on every bind because the repost click is only enabled for
            // unsent comments, and a recycled row could otherwise keep it.
            viewHolder.llRepost.setClickable(false);
            viewHolder.btnCommentMe.setVisibility(View.GONE);
            // post_time encodes send state: positive means sent (show its time and the reply
            // button), 0 means still posting, and negative means sending failed and the row offers
            // a resend.
            if (reply.post_time > 0) {
                viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(
                        mContext, reply.post_time));
                viewHolder.btnCommentMe.setVisibility(View.VISIBLE);
                viewHolder.btnCommentMe
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Replying is handed to the hosting activity only when that
                                // activity is a CommentListActivity; inside any other context the
                                // button does nothing.
                                if (mContext instanceof CommentListActivity) {
                                    ((CommentListActivity) mContext).selectComment(reply);
                                }
                            }
                        });
            } else if (reply.post_time == 0) {
                viewHolder.txtTime.setText(mContext.getResources().getString(
                        R.string.is_posing_tweet));
            } else {
                viewHolder.txtTime.setText(mContext.getResources().getString(
                        R.string.click_to_repost));
                viewHolder.llRepost.setClickable(true);
                viewHolder.llRepost.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no network the resend is refused with a toast and the row keeps its
                        // resend text.
                        if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
                            Toast.makeText(mContext,
                                    R.string.net_warn_no_network,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The label switches to "posting" before the send is handed to the
                        // activity, so the row shows progress while the request is sent.
                        viewHolder.txtTime.setText(mContext.getResources()
                                .getString(R.string.is_posing_tweet));

                        if (mContext instanceof CommentListActivity) {
                            ((CommentListActivity) mContext).send(reply);
                        }
                    }
                });
            }
            viewHolder.txtContent.setText(reply.contentSS);
            viewHolder.txtContent
                    .setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }
        // Topics and replies show time and content below the name, so the name is pinned to the
        // top next to the avatar.
        if (tempObj instanceof TopicInfo || tempObj instanceof ReplyInfo) {
            RelativeLayout.LayoutParams nameLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            nameLP.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
            viewHolder.txtName.setLayoutParams(nameLP);
        }
        // Like rows show only avatar and name, so the name is centered vertically and the time,
        // content and reply views are hidden.
        if (tempObj instanceof Praisor) {
            Praisor puser = (Praisor) tempObj;
            avatar = puser.user.avatar;
            uid = puser.user.uid;
            name = puser.user.nickname;
			sysavatar = puser.user.sysAvatarID;

            RelativeLayout.LayoutParams nameLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLP.addRule(RelativeLayout.CENTER_VERTICAL);
            nameLP.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
            viewHolder.txtName.setLayoutParams(nameLP);

            viewHolder.txtTime.setVisibility(View.GONE);
            viewHolder.txtContent.setVisibility(View.GONE);

            viewHolder.btnCommentMe.setVisibility(View.GONE);
        }

		// Users marked as only on Sina are loaded from their avatar URL; the rest are loaded by
		// uid and system avatar id.
		if (isOnlySina) {
			HeadImageLoader.displayImage(avatar, -1, false, viewHolder.imgAvatar);
		} else {
			HeadImageLoader.displayImage(uid, sysavatar, viewHolder.imgAvatar);
		}
        // A single listener instance is shared by all rows; it reads the target user from the
        // clicked view's tag, not from captured state.
        if (mClickAvatar == null) {
            mClickAvatar = new OnClickAvatarListener();
        }
        // A tag object already on a recycled avatar is reused and overwritten, so every bind
        // leaves the current row's uid and Sina flag on the view.
        Object obj_uid = viewHolder.imgAvatar.getTag();
        ClickAvatarObj cao = null;
        if (obj_uid != null && (obj_uid instanceof ClickAvatarObj)) {
            cao = (ClickAvatarObj) obj_uid;
        } else {
            cao = new ClickAvatarObj();
        }
		cao.isOnlySina = isOnlySina;
        cao.uid = uid;
        viewHolder.imgAvatar.setTag(cao);
        viewHolder.imgAvatar.setOnClickListener(mClickAvatar);
        viewHolder.txtName.setText(name);

    }

    /**
     * 关闭进度条并刷新数据
     */
    public void stopProgress() {
        // Once this is called, an empty list shows the type's empty picture instead of the
        // progress indicator; nothing here sets the flag back to true.
        mIsProgress = false;
        notifyDataSetChanged();
    }

    /**
     * 删除指定类型及tId的对象
     *
     * @param tId 对象的Id
     * @param type 类型
     */
    public void deleteItem(long tId, ListViewDataType type) {
        // Removes only the first match by id; breaking right after remove stops the for-each loop
        // before its iterator is used again on the changed list. The view is not refreshed here.
        switch (type) {
            case COMMENT:
                if (mReplyList == null || mReplyList.isEmpty()) {
                    return;
                }
                for (ReplyInfo comment : mReplyList) {
                    if (comment.rid == tId) {
                        mReplyList.remove(comment);
                        break;
                    }
                }
                break;
            case RETWEET:
                if (mRetweetList == null || mRetweetList.isEmpty()) {
                    return;
                }
                for (TopicInfo retweet : mRetweetList) {
                    if (retweet.tid == tId) {
                        mRetweetList.remove(retweet);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加一条微博信息
     *
     * @param retweet 微博信息
     */
    public void addRetweet(TopicInfo retweet) {
        if (mRetweetList == null) {
            mRetweetList = new TopicInfoList();
        }
        // New reposts go to the head of the list, so the newest shows first.
        mRetweetList.add(0, retweet);
    }

    /**
     * 添加微博列表
     *
     * @param list 微博列表
     */
    public void addRetweetList(TopicInfoList list) {
        if (mRetweetList == null) {
            // When no list exists yet, the caller's list object becomes the backing list itself,
            // so later changes here also change the caller's list.
            mRetweetList = list;
        } else {
            mRetweetList.addAll(list);
        }
    }

    /**
     * 添加一条评论信息
     *
     * @param reply 评论
     */
    public void addComment(ReplyInfo reply) {
        if (mReplyList == null) {
            mReplyList = new ReplyInfoList();
        }
        // New comments are inserted at the head, matching addRetweet.
        mReplyList.add(0, reply);
    }

    /**
     * 添加评论列表
     *
     * @param replyList 评论列表
     */
    public void addCommentList(ReplyInfoList replyList) {
        if (mReplyList == null) {
            // As with addRetweetList, a null backing list is replaced by the caller's list object
            // itself.
            mReplyList = replyList;
        } else {
            mReplyList.addAll(replyList);
        }
    }

    /**
     * 更新本地评论状态
     *
     * @param reply 评论信息
     * @param createTime 本地评论创建时间
     */
    public void updateLocalComment(ReplyInfo reply, long createTime) {
        if (mReplyList == null || mReplyList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mReplyList.size(); i++) {
            ReplyInfo temp = mReplyList.get(i);
            // Finds the local, not-yet-confirmed comment (post_time 0 or below) created at
            // createTime, and puts the given reply in its place at the same index.
            if (temp.post_time <= 0 && temp.localCreateAt == createTime) {
                mReplyList.remove(i);
                mReplyList.add(i, reply);
                break;
            }
        }
    }

    /**
     * 更新本地评论状态
     *
     * @param localCreateTime 本地评论创建时间
     * @param createAt 评论创建时间
     */
    public void updateLocalComment(long localCreateTime, long createAt) {
        if (mReplyList == null || mReplyList.isEmpty()) {
            return;
        }
        for (ReplyInfo ri : mReplyList) {
            if (ri.post_time <= 0 && ri.localCreateAt == localCreateTime) {
                // Setting a positive post_time here marks the local comment as sent, which makes
                // getView show its time and reply button on the next bind.
                ri.post_time = createAt;
                break;
            }
        }
    }

    /**
     * 添加用户
     *
     * @param puser 用户信息
     */
    public void addPraiseUser(Praisor puser) {
        if (this.mUserList == null) {
            this.mUserList = new PraisorList();
        }
        // A user already in the list by uid is not added again, so repeated like events don't
        // create duplicate rows.
        if (!this.mUserList.isItemExist(puser.user.uid)) {
            this.mUserList.add(0, puser);
        }
    }

    /**
     * 添加用户列表
     *
     * @param list 用户列表
     */
    public void addPraiseUserList(PraisorList list) {
        if (this.mUserList == null) {
            this.mUserList = list;
        } else {
            for (Praisor puser : list) {
                // Merged users are appended to the end and skipped when their uid is already
                // present; a null backing list instead adopts the given list without any duplicate
                // check.
                if (!this.mUserList.isItemExist(puser.user.uid)) {
                    this.mUserList.add(puser);
                }
            }
        }
    }

    /**
     * 修改赞的用户，点赞、取消赞
     *
     * @param isPraise 是否点赞
     * @param uid 取消赞的用户Id
     * @param puser 用户信息
     */
    public void modifyPraiseUser(boolean isPraise, long uid, Praisor puser) {
        // Liking inserts the user at the head unless the uid is already listed; unliking removes
        // the first entry whose user uid equals the given uid.
        if (isPraise) {
            if (this.mUserList == null) {
                this.mUserList = new PraisorList();
            }
            if (!this.mUserList.isItemExist(puser.user.uid)) {
                this.mUserList.add(0, puser);
            }
        } else {
            if (this.mUserList == null) {
                return;
            }
            for (Praisor praiseor : this.mUserList) {
                if (praiseor.user.uid == uid) {
                    this.mUserList.remove(praiseor);
                    break;
                }
            }
        }
        // Only this modifier refreshes the view itself; callers of the other add, delete and
        // update methods must call notifyDataSetChanged.
        notifyDataSetChanged();
    }

    /**
     * 更新微博信息
     *
     * @param retweet 微博信息
     * @return 是否更新
     */
    public boolean updateRetweet(TopicInfo retweet) {
        // Keeps reposts sorted newest first by post_time and returns false when the tid is already
        // listed. index ends as one past the last item newer than the new one. Example: times
        // [300,200,100] with a new 150 give index 1, then 2, then it stays 2 at i=2, and the list
        // becomes [300,200,150,100]. The insert runs on the last pass, after every tid has been
        // checked.
        int orsize = 0;
        if (this.mRetweetList == null) {
            this.mRetweetList = new TopicInfoList();
        } else {
            orsize = this.mRetweetList.size();
        }
        if (orsize == 0) {
            this.mRetweetList.add(retweet);
        } else {
            int index = 0;
            for (int i = 0; i < orsize; i++) {
                TopicInfo temp = this.mRetweetList.get(i);
                if (temp.tid == retweet.tid) {
                    return false;
                }
                if (temp.post_time > retweet.post_time) {
                    index = i + 1;
                }
                if (i == orsize - 1) {
                    this.mRetweetList.add(index, retweet);
                }
            }
        }
        return true;
    }

    /**
     * 点击头像监听
     */
    class OnClickAvatarListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views without a ClickAvatarObj tag are ignored.
            Object tag = v.getTag();
            if (tag != null && tag instanceof ClickAvatarObj) {
				boolean isOnlySina = ((ClickAvatarObj) tag).isOnlySina;
                long trueuid = ((ClickAvatarObj) tag).uid;
				if (isOnlySina) {
					// Sina-only users are shown in a web view at their m.weibo.cn profile page for
					// that uid.
					String url = "http://m.weibo.cn/u/" + trueuid;
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, false);
					intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, url);
					intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, false);
					mContext.startActivity(intent);
				} else {
					// All other users open the in-app profile screen for the stored uid.
					WeiboActivityUtils.toTweetProfileActivity(mContext, trueuid);
				}
            }
        }
    }

    /**
     * ListView要加载的类型
     */
    public enum ListViewDataType {
        /**
         * Each constant selects one backing list, one empty-state picture and one row layout in
         * the methods above.
         */
        COMMENT, //评论
        LIKE, //赞
        RETWEET, //转发
    }

}
