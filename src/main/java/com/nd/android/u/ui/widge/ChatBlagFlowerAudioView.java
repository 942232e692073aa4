/*
 * Compound message bubble that shows a record animation, an optional duration label and a loading
 * or failure indicator. initView inflates the layout, looks up the child views, and keeps fallback
 * LayoutParams. setData resets the indicators and shows the loading icon for extra flag 6 or the
 * failure icon for flag 8. showDuration then sets the bubble width from the message duration.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.ui.widget.AnimImageView;
import com.product.android.utils.LogUtils;

public class ChatBlagFlowerAudioView extends RelativeLayout {

    /**
     * Width bounds in dp for showDuration: the bubble grows one dp per unit of duration above
     * MIN_LENGTH, capped at MAX_LENGTH.
     */
    public static final int MAX_LENGTH = 172;
    public static final int MIN_LENGTH = 68;
    private ImageView mIvFail;
    private TextView mTvDuration;
	private AnimImageView mIvMsgRecord;
	private Context mContext;
	private ProgressBar mPbLoading;
	private ViewGroup.LayoutParams params;

    public ChatBlagFlowerAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate(mContext, R.layout.chat_send_flower_layout, this);
        mIvMsgRecord = (AnimImageView) findViewById(R.id.chat_animImageView);
        mIvMsgRecord.setFlowerMsgTalk();
        mIvMsgRecord.showState(3);
        mTvDuration = (TextView) findViewById(R.id.tvDuration);
        mIvFail = (ImageView) findViewById(R.id.imgFail);
		mPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		// Right after construction the view usually has no params yet, so a
		// MATCH_PARENT/WRAP_CONTENT fallback is kept for showDuration to modify.
		params = getLayoutParams();
		if(params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
    }

    public void setData(IMessageDisplay message) {
		if (message == null) {
			LogUtils.e("CHAT", "chatblagflowerview null msg");
			return;
		}
		mPbLoading.setVisibility(View.GONE);
		mIvFail.setVisibility(View.GONE);
		mTvDuration.setVisibility(View.GONE);
		
		mIvMsgRecord.showState(message.getCurrent());
		int flag = message.getExtraFlag();
		switch (flag) {
			case 6:
				mPbLoading.setVisibility(View.VISIBLE);
				break;
			case 8:
				mIvFail.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
		}
		showDuration(message);
	}
    
    private void showDuration(IMessageDisplay msg) {
	    int dura = msg.getDuration();
	    // Once the view is attached, the current params are used instead of the fallback, so the
	    // width change goes into the params the parent actually reads.
	    ViewGroup.LayoutParams current = getLayoutParams();
	    if (current != null) {
	        params = current;
	    }
	    // A missing or zero duration keeps the label hidden and uses the minimum width.
	    if (dura <= 0) {
	        params.width = DisplayUtil.dip2px(mContext, MIN_LENGTH);
		} else {
			mTvDuration.setText(dura + "\"");
			mTvDuration.setVisibility(View.VISIBLE);
			// Example: duration 30 gives min(98, 172) = 98 dp; duration 200 is capped at 172 dp.
			params.width = DisplayUtil.dip2px(mContext, Math.min(dura + MIN_LENGTH, MAX_LENGTH));
		}
	    setLayoutParams(params);
	}
}
