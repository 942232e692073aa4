/*
 * Caches the views of one post row so adapters skip repeated findViewById calls. sourceViewHolder
 * nests a second holder for the embedded source block; in the praise adapter only its txtContent
 * and, for image posts, imgGridView get set.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.weibo.ui.widget.WrapContentGridView;
import com.product.android.ui.widget.ProTextView;

public class CommomViewHolder {
    ImageView imgAvatar, imgFrame;
    TextView txtName;
    TextView txtFrom;
    TextView txtTime;
    View viewPraiseBg;
    ImageView imgPraiseIcon;
    ProTextView txtContent;
    ImageView imgCover;
    TextView txtDel, txtGlance;
    Button btnReply, btnForward, btnLike;
    CommomViewHolder sourceViewHolder; // 那么这个就是对应的源微博的
    /**
     * The inflated retweet stub that holds the views of sourceViewHolder; the praise adapter puts
     * the click listener for the embedded post on it.
     */
    View nextView;
    TextView tvNewTitle, tvTime;
    ImageView ivImg, ivGifSign;
    // 含有图片的view
    WrapContentGridView imgGridView;
}
