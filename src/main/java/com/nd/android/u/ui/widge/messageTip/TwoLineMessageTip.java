/*
 * Shows a two-line status tip: a black title above the content, which is drawn as a centred,
 * full-width white label on the chat_app_time_bottom background with 35dp margins on each side.
 * The time and attachments are hidden.
 */
package com.nd.android.u.ui.widge.messageTip;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;

/**
 * 两行状态消息提示
 *
 */
public class TwoLineMessageTip extends MessageTip {

	public TwoLineMessageTip(Context context) {
		super(context);
	}

	@Override
	protected void configUI() {
		tvTitle.setText(mMessage.getDisplayTitle());
		tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
		
		llContent.setVisibility(LinearLayout.VISIBLE);
		llContent.setPadding(0, 0, 0, 0);
		// The layout params of llContent and tvContent are edited in place, so the new gravity,
		// width and margins apply when this item is next laid out.
		LinearLayout.LayoutParams layoutLp = (LinearLayout.LayoutParams)llContent.getLayoutParams();
		layoutLp.gravity = Gravity.CENTER;
		layoutLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutLp.topMargin = 0;
		
		tvContent.setBackgroundResource(R.drawable.chat_app_time_bottom);
		LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams)tvContent.getLayoutParams();
		contentLp.leftMargin = dp2px(35);
		contentLp.rightMargin = dp2px(35);
		contentLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		contentLp.gravity = Gravity.CENTER;
		// Centres the text inside tvContent, apart from the params gravity that places tvContent
		// in its parent.
		tvContent.setGravity(Gravity.CENTER);
		
		int cpadding = dp2px(5);
		tvContent.setPadding(cpadding, cpadding, cpadding, cpadding);
		tvContent.setTextColor(mContext.getResources().getColor(R.color.white));
		
		tvContent.setVisibility(TextView.VISIBLE);
		tvContent.setText(mMessage.getDisplayContent());
		
		tvTime.setVisibility(TextView.GONE);
		attachmentContainer.setVisibility(RelativeLayout.GONE);
	}

}
