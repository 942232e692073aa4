/*
 * Bottom bar variant that inflates xy_tweet_content_bottom into the given ViewStub, then lets the
 * base class bind the buttons. It shows the like state by setting xy_btn_like_state or
 * xy_btn_like_normal as the like button's left drawable.
 */
package com.android.u.weibo.weibo.ui.widget.action;

import android.app.Activity;
import android.view.ViewStub;

import com.android.u.weibo.R;

public class XYTweetActionView extends BaseTweetActionView {

    public XYTweetActionView(Activity activity) {
        super(activity);
    }

    @Override
    public void initComponent(int viewStubResId) {
        // Inflating before super.initComponent means the base lookup runs after this bar is in the
        // view tree.
        final ViewStub vsTopMessage = (ViewStub) activity.findViewById(viewStubResId);
        vsTopMessage.setLayoutResource(R.layout.xy_tweet_content_bottom);
        vsTopMessage.inflate();
        super.initComponent(viewStubResId);
    }

    @Override
    public void setLikeButtonBackground(boolean isLike) {
        if (isLike){
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xy_btn_like_state, 0, 0, 0);
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xy_btn_like_normal, 0, 0, 0);
        }
    }
}
