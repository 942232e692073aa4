/*
 * Bottom bar variant that inflates nd_tweet_content_bottom into the given ViewStub before the base
 * class binds the buttons. It shows the like state by setting like_bottom or btn_unlike as the
 * like button's left drawable.
 */
package com.android.u.weibo.weibo.ui.widget.action;

import android.app.Activity;
import android.view.ViewStub;

import com.android.u.weibo.R;

public class NDTweetActionView extends BaseTweetActionView {

    public NDTweetActionView(Activity activity) {
        super(activity);
    }

    @Override
    public void initComponent(int viewStubResId) {
        // Inflating before super.initComponent means the base lookup runs after this bar is in the
        // view tree.
        final ViewStub vsTopMessage = (ViewStub) activity.findViewById(viewStubResId);
        vsTopMessage.setLayoutResource(R.layout.nd_tweet_content_bottom);
        vsTopMessage.inflate();
        super.initComponent(viewStubResId);
    }

    @Override
    public void setLikeButtonBackground(boolean isLike) {
        if (isLike){
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_bottom, 0, 0, 0);
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_unlike, 0, 0, 0);
        }
    }
}
