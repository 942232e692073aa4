/*
 * Shows the "typing" indicator: an AniImageView that cycles through three drawables, placed at a
 * fixed dp offset inside this RelativeLayout. The animation starts in the constructor, and
 * startAni and stopAni only pass through to the image view.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_relative_image.util.ScreenUtil;

/**
 * 功能描述:正在输入ui
 */
public class ChatListItemView_TypingTip extends RelativeLayout {

    private AniImageView mAivTyping;
    private int[] mAniRes = {R.drawable.iv_typing1, R.drawable.iv_typing2, R.drawable.iv_typing3};

    public ChatListItemView_TypingTip(Context context) {
        super(context);
        mAivTyping = new AniImageView(context);
        mAivTyping.setAniRes(mAniRes);
        addView(mAivTyping);

        // Layout params are read only after addView, which gives the child RelativeLayout params;
        // before that getLayoutParams could return null.
        RelativeLayout.LayoutParams layoutParam = (LayoutParams)mAivTyping.getLayoutParams();
        layoutParam.width = LayoutParams.WRAP_CONTENT;
        layoutParam.height = LayoutParams.WRAP_CONTENT;
        // dip2px converts the dp offsets to pixels for the current screen density, keeping the
        // indicator in the same physical place on every device.
        layoutParam.leftMargin = ScreenUtil.dip2px(getContext(), 35);
        layoutParam.topMargin = ScreenUtil.dip2px(getContext(), 21);
        mAivTyping.setLayoutParams(layoutParam);
        startAni();
    }

    public void startAni() {

        mAivTyping.startAni();
    }

    public void stopAni() {

        mAivTyping.stopAni();
    }

}
