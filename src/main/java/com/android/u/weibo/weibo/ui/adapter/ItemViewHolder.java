/*
 * Holds the views of one comment row and switches the row between three display states: normal
 * content, a single placeholder image, or a loading spinner. The constructor looks each view up
 * once from the inflated row. The state methods only toggle visibility, so they can be called in
 * any order. A recycled row keeps whatever state it was last put in until one of them is called
 * again.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.product.android.ui.widget.ProTextView;

class ItemViewHolder {
    LinearLayout llRepost;
    ImageView imgAvatar, imgFrame;
    TextView txtName;
    ProTextView txtContent;
    TextView txtTime;
    TextView rxtName;
    ImageButton btnCommentMe;
    ImageView voidImg;
    ProgressBar progress;

    /**
     * convertView must come from a layout that has all of these ids. A missing id leaves its field
     * null, and the state methods below then throw NullPointerException when they reach it.
     */
    public ItemViewHolder(View convertView) {
        llRepost = (LinearLayout) convertView.findViewById(R.id.click_repost);
        imgAvatar = (ImageView) convertView.findViewById(R.id.avatar);
        imgFrame = (ImageView) convertView.findViewById(R.id.avatar_frame);
        txtName = (TextView) convertView.findViewById(R.id.name);
        txtContent = (ProTextView) convertView.findViewById(R.id.content);
        txtTime = (TextView) convertView.findViewById(R.id.time);
        btnCommentMe = (ImageButton) convertView
                .findViewById(R.id.comment_me);
        voidImg = (ImageView) convertView.findViewById(R.id.void_img);
        progress = (ProgressBar) convertView.findViewById(R.id.progress);
    }

    /**
     * Empty-state display: hides the avatar, text, button and spinner, and shows only voidImg with
     * the given drawable resource id. reSetView undoes this.
     */
    public void setVoidImg(int id) {
        imgAvatar.setVisibility(View.GONE);
        imgFrame.setVisibility(View.GONE);
        txtName.setVisibility(View.GONE);
        txtContent.setVisibility(View.GONE);
        txtTime.setVisibility(View.GONE);
        btnCommentMe.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        voidImg.setVisibility(View.VISIBLE);
        voidImg.setImageResource(id);
    }

    /**
     * Returns the row to normal content with the spinner and placeholder hidden. A reused view
     * keeps its old visibility, so a row that was last in placeholder or progress state needs this
     * before it shows a comment again.
     */
    public void reSetView() {
        imgAvatar.setVisibility(View.VISIBLE);
        imgFrame.setVisibility(View.VISIBLE);
        txtName.setVisibility(View.VISIBLE);
        txtContent.setVisibility(View.VISIBLE);
        txtTime.setVisibility(View.VISIBLE);
        btnCommentMe.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        voidImg.setVisibility(View.GONE);
    }

    /**
     * Loading state: only the progress bar stays visible.
     */
    public void showProgress() {
        imgAvatar.setVisibility(View.GONE);
        imgFrame.setVisibility(View.GONE);
        txtName.setVisibility(View.GONE);
        txtContent.setVisibility(View.GONE);
        txtTime.setVisibility(View.GONE);
        btnCommentMe.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        voidImg.setVisibility(View.GONE);
    }
}
