/*
 * Shows a signature-update tip: a coloured title, the message content and its creation time inside
 * a bubble padded 10dp on each side, with the attachment area hidden.
 */
package com.nd.android.u.ui.widge.messageTip;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.TimeUtils;

import java.util.Date;

/**
 * 签名更新消息提醒
 *
 */
public class SignatureMessageTip extends MessageTip {

	public SignatureMessageTip(Context context) {
		super(context);
	}

	@Override
	protected void configUI() {
		tvTitle.setText(mMessage.getDisplayTitle());
		tvTitle.setTextColor(mContext.getResources().getColor(R.color.bt_text_enable_click));
		llContent.setVisibility(LinearLayout.VISIBLE);
		int padding = dp2px(10);
		llContent.setPadding(padding, padding, padding, padding);
		
		tvContent.setVisibility(TextView.VISIBLE);
		tvContent.setText(mMessage.getDisplayContent());
		tvTime.setVisibility(TextView.VISIBLE);
		// Scales the creation date by 1000L into milliseconds for Date before TimeUtils formats
		// it.
		String timeStr = TimeUtils.parseDate(new Date(mMessage.getCreateDate()*1000L), 3);
		tvTime.setText(timeStr);
		attachmentContainer.setVisibility(RelativeLayout.GONE);
	}
	
}
