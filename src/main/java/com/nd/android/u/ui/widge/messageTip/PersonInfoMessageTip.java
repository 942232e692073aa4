/*
 * Shows a self-introduction tip: a black title over a 5dp-padded bubble whose attachment area
 * holds an inflated person-info layout, with the content and time lines hidden.
 */
package com.nd.android.u.ui.widge.messageTip;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;

/**
 * 介绍自己消息提醒
 *
 */
public class PersonInfoMessageTip extends MessageTip {

	public PersonInfoMessageTip(Context context) {
		super(context);
	}

	@Override
	protected void configUI() {
		tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
		tvTitle.setText(mMessage.getDisplayTitle());
		llContent.setVisibility(LinearLayout.VISIBLE);
		
		llContent.setBackgroundResource(R.drawable.chat_bg_psp_say);
		int padding = dp2px(5);
		llContent.setPadding(padding, padding, padding, padding);
		
		tvContent.setVisibility(TextView.GONE);
		tvTime.setVisibility(TextView.GONE);
		
		attachmentContainer.setVisibility(RelativeLayout.VISIBLE);
		// Earlier children are removed before the info view is added on each configUI call.
		attachmentContainer.removeAllViews();
		attachmentContainer.addView(buildPersonInfoView());
	}
	
	/**
	 * Inflated with no parent, so the view stays detached until configUI adds it to
	 * attachmentContainer.
	 */
	private View buildPersonInfoView(){
		View infoView = View.inflate(mContext, R.layout.message_tip_person_info, null);
		
		
		return infoView;
	}
}
